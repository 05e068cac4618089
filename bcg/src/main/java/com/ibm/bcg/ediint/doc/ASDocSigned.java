package com.ibm.bcg.ediint.doc;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.BcgMimeBodyPart;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.DataSourceTypeException;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * This class is used to generate ASDoc for signed messages. The ASDoc
 * generated will be either AS1 or AS2 or AS3 version.
 */

public class ASDocSigned extends ASDocPlain implements IASDoc {
	
	
	public static final String copyright = 
		"Licensed Material - Property of Example Vendor "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright Example Vendor 2001,2007,2008 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	/**
	 * MIME multipart for the document.
	 */
	protected MimeMultipart m_mimeMultipart = null;
	
	/**
	 * Constructor for ASDocSigned
	 *
	 * @param bizDoc - the BusinessDocumentInterface object
	 * @throws Exception
	 */
	public ASDocSigned(BusinessDocumentInterface bizDoc) 
	throws Exception {
	
		super(bizDoc);
		// Overrides the type 1 set by the ASDocPlain constructor.
		this.m_asDocType = 2;
	}
	/**
	 * Constructor taking the AS package contents.
	 *
	 * @param mimemsg - the MimeMessage object (AS package contents)
	 * @param bizDoc - the BusinessDocumentInterface object
	 * @throws Exception
	 */
	public ASDocSigned(
		MimeMessage mimemsg,
		BusinessDocumentInterface bizDoc)
		throws Exception {
		this(bizDoc);
		m_mimeMessage = mimemsg;
	}
	/**
	 * Sets encoding on the appropriate headers
	 * for the content of the AS package.
	 * The Base64 encoding value will be set only if:
	 *	1) the ASDoc is AS1
	 * @throws Exception
	 */
	protected void setEncoding() throws Exception {
		
		// For AS1 the signature part is also base64, whether or not the message is compressed.
		if (m_asVersion == 1) {
			if (m_isCompressed) {
				m_contentEncodingForCompression = "base64";
			} else {
				m_contentTransferEncoding = "base64";
			}
			m_contentEncodingForSignature = "base64";
		}
	}
	
	/**
	 * Sets encoding on the appropriate headers
	 * for the signature of the AS package.
	 * The Base64 encoding value will be set only if :
	 *	1) the ASDoc is AS1
	 * @throws Exception
	 */
	protected void setEncodingForSignature() throws Exception {
		
		if (m_asVersion == 1) {
			m_contentEncodingForSignature = "base64";
		}
	}
	
	/**
	 * Sets encoding on the appropriate headers
	 * for the AS package content.
	 * The Base64 encoding value will be set only if :
	 *	1.) The ASDoc is AS1
	 * @throws Exception
	 */
	protected void setEncodingForContentPart() throws Exception {
		String sourceMethod = "setEncodingForContentPart";
		if (m_asVersion == 1) {
			DebugLogger.logDebug(
				m_logger,
				sourceClass,
				sourceMethod,
				"m-contenttype " + m_contentType);
			m_contentTransferEncoding = "base64";		
		} 
	}
	
	/**
	 * Sets encoding on the appropriate headers
	 * for the compression headers of the AS package content.
	 * The Base64 transfer encoding value will be set only if :
	 *	1) The ASDoc is AS1 and the message is compressed.
	 *  For other versions of compressed messages, the encoding will be "binary".
	 * @throws Exception
	 */
	protected void setEncodingForCompression() throws Exception {
		
		// Compressed content uses base64 for AS1 and binary for every other version. Uncompressed
		// messages leave the field unchanged.
		if ( m_asVersion == 1 ) {
			if ( m_isCompressed ) {
				m_contentEncodingForCompression = "base64";
			}
		} else {
			if ( m_isCompressed ) {
				m_contentEncodingForCompression = "binary";
			}
		}
	}
	
	/**
	 * Sets the Content-Transfer-Encoding to Base64 for an AS1 package.
	 *
	 * @throws Exception
	 */
	protected void setEncodingForAS1() throws Exception {
		
		String sourceMethod = "setEncodingForAS1";
		if (m_asVersion == 1) {
			DebugLogger.logDebug(
				m_logger,
				sourceClass,
				sourceMethod,
				"m-contenttype " + m_contentType);
			m_contentTransferEncoding = "base64";
		}
	}
	
