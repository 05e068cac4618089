package com.ibm.bcg.cms;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the contents of a BER element of indefinite length: the complete elements inside it,
 * nested indefinite-length elements with their end-of-contents octets included. It ends at the
 * end-of-contents octets (00 00) that close the outer element; those are consumed and not
 * returned. Closing this stream does not close the underlying stream.
 */
public class IndefiniteLengthEncodingInputStream extends InputStream {

    private DataInputStream dis;
    /** Identifier and length octets read but not yet returned. */
    private byte[] pending = new byte[0];
    private int pendingPos = 0;
    /** Content octets of the current element still to pass through unparsed. */
    private long rawRemaining = 0;
    /** Number of nested indefinite-length elements open. */
    private int depth = 0;
    private boolean finished = false;

    public IndefiniteLengthEncodingInputStream(DataInputStream dis) {
        this.dis = dis;
    }

    public int read() throws IOException {
        while (true) {
            if (pendingPos < pending.length) {
                return pending[pendingPos++] & 0xFF;
            }
            if (rawRemaining > 0) {
                int b = dis.read();
                if (b == -1) {
                    throw new EOFException("End of stream inside an element.");
                }
                rawRemaining--;
                return b;
            }
            if (finished || !nextElement()) {
                finished = true;
                return -1;
            }
        }
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (rawRemaining > 0 && pendingPos >= pending.length) {
            int numRead = dis.read(buf, off, (int) Math.min(len, rawRemaining));
            if (numRead == -1) {
                throw new EOFException("End of stream inside an element.");
            }
            rawRemaining -= numRead;
            return numRead;
        }
        int b = read();
        if (b == -1) {
            return -1;
        }
        buf[off] = (byte) b;
        return 1;
    }

    /**
     * Reads the identifier and length octets of the next element.
     * @return false at the end of the outer element (or of the stream)
     */
    private boolean nextElement() throws IOException {
        int tag = dis.read();
        if (tag == -1) {
            return false;
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write(tag);
        if ((tag & 0x1F) == 0x1F) {
            int b;
            do {
                b = dis.readUnsignedByte();
                header.write(b);
            } while ((b & 0x80) != 0);
        }
        int first = dis.readUnsignedByte();
        header.write(first);
        long length;
        if (first == (DERDecodingHelper.INDEFINITE_LENGTH_OCTET & 0xFF)) {
            length = DERDecodingHelper.LENGTH_INDEFINITE;
        } else if ((first & 0x80) != 0) {
            length = 0;
            for (int i = first & 0x7F; i > 0; i--) {
                int b = dis.readUnsignedByte();
                header.write(b);
                length = (length << 8) | b;
            }
        } else {
            length = first;
        }
        if (tag == 0 && length == 0) {
            if (depth == 0) {
                return false;
            }
            depth--;
        } else if (length == DERDecodingHelper.LENGTH_INDEFINITE) {
            depth++;
        } else {
            rawRemaining = length;
        }
        pending = header.toByteArray();
        pendingPos = 0;
        return true;
    }

    public void close() {
        finished = true;
    }
}
