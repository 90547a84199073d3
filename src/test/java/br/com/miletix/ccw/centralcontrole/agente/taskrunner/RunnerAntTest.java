package br.com.miletix.ccw.centralcontrole.agente.taskrunner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.ccw.centralcontrole.agente.AgenteConfig;
import br.com.miletix.ccw.centralcontrole.agente.StandInsTeste;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.StatusTask;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TipoTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** Tasks sent to the running agent's queue, as the central server sends them. */
class RunnerAntTest {

    /**
     * Opened once and closed after all tests; executar creates a new session on it for each task.
     */
    private static Connection central;
    /**
     * Receives every reply the agent sends; executar reads two of them per task, in order.
     */
    private static MessageConsumer servidorCcw;
    private static AnnotationConfigApplicationContext agente;

    @TempDir
    Path dir;

    @BeforeAll
    static void iniciar() throws Exception {
        StandInsTeste.iniciar();
        StandInsTeste.reiniciar();
        central = StandInsTeste.central();
        servidorCcw = StandInsTeste.servidorCcw(central);
        agente = new AnnotationConfigApplicationContext(AgenteConfig.class);
    }

    @AfterAll
    static void parar() throws Exception {
        // The agent is closed first, then the connection the tests send and receive on.
        agente.close();
        central.close();
    }

    /**
     * Builds an sqlCCW element for the Oracle driver; url, usuario and senha stay as Ant property
     * references, which are resolved when the agent runs the script.
     */
    private static String sql(String atributos, String comandos) {
        return "<sqlCCW driver=\"oracle.jdbc.OracleDriver\" url=\"${url}\" userid=\"${usuario}\" password=\"${senha}\" "
                + atributos + ">" + comandos + "</sqlCCW>";
    }

    /** Sends the script as a task with correlation id 7 and returns the LOG that ends it. */
    private TaskMessage executar(String targets) throws Exception {
        TaskMessage tarefa = new TaskMessage();
        tarefa.setTask(TipoTask.CONSULTA_SQL);
        // The script goes into the task's parameters under the key script, wrapped in a project
        // whose default target is main.
        tarefa.setParametros(Collections.singletonMap("script", "<project name=\"tarefa\" default=\"main\">" + targets + "</project>"));
        Session sessao = central.createSession(false, Session.AUTO_ACKNOWLEDGE);
        TextMessage mensagem = sessao.createTextMessage(new ObjectMapper().writeValueAsString(tarefa));
        // This id comes back in the LOG as acaoScriptId 7, which is checked below.
        mensagem.setJMSCorrelationID("7");
        // The queue is named by the client code, and the reply carries codCliPc -42.
        sessao.createProducer(sessao.createQueue("-42")).send(mensagem);

        // The first LOG only reports PROCESSANDO; the second, read next, holds the final status
        // and the result.
        assertEquals(StatusTask.PROCESSANDO, StandInsTeste.receber(servidorCcw, TipoTask.LOG).getStatus());
        TaskMessage log = StandInsTeste.receber(servidorCcw, TipoTask.LOG);
        assertEquals(7, log.getAcaoScriptId());
        assertEquals(-42, log.getCodCliPc());
        return log;
    }

    @Test
    void scriptComSqlDevolveResultset() throws Exception {
        Path saida = dir.resolve("saida.txt");
        // With headers and trailers off, print writes only the data row to the file, and loadfile
        // puts it into the resultset property, which comes back as the task result CCWTESTE,ok.
        TaskMessage log = executar("<target name=\"main\">"
                + sql("print=\"true\" showheaders=\"false\" showtrailers=\"false\" output=\"" + saida + "\"",
                        "INSERT INTO PCMETAPARAMFILIAL (NOME, VALORDEFAULT) VALUES ('CCWTESTE', 'ok');\n"
                        + "SELECT NOME, VALORDEFAULT FROM PCMETAPARAMFILIAL WHERE NOME = 'CCWTESTE';")
                + "<loadfile property=\"resultset\" srcFile=\"" + saida + "\"/></target>");

        assertEquals(StatusTask.OK, log.getStatus());
        assertEquals("CCWTESTE,ok", log.getResultado().trim());
        assertEquals("Requisição processada", log.getParametros().get("descricao"));
    }

    @Test
    void scriptQueFalhaRodaRollbackEEnviaErro() throws Exception {
        Path desfeito = dir.resolve("desfeito.txt");
        // Dropping a table that does not exist fails main, so the agent runs the rollback target,
        // and the file it writes proves that target ran.
        TaskMessage log = executar("<target name=\"main\">" + sql("", "DROP TABLE PCNADA") + "</target>"
                + "<target name=\"rollback\"><echo file=\"" + desfeito + "\" message=\"desfeito\"/></target>");

        assertEquals(StatusTask.ERRO, log.getStatus());
        assertTrue(((String) log.getParametros().get("log")).contains("ORA-00942"), log.getParametros().toString());
        assertEquals("desfeito", new String(Files.readAllBytes(desfeito)));
    }

    @Test
    void erroOracleDaListaNaoContaComoErroEVersaoDesatualizadaVale() throws Exception {
        // Each onerror=continue statement sets its errorproperty: creating the existing PCROTINA
        // gives false, a missing table gives true, and a script with both errors gives true. The
        // fourth statement goes on without recording anything. The version condition with local
        // 1.9 and server 1.10 is false, so versao is atual.
        TaskMessage log = executar("<target name=\"main\">"
                + sql("onerror=\"continue\" errorproperty=\"existe\"", "CREATE TABLE PCROTINA (X NUMBER)")
                + sql("onerror=\"continue\" errorproperty=\"falta\"", "DROP TABLE PCNADA")
                + sql("onerror=\"continue\" errorproperty=\"ambos\"", "DROP TABLE PCNADA;\nCREATE TABLE PCROTINA (X NUMBER)")
                + sql("onerror=\"continue\"", "DROP TABLE PCNADA")
                + "<condition property=\"versao\" value=\"desatualizada\" else=\"atual\">"
                + "<versaoDesatualizada versaoLocal=\"1.9\" versaoServidor=\"1.10\"/></condition>"
                + "<property name=\"resultset\" value=\"${existe} ${falta} ${ambos} ${versao}\"/></target>");

        assertEquals(StatusTask.OK, log.getStatus(), log.getParametros().toString());
        assertEquals("false true true atual", log.getResultado());
    }

    @Test
    void ftpDownloaderBaixaArquivoDoRepositorio() throws Exception {
        Path remoto = Files.createDirectories(StandInsTeste.iniciar().resolve("ftp/rotinas"));
        Files.write(remoto.resolve("PCSIS1.PC"), "pacote".getBytes());
        // The include names the file to fetch, and the fileset dir is where it lands.
        TaskMessage log = executar("<target name=\"main\"><FTPDownloader server=\"localhost\" port=\"" + StandInsTeste.FTP
                + "\" userid=\"ccw\" password=\"ccw\" remotedir=\"rotinas\"><fileset dir=\"" + dir
                + "\"><include name=\"PCSIS1.PC\"/></fileset></FTPDownloader></target>");

        assertEquals(StatusTask.OK, log.getStatus(), log.getParametros().toString());
        assertEquals("pacote", new String(Files.readAllBytes(dir.resolve("PCSIS1.PC"))));
    }
}
