/*
 * Serializes a TaskMessage to JSON and passes the text to the MessageSender for the server queue
 * named by Params.QUEUE_SERVIDOR. A null task is ignored. A serialization failure is only logged,
 * and nothing is sent.
 */
package br.com.miletix.ccw.centralcontrole.agente.sincronizacao.impl;

import br.com.miletix.ccw.centralcontrole.agente.data.Params;
import br.com.miletix.ccw.centralcontrole.agente.message.MessageSender;
import br.com.miletix.ccw.centralcontrole.agente.sincronizacao.SincronizacaoService;
import br.com.miletix.ccw.centralcontrole.framework.servico.CentralControleMapper;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;

import com.fasterxml.jackson.core.JsonProcessingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementação de de negocío de sincronizacao
 * 
 * 
 */
@Service
public class SincronizacaoServiceImpl implements SincronizacaoService {

	/**
	 * LOG
	 */
	private static final Logger LOG = LoggerFactory.getLogger(SincronizacaoServiceImpl.class);

	/**
	 * Envio de mensagem
	 */
	private MessageSender messageSender;

	/**
	 * Construtor
	 * 
	 * @param messageSender
	 */
	@Autowired
	public SincronizacaoServiceImpl(MessageSender messageSender) {
		this.messageSender = messageSender;
	}

	@Override
	public void enviarParaServidor(TaskMessage taskMessage) {
		// A null task is dropped without serializing, sending or logging anything.
		if (taskMessage != null) {
			String scriptJsonSincronizacao = null;

			CentralControleMapper mapper = new CentralControleMapper();

			try {
				scriptJsonSincronizacao = mapper.writeValueAsString(taskMessage);

				messageSender.send(Params.QUEUE_SERVIDOR, scriptJsonSincronizacao);

			} catch (JsonProcessingException e) {
				// The send comes after serialization in the same try block, so when serialization
				// fails nothing is sent. The method then returns normally, and the caller gets no
				// signal of the failure.
				LOG.error("Erro ao enviar menssagem de sincronização: {}", e);
			}

		}

	}
}
