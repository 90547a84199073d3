/*
 * Holds three profile name constants, CLIENTE, USUARIO and ADMIN, as public strings.
 */
package br.com.miletix.ccw.centralcontrole.framework.basic;

public class Constantes {
	
	public static final String PERFIL_CLIENTE = "CLIENTE";
	public static final String PERFIL_USUARIO = "USUARIO";
	public static final String PERFIL_ADMIN = "ADMIN";

}
