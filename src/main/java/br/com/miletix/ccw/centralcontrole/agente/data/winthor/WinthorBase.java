package br.com.miletix.ccw.centralcontrole.agente.data.winthor;

/**
 * A base is identified only by its store name and company name.
 */
public interface WinthorBase {

    String getNomeLoja();
    String getNomeEmpresa();
}
