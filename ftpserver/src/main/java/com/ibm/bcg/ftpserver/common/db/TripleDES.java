package com.ibm.bcg.ftpserver.common.db;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede, ECB, PKCS5 padding) encryption of FTP user passwords. The same password
 * always gives the same cipher text, so a password is checked by encrypting it and comparing the
 * result with the stored one (kept in the database as hex).
 */
public class TripleDES {

    private static final byte[] KEY = "bcg.ftpserver.ftpuser.pw".getBytes(StandardCharsets.US_ASCII);

    public static byte[] encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
            return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException("Triple DES is not available: " + ex.getMessage(), ex);
        }
    }
}
