/*
 * Sends a string to a named destination as a single JMS text message through the injected
 * JmsTemplate.
 */
package br.com.miletix.ccw.centralcontrole.agente.message.impl;

import br.com.miletix.ccw.centralcontrole.agente.message.MessageSender;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

/**
 * Sends the text as a JMS TextMessage to the named queue.
 */
@Component
public class MessageSenderImpl implements MessageSender {

	@Autowired
	private JmsTemplate jmsTemplate;

	@Override
	public void send(String destination, String message) {
		// The lambda builds the message inside the session that the template opens for this one
		// send.
		jmsTemplate.send(destination, session -> session.createTextMessage(message));
	}
}
