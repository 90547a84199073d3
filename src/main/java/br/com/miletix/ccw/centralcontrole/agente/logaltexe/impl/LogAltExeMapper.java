/*
 * Maps one PCLOGALTEXE row into a LogAltExeSincronizacao, copying the routine code, date, time
 * parts, executable name, previous and current versions, and note.
 */
package br.com.miletix.ccw.centralcontrole.agente.logaltexe.impl;

import br.com.miletix.ccw.centralcontrole.agente.data.utils.CentralControleDbUtils;
import br.com.miletix.ccw.centralcontrole.framework.logaltexe.LogAltExeSincronizacao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;

import org.springframework.jdbc.core.RowMapper;

public class LogAltExeMapper implements RowMapper<LogAltExeSincronizacao> {

    @Override
    public LogAltExeSincronizacao mapRow(ResultSet rs, int rowNum) throws SQLException {
        LogAltExeSincronizacao logAltExe = new LogAltExeSincronizacao();

        int codRotina = rs.getInt("codRotina");
        // The date goes through CentralControleDbUtils.fromWinthorDate. The time of day is held
        // separately in the hora, minuto and segundos columns. Together with codRotina, these form
        // the key that the repository's update matches on.
        LocalDateTime data = CentralControleDbUtils.fromWinthorDate(rs.getTimestamp("data"));
        // getInt returns 0 for SQL NULL, so a missing time part reads as zero.
        int hora = rs.getInt("hora");
        int minuto = rs.getInt("minuto");
        int segundos = rs.getInt("segundos");
        String nomeexe = rs.getString("nomeexe");
        String versaoExeAnterior = rs.getString("versaoExeAnt");
        String versaoExeAtual = rs.getString("versaoExeAtual");
        String obs = rs.getString("obs");

        logAltExe.setCodRotina(codRotina);
        logAltExe.setData(data);
        logAltExe.setHora(hora);
        logAltExe.setMinuto(minuto);
        logAltExe.setSegundos(segundos);
        logAltExe.setNome(nomeexe);
        logAltExe.setVersaoAnterior(versaoExeAnterior);
        logAltExe.setVersaoAtual(versaoExeAtual);
        logAltExe.setObs(obs);

        return logAltExe;
    }
}
