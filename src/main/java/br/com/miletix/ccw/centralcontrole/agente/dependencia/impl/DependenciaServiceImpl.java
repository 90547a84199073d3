/*
 * Collects the dependency rows not yet synchronized from the database given in ParametrosBD. Each
 * row is tagged with the database type, stamped as synchronized, and the whole list is wrapped in
 * a SINCRONIZAR_DEPENDENCIA task message. A repository is built on each call from that database's
 * data source, and the client code comes from the injected WinthorParamImpl. An empty result
 * yields null instead of a message.
 */
package br.com.miletix.ccw.centralcontrole.agente.dependencia.impl;

import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.dependencia.DependenciaRepository;
import br.com.miletix.ccw.centralcontrole.agente.dependencia.DependenciaService;
import br.com.miletix.ccw.centralcontrole.agente.parametro.impl.WinthorParamImpl;
import br.com.miletix.ccw.centralcontrole.framework.rotina.DependenciaSincronizacao;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TipoTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DependenciaServiceImpl implements DependenciaService {

    private static final Logger LOG = LoggerFactory.getLogger(DependenciaServiceImpl.class);

    @Autowired
    private WinthorParamImpl winthorParamImpl;

    @Override
    public TaskMessage sincronizar(final ParametrosBD parambd) {

        final DependenciaRepository dependenciaRepository = new DependenciaRepositoryImpl(
                parambd.getDataProvider().getDataSource());
        final List<DependenciaSincronizacao> DependenciasSincronizacao = new ArrayList<>();

        DependenciasSincronizacao.addAll(dependenciaRepository.listar());

        // Each row is stamped as it is visited, before the message exists. Later calls therefore
        // will not list it again, whatever happens to the returned message.
        DependenciasSincronizacao.forEach(c -> {
            c.setTipobd(parambd.getTipobd());
            dependenciaRepository.atualizarSincronizacao(c);
            LOG.info("Dependência catalogada: {}", c);
        });

        if (DependenciasSincronizacao.size() > 0)
            return enviarParaServidor(DependenciasSincronizacao);

        return null;
    }

    /**
     * Only builds the message; nothing is sent here. The list goes under the key DependenciasCli.
     * Integer.valueOf throws NumberFormatException when the client code is not numeric.
     */
    private TaskMessage enviarParaServidor(final List<DependenciaSincronizacao> DependenciasSincronizacao) {

        final String codCliPC = winthorParamImpl.getCodcliPC();
        final TaskMessage taskMessage = new TaskMessage();

        taskMessage.setCodCliPc(Integer.valueOf(codCliPC));
        taskMessage.setTask(TipoTask.SINCRONIZAR_DEPENDENCIA);
        final Map<String, Object> parametros = new HashMap<>();
        parametros.put("DependenciasCli", DependenciasSincronizacao);
        taskMessage.setParametros(parametros);
        return taskMessage;
    }
}
