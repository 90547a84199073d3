/*
 * Checks that ErroMapper keeps a WinthorException's error list only when it is called with that
 * type, and that serializers a CentralControleMapper subclass adds in addModules take effect.
 */
package br.com.miletix.ccw.centralcontrole.framework.servico;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.ccw.centralcontrole.framework.basic.WinthorError;
import br.com.miletix.ccw.centralcontrole.framework.basic.WinthorException;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.Tipobd;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ServicoTest {

    @Test
    void erroMapperGuardaErrosSoDeWinthorException() {
        WinthorException ex = new WinthorException("falhou", Arrays.asList("a", "b"));
        WinthorError comErros = new ErroMapper().erro(ex);
        // The cast selects the Throwable overload, which builds the error with an empty list.
        WinthorError semErros = new ErroMapper().erro((Throwable) ex);

        assertEquals("falhou", comErros.getMensagem());
        assertEquals(Arrays.asList("a", "b"), comErros.getErros());
        assertTrue(semErros.getErros().isEmpty());
    }

    @Test
    void mapperUsaSerializadorAdicionadoEmAddModules() throws Exception {
        CentralControleMapper mapper = new CentralControleMapper() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void addModules() {
                addSerializer(Tipobd.class, Tipobd::getDescricao);
            }
        };
        // Called by hand because no Spring container runs here; the serializer must be in place
        // before writing.
        mapper.afterPropertiesSet();
        Map<String, Object> valores = new java.util.LinkedHashMap<>();
        valores.put("tipo", Tipobd.T);
        valores.put("dia", LocalDate.of(2026, 1, 2));
        valores.put("nulo", null);

        // Tipobd.T is written as its description Teste, the date is written as ISO text, and the
        // null entry is left out.
        assertEquals("{\"tipo\":\"Teste\",\"dia\":\"2026-01-02\"}", mapper.writeValueAsString(valores));
    }
}
