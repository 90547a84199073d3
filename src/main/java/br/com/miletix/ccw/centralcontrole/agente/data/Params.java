package br.com.miletix.ccw.centralcontrole.agente.data;

/**
 * Holds only key-name constants. It is final, so it cannot be subclassed.
 */
public final class Params {

    /** Chave que guarda o código do cliente no banco Winthor */
    public static final String CODIGO_CLIENTE = "CODCLIPC";

    /** Chave que guarda o caminho do Winthor.ini */
    public static final String DIRETORIO_WINTHOR = "CON_DIRWINTHOR";

    /** Chave que guarda o nome das filas. */
    public static final String QUEUE_SERVIDOR = "SERVIDORCCW";
    
    /** Chave que guarda se permite obter estatísticas fiscais. */
    public static final String PERMITE_ESTATISTICAS_FISCAIS = "PERMITEESTATISTICASFISCAIS";
}
