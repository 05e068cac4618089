/*
 * Stand-in for IBM's com.ibm.security.util.DerInputStream (IBM JDK security classes, not
 * served): reads DER values one after the other. A BER encoding (indefinite lengths) is first
 * made DER by BouncyCastle.
 */
package com.ibm.security.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;

public class DerInputStream {

    private final byte[] data;

    private int pos = 0;

    public DerInputStream(byte[] data) throws IOException {
        this(toDer(data), false);
    }

    DerInputStream(byte[] data, boolean unused) {
        this.data = data;
    }

    private static byte[] toDer(byte[] data) throws IOException {
        try {
            return ASN1Primitive.fromByteArray(data).getEncoded(ASN1Encoding.DER);
        } catch (IOException | RuntimeException e) {
            return data; // not one complete value: read as it is
        }
    }

    /** The next value. */
    public DerValue getDerValue() throws IOException {
        if (pos + 2 > data.length)
            throw new IOException("no more DER data");
        byte tag = data[pos++];
        int len = data[pos++] & 0xFF;
        if (len > 0x80) {
            int n = len & 0x7F;
            len = 0;
            for (int i = 0; i < n; i++)
                len = (len << 8) | (data[pos++] & 0xFF);
        } else if (len == 0x80) {
            throw new IOException("indefinite length");
        }
        if (len < 0 || pos + len > data.length)
            throw new IOException("DER length beyond the data");
        byte[] value = new byte[len];
        System.arraycopy(data, pos, value, 0, len);
        pos += len;
        return new DerValue(tag, value);
    }

    /** The elements of the next SEQUENCE. */
    public DerValue[] getSequence(int startLen) throws IOException {
        return elements(getDerValue(), DerValue.tag_Sequence);
    }

    /** The elements of the next SET, or of any constructed value when implicit (a [n] tag). */
    public DerValue[] getSet(int startLen, boolean implicit) throws IOException {
        DerValue v = getDerValue();
        return elements(v, implicit ? v.tag : (byte) 0x31);
    }

    public ObjectIdentifier getOID() throws IOException {
        return new ObjectIdentifier(ASN1ObjectIdentifier.getInstance(getDerValue().toByteArray()));
    }

    public int getInteger() throws IOException {
        return ASN1Integer.getInstance(getDerValue().toByteArray()).intValueExact();
    }

    public byte[] getOctetString() throws IOException {
        DerValue v = getDerValue();
        if (v.tag != DerValue.tag_OctetString)
            throw new IOException("not an OCTET STRING");
        return v.value;
    }

    private static DerValue[] elements(DerValue v, byte expectedTag) throws IOException {
        if (v.tag != expectedTag)
            throw new IOException("unexpected tag " + v.tag);
        DerInputStream in = new DerInputStream(v.value, false);
        List<DerValue> list = new ArrayList<DerValue>();
        while (in.pos < in.data.length)
            list.add(in.getDerValue());
        return list.toArray(new DerValue[list.size()]);
    }
}
