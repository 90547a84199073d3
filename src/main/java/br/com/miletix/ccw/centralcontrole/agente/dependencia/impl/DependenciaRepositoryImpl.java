/*
 * JDBC access to PCVERSAOBD. One query lists the rows whose DTSINCRONIZACAO is still null. One
 * update stamps a row with the database clock, matched by ROTINA and OPCAO, so a stamped row drops
 * out of later listings.
 */
package br.com.miletix.ccw.centralcontrole.agente.dependencia.impl;

import br.com.miletix.ccw.centralcontrole.agente.dependencia.DependenciaRepository;
import br.com.miletix.ccw.centralcontrole.framework.rotina.DependenciaSincronizacao;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class DependenciaRepositoryImpl implements DependenciaRepository {

    private JdbcTemplate jdbcTemplate;
    private DependenciaMapper dependenciaMapper;

    /**
     * Each instance builds its own JdbcTemplate and mapper, bound to the data source passed in.
     */
    public DependenciaRepositoryImpl(final DataSource dataSource) {
        jdbcTemplate = new JdbcTemplate(dataSource);
        dependenciaMapper = new DependenciaMapper();
    }

    @Override
    public List<DependenciaSincronizacao> listar() {
        // ROTINA_SEM_EXT upper-cases the name and removes every occurrence of .PC, so rotina.pc
        // yields ROTINA.
        final String sql = "SELECT REPLACE(UPPER(V.ROTINA), '.PC', '') AS ROTINA_SEM_EXT,  "
                + "  V.ROTINA,  "
                + "  V.OPCAO,  "
                + "  V.VERSAO  "
                + "FROM PCVERSAOBD V  "
                + "WHERE DTSINCRONIZACAO IS NULL";
        return jdbcTemplate.query(sql, dependenciaMapper);
    }

    @Override
    public void atualizarSincronizacao(final DependenciaSincronizacao dependenciaSincronizacao) {
        // Arguments bind by position: rotina first, then opcao.
        final String sql = "UPDATE PCVERSAOBD SET DTSINCRONIZACAO = SYSDATE WHERE ROTINA = :ROTINA "
                + "AND OPCAO = :OPCAO";
        jdbcTemplate.update(sql, dependenciaSincronizacao.getRotina(), dependenciaSincronizacao.getOpcao());
    }
}
