/*
 * Unchecked exception that carries a list of individual error strings besides the message and
 * cause. Constructors without a list use an empty one, and getErros hands out a read-only view of
 * the list.
 */
package br.com.miletix.ccw.centralcontrole.framework.basic;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WinthorException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructors given a list store that reference without copying, so later changes by the
	 * caller show through getErros.
	 */
	private final List<String> erros;

	public WinthorException() {
		super();
		this.erros = Collections.emptyList();
	}

	public WinthorException(String message, Throwable cause) {
		super(message, cause);
		this.erros = Collections.emptyList();
	}

	public WinthorException(String message, Throwable cause, List<String> erros) {
		super(message, cause);
		this.erros = erros;
	}

	public WinthorException(String message) {
		super(message);
		this.erros = Collections.emptyList();
	}

	public WinthorException(String message, List<String> erros) {
		super(message);
		this.erros = erros;
	}

	public WinthorException(String message, String erro) {
		super(message);
		// Wraps the single string in a fixed-size one-element list.
		this.erros = Arrays.asList(erro);
	}

	public WinthorException(Throwable cause) {
		super(cause);
		this.erros = Collections.emptyList();
	}

	public WinthorException(Throwable cause, List<String> erros) {
		super(cause);
		this.erros = erros;
	}

	public List<String> getErros() {
		// Read-only view, so add or remove calls on it throw UnsupportedOperationException.
		return Collections.unmodifiableList(this.erros);
	}

}
