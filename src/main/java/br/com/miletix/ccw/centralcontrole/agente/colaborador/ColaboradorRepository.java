/*
 * Declares a single lookup that returns a numeric database identifier as a long.
 */
package br.com.miletix.ccw.centralcontrole.agente.colaborador;

public interface ColaboradorRepository {

    long obterIdentificadorBanco();
    
}
