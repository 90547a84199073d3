/*
 * Maps a PCROTINA row to a RotinaSincronizacao and needs the columns CODIGO, VERSAOCOMPLETA, ACAO,
 * ROTINA, NOMEROTINA, QUANTIDADEUTILIZADA and CODMODULO. A result set missing any of them makes
 * mapRow throw SQLException.
 */
package br.com.miletix.ccw.centralcontrole.agente.rotina.impl;

import br.com.miletix.ccw.centralcontrole.framework.rotina.RotinaSincronizacao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class RotinaMapper implements RowMapper<RotinaSincronizacao> {

	@Override
	public RotinaSincronizacao mapRow(ResultSet rs, int rowNum) throws SQLException {
		
		int codigo = rs.getInt("codigo");
		String versaoCompleta = rs.getString("versaoCompleta");
		boolean isEspecifica = false;
		
		// A routine counts as specific only when its action is set and is not PCINFTAB.EXE,
		// compared without case: "pcinftab.exe" gives false, a null action gives false, and any
		// other value gives true.
		if (rs.getString("acao") != null) {
			isEspecifica = !rs.getString("acao").toUpperCase().equals("PCINFTAB.EXE");
		}
		
		String rotina = rs.getString("rotina");
		String nomerotina = rs.getString("nomerotina");
		int quantidadeUtilizada = rs.getInt("quantidadeutilizada");
		int modulo = rs.getInt("codmodulo");
		
		RotinaSincronizacao rotinaSincronizacao =  new RotinaSincronizacao();
		rotinaSincronizacao.setCodigo(codigo);
		rotinaSincronizacao.setVersao(versaoCompleta);
		rotinaSincronizacao.setModulo(modulo);
		rotinaSincronizacao.setEspecifica(isEspecifica);
		rotinaSincronizacao.setRotina(rotina);
		rotinaSincronizacao.setDescricao(nomerotina);
		rotinaSincronizacao.setQuantidadeUtilizada(quantidadeUtilizada);
		
		return rotinaSincronizacao;
	}

}
