/*
 * Reads the connection settings for one database type from Properties, using keys under that
 * type's prefix. When a Winthor directory is configured, it loads Winthor.ini to get the database
 * password for the configured loja and empresa, and it records whether the connection data are
 * complete. The constructor then picks a JDBC URL (OCI, thin with service name, or thin with SID)
 * by test-opening a pool. It wraps the chosen provider in a DataProvider. Getters read Properties
 * on every call, so they depend on the fields set at the top of the constructor.
 */
package br.com.miletix.ccw.centralcontrole.agente.data.impl;

import br.com.miletix.ccw.centralcontrole.agente.data.DataProvider;
import br.com.miletix.ccw.centralcontrole.agente.data.winthor.Empresa;
import br.com.miletix.ccw.centralcontrole.agente.data.winthor.Loja;
import br.com.miletix.ccw.centralcontrole.agente.data.winthor.WinthorBase;
import br.com.miletix.ccw.centralcontrole.agente.data.winthor.WinthorIniLoaderImpl;
import br.com.miletix.ccw.centralcontrole.agente.data.winthor.WinthorIniReader;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.Tipobd;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Esta clase é responsável por prover as informações e dados necessários para a conexão com o banco WINTHOR.
 *
 * Exemplo: agentwf.teste.dbservidor = dbhost.example agentwf.teste.porta = 1521 agentwf.teste.sid = SIDEXEMPLO
 * agentwf.teste.loja = 1 agentwf.teste.empresa = 1 agentwf.teste.indexdirwinthor = 6 agentwf.teste.dirwinthor =
 * \\\\fileserver.example\\Winthor agentwf.teste.indexdb = 0
 *
 * Para se obter o URL do banco utilizando estes parâmetros fica: String.format("jdbc:oracle:thin:@%s:%s:%s",
 * urlProperties.get("dbservidor"), urlProperties.get("porta"),urlProperties.get("sid"))
 */
public class ParametrosBD {

    private static final Logger LOG = LoggerFactory.getLogger(WinthorIniLoaderImpl.class);

    private final String prefix;
    private Properties properties;
    private WinthorIniLoaderImpl winthorIniLoaderImpl;

    public static final String WINTHOR_INI = "Winthor.ini";
    private static final String FS = SystemUtils.FILE_SEPARATOR;

    private Tipobd tipobd;
    private DataProvider dataProvider;
    private boolean isConexaoValida;
    private String urlConexão;

    public ParametrosBD(Tipobd tipobd, Properties properties) {

        this.prefix = tipobd.getPrefix();
        this.properties = properties;
        this.tipobd = tipobd;

        // With no dirwinthor, no ini loader is built and isConexaoValida keeps its default of
        // false.
        if (!this.getDirWinthor().equals("")) {

            try {

                WinthorIniReader iniReader = new WinthorIniReader(getWinthorIni());
                this.winthorIniLoaderImpl = new WinthorIniLoaderImpl(iniReader);
            } catch (FileNotFoundException e) {
                LOG.error("Erro ao carregar Winthor.ini {} {}", e.getMessage(), this.getTipobd().getDescricao());
            }

            // getPassword depends on the loader built just above, so this check must come after
            // it.
            this.setConexaoValida(this.isDadosConexaValida());
        }

        // Conecta
        DataSourceProvider dataSourceProvider = null;

        // There is no catch on this branch, so an OCI connection failure leaves the constructor as
        // the RuntimeException thrown by createPool.
        if (this.getIsOCI()) {
            LOG.info("Conectando com oci: {} {}", this.getUrlOci(), this.getTipobd().getDescricao());
            dataSourceProvider = new DataSourceProvider(this.getUrlOci(), this.getUsername(), this.getPassword(),
                    getDriver());
            // The returned pool is closed at once. The call only makes an unreachable database
            // fail here.
            dataSourceProvider.createPool().close();
            LOG.info("Pool de conexão criado com oci.");
            this.setUrlConexão(this.getUrlOci());
        } else {

            // The service-name form is tried first; any exception from opening the pool switches
            // to the SID form.
            try {
                LOG.info("Conectando com ServiceName: {} {}", this.getUrlServiceName(), this.getTipobd().getDescricao());
                dataSourceProvider = new DataSourceProvider(this.getUrlServiceName(), this.getUsername(),
                        this.getPassword(), this.getDriver());
                dataSourceProvider.createPool().close();
                LOG.info("Pool de conexão criado com ServiceName.");
                this.setUrlConexão(this.getUrlServiceName());
            } catch (Exception e) {
                LOG.info("Erro ao conectar com ServiceName.");
                LOG.info("Conectando com SID: {} {}", this.getUrlSid(), this.getTipobd().getDescricao());
                // In this branch no pool is created, so the SID URL is recorded without a
                // connection attempt.
                dataSourceProvider = new DataSourceProvider(this.getUrlSid(), this.getUsername(), this.getPassword(),
                        this.getDriver());
                LOG.info("Pool de conexão criado com SID");
                this.setUrlConexão(this.getUrlSid());
            }
        }

        // DataProvider takes a DataSource, so the adapter built from the provider is the
        // DataSource exposed to injected consumers.
        DataSourceAdapter dataSourceAdapter = new DataSourceAdapter(dataSourceProvider);
        this.dataProvider = new DataProvider(dataSourceAdapter);
    }

