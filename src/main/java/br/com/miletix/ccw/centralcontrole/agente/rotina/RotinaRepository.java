/*
 * Declares the data access for routine synchronization: queries that return RotinaSincronizacao
 * lists and updates that stamp a routine as synchronized, which RotinaRepositoryImpl carries out
 * over JDBC.
 */
package br.com.miletix.ccw.centralcontrole.agente.rotina;

import br.com.miletix.ccw.centralcontrole.framework.rotina.RotinaSincronizacao;

import java.util.List;

public interface RotinaRepository {
	
	public List<RotinaSincronizacao> listar();
	
	public List<RotinaSincronizacao> listarUltimasAcessadas();
	
	public int atualizarDataSincronizacao(RotinaSincronizacao rotinaSincronizacao);
	
	public List<RotinaSincronizacao> listarNaoAcessadas();
	
	public List<RotinaSincronizacao> listarNumeroAcesso();

	public boolean isSincronizarMenu();
	
	public int atualizarDataSincronizacaoMenu(RotinaSincronizacao rotinaSincronizacao);

}
