package br.com.miletix.ccw.centralcontrole.agente.sincronizacao;

import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;

/**
 * Interface de negocio responsavel por enviar dados de sincronização
 * 
 * 
 */
public interface SincronizacaoService {

	/**
	 * Metodo responsavel por enviar uma task para fila ServidorCCW
	 * 
	 * @param taskMessage
	 */
	public void enviarParaServidor(TaskMessage taskMessage);

}
