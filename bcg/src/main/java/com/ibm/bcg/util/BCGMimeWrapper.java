package com.ibm.bcg.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * A MIME entity built by the packagers (the wrapped payload, a signed, compressed or encrypted
 * layer, or the whole message). The headers set with setBCGHeader are kept as given when the
 * message is saved, where JavaMail would set its own Content-Type and Content-Transfer-Encoding;
 * no Message-ID is made up.
 */
public class BCGMimeWrapper extends MimeMessage
{
    private final Map bcgHeaders = new LinkedHashMap();

    public BCGMimeWrapper()
    {
        super((Session) null);
    }

    /** Sets a header that saveChanges leaves as it is. */
    public void setBCGHeader(String name, String value) throws BcgException
    {
        bcgHeaders.put(name, value);
        try
        {
            setHeader(name, value);
        }
        catch (MessagingException e)
        {
            throw new BcgException(e.getMessage(), null, null, null, e);
        }
    }

    /** The entity as it is sent: its headers, a blank line and its encoded content. */
    public InputStream getInputStreamWithHeaders() throws IOException, MessagingException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writeTo(baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    protected void updateHeaders() throws MessagingException
    {
        super.updateHeaders();
        for (Iterator it = bcgHeaders.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry header = (Map.Entry) it.next();
            setHeader((String) header.getKey(), (String) header.getValue());
        }
    }

    protected void updateMessageID() throws MessagingException
    {
        // the Message-ID is the one the packager sets, if any
    }
}
