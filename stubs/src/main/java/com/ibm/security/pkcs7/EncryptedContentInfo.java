/*
 * Stand-in for IBM's com.ibm.security.pkcs7.EncryptedContentInfo (IBM JDK security classes,
 * not served): what an EnvelopedData tells of its encrypted content.
 */
package com.ibm.security.pkcs7;

import com.ibm.security.x509.AlgorithmId;

public class EncryptedContentInfo {

    private final AlgorithmId algorithm;

    EncryptedContentInfo(AlgorithmId algorithm) {
        this.algorithm = algorithm;
    }

    public AlgorithmId getContentEncryptionAlgorithm() {
        return algorithm;
    }
}
