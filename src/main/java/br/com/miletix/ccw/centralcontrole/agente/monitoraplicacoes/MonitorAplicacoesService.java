/*
 * Contract for running a monitor synchronization against the database described by the given
 * parameters.
 */
package br.com.miletix.ccw.centralcontrole.agente.monitoraplicacoes;

import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;

public interface MonitorAplicacoesService {
	TaskMessage sincronizar(ParametrosBD parambd);
}
