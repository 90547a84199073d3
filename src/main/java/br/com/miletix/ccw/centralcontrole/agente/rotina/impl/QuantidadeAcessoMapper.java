/*
 * Maps each row of the per-routine access count query (CODROTINA, QUANTIDADEUTILIZADA) to a
 * RotinaSincronizacao that carries only the code and the count, leaving other fields at their
 * defaults. JDBC reads a NULL in either column as 0.
 */
package br.com.miletix.ccw.centralcontrole.agente.rotina.impl;

import br.com.miletix.ccw.centralcontrole.framework.rotina.RotinaSincronizacao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class QuantidadeAcessoMapper implements RowMapper<RotinaSincronizacao> {

	@Override
	public RotinaSincronizacao mapRow(ResultSet rs, int rowNum) throws SQLException {

		int codigo = rs.getInt("codrotina");
		int quantidadeUtilizada = rs.getInt("quantidadeutilizada");
		
		RotinaSincronizacao rotinaSincronizacao =  new RotinaSincronizacao();
		rotinaSincronizacao.setCodigo(codigo);
		rotinaSincronizacao.setQuantidadeUtilizada(quantidadeUtilizada);
		
		return rotinaSincronizacao;
	}

}
