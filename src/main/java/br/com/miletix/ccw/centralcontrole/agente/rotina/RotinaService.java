/*
 * Declares three synchronization operations, each taking database parameters and reporting its
 * outcome as a TaskMessage.
 */
package br.com.miletix.ccw.centralcontrole.agente.rotina;

import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;

public interface RotinaService {

	public TaskMessage sincronizar (ParametrosBD parametrosBD);
	
	public TaskMessage sincronizarMenu (ParametrosBD parametrosBD);
	
	TaskMessage sincronizarQuantidadeUtilizada(ParametrosBD parametrosBD);

}
