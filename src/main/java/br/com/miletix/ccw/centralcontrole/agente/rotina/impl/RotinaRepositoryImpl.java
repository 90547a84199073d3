/*
 * Reads and updates routine rows in PCROTINA, joined with the PCLOGROTINA usage log, through
 * Spring JDBC templates built over one DataSource. Query rows go through RotinaMapper or
 * QuantidadeAcessoMapper. The two log-joined lists return only routines whose DATASINCRONIZACAO is
 * null, so stamping a routine with atualizarDataSincronizacao drops it from later results. Code 0
 * is set apart: those lists exclude it, and isSincronizarMenu checks whether it has been
 * synchronized, a state atualizarDataSincronizacaoMenu can create.
 */
package br.com.miletix.ccw.centralcontrole.agente.rotina.impl;

import br.com.miletix.ccw.centralcontrole.agente.rotina.RotinaRepository;
import br.com.miletix.ccw.centralcontrole.framework.rotina.RotinaSincronizacao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class RotinaRepositoryImpl implements RotinaRepository {

	private JdbcTemplate jdbcTemplate;
	private NamedParameterJdbcTemplate namedJdbcTemplate;
	private RotinaMapper rotinaMapper;
	private QuantidadeAcessoMapper quantidadeacessoMapper;
	/**
	 * Holds the same select, join and filters that listarNaoAcessadas and listarUltimasAcessadas
	 * spell out inline, but without their date condition and GROUP BY.
	 */
	public static final String SELECT_BASE_LOGROTINA = "SELECT DISTINCT COUNT(*) QUANTIDADEUTILIZADA, "
			+ "                PCROTINA.CODIGO, " + "                PCROTINA.NOMEROTINA, "
			+ "                PCROTINA.CODMODULO, " + "                PCROTINA.CODSUBMODULO, "
			+ "                PCROTINA.VERSAOCOMPLETA, " + "                PCROTINA.VERSAOEXEATUAL, "
			+ "                REPLACE(REGEXP_REPLACE( PCROTINA.ACAO, '\\s'), CHR(0)) AS ACAO, "
			+ "                NVL(REPLACE(REGEXP_REPLACE( PCROTINA.ACAO, '\\s'), CHR(0)), NVL(PCROTINA.ROTINA, 'PCSIS' || PCROTINA.CODIGO)) AS ROTINA "
			+ "  FROM PCROTINA  " + "  LEFT OUTER JOIN PCLOGROTINA    "
			+ "    ON PCROTINA.CODIGO = PCLOGROTINA.CODROTINA " + " WHERE PCROTINA.DATASINCRONIZACAO IS NULL   "
			+ "   AND PCROTINA.CODIGO > 0   " + "   AND ROWNUM <= 100";

	public RotinaRepositoryImpl(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
		namedJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
		rotinaMapper = new RotinaMapper();
		quantidadeacessoMapper = new QuantidadeAcessoMapper();
	}

	@Override
	public List<RotinaSincronizacao> listar() {
		final String sql = "SELECT CODIGO, " + "    NOMEROTINA, " + "    CODMODULO, " + "    CODSUBMODULO, "
				+ "    VERSAOCOMPLETA, " + "    VERSAOEXEATUAL, " + "    ROTINA, " + "    ACAO " + "  FROM PCROTINA"
				+ " ORDER BY CODIGO";
		return jdbcTemplate.query(sql, rotinaMapper);
	}

	@Override
	public List<RotinaSincronizacao> listarNaoAcessadas() {
		// ACAO is cleaned by removing all whitespace and NUL characters. ROTINA falls back from
		// the cleaned action to PCROTINA.ROTINA and then to 'PCSIS' plus the code, so code 42 with
		// both null gives PCSIS42. ROWNUM <= 100 limits joined rows before grouping, so fewer than
		// 100 routines can come back.
		final String sql = "SELECT DISTINCT COUNT(*) QUANTIDADEUTILIZADA, " + "                PCROTINA.CODIGO, "
				+ "                PCROTINA.NOMEROTINA, " + "                PCROTINA.CODMODULO, "
				+ "                PCROTINA.CODSUBMODULO, " + "                PCROTINA.VERSAOCOMPLETA, "
				+ "                PCROTINA.VERSAOEXEATUAL, "
				+ "                REPLACE(REGEXP_REPLACE( PCROTINA.ACAO, '\\s'), CHR(0)) AS ACAO, "
				+ "                NVL(REPLACE(REGEXP_REPLACE( PCROTINA.ACAO, '\\s'), CHR(0)), NVL(PCROTINA.ROTINA, 'PCSIS' || PCROTINA.CODIGO)) AS ROTINA "
				+ "  FROM PCROTINA  " + "  LEFT OUTER JOIN PCLOGROTINA    "
				+ "    ON PCROTINA.CODIGO = PCLOGROTINA.CODROTINA " + " WHERE PCROTINA.DATASINCRONIZACAO IS NULL   "
				+ "   AND PCROTINA.CODIGO > 0   " + "   AND ROWNUM <= 100   "
				+ "   AND (PCLOGROTINA.DATAFINAL is NULL     " + "   OR  PCLOGROTINA.DATAFINAL < trunc(SYSDATE) - 90) "
				+ "   GROUP BY PCROTINA.CODIGO," + "            PCROTINA.NOMEROTINA," + "            PCROTINA.CODMODULO,"
				+ "            PCROTINA.CODSUBMODULO," + "            PCROTINA.VERSAOCOMPLETA,"
				+ "            PCROTINA.VERSAOEXEATUAL," + "            PCROTINA.ACAO,"
				+ "            PCROTINA.ROTINA ";
		
		// The date filter works per log row. A routine with no log rows keeps the outer join's
		// null row and gets a count of 1. A routine with both old and recent entries still
		// appears, counting only the entries that ended before midnight 90 days ago or have no end
		// date.
		return jdbcTemplate.query(sql, rotinaMapper);
	}
	
	@Override
	public List<RotinaSincronizacao> listarUltimasAcessadas() {
		
		// Here BETWEEN drops the outer join's null rows, so only routines with a log entry ending
		// between midnight 90 days ago and now come back, and QUANTIDADEUTILIZADA counts those
		// entries. The ACAO and ROTINA cleaning and the 100-row cap before grouping work as in
		// listarNaoAcessadas.
		final String sql = "SELECT DISTINCT COUNT(*) QUANTIDADEUTILIZADA, "+
		          "                PCROTINA.CODIGO, "+
		          "                PCROTINA.NOMEROTINA, "+
		          "                PCROTINA.CODMODULO, "+
		          "                PCROTINA.CODSUBMODULO, "+
		          "                PCROTINA.VERSAOCOMPLETA, "+
		          "                PCROTINA.VERSAOEXEATUAL, "+
		          "                REPLACE(REGEXP_REPLACE( PCROTINA.ACAO, '\\s'), CHR(0)) AS ACAO, "+
		          "                NVL(REPLACE(REGEXP_REPLACE( PCROTINA.ACAO, '\\s'), CHR(0)), NVL(PCROTINA.ROTINA, 'PCSIS' || PCROTINA.CODIGO)) AS ROTINA "+
		          "  FROM PCROTINA  "+
		          "  LEFT OUTER JOIN PCLOGROTINA    "+
		          "    ON PCROTINA.CODIGO = PCLOGROTINA.CODROTINA "+
		          " WHERE PCROTINA.DATASINCRONIZACAO IS NULL   "+
		          "   AND PCROTINA.CODIGO > 0   "+
		          "   AND ROWNUM <= 100   "+
		          "   AND PCLOGROTINA.DATAFINAL between trunc(SYSDATE) - 90 and sysdate   "+
		          "   GROUP BY PCROTINA.CODIGO,"+
		          "            PCROTINA.NOMEROTINA,"+
		          "            PCROTINA.CODMODULO,"+
		          "            PCROTINA.CODSUBMODULO,"+
		          "            PCROTINA.VERSAOCOMPLETA,"+
		          "            PCROTINA.VERSAOEXEATUAL,"+
		          "            PCROTINA.ACAO,"+
		          "            PCROTINA.ROTINA";
		return jdbcTemplate.query(sql, rotinaMapper);
	}
	
	@Override
	public List<RotinaSincronizacao> listarNumeroAcesso() {
		// Counts log entries per routine code that ended between midnight 30 days ago and now,
		// reading PCLOGROTINA alone. Codes are not checked against PCROTINA, and there is no row
		// cap or sync filter.
		final String sql = "SELECT COUNT(PCLOGROTINA.CODROTINA) as QUANTIDADEUTILIZADA, PCLOGROTINA.CODROTINA FROM PCLOGROTINA WHERE PCLOGROTINA.DATAFINAL between trunc(SYSDATE) - 30 and sysdate GROUP BY  PCLOGROTINA.CODROTINA";		
		return jdbcTemplate.query(sql, quantidadeacessoMapper);
	}

		
	@Override
	public int atualizarDataSincronizacao(RotinaSincronizacao rotinaSincronizacao) {
		// Only these two columns change, and the sync date comes from the database clock, not from
		// the caller.
		final String sql = "UPDATE PCROTINA" + " SET " + "   DATASINCRONIZACAO = sysdate  " + "  ,VERSAOCOMPLETA = :VERSAOCOMPLETA"
				+ "  WHERE CODIGO = :CODIGO ";
		// Values bind by position, so the arguments must follow the placeholder order: version,
		// then code. The result is 0 when no routine has that code.
		return jdbcTemplate.update(sql, rotinaSincronizacao.getVersao(), rotinaSincronizacao.getCodigo());

	}

	@Override
	public int atualizarDataSincronizacaoMenu(RotinaSincronizacao rotinaSincronizacao) {
		// Upserts the row keyed by the given code. An existing row gets only a new sync date and
		// VERSAOCOMPLETA. A missing one is inserted as 'Menu' with submodule 0, NUMSEQ 0,
		// EXIBIRMENU 'N' and both version columns set. Called with code 0, this leaves a row that
		// makes isSincronizarMenu return false.
		final String sql = "MERGE INTO PCROTINA R "
				+ "USING (SELECT :CODIGO AS CODIGO, " 
				+ "              'Menu' AS NOMEROTINA, "
				+ "              :CODMODULO AS CODMODULO, "
				+ "              0 AS CODSUBMODULO, "
				+ "              0 AS NUMSEQ, "
				+ "              'N' AS EXIBIRMENU, "
				+ "              :VERSAOCOMPLETA AS VERSAOCOMPLETA, "
				+ "              :VERSAOEXEATUAL AS VERSAOEXEATUAL, "
				+ "              SYSDATE AS DATASINCRONIZACAO "
				+ "         FROM DUAL) D "
				+ "ON (D.CODIGO = R.CODIGO) "
				+ "WHEN MATCHED THEN "
				+ "  UPDATE SET DATASINCRONIZACAO = D.DATASINCRONIZACAO, "
				+ "         VERSAOCOMPLETA    = D.VERSAOCOMPLETA "
				+ "   WHERE R.CODIGO = D.CODIGO "
				+ "WHEN NOT MATCHED THEN "
				+ "  INSERT (CODIGO, " 
				+ "          NOMEROTINA, "
				+ "          CODMODULO, "
				+ "          CODSUBMODULO, "
				+ "          NUMSEQ, "
				+ "          EXIBIRMENU, "
				+ "          VERSAOCOMPLETA, "
				+ "          VERSAOEXEATUAL, "
				+ "          DATASINCRONIZACAO) "
				+ "  VALUES (D.CODIGO, "
				+ "          D.NOMEROTINA, "
				+ "          D.CODMODULO, "
				+ "          D.CODSUBMODULO, "
				+ "          D.NUMSEQ, "
				+ "          D.EXIBIRMENU, "
				+ "          D.VERSAOCOMPLETA, "
				+ "          D.VERSAOEXEATUAL, "
				+ "          D.DATASINCRONIZACAO)";
		
		// The keys must match the :name placeholders exactly. VERSAOEXEATUAL gets the same version
		// as VERSAOCOMPLETA and is used only by the insert branch.
		Map<String, Object> params = new HashMap<>();
		params.put("CODIGO", rotinaSincronizacao.getCodigo());
		params.put("CODMODULO", rotinaSincronizacao.getModulo());
		params.put("VERSAOCOMPLETA", rotinaSincronizacao.getVersao());
		params.put("VERSAOEXEATUAL", rotinaSincronizacao.getVersao());			
		
		return namedJdbcTemplate.update(sql, params);
	}

	@Override
	public boolean isSincronizarMenu() {
		// Returns true while no code-0 routine has a sync date, whether that row is missing or its
		// date is null. COUNT(*) yields a single row, and an empty result is treated the same as a
		// count of zero.
		final String sql = "SELECT  COUNT(*) FROM PCROTINA   " 
						+ "   WHERE PCROTINA.DATASINCRONIZACAO IS NOT NULL "
						+ "     AND PCROTINA.CODIGO = 0"; 
		try {
			return jdbcTemplate.queryForObject(sql, Integer.class) == 0;
		} catch(EmptyResultDataAccessException e) {
			return true;
		}
	}

}
