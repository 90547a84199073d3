package br.com.miletix.ccw.centralcontrole.agente;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.ccw.centralcontrole.framework.taskmessage.Tipobd;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class AgenteApplicationTest {

    @Test
    void validacaoPassaNosDoisBancosEGravaFalhaDoPerfilComUsuarioErrado() throws Exception {
        StandInsTeste.iniciar();
        AgenteApplication.validarConexaoBanco(Tipobd.P);
        AgenteApplication.validarConexaoBanco(Tipobd.T);

        StandInsTeste.configurar(p -> p.replace("agentwf.teste.dbusername=winthor", "agentwf.teste.dbusername=outro"));
        AgenteApplication.main(new String[] {"v"});

        String dir = new File(AgenteApplication.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getParent();
        String val = new String(Files.readAllBytes(new File(dir + "\\install.val").toPath()));
        assertTrue(val.startsWith("Não foi possível conectar com os dados informados"), val);
        assertTrue(val.contains("ORA-01017") && val.endsWith("Banco: Teste"), val);
    }
}
