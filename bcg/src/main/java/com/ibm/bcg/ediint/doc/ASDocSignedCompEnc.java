/*
 * Builds the outbound AS message for content that is signed, compressed and then encrypted, and
 * also holds a received message of that kind. generate serializes the signed multipart, compresses
 * it, wraps and encrypts the result, then rebuilds the message from the encrypted data and adds
 * fixed enveloped-data headers before encoding and writing the AS content. writeTo stores the
 * message back into m_data, in memory for byte-array data and in a .AS file beside the business
 * document otherwise. Before returning, generate releases the temp files of both the compressed
 * and the final data and clears m_data.
 */
package com.ibm.bcg.ediint.doc;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.util.Data;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.mail.internet.MimeMessage;

/**************************************************************************************
 * Component Description: 
 * 
 * class handles mail messages containing content that is signed , compressed and then 
 * encrypted.
 * 
 * **************************************************************************************
 */

public class ASDocSignedCompEnc extends ASDocSigned implements IASDoc {
	public static final String copyright =
               "Licensed Material - Property of Acme , 5724-E75,5724-E87,5724-L68,5724-L69. " +
               " (C) Copyright Acme Software 2001,2007,2008 - All Rights Reserved." +
               " US Government Users Restricted Rights - Use, duplication or disclosure restricted by" +
               " GSA ADP Schedule Contract with Acme Software." ;
               

	/**
	 * constructor for content that will be sent to partner
	 * 
	 */
	public ASDocSignedCompEnc(BusinessDocumentInterface document) throws Exception {
		super(document);
		m_asDocType = 6;
	}

	/**
	 * constructor used for receiving content from the partner
	 * 
	 */
	public ASDocSignedCompEnc(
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
	 * Generate the mime message for the signed compressed encrypted file
	 * @return the generated mime message
	 * @throws Exception
	 */
	@Override
	public MimeMessage generate() throws Exception {
               String sourceMethod = "generate";
               // Kept apart from m_data so the finally block can still delete the compressed
               // data's temp files after m_data has moved on to the encrypted result.
               Data compressedData = null;	
               try
			{
				   super.create();
				   addMultiparts();
			
				   super.writeMultipart();
			
				   /* Compress the content */
				   compressedData = compress(m_data);
                           m_data = compressedData;

				   setCompressionHeaders();
				   // Order matters here: the compression headers and mimeWrap come before
				   // encryptData, which replaces m_data with its encrypted result.
				   mimeWrap();
				   m_data = encryptData(m_data);
				   super.create();
				   // set some encoding for the base 64 encoding call
				   setEncodingForAS1();
				   addHeaders();
                                   setDefaultEncoding();
                                   writeHeadersToASContentFile();
                                   doBase64Encode();
				   writeASContent();
				   
			   	   /* Release the body parts of the multipart, keeping only the first one */
			
				   int length  = m_mimeMultipart.getCount();
				   for (int i = length -1; i > 0; --i)
					m_mimeMultipart.removeBodyPart(i);
			
				   m_mimeMultipart = null;
				   m_originalContent = null;
			   }
			   finally{
				   // Runs on success and failure. m_data is cleared after its temp files go, so it
				   // is unusable once generate returns; compressedData is still null if the
				   // failure came before compression.
				   deleteTempFilesFromInfraStructure(m_data);
                               m_data = null;
				   deleteTempFilesFromInfraStructure(compressedData);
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

		if (this.m_dispositionNotificationTo != null) {
			m_mimeMessage.setHeader("Disposition-Notification-To", m_dispositionNotificationTo);
		}

		if (this.m_dispositionNotificationOptions != null) {
			m_mimeMessage.setHeader("Disposition-Notification-Options", m_dispositionNotificationOptions);
		}

		if (this.m_receiptDeliveryOption != null) {
			m_mimeMessage.setHeader("Receipt-Delivery-Option", m_receiptDeliveryOption);
		}

		// Content-Type is always the fixed enveloped-data value, whatever m_contentType holds.
		m_mimeMessage.setHeader("Content-Type", "application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m");

		if (this.m_contentDispositionForEncryption != null) {
			m_mimeMessage.setHeader("Content-Disposition", m_contentDispositionForEncryption);
		}

		if (this.m_contentEncodingForEncryption != null) {
			m_mimeMessage.setHeader("Content-Transfer-Encoding", m_contentEncodingForEncryption);
		}
		
		// Content-Length is written only when getSize reports a size; -1 means unknown.
		int contentLength = m_mimeMessage.getSize();
                if( contentLength != -1 ){
		  m_mimeMessage.setHeader("Content-Length", new Integer(contentLength).toString());
                }

	}

	/**
	 * Overwritten method 
	 *
	 */
	@Override
	protected void writeTo() throws Exception {
		// Any source type other than the three handled leaves m_data unchanged.
		byte sourceType = m_data.getDataSourceType();
		if (sourceType == com.ibm.bcg.util.Data.DATASOURCE_BYTE_ARRAY) {
			writeToDataSourceByteArray();
		}
		else if (sourceType == com.ibm.bcg.util.Data.DATASOURCE_FILE) {
			writeToDataSourceFile();
		}
        else if (sourceType == com.ibm.bcg.util.Data.DATASOURCE_INPUT_STREAM) {
           writeToDataSourceStream();
        }
	}

	/*
	 *  Writes mime message to byte array data source
	 */
	private void writeToDataSourceByteArray() throws Exception {
		// Byte-array data stays in memory: the serialized message replaces the array held by
		// m_data.
		java.io.ByteArrayOutputStream byteArray = new java.io.ByteArrayOutputStream();
 		 m_mimeMessage.writeTo(byteArray);                         
		 m_data.setByteArray(byteArray.toByteArray());
	}

	/*
	 *  Writes mime message to file data source
	 */
	private void writeToDataSourceFile() throws Exception {
		// The message goes to the business document's path plus .AS, for example /data/doc1 gives
		// /data/doc1.AS, and m_data is then pointed at that file; the stream is closed even if
		// writing fails.
		final String DOT_AS = ".AS";
		FileOutputStream outputStream =
			new FileOutputStream(
				businessDocument.getDocument().getAbsolutePath()
					+ DOT_AS);
		try {
			m_mimeMessage.writeTo(outputStream);
		}
		finally {
			outputStream.close();
		}
		java.io.File mimeMessageFile =
			new File(
				businessDocument.getDocument().getAbsolutePath()
					+ DOT_AS);
		m_data.setFile(mimeMessageFile);
	}

    /*
     *  Writes mime message of a stream data source to a file
     */
    private void writeToDataSourceStream() throws Exception {
        // Stream-backed data is written to the same .AS file, so afterwards m_data refers to that
        // file rather than the stream.
        final String DOT_AS = ".AS";
        FileOutputStream outputStream =
           new FileOutputStream(
            businessDocument.getDocument().getAbsolutePath()
               + DOT_AS);
        try {
            m_mimeMessage.writeTo(outputStream);
        }
        finally {
            outputStream.close();
        }
        java.io.File mimeMessageFile =
           new File(
            businessDocument.getDocument().getAbsolutePath()
               + DOT_AS);
        m_data.setFile(mimeMessageFile);
    }

}
