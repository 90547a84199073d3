/*
 * Builds a LOG task message carrying a script action id, a result and a status. Its parameter map
 * holds a description and the log text. The message is serialised to JSON with Jackson and sent to
 * the server queue through MessageSender, with the client code taken from WinthorParamImpl.
 */
package br.com.miletix.ccw.centralcontrole.agente.log;

import br.com.miletix.ccw.centralcontrole.agente.data.Params;
import br.com.miletix.ccw.centralcontrole.agente.message.MessageSender;
import br.com.miletix.ccw.centralcontrole.agente.parametro.impl.WinthorParamImpl;
import br.com.miletix.ccw.centralcontrole.agente.taskrunner.RunnerAnt;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.StatusTask;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TipoTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Log {
    private static final Logger LOG = LoggerFactory.getLogger(RunnerAnt.class);

    @Autowired
    private MessageSender messageSender;
    @Autowired
    private WinthorParamImpl winthorParamImpl;
    
    /**
     * acaoScriptId must be a decimal integer string, and so must the configured client code.
     * Otherwise Integer.valueOf throws NumberFormatException before anything is sent.
     */
    public void enviarLog(String acaoScriptId, String descricao, String log, String resultado, StatusTask status) {
        final TaskMessage taskMessage = new TaskMessage();
        taskMessage.setCodCliPc(Integer.valueOf(winthorParamImpl.getCodcliPC()));
        taskMessage.setTask(TipoTask.LOG);
        taskMessage.setAcaoScriptId(Integer.valueOf(acaoScriptId));
        taskMessage.setResultado(resultado);
        taskMessage.setStatus(status);
        final Map<String, Object> parametroMensagem = new HashMap<>();
        parametroMensagem.put("descricao", descricao);
        parametroMensagem.put("log", log);
        taskMessage.setParametros(parametroMensagem);
        ObjectMapper mapper = new ObjectMapper();
        String jsonLog = "";
        try {
             jsonLog = mapper.writeValueAsString(taskMessage);
        } catch (Exception e) {
            LOG.error(e.getMessage());
        }
            // Runs whether or not serialisation succeeded; after a failure the payload is the
            // initial empty string.
            messageSender.send(Params.QUEUE_SERVIDOR, jsonLog);

    }
}
