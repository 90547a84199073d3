/*
 * Covers the agent's database check. The first test validates both profiles, then rewrites
 * ccw.properties with a wrong test user, runs main with "v", and reads the failure text from
 * install.val beside the code source. The second test probes parameters with a dedicated user so
 * its open sessions can be counted.
 */
package br.com.miletix.ccw.centralcontrole.agente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.util.AgenteConfReader;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.Tipobd;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class AgenteApplicationTest {

    @Test
    void validacaoPassaNosDoisBancosEGravaFalhaDoPerfilComUsuarioErrado() throws Exception {
        StandInsTeste.iniciar();
        AgenteApplication.validarConexaoBanco(Tipobd.P);
        AgenteApplication.validarConexaoBanco(Tipobd.T);

        // Only the test profile's user changes, so the failure must name Banco: Teste and carry
        // the login error ORA-01017.
        StandInsTeste.configurar(p -> p.replace("agentwf.teste.dbusername=winthor", "agentwf.teste.dbusername=outro"));
        AgenteApplication.main(new String[] {"v"});

        String dir = new File(AgenteApplication.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getParent();
        String val = new String(Files.readAllBytes(new File(dir + "\\install.val").toPath()));
        assertTrue(val.startsWith("Não foi possível conectar com os dados informados"), val);
        assertTrue(val.contains("ORA-01017") && val.endsWith("Banco: Teste"), val);
    }

    @Test
    void parametrosDoBancoNaoDeixamAbertoOPoolDaSondagem() throws Exception {
        StandInsTeste.iniciar();
        JdbcTemplate banco = StandInsTeste.banco("WINTT");
        // A user of its own, so the count below sees only sessions opened through this probe.
        banco.execute("CREATE USER IF NOT EXISTS SONDA PASSWORD 'WINTHOR' ADMIN");
        Properties propriedades = new AgenteConfReader().getProperties();
        propriedades.setProperty("agentwf.teste.dbusername", "sonda");

        new ParametrosBD(Tipobd.T, propriedades);
        // Zero sessions means ParametrosBD closed its pool before returning.
        assertEquals(0, banco.queryForObject("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS WHERE USER_NAME = 'SONDA'", Integer.class));
    }
}
