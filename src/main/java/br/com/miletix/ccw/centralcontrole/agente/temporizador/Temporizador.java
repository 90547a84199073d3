/*
 * Contract for a periodic sync job: task wraps sincronizar in a Runnable, run every two minutes
 * unless overridden.
 */
package br.com.miletix.ccw.centralcontrole.agente.temporizador;

import java.util.concurrent.TimeUnit;

public interface Temporizador {

	void sincronizar();

	default long getPeriodo() {
		return TimeUnit.MINUTES.toMillis(2);
	}

	default Runnable task() {
		return new Runnable() {
			public void run() {
				Temporizador.this.sincronizar();
			}
		};
	}
}