	/**
	 * Sets Base64 encoding on the Content-Transfer-Encoding.
	 * @throws Exception
	 */
	protected void setBase64Encoding() throws Exception
	{
		// Unlike the other encoding setters, this one ignores the AS version.
		m_contentTransferEncoding = "base64";
	}
	
	/**
	 * Generates the MimeMessage for the Signed Document.
	 *	1. Creates the MimeMessage.
	 * 	2. Adds the content and signature multiparts.
	 *  3. Sets the Multipart as content of the MimeMessage.
	 *	4. Sets Content Type for the MimeMessage.
	 *  5. Sets other Headers on the MimeMessage.
	 *  6. Writes the MimeMessage to the AS file.
	 *	7. Closes the input streams of the body parts. 
	 * @return the MimeMessage
	 * @throws Exception
	 */
	public MimeMessage generate() throws Exception {
		String sourceMethod = "generate";
		try {

			DebugLogger.logDebug(
				m_logger,
				sourceClass,
				sourceMethod,
				"m-contenttype " + m_contentType);
            // addMultiparts must run before setContentType. The Content-Type header is derived
            // from the multipart, which carries its boundary.
            create();
            addMultiparts();
            setContent(m_mimeMultipart);
            setContentType();
            addHeaders();
            writeTo();
            
            // close the input streams of the body parts
            int length = m_mimeMultipart.getCount();
            // Each part is closed on its own, and failures are ignored. One stream that cannot be
            // closed does not stop the rest from being closed.
            for (int i=0;i<length;i++) {
            	try { 
	            	m_logger.debug(sourceClass, "generate", "closing input Stream");
	            	BodyPart bp = m_mimeMultipart.getBodyPart(i);
	            	DataHandler bpDH = bp.getDataHandler();
	            	if (null != bpDH) 
	            		bpDH.getInputStream().close(); 
	            	} catch (Exception exp) {}
            }
        } 
		finally{
			try{
				// The working file is queued for deletion only if it is not the original inbound
				// file. A DataSourceTypeException from getFile is ignored, so deleteTempFile still
				// runs.
				if(!m_data.getFile().equals(m_originalInboundFile))
					m_data.addTempFile(m_data.getFile());
			}catch(DataSourceTypeException dst){
				
			}
			
			m_data.deleteTempFile();
			m_mimeMultipart = null;
		}
		return m_mimeMessage;
	}
	
	/**
	 * Sets the MimeMessage's multipart/signed Content Type value,
	 * adding the protocol and micalg=<digest algorithm> parameters.
	 * @exception MessagingException
	 */
	protected void setContentType() throws MessagingException {
		// Parsing the multipart's own Content-Type keeps its boundary parameter. The protocol and
		// micalg parameters are then added, and the whole value replaces the message header.
		ContentType ct = new ContentType(m_mimeMultipart.getContentType());
		ct.setParameter("protocol",
		"application/pkcs7-signature");
		ct.setParameter("micalg",
					m_digestAlgorithm);
		
		m_mimeMessage.setHeader(
				"Content-Type",
				ct.toString().trim());
	}
	
	/**
	 * This method constructs the Mime message from a byte array
	 * holding only the Content-Type header.
	 * 
	 */
	private void createMimeUsingByteArray()throws Exception {
		
		String sourceMethod = "createMimeUsingByteArray";
		/*
		 * create an array containing single mime part,
		 * as there is nothing in the Mime Message at this point
		 */
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A single Content-Type header followed by a blank line, the two CRLFs, gives the parser a
		// header block with an empty body. The header is removed again once the message is built.
		baos.write("Content-Type: ".getBytes());
		baos.write(m_contentType.getBytes());
		baos.write(CRLF);
		baos.write(CRLF);
		byte[] ba = baos.toByteArray();
		ByteArrayInputStream contentInputs = new ByteArrayInputStream(ba);
		m_mimeMessage = new MimeMessage(null, contentInputs);
		contentInputs.close();
		contentInputs = null;
		ba = null;
		m_mimeMessage.removeHeader("Content-Type");			
	}
	
