/*
 * Functional conversion from T to D, extended to Optional values and to lists.
 */
package br.com.miletix.ccw.centralcontrole.framework.servico;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

@FunctionalInterface
public interface Transform<T,D> {

	D parse(T objeto);

	/**
	 * A null or empty Optional yields null rather than calling parse.
	 */
	default D parse(Optional<T> optinal) {
		if (optinal != null && optinal.isPresent()) {
			return parse(optinal.get());
		}
		return null;
	}

	/**
	 * Keeps the list order and passes each element to parse, nulls included.
	 */
	default List<D> list(List<? extends T> list) {
		return list.stream()
				.map(this::parse)
				.collect(Collectors.toList());
	}

}
