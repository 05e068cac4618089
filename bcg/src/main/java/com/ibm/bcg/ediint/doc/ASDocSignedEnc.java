package com.ibm.bcg.ediint.doc;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.server.util.DebugLogger;

import javax.mail.internet.MimeMessage;

/**************************************************************************************
 * Component Description: 
 * 
 * class that handles documents containing content that is signed and then encrypted
 *  
 *************************************************************************************
 */
public class ASDocSignedEnc extends ASDocSigned implements IASDoc {
	public static final String copyright =
            "Licensed Material - Property of Acme , 5724-E75,5724-E87,5724-L68,5724-L69. " +
            " (C) Copyright Acme Software 2001,2007,2008 - All Rights Reserved." +
            " US Government Users Restricted Rights - Use, duplication or disclosure restricted by" +
            " GSA ADP Schedule Contract with Acme Software." ;

	/**
	 * constructor for creating content to be sent out
	 * 
	 */
	public ASDocSignedEnc(BusinessDocumentInterface document) throws Exception {
			super(document);
			// Type 4 marks signed-then-encrypted content, which has no compression step.
			m_asDocType = 4;
	}

	/**
	 * constructor used for receiving content from the partner
	 * 
	 */
	public ASDocSignedEnc(
			MimeMessage mimeMessage,
			BusinessDocumentInterface document)
		throws Exception {

		this(document);
		m_mimeMessage = mimeMessage;
	}

	/*
	 *  Sets the encoding variables for encryption
	 */
	@Override
	protected void setEncoding() throws Exception {
		if (this.m_asVersion == 1) {
			this.m_contentEncodingForEncryption = "base64"; 
		}
	}

	/**
	 * Generate the mail message that contains the document that is signed and
	 * then encrypted.
	 * @return the generated mime message
	 * @throws Exception
	 */
	@Override
	public MimeMessage generate() throws Exception {
               String sourceMethod = "generate";	
					
		try{
			super.create();
			addMultiparts();
			// The content type is set before writeMultipart so that the written multipart carries
			// it.
			setContentType();
			super.writeMultipart();
	          
			// The encrypted output replaces m_data, so only its temp files are removed in the
			// finally block.
			m_data = encryptData(m_data);
			
 		        DebugLogger.logDebug(m_logger,sourceClass,sourceMethod,
	                         "data source type =" + m_data.getDataSourceType());
			setEncodingForAS1();
			// Build the outer message from the encrypted data before adding headers to it.
			super.create();
			addHeaders();
 			// The message id is only logged here and does not change the output.
 			if (m_messageId != null) {
				DebugLogger.logDebug(m_logger,sourceClass,sourceMethod, 
                                                     "m_messageId =" + m_messageId);

 			}
			setDefaultEncoding();
	                writeHeadersToASContentFile();
			doBase64Encode();
			writeASContent();
		        
		    }
		    finally {            
			// delete the temp files from infrastructure
			deleteTempFilesFromInfraStructure(m_data);
		    }
		
		return m_mimeMessage;
		
	}

	@Override
	protected void setEncodingForSignature() throws Exception {
		// do nothing
	}

	@Override
	protected void setEncodingForContentPart() throws Exception
	{
		// do nothing
	}

	
	/**
	 * Overwritten method to do setup header information
	 */
	@Override
	protected void addHeaders() throws Exception {
		addCommonHeaders();

		if (this.m_contentDispositionForEncryption != null) {
			m_mimeMessage.setHeader("Content-Disposition", m_contentDispositionForEncryption);
		}

		if (this.m_contentEncodingForEncryption != null) {
			m_mimeMessage.setHeader("Content-Transfer-Encoding", m_contentEncodingForEncryption);
		}		
		if (this.m_dispositionNotificationTo != null) {
			m_mimeMessage.setHeader("Disposition-Notification-To", m_dispositionNotificationTo);
		}

		if (this.m_dispositionNotificationOptions != null) {
			m_mimeMessage.setHeader("Disposition-Notification-Options", m_dispositionNotificationOptions);
		}

		if (this.m_receiptDeliveryOption != null) {
			m_mimeMessage.setHeader("Receipt-Delivery-Option", m_receiptDeliveryOption);
		}
		// The type is fixed because the body is always the encrypted envelope.
		m_mimeMessage.setHeader("Content-Type", "application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m");


		// getSize excludes the headers and returns -1 when the size is unknown, and then no
		// Content-Length header is sent.
		int contentLength = m_mimeMessage.getSize();
                if( contentLength != -1 ){
		  m_mimeMessage.setHeader("Content-Length", new Integer(contentLength).toString());
                }

	}

}
