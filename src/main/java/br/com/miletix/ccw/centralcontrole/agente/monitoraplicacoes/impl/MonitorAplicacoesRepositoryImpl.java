/*
 * Keeps a per-host row in an Oracle monitor table up to date through a JdbcTemplate built from the
 * supplied DataSource. Each call first creates the table and its unique index if the dictionary
 * views show they are missing for the connected user, then merges one row for the fixed name and
 * the session's host. The create steps must come before the merge, which needs the table to exist.
 */
package br.com.miletix.ccw.centralcontrole.agente.monitoraplicacoes.impl;

import br.com.miletix.ccw.centralcontrole.agente.monitoraplicacoes.MonitorAplicacoesRepository;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

public class MonitorAplicacoesRepositoryImpl implements MonitorAplicacoesRepository {

	private JdbcTemplate jdbcTemplate;
	private static final Logger LOG = LoggerFactory.getLogger(MonitorAplicacoesRepositoryImpl.class);

	/**
	 * Each instance wraps one DataSource; the JdbcTemplate opens no connection until a statement
	 * runs.
	 */
	public MonitorAplicacoesRepositoryImpl(DataSource ds) {
		jdbcTemplate = new JdbcTemplate(ds);
	}

	@Override
	public void atualizarSincronizacao() {
		String sql = "SELECT COUNT(*) FROM all_tables WHERE table_name = 'PCMONITORAPLICACOES' AND owner = USER";
		// Filtering all_tables by owner = USER checks only the connected schema, so a same-named
		// table owned by another schema does not prevent creation here.
		Integer count = jdbcTemplate.queryForObject(sql, Integer.class);

		// A null count is handled like an existing table and skips creation.
		if (count != null && count == 0) {
			sql = "CREATE TABLE PCMONITORAPLICACOES \r\n" + "(\r\n" + "  ID RAW(16) DEFAULT SYS_GUID() NOT NULL \r\n"
					+ "  , NOME VARCHAR2(150) NOT NULL \r\n" + "  , EQUIPAMENTO VARCHAR2(100) NOT NULL \r\n"
					+ "  , VERSAO VARCHAR2(20) \r\n" + "  , DTCONTROLE DATE DEFAULT SYSDATE NOT NULL \r\n"
					+ "  , DTSINCRONIZACAO DATE \r\n" + "  , INFO CLOB \r\n"
					+ "  , CONSTRAINT PCMONITORAPLICACOES_PK PRIMARY KEY \r\n" +
					"  ( ID ) ENABLE \r\n" + " )";

			jdbcTemplate.execute(sql);
			LOG.info("Tabela PCMONITORAPLICACOES criada com sucesso.");
		} else {
			LOG.info("Tabela PCMONITORAPLICACOES já existe.");
		}

		sql = "SELECT COUNT(*) FROM ALL_INDEXES WHERE index_name = 'PCMONITORAPLICACOES_IDX01' AND owner = USER";
		count = jdbcTemplate.queryForObject(sql, Integer.class);

		// The unique index on NOME and EQUIPAMENTO keeps at most one row per name and host; it is
		// checked separately, so a table that already exists without it still gets it.
		if (count != null && count == 0) {
			sql = "CREATE UNIQUE INDEX PCMONITORAPLICACOES_IDX01 ON PCMONITORAPLICACOES (NOME, EQUIPAMENTO)";
			jdbcTemplate.execute(sql);
			LOG.info("Indice PCMONITORAPLICACOES_IDX01 criado com sucesso.");
		} else {
			LOG.info("Indice PCMONITORAPLICACOES_IDX01 já existe.");
		}

		// Keyed on the fixed name and the session host from SYS_CONTEXT, so repeated calls from
		// one host hit the same row: a match sets VERSAO, stamps DTCONTROLE with SYSDATE and
		// clears DTSINCRONIZACAO, while no match inserts a new row with a fresh SYS_GUID id and
		// DTSINCRONIZACAO null.
		String sqlMerge = 
	        "MERGE INTO PCMONITORAPLICACOES dest\r\n" + 
	        " USING (\r\n" + 
	        " SELECT\r\n" + 
	        " 'CCW' AS NOME,\r\n" + 
	        " SYS_CONTEXT('USERENV', 'HOST') AS EQUIPAMENTO,\r\n" + 
	        " '0.0.0' AS VERSAO,\r\n" + 
	        " SYSDATE AS DTSINCRONIZACAO\r\n" + 
	        " FROM dual\r\n" + 
	        " ) src\r\n" + 
	        " ON (\r\n" + 
	        " dest.NOME = src.NOME\r\n" + 
	        " AND dest.EQUIPAMENTO = src.EQUIPAMENTO\r\n" + 
	        " )\r\n" + 
	        " WHEN MATCHED THEN\r\n" + 
	        " UPDATE SET\r\n" + 
	        " dest.VERSAO = src.VERSAO,\r\n" + 
	        " dest.DTCONTROLE = SYSDATE,\r\n" + 
	        " dest.DTSINCRONIZACAO = null\r\n" + 
	        " WHEN NOT MATCHED THEN\r\n" + 
	        " INSERT (\r\n" + 
	        " ID,\r\n" + 
	        " NOME,\r\n" + 
	        " EQUIPAMENTO,\r\n" + 
	        " VERSAO,\r\n" + 
	        " DTCONTROLE,\r\n" + 
	        " DTSINCRONIZACAO\r\n" + 
	        " )\r\n" + 
	        " VALUES (\r\n" + 
	        " SYS_GUID(),\r\n" + 
	        " src.NOME,\r\n" + 
	        " src.EQUIPAMENTO,\r\n" + 
	        " src.VERSAO,\r\n" + 
	        " SYSDATE,\r\n" + 
	        " null\r\n" + 
	        " )";
		
		jdbcTemplate.execute(sqlMerge);
	}
}
