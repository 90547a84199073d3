/*
 * Starts the full agent context against fresh test databases and a broker. It then checks the two
 * messages sent at startup to the SERVIDORCCW queue: the collaborator sync and the agent version
 * sync.
 */
package br.com.miletix.ccw.centralcontrole.agente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TipoTask;

import java.util.Map;

import javax.jms.Connection;
import javax.jms.MessageConsumer;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class AgenteConfigTest {

    @Test
    void contextoDoInicioEnviaColaboradorEVersao() throws Exception {
        StandInsTeste.iniciar();
        // Drops and reloads both schemas before the context starts reading them.
        StandInsTeste.reiniciar();
        try (Connection central = StandInsTeste.central();
                AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(AgenteConfig.class)) {
            // The consumer is created after the context starts. The queue keeps messages sent
            // before that point, and receber skips any message for another task.
            MessageConsumer consumidor = StandInsTeste.servidorCcw(central);

            TaskMessage colaborador = StandInsTeste.receber(consumidor, TipoTask.SINCRONIZAR_COLABORADOR);
            assertEquals(42, colaborador.getCodCliPc());
            Map<?, ?> dados = (Map<?, ?>) colaborador.getParametros().get("colaborador");
            assertEquals(42, dados.get("id"));
            assertEquals("operador", dados.get("loginRede"));
            assertTrue(((Number) dados.get("identificadorbd")).longValue() > 0);

            TaskMessage versao = StandInsTeste.receber(consumidor, TipoTask.SINCRONIZAR_VERSAOAGENTE);
            // The version message carries the client code negated, -42, while the collaborator
            // message carries 42.
            assertEquals(-42, versao.getCodCliPc());
            assertTrue(((String) versao.getParametros().get("versaoAgente")).matches("\\d+\\.\\d+\\.\\d+.*"));
            assertEquals(true, versao.getParametros().get("ambienteteste"));
        }
    }
}
