/*
 * Stand-in for the IBM JDK's certification path provider com.ibm.security.cert.IBMCertPath
 * (host JVM, not served): the provider named "IBMCertPath" whose PKIX CertPathValidator and
 * CertPathBuilder are BouncyCastle's. The gateway's start installs it (Security.addProvider),
 * as the IBM JVM's java.security did.
 */
package com.ibm.security.cert;

import java.security.Provider;

public class IBMCertPath extends Provider {

    public IBMCertPath() {
        super("IBMCertPath", "1.0", "PKIX certification paths (stand-in handing on to BouncyCastle)");
        put("CertPathValidator.PKIX", "org.bouncycastle.jce.provider.PKIXCertPathValidatorSpi");
        put("CertPathBuilder.PKIX", "org.bouncycastle.jce.provider.PKIXCertPathBuilderSpi");
    }
}
