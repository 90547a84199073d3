/*
 * Task states, each bound to a fixed integer code from 0 to 3, read through getValue.
 */
package br.com.miletix.ccw.centralcontrole.framework.taskmessage;

public enum StatusTask {

	PENDENTE(0), ERRO(1), OK(2), PROCESSANDO(3);

    private int value;

    private StatusTask(int value) {
            this.value = value;
    }

    public int getValue() {
            return value;
    }
	
}
