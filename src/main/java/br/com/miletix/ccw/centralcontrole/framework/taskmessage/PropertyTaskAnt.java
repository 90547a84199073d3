/*
 * Returns property key names, not their values: each getter yields a plain key such as "url", or
 * its "Teste"-suffixed form when the Tipobd given at construction is T.
 */
package br.com.miletix.ccw.centralcontrole.framework.taskmessage;

public class PropertyTaskAnt {

	private Tipobd tipobd;

	public PropertyTaskAnt(Tipobd tipobd)
	{
		this.tipobd = tipobd;
	}

	public String getDirWinthor()
	{
		String prop = "dirWinthor";
		// A null tipobd fails this identity check, so the plain key is returned.
		if(this.tipobd == Tipobd.T)
			prop = "dirWinthorTeste";
		return prop;
	}
	
	public String getUrl()
	{
		String prop = "url";
		if(this.tipobd == Tipobd.T)
			prop = "urlTeste";
		return prop;
	}
	
	public String getUsuario()
	{
		String prop = "usuario";
		if(this.tipobd == Tipobd.T)
			prop = "usuarioTeste";
		return prop;
	}
	
	public String getSenha()
	{
		String prop = "senha";
		if(this.tipobd == Tipobd.T)
			prop = "senhaTeste";
		return prop;
	}
	
}
