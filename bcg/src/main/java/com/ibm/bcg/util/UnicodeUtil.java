package com.ibm.bcg.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Finds the encoding of a stream from its byte order mark (UTF-8, UTF-16 or UTF-32, big or
 * little endian) and hands on the stream after the mark. Without a mark the given encoding
 * stands and nothing is skipped.
 */
public class UnicodeUtil
{
    private static final int[][] BOMS = {
        { 0x00, 0x00, 0xFE, 0xFF }, { 0xFF, 0xFE, 0x00, 0x00 }, { 0xEF, 0xBB, 0xBF }, { 0xFE, 0xFF }, { 0xFF, 0xFE } };

    private static final String[] ENCODINGS = { "UTF-32BE", "UTF-32LE", "UTF-8", "UTF-16BE", "UTF-16LE" };

    private final PushbackInputStream stream;

    private String encoding;

    public UnicodeUtil(InputStream in, String defaultEncoding) throws IOException
    {
        stream = new PushbackInputStream(in, 4);
        encoding = defaultEncoding;
        byte[] head = new byte[4];
        int n = 0;
        for (int r; n < 4 && (r = stream.read(head, n, 4 - n)) != -1;)
            n += r;
        int skip = 0;
        for (int i = 0; i < BOMS.length && skip == 0; i++)
        {
            int[] bom = BOMS[i];
            boolean match = n >= bom.length;
            for (int j = 0; match && j < bom.length; j++)
                match = (head[j] & 0xFF) == bom[j];
            if (match)
            {
                encoding = ENCODINGS[i];
                skip = bom.length;
            }
        }
        if (n > skip)
            stream.unread(head, skip, n - skip);
    }

    public String getEncoding()
    {
        return encoding;
    }

    /** The stream after the byte order mark, a PushbackInputStream. */
    public InputStream getInputStream()
    {
        return stream;
    }

    public void close() throws IOException
    {
        stream.close();
    }
}
