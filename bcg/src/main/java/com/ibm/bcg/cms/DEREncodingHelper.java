package com.ibm.bcg.cms;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes DER identifier and length octets.
 */
public class DEREncodingHelper {

    /**
     * @return the number of octets of the DER length field for the length: 1 for 0 to 127 (short
     *         form), else 1 plus the number of octets of the length (long form)
     */
    public static int getNumberOfBytesForLength(long length) throws DEREncodingException {
        if (length < 0) {
            throw new DEREncodingException("Negative length: " + length);
        }
        if (length < 128) {
            return 1;
        }
        int numOctets = 0;
        for (long l = length; l != 0; l >>>= 8) {
            numOctets++;
        }
        return 1 + numOctets;
    }

    /**
     * Writes the identifier octet and the definite length octets of an element.
     */
    public static void writeIdentifierAndLengthOctets(DataOutputStream dos, long length, byte identifier)
            throws IOException, DEREncodingException {
        dos.writeByte(identifier);
        int numBytes = getNumberOfBytesForLength(length);
        if (numBytes == 1) {
            dos.writeByte((int) length);
        } else {
            dos.writeByte(0x80 | (numBytes - 1));
            for (int shift = 8 * (numBytes - 2); shift >= 0; shift -= 8) {
                dos.writeByte((int) (length >>> shift) & 0xFF);
            }
        }
    }
}
