/*
 * Runs an Ant script that arrives as JSON in a JMS text message, and reports the progress and
 * outcome through Log. execute reads a TaskMessage and takes its "script" parameter. It builds an
 * Ant Project with custom task and type definitions and with connection properties for the
 * production and test profiles, then parses the script and runs its default target. A SilentLogger
 * subclass captures Ant output into a text buffer, and collects error-priority lines separately as
 * alerts. A PROCESSANDO log is sent first, then one OK or ERRO log. A failed build first runs a
 * "rollback" target if the script defines one.
 */
package br.com.miletix.ccw.centralcontrole.agente.taskrunner;

import br.com.miletix.ccw.centralcontrole.agente.data.DataProducao;
import br.com.miletix.ccw.centralcontrole.agente.data.DataTeste;
import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.log.Log;
import br.com.miletix.ccw.centralcontrole.agente.task.condition.VersaoDesatualizada;
import br.com.miletix.ccw.centralcontrole.agente.task.custom.FTPDownloader;
import br.com.miletix.ccw.centralcontrole.agente.util.SQLExecCCW;
import br.com.miletix.ccw.centralcontrole.agente.util.SecurityUtils;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.PropertyTaskAnt;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.StatusTask;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.commons.lang3.StringUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.listener.SilentLogger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean named antRunner. Connection settings are read once in the constructor and reused for
 * every script run.
 */
@Component("antRunner")
public class RunnerAnt {

	// Logger class.
	private static final Logger LOG = LoggerFactory.getLogger(RunnerAnt.class);

	// ObjectMapper - Objeto utilizado para deserialização do message object
	// Json.
	private ObjectMapper objectMapper = new ObjectMapper();

	// Class PropertyTaskAnt profile producão.
	private PropertyTaskAnt propertyTaskAntProd;

	// Variaveis de Producao.
	private String dirWinthorProd;
	private String urlProd;
	private String usuarioProd;
	private String senhaProd;

	// Class PropertyTaskAnt profile Teste.
	private PropertyTaskAnt propertyTaskAntTeste;

	// variaveis de teste.
	private String dirWinthorTeste;
	private String urlTeste;
	private String usuarioTeste;
	private String senhaTeste;

	// Log a ser enviado.
	private Log log;

	// Status de execucao
	private StatusTask status;

	/**
	 * Construtor
	 * 
	 * @param log
	 *            Objeto responsável por enviar o Log para servidor
	 * @param paramDbProducao
	 *            Objeto que contém as configurações do BD de Produção.
	 * @param paramDbTeste
	 *            Objeto que contém as configurações do BD de Teste.
	 */
	@Autowired
	public RunnerAnt(Log log, @DataProducao ParametrosBD paramDbProducao, @DataTeste ParametrosBD paramDbTeste) {
		// Configuracoes Banco Producao.
		this.dirWinthorProd = paramDbProducao.getDirWinthor();
		// Production values are read from ParametrosBD only here, at construction, and copied into
		// fields.
		this.urlProd = paramDbProducao.getUrlConexão();
		this.usuarioProd = paramDbProducao.getUsername();
		this.senhaProd = paramDbProducao.getPassword();
		// The PropertyTaskAnt built from the database type supplies the property names that expose
		// these values to the script. The test profile repeats this with its own instance.
		this.propertyTaskAntProd = new PropertyTaskAnt(paramDbProducao.getTipobd());

		// Configurcoes Banco Teste.
		this.dirWinthorTeste = paramDbTeste.getDirWinthor();
		this.urlTeste = paramDbTeste.getUrlConexão();
		this.usuarioTeste = paramDbTeste.getUsername();
		this.senhaTeste = paramDbTeste.getPassword();
		this.propertyTaskAntTeste = new PropertyTaskAnt(paramDbTeste.getTipobd());

		this.log = log;
	}

