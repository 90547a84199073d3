package br.com.miletix.ccw.centralcontrole.framework.basic;

import java.util.List;

/**
 * An error as the services report it: a message and its detail lines.
 */
public class WinthorError {

	private final String mensagem;
	private final List<String> erros;

	public WinthorError(String mensagem, List<String> erros) {
		this.mensagem = mensagem;
		this.erros = erros;
	}

	public String getMensagem() {
		return mensagem;
	}

	public List<String> getErros() {
		return erros;
	}
}
