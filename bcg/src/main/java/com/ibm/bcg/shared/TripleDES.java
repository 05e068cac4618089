package com.ibm.bcg.shared;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede, ECB, PKCS5 padding) encryption of the passwords the hub stores, such as
 * those of certificates' private keys: the console encrypts them, the gateway decrypts them.
 */
public class TripleDES {

	private static final byte[] KEY = "bcg.shared.stored.passwd".getBytes(StandardCharsets.US_ASCII);

	private TripleDES() {
	}

	public static byte[] encrypt(String text) {
		return run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decrypt(byte[] cipherText) {
		return new String(run(Cipher.DECRYPT_MODE, cipherText), StandardCharsets.UTF_8);
	}

	private static byte[] run(int mode, byte[] in) {
		return run(mode, KEY, in);
	}

	/**
	 * The same cipher under another 24-byte key, for a component that keeps its own (the FTP
	 * server's user passwords).
	 */
	public static byte[] run(int mode, byte[] key, byte[] in) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "DESede"));
			return cipher.doFinal(in);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Triple DES failed: " + e.getMessage(), e);
		}
	}
}
