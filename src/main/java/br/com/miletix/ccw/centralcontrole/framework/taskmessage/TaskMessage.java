/*
 * Mutable message passed between the agent and the central server: the task, the client code, the
 * status and result, and a parameter map whose keys depend on the task. AgenteConfigTest reads it
 * back from JSON with Jackson, so the property names follow the getters.
 */
package br.com.miletix.ccw.centralcontrole.framework.taskmessage;

import java.util.Map;

/**
 * JSON message exchanged between the agent and the central server.
 */
public class TaskMessage {

	private Integer codCliPc;
	private TipoTask task;
	private Integer acaoScriptId;
	private String resultado;
	private StatusTask status;
	/**
	 * Keys vary by task, such as RotinasCli or DadosFiscais. After JSON parsing, nested objects
	 * come back as plain maps, as the colaborador entry does in AgenteConfigTest.
	 */
	private Map<String, Object> parametros;

	public Integer getCodCliPc() {
		return codCliPc;
	}

	public void setCodCliPc(Integer codCliPc) {
		this.codCliPc = codCliPc;
	}

	public TipoTask getTask() {
		return task;
	}

	public void setTask(TipoTask task) {
		this.task = task;
	}

	public Integer getAcaoScriptId() {
		return acaoScriptId;
	}

	public void setAcaoScriptId(Integer acaoScriptId) {
		this.acaoScriptId = acaoScriptId;
	}

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public StatusTask getStatus() {
		return status;
	}

	public void setStatus(StatusTask status) {
		this.status = status;
	}

	public Map<String, Object> getParametros() {
		return parametros;
	}

	public void setParametros(Map<String, Object> parametros) {
		this.parametros = parametros;
	}
}
