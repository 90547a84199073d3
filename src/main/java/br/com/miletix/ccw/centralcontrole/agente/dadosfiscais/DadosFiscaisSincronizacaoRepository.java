/*
 * Declares one query that returns fiscal data rows as a list of DadosFiscais objects.
 */
package br.com.miletix.ccw.centralcontrole.agente.dadosfiscais;

import br.com.miletix.ccw.centralcontrole.framework.dadosfiscais.DadosFiscais;

import java.util.List;

public interface DadosFiscaisSincronizacaoRepository {
	
    List<DadosFiscais> listaDadosFiscais();

}
