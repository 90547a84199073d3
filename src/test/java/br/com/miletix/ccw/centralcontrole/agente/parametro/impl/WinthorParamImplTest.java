package br.com.miletix.ccw.centralcontrole.agente.parametro.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.ccw.centralcontrole.agente.AgenteDataConfig;
import br.com.miletix.ccw.centralcontrole.agente.StandInsTeste;
import br.com.miletix.ccw.centralcontrole.agente.data.impl.DataSourceAdapter;
import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class WinthorParamImplTest {

    @Test
    void parametroCaiNoPadraoEBaseTesteDeOutroClienteFicaDeFora() throws Exception {
        StandInsTeste.iniciar();
        StandInsTeste.reiniciar();
        // This adds a meta-parameter with a default but no per-branch row, so a lookup for any
        // branch falls back to the default S.
        StandInsTeste.banco("WINT").update("INSERT INTO PCMETAPARAMFILIAL VALUES ('PERMITEESTATISTICASFISCAIS', 'S')");
        // This gives WINTT a client code other than production's, and with it
        // isExecuteProcedimentoBaseTeste comes back false.
        StandInsTeste.banco("WINTT").update("UPDATE PCPARAMFILIAL SET VALOR = '7' WHERE NOME = 'CODCLIPC'");

        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(AgenteDataConfig.class, WinthorParamImpl.class)) {
            WinthorParamImpl param = ctx.getBean(WinthorParamImpl.class);
            // Branch 99 has no row, yet the lower-case name still matches, and the value is
            // production's -42, not the 7 written to WINTT.
            assertEquals("-42", param.get("99", "codclipc"));
            assertEquals("S", param.get("1", "PERMITEESTATISTICASFISCAIS"));
            assertTrue(param.isPermitidoEstatisticasFiscais());
            assertNull(param.get("NAOEXISTE"));
            assertFalse(param.isExecuteProcedimentoBaseTeste());

            // A context built again, as main's retry does, closes the previous pool first.
            ParametrosBD anterior = ctx.getBean("getParamDbProducao", ParametrosBD.class);
            try (AnnotationConfigApplicationContext novo = new AnnotationConfigApplicationContext(AgenteDataConfig.class)) {
                assertTrue(((DataSourceAdapter) anterior.getDataProvider().getDataSource()).getHikariDataSource().isClosed());
                ParametrosBD prod = novo.getBean("getParamDbProducao", ParametrosBD.class);
                assertEquals(1, new JdbcTemplate(prod.getDataProvider().getDataSource()).queryForObject("select 1 from dual", Integer.class));
            }
        } finally {
            StandInsTeste.reiniciar();
        }
    }
}