	/**
	 * This method creates a blank MimeMessage.
	 * 
	 */
	private void createBlankMimeMessage() throws Exception {
		
		String sourceMethod = "creatBlankMimeMessage";
		MimeMessage mimeMessage = null;
		try{
			mimeMessage = 
				new MimeMessage(
					Session.getDefaultInstance(
						new Properties(), null));
			m_mimeMessage = mimeMessage;
		}
		catch(Exception ex){
			throw new BcgException(
				"Unable to create Mime Message",
				null, 
				null, 
				null, 
				ex);
 
		}
	}
	
	/**
	 * Adds the headers for the AS package to the MimeMessage.
	 * The following headers (below in the order listed) are added:
	 * 	Disposition-Notification-To 
	 * 	Disposition-Notification-Options 
	 * 	Receipt-Delivery-Option
	 * @throws Exception
	 */
	protected void addHeaders() throws Exception {
		
		// Add common headers
		addCommonHeaders();
		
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
		
	}
	
	/**
	 * Adds the multiparts to the message.
	 * The content part is added (compressed first if the message is compressed),
	 * the signed and digested data are set from it and the signature part is added.
	 * @throws Exception
	 */
	protected void addMultiparts() throws Exception{
		/*
		 * create an empty mime Multipart
		 */
		m_mimeMultipart = new MimeMultipart("signed");
		/*
		 * Add content based on whether we want to compress the message
		 */
		addContent();
		/*
		 * set the base mime part as the message content (mime multipart)
		 */
		m_mimeMessage.setContent(m_mimeMultipart);
		// saveChanges updates the headers of the body parts. The content part therefore has its
		// final headers before it is written out as the signed data below.
		m_mimeMessage.saveChanges();
		/*
		 *get the first part of the message (content)
		 */
		MimeBodyPart bodyPart = (MimeBodyPart)m_mimeMultipart.getBodyPart(0);
		// set the signed and digested data from the content part
		if(m_data.getDataSourceType() != Data.DATASOURCE_BYTE_ARRAY){
			/*
			 * set the signed data which is simply a file representing the data
			 * that was signed
			 */
			setSignedAndDigestData(bodyPart);
		}
		else{
			setSignedAndDigestDataForByteArray(bodyPart);
		}
		// reset the content transfer encoding
		resetContentTransferEncoding();
		//set the signature encoding to base64 if as1
		setEncodingForSignature();
		
		// Added after the content part, so the signature is the second body part and the content
		// stays at index 0.
		addSignature(m_mimeMultipart, m_digestAlgorithm);
		
	}
	
	/**
	 * Creates a Mime Body Part for the signed Mime Multipart using the byte array
	 * of the source document, with only the transfer encoding header, if one is set.
	 */
	private MimeBodyPart createMimePartUsingByteArray() throws Exception {
		BcgMimeBodyPart mp = null;
		String sourceMethod = "createMimePartUsingByteArray";
		mimeWrap();
		InternetHeaders ih = new InternetHeaders();			
		// The part starts with at most the transfer encoding header. Its other headers are filled
		// in by the saveChanges call in addMultiparts.
		byte[] content = m_data.getByteArray();
		if(m_contentTransferEncoding != null){
			ByteArrayOutputStream encoded = new ByteArrayOutputStream();
			OutputStream eos = MimeUtility.encode(encoded, m_contentTransferEncoding);
			eos.write(content);
			eos.close();
			content = encoded.toByteArray();
			ih.setHeader("Content-Transfer-Encoding", m_contentTransferEncoding);
		}
		mp = new BcgMimeBodyPart(ih, content);
		if(m_contentTransferEncoding != null){				
			DebugLogger.logDebug(
				m_logger,
				sourceClass,
				sourceMethod,
				"m_content transfer encoding" + m_contentTransferEncoding);
		}
		return mp;
	}
	
	/**
	 *  This method creates a MimeBodyPart using the data file.
	 * 
	 */
	
