/*
 * Runs each periodic sync service against the test database WINT and a Winthor folder under the
 * temporary home. One Spring context is built for the whole class with the data config and the
 * services. Each test starts from a reloaded schema, seeds rows or files, calls a sync with the
 * production parameters, and checks both the returned TaskMessage and the marks written back to
 * the database. Several syncs are called twice to show that a call with nothing new returns null.
 */
package br.com.miletix.ccw.centralcontrole.agente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.com.miletix.ccw.centralcontrole.agente.dadosfiscais.impl.DadosFiscaisSincronizacaoServiceImpl;
import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.dependencia.impl.DependenciaServiceImpl;
import br.com.miletix.ccw.centralcontrole.agente.logaltexe.impl.LogAltExeServiceImpl;
import br.com.miletix.ccw.centralcontrole.agente.monitoraplicacoes.impl.MonitorAplicacoesServiceImpl;
import br.com.miletix.ccw.centralcontrole.agente.parametro.impl.WinthorParamImpl;
import br.com.miletix.ccw.centralcontrole.agente.rotina.impl.RotinaServiceImpl;
import br.com.miletix.ccw.centralcontrole.agente.util.VersaoEXETest;
import br.com.miletix.ccw.centralcontrole.framework.dadosfiscais.DadosFiscais;
import br.com.miletix.ccw.centralcontrole.framework.dadosfiscais.Situacao;
import br.com.miletix.ccw.centralcontrole.framework.logaltexe.LogAltExeSincronizacao;
import br.com.miletix.ccw.centralcontrole.framework.rotina.DependenciaSincronizacao;
import br.com.miletix.ccw.centralcontrole.framework.rotina.RotinaSincronizacao;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TipoTask;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.Tipobd;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** The periodic syncs' services on the stand-in database and a Winthor folder. */
class SincronizacaoTest {

    /**
     * Winthor folder inside the temporary home, where routine packages and executables are
     * written.
     */
    private static Path winthor;
    private static AnnotationConfigApplicationContext ctx;
    /**
     * Production parameters bean, passed to every sync call.
     */
    private static ParametrosBD prod;
    /**
     * Direct JDBC access to WINT, used to seed rows and to read back what the services wrote.
     */
    private final JdbcTemplate banco = StandInsTeste.banco("WINT");

    @BeforeAll
    static void iniciar() throws Exception {
        winthor = StandInsTeste.iniciar().resolve("winthor");
        // Only these classes are registered, with no messaging config. The services therefore
        // return their messages to the test instead of sending them.
        ctx = new AnnotationConfigApplicationContext(AgenteDataConfig.class, WinthorParamImpl.class, RotinaServiceImpl.class,
                DependenciaServiceImpl.class, LogAltExeServiceImpl.class, DadosFiscaisSincronizacaoServiceImpl.class,
                MonitorAplicacoesServiceImpl.class);
        prod = ctx.getBean("getParamDbProducao", ParametrosBD.class);
    }

    @AfterAll
    static void parar() {
        // Closes the context once, after the last test, which shuts down its beans.
        ctx.close();
    }

