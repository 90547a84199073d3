/*
 * Turns the pending executable-change log rows of the given database into a server message.
 */
package br.com.miletix.ccw.centralcontrole.agente.logaltexe;

import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;

public interface LogAltExeService {
    TaskMessage Sincronizar(ParametrosBD parametrosBD);
}
