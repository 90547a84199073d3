/*
 * Every 30 seconds, collects four data sets per database (routines, menu, dependencies and the
 * execution change log) and sends each to the server as soon as it is built. Production is handled
 * before test, and a database whose connection is not valid is skipped for that run.
 */
package br.com.miletix.ccw.centralcontrole.agente.temporizador.impl;

import br.com.miletix.ccw.centralcontrole.agente.dependencia.DependenciaService;
import br.com.miletix.ccw.centralcontrole.agente.logaltexe.LogAltExeService;
import br.com.miletix.ccw.centralcontrole.agente.rotina.RotinaService;
import br.com.miletix.ccw.centralcontrole.agente.temporizador.Temporizador;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("temporizadorDadosGerais")
public class TemporizadorDadosGerais extends TemporizadorImpl implements Temporizador {

	@Autowired
	private RotinaService rotinaService;

	@Autowired
	private DependenciaService dependenciaService;

	@Autowired
	private LogAltExeService logAltExeService;

	@Override
	public void sincronizar() {

		if (paramdbProducao.isConexaoValida()) {
			// Each result is sent on its own, so if a later call fails, the earlier sends are
			// already done and the remaining ones, including the whole test block, do not run.
			sincronizacaoService.enviarParaServidor(rotinaService.sincronizar(paramdbProducao));
			sincronizacaoService.enviarParaServidor(rotinaService.sincronizarMenu(paramdbProducao));
			sincronizacaoService.enviarParaServidor(dependenciaService.sincronizar(paramdbProducao));
			sincronizacaoService.enviarParaServidor(logAltExeService.Sincronizar(paramdbProducao));
		}

		if (paramdbTeste.isConexaoValida()) {
			sincronizacaoService.enviarParaServidor(rotinaService.sincronizar(paramdbTeste));
			sincronizacaoService.enviarParaServidor(rotinaService.sincronizarMenu(paramdbTeste));
			sincronizacaoService.enviarParaServidor(dependenciaService.sincronizar(paramdbTeste));
			sincronizacaoService.enviarParaServidor(logAltExeService.Sincronizar(paramdbTeste));
		}

	}

	@Override
	public long getPeriodo() {
		return TimeUnit.SECONDS.toMillis(30);
	}

}
