package br.com.miletix.ccw.centralcontrole.agente.message;

/**
 * Interface responsável por enviar uma mensagem ao destino pré configurado
 */

public interface MessageSender {
	/**
	 * destination names where message goes; the interface fixes no format for either string.
	 */
	public void send(String destination, String message);
}
