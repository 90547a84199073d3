/*
 * Checks that a plain Jackson ObjectMapper reads a TaskMessage from the JSON a task runner
 * receives, with enums given by name, and that Situacao.get maps the codes 0 to 4 to its
 * constants.
 */
package br.com.miletix.ccw.centralcontrole.framework.taskmessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.com.miletix.ccw.centralcontrole.framework.dadosfiscais.Situacao;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

class TaskMessageTest {

    @Test
    void leMensagemComoORunnerAnt() throws Exception {
        TaskMessage mensagem = new ObjectMapper().readValue("{\"codCliPc\":42,\"task\":\"INSTALAR_ROTINA\",\"acaoScriptId\":7,"
                + "\"status\":\"PENDENTE\",\"parametros\":{\"script\":\"<project/>\"}}", TaskMessage.class);

        assertEquals(42, mensagem.getCodCliPc());
        assertEquals(TipoTask.INSTALAR_ROTINA, mensagem.getTask());
        assertEquals(7, mensagem.getAcaoScriptId());
        assertEquals(StatusTask.PENDENTE, mensagem.getStatus());
        assertEquals("<project/>", mensagem.getParametros().get("script"));
    }

    @Test
    void situacaoSegueOsCodigosDoCase() {
        // 0 gives OUTRA, and a code outside 0 to 4 gives null rather than throwing.
        assertEquals(Situacao.OUTRA, Situacao.get(0));
        assertEquals(Situacao.AUTORIZADA, Situacao.get(1));
        assertEquals(Situacao.CANCELADA, Situacao.get(2));
        assertEquals(Situacao.INUTILIZADA, Situacao.get(3));
        assertEquals(Situacao.DENEGADA, Situacao.get(4));
        assertNull(Situacao.get(5));
    }
}
