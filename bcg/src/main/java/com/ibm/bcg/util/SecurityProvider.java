package com.ibm.bcg.util;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * The security provider of the protocol packagers: S/MIME signing, verifying, encrypting and
 * decrypting of Data, over the PKCS#7 operations of PKCS7Util (BouncyCastle underneath). The
 * owner's signing and decryption keys and the partners' certificates come from the
 * WBICSecurityManager, as for PKCS7Util.
 */
public class SecurityProvider extends PKCS7Util
{
    /**
     * A detached PKCS#7 signature over the data with our signing key.
     *
     * @param partnerId the partner that signs (our own, the From partner), not used: the
     *            owner's signing certificate is taken
     * @param certSetName the certificate set, not used
     * @param micalg the digest algorithm (sha1, sha-256, md5...)
     */
    public SignatureGenerationResult generateSignature(Data data, BusinessDocumentInterface doc,
        String partnerId, String certSetName, String micalg) throws BcgException
    {
        byte[] signature = generateSignature(getBytes(data), getSignatureAlgorithm(micalg));
        return new SignatureGenerationResult(signature, getSignatureId());
    }

    /**
     * A detached PKCS#7 signature over an acknowledgement (a signed MDN) with our signing key.
     */
    public SignatureGenerationResult generateSignatureForAck(Data data, int channelId, String destName,
        BusinessDocumentInterface doc, String micalg) throws BcgException
    {
        return generateSignature(data, doc, null, null, micalg);
    }

    /**
     * Verifies a detached PKCS#7 signature over the data.
     *
     * @param partnerId the signing partner, whose certificate must have made the signature when
     *            verifySigner is set
     * @param channelId the channel, not used
     */
    public SignatureVerificationResult verifySignature(byte[] signature, Data data, String partnerId,
        int channelId, boolean verifySigner, BusinessDocumentInterface doc, String destType) throws BcgException
    {
        int rc = verifySignature(signature, getBytes(data), partnerId, verifySigner);
        return new SignatureVerificationResult(rc, getSignatureVerificationId());
    }

    /**
     * Encrypts the data for the partner (PKCS#7 enveloped data, DER encoded).
     *
     * @param algorithm one of PKCS7Util's ENCRYPT_ALG_* values, or -1 for the configured default
     *            (bcg.rosettanet.encrypt.Algorithm)
     */
    public EncryptInfo encryptBytes(Data data, int partnerId, int algorithm, int keyLength,
        BusinessDocumentInterface doc, String certSetName, String destType) throws BcgException
    {
        if (algorithm < 0)
            algorithm = getAlgorithmId(getDefaultEncryptionAlgo());
        EncryptInfo info = encryptBytesS(getBytes(data), Integer.toString(partnerId), algorithm, keyLength);
        Data encrypted = new Data();
        encrypted.setByteArray(info.getData());
        encrypted.setIsLarge(data.isLarge());
        info.setDataInstance(encrypted);
        return info;
    }

    /**
     * Decrypts PKCS#7 enveloped data addressed to us with our decryption key.
     *
     * @param partnerId our partner id (the AS-To partner), not used: the owner's keys are tried
     */
    public EncryptInfo decryptBytes(Data data, BusinessDocumentInterface doc, String partnerId, String destType)
        throws BcgException
    {
        EncryptInfo info = decryptBytes(getBytes(data));
        Data decrypted = new Data();
        decrypted.setByteArray(info.getData());
        decrypted.setIsLarge(data.isLarge());
        info.setDataInstance(decrypted);
        info.setDecryptPublicCertId(getDecryptPublicCertId());
        return info;
    }

    /** DES, DESede (3DES), RC2 or AES, any case: the ENCRYPT_ALG_* value; -1 for another name. */
    static int getAlgorithmId(String name)
    {
        String alg = name == null ? "" : name.trim().toUpperCase();
        if (alg.equals("DESEDE") || alg.equals("3DES"))
            return ENCRYPT_ALG_3DES;
        if (alg.equals("DES"))
            return ENCRYPT_ALG_DES;
        if (alg.equals("RC2"))
            return ENCRYPT_ALG_RC2;
        return alg.equals("AES") ? ENCRYPT_ALG_AES : -1;
    }

    /** The digest-and-signature algorithm for a MIC algorithm: sha1 -> SHA1withRSA. */
    static String getSignatureAlgorithm(String micalg)
    {
        if (micalg == null)
            micalg = getDefaultDigestAlgorithm();
        return micalg.trim().toUpperCase().replace("-", "") + "withRSA";
    }

    private static byte[] getBytes(Data data) throws BcgException
    {
        try
        {
            if (data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY)
                return data.getByteArray();
            InputStream is = Util.getInputStreamFromData(data);
            try
            {
                return Util.readFromStream(is);
            }
            finally
            {
                is.close();
            }
        }
        catch (IOException e)
        {
            throw new BcgException("Cannot read the data: " + e.getMessage(), null, null, null, e);
        }
    }
}
