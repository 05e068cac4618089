package com.ibm.bcg.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream with every line ending made CRLF: a bare LF or a bare CR becomes CR LF, the
 * canonical form that MIME text is signed and digested in (RFC 2049, RFC 3851).
 */
public class CRLFCanonicalizationStream extends FilterInputStream
{
    /** A byte read ahead but not yet returned, or -2 for none. */
    private int pending = -2;

    /** The previous byte returned was a CR whose LF has not been seen. */
    private boolean afterCR = false;

    public CRLFCanonicalizationStream(InputStream in)
    {
        super(in);
    }

    public int read() throws IOException
    {
        if (pending != -2)
        {
            int b = pending;
            pending = -2;
            afterCR = b == '\r';
            return b;
        }
        int b = in.read();
        if (b == '\n' && !afterCR)
        {
            pending = '\n';
            return '\r';
        }
        if (afterCR && b != '\n')
        {
            // a bare CR: give the LF now, the byte read after
            afterCR = false;
            pending = b;
            return '\n';
        }
        afterCR = b == '\r';
        return b;
    }

    public int read(byte[] buf, int off, int len) throws IOException
    {
        if (len == 0)
            return 0;
        int n = 0;
        while (n < len)
        {
            int b = read();
            if (b == -1)
                return n == 0 ? -1 : n;
            buf[off + n++] = (byte) b;
            if (pending == -2 && !afterCR && in.available() <= 0)
                break;
        }
        return n;
    }

    public long skip(long n) throws IOException
    {
        long k = 0;
        while (k < n && read() != -1)
            k++;
        return k;
    }

    public int available() throws IOException
    {
        return pending != -2 ? 1 : in.available();
    }

    public boolean markSupported()
    {
        return false;
    }
}
