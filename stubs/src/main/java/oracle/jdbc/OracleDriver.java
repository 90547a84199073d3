/*
 * Stand-in for Oracle's JDBC driver: no Oracle server can run here. Under the driver's class name
 * it takes jdbc:oracle:thin:@host:port/service, jdbc:oracle:thin:@host:port:sid and
 * jdbc:oracle:oci:@host:port/service, and connects to the H2 TCP server that stubs.StandIns starts
 * there, in Oracle mode. Its connections adapt what the agent's SQL needs and H2 lacks (positional
 * :NAME markers, two-argument REGEXP_REPLACE, ENABLE after a constraint, a bind marker whose type
 * only its use tells, as in SELECT ? AS CODIGO FROM DUAL or TRUNC(?)), and its error messages
 * begin with the Oracle code of the same fault.
 */
package oracle.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver {

    private static final Pattern URL = Pattern.compile("jdbc:oracle:(?:thin|oci):@(?://)?([^:/]+):(\\d+)[:/](\\w+)");
    private static final Pattern REGEXP_REPLACE = Pattern.compile(
            "(?i)REGEXP_REPLACE\\(\\s*([^,()]+?)\\s*,\\s*('(?:[^']|'')*')\\s*\\)");
    private static final Pattern ENABLE = Pattern.compile("(?i)\\)\\s*ENABLE\\b");
    private static final Pattern TRUNC_MARCADOR = Pattern.compile("(?i)TRUNC\\(\\s*\\?\\s*\\)");
    private static final Pattern MARCADOR_COM_ALIAS = Pattern.compile("(?i)\\?(\\s+AS\\s+\\w+\\s*(?:,|FROM\\b))");
    private static final List<String> COM_SQL = Arrays.asList("prepareStatement", "prepareCall", "nativeSQL",
            "execute", "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch");

    /** H2 error code to the Oracle code of the same fault. */
    private static final Map<Integer, String> ORA = Map.ofEntries(
            Map.entry(42101, "00955"), Map.entry(42111, "00955"), Map.entry(90045, "02264"),
            Map.entry(42102, "00942"), Map.entry(42103, "00942"), Map.entry(42104, "00942"),
            Map.entry(23505, "00001"), Map.entry(42121, "01430"), Map.entry(42122, "00904"),
            Map.entry(42112, "01418"), Map.entry(23502, "01400"), Map.entry(22001, "12899"),
            Map.entry(22018, "01722"), Map.entry(22012, "01476"), Map.entry(42000, "00900"),
            Map.entry(42001, "00900"), Map.entry(28000, "01017"), Map.entry(90067, "12541"),
            Map.entry(90146, "12514"), Map.entry(90149, "12514"), Map.entry(90057, "02443"),
            Map.entry(23503, "02291"), Map.entry(90079, "01918"));

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:oracle:");
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Matcher m = URL.matcher(url);
        if (!m.matches()) {
            // Only the host:port/service and host:port:sid forms are taken here; connect
            // descriptors in parentheses, which Oracle's driver accepts, fail with ORA-12154.
            throw new SQLException("ORA-12154: TNS:could not resolve the connect identifier specified: " + url);
        }
        String h2 = String.format("jdbc:h2:tcp://%s:%s/mem:%s;MODE=Oracle", m.group(1), m.group(2), m.group(3));
        try {
            return wrap(new org.h2.Driver().connect(h2, info), Connection.class);
        } catch (SQLException e) {
            throw oracle(e);
        }
    }

    private static <T> T wrap(Object alvo, Class<T> tipo) {
        InvocationHandler handler = (proxy, method, args) -> invoke(alvo, method, args);
        return tipo.cast(Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] {tipo}, handler));
    }

    private static Object invoke(Object alvo, Method method, Object[] args) throws Throwable {
        if (args != null && args.length > 0 && args[0] instanceof String && COM_SQL.contains(method.getName())) {
            args[0] = adaptar((String) args[0]);
        }
        Object retorno;
        try {
            retorno = method.invoke(alvo, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof SQLException ? oracle((SQLException) e.getCause()) : e.getCause();
        }
        if (retorno instanceof CallableStatement) {
            return wrap(retorno, CallableStatement.class);
        } else if (retorno instanceof PreparedStatement) {
            return wrap(retorno, PreparedStatement.class);
        } else if (retorno instanceof Statement) {
            return wrap(retorno, Statement.class);
        }
        return retorno;
    }

    /** Rewrites the Oracle forms that H2 does not take. */
    static String adaptar(String sql) {
        StringBuilder saida = new StringBuilder();
        boolean literal = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                literal = !literal;
            }
            if (!literal && c == ':' && i + 1 < sql.length() && Character.isLetter(sql.charAt(i + 1))) {
                saida.append('?');
                while (i + 1 < sql.length() && (Character.isLetterOrDigit(sql.charAt(i + 1)) || sql.charAt(i + 1) == '_')) {
                    i++;
                }
            } else {
                saida.append(c);
            }
        }
        String adaptado = REGEXP_REPLACE.matcher(saida).replaceAll("REGEXP_REPLACE($1, $2, '')");
        adaptado = MARCADOR_COM_ALIAS.matcher(adaptado).replaceAll("CAST(? AS VARCHAR2(4000))$1");
        adaptado = TRUNC_MARCADOR.matcher(adaptado).replaceAll("TRUNC(CAST(? AS DATE))");
        return ENABLE.matcher(adaptado).replaceAll(")");
    }

    private static SQLException oracle(SQLException e) {
        String codigo = ORA.get(e.getErrorCode());
        if (codigo == null) {
            return e;
        }
        // Only the message gains the ORA prefix; getErrorCode stays H2's number, whereas Oracle's
        // driver gives the ORA number there, and unmapped codes leave H2's exception unchanged.
        return new SQLException("ORA-" + codigo + ": " + e.getMessage(), e.getSQLState(), e.getErrorCode(), e);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        // This is a fixed version, not the driver release that Oracle's driver reports.
        return 21;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