    @BeforeEach
    void limpar() {
        // Reloads both schemas before each test so seeded rows and sync marks don't leak between
        // tests. Files in the Winthor folder are not reset.
        StandInsTeste.reiniciar();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> lista(TaskMessage mensagem, TipoTask task, String chave) {
        // Checks the envelope every sync reply shares, namely the task type and client code -42,
        // then returns the named parameter as a list. The cast is unchecked, so a wrong element
        // type only fails when an element is used.
        assertEquals(task, mensagem.getTask());
        assertEquals(-42, mensagem.getCodCliPc());
        return (List<T>) mensagem.getParametros().get(chave);
    }

    /** A routine package as the ERP ships it: a zip, with the password the agent derives, holding NAME.ASS. */
    private void pacote(Path dir, String nome, String versao) throws Exception {
        // The password derivation is private, so it is reached by reflection with the package file
        // name. Renaming it or changing its parameters breaks this helper.
        Method senha = RotinaServiceImpl.class.getDeclaredMethod("getPassword", String.class);
        senha.setAccessible(true);
        Path assinatura = Files.createTempDirectory("ass").resolve(nome + ".ASS");
        // Signature XML naming the executable, the routine and an unpadded version such as
        // 29.1.7.12.
        Files.write(assinatura, ("<rotina><arquivo>" + nome + ".EXE</arquivo><rotina>" + nome + "</rotina><versao>" + versao
                + "</versao></rotina>").getBytes());
        ZipParameters parametros = new ZipParameters();
        parametros.setEncryptFiles(true);
        // Standard zip encryption with the derived password, so the service can read the signature
        // only if its own derivation gives the same password.
        parametros.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parametros.setPassword((String) senha.invoke(ctx.getBean(RotinaServiceImpl.class), nome + ".PC"));
        Path pc = Files.createDirectories(dir).resolve(nome + ".PC");
        // Removes a package written by an earlier test, since the folder outlives limpar.
        Files.deleteIfExists(pc);
        new ZipFile(pc.toFile()).addFile(assinatura.toFile(), parametros);
    }

    @Test
    void rotinasLevamVersaoDoPacoteEDaBaixadaEFicamSincronizadas() throws Exception {
        pacote(winthor.resolve("MOD-001"), "PCSIS1", "29.1.7.12");
        pacote(winthor.resolveSibling("winthor\\baixadas").resolve("MOD-001"), "PCSIS1", "29.1.8.1");
        banco.update("INSERT INTO PCROTINA (CODIGO, NOMEROTINA, CODMODULO, ROTINA) VALUES (1, 'Um', 1, 'PCSIS1')");
        banco.update("INSERT INTO PCROTINA (CODIGO, NOMEROTINA, CODMODULO, ROTINA) VALUES (2, 'Sem pacote', 1, 'PCSIS2')");
        // One log row that ended yesterday, counted as one use.
        banco.update("INSERT INTO PCLOGROTINA (CODROTINA, DATAFINAL) VALUES (1, SYSDATE - 1)");
        RotinaServiceImpl servico = ctx.getBean(RotinaServiceImpl.class);

        List<RotinaSincronizacao> rotinas = lista(servico.sincronizar(prod), TipoTask.SINCRONIZAR_ROTINAS, "RotinasCli");
        assertEquals(1, rotinas.size());
        RotinaSincronizacao rotina = rotinas.get(0);
        assertEquals("29.01.07.012", rotina.getVersao());
        assertEquals("29.01.08.001", rotina.getVersaoBaixada());
        assertEquals(1, rotina.getQuantidadeUtilizada());
        assertEquals(Tipobd.P, rotina.getTipobd());
        // Both rows are marked, including the one without a package.
        assertEquals(2, banco.queryForObject("SELECT COUNT(*) FROM PCROTINA WHERE DATASINCRONIZACAO IS NOT NULL", Integer.class));
        assertEquals("00.00.00.000", banco.queryForObject("SELECT VERSAOCOMPLETA FROM PCROTINA WHERE CODIGO = 2", String.class));
        // With every routine already marked, a second call finds nothing and returns null.
        assertNull(servico.sincronizar(prod));

        // Still returns routine 1 after sincronizar marked it, so usage counts are not held back
        // by those marks.
        List<RotinaSincronizacao> acessos = lista(servico.sincronizarQuantidadeUtilizada(prod),
                TipoTask.SINCRONIZAR_QUANTIDADE_ULTILIZADA_ROTINAS, "RotinasCli");
        assertEquals(1, acessos.get(0).getCodigo());
        assertEquals(1, acessos.get(0).getQuantidadeUtilizada());
    }

    @Test
    void codigoAPartirDe9800ContaComoEspecifica() {
        RotinaSincronizacao rotina = new RotinaSincronizacao();
        // Code 9800 gives module directory XYZAB, the first five characters of the routine name,
        // even though module 7 is set. The full name is the routine name unchanged.
        rotina.setCodigo(9800);
        rotina.setModulo(7);
        rotina.setRotina("XYZAB001");

        assertEquals("XYZAB", rotina.getDiretorioModulo());
        assertEquals("XYZAB001", rotina.getNomeCompleto());
    }

    @Test
    void menuLevaVersaoDoExecutavelUmaVez() throws Exception {
        // Writes an executable built by VersaoEXETest with the version signature. The asserts
        // expect it to read as 29.01.07.012.
        Files.write(winthor.resolveSibling("winthor\\PCINF000.exe"), VersaoEXETest.executavel(0xFEEF04BD));
        RotinaServiceImpl servico = ctx.getBean(RotinaServiceImpl.class);

        List<RotinaSincronizacao> menu = lista(servico.sincronizarMenu(prod), TipoTask.SINCRONIZAR_ROTINAS, "RotinasCli");
        assertEquals("29.01.07.012", menu.get(0).getVersao());
        // The menu is PCROTINA code 0, and the version read from the executable is stored there.
        assertEquals("29.01.07.012", banco.queryForObject("SELECT VERSAOEXEATUAL FROM PCROTINA WHERE CODIGO = 0", String.class));
        // The second call returns null, so the menu version goes out only once.
        assertNull(servico.sincronizarMenu(prod));
    }

    @Test
    void dependenciasELogDeExecutaveisSaemUmaVez() {
        // The routine is given in lower case with its extension. The reply carries it upper case
        // without the extension, and only the last version part is padded, giving 29.1.7.005.
        banco.update("INSERT INTO PCVERSAOBD (ROTINA, OPCAO, VERSAO) VALUES ('pcsis1.pc', 3, '29.1.7.5')");
        // Two executable changes today. Only the one noted ATUALIZADO PELO CCW is expected in the
        // reply and marked.
        banco.update("INSERT INTO PCLOGALTEXE (CODROTINA, DATA, HORA, MINUTO, SEGUNDOS, NOMEEXE, OBS) "
                + "VALUES (1, TRUNC(SYSDATE), 10, 20, 30, 'PCSIS1.EXE', 'ATUALIZADO PELO CCW')");
        banco.update("INSERT INTO PCLOGALTEXE (CODROTINA, DATA, HORA, MINUTO, SEGUNDOS, NOMEEXE, OBS) "
                + "VALUES (2, TRUNC(SYSDATE), 10, 20, 30, 'PCSIS2.EXE', 'MANUAL')");
        DependenciaServiceImpl dependencias = ctx.getBean(DependenciaServiceImpl.class);
        LogAltExeServiceImpl logAltExe = ctx.getBean(LogAltExeServiceImpl.class);

        List<DependenciaSincronizacao> lista = lista(dependencias.sincronizar(prod), TipoTask.SINCRONIZAR_DEPENDENCIA, "DependenciasCli");
        assertEquals("PCSIS1", lista.get(0).getRotinaSemExt());
        assertEquals("29.1.7.005", lista.get(0).getVersao());
        assertNull(dependencias.sincronizar(prod));

        List<LogAltExeSincronizacao> exes = lista(logAltExe.Sincronizar(prod), TipoTask.SINCRONIZAR_LOGALEXE, "altlogexe");
        assertEquals(1, exes.size());
        assertEquals("PCSIS1.EXE", exes.get(0).getNome());
        // Only the row that was sent gets DATASINCRONIZACAO.
        assertEquals(1, banco.queryForObject("SELECT COUNT(*) FROM PCLOGALTEXE WHERE DATASINCRONIZACAO IS NOT NULL", Integer.class));
        // Nothing left unmarked to send, so the second call returns null.
        assertNull(logAltExe.Sincronizar(prod));
    }

    @Test
    void dadosFiscaisSoComPermissao() {
        // Three SP exit notes (situation codes 150 and 100, on two days) and one RJ entry note,
        // all in production. The asserts expect two groups, with SP counting 2 AUTORIZADA.
        banco.update("INSERT INTO PCNFSAID (NUMNOTA, ESPECIE, UF, SITUACAONFE, DTSAIDA, AMBIENTENFE) VALUES (10, 'NF', 'SP', 150, TRUNC(SYSDATE), 'P')");
        banco.update("INSERT INTO PCNFSAID (NUMNOTA, ESPECIE, UF, SITUACAONFE, DTSAIDA, AMBIENTENFE) VALUES (11, 'NF', 'SP', 100, TRUNC(SYSDATE), 'P')");
        banco.update("INSERT INTO PCNFSAID (NUMNOTA, ESPECIE, UF, SITUACAONFE, DTSAIDA, AMBIENTENFE) VALUES (12, 'NF', 'SP', 100, TRUNC(SYSDATE) - 1, 'P')");
        banco.update("INSERT INTO PCNFENT (NUMNOTA, ESPECIE, UF, SITUACAONFE, DTENT, GERANFDEVCLI, GERANFVENDA, AMBIENTENFE) "
                + "VALUES (13, 'NF', 'RJ', 302, TRUNC(SYSDATE), 'S', 'N', 'P')");
        DadosFiscaisSincronizacaoServiceImpl servico = ctx.getBean(DadosFiscaisSincronizacaoServiceImpl.class);
        // With the permission parameter at N, the service returns null.
        banco.update("INSERT INTO PCMETAPARAMFILIAL VALUES ('PERMITEESTATISTICASFISCAIS', 'N')");
        assertNull(servico.sincronizar(prod));

        // Switches the permission to S, so the same notes are now reported.
        banco.update("UPDATE PCMETAPARAMFILIAL SET VALORDEFAULT = 'S'");
        List<DadosFiscais> dados = lista(servico.sincronizar(prod), TipoTask.SINCRONIZAR_DADOS_FISCAIS, "DadosFiscais");
        // Sorting by state puts RJ at index 0 and SP at index 1, whatever order the reply uses.
        dados.sort((a, b) -> a.getUf().compareTo(b.getUf()));
        assertEquals(2, dados.size());
        assertEquals(Situacao.DENEGADA, dados.get(0).getSituacao());
        assertEquals("SP", dados.get(1).getUf());
        assertEquals(Situacao.AUTORIZADA, dados.get(1).getSituacao());
        assertEquals(2, dados.get(1).getQuantidade());
        // Each group carries the client code -42.
        assertEquals(-42, dados.get(1).getCodCli());
    }

    @Test
    void monitorCriaTabelaEUmaLinhaPorMaquina() throws Exception {
        MonitorAplicacoesServiceImpl servico = ctx.getBean(MonitorAplicacoesServiceImpl.class);
        // Called twice to check the second call creates no second row. If the machine had more
        // than one row, queryForObject below would fail.
        servico.sincronizar(prod);
        servico.sincronizar(prod);

        assertEquals(InetAddress.getLocalHost().getHostName(),
                banco.queryForObject("SELECT EQUIPAMENTO FROM PCMONITORAPLICACOES WHERE NOME = 'CCW'", String.class));
        // The index exists exactly once despite the two calls.
        assertEquals(1, banco.queryForObject("SELECT COUNT(*) FROM ALL_INDEXES WHERE INDEX_NAME = 'PCMONITORAPLICACOES_IDX01'", Integer.class));
    }
}
