/*
 * Declares a synchronization call that turns the given database parameters into a TaskMessage
 * carrying fiscal data.
 */
package br.com.miletix.ccw.centralcontrole.agente.dadosfiscais;

import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;

public interface DadosFiscaisSincronizacaoService {
	
	TaskMessage sincronizar(ParametrosBD parambd);

}
