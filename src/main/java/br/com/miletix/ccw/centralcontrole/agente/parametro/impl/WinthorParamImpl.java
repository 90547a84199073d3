/*
 * Reads parameter values by branch code and name from the production database, falling back to a
 * per-name default when the branch lookup fails, and caches the client code. After injection it
 * compares the client code in the test database with production and stops use of the test base
 * when both are present and differ. It also checks whether the agent configuration for production
 * or test points at an existing ini file and a reachable database, and reads the fiscal-statistics
 * flag. The production template is built on first lookup and reused afterwards.
 */
package br.com.miletix.ccw.centralcontrole.agente.parametro.impl;

import br.com.miletix.ccw.centralcontrole.agente.data.DataProducao;
import br.com.miletix.ccw.centralcontrole.agente.data.DataProvider;
import br.com.miletix.ccw.centralcontrole.agente.data.DataTeste;
import br.com.miletix.ccw.centralcontrole.agente.data.Params;
import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.parametro.WinthorParam;
import br.com.miletix.ccw.centralcontrole.agente.util.AgenteConfReader;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.Tipobd;

import java.io.File;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public final class WinthorParamImpl implements WinthorParam {
	/**
	 * Branch code used by the single-argument lookups.
	 */
	private final String TODAS_FILIAIS = "99";
	
	private final String SQL_PARAM_FILIAL = 
			"select valor from pcparamfilial where codfilial = :filial and nome = :nome";
	
	private final String SQL_META_PARAM = 
			"select valordefault from pcmetaparamfilial where nome = :nome";
	
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	private static final Logger LOG = LoggerFactory.getLogger(WinthorParamImpl.class);
	
	private String codclipc = null;
	private String permiteEstatisticasFiscais = "N";
	
	/**
	 * Starts true and is only cleared by validarBaseTeste, so the test base stays usable unless a
	 * client-code mismatch is found.
	 */
	private boolean podeExecutarProcBaseTeste = true;
	
	@Autowired
	@DataProducao
	private ParametrosBD parambdProducao;
	
	@Autowired
	@DataTeste
	private ParametrosBD parambdTeste;
	
	/**
	 * Runs once after injection, so both ParametrosBD fields are set by then; if the test
	 * connection is not valid the flag stays true.
	 */
	@PostConstruct
	private void validarBaseTeste(){
		if(parambdTeste.isConexaoValida()){
			NamedParameterJdbcTemplate template = new NamedParameterJdbcTemplate(
					parambdTeste.getDataProvider().getDataSource());
			MapSqlParameterSource params = generateParams(TODAS_FILIAIS, Params.CODIGO_CLIENTE);
			
			String codcliPCTeste = template.queryForObject(SQL_PARAM_FILIAL,params, String.class);
			String codcliPCProd = getCodcliPC();
			
			// A blank code on either side leaves the flag as it is; e.g. test 123 against
			// production 456 clears it, while test 123 against an empty production code keeps it.
			if(!StringUtils.isEmpty(codcliPCTeste) && !StringUtils.isEmpty(codcliPCProd)){
				if (!codcliPCTeste.equals(codcliPCProd)){
					podeExecutarProcBaseTeste = false;
					LOG.warn("O código de cliente da base de teste difere da base de produção.");
					LOG.warn("A base de teste não será utilizada para instalação de rotinas");
				}
			}
		}
	}
	
	public boolean isExecuteProcedimentoBaseTeste(){
		return podeExecutarProcBaseTeste;
	}
	
	/**
	 * Built on the production DataSource on first use and reused by every later lookup.
	 */
	private NamedParameterJdbcTemplate getNamedTemplate(){
		if(namedParameterJdbcTemplate == null){
			DataSource dataSourceProd = parambdProducao.getDataProvider().getDataSource();
			namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSourceProd);
		}
		return namedParameterJdbcTemplate;
	}
	
	@Override
	public String getCodcliPC(){
		// A blank cached value is queried again on each call, so a missing client code costs a
		// query every time.
		if(StringUtils.isEmpty(codclipc)){
			codclipc = get(Params.CODIGO_CLIENTE);
		}
		return codclipc;
	}
	
	@Override
	public String get(String nome){
		return get(TODAS_FILIAIS, nome);
	}	
	
	@Override
	public String get(String filial, String nome){
		MapSqlParameterSource map = generateParams(filial, nome);
		
		try {
			
			// queryForObject throws when no row or more than one row matches; that, like any other
			// DataAccessException including connection errors, falls through to the default for
			// the name.
			return getNamedTemplate().queryForObject(SQL_PARAM_FILIAL, map, String.class);
			
		} catch (DataAccessException ex) {

			return queryValorPadrao(map);
		}
	}
	
	/**
	 * Returns null when the default lookup also fails or does not find exactly one row; the branch
	 * value in the map is ignored by this query.
	 */
	private String queryValorPadrao(MapSqlParameterSource map){
		try {
			
			return getNamedTemplate().queryForObject(SQL_META_PARAM, map, String.class);
			
		} catch (DataAccessException ex) {}

		return null;
	}
	
	private MapSqlParameterSource generateParams(String filial, String nome){
		// A null or blank name is rejected by Validate before any query; the name is upper-cased
		// so lookups do not depend on the caller's case.
		Validate.notBlank(nome, "Parâmetro inválido");
		MapSqlParameterSource map = new MapSqlParameterSource();
		map.addValue("nome", StringUtils.upperCase(nome));
		return map.addValue("filial", filial);
	}
	
	/**
	 * Retorna true se existir o arquivo winthor.ini, se estiver preenchido o dir do winthor
	 * no conf.ini do agente, se a propriedade loja e username estiverem sido preenchidos e
	 * se for possível conectar ao banco informado no conf.ini.
	 * @param tipobd tipo de banco, produção ou teste
	 * @return true se a configuração do banco de dados for válida
	 */
	public boolean isConfiguracaoBancoDados(Tipobd tipobd) {
		// Any exception in this block, such as a missing property or a failed connection, reaches
		// the catch: production rethrows it as RuntimeException with the built message, test only
		// logs it and returns false.
		boolean retorno = false;
		try {
			AgenteConfReader agenteConfReader = new AgenteConfReader();
			String dirWinthor = agenteConfReader.getProperties().getProperty(tipobd.getPrefix()+".dirwinthor");
			if (!dirWinthor.equals("")) {
				// Directory and file name are joined with a backslash separator whatever the
				// platform.
				String arquivoWinthorIni = String.format("%s\\%s", dirWinthor,"winthor.ini");
				File f = new File(arquivoWinthorIni);
				if (f.exists()) {
					ParametrosBD parametrosBD = new ParametrosBD(tipobd, agenteConfReader.getProperties());
					if (!parametrosBD.getUsername().equals("") && !parametrosBD.getLoja().equals("")) {
						DataProvider provider = parametrosBD.getDataProvider();
						JdbcTemplate template = new JdbcTemplate(provider.getDataSource());
						// A trivial query against dual proves the connection works; true is set
						// only after it returns.
						template.queryForObject("select 1 from dual", Integer.class);
						retorno = true;
					}
				}
			}
		}	
		catch (Exception e) {
			String msgErro = String.format("%s \nMensagem original:%s\nBanco: %s"
				, "Erro ao conectar no banco de dados, verifique o dados de conexão."
				, e.getMessage()
			    , tipobd.equals(Tipobd.P)?"Produção":"Teste");

			if (tipobd.equals(Tipobd.P)) {
				throw new RuntimeException(msgErro);	
			}
			LOG.error(msgErro);
		}
		return retorno;
	}

	@Override
	public Boolean isPermitidoEstatisticasFiscais() {
		try {
			permiteEstatisticasFiscais = get(Params.PERMITE_ESTATISTICAS_FISCAIS);
			if(permiteEstatisticasFiscais == null){
				permiteEstatisticasFiscais = "N";
			}
		} catch (Exception e) {
			permiteEstatisticasFiscais = "N";
		}
		// Only S, in either case, yields true; a null value, any other value or an exception
		// during the lookup yields false.
		return permiteEstatisticasFiscais.equalsIgnoreCase("S");
	}
}
