/*
 * Parses one inbound AS message (held as a byte array or file in the Data field and also as a
 * MimeMessage) and builds the matching ASDocBase subtype: signed, encrypted, compressed,
 * combinations of these, MDN, or plain. Callers construct the parser, call initializeASDocBase so
 * m_asDoc exists, then call parse, which branches on the top-level content type and runs helpers
 * that decrypt, decompress, split signed multiparts, verify signatures and check partners. Clear
 * content and digest input are written to "<VUID>.ascontent" and "<VUID>.digest" files in the
 * document's InProcessDirectory and registered as temp files. parse records failures in
 * m_errorString and m_exception and copies them onto the returned document. The class is itself a
 * DataSource, so MimeMultipart(this) reads the current Data through getInputStream.
 */
package com.ibm.bcg.ediint;

import com.ibm.bcg.ediint.doc.ASDocBase;
import com.ibm.bcg.ediint.doc.ASDocEncrypted;
import com.ibm.bcg.ediint.doc.ASDocMdn;
import com.ibm.bcg.ediint.doc.ASDocMdnSigned;
import com.ibm.bcg.ediint.doc.ASDocPlain;
import com.ibm.bcg.ediint.doc.ASDocSigned;
import com.ibm.bcg.ediint.doc.ASDocSignedComp;
import com.ibm.bcg.ediint.doc.ASDocSignedCompEnc;
import com.ibm.bcg.ediint.doc.ASDocSignedEnc;
import com.ibm.bcg.ediint.exception.ASDocAuthenticationError;
import com.ibm.bcg.ediint.exception.ASDocAuthenticationWarning;
import com.ibm.bcg.ediint.exception.ASDocDecompressionError;
import com.ibm.bcg.ediint.exception.ASDocDecryptionError;
import com.ibm.bcg.ediint.exception.ASDocException;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.CompressedDataUtilInterface;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.DataSourceTypeException;
import com.ibm.bcg.util.EncryptInfo;
import com.ibm.bcg.util.ProviderFactory;
import com.ibm.bcg.util.SecurityProvider;
import com.ibm.bcg.util.SignatureVerificationResult;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.ediint.db.ASGetPartnerDB;
import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.QPDecoderStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.activation.DataSource;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.VcMimeBodyPart;

/**
 * Serving getInputStream and getContentType lets a MimeMultipart built on this object parse
 * whatever the Data field holds at the moment the multipart first reads it.
 */
public class ASMimeParser implements javax.activation.DataSource
{
	public static final String copyright= "Licensed Material - Property of Example Corp "+
	", 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright Example Corp. 2001,2007,2008 - All Rights Reserved. "+
	"US Government Users Restricted Rights - Use, duplication or "+
	"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Bytes of body part 1 of the current signed multipart, read by the signed, encrypted and
	 * compressed paths; m_nSignatureLength mirrors its length.
	 */
	protected byte[]		  		m_DigitalSignature	  = null;
	/**
	 * Starts as the input length and is replaced by the length of the signed content part or of
	 * the decrypted data; parseSignedDocument rejects a value of 0 as undecodable content.
	 */
	protected long			      	m_nContentLength      = 0;
	protected long			      	m_nSignatureLength    = 0;
	/**
	 * Filled by validateAndSetPayloadContentType from the message's Content-Type and then
	 * normalized; getContentType returns it, so MimeMultipart(this) takes its boundary parameter
	 * from this value.
	 */
	protected String				m_mimeContentType  	  = null;
	/**
	 * The multipart that the getMimeBodyPart* helpers index into. It is replaced as parsing goes
	 * deeper, for example by the inner report of a signed MDN.
	 */
	protected MimeMultipart			m_mimeMultipart       = null;
	/**
	 * The outer message. Only the two-argument File constructor sets it, and
	 * validateAndSetPayloadContentType reads it first thing in parse.
	 */
	protected MimeMessage			m_mimeMessage     	  = null;
	/**
	 * Set by each parse call; only when true does verifyPartner query the partner database.
	 */
	protected boolean				m_lookupDB			  = false;
	/**
	 * Passed unchanged to ASDocBase.verifySignature; nothing in this class changes it from true.
	 */
	protected boolean 			 m_verifySignerFlag = true;

	/**
	 * Starts as the placeholder made by initializeASDocBase and is replaced by the subtype chosen
	 * in parse; it is also the target of error recording.
	 */
	public ASDocBase                 m_asDoc           = null;
	/**
	 * Disposition-style failure text, either the exception's disposition type plus text or
	 * "processed/Error: unexpected-processing-error"; parse copies it onto m_asDoc in its finally
	 * block.
	 */
	public String                    m_errorString     = null;
	/**
	 * When true, signature failures are raised as ASDocAuthenticationWarning instead of
	 * ASDocAuthenticationError, with the same message and resource id.
	 */
	public boolean                   m_isContinueProcessing = false;
	public Exception                 m_exception       = null;

	/**
	 * -1 means unset; parse copies these ids onto m_asDoc only when they differ from -1.
	 * smimeDecrypt resets the public cert id to -1 and fills the private key id.
	 */
	public int                       m_encryptPublicCertId = -1;
	public int                       m_encryptPrivateKeyId = -1;

	/**
	 * When true, verifySignature returns at once, so no signature check happens.
	 */
	private boolean                  m_isFromSponsor = false; // originator is a sponsor or not

	private static final String		sourceClass		= ASMimeParser.class.getName();
	private static BCGLogger m_logger	= LoggerFactory.getLoggerInstance(sourceClass);
	/**
	 * Parsed top-level content type; parse branches on its base type and its smime-type parameter.
	 */
	private ContentType ct = null;


	/**
	 * The parser's current payload. It starts as the raw input and is swapped by the signed and
	 * compressed paths and by decode; decompress and getInputStream read whatever this field
	 * holds, so the order of assignment matters.
	 */
	Data data = new Data();

	/**
	 * Obtained in init from ProviderFactory and used by smimeDecrypt to decrypt.
	 */
	SecurityProvider securityProvider = null;
	/**
	 * Result of the most recent signature verification; its return code decides which
	 * authentication exception is raised.
	 */
	SignatureVerificationResult signatureVerificationResult = null;
	EncryptInfo encryptInfo = null;
	/**
	 * Byte threshold between in-memory and file handling: 15 * 1024 * 1024 = 15,728,640 by
	 * default. init can override it from a property given in MB.
	 */
	private long m_maxFileSizeForByteArrays = 15 * 1024 * 1024 ;// max file size that is stored as bytearrays.

	/**
	 * Suffixes appended to the document VUID to name working files inside the document's
	 * InProcessDirectory.
	 */
	private static final String EXT_ASCONTENT	= ".ascontent";
	private static final String EXT_DIGEST	= ".digest";


	/**
	 * Size that verifySignature compares with the byte-array threshold. It starts as the input
	 * length, and the compressed paths reset it to the decompressed or signed-content size.
	 */
	private long m_originalContentLength;
	/**
	 * Chunk size, 4096 bytes, used by readIntoByteArray.
	 */
	private static final int BUFFER_SIZE = 4*1024;

	//----------------------------------------------------------------------------
	//
	//    METHOD: ASMimeParser
	//
	//	   Description: Constructor
	//----------------------------------------------------------------------------
	public ASMimeParser(File inputs)
	throws Exception
	{
		// init must run first because it sets m_maxFileSizeForByteArrays, which setInDataInstance
		// uses to choose between a byte array and a file reference.
		init();
		// The length is taken from the file on disk before its contents are stored.
		m_nContentLength = inputs.length();
		setInDataInstance(inputs);
		m_originalContentLength = m_nContentLength;
	} //ASMimeParser()

	//----------------------------------------------------------------------------
	//
	//    METHOD: ASMimeParser
	//
	//	   Description: Constructor
	//----------------------------------------------------------------------------
	public ASMimeParser(File inputs, MimeMessage mimeMsg)
	throws Exception
	{
		// Same order as the File-only constructor. The MimeMessage is kept so that parse can read
		// headers and content type from it.
		init();
		m_nContentLength = inputs.length();
		m_mimeMessage = mimeMsg;
		 
		setInDataInstance(inputs);
		m_originalContentLength = m_nContentLength;
		 
	} //ASMimeParser()

	//----------------------------------------------------------------------------
	//
	//    METHOD: ASMimeParser
	//
	//	   Description: Constructor
	//----------------------------------------------------------------------------
	public ASMimeParser(byte[] baData)
	throws Exception
	{
		// A byte array input stays in memory whatever its size; the threshold applies only to File
		// inputs.
		init();
		m_nContentLength = baData.length;
		data.setByteArray(baData);
		m_originalContentLength = m_nContentLength;
	} //ASMimeParser()


	//----------------------------------------------------------------------------
	//
	//    METHOD: setInDataInstance
	// DESCRIPTION:  Store the contents of the file in a byte array or a File,
	//               based on the size of the input file.
	//----------------------------------------------------------------------------

