package br.com.miletix.ccw.centralcontrole.agente;

import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TipoTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.UnaryOperator;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.Assertions;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;

import oracle.jdbc.OracleDriver;
import stubs.StandIns;

/**
 * Starts the stand-ins once for the tests, on ports of their own, and points WINTHOR_HOME at a
 * ccw.properties (the one in stubs/) and a Winthor folder for them.
 */
public final class StandInsTeste {

    public static final int ORACLE = 11521;
    public static final int BROKER = 61626;
    public static final int FTP = 2121;
    private static Path home;

    private StandInsTeste() {
    }

    public static synchronized Path iniciar() throws Exception {
        if (home == null) {
            home = Files.createTempDirectory("ccw");
            Path winthor = Files.createDirectories(home.resolve("winthor"));
            Files.copy(Paths.get("stubs/winthor/Winthor.ini"), winthor.resolve("Winthor.ini"));
            Files.copy(Paths.get("stubs/winthor/Winthor.ini"), home.resolve("winthor\\winthor.ini"));
            StandIns.oracle(ORACLE, "WINTHOR", "WINTHOR", "WINT", "WINTT");
            StandIns.broker("tcp://localhost:" + BROKER);
            StandIns.ftp(FTP, "ccw", "ccw", home.resolve("ftp").toFile());
        }
        configurar(UnaryOperator.identity());
        return home;
    }

    /** Writes the run's ccw.properties, changed by the given function, and points WINTHOR_HOME at it. */
    public static void configurar(UnaryOperator<String> mudanca) throws Exception {
        String props = new String(Files.readAllBytes(Paths.get("stubs/ccw.properties")))
                .replace("stubs/winthor", home.resolve("winthor").toString()).replace("porta=1521", "porta=" + ORACLE)
                + "amq.host=tcp://localhost:" + BROKER + "\n";
        Path dir = Files.createTempDirectory(home, "etc");
        Files.write(dir.resolve("ccw.properties"), mudanca.apply(props).getBytes());
        System.setProperty("WINTHOR_HOME", dir.toString());
    }

    /** Drops everything in both databases and loads the schema again. */
    public static void reiniciar() {
        for (String banco : new String[] {"WINT", "WINTT"}) {
            JdbcTemplate jdbc = banco(banco);
            jdbc.execute("DROP ALL OBJECTS");
            jdbc.execute("RUNSCRIPT FROM 'classpath:/winthor.sql'");
        }
    }

    public static JdbcTemplate banco(String banco) {
        return new JdbcTemplate(new SimpleDriverDataSource(new OracleDriver(),
                "jdbc:oracle:thin:@localhost:" + ORACLE + "/" + banco, "WINTHOR", "WINTHOR"));
    }

    /** The central server's side: a started connection to the test broker, which the caller closes. */
    public static Connection central() throws Exception {
        Connection conexao = new ActiveMQConnectionFactory("tcp://localhost:" + BROKER).createConnection();
        conexao.start();
        return conexao;
    }

    public static MessageConsumer servidorCcw(Connection conexao) throws Exception {
        Session sessao = conexao.createSession(false, Session.AUTO_ACKNOWLEDGE);
        return sessao.createConsumer(sessao.createQueue("SERVIDORCCW"));
    }

    /** The next message of the given task that arrives on SERVIDORCCW; others are passed over. */
    public static TaskMessage receber(MessageConsumer consumidor, TipoTask task) throws Exception {
        while (true) {
            TextMessage mensagem = (TextMessage) consumidor.receive(20_000);
            Assertions.assertNotNull(mensagem, "nenhuma mensagem " + task);
            TaskMessage taskMessage = new ObjectMapper().readValue(mensagem.getText(), TaskMessage.class);
            if (taskMessage.getTask() == task) {
                return taskMessage;
            }
        }
    }
}
