/*
 * ObjectMapper configured for this application: dates are written as text, null properties and
 * null map values are left out, and Java time and Optional types are supported. Subclasses
 * register per-class serializers by overriding addModules and calling addSerializer. Each such
 * serializer runs a Transform on the value and writes the result in its place. Spring must call
 * afterPropertiesSet, which runs addModules and then registers the collected module.
 */
package br.com.miletix.ccw.centralcontrole.framework.servico;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class CentralControleMapper extends ObjectMapper implements InitializingBean {
	private static final long serialVersionUID = 1L;

	@Autowired
	private ApplicationContext context;

	/**
	 * Collects the serializers from addSerializer and is registered once, in afterPropertiesSet.
	 */
	private SimpleModule module = new SimpleModule(
			"WinThor Jackson Conversion Module");

	public CentralControleMapper() {
		configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
		configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
		setSerializationInclusion(JsonInclude.Include.NON_NULL);
		registerModule(new JavaTimeModule());
		registerModule(new Jdk8Module());
	}

	protected <T> void addSerializer(Class<T> clazz, Transform<T, ?> transform) {
		module.addSerializer(clazz, new DtoEncoderSerializer<>(transform));
	}

	/**
	 * Looks up the Transform as a Spring bean, so it needs the injected context and works only
	 * after injection, as inside addModules.
	 */
	protected <T, I extends Transform<T, ?>> void addSerializer(Class<T> clazz,
			Class<I> transformClass) {

		Transform<T, ?> transform = context.getBean(transformClass);
		module.addSerializer(clazz, new DtoEncoderSerializer<>(transform));
	}

	/**
	 * Inner, non-static class, so each instance belongs to one mapper.
	 */
	private class DtoEncoderSerializer<T> extends
			JsonSerializer<T> {
		private final Transform<T, ?> encoder;

		public DtoEncoderSerializer(Transform<T, ?> encoder) {
			this.encoder = encoder;
		}

		@Override
		public void serialize(final T value, final JsonGenerator jgen,
				final SerializerProvider prov) throws IOException {
			// Writes the transformed object through the generator, so its own type is serialized
			// by the usual rules; a null result becomes JSON null.
			jgen.writeObject(this.encoder.parse(value));
		}
	}

	@Override
	public final void afterPropertiesSet() throws Exception {
		this.addModules();
		this.registerModule(this.module);
	}

	/**
	 * Empty hook that subclasses override to call addSerializer.
	 */
	protected void addModules() {}

}
