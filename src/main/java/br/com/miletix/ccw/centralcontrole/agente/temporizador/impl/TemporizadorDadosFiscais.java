/*
 * Sends fiscal data to the server every 30 seconds, first from production and then from test,
 * skipping any database whose connection is not valid.
 */
package br.com.miletix.ccw.centralcontrole.agente.temporizador.impl;

import br.com.miletix.ccw.centralcontrole.agente.dadosfiscais.DadosFiscaisSincronizacaoService;
import br.com.miletix.ccw.centralcontrole.agente.temporizador.Temporizador;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("temporizadorDadosFiscais")
public class TemporizadorDadosFiscais extends TemporizadorImpl implements Temporizador {

	@Autowired
	private DadosFiscaisSincronizacaoService dadosFiscaisSincronizacaoService;

	@Override
	public void sincronizar() {

		if (paramdbProducao.isConexaoValida()) {
			// An exception here propagates out of the run, so the test database is skipped until
			// the next run.
			sincronizacaoService.enviarParaServidor(dadosFiscaisSincronizacaoService.sincronizar(paramdbProducao));
		}

		if (paramdbTeste.isConexaoValida()) {
			sincronizacaoService.enviarParaServidor(dadosFiscaisSincronizacaoService.sincronizar(paramdbTeste));
		}

	}

	@Override
	public long getPeriodo() {
		return TimeUnit.SECONDS.toMillis(30);
	}

}
