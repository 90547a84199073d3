package br.com.miletix.ccw.centralcontrole.agente.data.winthor;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WinthorIniReader {

    private static final Logger LOG = LoggerFactory.getLogger(WinthorIniReader.class);

    private static final String SENHA_SEPARATOR = "@";
    private static final String PREFIX_EMPRESA = "+";
    private static final String PREFIX_LOJA = "=";
    private static final String SUFIX_NOME = "#";
    private final InputStream inputStream;
    private final WinthorDecryter winthorDecryter;

    public WinthorIniReader(InputStream inputStream) {

        Validate.notNull(inputStream, "Arquivo Winthor.ini inv\ufffdlido");
        winthorDecryter = new WinthorDecryter();
        this.inputStream = inputStream;
    }

    /**
     * Reads and closes the stream, so only one call per reader can return data.
     */
    public List<Loja> load() throws IOException {

        LinkedList<Loja> lojas = new LinkedList<>();
        final List<String> lines = IOUtils.readLines(inputStream, "UTF-8");

        for (String line : lines) {

            // A "=NAME" line opens a store. "+name#...@cipher" lines attach to the latest store,
            // and all other lines are ignored. A company line before any store makes getLast throw
            // NoSuchElementException.
            if (line.startsWith(PREFIX_LOJA)) {

                lojas.add(loja(line));
            } else if (isLineFilialLine(line)) {

                final Loja loja = lojas.getLast();
                loja.addEmpresa(empresa(loja, line));
            }
        }
        inputStream.close();
        return lojas;
    }

    /**
     * For "+AB#x@KEY", nome is "AB" and the cipher is "KEY". The key uses the upper-cased store
     * name but the company name as written.
     */
    private Empresa empresa(Loja loja, String line) {
        final String nome = StringUtils.substringBetween(line, PREFIX_EMPRESA, SUFIX_NOME);
        final String senhaCripto = StringUtils.substringAfter(line, SENHA_SEPARATOR);
        final String senha = winthorDecryter.decrypt(loja.getNome(), nome, senhaCripto);

        return new Empresa(loja, nome, senha);
    }

    private Loja loja(String line) {
        return new Loja(StringUtils.removeStart(line.toUpperCase(), PREFIX_LOJA));
    }

    /**
     * '#' at index 2 or later guarantees a non-empty name, and '@' must sit at index 4 or later.
     */
    private boolean isLineFilialLine(String line) {

        return line.indexOf(PREFIX_EMPRESA) == 0
                && line.indexOf(SUFIX_NOME) >= 2
                && line.indexOf(SENHA_SEPARATOR) >= 4;
    }
}
