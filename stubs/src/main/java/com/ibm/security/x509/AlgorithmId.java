/*
 * Stand-in for IBM's com.ibm.security.x509.AlgorithmId (IBM JDK security classes, not served):
 * an algorithm identifier read from a PKCS#7 structure, wrapping BouncyCastle's
 * AlgorithmIdentifier. Content encryption algorithms are named as the JCE names them.
 */
package com.ibm.security.x509;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;

public class AlgorithmId {

    private final AlgorithmIdentifier id;

    public AlgorithmId(AlgorithmIdentifier id) {
        this.id = id;
    }

    public ASN1ObjectIdentifier getOID() {
        return id.getAlgorithm();
    }

    public String getName() {
        ASN1ObjectIdentifier oid = id.getAlgorithm();
        if (oid.equals(CMSAlgorithm.DES_CBC)) {
            return "DES";
        }
        if (oid.equals(CMSAlgorithm.DES_EDE3_CBC)) {
            return "DESede";
        }
        if (oid.equals(CMSAlgorithm.RC2_CBC)) {
            return "RC2";
        }
        if (oid.equals(CMSAlgorithm.AES128_CBC) || oid.equals(CMSAlgorithm.AES192_CBC) || oid.equals(CMSAlgorithm.AES256_CBC)) {
            return "AES";
        }
        return new DefaultAlgorithmNameFinder().getAlgorithmName(oid);
    }

    public String toString() {
        return getName();
    }
}
