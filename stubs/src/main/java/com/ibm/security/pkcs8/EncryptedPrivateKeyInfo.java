/*
 * Stand-in for IBM's com.ibm.security.pkcs8.EncryptedPrivateKeyInfo (IBM JDK security classes,
 * not served): a password encrypted PKCS#8 private key. The password based encryption is handed
 * on to the JCE (javax.crypto.EncryptedPrivateKeyInfo and the PBE ciphers), and to BouncyCastle for
 * the PBES2 schemes the JCE doesn't read.
 */
package com.ibm.security.pkcs8;

import com.ibm.security.pkcsutil.PKCSException;

import java.io.IOException;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;

public class EncryptedPrivateKeyInfo {

    private static final int ITERATIONS = 2048;

    private final javax.crypto.EncryptedPrivateKeyInfo info;

    /** A PBES2 key whose parameters the JCE doesn't read (AES-192): BouncyCastle decrypts it. */
    private PKCS8EncryptedPrivateKeyInfo bcInfo;

    /** Decodes a DER encoded EncryptedPrivateKeyInfo. */
    public EncryptedPrivateKeyInfo(byte[] encoded) throws IOException {
        javax.crypto.EncryptedPrivateKeyInfo parsed = null;
        try {
            parsed = new javax.crypto.EncryptedPrivateKeyInfo(encoded);
        } catch (IOException e) {
            bcInfo = new PKCS8EncryptedPrivateKeyInfo(encoded);
        }
        info = parsed;
    }

    /**
     * Encrypts the key with the password, using PBE with the given digest and cipher
     * (for example MD5 and DES give PBEWithMD5AndDES; HmacSHA256 and AES_256 give PBES2, PBKDF2
     * with HMAC-SHA256 and AES-256), a random salt and 2048 iterations.
     */
    public EncryptedPrivateKeyInfo(char[] password, PrivateKeyInfo key, String digest, String cipher) throws PKCSException {
        String algorithm = "PBEWith" + digest + "And" + cipher;
        try {
            byte[] salt = new byte[8];
            new SecureRandom().nextBytes(salt);
            SecretKey pbeKey = SecretKeyFactory.getInstance(algorithm).generateSecret(new PBEKeySpec(password));
            Cipher c = Cipher.getInstance(algorithm);
            c.init(Cipher.ENCRYPT_MODE, pbeKey, new PBEParameterSpec(salt, ITERATIONS));
            byte[] encrypted = c.doFinal(key.getEncoded());
            AlgorithmParameters params = c.getParameters();
            if (algorithm.startsWith("PBEWithHmac")) {
                // the JCE encodes PBES2 parameters only under the name PBES2
                params = AlgorithmParameters.getInstance("PBES2");
                params.init(c.getParameters().getEncoded());
            }
            info = new javax.crypto.EncryptedPrivateKeyInfo(params, encrypted);
        } catch (GeneralSecurityException | IOException e) {
            throw new PKCSException("cannot encrypt the private key with " + algorithm + ": " + e.getMessage(), e);
        }
    }

    /** Decrypts with the password and returns the DER encoded PKCS#8 PrivateKeyInfo. */
    public byte[] decrypt(char[] password) throws PKCSException {
        if (bcInfo != null) {
            try {
                return bcInfo.decryptPrivateKeyInfo(new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(new BouncyCastleProvider())
                        .build(password)).getEncoded();
            } catch (Exception e) {
                throw new PKCSException("cannot decrypt the private key (wrong password?): " + e.getMessage(), e);
            }
        }
        try {
            // PBES2 (PKCS#5 v2, openssl's default) names its key derivation and cipher in the
            // parameters, for example PBEWithHmacSHA256AndAES_256
            String algorithm = "PBES2".equals(info.getAlgName()) ? info.getAlgParameters().toString() : info.getAlgName();
            SecretKey pbeKey = SecretKeyFactory.getInstance(algorithm).generateSecret(new PBEKeySpec(password));
            Cipher c = Cipher.getInstance(algorithm);
            c.init(Cipher.DECRYPT_MODE, pbeKey, info.getAlgParameters());
            return info.getKeySpec(c).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new PKCSException("cannot decrypt the private key (wrong password?): " + e.getMessage(), e);
        }
    }

    public byte[] encode() throws IOException {
        return bcInfo != null ? bcInfo.getEncoded() : info.getEncoded();
    }

    public void encode(OutputStream out) throws IOException {
        out.write(encode());
    }
}
