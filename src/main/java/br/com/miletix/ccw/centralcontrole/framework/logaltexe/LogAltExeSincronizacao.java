/*
 * Mutable holder for one logged executable change: the routine code, the date and a separate time
 * of day, the executable name, the previous and current versions, a note, and the database profile
 * the row came from. No field is checked.
 */
package br.com.miletix.ccw.centralcontrole.framework.logaltexe;

import br.com.miletix.ccw.centralcontrole.framework.taskmessage.Tipobd;

import java.time.LocalDateTime;

/**
 * One PCLOGALTEXE row: an executable replaced by the agent.
 */
public class LogAltExeSincronizacao {

	private int codRotina;
	/**
	 * Date of the change. The time of day is kept apart in hora, minuto and segundos, matching the
	 * PCLOGALTEXE insert in SincronizacaoTest, where DATA is TRUNC(SYSDATE) and the time goes in
	 * its own columns.
	 */
	private LocalDateTime data;
	private int hora;
	private int minuto;
	private int segundos;
	/**
	 * Executable file name, for example PCSIS1.EXE in SincronizacaoTest.
	 */
	private String nome;
	private String versaoAnterior;
	private String versaoAtual;
	/**
	 * Free note. SincronizacaoTest expects only the row noted ATUALIZADO PELO CCW to be sent, not
	 * the one noted MANUAL.
	 */
	private String obs;
	/**
	 * Production or test profile the row was read from.
	 */
	private Tipobd tipobd;

	public int getCodRotina() {
		return codRotina;
	}

	public void setCodRotina(int codRotina) {
		this.codRotina = codRotina;
	}

	public LocalDateTime getData() {
		return data;
	}

	public void setData(LocalDateTime data) {
		this.data = data;
	}

	public int getHora() {
		return hora;
	}

	public void setHora(int hora) {
		this.hora = hora;
	}

	public int getMinuto() {
		return minuto;
	}

	public void setMinuto(int minuto) {
		this.minuto = minuto;
	}

	public int getSegundos() {
		return segundos;
	}

	public void setSegundos(int segundos) {
		this.segundos = segundos;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getVersaoAnterior() {
		return versaoAnterior;
	}

	public void setVersaoAnterior(String versaoAnterior) {
		this.versaoAnterior = versaoAnterior;
	}

	public String getVersaoAtual() {
		return versaoAtual;
	}

	public void setVersaoAtual(String versaoAtual) {
		this.versaoAtual = versaoAtual;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public Tipobd getTipobd() {
		return tipobd;
	}

	public void setTipobd(Tipobd tipobd) {
		this.tipobd = tipobd;
	}

	@Override
	public String toString() {
		return "LogAltExeSincronizacao [codRotina=" + codRotina + ", data=" + data + ", hora=" + hora + ", minuto="
				+ minuto + ", segundos=" + segundos + ", nome=" + nome + ", versaoAnterior=" + versaoAnterior
				+ ", versaoAtual=" + versaoAtual + ", tipobd=" + tipobd + "]";
	}
}
