/*
 * Contract for listing the executable-change log rows that still need synchronizing, and for
 * stamping one of them as synchronized.
 */
package br.com.miletix.ccw.centralcontrole.agente.logaltexe;

import br.com.miletix.ccw.centralcontrole.framework.logaltexe.LogAltExeSincronizacao;

import java.util.List;

public interface LogAltExeRepository {
    List<LogAltExeSincronizacao> listarSincrinizacao();
    void atualizarSincronizacao(LogAltExeSincronizacao logAltExeSincronizacao);
}
