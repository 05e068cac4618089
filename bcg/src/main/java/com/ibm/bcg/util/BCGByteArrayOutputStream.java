package com.ibm.bcg.util;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream that hands out its buffer without a copy when it is exactly full.
 */
public class BCGByteArrayOutputStream extends ByteArrayOutputStream
{
    /** The bytes written, in an array of exactly their length. */
    public synchronized byte[] getExactBuffer()
    {
        return count == buf.length ? buf : toByteArray();
    }
}
