/*
 * Builds the outbound AS message for content that is signed and then compressed, and also holds a
 * received message of that kind. generate serializes the signed multipart into m_data through
 * writeMimeMultipart, compresses m_data, then rebuilds the outer message from the compressed data
 * and adds its headers before encoding and writing the AS content. create and writeMimeMultipart
 * both branch on the data source type of m_data: byte-array data stays in memory, while file or
 * stream data goes through files beside the business document. Temp files made along the way are
 * released in generate's finally block.
 */
package com.ibm.bcg.ediint.doc;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.BcgFileDataSource;
import com.ibm.bcg.util.BcgStreamDataSource;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**************************************************************************************
 * Component Description: 
 * 
 * class that handles signed compressed content
 *   
 * ************************************************************************************
 */
public class ASDocSignedComp extends ASDocSigned implements IASDoc {
	public static final String copyright =
            "Licensed Material - Property of Acme , 5724-E75,5724-E87,5724-L68,5724-L69. " +
            " (C) Copyright Acme Software 2001,2007,2008 - All Rights Reserved." +
            " US Government Users Restricted Rights - Use, duplication or disclosure restricted by" +
            " GSA ADP Schedule Contract with Acme Software." ;
	/**
	 * constructor for creating content from outbound
	 * 
	 */
	public ASDocSignedComp(BusinessDocumentInterface document) throws Exception {
			super(document);
			m_asDocType = 5;
	}

	/**
	 * constructor used for receiving content from the partner
	 * 
	 */
	public ASDocSignedComp(
			MimeMessage mimeMessage,
			BusinessDocumentInterface document)
		throws Exception {

		// Chains to the outbound constructor so the document type is set the same way, then keeps
		// the received message as the current one.
		this(document);
		m_mimeMessage = mimeMessage;
	}

	/*
	 *  Sets the encoding variables for compression
	 */
	@Override
	protected void setEncoding() throws Exception {
		// Only AS1 (version 1) forces base64 for the compressed part; for any other version the
		// field keeps whatever value it already had.
		if (this.m_asVersion == 1) {
			this.m_contentEncodingForCompression = "base64";
		}
	}
	
	/**
	 * Generate the mime message for the signed compressed file during outbound processing
	 * @return the generated mime message
	 * @throws Exception
	 */
	@Override
	public MimeMessage generate() throws Exception {
		try {
			// super.create runs here and again after compression, each time with the m_data
			// current at that point: first the signed content, then the compressed result.
			super.create();
			addMultiparts();
			/* Write out the data first to the file */
                       setContent(m_mimeMultipart);
                       setContentType();
                       writeMimeMultipart();

			/* Compress the content */
			m_data = compress(m_data);

			setCompressionHeaders();
			super.create();
			addHeaders();
                       setEncodingForAS1();
                       setDefaultEncoding();
                       writeHeadersToASContentFile();
                       doBase64Encode();
                       writeASContent();
		}
		finally
		{
			   // Runs even when a step fails. A file-backed result other than the original inbound
			   // file is registered as a temp file so the deletion below removes it, which keeps
			   // the inbound file. A stream-backed result has its stream closed here.
			   byte dsType = m_data.getDataSourceType();
		      if ((dsType == Data.DATASOURCE_FILE) 
					&& 
			       !m_data.getFile().equals(m_originalInboundFile) ) {
				m_data.addTempFile(m_data.getFile());
			   }
                 if (dsType == Data.DATASOURCE_INPUT_STREAM)
                 {
                    m_data.getInputStream().close();
                 }
			   deleteTempFilesFromInfraStructure(m_data);
		}
		return m_mimeMessage;
	}

	/**
	 * Left empty so this document type sets no separate encoding for the signature.
	 */
	@Override
	protected void setEncodingForSignature() throws Exception {
		// do nothing
	}

	@Override
	protected void setEncodingForContentPart() throws Exception
	{
		// do nothing
	}

	/*
	 *  Creates the mime message from the source
	 */
	@Override
	protected void create() throws Exception {
		// Overrides the base build for the compressed payload; any source type other than the
		// three handled leaves m_mimeMessage as it was.
		byte sourceType = m_data.getDataSourceType();
		if (sourceType == com.ibm.bcg.util.Data.DATASOURCE_BYTE_ARRAY) {
			createMimeUsingByteArray();
		}
		else if (sourceType == com.ibm.bcg.util.Data.DATASOURCE_FILE) {
			createMimeUsingSourceFile();
		}
        else if (sourceType == com.ibm.bcg.util.Data.DATASOURCE_INPUT_STREAM) {
           createMimeUsingSourceStream();
        }
	}
	
	/* Creates the mime message using the byte array */
	private void createMimeUsingByteArray() throws Exception {
		String sourceMethod= "createMimeUsingByteArray";
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
 
        // Assembles a raw message in memory: one Content-Type header, then CRLF twice to end that
        // line and the header block, then the body. For example, type application/pkcs7-mime and
        // body B give that header line, a blank line, then B.
        baos.write ("Content-Type: ".getBytes());
        baos.write (m_contentType.getBytes());
        baos.write (CRLF);
        baos.write (CRLF);
		// With m_contentTransferEncoding set, the body goes through encode with that encoding;
		// with null the raw bytes are written unchanged.
		if (m_contentTransferEncoding != null) {
			       baos.write (encode(m_data.getByteArray(), m_contentTransferEncoding));
		}
		else {
			       baos.write (m_data.getByteArray());
		}          
          
		byte[] ba = baos.toByteArray();
		ByteArrayInputStream contentInputs =
				new ByteArrayInputStream (ba);
                m_mimeMessage = new MimeMessage(null, contentInputs);
                contentInputs.close(); 
				contentInputs = null;
				ba = null;
	}

