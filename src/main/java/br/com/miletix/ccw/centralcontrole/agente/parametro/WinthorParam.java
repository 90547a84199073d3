package br.com.miletix.ccw.centralcontrole.agente.parametro;

/**
 * Esta interface é responsável por obter os parâmetros de filial e proprietário específicos
 * de uma instalação do Winthor. 
 */
public interface WinthorParam {
	
	/**
	 * Retorna o código cliente do seu Winthor no banco de dados
	 * @return codcli em formato de string
	 */
	public String getCodcliPC();

	/**
	 * Obtém o valor de um parâmetro de uma determinada filial.
	 * @param filial código da filial na pcparamfilial
	 * @param nome	nome do parâmetro
	 * @return o valor dele na tabela pcparamfilial ou, caso não exista, o valor padrão; se nenhum existir, retorna NULL.
	 */
	public String get(String filial, String nome);
	
	/**
	 * Retorna o valor do parâmetro consultado na tabela pcparamfilial da filial '99'.
	 * @param nome nome do parâmetro
	 * @return String com o valor do parâmetro ou NULL
	 */
	public String get(String nome);

	/**
	 * True when the fiscal statistics parameter is enabled; the shown implementation treats a
	 * missing value or any error as not allowed.
	 */
	public Boolean isPermitidoEstatisticasFiscais();
}
