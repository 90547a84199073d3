package br.com.miletix.ccw.centralcontrole.agente.task.custom;

/**
 * O include de um FileSetCustom: o nome do arquivo a ser baixado.
 */
public class IncludeCustom {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
