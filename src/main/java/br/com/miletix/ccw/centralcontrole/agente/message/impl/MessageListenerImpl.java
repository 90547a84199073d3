package br.com.miletix.ccw.centralcontrole.agente.message.impl;

import br.com.miletix.ccw.centralcontrole.agente.taskrunner.RunnerAnt;

import javax.jms.Message;
import javax.jms.MessageListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

/**
 * Implementação do listener que espera por mensagens para realização de tarefas.
 * Sempre que uma nova tarefa chega para ser executada, e há uma thread liberada, 
 * a tarefa é executada imediatamente. Se não houver threads capazes de processar, a tarefa 
 * fica na fila e pode ser executada quando uma thread está aberta.
 */
@Component("messageListener")
public class MessageListenerImpl implements MessageListener
{
  private static final Logger LOG = LoggerFactory.getLogger(MessageListenerImpl.class);

  //referência ao serviço que executa uma tarefa
  @Autowired
  private RunnerAnt antRunner;

  //Variável que atua como o pool de threads
  @Autowired
  private ThreadPoolTaskExecutor taskExecutor;
  

  /**
   * Hands the message to the pool and returns only once the active count drops below the maximum
   * pool size, so the caller waits while every worker is busy.
   */
  @Override
  public void onMessage(final Message message)
  {
    taskExecutor.execute(new Runnable()
    {
      @Override
      public void run() {
        try
        {
          antRunner.execute(message);
        } catch (Exception e) {
          // Only the exception message is logged, not the stack trace; the worker stays available
          // for the next task.
          LOG.error("Erro ao executar tarefa: {}", e.getMessage());
        }
      }
    });

    //Espera até que uma thread (Thread Executor) seja liberada
    while (taskExecutor.getActiveCount() >= taskExecutor.getMaxPoolSize())
    {
       
    } 
    
  }
}
