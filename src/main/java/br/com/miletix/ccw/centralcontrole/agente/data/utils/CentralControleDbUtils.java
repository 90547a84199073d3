package br.com.miletix.ccw.centralcontrole.agente.data.utils;

import br.com.miletix.ccw.centralcontrole.framework.basic.PagerRequest;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public final class CentralControleDbUtils {

    /**
     * select is passed as an argument to String.format, so a '%' inside it is not read as a format
     * specifier.
     */
    private static final String PAGER_ORACLE_TEMPLATE = "WITH TMP AS (%s) SELECT * FROM (SELECT ROWNUM AS RNUM, a.* FROM (TMP) a WHERE ROWNUM <= %s) WHERE RNUM >= %s";
    private static final String PAGER_MYSQL_TEMPLATE = "%s LIMIT %s,%s";
    private static final String PAGER_POSTGRES_TEMPLATE = "%s LIMIT %s OFFSET %s";

    public enum TipoSgdb {
        ORACLE,
        MYSQL,
        POSTGRES
    }

    private CentralControleDbUtils() {

    }

    @Deprecated
    public static String booleanToDbWinthor(Boolean value) {
        return toWinthor(value);
    }

    /**
     * Null maps to "N", the same as false.
     */
    public static String toWinthor(Boolean value) {
        if (value != null) {
            return value ? "S" : "N";
        }
        return "N";
    }

    @Deprecated
    public static boolean dbWinthorToBoolean(String simOuNao) {
        return fromWinthor(simOuNao);
    }

    /**
     * Case-insensitive, so "s" is true. Null and anything other than "S" give false.
     */
    public static boolean fromWinthor(String simOuNao) {
        return "S".equalsIgnoreCase(simOuNao);
    }

    /**
     * Uses the JVM default zone both ways, so a round trip keeps the same wall-clock time only
     * while that zone is unchanged.
     */
    public static Date toWinthorDate(LocalDateTime data) {
        return data != null ? Date.from(data.atZone(ZoneId.systemDefault()).toInstant()) : null;
    }

    public static LocalDateTime fromWinthorDate(Timestamp data) {
        return data != null ? LocalDateTime.ofInstant(data.toInstant(), ZoneId.systemDefault()) : null;
    }

    /**
     * Rows are 1-based and each dialect reads the numbers differently. With start=11, length=20:
     * Oracle returns rows 11 to 20, MySQL skips 11 and returns up to 20, Postgres skips 10 and
     * returns up to 20. A null tipoSgdb throws NullPointerException in the switch.
     */
    public static String pagerSelect(String select, int start, int length, TipoSgdb tipoSgdb) {
        String pagerSelect;
        switch (tipoSgdb) {
            case MYSQL:
                pagerSelect = String.format(PAGER_MYSQL_TEMPLATE, select, start, length);
                break;
            case POSTGRES:
                pagerSelect = String.format(PAGER_POSTGRES_TEMPLATE, select, length, start - 1);
                break;
            // Covers ORACLE, which is also what the overloads without a TipoSgdb use.
            default:
                pagerSelect = String.format(PAGER_ORACLE_TEMPLATE, select, length, start);
                break;
        }
        return pagerSelect;
    }

    public static String pagerSelect(String select, int start, int length) {
        return pagerSelect(select, start, length, TipoSgdb.ORACLE);
    }

    public static String pagerSelect(String select, PagerRequest pagerRequest, TipoSgdb tipoSgdb) {
        return pagerSelect(select, pagerRequest.getStart(), pagerRequest.getLength(), tipoSgdb);
    }

    public static String pagerSelect(String select, PagerRequest pagerRequest) {
        return pagerSelect(select, pagerRequest.getStart(), pagerRequest.getLength(), TipoSgdb.ORACLE);
    }

    /**
     * The caller owns the returned status and must commit or roll it back through the same
     * manager.
     */
    public static TransactionStatus initTransaction(PlatformTransactionManager transactionManager) {
        return transactionManager.getTransaction(new DefaultTransactionDefinition());
    }
}
