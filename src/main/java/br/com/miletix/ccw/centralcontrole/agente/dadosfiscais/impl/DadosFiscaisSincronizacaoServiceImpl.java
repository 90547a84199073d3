/*
 * Gathers the day's fiscal counts from the database described by the given ParametrosBD and packs
 * them into a SINCRONIZAR_DADOS_FISCAIS task message. Work happens only when parameters are
 * present and WinthorParam allows fiscal statistics. Before packing, each row is stamped with the
 * client code and the database type. The method returns null when either check fails or the query
 * finds no rows.
 */
package br.com.miletix.ccw.centralcontrole.agente.dadosfiscais.impl;

import br.com.miletix.ccw.centralcontrole.agente.dadosfiscais.DadosFiscaisSincronizacaoRepository;
import br.com.miletix.ccw.centralcontrole.agente.dadosfiscais.DadosFiscaisSincronizacaoService;
import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.parametro.WinthorParam;
import br.com.miletix.ccw.centralcontrole.agente.parametro.impl.WinthorParamImpl;
import br.com.miletix.ccw.centralcontrole.framework.dadosfiscais.DadosFiscais;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TipoTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DadosFiscaisSincronizacaoServiceImpl implements DadosFiscaisSincronizacaoService {
	
	@Autowired
	private WinthorParamImpl winthorParamImpl;
	
	private DadosFiscaisSincronizacaoRepository repository;
	
	private WinthorParam winthorParam;
	
	
	@Autowired
	public DadosFiscaisSincronizacaoServiceImpl(WinthorParam winthorParam) {
		this.winthorParam = winthorParam;
	}
	
	private TaskMessage enviarParaServidor(String codCliPC, List<DadosFiscais> listaDadosFiscais) {
		TaskMessage taskMessage = new TaskMessage();
		taskMessage.setCodCliPc(Integer.valueOf(codCliPC));
		taskMessage.setTask(TipoTask.SINCRONIZAR_DADOS_FISCAIS);
		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("DadosFiscais", listaDadosFiscais);
		taskMessage.setParametros(parametros);
		
		return taskMessage;
	}


	@Override
	public TaskMessage sincronizar(ParametrosBD parambd) {
		// Resolving the data source behind this null test keeps a null parambd from raising a
		// NullPointerException here.
		DataSource ds = parambd != null ? parambd.getDataProvider().getDataSource() : null;
		TaskMessage message = null;
		boolean isPermitidoEstatisticasFiscais = winthorParam.isPermitidoEstatisticasFiscais();
		if (parambd != null && isPermitidoEstatisticasFiscais){
			// The repository field is replaced on every call, so it always points at the data
			// source of the latest parambd.
			repository = new DadosFiscaisSincronizacaoRepositoryImpl(ds);
			List<DadosFiscais> listaDadosFiscais = repository.listaDadosFiscais();
			String codCliPC = winthorParamImpl.getCodcliPC();
			
			// NumberUtils.toInt turns a non-numeric code into 0 for each row, while
			// Integer.valueOf in enviarParaServidor would throw on the same text.
			listaDadosFiscais.forEach(dadosFiscais -> {
				dadosFiscais.setCodCli(NumberUtils.toInt(codCliPC));
				dadosFiscais.setTipoAmbiente(parambd.getTipobd());
			});
			
			if(listaDadosFiscais != null && !listaDadosFiscais.isEmpty()) {
				message = enviarParaServidor(codCliPC, listaDadosFiscais);
			}
		}
		return message;
	}
	
	

}
