/*
 * JDBC access to PCLOGALTEXE. A capped query fetches rows that carry the CCW note and have no
 * DATASINCRONIZACAO. An update stamps one of them with the database clock, so each listing returns
 * only rows not yet stamped.
 */
package br.com.miletix.ccw.centralcontrole.agente.logaltexe.impl;

import br.com.miletix.ccw.centralcontrole.agente.data.utils.CentralControleDbUtils;
import br.com.miletix.ccw.centralcontrole.agente.logaltexe.LogAltExeRepository;
import br.com.miletix.ccw.centralcontrole.framework.logaltexe.LogAltExeSincronizacao;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class LogAltExeRepositoryImpl implements LogAltExeRepository {
    private JdbcTemplate jdbcTemplate;
    private LogAltExeMapper logAltExeMapper;

    /**
     * ROWNUM <= 50 caps each call at 50 rows, and the other filters apply before the cap. A larger
     * backlog is drained over repeated calls, as stamped rows stop matching.
     */
    private String CONSULTA_LOGALTEXE = "SELECT * " +
    " FROM PCLOGALTEXE " +
    "  WHERE ROWNUM <= 50 " +
    "    AND OBS = 'ATUALIZADO PELO CCW' " +
    "   AND DATASINCRONIZACAO IS NULL";

    public LogAltExeRepositoryImpl (final DataSource dataSource) {
        jdbcTemplate = new JdbcTemplate(dataSource);
        logAltExeMapper = new LogAltExeMapper();
    }
    @Override
    public List<LogAltExeSincronizacao> listarSincrinizacao() {
        return jdbcTemplate.query(CONSULTA_LOGALTEXE, logAltExeMapper);
    }

    @Override
    public void atualizarSincronizacao(LogAltExeSincronizacao logAltExeSincronizacao) {
        // The row is matched by routine code, day and time parts. TRUNC drops any time from the
        // bound date, and the arguments bind by position in this same order.
        String sql = "UPDATE PCLOGALTEXE SET DATASINCRONIZACAO = SYSDATE " +
        " WHERE CODROTINA = :CODROTINA" +
        "   AND DATA = TRUNC(:DATA)" +
        "   AND HORA = :HORA" +
        "   AND MINUTO = :MINUTO" +
        "   AND SEGUNDOS = :SEGUNDOS";
        jdbcTemplate.update(sql, logAltExeSincronizacao.getCodRotina(), CentralControleDbUtils.toWinthorDate(logAltExeSincronizacao.getData()),
        logAltExeSincronizacao.getHora(), logAltExeSincronizacao.getMinuto(), logAltExeSincronizacao.getSegundos());       
    }

}
