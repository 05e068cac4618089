package com.ibm.bcg.ediint.doc;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayOutputStream;

import javax.mail.internet.MimeMessage;

/**
 * This class is used to generate ASDoc for unsigned/unencrypted (plain) messages.
 */
public class ASDocPlain extends ASDocBase implements IASDoc {
	
	public static final String copyright = 
	"Licensed Material - Property of Example Vendor "
	+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
	+ " (C) Copyright Example Vendor 2001,2007,2008 - All Rights Reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or "
	+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	/**
	 * The body of the message as a byte array that will be transferred.
	 */
	protected byte[] m_originalContent = null;
	
	/**
	 * Default constructor for class.
	 *
	 * @param bizDoc - the BusinessDocumentInterface object
	 * @throws Exception
	 */		
	public ASDocPlain(BusinessDocumentInterface bizDoc) throws Exception {
		
		// No explicit super call, so the no-argument ASDocBase constructor runs first.
		this.m_asDocType = 1;
		this.businessDocument = bizDoc;
	}
	
	/**
	 * Constructor taking the AS package contents.
	 *
	 * @param mimemsg - the MimeMessage (AS package contents)
	 * @param bizDoc - the BusinessDocumentInterface object
	 * @throws Exception
	 */		
	public ASDocPlain(MimeMessage mimemsg, BusinessDocumentInterface bizDoc)
		throws Exception {
		
		this(bizDoc);
		this.m_mimeMessage = mimemsg;
		setContentType(mimemsg.getContentType());
	}
	
	/**
	 * Sets the encoding parameters for AS1 packages only.
	 * Values for the following headers are set:
	 * 	Content-Transfer-Encoding
	 * 	Content-Transfer-Encoding-For-Compression
	 * @throws Exception
	 */
	protected void setEncoding() throws Exception {
		// Only AS1 is affected. When compressed, base64 goes on the compressed part rather than on
		// the outer Content-Transfer-Encoding.
		if (m_asVersion == 1) {
			if (m_isCompressed) {
				m_contentEncodingForCompression = "base64";
			} else {
				m_contentTransferEncoding = "base64";
			}
		}
	}
	
	/**
	 * Generates the MimeMessage for the Plain Document, first setting the encoding parameters.
	 * Then, if necessary (because of compression), it wraps the document in MIME.
	 * The digest data is set and the data is then compressed, if
	 * appropriate. Then headers are added to the MimeMessage. Next,
	 * the headers are written out and the content is Base64 encoded. From there, the 
	 * content is written to the AS file.
	 * @return The MimeMessage generated.
	 * @throws Exception
	 */
	public MimeMessage generate() throws Exception {
		try {
			create();
			// Encodings are set before the content is built, because addHeaders reads them. When
			// compressed, the data is MIME-wrapped before the digest. The digest therefore covers
			// the wrapped, uncompressed content, and the compression headers are set before
			// compress runs.
			setEncoding();
			if (m_isCompressed) {
				mimeWrap();
				setDigestDataForPlain();
				setCompressionHeaders();
				m_data = compress(m_data);
			} else {
				// Without compression there is no MIME wrap, so the digest covers the data as it
				// stands.
				setDigestDataForPlain();
			}
			addHeaders();
			writeTo();
			doBase64Encode();
			writeASContent();
		} 
		finally {
			// Only the final m_data is released here. Any data it replaced during compression is
			// not tracked by this method.
			deleteTempFilesFromInfraStructure( m_data );
		}
		
		return m_mimeMessage;
	}
	
	/**
	 * Adds the headers for the AS package to the MimeMessage.
	 * The following headers (below in the order listed) are added:
	 * 	Content-Disposition
	 * 	Content-Transfer-Encoding
	 * 	Disposition-Notification-To
	 * 	Disposition-Notification-Options 
	 * 	Receipt-Delivery-Option
	 * 	Content-Type
	 * 	Content-Length (compressed messages only)
	 * @throws Exception
	 */
	protected void addHeaders() throws Exception {
		
		// Add common headers
		addCommonHeaders();
		
		if (m_contentDisposition != null) {
			m_mimeMessage.setHeader(
				"Content-Disposition",
				m_contentDisposition);
		}
		// Set to Base64 for AS1.
		if (m_contentTransferEncoding != null) {
			m_mimeMessage.setHeader(
				"Content-Transfer-Encoding",
				m_contentTransferEncoding);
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
		if (m_contentType != null) {
			m_mimeMessage.setHeader(
				"Content-Type",
				m_contentType);
		}
		/* If the message is compressed, set the Content-Length header
		 * when the size of the message is known.
		 */
		if(m_isCompressed){
            // getSize returns -1 when the size cannot be determined. In that case no
            // Content-Length header is written.
            int contentLength = m_mimeMessage.getSize();
            if(contentLength != -1){
                m_mimeMessage.setHeader(
                        "Content-Length",
                        (new Integer(contentLength)).toString());
            }
        }
	}
	/**
	 * Writes out the mime headers to the AS content file.
	 * @throws Exception
	 */
	protected void writeTo() throws Exception{
		
		writeHeadersToASContentFile();
		
	}
	
	/**
	 * Writes the content of the mime message to the Data byte array.
	 * If there is failure, it throws an exception.
	 * @throws Exception
	 */
	private void writeToDataSourceByteArray() throws Exception{
		ByteArrayOutputStream byteArray = null;
		try{
			byteArray = new ByteArrayOutputStream();
			m_mimeMessage.writeTo(byteArray);
			m_data.setByteArray(byteArray.toByteArray());
		}
		finally{
			Util.closeOutputStreamNoException(byteArray);
		}
	}
	
}
