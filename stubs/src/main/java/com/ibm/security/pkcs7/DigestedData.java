/*
 * Stand-in for IBM's com.ibm.security.pkcs7.DigestedData (IBM JDK security classes, not served):
 * the digest of an encapsulated content, computed through BouncyCastle's MessageDigest.
 */
package com.ibm.security.pkcs7;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestedData {

    private final byte[] digest;

    public DigestedData(String algorithm, EncapsulatedContentInfo content) throws NoSuchAlgorithmException, IOException {
        digest = MessageDigest.getInstance(algorithm, BC.PROVIDER).digest(content.getContentInfo().contentBytes());
    }

    public byte[] getDigest() {
        return digest.clone();
    }
}
