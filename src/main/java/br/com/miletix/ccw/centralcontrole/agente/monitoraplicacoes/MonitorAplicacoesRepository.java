/*
 * Contract for preparing the monitor table and recording this host's synchronization.
 */
package br.com.miletix.ccw.centralcontrole.agente.monitoraplicacoes;

public interface MonitorAplicacoesRepository {
	void atualizarSincronizacao();
}
