/*
 * Maps one row of the fiscal count query to a DadosFiscais, reading the UF, QTDE, SITUACAO and
 * ESPECIE columns. The numeric situation and the kind text are converted through Situacao.get and
 * TipoDadosFiscais.get.
 */
package br.com.miletix.ccw.centralcontrole.agente.dadosfiscais.impl;

import br.com.miletix.ccw.centralcontrole.framework.dadosfiscais.DadosFiscais;
import br.com.miletix.ccw.centralcontrole.framework.dadosfiscais.Situacao;
import br.com.miletix.ccw.centralcontrole.framework.dadosfiscais.TipoDadosFiscais;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class DadosFiscaisMapper implements RowMapper<DadosFiscais> {

	@Override
	public DadosFiscais mapRow(ResultSet rs, int rowNum) throws SQLException {
		DadosFiscais retorno = new DadosFiscais();
		// Any failure in these reads or lookups is printed and swallowed, so the row still yields
		// an object with only the fields set before the failure.
		try {
			retorno.setUf(rs.getString("UF"));
			retorno.setQuantidade(rs.getInt("QTDE"));
			retorno.setSituacao(Situacao.get(rs.getInt("SITUACAO")));
			retorno.setTipoDadosFiscais(TipoDadosFiscais.get(rs.getString("ESPECIE")));
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return retorno;
	}

}
