package com.ibm.bcg.util;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.security.pkcs7.ContentInfo;
import com.ibm.security.pkcs7.Data;
import com.ibm.security.pkcs7.DigestedData;
import com.ibm.security.pkcs7.EncapsulatedContentInfo;
import com.ibm.security.pkcs7.EncryptedContentInfo;
import com.ibm.security.pkcs7.EnvelopedData;
import com.ibm.security.pkcs7.RecipientInfo;
import com.ibm.security.pkcs7.SignedData;
import com.ibm.security.pkcs7.SignerInfo;
import com.ibm.security.pkcsutil.PKCSAttribute;
import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.x509.AlgorithmId;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class PKCS7Util
{

    public static final String copyright = "Licensed Materials - Property of IBM " +
        ", 5724-L68, 5724-L69. " + "(C) Copyright IBM Corp. 2007 - All Rights Reserved. US " +
        "Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA " +
        "ADP Schedule Contract with IBM Corp.";

    private static boolean m_verifySignerFlag = false;

    public static final int CERIFICATE_EXPIRED = 1;

    public static final int CERIFICATE_FAIL_CERT_PATH = 2;

    public static final int CERIFICATE_FAIL_BUILD_CERT_PATH = 3;

    public static final int CERIFICATE_CERT_NOT_YET_VALID = 4;

    public static final int CERIFICATE_FAIL_VALIDATE_CERT_PATH = 5;

    public static final int PRIMARY_SET_TO_NOT_IN_USE = 6;

    private static final String SHA1OID = "1.3.14.3.2.26";

    private static final String SHAOID = "1.3.14.3.2.18";

    public static final int CERIFICATE_VALID = -1;

    // Signature Verification return values.

    public static final int SIGVER_SUCCESS = 0;

    public static final int SIGVER_FAIL_DECODE = 1;

    public static final int SIGVER_FAIL_PARTNER = 2;

    // Encryption Algorithm and KeyLength constants

    public static final int ENCRYPT_ALG_DES = 1;

    public static final int ENCRYPT_ALG_3DES = 2;

    public static final int ENCRYPT_ALG_RC2 = 3;

    public static final int ENCRYPT_ALG_AES = 4;

    public static final int ENCRYPT_KEYSIZE_DES_56 = 56;

    public static final int ENCRYPT_KEYSIZE_DESEDE_168 = 168;

    public static final int ENCRYPT_KEYSIZE_DESEDE_112 = 112;

    public static final int ENCRYPT_KEYSIZE_AES_128 = 128;

    public static final int ENCRYPT_KEYSIZE_AES_192 = 192;

    public static final int ENCRYPT_KEYSIZE_AES_256 = 256;

    public static final int ENCRYPT_KEYSIZE_RC2_128 = 128;

    protected static String sourceClass = null;

    protected static BCGLogger m_logger;

    protected static RouterProperty vcp = null;

    protected byte[] m_lastVerifiedDigest = null;

    protected String m_lastDigestAlgorithm = null;

    protected byte[] m_lastSignedDigest = null;

    protected String m_lastSignedDigestAlg = null;

    private int encryptPublicCertId = -1;

    private int decryptPublicCertId = -1;

    private int signaturePublicCertId = -1;

    private int signatureVerificationPublicCertId = -1;

    protected static String m_def_digestAlgorithm = "SHA1";

    private static String m_def_encryption_alg = null;

    private static VMSLog vmsLog = null;

    static
    {
        sourceClass = PKCS7Util.class.getName();
        m_logger = LoggerFactory.getLoggerInstance(sourceClass);

        vmsLog = new VMSLog(sourceClass);

        try
        {
            // Get the configuration

            vcp = RouterProperty.getInstance();

            // Get the default digest algorithm
            m_def_digestAlgorithm = vcp.getPropWithDefault("bcg.rosettanet.signature.DigestAlgorithm", "SHA1");
            debug("PKCS7Util", "signature algo=" + m_def_digestAlgorithm);
            // Get the default encryption algorithm
            m_def_encryption_alg = vcp.getPropWithDefault("bcg.rosettanet.encrypt.Algorithm", "DES");
            debug("PKCS7Util", "Default Encryption algo=" + m_def_encryption_alg);
        }
        catch (Exception e)
        {
            m_logger.error(sourceClass, "PKCS7Util", "Unable to load router property file", e);
        }
    }

    /**
     * Validates the certificate path of the certficate.
     * 
     * @param cert
     *            The x509certificate to be checked
     * @param reset
     *            Flag to indicate if the CRL caches should be bypassed
     * @return the result of the certificate path validation
     * @throws Exception
     */
    public static boolean checkCRLStatus(X509Certificate cert, boolean reset) throws Exception
    {
        return CertPathUtil.validateCertPathWithReset(cert, reset);
    }

    /**
     * <p>
     * Encrypts the bytes of data using the Algorithm and Keysize that are provided. encryptAlg should be one of the constants of this class as ENCRYPT_ALG_DES or ENCRYPT_ALG_AES etc..... If the KeySize is not a valid keysize for the algorithm, a default keysize is used. An unknown algorithm id will result into an exception.
     * </p>
     * 
     * @param inbuf
     *            Data to be encrypted
     * @param bizid
     *            Partner id whose encryption certificate is used; must be numeric
     * @param encryptAlg
     *            Algorithm used define by the constants in this class
     * @param keyLength
     *            KeyLength Key length for the algorithm used in encryption
     * @return EncryptInfo The object containing the encryption data and encryption algorithm
     * @throws BcgException
     *             If the arguments are wrong, no valid encryption certificate is found or the encryption fails.
     */
    /**
     * encryptBytesS for a certificate set of the partner; the partner's valid encryption
     * certificates are the set, so the name and the document only identify the call.
     */
    public EncryptInfo encryptBytesS(byte[] inbuf, String bizid, int encryptAlg, int keyLength, String certSetName,
        com.ibm.bcg.bcgdk.common.BusinessDocumentInterface doc) throws BcgException
    {
        return encryptBytesS(inbuf, bizid, encryptAlg, keyLength);
    }

    /**
     * Encrypts an acknowledgement (a signal) for the partner it goes back to, the document's
     * ToPartnerId, on the given channel and destination type.
     */
    public EncryptInfo encryptAcknowledgement(com.ibm.bcg.util.Data data, int channelId, String destType,
        com.ibm.bcg.bcgdk.common.BusinessDocumentInterface doc, int encryptAlg, int keyLength) throws BcgException
    {
        return encryptBytesS(data.getByteArray(), (String) doc.getAttribute("ToPartnerId"), encryptAlg, keyLength);
    }

    public EncryptInfo encryptBytesS(byte[] inbuf, String bizid, int encryptAlg, int keyLength) throws BcgException
    {
        String sourceMethod = "encryptBytesS";

        if (inbuf == null || inbuf.length == 0 || bizid == null)
            throw new BcgException("Argument passed in the method is wrong", null, null, null);

        String encryptionAlg = null;

        X509Certificate[] certs = null;
        int validity = CERIFICATE_VALID;

        ContentInfo cinfo = null;
        EnvelopedData ed = null;

        debug(sourceMethod, " Starting the Method " + sourceMethod);

        int partnerId = -1;

        // The partner id must be numeric
        try
        {
            partnerId = Integer.parseInt(bizid);
        }
        catch (NumberFormatException exp)
        {
            throw new BcgException("The partner id should be a Integer", null, null, null);
        }

        Vector encryptionCertInfos = getValidEncryptionCertInfos("" + partnerId);

        CertInfo certInfo = null;
        for (int count = 0; count < encryptionCertInfos.size(); count++)
        {
            certInfo = (CertInfo) encryptionCertInfos.elementAt(count);
            X509Certificate cert = certInfo.getCert();
            if (cert == null)
            {
                debug(sourceMethod, "The certificate is null");
                // next iteration...
                continue;
            }
            else
            {
                debug(sourceMethod, "The certificate is Not null");
                validity = CERIFICATE_VALID;
                validity = checkCertificateValidity(cert, true);
                if (validity == CERIFICATE_VALID)
                {
                    debug(sourceMethod, "The Certificate with certId " + certInfo.getCertId() + " is Valid .");
                    break;
                }
                else if (validity == CERIFICATE_FAIL_BUILD_CERT_PATH)
                {
                    throw new BcgException("Could not get Valid encryption Certificate ", "Could not get Valid encryption Certificate ", "240032", null);
                }
                else if (validity == CERIFICATE_CERT_NOT_YET_VALID)
                {
                    throw new BcgException("Could not get valid encryption certificate ", "Could not get valid encryption certificate ", "240030", null);
                }
                else if (validity == CERIFICATE_FAIL_VALIDATE_CERT_PATH)
                {
                    throw new BcgException("Could not get valid encryption certificate ", "Could not get valid encryption certificate ", "240032", null);
                }
                else
                {
                    // Find the next valid Encryption Certificate...
                    certInfo = null;
                }
            }
        }

        if (encryptionCertInfos != null)
        {
            encryptionCertInfos.clear();
        }

        if (certInfo == null || certInfo.getCert() == null)
        {
            throw new BcgException("There is no valid encryption certificate for the partner ", "There is no valid encryption certificate for the partner ", "240032", null);
        }

        // Get the certificate
        certs = new X509Certificate[]
        { certInfo.getCert() };

        // Get the algorithm name and keylenght based on the encryptAlg and
        // keyLength
        Vector v = getEncryptionAlgoNameAndKeyLength(encryptAlg, keyLength);

        encryptionAlg = (String) v.get(0);
        keyLength = ((Integer) v.get(1)).intValue();

        debug(sourceMethod, "The encryption is going to use " + encryptionAlg + " With keylength = " + keyLength);

        try
        {
            Data data = new Data();
            data.setData(inbuf);

            cinfo = new ContentInfo(data);
            ed = new EnvelopedData(certs, cinfo, encryptionAlg, keyLength, null);

            ContentInfo cienvelopeddata = new ContentInfo(ed);

            encryptPublicCertId = certInfo.getCertId();

            EncryptInfo encryptInfo = new EncryptInfo();
            encryptInfo.setAlgoName(encryptionAlg);
            encryptInfo.setData(cienvelopeddata.encode());
            encryptInfo.setEncryptPublicCertId(encryptPublicCertId);

            debug(sourceMethod, "The encryption done with Certificate " + encryptPublicCertId);

            data = null;
            cinfo = null;
            ed = null;
            cienvelopeddata = null;

            return encryptInfo;

        }

        catch (Exception exp)
        {
            exp.printStackTrace();
            debug(sourceMethod, "There is error while encrypting Data " + exp.getMessage());
            throw new BcgException("There is error while encrypting Data " + exp.getMessage(), null, null, null);
        }

    }

    public int getEncryptPublicCertId()
    {
        return encryptPublicCertId;
    }

    private Vector getEncryptionAlgoNameAndKeyLength(int encryptAlg, int keyLength) throws BcgException
    {
        String sourceMethod = "getEncryptionAlgoNameAndKeyLength";

        debug(sourceMethod, " Starting the Method " + sourceMethod + " encryptAlg = " + encryptAlg + " And keyLength = " + keyLength);
        String encryptionAlg = null;

        if (encryptAlg == PKCS7Util.ENCRYPT_ALG_3DES)
        {
            encryptionAlg = "DESede";
            if ((keyLength != PKCS7Util.ENCRYPT_KEYSIZE_DESEDE_112) && (keyLength != PKCS7Util.ENCRYPT_KEYSIZE_DESEDE_168))
            {
                keyLength = PKCS7Util.ENCRYPT_KEYSIZE_DESEDE_168;
            }
        }
        else if (encryptAlg == PKCS7Util.ENCRYPT_ALG_DES)
        {
            encryptionAlg = "DES";
            keyLength = PKCS7Util.ENCRYPT_KEYSIZE_DES_56;
        }
        else if (encryptAlg == PKCS7Util.ENCRYPT_ALG_RC2)
        {
            if (keyLength == 0 || keyLength > PKCS7Util.ENCRYPT_KEYSIZE_RC2_128)
            {
                keyLength = PKCS7Util.ENCRYPT_KEYSIZE_RC2_128;
            }

            encryptionAlg = "RC2";
        }
        else if (encryptAlg == PKCS7Util.ENCRYPT_ALG_AES)
        {
            encryptionAlg = "AES";
            if ((keyLength != PKCS7Util.ENCRYPT_KEYSIZE_AES_128) && (keyLength != PKCS7Util.ENCRYPT_KEYSIZE_AES_192) && (keyLength != PKCS7Util.ENCRYPT_KEYSIZE_AES_256))
            {
                keyLength = PKCS7Util.ENCRYPT_KEYSIZE_AES_128;
            }
        }
        else
        {
            throw new BcgException("Illegal algorithm ID has been provided", null, null, null);
        }

        debug(sourceMethod, " KeyLength = " + keyLength + " for the Algorithm = " + encryptionAlg);

        Vector v = new Vector();
        v.add(encryptionAlg);
        v.add(new Integer(keyLength));

        return v;
    }

    /**
     * <p>
     * Internaly getting the encryption certificate information from the WBICSecurityManager.
     * </p>
     * 
     * @param partnerId
     *            The partner id
     * @return Returns the CertInfo objects holding a certificate
     * @throws BcgException
     *             if no encryption certificate is found for the partner
     */
    private Vector getValidEncryptionCertInfos(String partnerId) throws BcgException
    {
        String sourceMethod = "getValidEncryptionCertInfos";
        debug(sourceMethod, " Starting the Method " + sourceMethod + " where partnerId = " + partnerId);

        Vector encryptionCertInfos = new Vector();
        CertInfo certInfo = WBICSecurityManager.getInstance().getEncryptionCertInfo(partnerId, true);

        addValidCertInfo(certInfo, encryptionCertInfos);

        certInfo = WBICSecurityManager.getInstance().getEncryptionCertInfo(partnerId, false);

        addValidCertInfo(certInfo, encryptionCertInfos);

        if (encryptionCertInfos.size() == 0)
        {
            debug(sourceMethod, "No encryption Certificate for the partner Id  " + partnerId);
            throw new BcgException("No encryption certificate for the partner ", "No encryption certificate for the partner ", EventTextId.EVENT_CERT_NOT_FOUND, null);

        }

        return encryptionCertInfos;

    }

    /**
     * Returns the default encryption algorithm read from the configuration
     * 
     * @return String the default algorithm
     */
    public static String getDefaultEncryptionAlgo()
    {

        return m_def_encryption_alg;
    }

    /**
     * <p>
     * Decrypting the data using the owner decryption certificates and keys.
     * </p>
     * 
     * @param derEncodedEncryptedEnvelopedData
     *            The DER encoded enveloped data to be decrypted.
     * @return EncryptInfo holding the decrypted bytes, the algorithm name and the certificate id
     * @throws BcgException
     *             if the data is corrupted or no matching valid certificate is found.
     */
    /**
     * decryptBytes for data addressed to the partner over a destination type: our own decryption
     * keys are tried, as for the one-argument form.
     */
    public EncryptInfo decryptBytes(byte[] derEncodedEncryptedEnvelopedData, String partnerId, String destType)
        throws BcgException
    {
        return decryptBytes(derEncodedEncryptedEnvelopedData);
    }

    public EncryptInfo decryptBytes(byte[] derEncodedEncryptedEnvelopedData) throws BcgException
    {

        String sourceMethod = "decryptBytes";

        if (derEncodedEncryptedEnvelopedData == null || derEncodedEncryptedEnvelopedData.length == 0)
            throw new BcgException("The Argument passed in the method is wrong", null, null, null);

        PrivateKey privateKey = null;

        Data decrypteddata = null;
        EncryptInfo decryptInfo = null;
        EncryptedContentInfo encryptedContentInfo = null;
        EnvelopedData ecnryptContentInfo = null;
        X509Certificate x509Certificate = null;
        EnvelopedData envelopedData = null;
        ContentInfo cienvelopeddata2 = null;
        RecipientInfo recipientInfo = null;

        debug(sourceMethod, " Starting the method " + sourceMethod);

        Vector decryptionCertInfos = getDecryptCertInfos();

        OwnerCertInfo certInfo = null;
        try
        {
            cienvelopeddata2 = new ContentInfo(derEncodedEncryptedEnvelopedData);

            envelopedData = (EnvelopedData) cienvelopeddata2.getContent();

            certInfo = getValidDecryptCertInfo(envelopedData, decryptionCertInfos);
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
            throw new BcgException("The Message is not a Der encoded Enveloped Data.", "The Message is not a Der encoded Enveloped Data.", null, null);
        }

        if (certInfo == null)
        {
            throw new BcgException("There is No RecipientInfo object related to the certificates in Data Base", null, "240032", null);
        }

        certInfo.getKey();
        certInfo.getCert();

        Data decryptedData = null;

        EncryptedContentInfo contentEncryptionInfo = envelopedData.getEncryptedContentInfo();

        try
        {
            PrivateKey ownerPrivateKey = certInfo.getKey();
            X509Certificate ownerCert = certInfo.getCert();

            ContentInfo cf = envelopedData.decrypt(ownerPrivateKey, ownerCert);

            debug(sourceMethod, "Its able to Decrypt the data!!!");

            decryptedData = (Data) cf.getContent();
            decryptPublicCertId = certInfo.getCertId();

            EncryptInfo decryptResult = new EncryptInfo();
            String algoName = contentEncryptionInfo.getContentEncryptionAlgorithm().getName();
            decryptResult.setAlgoName(algoName);
            decryptResult.setData(decryptedData.getData());
            decryptResult.setEncryptPublicCertId(decryptPublicCertId);

            debug(sourceMethod, " The Algo used for it is " + algoName + " And Cert Id = " + decryptPublicCertId);

            return decryptResult;
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
            throw new BcgException("Some problem while decrypting the data", "Some problem while decrypting the data", null, null);
        }
        finally
        {
            privateKey = null;
            decrypteddata = null;
            decryptInfo = null;
            encryptedContentInfo = null;
            ecnryptContentInfo = null;
            x509Certificate = null;
            envelopedData = null;
            cienvelopeddata2 = null;
            certInfo = null;
            recipientInfo = null;
        }
    }

    /**
     * <p>
     * To get the decryption certificate that has a RecipientInfo in the enveloped data and is valid.
     * </p>
     * 
     * @param envelopedData
     *            The received enveloped data
     * @param decryptionCertInfos
     *            The owner decryption certificates
     * @return Returns OwnerCertInfo that can be used to decrypt the currently received message. Null is returned under errror conditions or due to valid certs not found.
     */
    private OwnerCertInfo getValidDecryptCertInfo(EnvelopedData envelopedData, Vector decryptionCertInfos)
    {
        String sourceMethod = "getValidDecryptCertInfo";
        OwnerCertInfo certInfo = null;
        X509Certificate x509Certificate = null;
        RecipientInfo recipientInfo = null;
        int validity;

        debug(sourceMethod, " No Of certificates = " + decryptionCertInfos.size());
        for (int count = 0; count < decryptionCertInfos.size(); count++)
        {
            certInfo = (OwnerCertInfo) decryptionCertInfos.get(count);

            x509Certificate = certInfo.getCert();
            debug(sourceMethod, "x509Certificate Issuer = " + x509Certificate.getIssuerDN().toString());

            try
            {
                recipientInfo = envelopedData.getRecipientInfo(certInfo.getCert());
                if (recipientInfo != null)
                {
                    validity = checkCertificateValidity(x509Certificate, false);
                    if (validity == CERIFICATE_VALID)
                    {
                        debug(sourceMethod, "Got RecipientInfo with Cert Id = " + certInfo.getCertId());
                        break;
                    }
                    else
                    {
                        // try to find the next certificate which is right one
                        certInfo = null;
                    }
                }
            }
            catch (Exception exp)
            {
                error(sourceMethod, "Error while getting recipientInfo object with Certificate Id =" + certInfo.getCertId(), exp);

                certInfo = null;
                x509Certificate = null;
                recipientInfo = null;
                continue;
            }
        }
        if (recipientInfo == null)
            certInfo = null;

        return certInfo;
    }

    public int getDecryptPublicCertId()
    {
        return decryptPublicCertId;
    }

    /**
     * <p>
     * Gets the owner decryption certificates from the WBICSecurityManager.
     * </p>
     * 
     * @return Vector of the decryption certificate infos
     * @throws BcgException
     *             if there is no decryption certificate
     */
    private Vector getDecryptCertInfos() throws BcgException
    {

        Vector decryptionCertInfos = new Vector();
        decryptionCertInfos = WBICSecurityManager.getInstance().getPKCSOwnerInfo().getDecryptCertInfo();

        if (decryptionCertInfos.size() == 0)
        {
            throw new BcgException("There is no certificate in the database", "There is no certificate in the database", EventTextId.EVENT_CERT_NOT_FOUND, null);
        }

        return decryptionCertInfos;
    }

    /**
     * <p>
     * For a given message generate a Signature using SHA1withRSA.
     * </p>
     * 
     * @param messageContent
     *            content to be signed
     * @return The DER encoded Signature for the given message
     * @throws BcgException
     *             if no valid signing certificate is found or the signature could not be created.
     */
    public byte[] generateSignature(byte[] messageContent) throws BcgException
    {

        String digAndSigAlgo = "SHA1withRSA";
        return generateSignature(messageContent, digAndSigAlgo);
    }

    /** generateSignature for the sending partner and certificate set: our signing key signs. */
    public byte[] generateSignature(byte[] messageContent, String digAndSigAlgo, String senderID, String certSetName,
        com.ibm.bcg.bcgdk.common.BusinessDocumentInterface doc) throws BcgException
    {
        return generateSignature(messageContent, digAndSigAlgo);
    }

    public byte[] generateSignature(byte[] messageContent, String senderID, String certSetName,
        com.ibm.bcg.bcgdk.common.BusinessDocumentInterface doc) throws BcgException
    {
        return generateSignature(messageContent);
    }

    public byte[] generateSignature(byte[] messageContent, String digAndSigAlgo) throws BcgException
    {
        String sourceMethod = "generateSignature";

        if (digAndSigAlgo == null)
            throw new BcgException("digital Signature Algo can't be null", null, null, null);

        if (messageContent == null || messageContent.length == 0)
            throw new BcgException("Message Content can't be null", null, null, null);

        debug(sourceMethod, " In Method " + sourceMethod + " digAndSigAlgo = " + digAndSigAlgo);

        if (digAndSigAlgo.toUpperCase().indexOf("withRSA".toUpperCase()) == -1)
        {
            digAndSigAlgo = digAndSigAlgo + "withRSA";
        }

        OwnerCertInfo signingCertInfo = null;
        int validity = CERIFICATE_VALID;
        PrivateKey ownerSigPrivateKey = null;
        PrivateKey[] privateKeys = null;

        SignedData signeddata = null;
        PKCSAttributes signedAttributes = null;
        PKCSAttributes unsignedAttributes = null;
        ContentInfo contentInfo = null;
        boolean signatureOnly = false;
        byte[] retBytes = null;
        CRL[] crls = null;
        X509Certificate cert = null;
        Vector digestAndAlg = null;
        debug(sourceMethod, " Starting method " + sourceMethod);

        if (messageContent == null || messageContent.length == 0)
        {
            throw new BcgException("No Message has been found ", null, null, null);
        }

        Vector signingCertInfos = getSigningCertInfos();

        for (int count = 0; count < signingCertInfos.size(); count++)
        {
            signingCertInfo = (OwnerCertInfo) signingCertInfos.get(count);
            validity = checkCertificateValidity(signingCertInfo.getCert(), true);
            if (validity == CERIFICATE_VALID)
            {
                break; // break to use this cert, otherwise try the other cert
            }
            else if (validity == CERIFICATE_FAIL_BUILD_CERT_PATH)
            {
                signingCertInfo = null;
                break;
            }
            else if (validity == CERIFICATE_CERT_NOT_YET_VALID)
            {
                signingCertInfo = null;
                break;
            }
            else if (validity == CERIFICATE_FAIL_VALIDATE_CERT_PATH)
            {
                signingCertInfo = null;
                break;
            }
            else
            {
                signingCertInfo = null;
            }
        }

        if (signingCertInfo == null)
        {
            throw new BcgException("Could not get Valid Signing Certificate ", "Could not get Valid Signing Certificate ", "240030", null);
        }

        signingCertInfos.clear();

        cert = signingCertInfo.getCert();
        ownerSigPrivateKey = signingCertInfo.getKey();
        String algo = ownerSigPrivateKey.getAlgorithm();
        debug(sourceMethod, "In PKCS7Util Found a key with Algorithm =" + algo);

        try
        {
            Data data = new Data();
            data.setData(messageContent);
            contentInfo = new ContentInfo(data);

            Certificate[] certs = new Certificate[1];
            certs[0] = cert;

            privateKeys = new PrivateKey[1];
            privateKeys[0] = ownerSigPrivateKey;

            PKCSAttribute attribute = null;

            signeddata = new SignedData(certs, crls,
                contentInfo, digAndSigAlgo, privateKeys, signedAttributes, unsignedAttributes, signatureOnly);

            debug(sourceMethod, " Created a proper Signature");

            // detached signature: the content is not part of the encoded data
            signeddata.removeContent();

            ContentInfo cisigneddata = new ContentInfo(signeddata);

            retBytes = cisigneddata.encode();

            data = null;
            contentInfo = null;
            cisigneddata = null;
        }
        catch (IOException exp)
        {
            error(sourceMethod, "IOException ", exp);
            throw new BcgException("IOException ", null, null, null);
        }
        catch (NoSuchAlgorithmException exp)
        {
            error(sourceMethod, "NoSuchAlgorithmException ", exp);
            throw new BcgException("The signature Algorithm" + digAndSigAlgo + "is not supported ", null, null, null);
        }
        catch (Exception exp)
        {
            error(sourceMethod, "Exception ", exp);
            throw new BcgException("Some internal problem while generating Signature. Could not create the PKCS Object ", null, null, null, exp);
        }

        try
        {
            debug(sourceMethod, "Now will try to get the Digest and set the algorithm name");
            SignerInfo signerInfo = signeddata.getSignerInfo(cert);
            byte[] messageDigest = signerInfo.getMessageDigest();
            String algName = getDigestAlgorithmName(signerInfo.getDigestAlgorithm());
            digestAndAlg = new Vector();
            digestAndAlg.add(messageDigest);
            digestAndAlg.add(algName);

            m_lastSignedDigest = (byte[]) digestAndAlg.get(0);
            m_lastSignedDigestAlg = (String) digestAndAlg.get(1);
            debug(sourceMethod, "lastSignedDigest=" + m_lastSignedDigest + ", lastSignedDigestAlg=" + m_lastSignedDigestAlg);
            signeddata = null;
            messageDigest = null;
            signerInfo = null;
            digestAndAlg.clear();

        }
        catch (IOException exp)
        {
            exp.printStackTrace();
            throw new BcgException("Error while retreiving the Message Digest", null, null, null);
        }
        signaturePublicCertId = signingCertInfo.getCertId();
        return retBytes;
    }

    public String getLastSignedDigestAlg()
    {
        return m_lastSignedDigestAlg;
    }

    public int getSignatureId()
    {
        return signaturePublicCertId;

    }

    /**
     * <p>
     * To get the owner signing certificates that have a certificate and a private key.
     * </p>
     * 
     * @return Vector of the signing certificate infos
     * @throws BcgException
     *             if there is no signing certificate
     */
    private Vector getSigningCertInfos() throws BcgException
    {
        Vector signingCertInfos = new Vector();
        OwnerCertInfo certInfo = (WBICSecurityManager.getInstance()).getPKCSOwnerInfo().getSigningCertInfo(true);
        addValidOwnetCertInfo(certInfo, signingCertInfos);

        certInfo = (WBICSecurityManager.getInstance()).getPKCSOwnerInfo().getSigningCertInfo(false);
        addValidOwnetCertInfo(certInfo, signingCertInfos);

        if (signingCertInfos.size() == 0)
        {
            throw new BcgException("There is no Signing Certificate ", "There is no Signing Certificate", EventTextId.EVENT_CERT_NOT_FOUND, null);
        }

        return signingCertInfos;
    }

    /**
     * Adds the certificate info into the Vector if it has a certificate and a private key
     * 
     * @param certInfo
     * @param certInfos
     */
    private void addValidOwnetCertInfo(OwnerCertInfo certInfo, Vector certInfos)
    {

        PrivateKey ownerSigPrivateKey = null;
        X509Certificate cert = null;

        if (certInfo != null)
        {
            cert = certInfo.getCert();
            ownerSigPrivateKey = certInfo.getKey();
            if (ownerSigPrivateKey != null && cert != null)
            {
                certInfos.add(certInfo);
            }
        }
    }

    /**
     * <p>
     * Verifies the signature for the given array of bytes. The signer is verified only if the default verify signer flag is set.
     * </p>
     * 
     * @param signature
     *            DER encoded signature
     * @param messageContent
     *            Represent the content for which signature needs to be verified.
     * @param senderID
     *            The sender id
     * @return SUCCESS or FAILURE
     * @throws BcgException
     *             wrong parameters, signature not DER encoded or signature configuration problems.
     */
    public int verifySignature(byte[] signature, byte[] messageContent, String senderID) throws BcgException
    {
        boolean verifySigner = m_verifySignerFlag;
        return verifySignatureS(signature, messageContent, senderID, verifySigner)[0];
    }

    /**
     * <p>
     * Verifies the signature for the given array of bytes.
     * </p>
     * 
     * @param signature
     *            DER encoded signature
     * @param messageContent
     *            Represent the content for which signature needs to be verified.
     * @param senderID
     *            The sender id, needed when the signer is verified
     * @param verifySigner
     *            flag that specifies whether only the public key should be used for signature verification or the sender ID should also be verified
     * @return SUCCESS or FAILURE
     * @throws BcgException
     *             wrong parameters, signature not DER encoded or signature configuration problems.
     */
    public int verifySignature(byte[] signature, byte[] messageContent, String senderID, boolean verifySigner) throws BcgException
    {
        return verifySignatureS(signature, messageContent, senderID, verifySigner)[0];
    }
    
    /**
     * Sub method for the verifySignature
     * @param signature
     * @param messageContent
     * @param senderID
     * @param verifySigner
     * @return the verification result and the id of the certificate used
     * @throws BcgException
     */
    private int[] verifySignatureS(byte[] signature, byte[] messageContent, String senderID, boolean verifySigner) throws BcgException
    {
        if (signature == null || messageContent == null)
        {
            throw new BcgException("The parameters passed in the Method are wrong", null, null, null);
        }

        int ret = SIGVER_FAIL_DECODE;
        if (verifySigner)
        {
            if ((senderID == null) || (senderID.trim().length() == 0))
            {
                throw new BcgException("for verify the Signer Sender id is Mendatory parameter", null, null, null);
            }

            try
            {
                Integer.parseInt(senderID);
            }

            catch (NumberFormatException nfe)
            {
                throw new BcgException("for verify the Signer Sender id must be an Integer value", null, null, null);
            }

            ret = verifySignatureWithSenderAuthentication(signature, messageContent, senderID);
        }
        else
        {
            ret = verifySignatureWithOutSenderAuthentication(signature, messageContent);
        }
        
        return new int[] {ret, signatureVerificationPublicCertId};
    }

    /**
     * verify signature with Sender authentication (Sender Authentication)
     * 
     * @param signature
     * @param messageContent
     * @param senderId
     * @return the verification result
     * @throws BcgException
     */
    private int verifySignatureWithSenderAuthentication(byte[] signature, byte[] messageContent, String senderId) throws BcgException
    {
        String sourceMethod = "verifySignatureWithSenderAuthentication";

        int sigPublicCertId=-1;
        int ret = SIGVER_FAIL_DECODE;

        m_lastVerifiedDigest = null;

        SignedData signeddata = null;
        X509Certificate x509Cert = null;
        SignerInfo signer = null;
        CertInfo certInfo = null;
        Vector certInfos = null;
        Vector res = null;

        debug(sourceMethod, " Starting method " + sourceMethod);

        certInfos = getSignatureVerificationCertInfos(senderId);

        if (certInfos == null || certInfos.size() == 0)
        {
            debug(sourceMethod, " There is no certificate info to verify the Signatute");
            throw new BcgException("No Signature Certificate for the partner ", "No Signature Certificate for the partner ", EventTextId.EVENT_CERT_NOT_FOUND, null);

        }

        try
        {
            ContentInfo contentInfo = new ContentInfo(signature);

            signeddata = (SignedData) contentInfo.getContent();

            debug(sourceMethod, " Got Perfect Signed Data");

            for (int i = 0; i < certInfos.size(); i++)
            {
                certInfo = null;
                certInfo = (CertInfo) certInfos.get(i);
                x509Cert = certInfo.getCert();
                try
                {
                    signer = signeddata.getSignerInfo(x509Cert);

                    if (signer == null)
                    {
                        certInfo = null; // Reset the certInfo to null
                        continue;
                    }

                    debug(sourceMethod, " Got Signer for the certificate Id =" + certInfo.getCertId());

                    int validity = checkCertificateValidity(x509Cert, false);
                    if (validity == CERIFICATE_VALID)
                    {
                        ret = SIGVER_SUCCESS;
                        sigPublicCertId = certInfo.getCertId();
                        break; // Found a Valid Signature Certificate
                    }
                    else
                    {
                        certInfo = null; // Reset the certInfo to null
                        continue;
                    }
                }
                catch (Exception exp)
                {
                    error(sourceMethod, " Exception ", exp);
                    certInfo = null;
                    x509Cert = null;
                    continue;
                }
            } // for loop
            if (certInfo == null)
            {
                debug(sourceMethod, " Could not get any Signer from the Certificate Store");
                ret = SIGVER_FAIL_PARTNER;
                throw new BcgException("No Valid Signature Certificate for the partner ", "No Valid Signature Certificate for the partner", "240030", null);
            }

            boolean result = signer.verify(certInfo.getCert(), messageContent);
            debug(sourceMethod, " IS The Signature Valid = " + result);

            if (result) // successful signature verification
            {
                String algName = null;
                algName = getDigestAlgorithmName(signer.getDigestAlgorithm());

                debug(sourceMethod, " Algo Name  = " + algName);

                res = getDigestAndAlgorithm(signer, messageContent);
                if (res == null)
                {
                    throw new BcgException("Not a Valid Signature Format ", "Unsupported Signature Format", "240419", null);
                }

            }
            else
            {
                ret = SIGVER_FAIL_PARTNER;
                return ret;
            }

        }
        catch (BcgException exp)
        {
            throw exp;
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
            ret = SIGVER_FAIL_DECODE;
            throw new BcgException("Could not Decode the Signature ", "Could not Decode the Signature ", "240419", null);
        }

        if (ret == SIGVER_SUCCESS)
        {
            if (res == null || res.elementAt(0) == null)
            {
                ret = SIGVER_FAIL_DECODE;
                m_logger.error(sourceClass, sourceMethod, "Signed messages has no \"MESSAGE_DIGEST\" attribute: non-repudiation of receipt impossible");
                throw new BcgException("Could not Retrive the Digest", "Could not Retrive the Digest", "240419", null);
            }
            m_lastVerifiedDigest = (byte[]) res.elementAt(0);
            m_lastDigestAlgorithm = (String) res.elementAt(1);

        }
        signatureVerificationPublicCertId = certInfo.getCertId();

        return ret;
    }

    /**
     * verify signature with out Sender authentication (Anonymous)
     * 
     * @param signature
     * @param messageContent
     * @return the verification result
     * @throws BcgException
     */
    private int verifySignatureWithOutSenderAuthentication(byte[] signature, byte[] messageContent) throws BcgException
    {
        String sourceMethod = "verifySignatureWithOutSenderAuthentication";
        debug(sourceMethod, " Starting method " + sourceMethod);
        signatureVerificationPublicCertId = -1;
        ContentInfo contentInfo = null;
        try
        {
            contentInfo = new ContentInfo(signature);
        }
        catch (Exception exp)
        {
            throw new BcgException("Not a Valid Signature Format ", "Not a Valid Signature Format ", "240419", null);
        }
        debug(sourceMethod, " Created ContentInfo Object");

        if (!(contentInfo.getContent() instanceof SignedData))
        {
            throw new BcgException("Not a Valid Signature Format ", "Not a Valid Signature Format ", "240419", null);
        }
        SignedData signeddata = (SignedData) contentInfo.getContent();
        debug(sourceMethod, " Got Signed Data ");

        Certificate[] certs = signeddata.getCertificates();

        if (certs == null || certs.length == 0)
        {
            error(sourceMethod, "There is no Certificate with the PKCS7 Format Signatue", null);
            throw new BcgException("Not a Valid Signature Format ", "Not a Valid Signature Format ", "240419", null);
        }

        boolean isanyValidCert = false;
        int count = 0;

        debug(sourceMethod, " No of Certs in the Signed Data = " + certs.length);

        SignerInfo signer = null;
        int phaseCrossed = 0;
        BcgException bcgExp = null;
        for (count = 0; count < certs.length; count++)
        {
            try
            {
                signer = signeddata.getSignerInfo(certs[count]);
                debug(sourceMethod, "Got the Signer info for the Certificate " + certs[count]);
            }
            catch (Exception exp)
            {
                // if come to this catch then continue.
                debug(sourceMethod, "Could not get the perfect Signer for the cert " + certs[count]);
                signer = null;
            }
            if (signer == null)
            {
                if (count == (certs.length - 1) && phaseCrossed == 0)
                {
                    bcgExp = new BcgException("Not a Valid Signature Format ", "Not a Valid Signature Format ", "240419", null);
                }
                continue;
            }
            else
            {
                if (phaseCrossed == 0)
                {
                    phaseCrossed = 1;
                }
            }

            int certid = -1;
            certid = getCertId(certs[count]);
            if (certid == -1)
            {
                if (count == (certs.length - 1) && phaseCrossed == 1)
                {
                    bcgExp = new BcgException("Certificate is not in the database to verify the signature", "Certificate is not in the database to verify the signature", EventTextId.EVENT_CERT_NOT_FOUND, null);
                }
                continue;
            }
            else
            {
                if (phaseCrossed == 1)
                {
                    phaseCrossed = 2;
                }
            }

            int validity = checkCertificateValidity((X509Certificate) certs[count], false);
            if (validity != CERIFICATE_VALID)
            {
                if (count == (certs.length - 1) && phaseCrossed == 2)
                {
                    bcgExp = new BcgException("Not a Valid Signature Format ", "Not a Valid Signature Format ", "240419", null);
                }
                continue;
            }
            else
            {
                if (phaseCrossed == 2)
                {
                    phaseCrossed = 3;
                }
            }
            boolean result = false;
            try
            {
                result = signer.verify(certs[count], messageContent);
                debug(sourceMethod, "The Result of verification = " + result);
            }
            catch (Exception exp)
            {
                exp.printStackTrace();
                continue;
            }

            if (phaseCrossed == 3)
            {
                phaseCrossed = 4;
            }

            Vector res = null;
            if (result)
            {
                res = getDigestAndAlgorithm(signer, messageContent);
                if (res == null)
                {
                    bcgExp = new BcgException("Could not generate Digest ", "Could not generate Digest ", "240419", null);
                    continue;
                }
                if (phaseCrossed == 4)
                {
                    phaseCrossed = 5;
                }
                m_lastVerifiedDigest = (byte[]) res.elementAt(0);
                m_lastDigestAlgorithm = (String) res.elementAt(1);
                signatureVerificationPublicCertId = certid;
                isanyValidCert = true;
                break;
            }

        }

        if (isanyValidCert)
        {
            return SIGVER_SUCCESS;
        }

        if (bcgExp != null)
        {
            bcgExp.printStackTrace();
            throw bcgExp;
        }
        return SIGVER_FAIL_PARTNER;
    }

    /**
     * Get the digestAndAlgorithm from the Sigenr or from the content
     * 
     * @param signer
     * @param messageContent
     * @return Vector containing digest(element 0) and algorithm name (element 1), or null
     */
    private Vector getDigestAndAlgorithm(SignerInfo signer, byte[] messageContent)
    {
        String sourceMethod = "getDigestAndAlgorithm";
        String algName = null;
        try
        {
            algName = getDigestAlgorithmName(signer.getDigestAlgorithm());
        }
        catch (IOException exp)
        {
            debug(sourceMethod, "Error while getting the algo Name " + exp);
            return null;
        }

        debug(sourceMethod, " Algo Name  = " + algName);

        Vector res = getDigestAndAlgFromSigner(signer);

        if (res != null && res.get(0) != null)
        {
            return res;
        }

        byte[] digest = getDigestFromContent(messageContent, algName);

        if (digest != null)
        {
            res = new Vector();
            res.add(0, digest);
            res.add(1, algName);
            debug(sourceMethod, "Got the Message Digest and adding to the Vector");
            return res;
        }
        else
        {
            debug(sourceMethod, "Could not get Digest from Conttent");
            logEvent("240419", "3", null, null);

            return null;
        }
    }

    /**
     * Internal Method to get the CertId from the certificate.
     * 
     * @param cert
     * @return the certificate id, or -1 if it is not in the database
     */
    private int getCertId(Certificate cert)
    {
        String sourceMethod = "getCertId";
        int certId = -1;
        Vector v = null;
        try
        {
            v = WBICSecurityManager.getInstance().getAllCerts(cert, "SIGN");
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
            return certId;
        }

        if (v == null || v.size() == 0)
        {
            debug(sourceMethod, "There is no Certificate in the database ");
            return certId;
        }

        if (v.get(0) instanceof CertificateInfo)
        {
            certId = ((CertificateInfo) v.get(0)).getCertId();
        }
        else
        {
            certId = ((CertInfo) v.get(0)).getCertId();
        }

        return certId;
    }

    /**
     * Internal Method to get the Digest from the actual Content by using the given Algorithm
     * 
     * @param messageContent
     * @param algorithm
     * @return the digest, or null if the algorithm is not available
     */
    private byte[] getDigestFromContent(byte[] messageContent, String algorithm)
    {
        String sourceMethod = "getDigestFromContent";
        debug(sourceMethod, " In Method " + sourceMethod);
        MessageDigest md = null;
        try
        {
            md = MessageDigest.getInstance(algorithm, "IBMJCE");
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
            return null;
        }

        md.reset();
        md.update(messageContent);

        byte[] messagedigest = md.digest();

        debug(sourceMethod, " Got The Digest from the actual Message using Algo = " + algorithm);

        return messagedigest;

    }

    /**
     * <p>
     * Returns the digest algorithm of the latest verified signature.
     * </p>
     * 
     */
    public String getLastDigestAlgorithm()
    {
        return m_lastDigestAlgorithm;
    }

    /**
     * <p>
     * Returns the digest for the latest verified signature.
     * </p>
     * 
     */
    public byte[] getLastVerifiedDigest()
    {
        return m_lastVerifiedDigest;
    }

    /**
     * <p>
     * Method to Genragte Digest based on the Messgae and Digest Algorithm
     * </p>
     * 
     * @param msgcontent
     *            Content for which Digest to be generated
     * @param algorithm
     *            Digest Algorithm if not supported will through exception.
     * @return generated digest
     * @throws BcgException
     *             on errors in generate MessageDigest or algotithm not supported.
     */
    public byte[] generateDigest(byte[] msgcontent, String algorithm) throws BcgException
    {

        String sourceMethod = "generateDigest";

        if (msgcontent == null || msgcontent.length == 0 || algorithm == null || algorithm.trim().length() == 0)
        {
            throw new BcgException("The content passed in the method is wrong", null, null, null);
        }

        Data data = null;
        ContentInfo dataInfo = null;
        EncapsulatedContentInfo encapsulatedContentInfo = null;
        DigestedData digestedData = null;
        byte[] digest = null;

        debug(sourceMethod, "Starting the method " + sourceMethod);

        try
        {
            data = new Data();
            data.setData(msgcontent);
            dataInfo = new ContentInfo(data);
            encapsulatedContentInfo = new EncapsulatedContentInfo(dataInfo);
            debug(sourceMethod, "Created the EncapsulatedContentInfo ");

            digestedData = new DigestedData(algorithm, encapsulatedContentInfo);

            debug(sourceMethod, "Created the Message Digest using  " + algorithm);

            digest = digestedData.getDigest();

            data = null;
            dataInfo = null;
            digestedData = null;
            encapsulatedContentInfo = null;
            return digest;

        }
        catch (NoSuchAlgorithmException exp)
        {
            error(sourceMethod, algorithm + " does not supported ", exp);
            throw new BcgException(algorithm + " does not supported ", null, null, null, exp);
        }
        catch (Exception exp)
        {
            error(sourceMethod, "Error while Creating Message Digest", exp);
            throw new BcgException("Error while Creating Message Digest", "Error while Creating Message Digest", null, null, exp);
        }

    }

    /**
     * <p>
     * Method to Generate the digest by using the default digest algorithm.
     * <p>
     * 
     * @param msgcontent
     *            Message for which Digest to be generated
     * @return generated digest
     * @throws BcgException
     *             on errors in generate MessageDigest or algotithm not supported.
     */
    public byte[] generateDigest(byte[] msgcontent) throws BcgException
    {
        return generateDigest(msgcontent, m_def_digestAlgorithm);
    }

    /**
     * <p>
     * Verifies that the signature was made with one of the signature verification certificates of the sender.
     * <p>
     * 
     * @param senderID
     *            id of the sender whose certificates are used
     * @param sig
     *            Actual ASN encoded Signature content
     * @return Returns true when a signer for one of the certificates was found. False if none was found or on internal errors.
     */
    public boolean verifySigner(String senderID, byte[] sig) throws BcgException
    {
        String sourceMethod = "verifySigner";
        SignedData sigData = null;
        X509Certificate cert = null;
        SignerInfo signerInfo = null;
        boolean onefound = false;
        Vector res = null;
        // Get CertInfo
        Vector entries = null;

        try
        {
            ContentInfo contentInfo = new ContentInfo(sig);
            sigData = (SignedData) contentInfo.getContent();

            debug(sourceMethod, "\n\n\nThe sender id = " + senderID);

            entries = getSignatureVerificationCertInfos(senderID);

            if (entries == null || entries.size() == 0)
            {
                m_logger.debug(sourceClass, sourceMethod, "Error: verify sender, sender id not configured:" + senderID);
                throw new BcgException("No Valid Signing Certificate for the partner ", "No Valid Signing Certificate for the partner ", EventTextId.EVENT_CERT_NOT_FOUND, null);
            }

            for (int j = 0; j < entries.size(); j++)
            {
                CertInfo certInfo = (CertInfo) entries.get(j);

                cert = certInfo.getCert();
                if (cert == null)
                {
                    debug(sourceMethod, "There is one wrong data for CertInfo ");
                    continue;
                }

                signerInfo = sigData.getSignerInfo(cert);
                if (signerInfo != null)
                {
                    onefound = true;
                    res = null;

                    res = getDigestAndAlgFromSigner(signerInfo);

                    if (res == null || res.elementAt(0) == null)
                    {
                        m_logger.error(sourceClass, sourceMethod, "Signed messages has no \"MESSAGE_DIGEST\" attribute");
                        signatureVerificationPublicCertId = certInfo.getCertId();

                        return true;
                    }

                    m_lastVerifiedDigest = (byte[]) res.elementAt(0);
                    m_lastDigestAlgorithm = (String) res.elementAt(1);
                    signatureVerificationPublicCertId = certInfo.getCertId();
                    return true;
                }
            }
        }
        catch (IOException exp)
        {
            throw new BcgException(" The Signature is not a DER encoded Signature", null, null, null);
        }
        catch (Exception e)
        {
            m_logger.debug(sourceClass, sourceMethod, "verifySigner failed", e);
            return false;
        }

        return onefound;
    }

    private Vector getSignatureVerificationCertInfos(String senderId) throws BcgException
    {
        Vector v = new Vector();
        Vector certsForPartner = WBICSecurityManager.getInstance().getSignatureVerificationCertInfo(senderId);

        if (certsForPartner != null && certsForPartner.size() > 0)
        {
            v.addAll(certsForPartner);
        }
        Vector vtpcerts = WBICSecurityManager.getInstance().getVTPCertStore();
        if (vtpcerts != null && vtpcerts.size() > 0)
        {
            v.addAll(vtpcerts);
        }

        return v;
    }

    private void addValidCertInfo(CertInfo certInfo, Vector certInfos)
    {
        if (certInfo != null && certInfo.getCert() != null)
        {
            certInfos.add(certInfo);
        }
    }

    /**
     * <p>
     * internal routine to extract message digest and digest algorithm from the signer.
     * </p>
     * 
     * @param signer
     *            SignerInfo Object.
     * @return Vector containing digest(element 0) and algorithm name (element 1)
     */
    private Vector getDigestAndAlgFromSigner(SignerInfo signer)
    {
        String sourceMethod = "getDigestAndAlgFromSigner";
        Vector v = null;
        byte[] messageDigest = null;
        String algoName = null;
        boolean isMessageDigestNull = true;

        debug(sourceMethod, "Starting the Method " + sourceMethod);

        if (signer == null)
        {
            debug(sourceMethod, "null signer");
            return null;
        }

        try
        {
            messageDigest = signer.getMessageDigest();
            algoName = getDigestAlgorithmName(signer.getDigestAlgorithm());
            debug(sourceMethod, "algoName  = " + algoName);
            if (messageDigest == null)
            {
                isMessageDigestNull = true;
                debug(sourceMethod, "Please get the MessageDigest from Actual Content. Its not there in the SignerInfo object");
            }
            else
            {
                isMessageDigestNull = false;
            }
        }
        catch (IOException exp)
        {
            error(sourceMethod, "Got IOException ", exp);
        }
        catch (Exception exp)
        {
            error(sourceMethod, "Got Exception ", exp);
        }

        v = new Vector();
        v.add(messageDigest);
        v.add(algoName);

        return v;
    }

    /**
     * <p>
     * Returns the default digest algorithm read from the configuration.
     * </p>
     * 
     * @return string representing the algorithm name.
     */
    public static String getDefaultDigestAlgorithm()
    {
        return m_def_digestAlgorithm;
    }

    /**
     * Validates the certificate path of the certificate.
     * 
     * @param x509Cert
     *            The certificate to be varified.
     * @param reset
     *            Flag to indicate if the CRL caches should be bypassed
     * @return CERIFICATE_VALID if the certificate is valid, otherwise one of the CERIFICATE_ failure constants or PRIMARY_SET_TO_NOT_IN_USE
     * 
     */
    public static int checkCertificateValidity(X509Certificate x509Cert, boolean reset)
    {
        String sourceMethod = "checkCertificateValidity";

        int ret = CERIFICATE_VALID;

        try
        {
            debug(sourceMethod, "In the method " + sourceMethod);
            if (!CertPathUtil.validateCertPathWithReset(x509Cert, reset))
            {
                ret = PRIMARY_SET_TO_NOT_IN_USE;
            }
        }
        catch (BcgException exp)
        {
            error(sourceMethod, "Got exception ", exp);
            if (exp.getEventCode().equalsIgnoreCase(EventTextId.EVENT_CERT_PATH_NOT_BUILT))
            {
                debug(sourceMethod, " Got the exception due to the build path");
                ret = CERIFICATE_FAIL_BUILD_CERT_PATH;
            }
            else if (exp.getEventCode().equalsIgnoreCase(EventTextId.EVENT_CERT_NOT_YET_VALID))
            {
                ret = CERIFICATE_CERT_NOT_YET_VALID;
            }
            else if (exp.getEventCode().equalsIgnoreCase(EventTextId.EVENT_CERT_PATH_NOT_VALID))
            {
                ret = CERIFICATE_FAIL_VALIDATE_CERT_PATH;
            }
            else
            {
                ret = CERIFICATE_FAIL_CERT_PATH;
            }
        }

        return ret;
    }

    public byte[] getLastSignedDigest()
    {
        return m_lastSignedDigest;
    }
    
    public int getSignatureVerificationId()
    {
        return signatureVerificationPublicCertId;
    }
    

    private static void debug(String sourceMethod, String msg)
    {
        // 4 is the debug log level
        if (m_logger.isLoggable(sourceClass, 4))
            m_logger.debug(sourceClass, sourceMethod, msg);
    }

    private static void error(String sourceMethod, String msg, Throwable t)
    {
        m_logger.error(sourceClass, sourceMethod, msg);
        if (t != null)
            t.printStackTrace();
    }

    private void logEvent(String eventCode, String msgType, String msgArgs, Throwable t)
    {
        String sourceMethod = "logEvent";
        Message msg = null;
        try
        {
            msg = new Message(eventCode, "In Process", msgType);
            msg.setValue("SourceClass", PKCS7Util.class.getName());
            msg.setValue("FaultType", "3");
            if (t != null)
            {
                msg.setValue("StackTrace", DebugMgr.getStackTrace(t));
            }
            if (msgArgs != null)
            {
                msg.setValue("ArgumentString", msgArgs);
            }
        }
        catch (Exception e1)
        {
            m_logger.error(sourceClass, "logEvent", "Exception:" + e1.getMessage(), e1);
        }
    }

    public static void main(String[] args) throws Exception
    {
        new PKCS7Util().encryptBytesS("xyz".getBytes(), "22", 0, 0);
    }

    /**
     * Maps the digest algorithm id to its name; the SHA-1 and SHA OIDs get fixed names.
     * 
     * @param algId
     * @return the digest algorithm name
     */
    private String getDigestAlgorithmName(AlgorithmId algId)
    {
        String oidString = algId.getOID().toString();
        if (oidString.equals(SHA1OID))
        {
            return "SHA1";
        }
        if (oidString.equals(SHAOID))
        {
            return "SHA";
        }
        return algId.getName();
    }

}
