/*
 * Stand-in for the IBM JDK's JCE provider com.ibm.crypto.provider.IBMJCE (host JVM, not
 * served): the provider named "IBMJCE" with the message digests and the "IBMSecureRandom"
 * random source that the gateway asks for by name. Each service is BouncyCastle's. The
 * gateway's start installs it (Security.addProvider), as the IBM JVM's java.security did.
 */
package com.ibm.crypto.provider;

import java.security.Provider;

public class IBMJCE extends Provider {

    private static final String DIGEST = "org.bouncycastle.jcajce.provider.digest.";

    public IBMJCE() {
        super("IBMJCE", "1.0", "Message digests and IBMSecureRandom (stand-in handing on to BouncyCastle)");
        put("MessageDigest.MD5", DIGEST + "MD5$Digest");
        put("MessageDigest.SHA1", DIGEST + "SHA1$Digest");
        put("Alg.Alias.MessageDigest.SHA-1", "SHA1");
        put("Alg.Alias.MessageDigest.SHA", "SHA1");
        put("MessageDigest.SHA224", DIGEST + "SHA224$Digest");
        put("Alg.Alias.MessageDigest.SHA-224", "SHA224");
        put("MessageDigest.SHA256", DIGEST + "SHA256$Digest");
        put("Alg.Alias.MessageDigest.SHA-256", "SHA256");
        put("MessageDigest.SHA384", DIGEST + "SHA384$Digest");
        put("Alg.Alias.MessageDigest.SHA-384", "SHA384");
        put("MessageDigest.SHA512", DIGEST + "SHA512$Digest");
        put("Alg.Alias.MessageDigest.SHA-512", "SHA512");
        put("SecureRandom.IBMSecureRandom", "org.bouncycastle.jcajce.provider.drbg.DRBG$Default");
    }
}
