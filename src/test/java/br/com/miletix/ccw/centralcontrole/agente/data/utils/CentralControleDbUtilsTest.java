/*
 * Checks the SQL that pagerSelect wraps around a query for each dialect, given either a
 * PagerRequest or the two row numbers directly.
 */
package br.com.miletix.ccw.centralcontrole.agente.data.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.miletix.ccw.centralcontrole.agente.data.utils.CentralControleDbUtils.TipoSgdb;
import br.com.miletix.ccw.centralcontrole.framework.basic.PagerRequest;

import org.junit.jupiter.api.Test;

class CentralControleDbUtilsTest {

    @Test
    void paginaCadaDialetoComSeusNumeros() {
        PagerRequest pagina = new PagerRequest(11, 20);
        // Without a dialect the Oracle form comes back: rows 11 to 20 are cut by ROWNUM <= 20 on
        // the inner select and RNUM >= 11 outside it.
        assertEquals("WITH TMP AS (SELECT 1 FROM DUAL) SELECT * FROM (SELECT ROWNUM AS RNUM, a.* FROM (TMP) a WHERE ROWNUM <= 20) WHERE RNUM >= 11",
                CentralControleDbUtils.pagerSelect("SELECT 1 FROM DUAL", pagina));
        assertEquals("SELECT * FROM T LIMIT 11,20", CentralControleDbUtils.pagerSelect("SELECT * FROM T", pagina, TipoSgdb.MYSQL));
        // For PostgreSQL the first row, 11, becomes OFFSET 10, which skips ten rows, and LIMIT
        // takes the 20.
        assertEquals("SELECT * FROM T LIMIT 20 OFFSET 10", CentralControleDbUtils.pagerSelect("SELECT * FROM T", 11, 20, TipoSgdb.POSTGRES));
        assertEquals("SELECT '%d' FROM T LIMIT 1,2", CentralControleDbUtils.pagerSelect("SELECT '%d' FROM T", 1, 2, TipoSgdb.MYSQL));
        // A null dialect throws NullPointerException rather than falling back to the Oracle form.
        assertThrows(NullPointerException.class, () -> CentralControleDbUtils.pagerSelect("SELECT 1", 1, 2, null));
    }
}
