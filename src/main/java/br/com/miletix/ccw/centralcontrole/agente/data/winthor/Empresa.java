package br.com.miletix.ccw.centralcontrole.agente.data.winthor;

import br.com.miletix.ccw.centralcontrole.agente.util.SecurityUtils;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Empresa implements WinthorBase {

    private final Loja loja;
    private final String nome;
    private final String senhaDoBanco;

    public Empresa(Loja loja, String nome, String senhaDoBanco) {
        this.senhaDoBanco = senhaDoBanco;
        this.loja = loja;
        this.nome = nome;
    }

    public Loja getLoja() {
        return loja;
    }

    @Override
    public String getNomeLoja() {
        return loja.getNome();
    }

    @Override
    public String getNomeEmpresa() {
        return nome;
    }

    /**
     * Returns the stored password AES-encrypted. If encryption throws anything, so does this
     * method: the stored value is never returned.
     */
    public String getSenhaDoBanco() {
        try {
            return SecurityUtils.encryptAES(senhaDoBanco);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Identity is loja plus nome; the password takes no part in equals or hashCode.
     */
    @Override
    public int hashCode() {
        final HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(loja).append(nome);
        return builder.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        final Empresa other = (Empresa) obj;
        final EqualsBuilder builder = new EqualsBuilder();

        builder.append(loja, other.loja);
        builder.append(nome, other.nome);

        return builder.isEquals();
    }

    @Override
    public String toString() {
        // Formats as "LOJA:EMPRESA".
        return String.format("%s:%s", getNomeLoja(), getNomeEmpresa());
    }
}
