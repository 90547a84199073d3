/*
 * Holds one synchronization dependency as a mutable bean: database type, routine names, version
 * and option. equals and hashCode rest only on opcao, rotina and tipobd. Entries that differ only
 * in versao or rotinaSemExt therefore count as duplicates in hash-based collections.
 */
package br.com.miletix.ccw.centralcontrole.framework.rotina;

import br.com.miletix.ccw.centralcontrole.framework.taskmessage.Tipobd;

public class DependenciaSincronizacao {

	private Tipobd tipobd;
	private String rotina;
	private String rotinaSemExt;
	private String versao;
	private int opcao;

	public Tipobd getTipobd() {
		return tipobd;
	}

	public void setTipobd(Tipobd tipobd) {
		this.tipobd = tipobd;
	}

	public String getRotina() {
		return rotina;
	}

	public void setRotina(String rotina) {
		this.rotina = rotina;
	}

	public String getRotinaSemExt() {
		return rotinaSemExt;
	}

	public void setRotinaSemExt(String rotinaSemExt) {
		this.rotinaSemExt = rotinaSemExt;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public int getOpcao() {
		return opcao;
	}

	public void setOpcao(int opcao) {
		this.opcao = opcao;
	}
	
	@Override
	public String toString() {
		// Leaves out rotinaSemExt.
		return "DependenciaSincronizacao [tipobd=" + tipobd + ", rotina=" + rotina + ", versao=" + versao
				+ ", opcao=" + opcao + "]";
	}

	@Override
	public int hashCode() {
		// Example: opcao 2 with null rotina and tipobd gives 31+2=33, then 33*31=1023, then
		// 1023*31=31713.
		final int prime = 31;
		int result = 1;
		result = prime * result + opcao;
		result = prime * result + ((rotina == null) ? 0 : rotina.hashCode());
		result = prime * result + ((tipobd == null) ? 0 : tipobd.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DependenciaSincronizacao other = (DependenciaSincronizacao) obj;
		if (opcao != other.opcao)
			return false;
		if (rotina == null) {
			if (other.rotina != null)
				return false;
		} else if (!rotina.equals(other.rotina))
			return false;
		// Compared with != by reference, not with equals as rotina is.
		if (tipobd != other.tipobd)
			return false;
		return true;
	}


}
