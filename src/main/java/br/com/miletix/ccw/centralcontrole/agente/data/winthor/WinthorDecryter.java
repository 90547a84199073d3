package br.com.miletix.ccw.centralcontrole.agente.data.winthor;

import org.apache.commons.lang3.StringUtils;

final class WinthorDecryter {

    private static final String ALFABETO = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public WinthorDecryter() {
    }

    /**
     * The key is trimmed banco plus usuario, read from its last character backwards and restarting
     * at the end when used up. An empty key throws once senha is non-empty. An empty senha gives
     * "".
     */
    public String decrypt(String banco, String usuario, String senha) {
        final StringBuilder builder = new StringBuilder();
        final String bancoUsuario = StringUtils.trim(banco).concat(StringUtils.trim(usuario));
        int size = bancoUsuario.length();

        for (int index = 1; index <= senha.length(); index++) {
            if (size == 0) {
                size = bancoUsuario.length();
            }

            builder.append(letraAlfabeto(senha, bancoUsuario, size, index));
            size--;
        }

        return builder.toString();
    }

    private char letraAlfabeto(String senha, String bancoUsuario, int size, int index) {
        final int indexAlfabeto = posicao(senha, bancoUsuario, size, index);

        return ALFABETO.charAt(indexAlfabeto - 1);
    }

    private int posicao(String senha, String bancoUsuario, int tamanhoUsuario, int index) {
        int posicao = ALFABETO.indexOf(senha.charAt(index - 1));
        return posicao(bancoUsuario, tamanhoUsuario, posicao);
    }

    private int posicao(String bancoUsuario, int tamanhoUsuario, int posicaoAlfabeto) {
        int indexAlfabeto = ALFABETO.indexOf(bancoUsuario.charAt(tamanhoUsuario - 1));
        return posicao(posicaoAlfabeto, indexAlfabeto);
    }

    /**
     * Maps into 1..36, and the caller subtracts 1. Example: password 'C' (2) with key 'A' (0)
     * gives 2, which is 'B'. 'C' with key 'C' gives 0, which becomes 36, which is '9'.
     */
    private int posicao(int posicaoAlfabeto, int indexAlfabeto) {
        if ((posicaoAlfabeto - indexAlfabeto) <= 0) {
            return (ALFABETO.length() + posicaoAlfabeto) - indexAlfabeto;
        }

        return posicaoAlfabeto - indexAlfabeto;
    }
}
