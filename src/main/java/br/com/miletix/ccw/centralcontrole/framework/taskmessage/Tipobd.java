package br.com.miletix.ccw.centralcontrole.framework.taskmessage;

/**
 * Database profile: P reads the agentwf.prod.* keys of ccw.properties, T the agentwf.teste.* keys.
 */
public enum Tipobd {

	P("agentwf.prod", "Produção"), T("agentwf.teste", "Teste");

	private final String prefix;
	private final String descricao;

	Tipobd(String prefix, String descricao) {
		this.prefix = prefix;
		this.descricao = descricao;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getDescricao() {
		return descricao;
	}
}
