/*
 * Declares a class with no fields and no methods.
 */
package br.com.miletix.ccw.centralcontrole.agente.dadosfiscais.impl;

public class DadosFiscaiServiceImpl {
	
}
