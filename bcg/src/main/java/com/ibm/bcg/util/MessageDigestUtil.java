package com.ibm.bcg.util;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests (MICs) over Data, whatever holds it.
 */
public class MessageDigestUtil
{
    /**
     * @param data the content; a stream is read to its end
     * @param algorithm a MIC algorithm name as in RFC 3851 (sha1, sha-256, md5...), any case
     * @param doc the document, not used
     */
    public static byte[] getDigest(Data data, String algorithm, BusinessDocumentInterface doc)
        throws NoSuchAlgorithmException, IOException, BcgException
    {
        MessageDigest md = MessageDigest.getInstance(getJavaName(algorithm));
        InputStream is = Util.getInputStreamFromData(data);
        try
        {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1;)
                md.update(buf, 0, n);
        }
        finally
        {
            if (data.getDataSourceType() != Data.DATASOURCE_INPUT_STREAM)
                is.close();
        }
        return md.digest();
    }

    /** sha1 -> SHA-1, sha-256 or sha256 -> SHA-256, md5 -> MD5. */
    static String getJavaName(String algorithm)
    {
        String alg = algorithm.trim().toUpperCase().replace("-", "");
        if (alg.startsWith("SHA"))
            return "SHA-" + alg.substring(3);
        return alg;
    }
}
