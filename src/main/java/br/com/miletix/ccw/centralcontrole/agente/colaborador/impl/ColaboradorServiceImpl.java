/*
 * Builds a collaborator record for the production database and wraps it in a
 * SINCRONIZAR_COLABORADOR task message. sincronizar first checks the production connection
 * parameters. It then builds the record from the database identifier, the OS user read from agent
 * configuration and the configured client code. A message is produced only when that code is
 * negative, and enviarParaServidor flips its sign before packing. In every other case the method
 * returns null.
 */
package br.com.miletix.ccw.centralcontrole.agente.colaborador.impl;

import br.com.miletix.ccw.centralcontrole.agente.colaborador.ColaboradorRepository;
import br.com.miletix.ccw.centralcontrole.agente.colaborador.ColaboradorService;
import br.com.miletix.ccw.centralcontrole.agente.data.DataProducao;
import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.message.MessageSender;
import br.com.miletix.ccw.centralcontrole.agente.parametro.impl.WinthorParamImpl;
import br.com.miletix.ccw.centralcontrole.agente.util.AgenteConfReader;
import br.com.miletix.ccw.centralcontrole.framework.colaborador.ColaboradorSincronizacao;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TipoTask;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("colaboradorService")
public class ColaboradorServiceImpl implements ColaboradorService {

    private static final Logger LOG = LoggerFactory.getLogger(ColaboradorServiceImpl.class); 

	@Autowired
	private WinthorParamImpl winthorParamImpl;
	
	@Autowired
	@DataProducao
	private ParametrosBD parambd;
	
	/**
	 * Created here rather than injected; it supplies the installed.osuser value used as the
	 * network login.
	 */
	private AgenteConfReader agenteConfReader = new AgenteConfReader();
	
	@Autowired
	public ColaboradorServiceImpl(MessageSender messageSender) {
		
	}
	
	@Override
	public TaskMessage sincronizar() {
		
		ColaboradorSincronizacao colaboradorProducao = null;
		if (parambd.isConexaoValida()) {
			LOG.info("Criando colaborador para sincronização");
			colaboradorProducao = buildColaboradorSincronizacao(parambd);
			// Only a negative client code leads to a message; zero or a positive code falls
			// through to return null.
			if (colaboradorProducao.getId() < 0) {
				LOG.info("Enviando colaborador para sincronização");
				return enviarParaServidor(colaboradorProducao);
			}
		} else {
			LOG.error("Parametros de conexão com o banco de produção inválidos!");
		}
		return null;
	}
	
	private TaskMessage enviarParaServidor(ColaboradorSincronizacao colaboradorSincronizacao) {
		// Negates the id so the message carries a positive code, e.g. -42 becomes 42, and that
		// value also becomes the message's client code.
		colaboradorSincronizacao.setId(colaboradorSincronizacao.getId() * -1);
		TaskMessage taskMessage = new TaskMessage();
		taskMessage.setCodCliPc(colaboradorSincronizacao.getId());
		taskMessage.setTask(TipoTask.SINCRONIZAR_COLABORADOR);
		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("colaborador", colaboradorSincronizacao);
		taskMessage.setParametros(parametros);
		return taskMessage;
	}
	
	
	private ColaboradorSincronizacao buildColaboradorSincronizacao(ParametrosBD parambd) {
		// A new repository is built on each call from the given parameters, so it queries with
		// their current data source and username.
		ColaboradorRepository colaboradorRepository = new ColaboradorRepositoryImpl(parambd);
		long identificadorbd = colaboradorRepository.obterIdentificadorBanco();
		String usuarioRede = agenteConfReader.get("installed.osuser");
		LOG.info("Usuário do SO: {}",usuarioRede);
		ColaboradorSincronizacao colaboradorSincronizacao = new ColaboradorSincronizacao();
		// Integer.valueOf throws NumberFormatException if the configured client code is not
		// numeric text.
		colaboradorSincronizacao.setId(Integer.valueOf(winthorParamImpl.getCodcliPC()));
		colaboradorSincronizacao.setIdentificadorbd(identificadorbd);
		colaboradorSincronizacao.setLoginRede(usuarioRede);
		
		return colaboradorSincronizacao;
	}

}
