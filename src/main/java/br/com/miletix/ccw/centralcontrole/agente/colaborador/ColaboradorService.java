/*
 * Declares one synchronization call whose result is a TaskMessage for the server.
 */
package br.com.miletix.ccw.centralcontrole.agente.colaborador;

import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;

public interface ColaboradorService {

	TaskMessage sincronizar();

}
