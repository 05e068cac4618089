package com.ibm.bcg.util;

import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;

/**
 * A body part whose Content-Transfer-Encoding is the one chosen by the packager, kept when the
 * part is saved, where JavaMail would choose its own from the content.
 */
public class BcgMimeBodyPart extends MimeBodyPart
{
    private final String transferEncoding;

    /** A part to be filled with setDataHandler, sent in the given transfer encoding. */
    public BcgMimeBodyPart(String transferEncoding)
    {
        this.transferEncoding = transferEncoding;
    }

    /** A part of the given headers and raw (already encoded) content. */
    public BcgMimeBodyPart(InternetHeaders headers, byte[] content) throws MessagingException
    {
        super(headers, content);
        this.transferEncoding = null;
    }

    protected void updateHeaders() throws MessagingException
    {
        super.updateHeaders();
        if (transferEncoding != null)
            setHeader("Content-Transfer-Encoding", transferEncoding);
    }
}
