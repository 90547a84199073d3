/*
 * Builds WinthorError values from a message and an error list. From a WinthorException it takes
 * both; from any other Throwable it takes only the message.
 */
package br.com.miletix.ccw.centralcontrole.framework.servico;

import br.com.miletix.ccw.centralcontrole.framework.basic.WinthorError;
import br.com.miletix.ccw.centralcontrole.framework.basic.WinthorException;

import java.util.Collections;
import java.util.List;

final class ErroMapper {
	
	/**
	 * The overload is picked by static type at compile time, so a WinthorException held in a
	 * Throwable variable lands here and its error list is dropped.
	 */
	public <T extends Throwable> WinthorError erro(T ex){
		return erro(ex.getMessage(), Collections.emptyList());
	}
	
	public <T extends WinthorException> WinthorError erro(T ex){
		return erro(ex.getMessage(), ex.getErros());
	}
	
	public static WinthorError erro(String mensagem, List<String> erros){
		return new WinthorError(mensagem, erros);
	}
	
	public static WinthorError erro(String mensagem){
		return erro(mensagem, Collections.emptyList());
	}

}
