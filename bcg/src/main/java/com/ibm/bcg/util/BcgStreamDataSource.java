package com.ibm.bcg.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * A DataSource over a stream. The stream is read once, when its content is first asked for,
 * and the content can then be read as often as JavaMail needs (to choose an encoding, then to
 * write it).
 */
public class BcgStreamDataSource implements DataSource
{
    private InputStream stream;

    private byte[] content;

    private final String contentType;

    public BcgStreamDataSource(InputStream stream, String contentType)
    {
        this.stream = stream;
        this.contentType = contentType;
    }

    public synchronized InputStream getInputStream() throws IOException
    {
        if (content == null)
        {
            try
            {
                content = Util.readFromStream(stream);
            }
            finally
            {
                stream.close();
                stream = null;
            }
        }
        return new ByteArrayInputStream(content);
    }

    public OutputStream getOutputStream() throws IOException
    {
        throw new IOException("BcgStreamDataSource is read only");
    }

    public String getContentType()
    {
        return contentType;
    }

    public String getName()
    {
        return null;
    }
}
