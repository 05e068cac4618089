/*
 * Stand-in for IBM's com.ibm.security.util.DerValue (IBM JDK security classes, not served): one
 * DER encoded tag-length-value.
 */
package com.ibm.security.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DerValue {

    public static final byte tag_OctetString = 0x04;

    public static final byte tag_Sequence = 0x30;

    final byte tag;

    final byte[] value;

    /** A value of the given tag and contents octets. */
    public DerValue(byte tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    /** The value that the encoding holds (one complete tag-length-value). */
    public DerValue(byte[] encoding) throws IOException {
        DerValue v = new DerInputStream(encoding).getDerValue();
        tag = v.tag;
        value = v.value;
    }

    /** The encoding: tag, definite length, contents. */
    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = value.length;
        if (len < 0x80) {
            out.write(len);
        } else {
            int n = 0;
            for (int l = len; l != 0; l >>>= 8)
                n++;
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--)
                out.write(len >>> (8 * i));
        }
        out.write(value, 0, len);
        return out.toByteArray();
    }

    /** A stream over the contents octets. */
    public DerInputStream toDerInputStream() {
        return new DerInputStream(value, false);
    }
}
