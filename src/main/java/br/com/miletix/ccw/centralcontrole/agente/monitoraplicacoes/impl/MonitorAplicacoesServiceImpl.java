/*
 * Runs the monitor synchronization by building a repository over the DataSource carried in the
 * given parameters and delegating the table setup and merge to it.
 */
package br.com.miletix.ccw.centralcontrole.agente.monitoraplicacoes.impl;

import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.monitoraplicacoes.MonitorAplicacoesRepository;
import br.com.miletix.ccw.centralcontrole.agente.monitoraplicacoes.MonitorAplicacoesService;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MonitorAplicacoesServiceImpl implements MonitorAplicacoesService {

	private static final Logger LOG = LoggerFactory.getLogger(MonitorAplicacoesServiceImpl.class);

	public MonitorAplicacoesServiceImpl() {
	}

	@Override
	public TaskMessage sincronizar(ParametrosBD parambd) {
		LOG.info("Iniciando Monitor");

		// A new repository is built on every call, so it always uses whatever DataSource the given
		// parameters hold; a null parambd fails here with NullPointerException.
		MonitorAplicacoesRepository monitorAplicacoesRepository = new MonitorAplicacoesRepositoryImpl(parambd.getDataProvider().getDataSource());

		monitorAplicacoesRepository.atualizarSincronizacao();

		// Always returns null, so callers receive no TaskMessage from this call.
		return null;
	}
}
