package br.com.miletix.ccw.centralcontrole.framework.dadosfiscais;

/**
 * Codes given by the CASE of DadosFiscaisSincronizacaoRepositoryImpl over SITUACAONFE.
 */
public enum Situacao {

	OUTRA,
	AUTORIZADA,
	CANCELADA,
	INUTILIZADA,
	DENEGADA;

	/**
	 * codes other than 0 to 4 return null
	 */
	public static final Situacao get(int valor) {

		switch (valor) {
		case 0:
			return OUTRA;
		case 1:
			return AUTORIZADA;
		case 2:
			return CANCELADA;
		case 3:
			return INUTILIZADA;
		case 4:
			return DENEGADA;
		default:
			return null;
		}

	}

}
