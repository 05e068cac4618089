/*
 * Stand-in for IBM's com.ibm.security.pkcsutil.PKCSAttribute (IBM JDK security classes, not
 * served): one PKCS#9 attribute, held as a BouncyCastle CMS Attribute.
 */
package com.ibm.security.pkcsutil;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.Attribute;

public class PKCSAttribute {

    private final Attribute attribute;

    /** An attribute of the given OID with one DER encoded value. */
    public PKCSAttribute(String oid, byte[] derValue) throws IOException {
        attribute = new Attribute(new ASN1ObjectIdentifier(oid), new DERSet(ASN1Primitive.fromByteArray(derValue)));
    }

    /** An attribute of the given OID with one string value (a PKCS#9 DirectoryString). */
    public PKCSAttribute(String oid, String value) {
        attribute = new Attribute(new ASN1ObjectIdentifier(oid), new DERSet(new DERUTF8String(value)));
    }

    public Attribute toASN1() {
        return attribute;
    }
}
