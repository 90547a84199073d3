/*
 * Starts the four sync timers when the Spring context builds this bean, and stops them when the
 * bean is destroyed. Each Temporizador's task is scheduled at a fixed rate using its own
 * getPeriodo, and its first run comes ten seconds after construction. All of them share one
 * scheduler thread, so runs never overlap and a slow run pushes back the others. The futures are
 * kept by number so that destroy can cancel them.
 */
package br.com.miletix.ccw.centralcontrole.agente.temporizador;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ConcurrentTaskScheduler;
import org.springframework.stereotype.Component;

@Component
public class TemporizadorManager implements DisposableBean {

	private static final Logger LOG = LoggerFactory.getLogger(TemporizadorManager.class);

	/**
	 * One thread for all four timers; destroy also shuts it down directly.
	 */
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

	private final TaskScheduler scheduler;

	private final Map<Integer, ScheduledFuture<?>> schedulers;

	@Autowired
	public TemporizadorManager(
			@Qualifier("temporizadorDadosGerais") Temporizador temporizadorDadosGerais,
			@Qualifier("temporizadorDadosFiscais") Temporizador temporizadorDadosFiscais,
			@Qualifier("temporizadorDadosAcesso") Temporizador temporizadorDadosAcesso,
			@Qualifier("temporizadorDadosMonitor") Temporizador temporizadorDadosMonitor) {

		LOG.info("Iniciando agendamento dos servicos de sincronizacao");

		schedulers = new HashMap<>();
		// Adapts the executor to Spring's TaskScheduler so that a Date start time can be passed.
		scheduler = new ConcurrentTaskScheduler(executor);
		
		// Keys 1 to 4 only hold the futures. The periods are 30 s here and for fiscais, and 24 h
		// for acesso and monitor.
		schedulers.put(1, scheduler.scheduleAtFixedRate(temporizadorDadosGerais.task(), start(), temporizadorDadosGerais.getPeriodo()));
		schedulers.put(2, scheduler.scheduleAtFixedRate(temporizadorDadosFiscais.task(), start(), temporizadorDadosFiscais.getPeriodo()));
		schedulers.put(3, scheduler.scheduleAtFixedRate(temporizadorDadosAcesso.task(), start(), temporizadorDadosAcesso.getPeriodo()));
		schedulers.put(4, scheduler.scheduleAtFixedRate(temporizadorDadosMonitor.task(), start(), temporizadorDadosMonitor.getPeriodo()));

		LOG.info("Iniciado agendamento dos servicos de sincronizacao");
	}

	@Override
	public void destroy() throws Exception {

		// cancel(true) interrupts a run in progress, and shutdownNow then stops the thread so no
		// further runs start.
		schedulers.values().forEach(s -> s.cancel(true));
		schedulers.clear();
		executor.shutdownNow();

		LOG.info("Agendamentos cancelados");

	}

	/**
	 * Computes now plus ten seconds in the system zone, so 10:00:00 gives a first run at 10:00:10.
	 * It is called once per timer, so the start times can differ by milliseconds.
	 */
	private Date start() {
		LocalDateTime start = LocalDateTime.now().plusSeconds(10);
		return Date.from(start.atZone(ZoneId.systemDefault()).toInstant());

	}

}
