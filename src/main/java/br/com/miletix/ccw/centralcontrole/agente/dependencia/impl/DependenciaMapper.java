/*
 * Maps one row of the pending-dependency query into a DependenciaSincronizacao. It normalises the
 * version string so that its fourth dot-separated part has at least three digits.
 */
package br.com.miletix.ccw.centralcontrole.agente.dependencia.impl;

import br.com.miletix.ccw.centralcontrole.framework.rotina.DependenciaSincronizacao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

public class DependenciaMapper implements RowMapper<DependenciaSincronizacao> {
    private static final Logger LOG = LoggerFactory.getLogger(DependenciaMapper.class);
    @Override
    public DependenciaSincronizacao mapRow(ResultSet rs, int rowNum) throws SQLException {

        // Columns are looked up by label, and JDBC matches labels case-insensitively, so these
        // lowercase names find the uppercase aliases in the query.
        final String rotina = rs.getString("rotina");
        final String rotinaSemExt = rs.getString("rotina_sem_ext");
        final int opcao = rs.getInt("opcao");
        String versao = rs.getString("versao");
        try {
            String[] partesVersoes = versao.split("\\.");
            String versaoCorreta = partesVersoes[0] + "." + partesVersoes[1] + "." + partesVersoes[2] + "."
                    + String.format("%03d",Integer.parseInt(partesVersoes[3]));
            versao = versaoCorreta;
        } catch (Exception ex) {
            LOG.warn("Não foi possível corrigir o build para 3 digitos");
        }

        final DependenciaSincronizacao dependenciaSincronizacao = new DependenciaSincronizacao();

        dependenciaSincronizacao.setRotina(rotina);
        dependenciaSincronizacao.setRotinaSemExt(rotinaSemExt);
        dependenciaSincronizacao.setOpcao(opcao);
        dependenciaSincronizacao.setVersao(versao);

        return dependenciaSincronizacao;
    }
}
