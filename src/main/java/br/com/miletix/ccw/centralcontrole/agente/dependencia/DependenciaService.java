/*
 * Turns the pending dependency rows of the database described by ParametrosBD into a message for
 * the server.
 */
package br.com.miletix.ccw.centralcontrole.agente.dependencia;

import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;

public interface DependenciaService {

    TaskMessage sincronizar(ParametrosBD parametrosBd);
}
