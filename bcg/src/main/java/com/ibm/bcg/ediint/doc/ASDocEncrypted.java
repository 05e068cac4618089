package com.ibm.bcg.ediint.doc;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.Data;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * This class is used to generate ASDoc for Encrypted Messages (only Encrypted Messages,
 * not for messages which are first signed and then encrypted).
 */
public class ASDocEncrypted extends ASDocPlain implements IASDoc {
	
	public static final String copyright = 
	"Licensed Material - Property of Example Vendor "
	+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
	+ " (C) Copyright Example Vendor 2001,2007 - All Rights Reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or "
	+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	/**
	 * The MIME multipart for the ASDocEncrypted.
	 */
	protected MimeMultipart m_mimeMultipart = null;
	
	/**
	 * The default constructor of this class.
	 *
	 * @param bizDoc - the BusinessDocumentInterface object
	 * @throws Exception
	 */
	public ASDocEncrypted(BusinessDocumentInterface bizDoc)
		throws Exception {
		// The superclass constructor sets the type to 1 and stores bizDoc. This constructor then
		// overrides the type with 3.
		super(bizDoc);
		// Set ASDoc type to ENCRYPTED.
		this.m_asDocType = 3;
	}
	
	/**
	 * Constructor taking the AS package contents.
	 *
	 * @param mimemsg - the MimeMessage object (AS package contents)
	 * @param bizDoc - the BusinessDocumentInterface object
	 * @throws Exception
	 */
	public ASDocEncrypted(
		MimeMessage mimemsg,
		BusinessDocumentInterface bizDoc)
		throws Exception {
		
		// Unlike ASDocPlain's equivalent, this also takes the file name and the data stream from
		// the message. Only the content type is copied there.
		this(bizDoc);
		m_mimeMessage = mimemsg;
		setContentType(mimemsg.getContentType());
		setM_fileName(mimemsg.getFileName());
		setData(mimemsg.getInputStream());
		
	}
	
	/**
	 * Sets the encoding (AS1 only). Values for the following are set:
	 * 	Content-Transfer-Encoding for the encryption
	 * 	Content-Transfer-Encoding
	 * @throws Exception
	 */
	protected void setEncoding() throws Exception {
		// Only AS1 gets base64 for both the encrypted entity and the transfer encoding. Other
		// versions leave both fields unchanged.
		if (m_asVersion == 1) {
			m_contentEncodingForEncryption = "base64";
			m_contentTransferEncoding = "base64";
		}
	}
	
	/**
	 * Generates the MimeMessage for the Encrypted Document. It first creates
	 * the MimeMessage, then MIME wraps the data. Next the digest data is 
	 * set and, if necessary, the data is compressed and wrapped again. 
	 * The data is then encrypted and the headers are added.
	 * @return the MimeMessage
	 * @throws Exception
	 */
	public MimeMessage generate() throws Exception {
		String sourceMethod = "generate";
		DebugLogger.logDebug(
			m_logger, sourceClass, sourceMethod, "m_content type" + m_contentType);
		Data compressedData = null;
		try {
			create();

			// The digest is always taken from the MIME-wrapped content before compression and
			// encryption. When compressed, the compressed bytes are wrapped again, so the
			// encrypted payload is a MIME entity carrying the compression headers.
			if (m_isCompressed) {
				mimeWrap();
				setDigestData();
				compressedData = compress(m_data);
				m_data = compressedData;
				setCompressionHeaders();
				mimeWrap();
				m_data = encryptData(m_data);
			} else {
				mimeWrap();
				setDigestData();
				m_data = encryptData(m_data);
			}
			
			// Must run before addHeaders, which reads the two encoding fields this sets.
			setEncoding();
			addHeaders();
			writeTo();
			doBase64Encode();
			writeASContent();
		} finally {
			// compressedData stays null when the message is not compressed. When it is compressed,
			// m_data is replaced by the encrypted data, so the compressed data must be released
			// separately. Both are released even if a step throws.
			deleteTempFilesFromInfraStructure(compressedData);
			deleteTempFilesFromInfraStructure(m_data);
		}

		return m_mimeMessage;
	}
	
	
	/**
	 * Adds the headers for the AS package to the MimeMessage.
	 * The following headers (below in the order listed) are added:
	 * 	Content-Disposition (for the encryption)
	 * 	Content-Transfer-Encoding (for the encryption)
	 * 	Disposition-Notification-To 
	 * 	Disposition-Notification-Options 
	 * 	Receipt-Delivery-Option
	 * 	Content-Type
	 * 	Content-Disposition
	 * 	Content-Transfer-Encoding
	 * @throws Exception
	 */
	protected void addHeaders() throws Exception {
		
		// Add common headers
		addCommonHeaders();
		
		// setHeader replaces all earlier values of a header. If both dispositions are set, the
		// later m_contentDisposition wins. The same holds for the two Content-Transfer-Encoding
		// values.
		if (m_contentDispositionForEncryption != null) {
			m_mimeMessage.setHeader(
				"Content-Disposition",
				m_contentDispositionForEncryption );
		}
		// Content transfer encoding of the encrypted MIME message (set for AS1).
		if (m_contentEncodingForEncryption != null) {
			m_mimeMessage.setHeader(
				"Content-Transfer-Encoding",
				m_contentEncodingForEncryption);
		}
		if (m_dispositionNotificationTo != null) {
			m_mimeMessage.setHeader(
				"Disposition-Notification-To",
				m_dispositionNotificationTo);
		}
		if (m_dispositionNotificationOptions != null) {
			m_mimeMessage.setHeader(
				"Disposition-Notification-Options",
				m_dispositionNotificationOptions);
		}
		if (m_receiptDeliveryOption != null) {
			m_mimeMessage.setHeader(
				"Receipt-Delivery-Option",
				m_receiptDeliveryOption);
		}
		//Content Type value for an Encrypted AS Message is "application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m"
		
		m_mimeMessage.setHeader(
			"Content-Type",
			"application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m");
		if (m_contentDisposition != null) {
			m_mimeMessage.setHeader(
				"Content-Disposition",
				m_contentDisposition );
		}
		// Set to Base64 for AS1.
		if (m_contentTransferEncoding != null) {
			m_mimeMessage.setHeader(
				"Content-Transfer-Encoding",
				m_contentTransferEncoding );
		}
	}		
}
