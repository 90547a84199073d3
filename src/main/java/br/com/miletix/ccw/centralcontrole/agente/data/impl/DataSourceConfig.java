/*
 * Builds the HikariCP pool settings from a JDBC URL, user, AES-encrypted password and driver
 * class, decrypting the password before it is stored in the config.
 */
package br.com.miletix.ccw.centralcontrole.agente.data.impl;

import br.com.miletix.ccw.centralcontrole.agente.util.SecurityUtils;

import com.zaxxer.hikari.HikariConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configurações básicas pool de conexões.
 */
final class DataSourceConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataSourceConfig.class);

    public HikariConfig config(String url, String username, String password, String driver) throws Exception {
        LOGGER.info("Criando o pool de conexao URL: {}", url);
        HikariConfig config = new HikariConfig();
        config.setDriverClassName(driver);
        config.setJdbcUrl(url);
        config.setPoolName("ccw-pool-database");
        config.setUsername(username);
        // If decryption fails, the exception propagates to DataSourceProvider.createPool, which
        // logs it and rethrows it as a RuntimeException.
        config.setPassword(this.getDbPassword(password));
        config.setConnectionTimeout(10_000L);
        config.setMaximumPoolSize(30);
        config.setMinimumIdle(5);
        // The validation query reads the DUAL table, an Oracle form that matches the Oracle driver
        // supplied by ParametrosBD.
        config.setConnectionTestQuery("select 1 from dual");
        return config;
    }

    private String getDbPassword(String password) throws Exception {
        return SecurityUtils.decryptAES(password);
    }

}
