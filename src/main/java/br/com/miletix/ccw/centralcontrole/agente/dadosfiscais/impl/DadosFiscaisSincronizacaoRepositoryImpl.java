/*
 * Counts the day's NF invoices, grouped by kind, UF and a condensed situation code, by running one
 * fixed SQL statement through a JdbcTemplate built over the given DataSource. Each result row
 * becomes a DadosFiscais through DadosFiscaisMapper.
 */
package br.com.miletix.ccw.centralcontrole.agente.dadosfiscais.impl;

import br.com.miletix.ccw.centralcontrole.agente.dadosfiscais.DadosFiscaisSincronizacaoRepository;
import br.com.miletix.ccw.centralcontrole.framework.dadosfiscais.DadosFiscais;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class DadosFiscaisSincronizacaoRepositoryImpl implements DadosFiscaisSincronizacaoRepository {

	/**
	 * Combines today's outgoing rows from PCNFSAID with today's incoming rows from PCNFENT that
	 * have GERANFDEVCLI or GERANFVENDA set to 'S', all limited to ESPECIE 'NF', AMBIENTENFE 'P'
	 * and SITUACAONFE above 0. The CASE maps 100 and 150 to 1, 101 to 2, 102 to 3, and 110, 301
	 * and 302 to 4, with any other value becoming 0. It is repeated in GROUP BY so each count
	 * matches the SITUACAO returned; e.g. codes 100, 150 and 100 for one UF give QTDE 3 under
	 * SITUACAO 1.
	 */
	private static final String SELECT_DADOS_FISCAIS_NFE = "select ESPECIE," + 
			"        UF," + 
			"        case" + 
			"          when SITUACAONFE in (100, 150) then" + 
			"           1" + 
			"           when SITUACAONFE = 101 then" + 
			"           2" + 
			"           when SITUACAONFE = 102 then" + 
			"           3" + 
			"           when SITUACAONFE in (110, 301, 302) then" + 
			"           4" + 
			"           else" + 
			"           0" + 
			"         end as SITUACAO," + 
			"        COUNT(1) as QTDE" + 
			"   from (select ESPECIE, UF, SITUACAONFE" + 
			"           from PCNFSAID" + 
			"          where DTSAIDA = TRUNC(sysdate)" + 
			"            and NUMNOTA BETWEEN 0 AND 999999999" + 
			"            and ESPECIE in ('NF')" + 
			"            and AMBIENTENFE = 'P'" + 
			"            and SITUACAONFE > 0" + 
			"         union all" + 
			"         select ESPECIE, UF, SITUACAONFE" + 
			"           from PCNFENT" + 
			"          where DTENT = TRUNC(sysdate)" + 
			"            and ESPECIE = 'NF'" + 
			"            and (GERANFDEVCLI = 'S' or GERANFVENDA = 'S')" + 
			"            and AMBIENTENFE = 'P'" + 
			"            and SITUACAONFE > 0)" + 
			"  group by ESPECIE," + 
			"           UF," + 
			"           case" + 
			"             when SITUACAONFE in (100, 150) then" + 
			"              1" + 
			"             when SITUACAONFE = 101 then" + 
			"              2" + 
			"             when SITUACAONFE = 102 then" + 
			"              3" + 
			"             when SITUACAONFE in (110, 301, 302) then" + 
			"              4" + 
			"             else" + 
			"              0" + 
			"           end";
	private JdbcTemplate jdbcTemplate;

	public DadosFiscaisSincronizacaoRepositoryImpl(DataSource dataSource) {
		super();
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	@Override
	public List<DadosFiscais> listaDadosFiscais() {
		String sql = SELECT_DADOS_FISCAIS_NFE;
		// A new mapper is passed on each call, and every returned row goes through it.
		return jdbcTemplate.query(sql, new DadosFiscaisMapper());
	}

}
