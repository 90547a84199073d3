/*
 * Daily job that sends the used-quantity data from RotinaService to the server, once for the
 * production database and once for the test one, each only when its connection is valid.
 */
package br.com.miletix.ccw.centralcontrole.agente.temporizador.impl;

import br.com.miletix.ccw.centralcontrole.agente.rotina.RotinaService;
import br.com.miletix.ccw.centralcontrole.agente.temporizador.Temporizador;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("temporizadorDadosAcesso")
public class TemporizadorDadosAcesso extends TemporizadorImpl implements Temporizador {

	@Autowired
	private RotinaService rotinaService;

	@Override
	public void sincronizar() {

		if (paramdbProducao.isConexaoValida()) {
			sincronizacaoService.enviarParaServidor(rotinaService.sincronizarQuantidadeUtilizada(paramdbProducao));
		}

		if (paramdbTeste.isConexaoValida()) {
			sincronizacaoService.enviarParaServidor(rotinaService.sincronizarQuantidadeUtilizada(paramdbTeste));
		}

	}

	@Override
	public long getPeriodo() {
		// Overrides the two-minute default with 24 hours, so after the first run at ten seconds it
		// repeats once a day.
		return TimeUnit.HOURS.toMillis(24);
	}

}
