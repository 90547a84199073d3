package br.com.miletix.ccw.centralcontrole.agente.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Lê a versão de arquivo (VS_FIXEDFILEINFO do recurso de versão) de um executável Windows.
 */
public class VersaoEXE {

	private static final byte[] CHAVE = "VS_VERSION_INFO".getBytes(StandardCharsets.UTF_16LE);
	private static final int ASSINATURA = 0xFEEF04BD;

	private final String versionNumber;

	/**
	 * Throws when the file is missing, is not an executable (MZ) or holds no version resource.
	 */
	public VersaoEXE(String path) throws IOException {
		ByteBuffer exe = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN);
		if (exe.limit() < 2 || exe.getShort(0) != 0x5A4D) {
			throw new IOException("Arquivo não é um executável: " + path);
		}
		int chave = indexOf(exe.array(), CHAVE);
		// VS_VERSIONINFO: wLength, wValueLength and wType precede the key; the value that follows
		// the key and its terminating null starts on a 32-bit boundary of the structure.
		int inicio = chave - 6;
		int valor = inicio + ((chave + CHAVE.length + 2 - inicio + 3) & ~3);
		if (chave < 6 || valor + 16 > exe.limit() || exe.getInt(valor) != ASSINATURA) {
			throw new IOException("Executável sem informação de versão: " + path);
		}
		int ms = exe.getInt(valor + 8);
		int ls = exe.getInt(valor + 12);
		versionNumber = String.format("%02d.%02d.%02d.%03d", ms >>> 16, ms & 0xFFFF, ls >>> 16, ls & 0xFFFF);
	}

	private static int indexOf(byte[] dados, byte[] procurado) {
		for (int i = 0; i <= dados.length - procurado.length; i++) {
			int j = 0;
			while (j < procurado.length && dados[i + j] == procurado[j]) {
				j++;
			}
			if (j == procurado.length) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The file version in the form 00.00.00.000.
	 */
	public String getVersionNumber() {
		return versionNumber;
	}
}
