/*
 * Stand-in for IBM's com.ibm.security.util.ObjectIdentifier (IBM JDK security classes, not
 * served): an ASN.1 object identifier, over BouncyCastle's ASN1ObjectIdentifier.
 */
package com.ibm.security.util;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class ObjectIdentifier {

    final ASN1ObjectIdentifier oid;

    public ObjectIdentifier(int[] components) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < components.length; i++)
            sb.append(i == 0 ? "" : ".").append(components[i]);
        oid = new ASN1ObjectIdentifier(sb.toString());
    }

    ObjectIdentifier(ASN1ObjectIdentifier oid) {
        this.oid = oid;
    }

    public String toString() {
        return oid.getId();
    }
}