	private void  setInDataInstance(File inputFile)
	throws IOException
	{
		final String methodName = "setDataDataInstance";
		m_logger.entry(sourceClass,methodName,null);

		// A null file is rejected before any length lookup.
		if(inputFile == null)
			throw new IllegalArgumentException("inputFile is null.");

		long length = inputFile.length();
		m_logger.debug(sourceClass,methodName,"length of file="+ length);
		// With the default threshold, a 10 MB file is read fully into memory, while a 20 MB file
		// stays on disk and is read later through a stream.
		if(length <= m_maxFileSizeForByteArrays) { // read into a byte[].
			m_logger.debug(sourceClass,methodName,"setting byte array.");
			byte[] inputData = Util.readFile(inputFile);
			data.setByteArray(inputData);	
		}
		else {
			m_logger.debug(sourceClass,methodName,"setting file.");
			// just set this file as the Data File instance
			data.setFile(inputFile);
		}
		m_logger.exit(sourceClass,methodName,null);
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: init
	//
	//	   Description: init
	//----------------------------------------------------------------------------
	protected void init() throws Exception
	{
		final String sourceMethod = "init";

		// Fails the constructor if no provider implementation can be obtained, since init is
		// declared to throw Exception.
		securityProvider = ProviderFactory.getProviderImplementation();
		
		//Get the maximum file size for processing in byte arrays
		RouterProperty vcProps = RouterProperty.getInstance();
		// The property value is in megabytes; null or blank keeps the 15 MB default.
		String prop = vcProps.getProp("bcg.maximumFileSizeForByteArrays");
		m_logger.debug(sourceClass,sourceMethod,"bcg.maximumFileSizeForByteArrays = " + prop);
		if(prop != null)
			prop = prop.trim();
		if(prop != null && prop.length() != 0) {
			// A non-numeric value makes parseLong throw NumberFormatException, which propagates
			// out of the constructor.
			long maxSize = Long.parseLong(prop);
			// Example: "20" gives 20 * 1048576 = 20,971,520 bytes. That exceeds 15,728,640, so a
			// warning is logged, but the larger value is still applied.
			maxSize *= 1024 * 1024;
			if(maxSize > 15 * 1024 * 1024) {
				Util.logWarning(null,"240415",getClass().getName(),"Max File size set for byte array is greater than default 15MB","1");
			}
			m_maxFileSizeForByteArrays = maxSize;

		}
		else
		{
			DebugLogger.logDebug(m_logger,sourceClass,sourceMethod,"bcg.maxFileSizeForByteArraysis not present");
			DebugLogger.logDebug(m_logger,sourceClass,sourceMethod,"uses default value =" + m_maxFileSizeForByteArrays) ;
		}

		m_logger.debug(sourceClass,sourceMethod,"maximum file size for byte arrays = " + m_maxFileSizeForByteArrays);
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: setFromSponsor
	//
	//	   Description: sponsor or originator
	//----------------------------------------------------------------------------
	public void setFromSponsor(boolean isFromSponsor)
	{
		// Marking the originator as a sponsor turns off signature verification in verifySignature
		// for this parser.
		m_isFromSponsor = isFromSponsor;
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: parse
	//
	//	   Description: asFrom and asTo come from URL in http
	//			null means parser determines everything on its own
	//			asFrom and asTo are required in MDN
	//----------------------------------------------------------------------------
	public ASDocBase parse(BusinessDocument vcDoc, String asFrom, String asTo)
	throws Exception
	{
		// Partner lookup is off in this overload, so verifyPartner does nothing.
		return parse(vcDoc,asFrom, asTo, false);
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: validateMessageID
	//
	//----------------------------------------------------------------------------
	public void validateMessageID( String messageID) throws BcgException {
		final String sourceMethod = "validateMessageID";
		String m_messageId;
		try {
			// ASUtil extracts the bare id. A null result, an id longer than 998 characters, or any
			// other failure all end as BcgException with code 240409.
			m_messageId = ASUtil.parseMessageId(messageID);
			if (m_messageId == null) {
				m_logger.debug(sourceClass, sourceMethod, "m_messageId is null");
				throw new BcgException("Header parsing failed", "Header parsing failed", "240409", null);
			}
			m_logger.debug(sourceClass, sourceMethod, "m_messageId =" + m_messageId);

			if ( m_messageId.length() > 998)
				throw new BcgException("message id length exceeding max supported 998 chars", "message id length exceeding max supported 998 chars", "240409", null);

		} catch (BcgException ex) {
			throw ex;
		} catch (Exception ex) {
				m_logger.debug(sourceClass, sourceMethod, "AS Util unable to parse message ID" );
				throw new BcgException("Header parsing failed", "Header parsing failed", "240409", null);
		}

	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: validatePartnerID
	//
	//	   Description: Looks up the partners of the AS identifiers and checks them
	//----------------------------------------------------------------------------
	public void validatePartnerID( String asFrom, String asTo) throws Exception {

		final String sourceMethod = "validatePartnerID"; 
		String m_asFrom,m_asTo;

		// Checks run only when both identifiers are given; if either is null the method only logs.
		if (asFrom != null && asTo != null ) {
			m_logger.debug(sourceClass, sourceMethod, "asFrom and asTo not null");
			m_asFrom = ASUtil.parseIdentifier(asFrom);
			m_asTo = ASUtil.parseIdentifier(asTo);
				
			ASGetPartnerDB partnerDB = new ASGetPartnerDB();
			// The lookup fills fromPkgPartId and toPkgPartId; the value "-1" marks an identifier
			// that was not found.
			partnerDB.get(m_asFrom, m_asTo);

			// validate the ids
			if (partnerDB.fromPkgPartId != null
					&& partnerDB.fromPkgPartId.equals("-1")) {
				ASDocException bcgException = new ASDocException("From AS partner '" + m_asFrom
						+ "' doesn't exist", m_asFrom, null, "240016");
				throw bcgException;
			} else if (partnerDB.toPkgPartId != null
					&& partnerDB.toPkgPartId.equals("-1")) {
				ASDocException bcgException = new ASDocException("To AS partner '" + m_asTo
						+ "' doesn't exist", m_asTo, null, "240017");
				throw bcgException;
			} else if ((partnerDB.fromPkgPartId != null && partnerDB.toPkgPartId != null && 
					partnerDB.fromPkgPartId.equalsIgnoreCase(partnerDB.toPkgPartId) )) {
				ASDocException bcgException = new ASDocException("From AS partner'" + m_asFrom + 
						"To AS partner" + m_asTo + "map to same participant" ,  
						m_asFrom + '|' +m_asTo,null, "240082");
						throw bcgException;
			}
		}else {
			m_logger.debug(sourceClass, sourceMethod, "asFrom and asTo is null");
		}
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: validateContentTypeHeader
	//
	//----------------------------------------------------------------------------
	public void validateContentTypeHeader(String contentTypeHeader)  {
		final String sourceMethod = "validateContentTypeHeader"; 
	
		// This method records problems on m_asDoc instead of throwing, so m_asDoc must already
		// exist, as it does after initializeASDocBase.
		if (contentTypeHeader == null) {
			BcgException be = new BcgException("Invalid MIME message format from source", null, null, "240001");
			m_asDoc.m_errorString = "processed/Error: unexpected-processing-error";
			m_asDoc.m_exception = be;
			return;
		}

		try {                  
			// On success the parsed type replaces ct, which parse branches on.
			ct = new ContentType(contentTypeHeader);
		} catch (Exception e) {
			BcgException be = new BcgException("Invalid content type: " + m_mimeContentType, m_mimeContentType, null, "240007");
			m_asDoc.m_errorString = "processed/Error: unexpected-processing-error";
			m_asDoc.m_exception = be;
		}
	}


	//----------------------------------------------------------------------------
	//
	//    METHOD: validateAndSetPayloadContentType
	//
	//----------------------------------------------------------------------------
	private void validateAndSetPayloadContentType() throws Exception {
		final String sourceMethod = "validateAndSetPayloadContentType"; 
		m_mimeContentType = m_mimeMessage.getContentType();
		// All headers are dumped only when the logger is enabled at level 4.
		if(m_logger.isLoggable(sourceClass,4)) {
			m_logger.debug(sourceClass, sourceMethod, "MIME message headers");
			for (Enumeration headers = m_mimeMessage.getAllHeaders(); headers.hasMoreElements();) {
				Header header = (Header)headers.nextElement();
				m_logger.debug(sourceClass, sourceMethod, header.getName() + " = " + header.getValue());
			}
		}
		m_logger.info(sourceClass, sourceMethod, "m_mimeContentType = " + m_mimeContentType);

		// A missing Content-Type is stored on both the parser and m_asDoc before throwing, so the
		// error is visible even though parse catches it.
		if (m_mimeContentType == null) {
			m_exception = new BcgException("Invalid MIME message format from source", null, null, "240001");
			m_asDoc.m_exception = m_exception;
			throw m_exception;
		}

		try {                  
			ct = new ContentType(m_mimeContentType);
		} catch (Exception e) {
			m_exception = new BcgException("Invalid content type: " + m_mimeContentType, m_mimeContentType, null, "240007");
			m_asDoc.m_exception = m_exception;
			throw m_exception;
		}


		// ContentType.toString rebuilds the header as base type plus parameters. That normalized
		// string becomes the content type this DataSource reports to MimeMultipart.
		final String baseType = ct.toString();
		m_mimeContentType = baseType;

	}
	//----------------------------------------------------------------------------
	//
	//    METHOD: initializeASDocBase 
	//
	//----------------------------------------------------------------------------
	public ASDocBase initializeASDocBase(BusinessDocument vcDoc) throws Exception {

		final String sourceMethod = "initializeASDocBase";
		// Placeholder document so that parse's first getHeaders call and error recording have a
		// target before the real subtype is chosen.
		m_asDoc = new ASDocPlain(vcDoc); 
		m_logger.debug(sourceClass, sourceMethod, "MDN  GENERATION USES THE ASDOCBASE CREATED" + m_asDoc );
		m_logger.debug(sourceClass, sourceMethod, "Initialize ASDocBase with MIME MESSAGE " + m_mimeMessage);
		m_asDoc.m_mimeMessage = m_mimeMessage;
		// The placeholder shares this parser's Data instance, not a copy of it.
		m_asDoc.m_data = data;
		return m_asDoc;
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: getLengthOfData 
	//
	//----------------------------------------------------------------------------
	private long getLengthOfData(Data aData) throws IOException, DataSourceTypeException{
		// Get the length of the input data
		long length = 0;
		final String sourceMethod = "getLengthOfData";
		// Returns 0 for any other source type. For streams, available() may report less than the
		// total length still to be read.
		if(aData.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY)
		{
			length = aData.getByteArray().length;
		}
		else if(aData.getDataSourceType() == Data.DATASOURCE_FILE)
		{
			length = aData.getFile().length();
		} 
		else if(aData.getDataSourceType() == Data.DATASOURCE_INPUT_STREAM)
		{
			length = aData.getInputStream().available();
			m_logger.debug(sourceClass, sourceMethod, "available method returned length =" + length);
		}

		return length;
	}
	//----------------------------------------------------------------------------
	//
	//    METHOD: parseSignedDocument 
	//
	//----------------------------------------------------------------------------
	private void parseSignedDocument(BusinessDocument vcDoc, String asFrom, String asTo) throws Exception{

		final String sourceMethod = "parseSignedDocument";
		MimeBodyPart part;
		// The multipart reads through this DataSource. MimeMultipart parses lazily, and
		// getMimeBodyPartAsData calls getCount before the data field is reassigned, so the whole
		// signed message is parsed.
		m_mimeMultipart = new MimeMultipart(this);

		// Part 0 is the signed content. Unless the document is marked x-VC-bcg-generated, it is
		// written to the .ascontent file and returned as a file-backed Data.
		data = getMimeBodyPartAsData(0, vcDoc);
		m_nContentLength = getLengthOfData(data);

		// Part 1 is the signature, read fully into memory.
		m_DigitalSignature = getMimeBodyPartAsByteArray(1);
		m_nSignatureLength = m_DigitalSignature.length;
		m_logger.debug(sourceClass, sourceMethod, "sig length=" + m_nSignatureLength);    	

		part = (MimeBodyPart)m_mimeMultipart.getBodyPart(0);
		// A signed multipart whose first part is multipart/report is a signed MDN and follows the
		// MDN branch.
		boolean isMdn = part.isMimeType("multipart/report");
		m_logger.debug(sourceClass, sourceMethod, "is MDN" + isMdn);

		if (!isMdn) {
			m_asDoc = new ASDocSigned (m_mimeMessage, vcDoc);
			m_asDoc.m_data = data;
			m_asDoc.m_signature = m_DigitalSignature;
			m_logger.debug(sourceClass, sourceMethod, "m_asDoc.m_DigitalSignature =" 
					+ m_asDoc.m_signature);
			m_logger.debug(sourceClass, sourceMethod, "m_asDoc.m_DigitalSignature lenght"
					+ m_asDoc.m_signature.length);
			// Headers must be read before verifyPartner, which looks up m_asFrom and m_asTo.
			m_asDoc.getHeaders(asFrom, asTo);
			if (part.getFileName() != null) {
				m_asDoc.m_fileName = part.getFileName();
			}
		} else {
			m_asDoc = new ASDocMdnSigned (m_mimeMessage);
			m_asDoc.m_data = data;
			m_asDoc.m_signature = m_DigitalSignature;
			m_asDoc.getHeaders(asFrom, asTo);
			// Switches to the inner report so that parseMdn reads its text part 0 and notification
			// part 1, not the outer signed parts.
			m_mimeMultipart = (MimeMultipart)m_mimeMultipart.getBodyPart(0).getContent();
			parseMdn();	
		}
		verifyPartner();


		// These checks come after the partner lookup, so an unknown partner is reported first.
		if (m_nSignatureLength == 0) {
			throw new BcgException("Signature couldn't be decoded",null,null,"240013");
		}

		if (m_nContentLength == 0) {
			throw new BcgException("Content couldn't be decoded",null,null,"240014");						
		}

		// The raw headers and body of part 0 form the digest input. A failure throws an
		// authentication warning or error, which parse catches.
		verifySignature(part, vcDoc);

		if (!isMdn) {
			// For payloads that are not MDNs, a compressed-data payload inside the signature is
			// unwrapped; otherwise the content ends as a Data over the .ascontent file.
			m_asDoc.m_payloadContentType = part.getContentType();
			m_asDoc.m_data = uncompressAndUnwrap(m_asDoc,vcDoc);
		}
	}


	//----------------------------------------------------------------------------
	//
	//    METHOD: parseEncryptedDocument 
	//
	//----------------------------------------------------------------------------
	private void parseEncryptedDocument(BusinessDocument vcDoc, String asFrom, String asTo) throws Exception{
		final String sourceMethod = "parseEncryptedDocument";
		Data decompressedData = null;
		Data decryptedData = null;
		InputStream decryptStream =  null;
		InputStream decompressStream = null;
		
		try
		{
		// Decrypts the current data; failures surface as ASDocDecryptionError and leave this
		// method through the outer finally block.
		decryptedData = smimeDecrypt(vcDoc);
		MimeMultipart mmp = null;
		decryptStream = Util.getInputStreamFromData(decryptedData);
		// The decrypted bytes are themselves a MIME entity, and its content type decides the
		// branch taken below.
		MimeMessage mimeMessage = new MimeMessage(null,decryptStream);

		
		boolean isSigned = false;
		// Any failure while detecting or reading a multipart/signed body is logged and treated as
		// "not signed", so the unsigned path runs instead.
		try
		{
			String contentType = mimeMessage.getContentType();
			ContentType contentTypeObj = new ContentType(contentType);
			String baseType = contentTypeObj.getBaseType();
			m_logger.debug(sourceClass,sourceMethod,"base type = "+baseType);

			if(baseType.equalsIgnoreCase("multipart/signed"))
			{
				isSigned = true;
				Object content = mimeMessage.getContent();

				if(content instanceof MimeMultipart)
				{
					mmp = (MimeMultipart) content;
					m_logger.debug(sourceClass,sourceMethod,"content type is multipart/signed.");
				} else {
					throw new BcgException(null,null,null,"Content-type is multipart/signed but content is not an instance of MimeMultipart");	
				}
			}
		}
		catch(Exception e)
		{
			m_logger.error(sourceClass,sourceMethod,"Exception while determining content type or getting content",e);
			isSigned = false; 
		}

		m_logger.debug(sourceClass,sourceMethod,"isSigned="+isSigned);

		if(!isSigned)
		{
			m_logger.debug(sourceClass,sourceMethod, "After Decryption PayloadContentType="+mimeMessage.getContentType());
			
			String mimeContentType = mimeMessage.getContentType();
			ContentType pkcs7ContentType = new ContentType(mimeContentType);
			
			if(pkcs7ContentType.getBaseType().equalsIgnoreCase("application/pkcs7-mime")) {
				String smimeType = pkcs7ContentType.getParameter("smime-type");

				if("compressed-data".equalsIgnoreCase(smimeType))
				{
					try
					{
						// decompress reads the data field, so the field is pointed at the
						// decrypted entity's decoded content first.
						Data unwrapped = new Data();
						unwrapped.setInputStream(mimeMessage.getInputStream());
						data = unwrapped;

						decompressedData = decompress(vcDoc);
						data = decompressedData;
						
						// Resets the size that verifySignature compares with the threshold to the
						// decompressed size, which controls whether the digest is kept in memory.
						m_originalContentLength = getLengthOfData(decompressedData);
						m_logger.debug(sourceClass, sourceMethod, "Decompressed size: " + m_originalContentLength + "bytearray thersold:"  + m_maxFileSizeForByteArrays);
					
						decompressStream = Util.getInputStreamFromData(decompressedData);
						MimeMessage innerMessage = new MimeMessage(null,decompressStream);
						String innerMimeContentType =innerMessage.getContentType();
						ContentType innerContentTypeObj = new ContentType (innerMimeContentType);
	
						if(innerContentTypeObj.getBaseType().equalsIgnoreCase("multipart/signed"))
						{
							// Builds the multipart from the inner message's raw stream so that
							// both signed parts keep their original bytes.
							m_mimeMultipart = parseMultipart(innerMessage);
							Data newData = getMimeBodyPartAsData(0, vcDoc);
							m_nContentLength = getLengthOfData(newData);
							m_DigitalSignature = getMimeBodyPartAsByteArray(1);
							m_nSignatureLength = m_DigitalSignature.length;
	
							// Signed, then compressed, then encrypted. The outer message is kept
							// for headers, while content and signature come from the inner
							// multipart.
							m_asDoc = new ASDocSignedCompEnc(m_mimeMessage, vcDoc);
							m_asDoc.m_isCompressed = true;
							m_asDoc.m_data = newData;
							m_asDoc.m_signature = m_DigitalSignature;
							m_logger.debug(sourceClass, sourceMethod, "sig length=" + m_nSignatureLength);    	
							m_asDoc.getHeaders(asFrom, asTo);
	
							verifyPartner();
	
							MimeBodyPart part = (MimeBodyPart) m_mimeMultipart.getBodyPart(0);
							m_asDoc.m_payloadContentType = part.getContentType();
	
							verifySignature(part, vcDoc);
	
							if (part.getFileName()!= null)
								m_asDoc.m_fileName = part.getFileName();
						}else
						{
							// The decompressed entity is not signed, so the document is treated as
							// encrypted-and-compressed content.
							m_asDoc = new ASDocEncrypted (m_mimeMessage,vcDoc);
							m_asDoc.getHeaders(asFrom, asTo);
							m_asDoc.setContentType (innerMessage.getContentType());
	
							m_asDoc.setData(innerMessage.getInputStream());
							m_asDoc.m_contentType = innerMessage.getContentType();
	
							m_asDoc.m_isCompressed = true;
	
							verifyPartner();
	
							// Writes the decoded inner content to .ascontent and makes it the
							// document location; getDigestData then prefixes the inner headers to
							// that file.
							setClearContentFile(innerMessage, vcDoc);
							m_asDoc.m_data = getClearContentData(vcDoc);
							m_asDoc.m_digestedData = getDigestData(innerMessage, vcDoc);
							m_asDoc.m_digestEncoding = m_asDoc.m_contentTransferEncoding;
							DebugLogger.logDebug(m_logger,sourceClass,sourceMethod,"payload content type : " + m_asDoc.m_payloadContentType);
							DebugLogger.logDebug(m_logger,sourceClass,sourceMethod,"content type : " + m_asDoc.m_contentType);
	
							// The inner entity's file name wins; if it is null or empty, the outer
							// message's file name is used.
							String originalFileName = innerMessage.getFileName();
	
							if(originalFileName != null && !originalFileName.equals("")) {
								m_logger.debug(sourceClass,sourceMethod ,"original fileName is " + originalFileName);
	
								m_asDoc.m_fileName = originalFileName;
							}
							else {
								m_logger.debug(sourceClass,sourceMethod, "original fileName is null");	
								m_asDoc.m_fileName = m_mimeMessage.getFileName();
							}
						}
					
					}
					catch(ASDocException ae)
					{
						m_logger.error(sourceClass,sourceMethod, "ASDocException: " + DebugMgr.getStackTrace(ae));

						m_errorString = ae.getDispositionType()
						+ ae.getDispositionText();
						m_exception =  ae;
					}
					catch(Exception ex)
					{
						m_logger.error(sourceClass,sourceMethod,"Exception : " + DebugMgr.getStackTrace(ex));
						m_errorString = "processed/Error: unexpected-processing-error";
						m_exception = ex;
					}
				}
			} else {
				// Decrypted content that is not application/pkcs7-mime is the payload itself,
				// stored through the .ascontent and .digest files.
				m_asDoc = new ASDocEncrypted(m_mimeMessage,vcDoc);
				m_asDoc.getHeaders(asFrom, asTo);
				m_asDoc.setContentType(mimeMessage.getContentType());


				m_asDoc.m_contentType = mimeMessage.getContentType();

				DebugLogger.logDebug(m_logger,sourceClass,sourceMethod,"mime content type =" + mimeMessage.getContentType());
				verifyPartner();

				setClearContentFile(mimeMessage, vcDoc);

				// plain AS MESSAGE.
				m_asDoc.m_data = getClearContentData(vcDoc);
				m_asDoc.m_digestedData = getDigestData(mimeMessage, vcDoc);
				m_asDoc.m_digestEncoding = m_asDoc.m_contentTransferEncoding;
				DebugLogger.logDebug(m_logger,sourceClass,sourceMethod,"payload content type : " + m_asDoc.m_payloadContentType);
				DebugLogger.logDebug(m_logger,sourceClass,sourceMethod,"content type : " + m_asDoc.m_contentType);

				String originalFileName = mimeMessage.getFileName();
				if(originalFileName != null && !originalFileName.equals("")) {
					m_logger.debug(sourceClass, sourceMethod,"original fileName is " + originalFileName);
					m_asDoc.m_fileName = originalFileName;
				}
				else {
					m_logger.debug(sourceClass, sourceMethod, "original fileName is null");	
					m_asDoc.m_fileName = m_mimeMessage.getFileName();
				}
			}
		} else {
			m_logger.debug(sourceClass, sourceMethod, "Processing signed document.");

			// Signed, then encrypted: the decrypted entity is the multipart/signed message found
			// above.
			m_asDoc = new ASDocSignedEnc (m_mimeMessage, vcDoc);
			m_asDoc.getHeaders(asFrom, asTo);
			verifyPartner();

			m_mimeMultipart = mmp;

			Data newData = getMimeBodyPartAsData(0, vcDoc);
			m_nContentLength = getLengthOfData(newData);
			m_DigitalSignature = getMimeBodyPartAsByteArray(1);
			m_nSignatureLength = m_DigitalSignature.length;
			m_asDoc.m_data = newData;
			m_asDoc.m_signature = m_DigitalSignature;
			m_logger.debug(sourceClass, sourceMethod, "sig length=" + m_nSignatureLength);    	


			MimeBodyPart part = (MimeBodyPart) m_mimeMultipart.getBodyPart(0);

			verifySignature(part, vcDoc);
			// A file name is taken only when the content part also has a Content-Disposition
			// header.
			if (part.getDisposition() != null && part.getFileName() != null) 
				m_asDoc.m_fileName = part.getFileName();
			m_asDoc.m_payloadContentType = part.getContentType();

			// Handles a compressed payload signed inside the encryption, the same way as the plain
			// signed path.
			m_asDoc.m_data = uncompressAndUnwrap(m_asDoc,vcDoc);
		}
		// Paths that did not build separate digest input fall back to the payload data.
		if (m_asDoc.m_digestedData == null)
			m_asDoc.m_digestedData = m_asDoc.m_data;
		m_asDoc.m_destType = vcDoc.getValue("ReceiverDestinationType");
		}
		finally
		{
			
			// Closes the intermediate streams and deletes temp files of the decrypted and
			// decompressed Data, except for a file that is the original inbound file.
			releaseResource(decryptStream,decryptedData);
			releaseResource(decompressStream,decompressedData);
		}
	    m_logger.debug(sourceClass, sourceMethod, "Digest encoding: " + 
		    									m_asDoc.m_contentTransferEncoding );	

	}
	
	//----------------------------------------------------------------------------
	//
	//    METHOD: releaseResource
	//
	//	   Description: This is the common place to clean resources related to AS message processing.
	//----------------------------------------------------------------------------
	private void releaseResource(InputStream stream, Data data  )
	{
		
		final String sourceMethod = "releaseResource";
		if ( DebugLogger.isDebugEnabled(sourceClass) )    
			m_logger.entry(sourceClass, sourceMethod,"Starts resource cleaning");

		 try{
			
			// Close failures are only logged, so cleanup never stops the caller.
			if (stream != null ) {
				stream.close();
				stream = null;
			}
		 }catch(Exception e){
			 if ( DebugLogger.isDebugEnabled(sourceClass) )    
					m_logger.debug(sourceClass, sourceMethod, "Failed in cleaning up the resource: " + e );
		 }
		 

		try{
			if ( data != null) {
	    		// A file-backed Data is registered as its own temp file so that deleteTempFile
	    		// removes it, unless it is the original inbound file, which must survive.
	    		if(( data.getDataSourceType() == Data.DATASOURCE_FILE ) &&  !(data.getFile().equals(m_asDoc.m_originalInboundFile)))
	    			data.addTempFile(data.getFile());
				data.deleteTempFile();
				data = null;
			}
	    }catch(Exception exp)
		 {
			 if ( DebugLogger.isDebugEnabled(sourceClass) )    
					m_logger.debug(sourceClass, sourceMethod, "Failed in cleaning up the resource: " + exp );
		 }
	    
		if ( DebugLogger.isDebugEnabled(sourceClass) )    
			m_logger.exit(sourceClass, sourceMethod,"Resource cleaning completed");

	}
	
	//----------------------------------------------------------------------------
	//
	//    METHOD: setClearContentFile
	//
	//	   Description: This will write the clear content to .ascontent file.
	//----------------------------------------------------------------------------
	private void setClearContentFile(Data clearContent, BusinessDocument vcDoc) throws Exception
	{
		final String sourceMethod = "setClearContentFile";
		try
		{
		
		// The file name is the document VUID plus ".ascontent" in the document's
		// InProcessDirectory; every overload below uses the same path.
		StringBuffer nameBuf = new StringBuffer(vcDoc.getVUID());
		nameBuf.append(EXT_ASCONTENT);
		File clearContentFile = new File((File)vcDoc.getObject(
				"InProcessDirectory"), nameBuf.toString());
		m_logger.debug(sourceClass, sourceMethod, "clearContentFile =" + clearContentFile.getAbsolutePath() + "size =" + clearContentFile.length());
		
		
			// After writing, the file becomes the document location and is registered as a
			// document temp file.
			Util.writeToFileFromData(clearContentFile, clearContent);
		
		vcDoc.setLocation(clearContentFile);
		vcDoc.addTempFile(clearContentFile.getAbsolutePath());	
		}
		finally {
			// The source Data's own temp files are released whether or not the write succeeds.
			releaseResource(null,clearContent);
		}
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: setClearContentFile
	//
	//	   Description: This will write the clear content to .ascontent file.
	//----------------------------------------------------------------------------
	private void setClearContentFile(ASDocBase asDoc, BusinessDocument vcDoc)  throws Exception
	{
		final String sourceMethod = "setClearContentFile";

		StringBuffer nameBuf = new StringBuffer(vcDoc.getVUID());
		nameBuf.append(EXT_ASCONTENT);
		File clearContentFile = new File((File)vcDoc.getObject(
				"InProcessDirectory"), nameBuf.toString());


		// MimeMessage.getInputStream yields content with the transfer encoding removed, so the
		// file holds decoded content.
		Util.copyFile(asDoc.m_mimeMessage.getInputStream(), clearContentFile);


		m_logger.debug(sourceClass, sourceMethod,"clearContentFile =" + clearContentFile.getAbsolutePath() + "size =" + clearContentFile.length());
		vcDoc.setLocation(clearContentFile);
		vcDoc.addTempFile(clearContentFile.getAbsolutePath());
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: setClearContentFile
	//
	//	   Description: This will write the clear content to .ascontent file.
	//----------------------------------------------------------------------------
	private void setClearContentFile(MimeMessage mimeMsg, BusinessDocument vcDoc)  throws Exception
	{
		final String sourceMethod = "setClearContentFile";
		StringBuffer nameBuf = new StringBuffer(vcDoc.getVUID());
		nameBuf.append(EXT_ASCONTENT);
		File clearContentFile = new File((File)vcDoc.getObject(
				"InProcessDirectory"), nameBuf.toString());

		// As in the ASDocBase overload, the decoded content is stored and becomes the document
		// location.
		Util.copyFile(mimeMsg.getInputStream(), clearContentFile);
		m_logger.debug(sourceClass, sourceMethod,"clearContentFile =" + clearContentFile.getAbsolutePath() + "size =" + clearContentFile.length());
		vcDoc.setLocation(clearContentFile);
		vcDoc.addTempFile(clearContentFile.getAbsolutePath());
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: setClearContentFile
	//
	//	   Description: This will write the clear content to .ascontent file.
	//----------------------------------------------------------------------------
	private void setClearContentFile(MimeBodyPart part, BusinessDocument vcDoc) throws Exception
	{
		final String sourceMethod = "setClearContentFile: MimeBodyPart";

		StringBuffer nameBuf = new StringBuffer(vcDoc.getVUID());
		nameBuf.append(EXT_ASCONTENT);
		File clearContentFile = new File((File)vcDoc.getObject(
				"InProcessDirectory"), nameBuf.toString());

		// If the encoding is not 7bit or 8bit or binary, MimeUtility decode is used to decode the data.
		String encoding = part.getEncoding();

		// Identity encodings (none, 7bit, 8bit, binary) are copied raw. Others, such as base64, go
		// through getInputStream and are stored decoded.
		if ( encoding == null || encoding.equalsIgnoreCase("7bit") 
			 || encoding.equalsIgnoreCase("8bit") || encoding.equalsIgnoreCase("binary") ) {
			Util.copyFile(part.getRawInputStream(), clearContentFile);
		}else {
			m_logger.debug(sourceClass, sourceMethod, "content transfer encoding =" + encoding);
			m_logger.debug(sourceClass, sourceMethod, "Uses mime for decode");
			Util.copyFile(part.getInputStream(), clearContentFile);			
		}
		m_logger.debug(sourceClass, sourceMethod, "clearContentFile =" + clearContentFile.getAbsolutePath() + "size =" + clearContentFile.length());
		vcDoc.setLocation(clearContentFile);
		vcDoc.addTempFile(clearContentFile.getAbsolutePath());
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: getClearContentData
	//
	//	   Description: Returns a Data object referring to the .ascontent file.
	//----------------------------------------------------------------------------
	private Data getClearContentData(BusinessDocument vcDoc)
	{
		final String sourceMethod = "getClearContentData";

		// Only builds a reference to the .ascontent path; the file is neither checked nor read
		// here.
		StringBuffer nameBuf = new StringBuffer(vcDoc.getVUID());
		nameBuf.append(EXT_ASCONTENT);
		File clearContentFile = new File((File)vcDoc.getObject(
				"InProcessDirectory"), nameBuf.toString());
	
		m_logger.debug(sourceClass, sourceMethod, "getClearContentData file ="+clearContentFile.getAbsolutePath())  ;
		Data clearContent = new Data();
		clearContent.setFile(clearContentFile);
		
		return clearContent;
		
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: getDigestData
	//
	//	   Description: Returns a digest data object
	//----------------------------------------------------------------------------
	private Data getDigestData(MimeMessage mime, BusinessDocument vcDoc) throws BcgException {

		final String sourceMethod = "getDigestData";
		
		SequenceInputStream sis = null;
		try {
			// Also records the entity's transfer encoding on m_asDoc; callers then copy it into
			// m_digestEncoding.
			m_asDoc.m_contentTransferEncoding = mime.getHeader("Content-Transfer-Encoding", null);
			
			m_logger.debug(sourceClass, sourceMethod, 
			"Content transfer encoding of digest data: " + m_asDoc.m_contentTransferEncoding );

			// Digest input is every header line ended by CRLF, a blank line, then the .ascontent
			// bytes.
			Enumeration enumObj = mime.getAllHeaderLines();
			String headers = null;
			while(enumObj.hasMoreElements())
			{
				String header = (String) enumObj.nextElement();
				if(headers != null)
					headers = headers + header + "\r\n";
				else
					headers = header + "\r\n";;
			}
			headers +="\r\n";
			
			byte[] hd = headers.getBytes();
			// Reads the current document location, so setClearContentFile must have been called
			// for this entity first, as each caller does.
			File asContentFile = vcDoc.getLocation();
			ByteArrayInputStream bais = new ByteArrayInputStream(hd);
			FileInputStream asFis = new FileInputStream(asContentFile);
			// Headers and file content are streamed together into "<VUID>.digest" without building
			// one large array.
			sis = new SequenceInputStream(bais, asFis);
			StringBuffer nameBuf = new StringBuffer(vcDoc.getVUID());
			nameBuf.append(EXT_DIGEST);
			File digestFile = new File((File)vcDoc.getObject(
					"InProcessDirectory"), nameBuf.toString());
			Util.copyFile(sis, digestFile);
			
			Data digestData = new Data();
			digestData.setFile(digestFile);
			
			// The digest file is registered as a temp file on the AS document, not on the business
			// document.
			m_asDoc.addTempFile(digestFile.getAbsolutePath());
			m_logger.debug(sourceClass, sourceMethod, "digest file path: " + digestFile.getAbsolutePath());
			return digestData;
			
		} catch (Exception e) {
					e.printStackTrace();
					throw new BcgException("unable to getDigest Data", null, null, null, e);
		} 
		finally
		{
			try{
				if (sis != null)
					sis.close();
			}catch (IOException e) {
				e.printStackTrace();
				throw new BcgException("Error closing stream", null, null, null, e);
			}
		}
	}


	//----------------------------------------------------------------------------
	//
	//    METHOD: getDigestData
	//
	//	   Description: return a Data object representing the Digest Data read from 
	//					the mime of the input file
	//----------------------------------------------------------------------------
	private Data getDigestData(MimeBodyPart mime, BusinessDocument vcDoc) throws BcgException {

		final String sourceMethod = "getDigestData";

		StringBuffer nameBuf = new StringBuffer(vcDoc.getVUID());
		nameBuf.append(EXT_DIGEST);
		File digestFile = new File((File)vcDoc.getObject(
				"InProcessDirectory"), nameBuf.toString());

		m_logger.debug(sourceClass, sourceMethod,
		 "getDigestData =" + digestFile.getAbsolutePath());

		FileOutputStream fos = null;
		ByteArrayOutputStream bos = null;
		Data digestData = null;
		InputStream is=null;
		ByteArrayInputStream bis=null;
		try {
			m_asDoc.m_contentTransferEncoding = mime.getHeader("Content-Transfer-Encoding", null);
			
			m_logger.debug(sourceClass, sourceMethod, 
			"Content transfer encoding of digest data is: " + m_asDoc.m_contentTransferEncoding );
			
			// Header lines are joined with CRLF and followed by a blank line, matching the
			// MimeMessage overload.
			Enumeration enumObj = mime.getAllHeaderLines();
			String headers = null;
			while(enumObj.hasMoreElements())
			{
				String header = (String) enumObj.nextElement();
				if(headers != null)
					headers = headers + header + "\r\n";
				else
					headers = header + "\r\n";;
			}
			headers +="\r\n";
			byte[] hd = headers.getBytes();			
			is = mime.getRawInputStream();
			m_logger.debug(sourceClass,sourceMethod,"Mime data available length =" + is.available());

			// small parts are kept in memory, larger ones go through the digest file
			if(is.available() < m_maxFileSizeForByteArrays) {
				
				bos = new ByteArrayOutputStream();
				bos.write(hd);
				byte[] content = new byte[is.available()];
				is.read(content);
				bos.write(content);
				bos.flush();
				bis = new ByteArrayInputStream(bos.toByteArray());
				digestData = new Data();
				digestData.setInputStream(bis);
			}else{		 		      
				fos = new FileOutputStream(digestFile);
				fos.write(hd);
				Util.copyFile(is, fos); 						
				fos.flush();
				digestData = new Data();
				digestData.setFile(digestFile);
			}

		}catch ( Exception ex) {
			throw new BcgException("unable to getDigest Data", null, null, null, ex);
		}finally{
			// Only the file stream is closed here; the in-memory branch needs no closing.
			Util.closeOutputStreamNoException(fos);
		}
		return digestData;

	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: getClearContentDataByteArray
	//
	//	   Description: Reads the .ascontent file into a byte array Data object.
	//----------------------------------------------------------------------------
	private Data getClearContentDataByteArray(BusinessDocument vcDoc)
	throws IOException
	{
		final String sourceMethod = "getClearContentDataByteArray";

		StringBuffer nameBuf = new StringBuffer(vcDoc.getVUID());
		nameBuf.append(EXT_ASCONTENT);
		File transformedFile = new File((File)vcDoc.getObject(
				"InProcessDirectory"), nameBuf.toString());

		// Reads the whole .ascontent file into memory, whatever its size.
		byte[] clearContentByteArray = 
			Util.readFile(transformedFile);
		Data clearContent = new Data();
		clearContent.setByteArray(clearContentByteArray);

		return clearContent;
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: parseCompressedDocument 
	//
	//----------------------------------------------------------------------------
	private void parseCompressedDocument(BusinessDocument vcDoc, String asFrom, String asTo) throws Exception{
		final String sourceMethod = "parseCompressedDocument";

		Data decompressedData = new Data();
		InputStream decompressStream = null;
		try {
			m_logger.debug(sourceClass, sourceMethod, "Start transfer decoding from compressed data");
			// The outer transfer encoding is removed in place on the data field; decode does this
			// only for AS2 or AS3 messages.
			String contentTransferEncoding = m_mimeMessage.getEncoding();
			decode(data,contentTransferEncoding);
			m_logger.debug(sourceClass, sourceMethod, "Transfer Decoding completed ");	
			// decompress reads the data field that decode has just updated.
			decompressedData = decompress(vcDoc);
			m_logger.debug(sourceClass, sourceMethod, "m_Content.length after decompress = " + 
										getLengthOfData(decompressedData));

			decompressStream = Util.getInputStreamFromData(decompressedData);
			MimeMessage mimeMessage = new MimeMessage(null,decompressStream);
			String mimeContentType = mimeMessage.getContentType();
			ContentType ct2 = new ContentType(mimeContentType);
			if (ct2.getBaseType().equalsIgnoreCase("multipart/signed")) {

			// A compressed entity that holds multipart/signed is split from its raw stream,
			// keeping the exact signed bytes.
			m_mimeMultipart = parseMultipart(mimeMessage);
			Data newData = getMimeBodyPartAsData(0, vcDoc);

			m_logger.debug(sourceClass, sourceMethod, "newData type ="+newData.getDataSourceType());

			m_nContentLength = getLengthOfData(newData);
			// The signed content size then decides in-memory versus file handling in
			// verifySignature.
			m_originalContentLength = m_nContentLength;
			m_logger.debug(sourceClass, sourceMethod,"m_nContentLength="+m_nContentLength);

			m_DigitalSignature = getMimeBodyPartAsByteArray(1);
			m_nSignatureLength = m_DigitalSignature.length; 

			m_asDoc = new ASDocSignedComp (m_mimeMessage, vcDoc);
			m_asDoc.m_isCompressed = true;
			m_asDoc.m_data = newData;
			m_asDoc.m_signature = m_DigitalSignature;
			m_logger.debug(sourceClass, sourceMethod, "sig length=" + m_nSignatureLength);    	

			m_asDoc.getHeaders(asFrom, asTo);
			verifyPartner();

			MimeBodyPart part = (MimeBodyPart) m_mimeMultipart.getBodyPart(0);
			m_asDoc.m_payloadContentType = part.getContentType();
			verifySignature(part, vcDoc);
			if (part.getFileName()!= null)
				m_asDoc.m_fileName = part.getFileName();

			// Replaces the digest input built by verifySignature with part headers plus raw body,
			// kept in memory or in the .digest file according to size.
			m_asDoc.m_digestedData = getDigestData(part, vcDoc);
			} else {

				m_asDoc = new ASDocPlain (m_mimeMessage, vcDoc);
				m_asDoc.m_isCompressed = true;

				m_asDoc.getHeaders(asFrom, asTo);
				m_asDoc.setContentType (mimeMessage.getContentType());
				verifyPartner();
				// For messages carrying neither AS2-From nor AS3-From, the message id is taken
				// from the MIME Message-ID header.
				if (!isAS2(m_asDoc.m_mimeMessage) && !isAS3(m_asDoc.m_mimeMessage) ) {
					m_asDoc.m_messageId = m_mimeMessage.getMessageID() ;
				}

				String originalFileName = mimeMessage.getFileName();

				// A blank or missing inner file name falls back to the filename parameter of the
				// document's Content-Disposition, when that header is present.
				if(originalFileName != null && !originalFileName.trim().equals("")) {
					m_logger.debug(sourceClass, sourceMethod, "Original filename is " + originalFileName);
					m_asDoc.m_fileName = originalFileName;
				} else {
					m_logger.debug(sourceClass, sourceMethod, "Original filename is\tnull");
					if(m_asDoc.m_contentDisposition != null)
						m_asDoc.m_fileName = getFileName(m_asDoc.m_contentDisposition);
				}

				// The decompressed payload is written to .ascontent before getDigestData reads it
				// from the document location.
				setClearContentFile(mimeMessage, vcDoc);
			m_asDoc.m_data = getClearContentData(vcDoc);
			m_asDoc.m_digestedData = getDigestData(mimeMessage, vcDoc);
			m_asDoc.m_digestEncoding = m_asDoc.m_contentTransferEncoding;
			}
		} catch (ASDocException ae) {
			m_logger.error(sourceClass, sourceMethod, "ASDocException: " + DebugMgr.getStackTrace(ae));

			m_errorString = ae.getDispositionType()
			+ ae.getDispositionText();
			m_exception =  ae;
		} catch(Exception ex) {
			m_logger.error(sourceClass, sourceMethod, "Exception: " + DebugMgr.getStackTrace(ex));
			m_errorString = "processed/Error: unexpected-processing-error";
			m_exception = ex;
		}
		finally
		{
			// Deletes the decompressed Data's temp files, unless one is the inbound file, once the
			// content has been copied out.
			releaseResource(decompressStream,decompressedData);
		}
		m_logger.debug(sourceClass, sourceMethod, "Digest encoding: " + 
			    									m_asDoc.m_contentTransferEncoding );
	}


	//----------------------------------------------------------------------------
	//
	//    METHOD: parseMDNDocument 
	//
	//----------------------------------------------------------------------------
	private void parseMDNDocument(String asFrom, String asTo) throws Exception{

		// Unsigned MDN: the whole message is the report, and partner ids come from its headers.
		m_asDoc = new ASDocMdn (m_mimeMessage);
		m_asDoc.getHeaders(asFrom, asTo);
		m_asDoc.m_data = data;
		verifyPartner();

		// The multipart reads the full message through this DataSource, so part 0 is the text and
		// part 1 the notification.
		m_mimeMultipart = new MimeMultipart (this);
		parseMdn();

	}


	//----------------------------------------------------------------------------
	//
	//    METHOD: parsePlainDocument 
	//
	//----------------------------------------------------------------------------
	private void parsePlainDocument(BusinessDocument vcDoc, String asFrom, String asTo) throws Exception{
		final String sourceMethod = "parsePlainDocument";
		m_asDoc = new ASDocPlain (m_mimeMessage, vcDoc);
		m_asDoc.getHeaders(asFrom, asTo);
		verifyPartner();
		// The file name comes only from the Content-Disposition filename parameter.
		if (m_asDoc.m_contentDisposition != null)
			m_asDoc.m_fileName = getFileName(m_asDoc.m_contentDisposition);

		InputStream inputs = null;
		try {
				String contentTransferEncoding = m_mimeMessage.getEncoding();

				m_logger.debug(sourceClass, sourceMethod, "content-transfer-encoding = " + contentTransferEncoding);
			// Removes an AS2 or AS3 transfer encoding in place; the same decoded data then serves
			// as both payload and digest input.
			decode(data,contentTransferEncoding);
		m_asDoc.m_data = data;
		m_asDoc.m_digestedData = data;
		m_asDoc.m_digestEncoding= m_asDoc.m_contentTransferEncoding;
		m_asDoc.m_payloadContentType = m_mimeMessage.getContentType();
		}catch(Exception ex){
			// A decoding failure is recorded as the parser's error, which parse copies onto the
			// document. In that case the data, digest and payload type fields are not set.
			m_logger.debug(sourceClass, sourceMethod, "Exception: " + ex.getMessage());
			m_errorString = "processed/Error: unexpected-processing-error";
			m_exception = ex;
		}

	}


	//----------------------------------------------------------------------------
	//
	//    METHOD: parse
	//
	//	   Description: asFrom and asTo come from URL in http
	//			null means parser determines everything on its own
	//			asFrom and asTo are required in MDN
	//----------------------------------------------------------------------------
	public ASDocBase parse (BusinessDocument vcDoc, String asFrom, String asTo, boolean lookupDB)
	throws BcgException
	{         

		final String sourceMethod = "parse";

		
		// Stored so that verifyPartner, called from each branch, knows whether to query the
		// database.
		m_lookupDB = lookupDB;

		try
		{     
			// Sets ct and normalizes m_mimeContentType. A missing or unparsable content type
			// throws here and is recorded by the catch blocks.
			validateAndSetPayloadContentType();	
			m_logger.debug(sourceClass, sourceMethod, "asFrom " + asFrom + "as To" + asTo);
			// Runs on the placeholder from initializeASDocBase. If m_asDoc is null, the failure is
			// caught as Exception and parse returns null.
			m_asDoc.getHeaders(asFrom, asTo);                                 
			m_logger.debug(sourceClass, sourceMethod, "m_asFrom " + m_asDoc.m_asFrom);
			m_logger.debug(sourceClass, sourceMethod, "m_asTo " + m_asDoc.m_asTo);
			m_logger.debug(sourceClass, sourceMethod, "m_messageId " + m_asDoc.m_messageId);
			m_logger.debug(sourceClass, sourceMethod, "content type " + m_asDoc.m_contentType);
			
			if (ct.getBaseType().equalsIgnoreCase("multipart/signed")) {
				parseSignedDocument(vcDoc, asFrom, asTo);
				// Signed, pkcs7 and plain messages end by moving the document location to a
				// "<VUID>out" copy; MDNs do not.
				duplicateCopy(vcDoc);
			}
			else if (ct.getBaseType().equalsIgnoreCase("application/pkcs7-mime")) {

				// Only enveloped-data and compressed-data are parsed. Other smime-type values skip
				// parsing but still get the location copy.
				String smimeType = ct.getParameter("smime-type");

				if ("enveloped-data".equalsIgnoreCase(smimeType)) {  
					parseEncryptedDocument(vcDoc, asFrom, asTo);         
				}
				else if ("compressed-data".equalsIgnoreCase(smimeType)) {  
					parseCompressedDocument(vcDoc, asFrom, asTo);
				}
				  
				duplicateCopy(vcDoc);
			}
			else if (ct.getBaseType().equalsIgnoreCase("multipart/report")) {  

				parseMDNDocument(asFrom, asTo);
			}
			else  {

				parsePlainDocument(vcDoc, asFrom, asTo);
				
				duplicateCopy(vcDoc);
			}
		}
		catch (ASDocException ae) {
			m_logger.error(sourceClass, sourceMethod, "ASDocException: " + DebugMgr.getStackTrace(ae));
			String dispText = ae.getDispositionText();
			String dispType = ae.getDispositionType();
			m_logger.debug(sourceClass, sourceMethod, "ae.getDispositionText() =" + dispText );
			m_logger.debug(sourceClass, sourceMethod, "ae.getDispositionType() =" + dispType );
			// Uses the exception's disposition only when both type and text are present; otherwise
			// the generic unexpected-processing-error text is used.
			if(dispText != null && dispType != null)
				m_errorString = ae.getDispositionType()
				+ ae.getDispositionText();
			else
				m_errorString = "processed/Error: unexpected-processing-error";
			m_exception =  ae;
		}
		catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod, "Exception: " + DebugMgr.getStackTrace(e));
			m_errorString = "processed/Error: unexpected-processing-error";
			m_exception =  e;
		}
		catch (Throwable t) {
			m_logger.error(sourceClass, sourceMethod, "Throwable: " + DebugMgr.getStackTrace(t));
			m_errorString = "processed/Error: unexpected-processing-error";
			m_exception =  new Exception(t.toString());
		}finally
		{
			// Whatever path ran, the error state and any decryption key ids are copied onto the
			// document returned to the caller.
			if ( m_asDoc != null )
			{
				m_asDoc.m_errorString = m_errorString;
				m_asDoc.m_exception = m_exception;
				if (m_encryptPublicCertId !=-1)
					m_asDoc.m_encryptPublicCertId = m_encryptPublicCertId;
				if (m_encryptPrivateKeyId !=-1)
					m_asDoc.m_encryptPrivateKeyId = m_encryptPrivateKeyId;
			}
		}
		return m_asDoc;
	} 




	//----------------------------------------------------------------------------
	//
	//    METHOD: isAS3
	//
	//	   Description:  check if it is AS3
	//----------------------------------------------------------------------------
	private boolean isAS3(MimeMessage mimeMessage) {
		final String sourceMethod = "isAS3";
		try {
			m_logger.debug(sourceClass, sourceMethod, "isAS3");
			// The presence of an AS3-From header, whatever its value, marks the message as AS3;
			// any exception counts as not AS3.
			String temp = mimeMessage.getHeader("AS3-From", null);
			if (temp == null) {
				return false;

			} else {
				return true;

			}
				
		} catch (Exception ex) {
			return false;
		}	
		
	}
	
	//----------------------------------------------------------------------------
	//
	//    METHOD: isAS2
	//
	//	   Description:  check if it is AS2
	//----------------------------------------------------------------------------
	private boolean isAS2(MimeMessage mimeMessage) {
		final String sourceMethod = "isAS2";
		try {
			m_logger.debug(sourceClass, sourceMethod, "isAS2");
			// The presence of an AS2-From header marks AS2; any exception counts as not AS2.
			String temp = mimeMessage.getHeader("AS2-From", null);
			if (temp == null) {
				return false;

			} else {
				return true;

			}
				
		} catch (Exception ex) {
			return false;
		}	
		
	}
	//----------------------------------------------------------------------------
	//
	//    METHOD: verifyPartner
	//
	//	   Description:  check if asfrom and asto are valid partners
	//----------------------------------------------------------------------------
	private void verifyPartner() throws Exception {
		if (m_lookupDB) {
			ASGetPartnerDB partnerDB = new ASGetPartnerDB();
			// Uses identifiers already parsed by getHeaders, so it must follow that call.
			partnerDB.get(m_asDoc.m_asFrom,m_asDoc.m_asTo);

			// A "-1" id means the partner was not found. The exception is also stored on m_asDoc
			// before throwing so the document carries it.
			if (partnerDB.fromPkgPartId != null
					&& partnerDB.fromPkgPartId.equals("-1")) {
				String from = m_asDoc.m_asFrom;
				ASDocException bcgException = new ASDocException("From AS partner '" + from
						+ "' doesn't exist", from, null, "240016");
				m_asDoc.m_exception = bcgException;
				throw bcgException;
			}
			// The from id is recorded before the to check, so it is set even when the to lookup
			// fails.
			m_asDoc.m_fromPartnerId = partnerDB.fromPkgPartId;
			if (partnerDB.toPkgPartId != null
					&& partnerDB.toPkgPartId.equals("-1")) {
				String to = m_asDoc.m_asTo;
				ASDocException bcgException = new ASDocException("To AS partner '" + to
						+ "' doesn't exist", to, null, "240017");
				m_asDoc.m_exception = bcgException;
				throw bcgException;
			}
			m_asDoc.m_toPartnerId = partnerDB.toPkgPartId;
		}
	}
	//----------------------------------------------------------------------------
	//
	//    METHOD: verifySignature
	//
	//	   Description: Signature verification is done on the content 
	//----------------------------------------------------------------------------
	private void verifySignature(MimeBodyPart part, BusinessDocument vcDoc) throws Exception {
		final String sourceMethod = "verifySignature";

		// no verification for messages from sponsors						  
		if (m_isFromSponsor) 
			return;

		//Part data stream is put into a byte array or a file depending on the size of data
		//so that it can be passed to the signature verification.  
		
		InputStream is = null;
		FileOutputStream fos = null;
		Data digestData = null;
		File verifyFile = null;	
		
		try {
			// The part's Content-Transfer-Encoding header travels with the digest input so the
			// verifier can interpret the raw body.
			m_asDoc.m_digestEncoding = part.getHeader("Content-Transfer-Encoding", null); 
			m_logger.debug(sourceClass, sourceMethod, "Encoding set: " + m_asDoc.m_digestEncoding);
		
			// Digest input is the part's header lines, each ended by CRLF, a blank line, then the
			// body bytes still in transfer-encoded form, as they were signed.
			Enumeration enumObj = part.getAllHeaderLines();
			String headers = null;
			while(enumObj.hasMoreElements())
			{
				String header = (String) enumObj.nextElement();
				if(headers != null)
					headers = headers + header + "\r\n";
				else
					headers = header + "\r\n";;
			}
			headers +="\r\n";
			m_logger.debug(sourceClass, sourceMethod, "Headers: " + headers);
			byte[] hd = headers.getBytes();			
			is = part.getRawInputStream();
			m_logger.debug(sourceClass,sourceMethod,"Part data available length =" + is.available());
			m_logger.debug(sourceClass,sourceMethod,
						"orginal content length: " + m_originalContentLength + "Byte array thersold: " + m_maxFileSizeForByteArrays);
			// Uses m_originalContentLength, not the part size. Example: with the 15 MB default, a
			// 12 MB message is verified from a byte array, a 40 MB one from a file.
			if(m_originalContentLength <= m_maxFileSizeForByteArrays){ 
				m_logger.debug(sourceClass, sourceMethod, "using byte arrays.");
				digestData = new Data();
				byte[] contentOfFirstPart = readIntoByteArray(is);
				m_logger.debug(sourceClass,sourceMethod,"Part content data length =" + contentOfFirstPart.length);				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(hd);
				baos.write(contentOfFirstPart);
				
				digestData.setByteArray(baos.toByteArray());
				m_logger.debug(sourceClass,sourceMethod,"digest is set on to byte array");
				m_asDoc.m_digestedData = digestData;
			}else {
				m_logger.debug(sourceClass, sourceMethod, "using file.");
				// The temporary file sits next to the document file with "tobeVerified" appended,
				// and is registered for cleanup on both objects unless it is the inbound file.
				String filePath = vcDoc.getDocument().getAbsolutePath() + "tobeVerified";
				fos = new FileOutputStream(filePath);
				fos.write(hd);
				Util.copyFile(is, fos); 
				fos.flush(); 
				verifyFile = new File( filePath);
				digestData = new Data();
				digestData.setFile(verifyFile);
				m_asDoc.m_digestedData = digestData;

				if (!digestData.getFile().equals(m_asDoc.m_originalInboundFile)){
					m_asDoc.m_digestedData.addTempFile(digestData.getFile());
					vcDoc.addTempFile(digestData.getFile().getAbsolutePath());
				}

			}

			int ret = 0;
			try {
				m_logger.debug(sourceClass, sourceMethod, "m_asDoc.m_digestContent =" + 
																m_asDoc.m_digestEncoding);
				m_logger.debug(sourceClass, sourceMethod, "m_asDoc.asFrom =" + this.m_asDoc.m_asFrom );
				m_asDoc.m_destType = vcDoc.getValue("ReceiverDestinationType");
			
				// The AS document verifies the signature against its stored m_signature. A return
				// code of 0 means success.
				signatureVerificationResult = m_asDoc.verifySignature(digestData, m_asDoc.m_digestEncoding,m_verifySignerFlag);
			
				ret = signatureVerificationResult.getReturnCode();
			}catch(Exception e) {
				try {
					if(e instanceof BcgException){
						BcgException bcgEx = (BcgException)e;
						// Event 240035 from the verifier is logged against the document before the
						// failure is wrapped.
						if(bcgEx.getEventCode().equalsIgnoreCase("240035")) {
							Util.logError(vcDoc, "240035", "Failed", this.getClass().getName(), e.getMessage());
						}
					}
				}catch(Exception ex) {
					m_logger.error(sourceClass,sourceMethod,"Unable to log the event 240035 when signature verification fails.");
				}
				m_logger.error(sourceClass, sourceMethod, "Exception: " + DebugMgr.getStackTrace(e));

				ASDocException newEx = null;

				// Every verifier exception becomes resource 240007, as a warning when processing
				// may continue and as an error otherwise.
				if (m_isContinueProcessing)
					newEx = new ASDocAuthenticationWarning (
							"Signature verification failed: "+e.toString(), e.toString(),"240007", "240007", e);
				else
					newEx = new ASDocAuthenticationError (
							"Signature verification failed: "+e.toString(), e.toString(),"240007", "240007", e);
				m_logger.error(sourceClass,sourceMethod,"Now throwing newEx (ASDocException) " + newEx);
				throw newEx;
			}

			// Maps non-zero codes: 1 gives 240011, 2 gives 240012, and any other value gives
			// 240010 with "Unknown error". Example: ret 2 reports partner certificate verification
			// failure.
			if (ret != 0) {

				String msg = "Signature verification failed: Unknown error";
				String resourceId = "240010";
				if (ret == 1) {

					msg = "Signature verification failed";
					resourceId = "240011";
				}
				else if (ret == 2) {
					msg = "Signature verification failed partner certificate verification"; 
					resourceId = "240012";
				}

				m_logger.error(sourceClass, sourceMethod, msg);
				ASDocException newEx = null;                 
				if (m_isContinueProcessing)
					newEx = new ASDocAuthenticationWarning (msg, null, null, resourceId);
				else
					newEx = new ASDocAuthenticationError (msg, null, null, resourceId);
				throw newEx;
			}
		} catch (Exception ex) {
			m_logger.error(sourceClass, sourceMethod, "Exception: " + ex.getMessage());
			throw ex;
		}
		finally {
			// Closes the file output and the part's raw stream whatever the outcome.
			try{
				Util.closeOutputStreamNoException(fos);
				Util.closeInputStreamNoException(is);
			} catch (Exception ex1) {
				m_logger.debug(sourceClass,sourceMethod, "Unable to close");
			}
		}

	} //verifySignature()

	
	//----------------------------------------------------------------------------
	//
	//    METHOD: readIntoByteArray
	//
	//	   Description: Reads an inputstream and converts it to a byte array
	//----------------------------------------------------------------------------
	private byte[] readIntoByteArray(InputStream is)
	throws IOException
	{
		final String methodName = "readIntoByteArray";
		m_logger.entry(sourceClass,methodName,null);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int numRead = 0;
			byte[] buffer = new byte[BUFFER_SIZE];

			// Reads until end of stream in 4096-byte chunks. The stream is closed in finally, even
			// on failure.
			while((numRead = is.read(buffer,0,BUFFER_SIZE)) != -1) {
				baos.write(buffer,0,numRead);
			}
			m_logger.exit(sourceClass,methodName,null);
			return baos.toByteArray();
		}finally
		{
			is.close();
		}
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: parseMDN
	//
	//	   Description: Reads the text and notification parts of an MDN and parses the notification
	//----------------------------------------------------------------------------
	private void parseMdn () throws Exception
	{
		// Both parts are decoded with the platform default charset; parseNotification then works
		// from these strings.
		m_asDoc.m_textContent = new String (getMimeBodyPartAsByteArray(0));
		m_asDoc.m_textNotification = new String (getMimeBodyPartAsByteArray(1));
		m_asDoc.parseNotification();
	}


	//----------------------------------------------------------------------------
	//
	//    METHOD: writeTo
	//
	//	   Description: Copies the input stream to the output stream
	//----------------------------------------------------------------------------
	protected void writeTo (OutputStream encodedOutput, InputStream inputStreamForEncode) throws Exception
	{
		int numRead = 0;
		byte encodeData[] = new byte[1024];

		// Copying stops at the first read that returns 0 or -1.
		while (( numRead = inputStreamForEncode.read( encodeData) ) > 0) {
			encodedOutput.write ( encodeData, 0, numRead );
		}                                                 
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: duplicateCopy
	//
	//	   Description: Copies the current document location to an "out" file
	//			and makes that copy the document location.
	//----------------------------------------------------------------------------
	private void duplicateCopy(BusinessDocument vcDoc) {
		final String sourceMethod = "duplicateCopy";
		// Copies the current document location to "<VUID>out", makes the copy the location and
		// registers it as a temp file.
		StringBuffer nameBuf = new StringBuffer(vcDoc.getVUID());
		nameBuf.append("out");
		File outFile = new File((File)vcDoc.getObject(
				"InProcessDirectory"), nameBuf.toString());
		File clearContentFile = vcDoc.getLocation();
		Util.copyFile(clearContentFile,outFile);
		vcDoc.setLocation(outFile);
		vcDoc.addTempFile(outFile.getAbsolutePath());

	}

	private void decodeDataSourceByteArray(Data data, String encoding) throws Exception
	{
		// Replaces the byte array inside the same Data with its decoded bytes, so every holder of
		// that Data sees the change.
		InputStream is = MimeUtility.decode(new ByteArrayInputStream(data.getByteArray()), encoding);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final int length = 4096;
		byte[] buffer = new byte[length]; 

		int numRead = 0 ;

		while( (numRead = is.read(buffer, 0, length)) != -1) {
			baos.write(buffer, 0, numRead);
		}
		data.setByteArray(baos.toByteArray());
	}

	private void decodeDataSourceFile(Data data, String encoding) throws Exception
	{
		final String sourceMethod = "decodeToFile";
		// The decoded copy is written beside the source as "<path>decoded", and the Data is
		// switched to it only when an encoding is given.
		File decodedFile = new File(data.getFile().getAbsolutePath() + "decoded");
		FileOutputStream outputStream = new FileOutputStream(decodedFile.getAbsolutePath());
		InputStream decodedFileStream =  null;
		InputStream fileStream = null;
		try {
			if(encoding != null) {
				fileStream = new FileInputStream(data.getFile());
				decodedFileStream = MimeUtility.decode(fileStream, encoding);
				writeTo(outputStream, decodedFileStream);
				data.setFile(decodedFile);
			}
		}finally {
			Util.closeInputStreamNoException(decodedFileStream);
			Util.closeInputStreamNoException(fileStream);
			Util.closeOutputStreamNoException(outputStream);
		}
	}

	private void decodeDataSourceStream(Data data, String encoding) throws Exception
	{
		final String sourceMethod = "decodeToFile";
		// The output path is built from data.getFile(), and the Data is switched to that file
		// after the stream has been decoded into it.
		File decodedFile = new File(data.getFile().getAbsolutePath() + "decoded");
		FileOutputStream outputStream = null;
		try {  
			outputStream = new FileOutputStream(decodedFile.getAbsolutePath());
			if(encoding != null) {
				InputStream decodedFileStream =  MimeUtility.decode(data.getInputStream(), encoding);
				writeTo(outputStream, decodedFileStream);
				data.setFile(decodedFile);
			}
		}finally 
		{
			Util.closeOutputStreamNoException(outputStream);
		}
	}


	/**
	 * Modifies the given Data in place. Every failure becomes BcgException 240409.
	 */
	private void decode(Data data, String encoding) throws MessagingException, BcgException{
		final String sourceMethod = "decode";
		try
		{
			m_logger.debug(sourceClass,sourceMethod, "encoding " + encoding);
			// Transfer decoding is done only for AS2 and AS3 messages that are not 7bit or 8bit
			
			if((isAS2(m_asDoc.m_mimeMessage) || isAS3(m_asDoc.m_mimeMessage)) &&encoding != null && !(encoding.equalsIgnoreCase("7bit")) && !(encoding.equalsIgnoreCase("8bit")) )
			{
				if(data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY) {
					decodeDataSourceByteArray(data, encoding);
				}else if(data.getDataSourceType() == Data.DATASOURCE_FILE) {
					decodeDataSourceFile(data, encoding);
				}else if(data.getDataSourceType() == Data.DATASOURCE_INPUT_STREAM) {
					decodeDataSourceStream(data, encoding);
				}			
			}
		}catch(Exception e) {
			throw new BcgException("unable to decode the input data", null, null, "240409");
		}
	}


	private InputStream decodeStream(InputStream inputs) throws Exception {

		InputStream decodedStream = null;
		final String methodName = "decodeStream";

		// Decoding is lazy: the returned stream decodes as the caller reads it.
		String contentTransferEncoding = m_mimeMessage.getHeader("Content-Transfer-Encoding", null);
		m_logger.debug(sourceClass, methodName, "Content Transfer Encoding =>" + contentTransferEncoding);
		if(contentTransferEncoding != null) {
			m_logger.debug(sourceClass, methodName, "Content Transfer decoding is under progress....");
			decodedStream = MimeUtility.decode(inputs, contentTransferEncoding);
			
		}else {
			decodedStream = inputs;
		}

		return decodedStream;
	}

	private byte[] decodeTransferEncoding(InputStream inputs) throws Exception {
		byte[] newContent = null;
		InputStream decodedStream =null;
		final String methodName = "decodeTransferEncoding";
		// Unlike decodeStream, this reads everything into memory and closes the decoding stream
		// afterwards.
		String contentTransferEncoding = m_mimeMessage.getHeader("Content-Transfer-Encoding", null);
		m_logger.debug(sourceClass, methodName, "Content Transfer Encoding =>" + contentTransferEncoding);
		try
		{
			if(contentTransferEncoding != null) {
				m_logger.debug(sourceClass, methodName, "Content Transfer decoding is under progress....");

				decodedStream = MimeUtility.decode(inputs, contentTransferEncoding);
				newContent = convertToByte(decodedStream);
			}else {
				m_logger.debug(sourceClass, methodName, "Streaming out without transfer decoding ");
				newContent = convertToByte(inputs);
			}
		
		}
		finally
		{
			try{
			if(decodedStream != null)
			{
				decodedStream.close();
				decodedStream = null;
			}
			}catch(Exception exp)
			{
				m_logger.debug(sourceClass, methodName, "Fail closing decode stream in decode method " + exp);
			}	
		}

		return newContent;
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: smimeDecrypt 
	//
	//	   Description: S/MIME Decryption
	//----------------------------------------------------------------------------
	private Data smimeDecrypt(BusinessDocument vcDoc) throws Exception {
		final String sourceMethod = "smimeDecrypt";
		InputStream inputs = null;
		Data decryptedData = null;
		InputStream decodedStream = null;
		Data decodedData = null;
		// The ASVersion attribute comes from the business document; a missing or non-numeric value
		// yields 0.
		int asVersion = getASVersion((String)vcDoc.getAttribute("ASVersion"));
		String contentTransferEncoding = m_mimeMessage.getHeader("Content-Transfer-Encoding",null);
		try {
			// Except for AS1, the data is transfer decoded first unless the encoding is base64
			if(asVersion != 1 && ( contentTransferEncoding == null  ||( !contentTransferEncoding.equals("base64") ))) {
				
					decodedData = new Data();
					if(data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY){
						inputs = new ByteArrayInputStream(data.getByteArray());
						byte[] decodeData = decodeTransferEncoding(inputs);
						decodedData.setByteArray(decodeData);
					}else if (data.getDataSourceType() == Data.DATASOURCE_FILE){
						inputs = new FileInputStream(data.getFile());
						decodedStream = decodeStream(inputs);
						decodedData.setInputStream(decodedStream);
					}else if(data.getDataSourceType() == Data.DATASOURCE_INPUT_STREAM) {
						inputs = data.getInputStream();
						decodedStream = decodeStream(inputs);
						decodedData.setInputStream(decodedStream);
					}
				
			}

			
			m_asDoc.m_destType =vcDoc.getValue("ReceiverDestinationType");
			DebugLogger.logDebug(m_logger,sourceClass,sourceMethod,"business id ="+m_asDoc.m_asTo );
			
			DebugLogger.logDebug(m_logger,sourceClass,sourceMethod,"m_asDoc.m_destType = "+ m_asDoc.m_destType);
			// The decryption key is selected through the partner id derived from the receiving
			// identifier, so getHeaders must have filled m_asTo.
			String partnerId = Util.getPartnerId(m_asDoc.m_asTo);
			
			if(decodedData != null) // the data was transfer decoded above
				encryptInfo = securityProvider.decryptBytes(decodedData, vcDoc,partnerId,m_asDoc.m_destType);
			else
				encryptInfo = securityProvider.decryptBytes(data, vcDoc,partnerId,m_asDoc.m_destType);
			
			decryptedData = encryptInfo.getDataInstance();
			
			m_nContentLength = getLengthOfData(decryptedData);
			DebugLogger.logDebug(m_logger,sourceClass,sourceMethod,"Data source type ="+decryptedData.getDataSourceType());
			DebugLogger.logDebug(m_logger,sourceClass,sourceMethod,"m_nContentLength after  decrypt = " + m_nContentLength);
			m_encryptPublicCertId = -1;
			// Only the private key id is filled; the decryption certificate id reported by the
			// provider is stored as that id.
			m_encryptPrivateKeyId = encryptInfo.getDecryptPublicCertId();
			m_logger.debug(sourceClass, sourceMethod, "m_encryptPublicCertId = " +
			m_encryptPublicCertId + "; m_encryptPrivateKeyId = "  
			+ m_encryptPrivateKeyId);

		} catch(Exception e) {
			m_logger.error(sourceClass, sourceMethod, "Exception: " + DebugMgr.getStackTrace(e));
			// Every failure, including length lookup, is wrapped as ASDocDecryptionError with
			// resource 240008.
			throw new ASDocDecryptionError("Decryption failed: " + e.toString(), e.toString(), null ,"240008", e);
		}
		finally
		{
			try{
				// The decoding streams are closed after the provider has consumed them.
				Util.closeInputStreamNoException(inputs);
				Util.closeInputStreamNoException(decodedStream);
			} catch (Exception ex1) {
				m_logger.debug(sourceClass,sourceMethod, "Unable to close file");
			}
		}
		return decryptedData;
	}

	private int getASVersion(String asVersion) {
		int asVer = 0;
		if (asVersion != null) {
			try {
				// Non-numeric text leaves the version at 0, which callers treat as "not AS1".
				asVer = Integer.parseInt(asVersion);
			} catch (NumberFormatException nfe) {
			}

		}
		return asVer;
	}




	private Data decompress(BusinessDocument vcDoc) throws Exception {

		final String sourceMethod = "decompress";
		try {           
			CompressedDataUtilInterface compressedDataUtil = 
																														ProviderFactory.getCompressedDataUtilImplementation();
			
			// Decompresses whatever the data field currently holds, so callers must point data at
			// the compressed content first.
			Data decompressedData = compressedDataUtil.decodeAndDecompress(data,vcDoc);

			return decompressedData;
		} catch(Exception e) {
			m_logger.error(sourceClass, sourceMethod, "Exception: " + DebugMgr.getStackTrace(e));
			// Every failure becomes ASDocDecompressionError with resource 240009; the original
			// exception is only included in the message text.
			throw new ASDocDecompressionError("Decompression failed: " + e.toString(), e.toString(), null ,"240009");
		}
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: uncompressAndUnwrap 
	//
	//	   Description: Decompresses a compressed payload and writes its content to the .ascontent file
	//----------------------------------------------------------------------------
	private Data uncompressAndUnwrap(ASDocBase asDoc, BusinessDocument vcDoc) throws Exception {

		Data inputData = asDoc.m_data;
		Data decompressedData = null;
		InputStream decompressedIS = null;
		final String sourceMethod = "uncompressAndUnwrap";
		// The payload content type must parse; a null or malformed value throws before anything is
		// decompressed.
		ContentType contentType = new ContentType(asDoc.m_payloadContentType);
		String smimeType = contentType.getParameter("smime-type");

		try {
		// Sign-over-compress: the signed content is itself compressed data. The digest encoding is
		// forced to "binary" because the signed bytes are the compressed binary form.
		if (smimeType != null && smimeType.equalsIgnoreCase("compressed-data")) {

			m_logger.debug(sourceClass,sourceMethod, "Sign over compress scenario setting digest encoding");
			asDoc.m_digestEncoding = "binary";

			CompressedDataUtilInterface compressedDataUtilImpl = 
			ProviderFactory.getCompressedDataUtilImplementation();
			
			decompressedData = compressedDataUtilImpl.decodeAndDecompress(inputData,vcDoc);

			decompressedIS = Util.getInputStreamFromData(decompressedData);
			MimeMessage mimeMsg = new MimeMessage (null, decompressedIS);
			// The AS document's Data now streams the inner decoded content, and its content type
			// and file name come from the inner entity.
			asDoc.m_data.setInputStream(mimeMsg.getInputStream());
			asDoc.m_payloadContentType = mimeMsg.getContentType();
			asDoc.m_fileName =  mimeMsg.getFileName();
			// Writes that stream to .ascontent, making it the document location, and releases the
			// stream-backed Data.
			setClearContentFile(asDoc.m_data, vcDoc);
			
		}
		} finally {
			releaseResource(decompressedIS, decompressedData);
		}
		// In-memory payloads are returned as they are; everything else is served from the
		// .ascontent file.
		if(asDoc.m_data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY) {
			return asDoc.m_data;
		}
		return getClearContentData(vcDoc);
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: getContentType
	//
	//	   Description: the mime content type of hte message 
	//----------------------------------------------------------------------------
	public String getContentType()
	{
		// Returned to MimeMultipart as the DataSource content type, from which it reads the
		// boundary.
		return m_mimeContentType;
	}



	//----------------------------------------------------------------------------
	//
	//    METHOD: getInputStream
	//
	//----------------------------------------------------------------------------
	public InputStream getInputStream() throws IOException
	{
		InputStream contentInputs = null;
		try{
			// Each call opens a fresh stream over the current data field, so repeated reads start
			// from the beginning for byte arrays and files.
			contentInputs = Util.getInputStreamFromData(data);
		}catch(Exception ex){
			throw new IOException(ex.getMessage());
		}

		return contentInputs;
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: getName
	//
	//----------------------------------------------------------------------------
	public String getName()
	{
		// The name is only the object's default string form.
		return this.toString();
	}


	//----------------------------------------------------------------------------
	//
	//    METHOD: getOutputStream
	//
	//----------------------------------------------------------------------------
	public java.io.OutputStream getOutputStream() throws java.io.IOException
	{
		// The parser is read-only as a DataSource.
		throw new IOException("No OutputStream");
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: getMimeBodyPartAsByteArray
	//
	//	   Description: Read a mime body as byte array
	//----------------------------------------------------------------------------	
	protected byte[] getMimeBodyPartAsByteArray (int index) throws Exception
	{
		final String sourceMethod = "getMimeBodyPartAsByteArray"; 
		byte[] content = null;
		Object  o = null;

		// Returns null, not an error, when no multipart has been set.
		if (m_mimeMultipart == null)
			return null;

		try
		{
			m_logger.debug(sourceClass, sourceMethod, "getMimeBodyPart..  count="+
						m_mimeMultipart.getCount() + "  index=" + index); 
			// Example: a signed multipart has 2 parts, so index 1 is read, while index 2 throws
			// BcgException 240029.
			if (m_mimeMultipart.getCount() <= index)
				throw new BcgException ("ASMimeParser.getMimeBodyPartAsByteArray - "+
						"index out of bound, index = " + index + ", total count = " + 
						m_mimeMultipart.getCount(), index + "|" + m_mimeMultipart.getCount(),
						null,"240029");


			MimeBodyPart part = (MimeBodyPart) m_mimeMultipart.getBodyPart(index);
			// getContent returns decoded content. Base64 and quoted-printable bodies come back as
			// decoder streams, nested multiparts are read raw through VcMimeBodyPart, and strings
			// are converted with the default charset.
			Object partobj = part.getContent();
			if(partobj instanceof  BASE64DecoderStream)
			{
				m_logger.debug(sourceClass,sourceMethod, "returning base64decoder stream");
				o = (BASE64DecoderStream)partobj;
			}
			else if(partobj instanceof QPDecoderStream)
			{
				m_logger.debug(sourceClass,sourceMethod, "returning quoted printable stream");
				o = (QPDecoderStream)partobj;
			}
			else if (partobj instanceof MimeMultipart)
			{
				m_logger.debug(sourceClass,sourceMethod, "returning multipart stream");
				// Obtains the raw byte stream data of this Part as a byte array
				o = new ByteArrayInputStream(new VcMimeBodyPart(part).getRawContent());

			}
			else if (partobj instanceof String)
			{
				m_logger.debug(sourceClass,sourceMethod, "returning string");
				o = new ByteArrayInputStream(((String)partobj).getBytes());

			}

			else {
				// Any other content type must be an InputStream; a different object type ends in
				// ClassCastException.
				o = ((InputStream)part.getContent());
				m_logger.debug(sourceClass, sourceMethod, "returning :" + partobj.getClass().getName());

			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			content = new byte[1024];
			int size;
			// Reads the chosen stream fully into a growing buffer; the stream is closed again in
			// finally, with close errors only logged.
			while ((size = ((InputStream)o).read(content)) != -1)
				baos.write(content, 0, size);
			content = baos.toByteArray();
		    
			((InputStream)o).close();
		} catch(Exception e) {
			m_logger.error(sourceClass, sourceMethod, "Exception: " + DebugMgr.getStackTrace(e));
			throw e;
		}
		finally
		{
			try{
				((InputStream)o).close();
			} catch (Exception ex1) {
				m_logger.debug(sourceClass,sourceMethod, "Unable to close");
			}
		}

		return content;
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: getMimeBodyPartAsData
	//
	//	   Description: Read a mime body as a Data object
	//----------------------------------------------------------------------------	
	protected Data getMimeBodyPartAsData (int index, BusinessDocument vcDoc) throws Exception
	{
		final String sourceMethod = "getMimeBodyPartAsData"; 
		Data partData = new Data();
		MimeBodyPart part =  null;

		if (m_mimeMultipart == null)
			return null;

		try
		{
			m_logger.debug(sourceClass, sourceMethod, "getMimeBodyPart..  count="+
					m_mimeMultipart.getCount() + "  index=" + index); 
			// This document value decides whether the part is saved to .ascontent or handed back
			// as a raw stream.
			String isBcgGenreated = vcDoc.getValue("x-VC-bcg-generated");

			part =  (MimeBodyPart) m_mimeMultipart.getBodyPart(index);
			
			m_logger.debug(sourceClass, sourceMethod, "m_maxFileSizeForByteArrays =" + m_maxFileSizeForByteArrays);

				m_logger.debug(sourceClass, sourceMethod, "stream data wriiten to clear content file");
				if(isBcgGenreated == null) {
				// Not marked as generated: the part is stored in .ascontent, decoded unless its
				// encoding is an identity one, and a Data over that file is returned.
				setClearContentFile(part,vcDoc);
				return getClearContentData(vcDoc);
				} else {
					// Marked as generated: the raw, still-encoded body stream is returned and no
					// file is written.
					partData.setInputStream(part.getRawInputStream());
					return partData;
				} 
		}catch (MessagingException me) {
			throw new BcgException ("ASMimeParser.getMimeBodyPartAsByteArray - "+
						"index out of bound, index = " + index + ", total count = " + 
						m_mimeMultipart.getCount(), index + "|" + m_mimeMultipart.getCount(),
						null,"240029");
		}catch(Exception e) {
			m_logger.error(sourceClass, sourceMethod, "Exception: " + DebugMgr.getStackTrace(e));
			throw e;
		}
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: getMimeBodyPartAsStream
	//
	//	   Description: Read a mime body as stream
	//----------------------------------------------------------------------------		
	protected InputStream getMimeBodyPartAsStream (int index) throws Exception
	{
		final String sourceMethod = "getMimeBodyPartAsByteArray"; 
		
		if (m_mimeMultipart == null)
			return null;

		try
		{
			m_logger.debug(sourceClass, sourceMethod, "getMimeBodyPart..  count="+
					m_mimeMultipart.getCount() + "  index=" + index); 
			// Indexes equal to or beyond the count throw BcgException 240030; the returned stream
			// is decoded by JavaMail.
			if (m_mimeMultipart.getCount() <= index)
				throw new BcgException ("ASMimeParser.getMimeBodyPartAsStream - "+
						"index out of bound, index = " + index + ", total count = " + 
						m_mimeMultipart.getCount(), index + "|" + m_mimeMultipart.getCount(),
						null,"240030");

			return  m_mimeMultipart.getBodyPart(index).getInputStream();
		} catch(Exception e) {
			m_logger.error(sourceClass, sourceMethod, "Exception: " + DebugMgr.getStackTrace(e));
			throw e;
		}
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: getMimeBodyPartAsString
	//
	//	   Description: Read a mime body as string
	//----------------------------------------------------------------------------
	protected String getMimeBodyPartAsString (int index) throws Exception
	{
		byte[] barray = getMimeBodyPartAsByteArray(index);
		// Null means no multipart is set; the bytes are decoded with the default charset.
		if (barray != null)
			return new String (barray);
		return null;
	}

	//----------------------------------------------------------------------------
	//
	//    METHOD: getContentLength
	//
	//----------------------------------------------------------------------------
	public long getContentLength()
	{
		// The length set by the most recent parse step, or the input length if no step has changed
		// it.
		return m_nContentLength;
	}
	//----------------------------------------------------------------------------
	//
	//    METHOD: getContent
	//
	//----------------------------------------------------------------------------
	public Data getContent()
	{
		// The current data field, which parse steps may have replaced or decoded in place.
		return data;
	}
	//----------------------------------------------------------------------------
	//
	//    METHOD: getSignatureLength()
	//
	//----------------------------------------------------------------------------
	public long getSignatureLength()
	{
		// Zero until a signed multipart has been read.
		return m_nSignatureLength;
	}
	//----------------------------------------------------------------------------
	//
	//    METHOD: getSignature()
	//
	//----------------------------------------------------------------------------
	public byte[] getSignature()
	{
		return m_DigitalSignature;
	}



	//----------------------------------------------------------------------------
	//
	//    METHOD: getMimeBodyCount
	//
	//	   Description: Number of parts in the multipart
	//----------------------------------------------------------------------------
	public int getMimeBodyCount() throws Exception
	{
		// With no multipart set, the count is 0 rather than an error.
		if (m_mimeMultipart == null)
			return 0;
		return m_mimeMultipart.getCount();    
	}


	//----------------------------------------------------------------------------
	//
	//    METHOD: getMimeBodyPart
	//
	//----------------------------------------------------------------------------
	public MimeBodyPart getMimeBodyPart(int index) throws Exception
	{
		// Indexes at or beyond the count return null; a negative index is passed on to
		// getBodyPart.
		if (m_mimeMultipart == null || index >= m_mimeMultipart.getCount())
			return null;
		return (MimeBodyPart)m_mimeMultipart.getBodyPart(index);    

	}

	//----------------------------------------------------
	//
	// Class: ByteArrayDataSource
	//
	// Description: 
	//  Class constructing a internet mail DataSource object
	//  from a byte array.
	//----------------------------------------------------
	private class  ByteArrayDataSource implements javax.activation.DataSource
	{
		byte[] m_bytes = null;
		String m_contentType = "text/plain";

		private ByteArrayDataSource() { }

		ByteArrayDataSource(byte[] bytes, String ctype)
		{
			m_bytes = bytes;
			m_contentType = ctype;
		} //constructor

		public String getName()
		{
			return null;
		}

		public OutputStream getOutputStream()
		{
			return null;
		}

		public String getContentType() { return m_contentType; }
		public InputStream getInputStream() { return new ByteArrayInputStream (m_bytes); }

	} //ByteArrayDataSource

	//----------------------------------------------------
	//
	// Class: InputStreamDataSource
	//
	// Description: 
	//  Class constructing a internet mail DataSource object
	//  from a input stream.
	//----------------------------------------------------
	private class  InputStreamDataSource implements javax.activation.DataSource
	{
		InputStream m_is = null;
		String m_contentType = "text/plain";

		public InputStreamDataSource (InputStream is, String ctype)
		{
			m_is = is;
			m_contentType = ctype;
		} //constructor
		
		private InputStreamDataSource (){}
		public String getContentType() { return m_contentType; }

		public InputStream getInputStream() { return m_is; }
		public String getName()             { return null; }
		public OutputStream getOutputStream() { return null; }
		

	} //InputStreamDataSource

	//----------------------------------------------------------------------------
	//  METHOD: parseMultipart
	//
	//  Description:
	//		This method is used for inner package.
	//	It parses the parser's Data as a MIME message and returns its multipart content.
	//----------------------------------------------------------------------------
	private MimeMultipart parseMultipart() throws Exception
	{
		final String methodName = "parseMultipart";
		m_logger.entry(sourceClass,methodName,null);

		// Reads the whole current data field as a MIME message under a default session; the body
		// must be a multipart, or BcgException is thrown.
		InputStream is = Util.getInputStreamFromData(data);
		MimeMessage mm
		= new MimeMessage (Session.getDefaultInstance (new Properties(), null), is);

		Object content = mm.getContent();
		m_logger.debug(sourceClass, methodName, "content is instanceof "+ content.getClass().getName());
		if(content instanceof MimeMultipart)
		{
			m_logger.exit(sourceClass,methodName,null);
			return (MimeMultipart) content;
		}
		throw new BcgException("Content is not instanceof MimeMultipart.", null, null, null);
	}

	//----------------------------------------------------------------------------
	//  METHOD: parseMultipart
	//
	//  Description:
	//		This method is used for inner package.
	//	It builds a multipart from the raw content of the given MIME message.
	//----------------------------------------------------------------------------
	private MimeMultipart parseMultipart(MimeMessage mimeMessage) throws Exception
	{
		// The raw stream keeps the parts unchanged, and the message's content type gives
		// MimeMultipart the boundary; the stream can be read only once.
		InputStream is = mimeMessage.getRawInputStream();
		DataSource ds = new InputStreamDataSource (is, mimeMessage.getContentType());

		return new MimeMultipart(ds);


	}
	//---------------------------------------------------------------------------
	// METHOD : main
	// DESCRIPTION:
	//   Main entry point for parsing
	//---------------------------------------------------------------------------
	public static void main (String args[]) throws Exception
	{
		final String sourceMethod = "main";

		try
		{
			String infile = null;
			String outfile = null;
			String mdnfile = null;
			String micfile = null;

			int i;
			// Each flag takes the next argument as its value; all four flags must be given, or
			// usage is printed and the program exits.
			for (i = 0; i < args.length; i++)
			{
				if (args[i].equalsIgnoreCase ("-in"))
				{
					infile = args[++i];
				}
				else if (args[i].equalsIgnoreCase ("-out"))
				{
					outfile = args[++i];
				}
				else if (args[i].equalsIgnoreCase ("-mdn"))
				{
					mdnfile = args[++i];
				}
				else if (args[i].equalsIgnoreCase ("-mic"))
				{
					micfile = args[++i];
				}
			}

			if (infile == null || outfile == null || mdnfile == null || micfile == null)
			{
				System.out.println
				("Usage: java com.ibm.bcg.ediint.ASMimeParser -in inputFile -out outfile -mdn mdnfile -mic micfile");
				System.exit(0);
			}

			File mdnf = new File (mdnfile);
			// If the MDN file already exists, it is parsed with partner lookup on, its digest is
			// compared with the MIC file contents, and the program ends.
			if (mdnf.exists())
			{
				FileInputStream mdnInput = new FileInputStream (mdnf);
				ASMimeParser mdnParser = new ASMimeParser (mdnf, new MimeMessage (null, mdnInput));
				mdnInput.close();
				mdnParser.initializeASDocBase (null);
				// Passes a null business document, so every step that reads document values
				// depends on how BusinessDocument handles that.
				ASDocBase mdnAsDoc = mdnParser.parse (null, null, null, true);

				FileInputStream fileInput = new FileInputStream (micfile);
				BufferedInputStream inputs = new BufferedInputStream (fileInput);
				inputs.mark (64);
				// The MIC file size is taken from available() and read in one call.
				long size = inputs.available();
				byte[] mic = new byte[(int)size];
				inputs.read (mic);
				inputs.close();

				boolean sameMic = mdnAsDoc.compareDigest (new String (mic));
				m_logger.debug(sourceClass,sourceMethod,"sameMic=" + sameMic);

				return;
			}

			FileInputStream msgInput = new FileInputStream (infile);
			ASMimeParser parser = new ASMimeParser (new File(infile), new MimeMessage (null, msgInput));
			msgInput.close();
			parser.initializeASDocBase (null);

			ASDocBase asDoc; 
			// Parses the input with partner lookup on; failures appear in parser.m_errorString
			// rather than as exceptions.
			asDoc = parser.parse (null, null, null,true);
			if ( asDoc == null){
				m_logger.info(sourceClass, sourceMethod,
				"ASMimeParser.main - parser returned null AS document; can't continue...");
				return;
			}

			if (asDoc.m_data != null) 
			{
				File outtmpfile = new File (outfile);
				FileOutputStream fos = new FileOutputStream (outtmpfile);
				// Util writes the payload to the output file; the stream opened on the line above
				// is only closed.
				Util.writeToFileFromData(outtmpfile,asDoc.m_data);

				fos.close();
			}

			m_logger.debug(sourceClass, sourceMethod, "Signature Length = " + parser.getSignatureLength());
			m_logger.debug(sourceClass, sourceMethod, "Headers = " + asDoc);
			// Documents whose type is 7 or 8 stop here, before digest and MDN generation.
			if (asDoc.m_asDocType == 7 || asDoc.m_asDocType == 8)
			{
				return;
			}

			m_logger.debug(sourceClass, sourceMethod, ">>>>> Payload content type=" + asDoc.m_payloadContentType);

			try {    
				// Computes a sha1 digest of the payload; a failure only sets the error text used
				// in the MDN disposition.
				asDoc.generateDigest ("sha1");
			}
			catch (ASDocException ae) {
				m_logger.error(sourceClass, sourceMethod, "Exception: " + DebugMgr.getStackTrace(ae));
				parser.m_errorString = ae.getDispositionType()
				+ ae.getDispositionText();
			}

			if (asDoc.m_isMdnRequested)
			{
				String disposition = "automatic-action/MDN-sent-automatically; ";
				// The disposition ends in "processed" or in the recorded error text; the MDN is
				// signed when the incoming document asked for a signed one.
				if (parser.m_errorString != null)
					disposition += parser.m_errorString;
				else
					disposition += "processed";

				String mdnMessageId = "84704811111111";
				String mimeVersion = "1.0";
				String hubURI = "E:/CycloneInterchange/data/file_inbox";
				String userAgent = "agent1";

				ASDocMdn asDocMdn = null;
				ASDocBase base;

				if ( ! asDoc.m_isMdnSigned )
					base = new ASDocMdn (asDoc, mdnMessageId, mimeVersion, hubURI, disposition, userAgent);
				else
					base = new ASDocMdnSigned (asDoc, mdnMessageId, mimeVersion, hubURI, disposition, userAgent);

				((ASDocMdn)base).generate();

				// The generated MDN message is written to the MDN file path.
				FileOutputStream fosmdn = new FileOutputStream (mdnf);
				((ASDocMdn)base).m_mimeMessage.writeTo (fosmdn);
				fosmdn.close();
			}

		} //try
		catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod, "Exception: " + DebugMgr.getStackTrace(e));
		}

	} //main()

	//---------------------------------------------------------------------------
	// METHOD : convertToByte
	// DESCRIPTION:
	//   Reads the stream into a byte array
	//---------------------------------------------------------------------------

	private byte[] convertToByte(InputStream inputs)
	throws Exception
	{
		final String sourceMethod = "convertToByte";
		byte[] messageContent = null;
		ByteArrayOutputStream baos = null;

		try{
		baos = new ByteArrayOutputStream(1024);
		// The buffer size comes from available(); the loop ends on the first read that returns 0
		// or -1.
		byte[] data = new byte[inputs.available()];

		int numRead = 0;

		while ((numRead = inputs.read(data)) > 0)
		{
			baos.write(data, 0, numRead);
		}

		messageContent = baos.toByteArray();
		}catch(Exception exp)
		{
			m_logger.error(sourceClass, sourceMethod, "Failed to convert stream to byte " + exp.getMessage());
			// Failures are rethrown as plain Exception carrying only the message text.
			throw new Exception(exp.getMessage());

		}finally{
			try{
			if(baos != null) {
				baos.close();
				baos = null;
			}
			}catch(Exception expn)
			{
				m_logger.info(sourceClass,sourceMethod,"Unable to close the bytearray stream in convertToByte method");
			}
		}

		return messageContent;
	}

	private String getFileName(String contentDisposition) {
		final String sourceMethod = "getFileName";
        String filename = null;
        try {
        	// Returns the filename parameter of the Content-Disposition value; a parse failure is
        	// logged and yields null.
        	ContentDisposition cd = new ContentDisposition(contentDisposition);
            filename = cd.getParameter("filename");
            m_logger.debug(sourceClass, sourceMethod, "in Getname ASMimeParser :" + filename);
        }catch (Exception e){
        		m_logger.debug(sourceClass, sourceMethod, "Improper content disposition file name in the received document");
               e.printStackTrace();
        }

      return filename;
		
	}

}
