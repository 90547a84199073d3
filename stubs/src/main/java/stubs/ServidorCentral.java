/*
 * Stand-in for the central server, which commands the agents: sends a file's TaskMessage JSON to
 * the queue named by a client code, with a numeric JMS correlation id, and prints every message
 * that arrives on SERVIDORCCW, one line each, until stopped.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

public final class ServidorCentral {

    private ServidorCentral() {
    }

    /** Usage: ServidorCentral [codCliPc tarefa.json [correlationId]]; the broker is broker.url. */
    public static void main(String[] args) throws Exception {
        Connection conexao = new ActiveMQConnectionFactory(System.getProperty("broker.url", "tcp://localhost:61616")).createConnection();
        conexao.start();
        Session sessao = conexao.createSession(false, Session.AUTO_ACKNOWLEDGE);
        sessao.createConsumer(sessao.createQueue("SERVIDORCCW")).setMessageListener(mensagem -> {
            try {
                System.out.println(((TextMessage) mensagem).getText());
            } catch (JMSException e) {
                System.out.println(e);
            }
        });
        if (args.length >= 2) {
            TextMessage tarefa = sessao.createTextMessage(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
            tarefa.setJMSCorrelationID(args.length > 2 ? args[2] : "1");
            sessao.createProducer(sessao.createQueue(args[0])).send(tarefa);
        }
    }
}
