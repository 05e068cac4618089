/*
 * Stand-in for IBM's com.ibm.security.pkcs8.PrivateKeyInfo (IBM JDK security classes, not
 * served): an unencrypted PKCS#8 private key. Parsing and the key algorithm are handed on to
 * BouncyCastle.
 */
package com.ibm.security.pkcs8;

import java.io.IOException;
import java.security.PrivateKey;

import org.bouncycastle.openssl.PEMException;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

public class PrivateKeyInfo implements PrivateKey {

    private final byte[] encoded;

    private final String algorithm;

    /** Decodes a DER encoded PKCS#8 PrivateKeyInfo. */
    public PrivateKeyInfo(byte[] encoded) throws IOException {
        org.bouncycastle.asn1.pkcs.PrivateKeyInfo info;
        try {
            info = org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(encoded);
        } catch (RuntimeException e) {
            throw new IOException("not a PKCS#8 private key: " + e.getMessage(), e);
        }
        if (info == null) {
            throw new IOException("not a PKCS#8 private key");
        }
        try {
            algorithm = new JcaPEMKeyConverter().getPrivateKey(info).getAlgorithm();
        } catch (PEMException e) {
            throw new IOException("unusable PKCS#8 private key: " + e.getMessage(), e);
        }
        this.encoded = encoded.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getFormat() {
        return "PKCS#8";
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
