/*
 * Starts the stand-ins of the hosts the agent needs and that cannot run here: the Oracle server
 * (an H2 TCP server in Oracle mode, with the ERP schema loaded into each database), the real
 * ActiveMQ broker, a real FTP server (Apache FtpServer) for the central repository, and listeners
 * on the central server's web ports, which the agent only checks for being open.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;

import org.apache.activemq.broker.BrokerService;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.h2.tools.Server;

public final class StandIns {

    private StandIns() {
    }

    /**
     * Usage: StandIns [ftpDir]. Settings come from system properties, with these defaults:
     * oracle.port 1521, oracle.user WINTHOR, oracle.password WINTHOR, oracle.databases WINT,WINTT,
     * broker.url tcp://localhost:61616, ftp.port 21, ftp.user ccw, ftp.password ccw, web.ports 80,443.
     */
    public static void main(String[] args) throws Exception {
        oracle(Integer.getInteger("oracle.port", 1521), System.getProperty("oracle.user", "WINTHOR"),
                System.getProperty("oracle.password", "WINTHOR"), System.getProperty("oracle.databases", "WINT,WINTT").split(","));
        broker(System.getProperty("broker.url", "tcp://localhost:61616"));
        ftp(Integer.getInteger("ftp.port", 21), System.getProperty("ftp.user", "ccw"), System.getProperty("ftp.password", "ccw"),
                new File(args.length > 0 ? args[0] : "ftp"));
        for (String porta : System.getProperty("web.ports", "80,443").split(",")) {
            portaAberta(Integer.parseInt(porta));
        }
        System.out.println("Stand-ins prontos");
    }

    /** Creates each database with the user as its owner, loads the schema and serves them over TCP. */
    public static Server oracle(int porta, String usuario, String senha, String... bancos) throws SQLException {
        for (String banco : bancos) {
            try (Connection con = DriverManager.getConnection("jdbc:h2:mem:" + banco + ";MODE=Oracle;DB_CLOSE_DELAY=-1", usuario, senha);
                    Statement st = con.createStatement()) {
                st.execute("RUNSCRIPT FROM 'classpath:/winthor.sql'");
            }
        }
        return Server.createTcpServer("-tcpPort", String.valueOf(porta), "-ifExists").start();
    }

    /** SYS_CONTEXT('USERENV', 'HOST'): this machine's name; other parameters give null. */
    public static String sysContext(String namespace, String parametro) throws IOException {
        return "USERENV".equalsIgnoreCase(namespace) && "HOST".equalsIgnoreCase(parametro)
                ? InetAddress.getLocalHost().getHostName() : null;
    }

    public static BrokerService broker(String url) throws Exception {
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector(url);
        broker.start();
        return broker;
    }

    /** Serves the folder to the user, who may read and write it. */
    public static FtpServer ftp(int porta, String usuario, String senha, File pasta) throws FtpException {
        pasta.mkdirs();
        FtpServerFactory fabrica = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(porta);
        fabrica.addListener("default", listener.createListener());
        UserManager usuarios = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(usuario);
        user.setPassword(senha);
        user.setHomeDirectory(pasta.getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        usuarios.save(user);
        fabrica.setUserManager(usuarios);
        FtpServer servidor = fabrica.createServer();
        servidor.start();
        return servidor;
    }

    /** Accepts and closes every connection on the port. */
    public static ServerSocket portaAberta(int porta) throws IOException {
        ServerSocket socket = new ServerSocket(porta);
        Thread aceite = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket ignorado = socket.accept()) {
                    // only the opening counts
                } catch (IOException e) {
                    // closed
                }
            }
        });
        aceite.setDaemon(true);
        aceite.start();
        return socket;
    }
}
