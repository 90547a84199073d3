/*
 * Checks whether a TCP port accepts a connection by opening a socket to it. check requires the
 * loopback address to answer on the given port and throws IllegalArgumentException otherwise.
 */
package br.com.miletix.ccw.centralcontrole.agente.check;

import java.net.Socket;

import org.apache.commons.lang3.Validate;

public final class CheckerPort {
    private static final String LOCALHOST = "127.0.0.1";

    public void check(String porta) {
        boolean liberada = isLiberada(LOCALHOST, porta);
        Validate.isTrue(liberada);
    }

    public boolean isLiberada(String host, String porta) {
      return isLiberada(host, getPorta(porta));
    }
    
    /**
     * Non-numeric text such as "80a" becomes an IllegalArgumentException that quotes the bad
     * value.
     */
    private int getPorta(String porta) {
        try {
            return Integer.parseInt(porta);
        }
        catch (NumberFormatException ex) {
            final String message = String.format("Porta: \"%s\" inválida", porta);
            throw new IllegalArgumentException(message);
        }
    }

    private boolean isLiberada(String host, int porta) {
        // A refused connection or an unreachable host ends in the catch below and gives false.
        try (Socket socket = new Socket(host, porta)) {
            return socket.isConnected();
        }
        catch (Exception ex) {
            // do nothing - port not in use
        }
        return false;
    }
}
