/*
 * Spring configuration that scans the agent package and wires the messaging side. The client code
 * read through WinthorParam becomes both the JMS client id and the name of the queue the listener
 * consumes. Broker settings come from the agent configuration and fall back to AES-encrypted
 * values in the bundled application.properties. The agenteConfReader field is set at construction,
 * so getAMQHost also works on an instance made with new outside Spring, as AgenteApplication does
 * before any context exists.
 */
package br.com.miletix.ccw.centralcontrole.agente;

import br.com.miletix.ccw.centralcontrole.agente.parametro.WinthorParam;
import br.com.miletix.ccw.centralcontrole.agente.parametro.impl.WinthorParamImpl;
import br.com.miletix.ccw.centralcontrole.agente.util.AgenteConfReader;
import br.com.miletix.ccw.centralcontrole.agente.util.SecurityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.jms.ConnectionFactory;
import javax.jms.MessageListener;

import org.apache.activemq.spring.ActiveMQConnectionFactory;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.connection.CachingConnectionFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.listener.DefaultMessageListenerContainer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
@ComponentScan("br.com.miletix.ccw.centralcontrole.agente")
public class AgenteConfig {
    private static final int DEFAULT_POOL_SIZE = 10;
    @Autowired
    private MessageListener messageListener;
    private AgenteConfReader agenteConfReader = new AgenteConfReader();



    private static final Logger LOG = LoggerFactory.getLogger(AgenteConfig.class);

    /**
     * Returns null when the class loader finds no such resource.
     */
    private InputStream getStream(){
        InputStream input = null;

        try{
            input =  getClass().getClassLoader().getResourceAsStream("application.properties");
        }catch(Exception e){
            LOG.error("Erro ao obter arquivo properties {}", e.getMessage());
        }

        return input;
    }

    /**
     * Re-reads and parses application.properties on every call, and an IOException is logged and
     * gives null.
     */
    private String getProperty(String nome){
        InputStream input = getStream();

        try {
            Properties properties = new Properties();
            properties.load(input);
            String valor = properties.getProperty(nome);
            input.close();
            return valor;
        } catch (IOException ex){
            LOG.error("Erro ao carregar Properties: {}", nome, ex);
        }

        return null;
    }

    @Bean
    public ConnectionFactory amqConn(@Qualifier("codclipc") String codCliPC){
        ActiveMQConnectionFactory amq = new ActiveMQConnectionFactory();
        AgenteConfReader agenteConfReader = new AgenteConfReader();

        String host = null,user = null,pwd = null;

        try {
            // Each bundled value is decrypted even when the agent configuration overrides it,
            // because the default argument is evaluated first. If a decryption throws, the
            // remaining values stay null: a failure on amq.user leaves user and pwd null while
            // host is already set.
            host = agenteConfReader.get("amq.host", SecurityUtils.decryptAES(getProperty("amq.host")));
            user = agenteConfReader.get("amq.user",SecurityUtils.decryptAES(getProperty("amq.user")));
            pwd = agenteConfReader.get("amq.pwd",SecurityUtils.decryptAES(getProperty("amq.pwd")));
        } catch (Exception ex){
            LOG.error("Ocorreu um erro ao decodificar informações de acesso a mensageria.", ex);
        }

        amq.setBrokerURL(String.format("failover:(%s)", host));
        amq.setOptimizeAcknowledge(false);
        amq.setWatchTopicAdvisories(false);
        amq.setUserName(user);
        amq.setPassword(pwd);

        // The caching wrapper keeps up to two sessions and carries the client code as client id,
        // and it is the factory that JmsTemplate and the listener container receive.
        CachingConnectionFactory cachingConnectionFactory = new CachingConnectionFactory(amq);
        cachingConnectionFactory.setSessionCacheSize(2);
        cachingConnectionFactory.setClientId(codCliPC);
        return cachingConnectionFactory;
    }


    @Bean
    public JmsTemplate jmsTemplate(ConnectionFactory connectionFactory){
        return new JmsTemplate(connectionFactory);
    }

    @Bean
    public WinthorParam winthorParam(){
        return new WinthorParamImpl();
    }

    /**
     * shutdown runs when the context closes, stopping the listener. An exception during setup is
     * logged and null is returned instead of a container.
     */
    @Bean(destroyMethod = "shutdown")
    public DefaultMessageListenerContainer messageListenerContainer(@Qualifier("codclipc") String codCliPC,ConnectionFactory connectionFactory){


        try {
            DefaultMessageListenerContainer messageListenerContainer = new DefaultMessageListenerContainer();
            messageListenerContainer.setConnectionFactory(connectionFactory);
            // Messages are consumed from a queue named after the client code.
            messageListenerContainer.setDestinationName(codCliPC);
            LOG.info("Cliente identificado: [{}]", codCliPC);
            messageListenerContainer.setMessageListener(messageListener);
            return messageListenerContainer;
        } catch (Exception ex){
            LOG.error("Ocorreu um erro ao configurar fila de mensagens:",ex);
        }


        return null;
    }

    @Bean
    @Qualifier("codclipc")
    public String getCodCliPc(WinthorParam winthorParam){
        String codCliPC;
        try {
            codCliPC = winthorParam.getCodcliPC();
        }catch(Exception ex){
            throw new RuntimeException("Não foi possível identificar o cliente no banco de dados. Tentar novamente em 10s \n "+ex.getMessage());
        }

        return codCliPC;
    }


    @Bean
    public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
        int poolSize = poolSize();
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // Equal core and max sizes give a fixed-size pool.
        executor.setCorePoolSize(poolSize);
        executor.setMaxPoolSize(poolSize);
        executor.setThreadNamePrefix("default_task_executor_thread");
        executor.setWaitForTasksToCompleteOnShutdown(true);
        executor.initialize();

        return executor;
    }

    /**
     * A missing or non-numeric pool.size yields 10, so "4" yields 4 and "abc" yields 10.
     */
    private int poolSize() {
        String stringPoolSize = agenteConfReader.get("pool.size");
        return NumberUtils.toInt(stringPoolSize, DEFAULT_POOL_SIZE);
    }

    @Bean
    public String getAMQHost(){

        String host = null;
        try {
            host = agenteConfReader.get("amq.host",SecurityUtils.decryptAES(getProperty("amq.host")));
        }catch(Exception ex){
            LOG.error("Ocorreu um erro ao decodificar informações de acesso a mensageria.", ex);
            }
        return host;
    }
}