	public void execute(Message message) {
		// The cast happens before any try block. A message that is not a TextMessage throws here,
		// and no log is sent.
		TextMessage textMessage = (TextMessage) message;
		TaskMessage taskMessage = null;

		String correlationID = null;
		try {
			StringBuilder logSb = new StringBuilder();
			StringBuilder logErroSb = new StringBuilder();
			correlationID = message.getJMSCorrelationID();
			// PROCESSANDO is reported before the JSON is parsed, so the request is acknowledged
			// even if its content turns out to be invalid.
			log.enviarLog(correlationID, obterDescricaoLog(StatusTask.PROCESSANDO), "", null, StatusTask.PROCESSANDO);
			taskMessage = objectMapper.readValue(textMessage.getText(), TaskMessage.class);
			// The Ant XML must sit under the key "script" as a String. A value of another type
			// fails the cast and ends in the outer catch.
			String script = (String) taskMessage.getParametros().get("script");
			Project project = new Project();
			// Output is redirected into logSb and logErroSb, which are captured by this anonymous
			// class, instead of being written to a stream.
			DefaultLogger consoleLogger = new SilentLogger() {

				@Override
				protected void printMessage(final String message, final PrintStream stream, final int priority) {
					String messageFormatada = message;
					switch (priority) {
					case Project.MSG_INFO:
						messageFormatada = "[info] " + message;
						break;
					case Project.MSG_ERR:
						messageFormatada = "[error] " + message;
						LOG.error(message);
						logErroSb.append(String.format("%s%s", messageFormatada, "\n"));
						break;
					case Project.MSG_VERBOSE:
						messageFormatada = "[verbose] " + message;
						break;
					case Project.MSG_WARN:
						messageFormatada = "[warn]" + message;
						break;
					case Project.MSG_DEBUG:
						messageFormatada = "[debug] " + message;
						break;
					default:
						break;
					}
					// Every message is appended here, including error lines. Error lines therefore
					// appear both in the main log and in the alerts section.
					logSb.append(String.format("%s%s", messageFormatada, "\n"));
				}
			};
			consoleLogger.setErrorPrintStream(System.err);
			OutputStream os = new ByteArrayOutputStream();
			PrintStream outPrint = new PrintStream(os);
			consoleLogger.setOutputPrintStream(outPrint);

			// With INFO as the output level, DefaultLogger passes only error, warning and info
			// messages to printMessage. The verbose and debug branches are reached only if this
			// level is raised.
			consoleLogger.setMessageOutputLevel(Project.MSG_INFO);
			project.addBuildListener(consoleLogger);
			// Status starts as OK for this run. Only the BuildException handler below switches it
			// to ERRO.
			status = StatusTask.OK;

			try {
				project.fireBuildStarted();

				// Adiciona o Task definido pelo usuario na execucao do Ant file.
				project.addTaskDefinition("sqlCCW", SQLExecCCW.class);
				project.addTaskDefinition("FTPDownloader", FTPDownloader.class);

				// Adiciona variaveis a serem utilizadas nos scripts Ant.
				// Variaveis Profile de Produção.
				project.setProperty(propertyTaskAntProd.getDirWinthor(), dirWinthorProd);
				project.setProperty(propertyTaskAntProd.getUrl(), urlProd);
				project.setProperty(propertyTaskAntProd.getUsuario(), usuarioProd);
				// The password is decrypted only when it is non-empty. A null or empty value is
				// exposed as an empty string.
				project.setProperty(propertyTaskAntProd.getSenha(),
					StringUtils.isEmpty(senhaProd) ? "" : SecurityUtils.decryptAES(senhaProd));

				// Variaveis Profile de Teste.
				project.setProperty(propertyTaskAntTeste.getDirWinthor(), dirWinthorTeste);
				project.setProperty(propertyTaskAntTeste.getUrl(), urlTeste);
				project.setProperty(propertyTaskAntTeste.getUsuario(), usuarioTeste);
				project.setProperty(propertyTaskAntTeste.getSenha(),
					StringUtils.isEmpty(senhaTeste) ? "" : SecurityUtils.decryptAES(senhaTeste));

				// Adiciona o DataType definido pelo usuario na execucao do Ant file.
				project.addDataTypeDefinition("versaoDesatualizada", VersaoDesatualizada.class);

				LOG.info("Inicializando script da requisicao {}", taskMessage.getAcaoScriptId());
				project.init();

				// The helper is registered under the ant.projectHelper reference before parsing.
				// It receives the script text itself as the parse source.
				ProjectHelper helper = new ProjectHelperCustom();
				project.addReference("ant.projectHelper", helper);
				helper.parse(project, script);

				LOG.info("Executando requisicao {}", taskMessage.getAcaoScriptId());
				// Only the default target is run. Other targets run only through its dependencies.
				project.executeTarget(project.getDefaultTarget());
				project.fireBuildFinished(null);

				logSb.append("----REQUISIÇÃO PROCESSADA COM SUCESSO----\n");

				// An alerts section is added only when error-priority messages occurred during a
				// build that still finished without a BuildException.
				if (logErroSb.length() > 0) {
					logSb.append("----ALERTAS ENCONTRADOS----\n");
					logSb.append(logErroSb.toString());
				}

				// The script returns data by setting the "resultset" property. If it never sets
				// it, the value is null.
				String resultset = project.getProperty("resultset");
				LOG.info("Enviando log de processamento");
				log.enviarLog(correlationID, obterDescricaoLog(status), logSb.toString(), resultset, status);
				LOG.info("Requisicao processada {} \n Result: {}", taskMessage.getAcaoScriptId(), logSb.toString());

			} catch (BuildException e) {
				String erroRollback = "";
				try {
					// Rollback runs only when the script defines a target named "rollback". A
					// rollback failure is appended to the original error instead of replacing it.
					if (project.getTargets().containsKey("rollback")) {
						project.executeTarget("rollback");
					}
				} catch (Exception e1) {
					erroRollback = "\nErro ao executar rollback: " + e1.getMessage();
				}
				project.fireBuildFinished(e);
				status = StatusTask.ERRO;
				LOG.error("Ocorreu um erro ao processar requisição BuildException:", e);
				StringBuilder logErro = new StringBuilder();
				// Example: "Warning: Could not find file /bkp/a.sql to copy" becomes the
				// backup-restore message ending in "/bkp/a.sql".
				logErro.append(obterDescricaoExcecao(e.getMessage())).append(erroRollback);
				log.enviarLog(correlationID, obterDescricaoLog(status), logErro.toString(), null, status);
			}

		} catch (Exception e) {
			// Catches failures outside the build itself. These include reading the JSON, the
			// script cast, the first log send, non-Build exceptions from setup or decryption, and
			// any exception thrown while sending the error log above.
			status = StatusTask.ERRO;
			LOG.error("Ocorreu um erro ao preparar requisição", e);
			log.enviarLog(correlationID, obterDescricaoLog(status),
				"Ocorreu um erro ao processar task ANT " + e.getMessage(), null, status);
		}
	}

	/**
	 * Metodo responsavel por adequar erro exibido do ant para o usuario
	 * 
	 * @param msg
	 * @return
	 */
	private String obterDescricaoExcecao(String msg) {
		String descricao = "";
		// Only this one Ant warning is rewritten. Any other message is passed on unchanged.
		if (msg.startsWith("Warning: Could not find file")) {
			descricao = descricao.concat("Não foi possivel realizar Restauração de Backup. Arquivo no diretorio não encontrado: ").concat(
				msg.replace("Warning: Could not find file ", "").replace(" to copy", ""));
		} else {
			descricao = msg;
		}

		return descricao;
	}

	/**
	 * Metodo responsavel por obter descrição de status da requisição
	 * 
	 * @param statusTask
	 * @return String
	 */
	private String obterDescricaoLog(StatusTask statusTask) {
		String descricao = "";
		// Any status other than these three yields an empty description.
		switch (statusTask) {
		case OK:
			descricao = "Requisição processada";
			break;
		case ERRO:
			descricao = "Erro ao processar requisição";
			break;
		case PROCESSANDO:
			descricao = "Requisição sendo processada";
			break;
		default:
			break;
		}
		return descricao;
	}
}
