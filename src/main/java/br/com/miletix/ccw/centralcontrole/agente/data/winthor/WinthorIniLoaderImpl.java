package br.com.miletix.ccw.centralcontrole.agente.data.winthor;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WinthorIniLoaderImpl {

    private static final Logger LOG = LoggerFactory.getLogger(WinthorIniLoaderImpl.class);
    private WinthorIniReader iniReader;
    private List<Loja> lojas;

    public WinthorIniLoaderImpl(WinthorIniReader iniReader) {
        this.iniReader = iniReader;
    }

    /**
     * Read once and cached. A failed load throws and leaves the cache null, so the next call reads
     * again.
     */
    List<Loja> lojas() {
        if (lojas == null) {
            lojas = load();
        }

        return lojas;
    }

    List<Empresa> getBases() {
        return lojas().stream().flatMap(l -> l.getEmpresas().stream()).collect(Collectors.toList());
    }

    private List<Loja> load() {
        try {
            return iniReader.load();
        } catch (IOException ex) {
            LOG.error("Erro ao ler arquivo de configuração do winthor: {}", ex);
            throw new RuntimeException("Erro ao ler arquivo  de configuração do winthor", ex);
        }
    }

    public List<String> getNomeLojas() {
        return lojas().stream().map(Loja::getNome).collect(Collectors.toList());
    }

    /**
     * Exact, case-sensitive match. The reader upper-cases store names, so lower-case input finds
     * nothing and returns an empty list.
     */
    public List<String> getNomeEmpresas(String loja) {
        final Stream<Loja> lojas = lojas().stream().filter(l -> l.getNome().equals(loja));
        final Stream<Empresa> empresas = lojas.flatMap(e -> e.getEmpresas().stream());
        return empresas.map(Empresa::getNomeEmpresa).collect(Collectors.toList());
    }

    /**
     * Matches by names rather than Empresa.equals, so any WinthorBase works. If names repeat, the
     * first store in file order wins.
     */
    public Optional<Empresa> getEmpresaOf(WinthorBase base) {
        final Stream<Empresa> filiais = lojas().stream().flatMap(e -> e.getEmpresas().stream());
        return filiais.filter(empresa -> mesmaBase(empresa, base)).findFirst();
    }

    private boolean mesmaBase(Empresa empresa, WinthorBase base) {
        final EqualsBuilder builder = new EqualsBuilder();
        builder.append(empresa.getNomeLoja(), base.getNomeLoja());
        builder.append(empresa.getNomeEmpresa(), base.getNomeEmpresa());
        return builder.isEquals();
    }
}
