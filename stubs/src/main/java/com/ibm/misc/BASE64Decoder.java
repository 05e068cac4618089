/*
 * Stand-in for the JDK vendor's com.ibm.misc.BASE64Decoder (not served by any registry).
 * Hands the work on to java.util.Base64 (MIME flavour, line breaks ignored).
 */
package com.ibm.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
