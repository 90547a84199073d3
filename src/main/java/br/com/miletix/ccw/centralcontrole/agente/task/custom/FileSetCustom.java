package br.com.miletix.ccw.centralcontrole.agente.task.custom;

/**
 * Classe customizada que contem o FileSet e casting para as chamadas de script.
 *
 */
public class FileSetCustom {

	/** attributo responsavel por manter o valor do diretorio. */
	private String dir;
	/** atributo que contem o include */
	private IncludeCustom include;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public IncludeCustom createInclude() {
		IncludeCustom include = new IncludeCustom();
		setInclude(include);
		return include;
	}

	public IncludeCustom getInclude() {
		return include;
	}

	public void setInclude(IncludeCustom include) {
		this.include = include;
	}

}
