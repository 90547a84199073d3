/*
 * Builds small executable-like files holding a version resource and checks that VersaoEXE reads
 * the file version from them. It also checks that VersaoEXE throws IOException when the file is
 * missing, when the fixed-info signature is wrong or when the fixed info is absent.
 */
package br.com.miletix.ccw.centralcontrole.agente.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class VersaoEXETest {

    @TempDir
    Path dir;

    /** An MZ file holding a VS_VERSIONINFO whose VS_FIXEDFILEINFO gives file version 29.1.7.12. */
    public static byte[] executavel(int assinatura) {
        ByteBuffer exe = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        // MZ goes at the start, and the version resource is written from offset 64.
        exe.put((byte) 'M').put((byte) 'Z').position(64);
        // wLength is 92, which is the 6-byte header plus 32 bytes of key and terminator, 2 bytes
        // of padding to a 4-byte boundary and the 52-byte VS_FIXEDFILEINFO; wValueLength is 52 and
        // wType is 0.
        exe.putShort((short) 92).putShort((short) 52).putShort((short) 0);
        exe.put("VS_VERSION_INFO".getBytes(StandardCharsets.UTF_16LE)).putShort((short) 0).putShort((short) 0);
        // These are the signature, the structure version, then the high and low file-version
        // words, holding 29,1 and 7,12.
        exe.putInt(assinatura).putInt(0x10000).putInt((29 << 16) | 1).putInt((7 << 16) | 12);
        return exe.array();
    }

    @Test
    void leVersaoDoRecursoDeVersao() throws Exception {
        Path exe = Files.write(dir.resolve("PCINF000.exe"), executavel(0xFEEF04BD));
        // The parts 29, 1, 7 and 12 come back padded as 29.01.07.012.
        assertEquals("29.01.07.012", new VersaoEXE(exe.toString()).getVersionNumber());
    }

    @Test
    void falhaSemArquivoOuSemVersao() throws Exception {
        Path semVersao = Files.write(dir.resolve("sem.exe"), executavel(0x12345678));
        assertThrows(IOException.class, () -> new VersaoEXE(semVersao.toString()));
        assertThrows(IOException.class, () -> new VersaoEXE(dir.resolve("nada.exe").toString()));
        Path texto = Files.write(dir.resolve("texto.exe"), "VS_VERSION_INFO".getBytes(StandardCharsets.UTF_16LE));
        assertThrows(IOException.class, () -> new VersaoEXE(texto.toString()));
    }
}
