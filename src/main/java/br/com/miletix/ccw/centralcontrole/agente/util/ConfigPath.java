package br.com.miletix.ccw.centralcontrole.agente.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Helper para o arquivo de configuracao ccw.properties
 *
 */
final class ConfigPath {

	private static final Logger LOG = LoggerFactory.getLogger(ConfigPath.class);

	private static final String FS = SystemUtils.FILE_SEPARATOR;

	/** Variavel/DiretorioHome */
	public static final String WINTHOR_HOME = "WINTHOR_HOME";

	/** Nome/Arquivo de configuracao */
	public static final String CCW_PROPERTIES = "ccw.properties";

	private ConfigPath() {
	}

	/**
	 * 
	 * Retornar o caminho absoluto da pasta contendo o arquivo de configuracao do
	 * produto
	 * 
	 * @return string containing absolute path
	 */
	public static String getWinthorPath() {
		if (SystemUtils.IS_OS_WINDOWS) {
			return windowsPath();
		}
		return unixPath();
	}

	/**
	 * Caminho absoluto para ambientes *NIX
	 */
	private static String unixPath() {
		return System.getProperty(WINTHOR_HOME, unixDefaultPath());
	}

	/**
	 * Correcao do caminho absoluto para ambientes Windows
	 */
	private static String windowsPath() {
		String path = System.getProperty(WINTHOR_HOME, windowsDefaultPath());
		// remove barra inicial C:///
		if (StringUtils.startsWith(path, "/")) {
			return path.replaceFirst("/", StringUtils.EMPTY);
		}
		return path;
	}

	/**
	 * Valor default para ambientes windows
	 */
	private static String windowsDefaultPath() {
		return Paths.get("C:", "miletix", "produtos", "ccwagente", "etc").toString();
	}

	/**
	 * Valor default para ambientes *NIX
	 */
	private static String unixDefaultPath() {
		return Paths.get("/", "opt", "miletix", "produtos", "ccwagente", "etc").toString();
	}

	/**
	 * Caminho absoluto para o arquivo de configuracao
	 * 
	 * @return string containing absolute path of ccw.properties
	 */
	public static String getWinthorConfigPath() {
		return getWinthorPath().concat(FS).concat(CCW_PROPERTIES);
	}

	/**
	 * Carregar a configuracao
	 * 
	 * @return FileInputStream
	 */
	public static FileInputStream getWinthorProperties() throws FileNotFoundException {
		String path = getWinthorConfigPath();
		try {
			LOG.info("Carregando arquivo {}: {}", CCW_PROPERTIES, path);
			return new FileInputStream(path);
		} catch (FileNotFoundException ex) { // NOSONAR
			LOG.error("Arquivo de configuração não encontrado: {}", path, ex);
			return criarArquivoVazio(path);
		}
	}

	/**
	 * Caso o arquivo nao seja carregado, um novo arquivo vazio seja gerado no
	 * caminho informado.
	 * 
	 * @param path Caminho
	 * @return FileInputStream do novo arquivo
	 */
	private static FileInputStream criarArquivoVazio(String path) {
		try {
			File file = new File(path);
			file.createNewFile();
			return new FileInputStream(file);
		} catch (IOException ex) {
			LOG.error("Não foi possível criar arquivo vazio de configuração: {}", path, ex);
			throw new RuntimeException("Erro ao carregar arquivo de configuração", ex);
		}
	}

}
