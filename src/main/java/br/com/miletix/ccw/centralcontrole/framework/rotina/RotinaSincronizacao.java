/*
 * Mutable bean describing one routine to synchronize, with derived values for its module directory
 * and full file name. One setter and one getter apply fixed rules: code 560 forces the name
 * PCINFTAB, and codes of 9800 or more are always specific. Because of the first rule, setCodigo
 * has to run before setRotina. equals and hashCode use only codigo and tipobd.
 */
package br.com.miletix.ccw.centralcontrole.framework.rotina;

import br.com.miletix.ccw.centralcontrole.framework.taskmessage.Tipobd;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class RotinaSincronizacao {

	private int codigo;
	private String rotina;
	private String descricao;
	private String acao;
	private String versao;
	private int modulo;
	private boolean isEspecifica;
	private int quantidadeUtilizada;
	private Tipobd tipobd;
	private String versaoBaixada;

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getRotina() {
		return rotina;
	}

	// a rotina de código 560 é sempre gravada como PCINFTAB
	public void setRotina(String rotina) {
		// Reads codigo as it is at this call, so if setCodigo(560) comes later, the name given
		// here is kept.
		this.rotina = codigo == 560 ? "PCINFTAB" : rotina;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getAcao() {
		return acao;
	}

	public void setAcao(String acao) {
		this.acao = acao;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public int getModulo() {
		return modulo;
	}

	public void setModulo(int modulo) {
		this.modulo = modulo;
	}

	// códigos a partir de 9800 também contam como rotinas específicas
	public boolean isEspecifica() {
		// For these codes the stored flag cannot make the routine non-specific.
		return isEspecifica || codigo >= 9800;
	}

	public void setEspecifica(boolean isEspecifica) {
		this.isEspecifica = isEspecifica;
	}

	public int getQuantidadeUtilizada() {
		return quantidadeUtilizada;
	}

	public void setQuantidadeUtilizada(int quantidadeUtilizada) {
		this.quantidadeUtilizada = quantidadeUtilizada;
	}

	public Tipobd getTipobd() {
		return tipobd;
	}

	public void setTipobd(Tipobd tipobd) {
		this.tipobd = tipobd;
	}

	/**
	 * Marked JsonIgnore, like getNomeCompleto, so this derived value is left out of Jackson
	 * output.
	 */
	@JsonIgnore
	public String getDiretorioModulo() {
		// specific routines, codes of 9800 or more among them, get no MOD directory
		if (isEspecifica()) {
			// Needs a non-null rotina with at least five characters; rotina ABCDE123 gives ABCDE.
			return rotina.substring(0, 5);
		}
		// Case-insensitive prefix test, so pcinftab also yields no directory; a null rotina throws
		// NullPointerException at toUpperCase.
		if (rotina.toUpperCase().startsWith("PCINFTAB")) {
			return "";
		}
		// Pads the module to three digits: modulo 7 gives MOD-007, while 1234 gives MOD-1234.
		return String.format("MOD-%03d", getModulo());
	}

	@JsonIgnore
	public String getNomeCompleto() {
		
		String nomeCompleto = "";
		// non-specific routines get .PC, e.g. PCINFTAB becomes PCINFTAB.PC, and a null rotina
		// gives an empty string
		String extensao = this.isEspecifica() ? "" : ".PC";
		
		if (this.rotina != null) {			
			nomeCompleto = this.rotina.concat(extensao);			
		}
		
		return nomeCompleto;
	}

	@Override
	public String toString() {
		// Prints the stored isEspecifica field, not the isEspecifica() result, so a code of 9800
		// with the flag unset shows false.
		return "RotinaSincronizacao [Codigo=" + codigo + ", rotina=" + rotina + ", descricao=" + descricao
				+ ", versao=" + versao + ", modulo=" + modulo + ", isEspecifica=" + isEspecifica + ", tipobd="
				+ tipobd + ", versaoBaixada=" + versaoBaixada + "]";
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so routines with the same code and database type are
		// equal whatever their name or version.
		final int prime = 31;
		int result = 1;
		result = prime * result + codigo;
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
		RotinaSincronizacao other = (RotinaSincronizacao) obj;
		if (codigo != other.codigo)
			return false;
		if (tipobd != other.tipobd)
			return false;
		return true;
	}

	public String getVersaoBaixada() {
		return versaoBaixada;
	}

	public void setVersaoBaixada(String versaoBaixada) {
		this.versaoBaixada = versaoBaixada;
	}

}
