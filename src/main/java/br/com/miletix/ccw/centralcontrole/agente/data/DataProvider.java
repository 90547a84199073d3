package br.com.miletix.ccw.centralcontrole.agente.data;

import javax.sql.DataSource;

/**
 * Esta classe é responsável por expor para as instâncias da classe que recebem
 * por injeção um acesso ao banco de dados do ambiente de teste ou produção.
 */
public class DataProvider {

    /**
     * O qualificador a ser utilizado para o banco de dados de produção.
     */
    public static final String PRODUCAO = "prod";
    
    /**
     * O qualificador a ser utilizado para o banco de dados de teste.
     */
    public static final String TESTE = "teste";

 
    /**
     * A fonte de dados utilizada.
     */
    private final DataSource dataSource;

    /**
     * Stores the given data source unchanged. Injection points choose the production or test
     * instance with the DataProducao and DataTeste qualifiers, which use PRODUCAO and TESTE.
     */
    public DataProvider(DataSource dataSource) {
        super();
        this.dataSource = dataSource;
    }
    
    /**
     * Always returns the instance passed to the constructor.
     */
    public DataSource getDataSource() {
        return dataSource;
    }

}
