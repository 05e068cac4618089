/*
 * Stand-in for IBM's com.ibm.security.x509.CertAndKeyGen (IBM JDK security classes, not
 * served): generates a key pair and a self-signed X.509 v3 certificate for it. Key generation
 * is the JCA's; the certificate is built and signed by BouncyCastle.
 */
package com.ibm.security.x509;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class CertAndKeyGen {

    private final KeyPairGenerator generator;

    private final String signatureAlgorithm;

    private SecureRandom random;

    private KeyPair keyPair;

    public CertAndKeyGen(String keyAlgorithm, String signatureAlgorithm) throws NoSuchAlgorithmException {
        this.generator = KeyPairGenerator.getInstance(keyAlgorithm);
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public void setRandom(SecureRandom random) {
        this.random = random;
    }

    public void generate(int keyBits) {
        if (random != null) {
            generator.initialize(keyBits, random);
        } else {
            generator.initialize(keyBits);
        }
        keyPair = generator.generateKeyPair();
    }

    public PrivateKey getPrivateKey() {
        return keyPair.getPrivate();
    }

    /** A certificate for the generated key, issued by and to the name, valid from now for the given seconds. */
    public X509Certificate getSelfCertificate(X500Name name, long validitySeconds) throws GeneralSecurityException {
        Date from = new Date();
        Date to = new Date(from.getTime() + validitySeconds * 1000L);
        BigInteger serial = BigInteger.valueOf(from.getTime() / 1000);
        try {
            return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name.toBC(), serial, from, to,
                    name.toBC(), keyPair.getPublic()).build(new JcaContentSignerBuilder(signatureAlgorithm).build(keyPair.getPrivate())));
        } catch (OperatorCreationException e) {
            throw new GeneralSecurityException("cannot sign the certificate: " + e.getMessage(), e);
        }
    }
}
