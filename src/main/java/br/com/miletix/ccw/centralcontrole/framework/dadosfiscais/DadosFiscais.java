/*
 * Mutable holder for one group of fiscal documents: state, situation and type, the count of
 * documents in the group, the client code, and the profile (production or test) the data was read
 * from. It has no checks.
 */
package br.com.miletix.ccw.centralcontrole.framework.dadosfiscais;

import br.com.miletix.ccw.centralcontrole.framework.taskmessage.Tipobd;

public class DadosFiscais {

	private String uf;
	/**
	 * Count of documents in the group. In SincronizacaoTest, one SP group counts 2.
	 */
	private int quantidade;
	private Situacao situacao;
	private TipoDadosFiscais tipoDadosFiscais;
	/**
	 * Client code. The tests expect -42, the same value the replies carry as codCliPc.
	 */
	private int codCli;
	private Tipobd tipoAmbiente;

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public Situacao getSituacao() {
		return situacao;
	}

	public void setSituacao(Situacao situacao) {
		this.situacao = situacao;
	}

	public TipoDadosFiscais getTipoDadosFiscais() {
		return tipoDadosFiscais;
	}

	public void setTipoDadosFiscais(TipoDadosFiscais tipoDadosFiscais) {
		this.tipoDadosFiscais = tipoDadosFiscais;
	}

	public int getCodCli() {
		return codCli;
	}

	public void setCodCli(int codCli) {
		this.codCli = codCli;
	}

	public Tipobd getTipoAmbiente() {
		return tipoAmbiente;
	}

	public void setTipoAmbiente(Tipobd tipoAmbiente) {
		this.tipoAmbiente = tipoAmbiente;
	}
}
