/*
 * Starts the agent. With a first argument of "V" in any case, it only validates the setup: the
 * production database, then the test database, then the service ports, and it writes the first
 * failure message to install.val beside the jar. Otherwise it repeats a port check and a Spring
 * context build from AgenteConfig every 10 seconds until both pass, then leaves an empty
 * install.val. checkerPort is static and is set at the start of main, so the validation methods
 * depend on main running first.
 */
package br.com.miletix.ccw.centralcontrole.agente;

import br.com.miletix.ccw.centralcontrole.agente.check.CheckerPort;
import br.com.miletix.ccw.centralcontrole.agente.data.DataProvider;
import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.util.AgenteConfReader;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.Tipobd;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

public class AgenteApplication {
	private static final Logger LOGGER = LoggerFactory.getLogger(AgenteApplication.class);
	private static CheckerPort  checkerPort;

	/**
	 * Probes each endpoint the agent needs, in order: broker port 61616, 443 and 80 on
	 * control-center.example, then FTP port 21 on the ftp.host setting. The first closed port throws a RuntimeException
	 * naming that host and port.
	 */
	private static void validarPortasServicos(){
		final String MESSAGE = "Não foi possível estabelecer conexão com o %s, verique restrições na sua rede na porta %s";
		AgenteConfig agenteConfig = new AgenteConfig();
		String host = agenteConfig.getAMQHost();
		host = host.replace("tcp://","").split(":")[0];

		if (!checkerPort.isLiberada(host,"61616"))
			throw new RuntimeException(String.format(MESSAGE,host,"61616"));
		//Valida porta 443 com CCW
		if (!checkerPort.isLiberada("control-center.example","443"))
			throw new RuntimeException(String.format(MESSAGE,"serviço da 'control-center.example'","443"));
		//Valida porta 80 com CCW
		if (!checkerPort.isLiberada("control-center.example","80"))
			throw new RuntimeException(String.format(MESSAGE,"serviço da 'control-center.example'","80"));
		// The ftp.host setting from the agent configuration wins, and the literal is used only
		// when that setting is absent.
		String ftpHost = new AgenteConfReader().get("ftp.host", "203.0.113.10");
		if (!checkerPort.isLiberada(ftpHost,"21"))
			throw new RuntimeException(String.format(MESSAGE,"ftp "+ftpHost,"21"));
	}
	/**
	 * Throws a RuntimeException if the configured ini file is missing, if an OCI setup lacks
	 * TNS_ADMIN, or if the test query fails. The ini check sits outside the try, so its message
	 * reaches the caller unchanged, while every error inside the try is rewrapped with the
	 * original message and the database kind.
	 */
	public static void validarConexaoBanco(Tipobd tipobd){
		AgenteConfReader agenteConfReader = new AgenteConfReader();

		String dirWinthor = agenteConfReader.getProperties().getProperty(tipobd.getPrefix()+".dirwinthor");

		// An empty or missing dirwinthor skips the ini check. The path is joined with a backslash,
		// so "C:\\dir" gives "C:\\dir\\winthor.ini".
		if(StringUtils.isNotEmpty(dirWinthor)){
			String arquivoWinthorIni = String.format("%s\\%s",dirWinthor,"winthor.ini");
			File f = new File(arquivoWinthorIni);
			if(!f.exists()){
			throw new RuntimeException("Arquivo .Ini não encontrado, certifique-se que o arquivo esteja apontado para o caminho completo do servidor e não para um mapeamento.");
			}
		}

		try{
			ParametrosBD parametrosBD = new ParametrosBD(tipobd,agenteConfReader.getProperties());
			if(parametrosBD.getIsOCI()){
				String tnsAdmin = System.getenv("TNS_ADMIN");
				LOGGER.info("Verificando configuração de TNS");
				LOGGER.info("Caminho do TNS: {}",tnsAdmin);
				if(StringUtils.isBlank(tnsAdmin)){
					throw new RuntimeException("Variável de ambiente TNS_ADMIN não definida no sistema.");
				}
			}
			// With an empty username or store code no query runs, so the method returns without
			// touching the database.
			if(!parametrosBD.getUsername().equals("") && !parametrosBD.getLoja().equals("")){

			DataProvider provider = parametrosBD.getDataProvider();
			JdbcTemplate template = new JdbcTemplate(provider.getDataSource());
			// The result is discarded, since only whether the query succeeds matters.
			template.queryForObject("select 1 from dual", Integer.class);
			}
		}catch(Exception e){
			String erro = "Não foi possível conectar com os dados informados, verifique por favor as informações de Loja e/ou Empresa.";
			String detalheErro = e.getMessage();
			String tipoBanco = tipobd.equals(Tipobd.P) ? "Produção" : "Teste";
			throw new RuntimeException(erro+"\nDetalhes: \n "+detalheErro+"\nBanco: "+tipoBanco);
		}
	}

	/**
	 * Creates the file if needed and replaces its contents with result in the platform default
	 * charset, so an empty string leaves an empty file. Failures are only logged and callers never
	 * see them.
	 */
	public static void writeFile(File file, String result){
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			try (FileOutputStream os = new FileOutputStream(file)) {
				os.write(result.getBytes());
				os.flush();
			}

		}catch (Exception e1){
			LOGGER.error("Erro ao gerar arquivo de validação");
		}
	}

	public static void main(String[] args) {

		checkerPort = new CheckerPort();

		// Directory holding the running jar or classes directory, taken from the code source
		// location.
		String dirFileVal = new File(AgenteApplication.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsoluteFile().getParentFile().getPath();

		File result = new File(dirFileVal+"\\install.val");
		// Deleting any file left from before means that its presence later reflects only this run.
		if (result.exists()) {
			result.delete();
		}
		if (args.length > 0 && args[0].toUpperCase().equals("V")){
			try{
				LOGGER.info("Validando banco de produção: ");
				validarConexaoBanco(Tipobd.P);
				LOGGER.info("Validando banco de Testes: ");
				validarConexaoBanco(Tipobd.T);
				validarPortasServicos();
				// In validation mode a success writes no file, so an absent install.val means
				// every check passed.
				return;
			}catch (Exception e){
				LOGGER.info("Buscando caminho jar");
				LOGGER.info("Diretorio jar:"+dirFileVal);
				writeFile(result, e.getMessage());
				System.out.println(e.getMessage());
				return;
			}
		}
		try {
			// The loop exits only by break on success, and an interruption during sleep escapes to
			// the outer catch and ends main.
			while (true) {
				try {
					validarPortasServicos();
					ApplicationContext ctx = new AnnotationConfigApplicationContext(AgenteConfig.class);
					LOGGER.info("Aplicação iniciada: {}", ctx);
					writeFile(result, "");
					break;
				} catch (Exception ex) {
					LOGGER.warn("Erro ao iniciar aplicação. Será realizada um nova tentativa 10s");
					LOGGER.error(ex.getMessage());
					Thread.sleep(10 * 1000);
					// Only the first failure is written, because later retries find the file
					// already present. A later success overwrites it with an empty string.
					if (!result.exists()) {
						writeFile(result, ex.getMessage());
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("Ocorreu um erro ao iniciar a aplicação.", e);
		}
	}
}
