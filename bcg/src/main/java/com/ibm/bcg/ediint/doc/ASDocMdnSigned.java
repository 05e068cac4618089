/*
 * Builds a signed MDN. The parent's multipart/report becomes the first part of a multipart/signed.
 * The serialized bytes of that part are signed through the security provider, and the PKCS7
 * signature becomes the second part. generate() calls setContent() twice, so m_data and
 * Content-Length end up describing the signed multipart rather than the report. channelId and
 * destName are passed to the provider; only the longest constructor sets them, and the other
 * constructors leave them at 0 and null.
 */
package com.ibm.bcg.ediint.doc;

import com.ibm.bcg.ediint.ASCore;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.ProviderFactory;
import com.ibm.bcg.util.SecurityProvider;
import com.ibm.bcg.util.SignatureGenerationResult;

import java.io.ByteArrayOutputStream;

import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Provides functionality to generate signed MDNs
 */
public class ASDocMdnSigned extends ASDocMdn implements IASDoc {

    public static final String copyright = "Licensed Material - Property of Acme , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
            "(C) Copyright Acme Corp. 2001,2006,2008 - All Rights Reserved. " +
            "The source code for this program is not published or otherwise" + "divested of its trade secrets, " +
            "irrespective of what has been" + "deposited with the U.S. Copyright Office. ";

	/**
	 * Outer multipart/signed, built by addMultiparts2() once the report multipart exists.
	 */
	protected MimeMultipart m_mimeMultipart2 = null;
    private int channelId=0;
    private String destName = null;

    public ASDocMdnSigned() throws Exception {
        super();

        m_asDocType = ASCore.DOCTYPE_SIGNED_MDN;
        // Constructors that call this one run init() again, which replaces the Data objects with
        // fresh ones.
        init();
    }

    public ASDocMdnSigned(MimeMessage mimeMessage) throws Exception {
        this();

        m_mimeMessage = mimeMessage;

        init();
    }

    public ASDocMdnSigned(ASDocBase asDoc, String messageId, String mimeVersion,
                   String recipientAddress, String disposition, String reportingUA) throws Exception {
        super(asDoc, messageId, mimeVersion, recipientAddress, disposition, reportingUA);

        init();
    }

    public ASDocMdnSigned(int asVersion, String asTo, String asFrom, String as2Version, String originalMessageId,
                   String mic, String messageId, String mimeVersion, String recipientAddress, 
                   String disposition, String reportingUA, String mdnMicAlg, int channelId, String destName) throws Exception {
        super(asVersion, asTo, asFrom, as2Version, originalMessageId, mic, messageId,
              mimeVersion, recipientAddress, disposition, reportingUA, mdnMicAlg);

        init();
        this.channelId = channelId;
        this.destName = destName;
    }

    @Override
    protected void setEncoding() throws Exception {
        // Only AS1 forces base64 for the signature part; otherwise the inherited value is kept,
        // and addSignature() treats null as binary.
        if (m_asVersion == 1) m_contentEncodingForSignature = "base64";
    }

    private void init() {
        m_asDocType = ASCore.DOCTYPE_SIGNED_MDN;
        m_data = new Data();
        m_signedData = new Data();
    }

    @Override
    public MimeMessage generate() throws Exception {
    	String sourceMethod = "generate";
    	try {
        setEncoding();
        create();
        addHeaders();
        addMultiparts();

        // This first call serializes the report into m_data; the second call below overwrites
        // m_data and Content-Length with the signed multipart.
        setContent(m_mimeMultipart);
 
        addMultiparts2();

        setContent(m_mimeMultipart2);

        // Must run last, because setContent() may change the content type; this call puts protocol
        // and micalg back.
        setContentType();
        
        DebugLogger.logDebug( m_logger, sourceClass, "generate", "exit");
    	} catch ( Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
        return m_mimeMessage;
    }

    @Override
    protected void setContentType() throws MessagingException {
        // Adds protocol and micalg to the multipart/signed type; trim() removes surrounding
        // whitespace from the result.
        ContentType ct = new ContentType(m_mimeMultipart2.getContentType());
        ct.setParameter("protocol", "application/pkcs7-signature");
        ct.setParameter("micalg", m_mdnMicAlg);
        m_mimeMessage.setHeader("Content-Type", ct.toString().trim());


    }

    @Override
    public byte[] generateContent() throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        m_mimeMessage.writeTo(baos);
		baos.write(m_data.getByteArray());
        m_data.setByteArray(baos.toByteArray());
        return baos.toByteArray();
    }

