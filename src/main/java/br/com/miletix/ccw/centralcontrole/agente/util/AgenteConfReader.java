/*
 * Loads the agent's properties file once, in the constructor, and answers key lookups from that
 * in-memory copy.
 */
package br.com.miletix.ccw.centralcontrole.agente.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgenteConfReader {

	private static final Logger LOG = LoggerFactory.getLogger(AgenteConfReader.class);

	private Properties properties;
	
	private InputStream input = null;

	public AgenteConfReader() {
		properties = new Properties();
		try {
			input = ConfigPath.getWinthorProperties();
			// If loading fails, the error is only logged and lookups return null; the stream is
			// closed either way.
			properties.load(input);
		} catch (IOException ex) {
			LOG.error("Erro ao iniciar arquivo de configuração:", ex);
		} finally {
			IOUtils.closeQuietly(input);
		}
	}

	public String get(String key) {
		return getInstanceProperty(key);
	}
	
	public String get(String key,String defaultValue) {
		// Falls back only when the key is missing: an absent key gives defaultValue, while an
		// empty value stays empty.
		return  StringUtils.defaultString(get(key), defaultValue); 
	}

	private String getInstanceProperty(String property) {
		return properties.getProperty(property);
	}
	
	public Properties getProperties() {
		// Returns the live instance, so changes made by callers are seen by later get calls.
		return properties;
	}
	
}
