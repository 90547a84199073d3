/*
 * Enumerates four fiscal document kinds, each tied to an integer code, with lookups from that code
 * or from the constant's name.
 */
package br.com.miletix.ccw.centralcontrole.framework.dadosfiscais;

public enum TipoDadosFiscais {
	
	NF(0),
	CTE(1),
	NFCe(2),
	MF(3);
	
	private int tipo;
	
	TipoDadosFiscais(int tipo) {
		this.tipo = tipo;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
	/**
	 * Maps the fixed codes 0 to 3 through the switch, so 2 gives NFCe; any other value gives null.
	 */
	public static final TipoDadosFiscais get(int valor) {
		
		switch (valor) {
		case 0:
			return NF;
		case 1:
			return CTE;
		case 2:
			return NFCe;
		case 3:
			return MF;
		default:
			return null;
		}

	}
	
	/**
	 * Exact, case-sensitive match on the name, so nfce gives null; a null argument throws
	 * NullPointerException from the string switch.
	 */
	public static final TipoDadosFiscais get(String valor) {
		
		switch (valor) {
		case "NF":
			return NF;
		case "CTE":
			return CTE;
		case "NFCe":
			return NFCe;
		case "MF":
			return MF;
		default:
			return null;
		}

	}

}
