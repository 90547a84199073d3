package br.com.miletix.ccw.centralcontrole.agente.task.condition;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.condition.Condition;

/**
 * Classe responsavel por verificar se a versao de execucao local saiu de sincronismo com a versao do servidor.
 * 
 *
 */
public class VersaoDesatualizada implements Condition {

    /**
     * atributo que contem a versao local do agente de execucao ant.
     */
	private double versaoLocal;
    /**
     * atributo que contem a versao servidor do agente de execucao ant.
     */
	private double versaoServidor;

	public void setVersaoLocal(double versaoLocal) {
		this.versaoLocal = versaoLocal;
	}

	public void setVersaoServidor(double versaoServidor) {
		this.versaoServidor = versaoServidor;
	}

	@Override
	public boolean eval() throws BuildException {
		return this.versaoLocal < this.versaoServidor;
	}

}