	/*
	 *  Method to create the mime message using the source file
	 */
	private void createMimeUsingSourceFile() throws Exception {
		String sourceMethod= "createMimeUsingSourceFile";
		InputStream inputContent = null;
		MimeMessage mimeMessage = null;
        FileInputStream encodedStream = null;
        FileOutputStream outputStream = null;
        OutputStream encodedOutputStream = null;
        try {
            DataSource dataSource = null;
			// The file is not loaded here; the data handler reads it when the message content is
			// written, so the file must still exist at that point.
			dataSource = new BcgFileDataSource(m_data.getFile(),m_contentType);
			DataHandler dh = new DataHandler(dataSource);
			Session session = null;
            mimeMessage = new MimeMessage(session);
            mimeMessage.setDataHandler(dh);
			m_mimeMessage = mimeMessage;  
        }
        catch (Exception ex) {
		    throw new BcgException(
		      "unable to create Mime",null,null,null,ex);
		}
	}

    /*
     *  Method to create the mime message using the source stream
     */
    private void createMimeUsingSourceStream() throws Exception {
       String sourceMethod= "createMimeUsingSourceFile";
       MimeMessage mimeMessage = null;
       try {
           DataSource dataSource = null;
           // The stream is read when the message content is written; generate's finally block
           // closes it afterwards.
           dataSource = new BcgStreamDataSource(m_data.getInputStream(),m_contentType);
           DataHandler dh = new DataHandler(dataSource);
           Session session = null;
           mimeMessage = new MimeMessage(session);
           mimeMessage.setDataHandler(dh);
           m_mimeMessage = mimeMessage;  
       }
       catch (Exception ex) {
           throw new BcgException(
             "unable to create Mime",null,null,null,ex);
       }
    }

	/*
	 * Overwritten method used to add headers to various
	 * parts of the mail message
	 */
	@Override
	protected void addHeaders() throws Exception {
		
		// add headers
		addCommonHeaders();
		
		// Each optional header is set only when its field is non-null, and setHeader replaces any
		// earlier value of the same name, including one set by addCommonHeaders.
		if (this.m_contentDisposition != null) {
			m_mimeMessage.setHeader("Content-Disposition", m_contentDisposition);
		}

		if (this.m_contentTransferEncoding != null) {
			m_mimeMessage.setHeader("Content-Transfer-Encoding", m_contentTransferEncoding);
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
		if (this.m_contentType != null) {
			m_mimeMessage.setHeader("Content-Type", m_contentType);
		}
		
		// getSize returns -1 when the size cannot be determined, and then no Content-Length is
		// written; otherwise a 1024-byte body gives Content-Length 1024.
		int contentLength = m_mimeMessage.getSize();
                if( contentLength != -1 ){
		  m_mimeMessage.setHeader("Content-Length", new Integer(contentLength).toString());
                }
	}
   
    /**
     * Serializes the current message into m_data so generate can compress it. Byte-array data has
     * its array replaced in memory; file and stream data are written to the business document's
     * path plus .multipart_mime, for example /data/doc1 becomes /data/doc1.multipart_mime, and
     * m_data is pointed at that file.
     */
    protected void writeMimeMultipart() throws BcgException, IOException {
        /* Write out the multipart into a file */
                java.io.File multiPartMimeFile = null;
                FileOutputStream fos = null;
			   String sourceMethod = "writeMimeMultipart";
               try {
				   m_logger.debug(sourceClass, "writeMimeMultipart", " before writeMimeMultipart");
                 if (m_data.getDataSourceType() == com.ibm.bcg.util.Data.DATASOURCE_BYTE_ARRAY) {
						java.io.ByteArrayOutputStream byteArray = new java.io.ByteArrayOutputStream();
						m_mimeMessage.writeTo(byteArray);                         
						m_data.setByteArray(byteArray.toByteArray());
                 }
                 else {
					 m_logger.debug(sourceClass, "writeMimeMultipart", "inside not byte array loop: before writeMimeMultipart");
	               String filePath = businessDocument.getDocument().getAbsolutePath();
					multiPartMimeFile = new File(filePath + ".multipart_mime");
					fos = new FileOutputStream(multiPartMimeFile);
					m_mimeMessage.writeTo(fos);
                 	m_logger.debug(sourceClass, "writeMimeMultipart", "inside not byte array loop: after writeMimeMultipart");                          
                    fos.flush();
                    m_data.setFile(multiPartMimeFile);
                 }
               }
               catch (Exception ex) {
				   // Any failure surfaces as a BcgException; the output stream is still handed off
				   // for closing in the finally block.
				   throw new BcgException("Unable to write to Multipart  file", null, null, null, ex);
               }
               finally {
                    Util.closeOutputStreamNoException(fos);
               }
	} 

}
