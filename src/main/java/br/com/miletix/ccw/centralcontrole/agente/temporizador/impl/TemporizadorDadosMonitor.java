/*
 * Once a day, sends the application monitor data for production and then for test to the server.
 * It logs the start of each run and each database skipped because its connection is not valid.
 */
package br.com.miletix.ccw.centralcontrole.agente.temporizador.impl;

import br.com.miletix.ccw.centralcontrole.agente.monitoraplicacoes.MonitorAplicacoesService;
import br.com.miletix.ccw.centralcontrole.agente.temporizador.Temporizador;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("temporizadorDadosMonitor")
public class TemporizadorDadosMonitor extends TemporizadorImpl implements Temporizador {

	private static final Logger LOG = LoggerFactory.getLogger(TemporizadorDadosMonitor.class);

	@Autowired
	private MonitorAplicacoesService monitorAplicacoesService;

	@Override
	public void sincronizar() {
		
		LOG.info("start sincronização");
		
		if (paramdbProducao.isConexaoValida()) {
			// This runs on the shared scheduler thread, so a long call here delays the other
			// timers.
			sincronizacaoService.enviarParaServidor(monitorAplicacoesService.sincronizar(paramdbProducao));
		} else {
			LOG.info("conexão P não valida");
		}

		if (paramdbTeste.isConexaoValida()) {
			sincronizacaoService.enviarParaServidor(monitorAplicacoesService.sincronizar(paramdbTeste));
		}else {
			LOG.info("conexão T não válida");
		}
		
		

	}

	@Override
	public long getPeriodo() {
		// Uses 24 hours instead of the two-minute default.
		return TimeUnit.HOURS.toMillis(24);
	}

}