    protected void addMultiparts2() throws Exception {
        // addContent() must run before addSignature(), because it fills m_signedData, which holds
        // the bytes being signed.
        m_mimeMultipart2 = new MimeMultipart("signed");
        
        ContentType ct = new ContentType(m_mimeMultipart2.getContentType());
        ct.setParameter("protocol", "application/pkcs7-signature");
        ct.setParameter("micalg", m_mdnMicAlg);
        m_mimeMessage.setHeader("Content-Type", ct.toString());
        addContent();
        addSignature(m_mimeMultipart2, m_mdnMicAlg);
    }

    protected void addContent() throws Exception {
        MimeBodyPart mp = new MimeBodyPart();
        // The wrapped part carries the report type with its report-type parameter. Its serialized
        // form, headers included, is exactly what the signature covers.
        mp.setContent(m_mimeMultipart);
        mp.setHeader("Content-Type", addReportType(m_mimeMultipart.getContentType()));
        m_mimeMultipart2.addBodyPart(mp);

        // Set m_signedData to the serialized body part
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        mp.writeTo(byteArray);
        m_signedData.setByteArray(byteArray.toByteArray());
    }

    @Override
    protected void addSignature(MimeMultipart multipart, String micalg) throws Exception {
        InternetHeaders ih = new InternetHeaders();
        ih.addHeader("Content-Type",
                     "application/pkcs7-signature; name=smime.p7s");

        String encoding = null;
        // Encoding falls back to binary when none was chosen. The same null test below decides
        // whether the signature is encoded first, because this MimeBodyPart constructor expects
        // content already in its transfer encoding.
        if (m_contentEncodingForSignature != null) {
            encoding = m_contentEncodingForSignature;
        } else {
            encoding = "binary";
        }
        ih.addHeader("Content-Transfer-Encoding", encoding);

        if (m_contentDispositionForSignature != null) {
            ih.addHeader("Content-Disposition",
                         m_contentDispositionForSignature);
        }

        m_signature = generateSignature(m_signedData, micalg, m_digestEncoding);

        // Add signature as a body part. This is a PKCS7 signature
        MimeBodyPart mpsig = null;
        if (m_contentEncodingForSignature != null) {
            mpsig = new MimeBodyPart(ih, encode(m_signature, m_contentEncodingForSignature));
        } else {
            mpsig = new MimeBodyPart(ih, m_signature);
        }
        multipart.addBodyPart(mpsig);
    }

    @Override
    public byte[] generateSignature(Data data, String micalg, String encoding) throws Exception {
        String sourceMethod = "generateSignature";

        Data newData = new Data();
        // The data is canonicalized with the given encoding before signing; a null provider result
        // raises an exception, so no unsigned MDN is produced.
        newData = canonicalize(data, encoding);
        
        m_logger.debug(sourceClass, sourceMethod, "Calling generateSignature inside ASDOCMdnSignature");
     
        m_logger.debug(sourceClass, sourceMethod, "before getting signature");
        
        SecurityProvider securityProvider = ProviderFactory.getProviderImplementation();
        SignatureGenerationResult result =  securityProvider.generateSignatureForAck(newData,channelId,destName,businessDocument,micalg);
        if(result == null)
   		{
   			m_logger.debug(sourceClass, sourceMethod, "SignatureGenerationResult is null");
   			throw new Exception("No signature could be generated for the MDN");
   		}
        m_logger.debug(sourceClass, sourceMethod, "After getting signature");
        // Records which certificate signed the MDN: the public cert id is set to -1, and the
        // private key id takes the certificate id from the result.
        m_signaturePublicCertId = -1;
        m_signaturePrivateKeyId = result.getSignatureCertId();
        
        return result.getSignature();
    }
}
