/*
 * AES encryption and decryption of strings with a fixed built-in key, with the ciphertext carried
 * as Base64 text. Both directions reject null or blank input through Validate.notBlank before any
 * cipher work.
 */
package br.com.miletix.ccw.centralcontrole.agente.util;

import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.Validate;

public final class SecurityUtils {

	private static final String ALGORITHM = "AES";
	
	// chave de exemplo (16 bytes); substituir pela chave real
	private static final byte[] KEY_WORD = new byte[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

	/**
	 * Gerar a chave para criptografia / descriptografia
	 * 
	 * @return Key
	 * @throws Exception
	 */
	private static Key generateKey() throws Exception {		
		return new SecretKeySpec(KEY_WORD, ALGORITHM);
	}
	
	private SecurityUtils() {
		
	}
	
	private static void validateArgument(String encryptedText) {
		Validate.notBlank(encryptedText, "Argumento informado inválido");		
	}

	/**
	 * Decriptografar um valor criptografado usando AES
	 * @throws Exception 
	 */
	public static String decryptAES(String encryptedText) throws Exception {
		validateArgument(encryptedText);
		
		// Only the algorithm name is given, so mode and padding are the provider's defaults, and
		// encryptAES uses the same.
		Cipher chiper =  Cipher.getInstance(ALGORITHM);		
		chiper.init(Cipher.DECRYPT_MODE, generateKey());		
		byte[] bytesValue = base64(encryptedText);
		// Bytes become text in the platform default charset. This matches plainText.getBytes in
		// encryptAES only when both run with the same default.
		return new String(chiper.doFinal(bytesValue));
	}

	private static byte[] base64(String encryptedText) {		
		// Uses the standard Base64 alphabet, and invalid characters raise
		// IllegalArgumentException.
		return Base64.getDecoder().decode(encryptedText.getBytes());
	}
	
	/**
	 * Criptografar um valor usando AES
	 */
	public static String encryptAES(String plainText) throws Exception {
		validateArgument(plainText);
		
		Cipher chiper =  Cipher.getInstance(ALGORITHM);		
		chiper.init(Cipher.ENCRYPT_MODE, generateKey());		
		byte[] encVal = chiper.doFinal(plainText.getBytes());		
		return Base64.getEncoder().encodeToString(encVal);
	}
	
	public static void main(String[] args) {
		
	}
   
}
