package javax.mail.internet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;

/**
 * A view of a received body part that gives its content as it came, still transfer encoded
 * (the gateway's addition to the JavaMail package).
 */
public class VcMimeBodyPart
{
    private final MimeBodyPart part;

    public VcMimeBodyPart(MimeBodyPart part)
    {
        this.part = part;
    }

    /** The raw bytes of the part's content, without its headers and without decoding. */
    public byte[] getRawContent() throws MessagingException, IOException
    {
        InputStream is = part.getRawInputStream();
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1;)
                baos.write(buf, 0, n);
            return baos.toByteArray();
        }
        finally
        {
            is.close();
        }
    }
}
