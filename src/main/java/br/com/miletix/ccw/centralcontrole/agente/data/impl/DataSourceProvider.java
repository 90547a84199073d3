package br.com.miletix.ccw.centralcontrole.agente.data.impl;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

/**
 * Holds the settings for one pool. As a DisposableBean, Spring calls destroy on shutdown.
 */
public final class DataSourceProvider implements DisposableBean {

    private static final Logger LOG = LoggerFactory.getLogger(DataSourceProvider.class);

    private DataSourceAdapter dataSourceAdapter;
    private DataSourceConfig dataSourceConfig;
    private String urlConexao;
    private String userName;
    private String password;
    private String driver;

    /**
     * Construtor de uma instância usando parâmetros constantes.
     *
     * @param urlConexao
     *            a URL do banco de dados
     * @param userName
     *            o nome do usuário
     * @param password
     *            a senha do usuário do banco de dados criptografada em AES
     * @param driver
     *            a classe do driver JDBC
     */
    public DataSourceProvider(String urlConexao, String userName, String password, String driver) {
        this.urlConexao = urlConexao;
        this.userName = userName;
        this.password = password;
        this.driver = driver;
        this.dataSourceConfig = new DataSourceConfig();
        // Created after every field is assigned, because the adapter receives this provider.
        this.dataSourceAdapter = new DataSourceAdapter(this);
    }

    /**
     * Each call builds a new pool. HikariDataSource(config) starts it at once, so an unreachable
     * database or a failed password decryption fails here. It is rethrown as a RuntimeException
     * carrying only the message.
     */
    HikariDataSource createPool() {
        try {
            HikariConfig config = dataSourceConfig.config(urlConexao, userName, password, driver);
            HikariDataSource dataSource = new HikariDataSource(config);
            LOG.info("Pool de conexão criado");
            return dataSource;
        } catch (Exception e) {
            LOG.error("Erro ao criar pool de conexões: {}", e.getMessage());
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public void destroy() throws Exception {
        try {
            LOG.info("Encerrando Pools de conexoes");
            // Failures are logged, not rethrown, so shutdown carries on.
            dataSourceAdapter.getHikariDataSource().close();
            LOG.info("Pools de conexões encerrados");
        } catch (Exception ex) {
            LOG.warn("Erro ao fechar pool de conexoes com banco: {}", ex.getMessage());
        }
    }
}
