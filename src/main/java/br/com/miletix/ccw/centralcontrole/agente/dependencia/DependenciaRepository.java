/*
 * Reads dependency rows that are not yet synchronized, and stamps each one as synchronized once it
 * has been handled.
 */
package br.com.miletix.ccw.centralcontrole.agente.dependencia;

import br.com.miletix.ccw.centralcontrole.framework.rotina.DependenciaSincronizacao;

import java.util.List;

public interface DependenciaRepository {

    List<DependenciaSincronizacao> listar();

    void atualizarSincronizacao(DependenciaSincronizacao objeto);
}
