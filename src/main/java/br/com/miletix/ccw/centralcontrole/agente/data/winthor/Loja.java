/*
 * Groups companies under a store name. Equality and hash code use the name alone, so two instances
 * with the same name but different company lists are equal.
 */
package br.com.miletix.ccw.centralcontrole.agente.data.winthor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A "=NAME" section of Winthor.ini and its companies. Identity is the name alone.
 */
public class Loja {

    private final String nome;
    private final List<Empresa> empresas = new ArrayList<>();

    public Loja(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

    public List<Empresa> getEmpresas() {
        return empresas;
    }

    /**
     * Appends without a duplicate check. getEmpresas returns this same list, so changes made
     * through it show up here too.
     */
    public void addEmpresa(Empresa empresa) {
        empresas.add(empresa);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(nome).hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        return new EqualsBuilder().append(nome, ((Loja) obj).nome).isEquals();
    }
}
