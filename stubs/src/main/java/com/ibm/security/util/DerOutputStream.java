/*
 * Stand-in for IBM's com.ibm.security.util.DerOutputStream (IBM JDK security classes, not
 * served): writes DER values one after the other; the primitives are encoded by BouncyCastle.
 */
package com.ibm.security.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;

public class DerOutputStream extends ByteArrayOutputStream {

    public void putOID(ObjectIdentifier oid) throws IOException {
        write(oid.oid.getEncoded());
    }

    public void putInteger(BigInteger i) throws IOException {
        write(new ASN1Integer(i).getEncoded());
    }

    /** A SEQUENCE of the values. */
    public void putSequence(DerValue[] values) throws IOException {
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        for (int i = 0; i < values.length; i++)
            contents.write(values[i].toByteArray());
        write(new DerValue(DerValue.tag_Sequence, contents.toByteArray()).toByteArray());
    }
}
