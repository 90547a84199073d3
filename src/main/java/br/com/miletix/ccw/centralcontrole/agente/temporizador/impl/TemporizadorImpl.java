/*
 * Base class that gives each timer the send service and the production and test database
 * parameters, chosen by the DataProducao and DataTeste qualifiers.
 */
package br.com.miletix.ccw.centralcontrole.agente.temporizador.impl;

import br.com.miletix.ccw.centralcontrole.agente.data.DataProducao;
import br.com.miletix.ccw.centralcontrole.agente.data.DataTeste;
import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.sincronizacao.SincronizacaoService;

import org.springframework.beans.factory.annotation.Autowired;

public class TemporizadorImpl {

	
	/**
	 * These are filled by field injection, so they are null inside constructors and usable only
	 * after Spring has wired the bean.
	 */
	@Autowired
	protected SincronizacaoService sincronizacaoService;

	@Autowired
	@DataProducao
	protected ParametrosBD paramdbProducao;
	
	@Autowired
	@DataTeste
	protected ParametrosBD paramdbTeste;
	
}
