package br.com.miletix.ccw.centralcontrole.agente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TipoTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class AgenteConfigTest {

    /** Opens a consumer on SERVIDORCCW of the test broker; the caller closes the connection. */
    public static MessageConsumer servidorCcw(Connection conexao) throws Exception {
        conexao.start();
        Session sessao = conexao.createSession(false, Session.AUTO_ACKNOWLEDGE);
        return sessao.createConsumer(sessao.createQueue("SERVIDORCCW"));
    }

    public static TaskMessage receber(MessageConsumer consumidor) throws Exception {
        TextMessage mensagem = (TextMessage) consumidor.receive(20_000);
        return new ObjectMapper().readValue(mensagem.getText(), TaskMessage.class);
    }

    @Test
    void contextoDoInicioEnviaColaboradorEVersao() throws Exception {
        StandInsTeste.iniciar();
        StandInsTeste.reiniciar();
        Connection conexao = new ActiveMQConnectionFactory("tcp://localhost:" + StandInsTeste.BROKER).createConnection();
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(AgenteConfig.class)) {
            MessageConsumer consumidor = servidorCcw(conexao);

            TaskMessage colaborador = receber(consumidor);
            assertEquals(TipoTask.SINCRONIZAR_COLABORADOR, colaborador.getTask());
            assertEquals(42, colaborador.getCodCliPc());
            java.util.Map<?, ?> dados = (java.util.Map<?, ?>) colaborador.getParametros().get("colaborador");
            assertEquals("operador", dados.get("loginRede"));
            assertTrue(((Number) dados.get("identificadorbd")).longValue() > 0);

            TaskMessage versao = receber(consumidor);
            assertEquals(TipoTask.SINCRONIZAR_VERSAOAGENTE, versao.getTask());
            assertEquals(-42, versao.getCodCliPc());
            assertTrue(((String) versao.getParametros().get("versaoAgente")).matches("\\d+\\.\\d+\\.\\d+.*"));
            assertEquals(true, versao.getParametros().get("ambienteteste"));
        } finally {
            conexao.close();
        }
    }
}
