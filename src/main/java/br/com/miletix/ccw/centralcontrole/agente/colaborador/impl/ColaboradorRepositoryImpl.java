/*
 * Derives a numeric database identifier with an Oracle dictionary query, using the data source and
 * username held by ParametrosBD. The constructor builds its own JdbcTemplate, so each instance
 * stays bound to the parameters it was created with.
 */
package br.com.miletix.ccw.centralcontrole.agente.colaborador.impl;

import br.com.miletix.ccw.centralcontrole.agente.colaborador.ColaboradorRepository;
import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class ColaboradorRepositoryImpl implements ColaboradorRepository {

	private static final Logger LOG = LoggerFactory.getLogger(ColaboradorRepositoryImpl.class); 
			
    private JdbcTemplate jdbcTemplate;
	private ParametrosBD parambd;
	
	/**
	 * Adds the database DBID to the matching user's USER_ID and triples the sum, e.g. DBID 1000
	 * and USER_ID 5 give (1000 + 5) * 3 = 3015; the username is matched in upper case.
	 */
	private static String SELECT_IDENTIFICADOR = "SELECT ((BASE.DBID + USUARIO.USER_ID) * 3) IDENTIFICADOR " + 
			"	FROM V$DATABASE BASE, " + 
			"			(SELECT USERNAME, USER_ID FROM ALL_USERS) USUARIO " + 
			"	WHERE UPPER(USUARIO.USERNAME) = ?";
	
	public ColaboradorRepositoryImpl(ParametrosBD parambd) {
		this.jdbcTemplate = new JdbcTemplate(parambd.getDataProvider().getDataSource());
		this.parambd = parambd;
	}
	
	@Override
	public long obterIdentificadorBanco() {
		// Stays 0 when no row matches the username, so callers get 0 instead of an exception.
		long identificadorBD = 0;
		try {
			identificadorBD = jdbcTemplate.queryForObject(SELECT_IDENTIFICADOR, Long.class, parambd.getUsername().toUpperCase());
		} catch(EmptyResultDataAccessException e) {
			LOG.error("Não foi possível recurar o identificado do banco para o usuário do banco {}", parambd.getUsername().toUpperCase());
		}
		return identificadorBD;
	}

}
