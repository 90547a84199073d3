/*
 * Plain mutable holder for a collaborator sync record: an id, a database identifier and a network
 * login, with no checks.
 */
package br.com.miletix.ccw.centralcontrole.framework.colaborador;

public class ColaboradorSincronizacao {

	private int id;
	private long identificadorbd;
	private String loginRede;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getIdentificadorbd() {
		return identificadorbd;
	}

	public void setIdentificadorbd(long identificadorbd) {
		this.identificadorbd = identificadorbd;
	}

	public String getLoginRede() {
		return loginRede;
	}

	public void setLoginRede(String loginRede) {
		this.loginRede = loginRede;
	}
}
