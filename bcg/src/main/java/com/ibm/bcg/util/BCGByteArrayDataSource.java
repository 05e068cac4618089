package com.ibm.bcg.util;

import javax.mail.util.ByteArrayDataSource;

/**
 * A DataSource over bytes held in memory.
 */
public class BCGByteArrayDataSource extends ByteArrayDataSource
{
    public BCGByteArrayDataSource(byte[] data, String contentType)
    {
        super(data, contentType);
    }
}
