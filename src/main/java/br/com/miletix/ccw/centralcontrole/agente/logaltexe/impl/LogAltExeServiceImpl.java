/*
 * Collects the pending executable-change log rows of the database given in ParametrosBD. Each row
 * is tagged with the database type and stamped as synchronized. The rows are returned in a
 * SINCRONIZAR_LOGALEXE task message under the key altlogexe. A repository is built on each call
 * from that database's data source, and the client code comes from WinthorParamImpl.
 */
package br.com.miletix.ccw.centralcontrole.agente.logaltexe.impl;

import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.logaltexe.LogAltExeRepository;
import br.com.miletix.ccw.centralcontrole.agente.logaltexe.LogAltExeService;
import br.com.miletix.ccw.centralcontrole.agente.parametro.impl.WinthorParamImpl;
import br.com.miletix.ccw.centralcontrole.framework.logaltexe.LogAltExeSincronizacao;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TipoTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogAltExeServiceImpl implements LogAltExeService {

    private static final Logger LOG = LoggerFactory.getLogger(LogAltExeServiceImpl.class);
    @Autowired
    private WinthorParamImpl winthorParamImpl;

    @Override
    public TaskMessage Sincronizar(ParametrosBD parambd) {
        LogAltExeRepository logAltExeRepository = new LogAltExeRepositoryImpl(parambd.getDataProvider().getDataSource());

        List<LogAltExeSincronizacao> altExeSincronizacoes = logAltExeRepository.listarSincrinizacao();
        // Rows are stamped one by one before the message is built, so one message holds at most 50
        // rows and stamped rows will not be listed again.
        altExeSincronizacoes.stream().forEach(s -> {
            s.setTipobd(parambd.getTipobd());
            logAltExeRepository.atualizarSincronizacao(s);
            LOG.info("LogAltExe catalogada: {}", s);
        });

        // No pending rows yields null. Integer.valueOf throws NumberFormatException when the
        // client code is not numeric.
        if (!altExeSincronizacoes.isEmpty()) {
            TaskMessage taskMessage = new TaskMessage();
            taskMessage.setCodCliPc(Integer.valueOf(winthorParamImpl.getCodcliPC()));
            taskMessage.setTask(TipoTask.SINCRONIZAR_LOGALEXE);
            final Map<String, Object> parametros = new HashMap<>();
            parametros.put("altlogexe", altExeSincronizacoes);
            taskMessage.setParametros(parametros);
            return taskMessage;

        }
        return null;
    }
}