    public String getDriver() {
        return "oracle.jdbc.OracleDriver";
    }

    public String getUsername() {
        return property("dbusername");
    }

    public String getLoja() {
        return property("loja");
    }

    public String getSid() {
        return property("sid");
    }

    public String getOciName() {
        return property("ociname");
    }

    public String getDbServidor() {
        return property("dbservidor");
    }

    public String getDbPorta() {
        return property("porta");
    }

    /**
     * Both conditions are needed: isOci must parse as true (case-insensitively, so "TRUE" works,
     * while a missing key gives "" and false), and sid must be non-empty.
     */
    public boolean getIsOCI() {
        return Boolean.parseBoolean(this.property("isOci")) && !this.getSid().equals("");
    }

    public String getUrlServiceName() {
        String sid = this.getSid();
        String servidor = this.getDbServidor();
        String porta = this.getDbPorta();
        // With dbservidor=dbhost.example, porta=1521 and sid=SIDEXEMPLO, this gives
        // jdbc:oracle:thin:@dbhost.example:1521/SIDEXEMPLO. The slash marks a service name in
        // Oracle thin URLs.
        String retorno = String.format("jdbc:oracle:thin:@%s:" + porta + "/%s", servidor, sid);
        return retorno;
    }

    public String getUrlOci() {
        // The sid value is used as the whole OCI connect identifier, for example
        // jdbc:oracle:oci:@SIDEXEMPLO; server and port are not used.
        String retorno = String.format("jdbc:oracle:oci:@%s", this.getSid());
        return retorno;
    }

    public String getUrlSid() {
        String sid = this.getSid();
        String servidor = this.getDbServidor();
        String porta = this.getDbPorta();
        // Same values as the service-name URL but with a colon before the last part, giving
        // jdbc:oracle:thin:@dbhost.example:1521:SIDEXEMPLO, the SID form.
        String retorno = String.format("jdbc:oracle:thin:@%s:" + porta + ":%s", servidor, sid);
        return retorno;
    }

    /**
     * The password comes from Winthor.ini, not from Properties. It is the still-encrypted value
     * that DataSourceConfig later decrypts. Any exception, including one caused by an unset
     * loader, is logged and returns "", which isDadosConexaValida treats as invalid.
     */
    public String getPassword() {
        String nomeLoja = this.property("loja");
        String nomeEmpresa = this.property("empresa");
        WinthorBase base = new Empresa(new Loja(nomeLoja), nomeEmpresa, "123");
        Empresa empresa;
        try {
            empresa = this.winthorIniLoaderImpl.getEmpresaOf(base).get();
        } catch (Exception e) {
            LOG.error("Erro ao obter empresa do arquivo .ini {} \n loja: {} \n Empresa: {}", e.getMessage(), nomeLoja,
                    nomeEmpresa);
            return "";
        }

        try {
            return empresa.getSenhaDoBanco();
        } catch (Exception e) {
            LOG.error("Erro ao obter a senha da empresa {}", e.getMessage());
            return "";
        }

    }

    public String getDirWinthor() {
        return this.property("dirwinthor");
    }

    /**
     * Builds the key as prefix + "." + name; with prefix agentwf.teste, as in the class example,
     * "sid" reads agentwf.teste.sid. A missing key becomes "", which is why callers compare with
     * "" instead of null.
     */
    private String property(String strName) {
        String value = this.prefix.concat(".").concat(strName);
        String property = properties.getProperty(value);

        return property == null ? "" : property;
    }

    public Tipobd getTipobd() {
        return tipobd;
    }

    public void setTipobd(Tipobd tipobd) {
        this.tipobd = tipobd;
    }

    public DataProvider getDataProvider() {
        return this.dataProvider;
    }

    /**
     * The service-name URL always contains its fixed jdbc:oracle:thin:@ text, so the result is
     * decided by the username and the password read from the ini. Each call repeats the ini
     * lookup.
     */
    public Boolean isDadosConexaValida() {
        return !this.getUrlServiceName().equals("") && !this.getUsername().equals("")
                && !this.getPassword().equals("");
    }

    private FileInputStream getWinthorIni() throws FileNotFoundException {
        // With the example dirwinthor of \\fileserver.example\Winthor on Windows, the path is
        // \\fileserver.example\Winthor\Winthor.ini.
        String path = getDirWinthor().concat(FS).concat(WINTHOR_INI);
        try {
            LOG.info("Carregando arquivo {}: {}", WINTHOR_INI, path);
            return new FileInputStream(path);
        } catch (FileNotFoundException ex) {
            LOG.error("Arquivo Winthor.ini não encontrado ou usário sem acesso ao diretório: {}", path);
            return null;
        }
    }

    /**
     * This is true only if dirwinthor was set and the user, password and URL were non-empty when
     * the object was constructed.
     */
    public boolean isConexaoValida() {
        return isConexaoValida;
    }

    public void setConexaoValida(boolean isConexaoValida) {
        this.isConexaoValida = isConexaoValida;
    }

    /**
     * Holds whichever of the OCI, service-name or SID URLs the constructor settled on.
     */
    public String getUrlConexão() {
        return urlConexão;
    }

    public void setUrlConexão(String urlConexão) {
        this.urlConexão = urlConexão;
    }
}
