/*
 * Part of the stand-in for IBM's com.ibm.security.pkcs7 classes: the BouncyCastle provider that
 * the stand-ins hand their cryptography on to (used directly, not installed in the JVM).
 */
package com.ibm.security.pkcs7;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

final class BC {

    static final Provider PROVIDER = new BouncyCastleProvider();

    private BC() {
    }
}