	private MimeBodyPart createMimePart() throws Exception {
		MimeBodyPart mp = null ;
		InputStream inputContent = null;
		File mimewrappedFile = null;
		FileOutputStream outputStream = null;
		OutputStream encodedOutputStream = null;
		String sourceMethod = "createMimePartUsingSourceStream";
		try{

			mimeWrap();
			DataSource dataSource = null;
			dataSource = new FileDataSource(m_data.getFile());			
			DataHandler dh = new DataHandler(dataSource);
			// When no transfer encoding is chosen, the part is created as 7bit.
			if (null != m_contentTransferEncoding) {
				mp = new BcgMimeBodyPart(m_contentTransferEncoding);
			} else 
				mp = new BcgMimeBodyPart("7bit");
				
			if(m_contentTransferEncoding != null){				
				DebugLogger.logDebug(
					m_logger,
					sourceClass,
					sourceMethod,
					"m_content transfer encoding" + m_contentTransferEncoding);
			}			
			mp.setDataHandler(dh);			
		}
		finally{
			Util.closeOutputStreamNoException(outputStream);
			Util.closeInputStreamNoException(inputContent);
			Util.closeOutputStreamNoException(encodedOutputStream);
		}
		return mp;
	}
	
	
	/**
	 * Writes the MimeBodyPart to a file and uses it as signed and digested data.
	 * If no content transfer encoding is set, the Content-Transfer-Encoding
	 * header of the MimeBodyPart is set to 7bit.
	 * 
     * @param part  -  the MimeBodyPart that contains the document.
	 * @throws BcgException
	 */
	protected void  setSignedAndDigestData(MimeBodyPart part) throws BcgException{
		/* This method is used to set the signed and digested data
		   in cases where the input data is from stream or file.
		*/  
		String filePath = businessDocument.getDocument().getAbsolutePath();
		String sourceMethod = "setSignedAndDigestData";
		// The suffix is appended with no separator. For example, /in/doc.dat becomes
		// /in/doc.datsignedContent. This method does not register the file as temporary.
		File signedContent = new File(filePath+"signedContent");
		FileOutputStream fos = null;
		try{
			// Writes an explicit 7bit header when no encoding is set, so the bytes written here,
			// which are digested and signed, carry that header.
			if(m_contentTransferEncoding == null){
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"part encoding will be set to defualt 7bt =");
					part.setHeader("Content-Transfer-Encoding", "7bit");
			}
			fos = new FileOutputStream(signedContent);
			part.writeTo(fos);
		}
		catch(Exception e){
			throw new BcgException(
				"unable to write Part",
				null, 
				null, 
				null, 
				e);
		}
		finally{
			Util.closeOutputStreamNoException(fos);	
		}
		Data digestData = new Data();
		digestData.setFile(signedContent);
		m_digestedData = digestData;
		m_signedData = new Data();
		m_signedData.setFile(signedContent);
		// The same file backs both the digested data and the signed data.
		m_digestEncoding = m_contentTransferEncoding;
	
	}
	
	/**
	 * This method constructs the signed data and digest of the mime multipart
	 * using the byte array of the source mime part.
	 */
	protected void setSignedAndDigestDataForByteArray(MimeBodyPart part)throws BcgException{
		String sourceMethod = "setSignedAndDigestDataForByteArray";
				
		ByteArrayOutputStream bos = null;
		try{			
			// Same rule as setSignedAndDigestData. With no encoding set, the part is written with
			// a 7bit header.
			if(m_contentTransferEncoding == null){
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"part encoding will be set to defualt 8bt =");
					part.setHeader("Content-Transfer-Encoding", "7bit");
			}
			bos = new ByteArrayOutputStream();
			m_logger.debug(
					sourceClass,
					sourceMethod,
					"part encoding =" + part.getEncoding());
			part.writeTo(bos);
			m_logger.debug(
					sourceClass,
					sourceMethod,
					"Signed Data: " + new String(bos.toByteArray()));
		}
		catch(Exception e){
			e.printStackTrace();
			throw new BcgException(
				"unable to write byte array from Part",
				null, 
				null, 
				null, 
				e);
		}
		finally{
			Util.closeOutputStreamNoException(bos);	
		}
		// Closing a ByteArrayOutputStream has no effect, so its bytes are still readable here.
		// Each toByteArray call returns a separate copy.
		Data digestData = new Data();
		digestData.setByteArray(bos.toByteArray());
		m_digestedData = digestData;
		m_signedData = new Data();
		m_signedData.setByteArray(bos.toByteArray());
		m_digestEncoding = m_contentTransferEncoding;
	}
	
	/**
	 * Writes the MimeMessage to the data byte array or to a file. 
	 * A file is registered as a temporary file with the infrastructure.
	 * @throws IOException 
	 * 
	 */
	protected void writeMultipart()
	throws BcgException, IOException{

	File multiPartFile = null;
	FileOutputStream fos = null;
	ByteArrayOutputStream	byteArrayOs = null;		
	String sourceMethod = "writeMultipart";
	try{
		// saveChanges adds a Message-ID, and it is removed here before the message is written.
		m_mimeMessage.removeHeader("Message-ID");
		m_logger.debug(
				sourceClass,
				sourceMethod,
				"Message-Id removed");
		if (m_data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY){        
			m_logger.debug(
					sourceClass,
					sourceMethod,
			" before writeMultipart from byte array source");
			byteArrayOs = new ByteArrayOutputStream();
			m_mimeMessage.writeTo(byteArrayOs);
			m_data.setByteArray(byteArrayOs.toByteArray());
		}else{
			m_logger.debug(
					sourceClass,
					sourceMethod,
			"inside not byte array loop: before writeMultipart");      		 
			String filePath = businessDocument.getDocument().getAbsolutePath();			
			// Written as the document path plus ".multipart". The file then replaces the data
			// source and is registered as a temporary file.
			String multiPartFileName = filePath + ".multipart";
			multiPartFile = new File(multiPartFileName);	
			fos = new FileOutputStream(multiPartFile);			
			m_mimeMessage.writeTo(fos);
			m_logger.debug(
					sourceClass,
					sourceMethod,
			"inside not byte array loop: after writeMultipart");
			
			fos.flush();
			m_data.setFile(multiPartFile);
			addTempFile(multiPartFile.getAbsolutePath());
		}
		
	}
	
	catch(Exception ex){
		ex.printStackTrace();
		throw new BcgException(
			"Unable to write to Multipart  file",
			null, 
			null, 
			null, 
			ex);
 
	}
	finally{
		Util.closeOutputStreamNoException(fos);
		Util.closeOutputStreamNoException(byteArrayOs);
	} 

	}
	
	/**
	 * Writes all headers of the MimeMessage into the given output stream.
	 * 
	 * @throws Exception
	 */
	protected void writeMimeHeadresEnclosingMultipart(OutputStream osStream)
	throws Exception {
		
		// Each header is written as "Name: value" followed by CRLF, in the message's header order.
		// No blank line is written after the last header.
		StringBuffer temp = new StringBuffer();
		// The below loop writes the AS outer headers into the outputstream passed to it.
		
		Enumeration enm = m_mimeMessage.getAllHeaders();
		while (enm.hasMoreElements()) {
			Header each = (Header) enm.nextElement();
			String key = each.getName();
			String value = each.getValue();
			temp.append(key + ":" + " " + value + "\r\n");
		}
		osStream.write(temp.toString().getBytes());
	}
	
	
	/**
	 * Sets the data using the input file.
	 * 
	 * @param inputFile- The input file to be transferred by AS1/AS2.
	 */
	
	protected void setData(File inputFile){
		Data newData = new Data();
		newData.setFile(inputFile);
		this.m_data = newData;
	}
	
	/**
	 * Adds the content body part to the multipart. If the message is compressed,
	 * the data is MIME wrapped and compressed first and the compression
	 * encoding and headers are set; otherwise the content part encoding is set.
	 * @throws Exception
	 */
	protected void addContent() throws Exception{
		
		String sourceMethod = "addContent";

        // When compressed, the compressed data becomes the content part. Its encoding comes from
        // setEncodingForCompression rather than setEncodingForContentPart.
        if (m_isCompressed) {
            mimeWrap();
            m_data = compress(m_data);
            setEncodingForCompression();
            setCompressionHeaders();
            if(m_contentTransferEncoding != null){
	                 m_logger.debug(
	            				sourceClass,
	            				sourceMethod,
	            				"compression encoding" + m_contentTransferEncoding);
            }
            createBodyPart();
        } else{
        	setEncodingForContentPart();
        	createBodyPart();
          	if(m_contentTransferEncoding != null){
   				DebugLogger.logDebug(
   					m_logger,
   					sourceClass,
   					sourceMethod,
   					"m_content transfer encoding" + m_contentTransferEncoding);
   			}
        } 
	}
	
	/**
	 * Creates the initial body part from the byte array or the file of the data
	 * and adds it to the multipart.
	 * @throws Exception
	 */
    private void createBodyPart() throws Exception {
    	String sourceMethod = "createBodyPart";
    	MimeBodyPart mp = null;
    	
		if(m_data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY){
			DebugLogger.logDebug(
					m_logger,
					sourceClass,
					sourceMethod,
					"createMimePartUsingByteArray");
			mp = createMimePartUsingByteArray();
			m_mimeMultipart.addBodyPart(mp);
		}
		else{
			DebugLogger.logDebug(
					m_logger,
					sourceClass,
					sourceMethod,
					"createMimePartUsing stream /file");
			mp = createMimePart();
			m_mimeMultipart.addBodyPart(mp);
		}
    }
	
	/**
	 * reset the value of the content transfer encoding
	 *
	 */
	protected void resetContentTransferEncoding(){
		// separate method so that subclasses can change how encodings are reset
		 m_contentTransferEncoding = null;
		
	}
	/**
	 * This method opens the AS file and writes out the content of the MimeMessage
	 * to it.
	 */
    protected void writeTo() throws Exception {
    	
    		
    		String sourceMethod = "writeTo";
    		// AS1 and AS3 are written as they stand. Any version other than 1, 2 or 3 throws.
    		if (   m_asVersion == 1 
    			|| m_asVersion == 3) {
    			writeMimeMultiPartMessage();
    		
    		} else if (m_asVersion == 2) {
	            String[] valueList = m_mimeMessage.getHeader(
                        "Content-Type");
	            DebugLogger.logDebug(
                        m_logger,
                        sourceClass,
                        sourceMethod,
                        "m_mimeMessage.getHeader(ASCore.CONTENT_TYPE) ="
                                + valueList[0]);
	            // For AS2, CR and LF in a folded Content-Type are replaced by spaces, so the
	            // header stays on one line. For example, "multipart/signed;\r\n\tboundary=x"
	            // becomes "multipart/signed;  \tboundary=x".
	            String value = valueList[0];
	            //replace any CR/LF in the content type
	            value = value.replace('\r', ' ');
	            value = value.replace('\n', ' ');
	            //then set it back
	            String contentType =  "Content-Type";
	            m_mimeMessage.setHeader(contentType, value);
				writeMimeMultiPartMessage();
	            
			}else{
	    		
	    		throw new BcgException(
					"It is not specified whether it is AS1 or AS2 or AS3",
					null,
					null,
					"240031");
				
	    	}
    }


	protected void writeMimeMultiPartMessage() throws BcgException,
		IOException {
		
		FileOutputStream fos = null;
		/*
		 * Append the headers and the mime multipart to the AS file.
		 */
		
		String fileName = null;
		String filePath = businessDocument.getDocument().getAbsolutePath();
		fileName = filePath + ".as";			
		File asPackageFile = new File(fileName);
		// Opened in append mode, so anything already in the .as file is kept. The multipart body
		// follows the headers and the two writeCRLFs calls.
		fos = new FileOutputStream(asPackageFile, true);
		
		try {
			writeHeadersToASContentFile();
				writeCRLFs(fos);
				writeCRLFs(fos);
			m_mimeMultipart.writeTo(fos);
			fos.flush();
		}
		catch (Exception ex) {
			throw new BcgException(
			"Unable to write to AS  file",
			null, 
			null, 
			null, 
			ex);
		}
		finally{
			// A failure while flushing or closing here propagates as an IOException and is not
			// wrapped in a BcgException.
			if(null != fos){
				fos.flush();
				fos.close();
			}
		}
	}
}
