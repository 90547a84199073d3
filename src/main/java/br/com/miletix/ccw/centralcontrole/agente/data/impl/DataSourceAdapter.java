package br.com.miletix.ccw.centralcontrole.agente.data.impl;

import java.sql.Connection;
import java.sql.SQLException;

import com.zaxxer.hikari.HikariDataSource;

/**
 * The data source handed out by DataProvider. The pool is created by the provider on first use,
 * once, and connections and close go to it.
 */
public class DataSourceAdapter extends HikariDataSource {

    private final DataSourceProvider dataSourceProvider;
    private HikariDataSource hikariDataSource;

    public DataSourceAdapter(DataSourceProvider dataSourceProvider) {
        this.dataSourceProvider = dataSourceProvider;
    }

    public synchronized HikariDataSource getHikariDataSource() {
        if (hikariDataSource == null) {
            hikariDataSource = dataSourceProvider.createPool();
        }
        return hikariDataSource;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return getHikariDataSource().getConnection();
    }

    /**
     * Closes the pool, if one was created.
     */
    @Override
    public synchronized void close() {
        if (hikariDataSource != null) {
            hikariDataSource.close();
        }
    }
}
