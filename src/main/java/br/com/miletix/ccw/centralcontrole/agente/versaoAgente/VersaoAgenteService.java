/*
 * Declares the contract for building a task message that reports the agent's version.
 */
package br.com.miletix.ccw.centralcontrole.agente.versaoAgente;

import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;

public interface VersaoAgenteService {

	TaskMessage sincronizar();

}
