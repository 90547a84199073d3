/*
 * Feeds INI text to WinthorIniReader and WinthorIniLoaderImpl and checks the stores and companies
 * they build. A line starting with = opens a store, and a line starting with + adds a company to
 * the store opened before it. Each company's password comes back AES-encrypted. The file also
 * checks the WinThor cipher on single characters.
 */
package br.com.miletix.ccw.centralcontrole.agente.data.winthor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.ccw.centralcontrole.agente.util.SecurityUtils;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class WinthorIniTest {

    // The ciphers decode to SENHA123 (key WINT+EMP1) and WINTHOR (key MATRIZ+FILIAL1).
    private static final String INI = "[CONEXAO]\n=wint\n+EMP1#1@KU0MUFBQ\n+E#@XYZ\nlinha solta\n=MATRIZ\n+FILIAL1#2@OUO2TXX\n";

    private WinthorIniReader reader(String texto) {
        return new WinthorIniReader(new ByteArrayInputStream(texto.getBytes()));
    }

    @Test
    void leLojasEmpresasESenhasDoIni() throws Exception {
        List<Loja> lojas = reader(INI).load();

        // There are two stores because the section header, the stray line and the line +E#@XYZ add
        // nothing, and the store name wint is held upper-cased as WINT.
        assertEquals(2, lojas.size());
        assertEquals("WINT", lojas.get(0).getNome());
        assertEquals(1, lojas.get(0).getEmpresas().size());
        Empresa empresa = lojas.get(0).getEmpresas().get(0);
        assertEquals("WINT:EMP1", empresa.toString());
        assertEquals("SENHA123", SecurityUtils.decryptAES(empresa.getSenhaDoBanco()));
        // Equality ignores the password, so the same store name and company name are enough; a
        // different store makes the companies differ.
        assertEquals(new Empresa(new Loja("WINT"), "EMP1", "outra"), empresa);
        assertNotEquals(new Empresa(new Loja("MATRIZ"), "EMP1", "outra"), empresa);
        Empresa semSenha = reader("=WINT\n+EMP2#1@\n").load().get(0).getEmpresas().get(0);
        // An empty cipher after @ still loads, and the failure only comes when the password is
        // asked for.
        assertThrows(RuntimeException.class, semSenha::getSenhaDoBanco);
    }

    @Test
    void loaderAchaEmpresaPorNomesExatos() throws Exception {
        WinthorIniLoaderImpl loader = new WinthorIniLoaderImpl(reader(INI));

        Empresa filial = loader.getEmpresaOf(new Empresa(new Loja("MATRIZ"), "FILIAL1", "")).get();
        assertEquals("WINTHOR", SecurityUtils.decryptAES(filial.getSenhaDoBanco()));
        // Lookup matches names exactly: the store is held as MATRIZ, so matriz finds nothing.
        assertTrue(loader.getEmpresaOf(new Empresa(new Loja("matriz"), "FILIAL1", "")).isEmpty());
        assertEquals(Arrays.asList("WINT", "MATRIZ"), loader.getNomeLojas());
        // Store names are matched exactly here too, and the reader holds this one as WINT.
        assertTrue(loader.getNomeEmpresas("wint").isEmpty());
        assertEquals(2, loader.getBases().size());
    }

    @Test
    void empresaAntesDeLojaFalha() {
        // A + line with no store before it has no store to join, so it fails with
        // NoSuchElementException.
        assertThrows(java.util.NoSuchElementException.class, () -> reader("+EMP1#1@KU0M\n").load());
    }

    @Test
    void cifraDoWinthorVoltaAoInicioDoAlfabeto() {
        WinthorDecryter decryter = new WinthorDecryter();
        // With C as the third argument, A becomes B and C becomes 9, so the shift wraps around its
        // alphabet.
        assertEquals("B", decryter.decrypt("A", "", "C"));
        assertEquals("9", decryter.decrypt("C", "", "C"));
        assertEquals("", decryter.decrypt("", "", ""));
        // An empty first argument with a non-empty third argument throws instead of giving an
        // empty string.
        assertThrows(StringIndexOutOfBoundsException.class, () -> decryter.decrypt("", "", "C"));
    }

}
