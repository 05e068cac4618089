/*
 * Stand-in for IBM's com.ibm.security.x509.X500Name (IBM JDK security classes, not served):
 * a distinguished name given as "CN=... ,C=... ,S=... ,EMAIL=...". Values are trimmed;
 * S and EMAIL are read as ST and E. The name itself is BouncyCastle's X500Name.
 */
package com.ibm.security.x509;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class X500Name {

    private final org.bouncycastle.asn1.x500.X500Name name;

    public X500Name(String dn) throws IOException {
        X500NameBuilder builder = new X500NameBuilder(BCStyle.INSTANCE);
        for (String part : dn.split(",")) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                throw new IOException("bad distinguished name part: " + part);
            }
            String key = part.substring(0, eq).trim().toUpperCase();
            if (key.equals("S")) {
                key = "ST";
            } else if (key.equals("EMAIL")) {
                key = "E";
            }
            ASN1ObjectIdentifier oid;
            try {
                oid = BCStyle.INSTANCE.attrNameToOID(key);
            } catch (IllegalArgumentException e) {
                throw new IOException("unknown distinguished name attribute: " + key, e);
            }
            builder.addRDN(oid, part.substring(eq + 1).trim());
        }
        name = builder.build();
    }

    public org.bouncycastle.asn1.x500.X500Name toBC() {
        return name;
    }

    public String toString() {
        return name.toString();
    }
}
