/*
 * Stand-in for the JDK vendor's com.ibm.misc.BASE64Encoder (not served by any registry).
 * Hands the work on to java.util.Base64 (MIME flavour, lines of 76 characters).
 */
package com.ibm.misc;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getMimeEncoder().encodeToString(data);
    }

    /** Lines of 76 characters, each ended by a line break. */
    public String encodeBuffer(byte[] data) {
        String s = encode(data);
        return s.isEmpty() ? s : s + "\r\n";
    }
}
