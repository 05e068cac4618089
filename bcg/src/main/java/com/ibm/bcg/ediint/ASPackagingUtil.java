/*
 * Builds the outbound AS1/AS2/AS3 message for a business document. It first MIME-wraps the
 * payload, then runs the required compression, signing and encryption steps in a fixed order, each
 * step wrapping the previous step's MIME message. It writes the result to a new file and sets that
 * file as the document's location. The ASDocument carries the configuration and also the shared
 * state: the large-data flag, the compressed/signed flags that tell later steps whether a wrapped
 * message already exists, and the MIC used for MDN receipts. Helper methods decide CRLF
 * canonicalization from a cached set of excluded content types, build data sources for byte-array,
 * file or stream data, and register temporary files with the document so they can be deleted
 * later.
 */
package com.ibm.bcg.ediint;

import com.ibm.bcg.ediint.doc.ASDocument;
import com.ibm.bcg.ediint.exception.ASDocIntegrityCheckError;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BCGByteArrayDataSource;
import com.ibm.bcg.util.BCGMimeWrapper;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.BcgFileDataSource;
import com.ibm.bcg.util.BcgStreamDataSource;
import com.ibm.bcg.util.CRLFCanonicalizationStream;
import com.ibm.bcg.util.CompressedDataUtilInterface;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.DataSourceTypeException;
import com.ibm.bcg.util.EncryptInfo;
import com.ibm.bcg.util.MessageDigestUtil;
import com.ibm.bcg.util.ProviderFactory;
import com.ibm.bcg.util.SecurityProvider;
import com.ibm.bcg.util.SignatureGenerationResult;
import com.ibm.bcg.util.Util;
import com.ibm.misc.BASE64Encoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Header;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Packaging Utility for AS transactions.
 * This class contains utility methods which given the inputs, the bizdoc document and the ASDocument object performs
 * the Packaging activity mentioned in the AS workbench.
 */
public class ASPackagingUtil {

	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,"+
		"5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2008 - All Rights Reserved."+ 
		" The source code for this program is not published or otherwise"+
		"divested of its trade secrets, irrespective of what has been"+
		"deposited with the U.S. Copyright Office. ";

	/**
	 * Fully qualified class name, passed to every logger call as the source class.
	 */
	private final static String sourceClass = ASPackagingUtil.class.getName();

	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Lazily built cache of upper-cased content-type fragments read from the router properties;
	 * null means not loaded yet, and an empty set means nothing is excluded from canonicalization.
	 * It is volatile so that a set assigned by one thread is seen by others.
	 */
	private static volatile HashSet<String> excludedContentTypes = null;
	
	/**
	 * Method for performing packaging activity. Given the inpuDData, bdo, and the asDoc values, this method creates a 
	 * final o/p file according to the AS workbench.
	 * @param inputData The Data (File, byte[] or InputStream) that is to be packaged according to workbench.
	 * @param vcDoc	the Bizdoc docuemnt.
	 * @param asDoc The ASDocument object
	 * 
	 * @throws BcgException
	 */
	public static void doASPackaging(Data inputData, BusinessDocument vcDoc, ASDocument asDoc) throws BcgException {
		String sourceMethod = "doASPackaging";
		m_logger.entry(sourceClass, sourceMethod, "Into doASPackaging");
		
		// Seeds the large-data flag from the input; compression may later change it, and signing
		// and encryption read it to choose between file-backed and in-memory handling.
		asDoc.setIsLargeData(inputData.isLarge());
		BCGMimeWrapper mimeMessage = null;
		// These headers are shared by every later wrap in this method; the AS1 sign-only branch
		// below changes their transfer encoding, so they must be built before that branch and
		// wrapped after it.
		InternetHeaders basicHeaders = getBasicMimeWrapHeaders(asDoc);

		boolean compressionRequired = asDoc.isCompressionRequired();
		boolean signingRequired = asDoc.isSigningRequired();
		boolean encryptionRequired = asDoc.isEncryptionRequired(); 

		/*
		 * If the message is plain, we still need to generate the mic value for the MDN
		 */
		if (!compressionRequired && !signingRequired && !encryptionRequired) {
			if (asDoc.isMDNRequested()) {
				m_logger.debug(sourceClass, sourceMethod, "Plain message. Generating digest for original content");
				Data digestData = new Data();
				digestData.setIsLarge(inputData.isLarge());
				digestData.setInputStream(Util.getInputStreamFromData(inputData));
				String mic = generateDigest(digestData, vcDoc, asDoc.getDigestAlg());
				asDoc.setMic(mic);
			}
			mimeMessage = doASMimeWrap(basicHeaders,inputData,vcDoc,asDoc);
			if (asDoc.isAS1()){ //AS1 encoded plain message
				mimeMessage.setBCGHeader("Content-Transfer-Encoding", "base64");
			}
			else{
				mimeMessage.setBCGHeader("Content-Transfer-Encoding", "binary");
			}
		}

		// For AS1 with signing only, the payload is base64-encoded before it is wrapped, so the
		// signed first part carries base64 text that matches the header set at the end of this
		// block. Large data goes to a temp file and replaces inputData; small data replaces the
		// byte array inside the same Data object.
		if (asDoc.isAS1() && signingRequired && !compressionRequired && !encryptionRequired){
			OutputStream contentOS = null;
			OutputStream encodedOS = null;
			try{
			File encodedInputFile = null;
			if (asDoc.isLargeData()){
				encodedInputFile = vcDoc.createFile("encodedInput", true);
				
				contentOS = new FileOutputStream(encodedInputFile);
			}
			else{
				contentOS = new ByteArrayOutputStream();

			}
			
			
			encodedOS = MimeUtility.encode(contentOS,"base64");
			Util.copyFile(Util.getInputStreamFromData(inputData), encodedOS);
			
			encodedOS.flush();
			if (asDoc.isLargeData()){
				// Closing the encoder also closes the underlying file stream, so the temp file is
				// complete before it is attached as the new input.
				encodedOS.close();
				inputData = null;
				inputData = new Data();
				inputData.setFile(encodedInputFile);
				inputData.setIsLarge(true);
			}
			else{
				inputData.setByteArray(((ByteArrayOutputStream)contentOS).toByteArray());
				inputData.setIsLarge(false);
			}
			
			}catch(Exception e){
				// On failure only the inner stream is closed, and the cause is replaced by a
				// generic BcgException without being logged.
				try{
					if (contentOS != null){
						contentOS.close();
					}
				}catch(Exception ce){
					m_logger.error(sourceClass,sourceMethod,ce.getMessage(),ce);
				}
				throw new BcgException("Exception while encoding input for AS1",null,null,null);
			}
			
			basicHeaders.setHeader("Content-Transfer-Encoding", "base64") ;			
		}

		
		
		// When signing is skipped but compression or encryption runs, the MIC must cover the
		// MIME-wrapped content before it is transformed, so it is computed from a separate wrap of
		// the same headers and input.
		if (!signingRequired && (compressionRequired || encryptionRequired)) { //Here digest has to be generated for the basic mime message
			m_logger.debug(sourceClass,sourceMethod,"Comp or Enc required. Generationg digest for mimeMessage");
			if (asDoc.isMDNRequested()){
				generateDigestFromBasicMimeMessage(basicHeaders, inputData, vcDoc, asDoc);
			}
		}
		
		// Compress-before-sign: wrap and compress here, so that the signing block below sees
		// isCompressed() as true and signs the compressed message instead of wrapping again.
		if (compressionRequired && asDoc.isCompressBeforeSign()) {
			m_logger.debug(sourceClass,sourceMethod,"Comp req and comp before sign is enabled");
			mimeMessage = doASMimeWrap(basicHeaders,inputData,vcDoc,asDoc);
			mimeMessage = doASCompression(mimeMessage,vcDoc,asDoc);
		}
		if (signingRequired) {
			m_logger.debug(sourceClass,sourceMethod,"Signing is required");
			// A fresh wrap is needed only if compression has not already produced a message to
			// sign.
			if (!asDoc.isCompressed()) {
				m_logger.debug(sourceClass,sourceMethod,"Not yet compressed");
				mimeMessage = doASMimeWrap(basicHeaders,inputData,vcDoc,asDoc);
			}
			mimeMessage = doASSigning(mimeMessage,vcDoc,asDoc);
		}
		// Compress-after-sign: compresses the signed message, or a fresh wrap when signing was not
		// required.
		if (compressionRequired && !asDoc.isCompressBeforeSign()) {
			m_logger.debug(sourceClass,sourceMethod,"comp req and comp before sign is disabled");
			if (!asDoc.isSigned()) {
				m_logger.debug(sourceClass,sourceMethod,"Not yet signed");
				mimeMessage = doASMimeWrap(basicHeaders,inputData,vcDoc,asDoc); //if the message is not yet signed.
			}
			mimeMessage = doASCompression(mimeMessage,vcDoc,asDoc);
		}
		// Encryption always runs last and takes whichever message the earlier steps produced; it
		// wraps the raw input only when no earlier step ran.
		if (encryptionRequired) {
			m_logger.debug(sourceClass,sourceMethod,"Enc is required");
			if (!asDoc.isCompressed() && !asDoc.isSigned()) {
				m_logger.debug(sourceClass,sourceMethod,"not yet compressed or signed");
				mimeMessage = doASMimeWrap(basicHeaders,inputData,vcDoc,asDoc); //message is not yet compressed nor signed.
			}
			mimeMessage = doASEncryption(mimeMessage,vcDoc,asDoc);
		}


		File finalOutput = null;
		FileOutputStream fosfinalOutput = null;

		try{

			// The MDN request headers go on the outermost message only, after all security steps,
			// so they stay readable without decrypting or verifying.
			if (asDoc.getDispositionNotificationTo() != null)
				mimeMessage.setBCGHeader("Disposition-Notification-To", asDoc.getDispositionNotificationTo());
			if (asDoc.getDispositionNotificationOptions() != null)
				mimeMessage.setBCGHeader("Disposition-Notification-Options", asDoc.getDispositionNotificationOptions());
			if (asDoc.getReceiptDeliveryOption() != null)
				mimeMessage.setBCGHeader("Receipt-Delivery-Option", MimeUtility.encodeText(asDoc.getReceiptDeliveryOption()));	

			// saveChanges runs before the common headers are added; the AS, Message-ID, Subject
			// and Date headers are set on the already-saved message just before it is written.
			mimeMessage.saveChanges();

			addCommonHeaders(mimeMessage,asDoc);
			
			// The output file name is passed with false, unlike the temp files created with true;
			// writing the message streams the whole chain of data sources into this file.
			finalOutput = vcDoc.createFile("finalOutput",false);
			fosfinalOutput = new FileOutputStream(finalOutput);
			
			
			mimeMessage.writeTo(fosfinalOutput);
			m_logger.debug(sourceClass,sourceMethod,"final output is "+finalOutput.getAbsolutePath());
			vcDoc.setLocation(finalOutput);

		}
		catch (Exception e) {
			// BcgExceptions pass through unchanged; other failures are logged and replaced by a
			// generic packaging error.
			if (e instanceof BcgException) {
				throw (BcgException)e;
			}
			m_logger.error(sourceClass,sourceMethod,e.getMessage(),e);
			throw new BcgException("ASPackaging operation failed",null,null,null);
		}finally{
			// The stream is flushed and closed on both success and failure; a close error is only
			// logged at debug level so it cannot hide the original exception.
			if (fosfinalOutput != null) {
				try {
					m_logger.debug(sourceClass, sourceMethod, "Flushing and Closing FileOutputStream to File " + finalOutput.getAbsolutePath());
					fosfinalOutput.flush();
					fosfinalOutput.close();
				} catch ( Exception e ) {
					m_logger.debug(sourceClass, sourceMethod, "Error closing FileOutputStream to File " + finalOutput.getAbsolutePath() + " " + e.getMessage());
				}
			}
			
		}

		m_logger.exit(sourceClass,sourceMethod,"out of doASPackaging");
	}

	/**
	 * Internal method for performing Mimewrapping.
	 * @param headers InternetHeader object
	 * @param inputData Data containing the data which is to be mimewrapped.
	 * @param vcDoc The bizdoc document
	 * @param asDoc ASDocument object.
	 * @return BCGMimeWrapper the mimwrapped object
	 * @throws BcgException
	 */
	private static BCGMimeWrapper doASMimeWrap(InternetHeaders headers, Data inputData, BusinessDocument vcDoc, ASDocument asDoc) throws BcgException {
		// Builds a single-part MIME message from the given headers plus the payload, whose type
		// comes from the ASDocument content type. Both the packaging steps and the MIC computation
		// depend on this exact shape.
		String sourceMethod = "doASMimeWrap";
		m_logger.entry(sourceClass,sourceMethod,"Into doASMimeWrap");
		try {

			BCGMimeWrapper mimeMessage = new BCGMimeWrapper();
			Enumeration headersEnum = headers.getAllHeaders();
			while (headersEnum.hasMoreElements()) {
				Header header =(Header)headersEnum.nextElement();
				mimeMessage.setBCGHeader(header.getName(),header.getValue());
			}
			
			InputStream is = null;
			// Line endings are converted to CRLF on the fly unless the protocol is binary, the
			// content type is null, or the type matches an excluded entry.
			if (!isCanonicalizationRequired(asDoc.getToProtocolName(),asDoc.getContentType())){				
				is = Util.getInputStreamFromData(inputData);
			}
			else{				
				is = new CRLFCanonicalizationStream(Util.getInputStreamFromData(inputData));
			}

			// The payload is streamed, not buffered, so the message can be read only as many times
			// as the stream allows.
			DataSource ds = new BcgStreamDataSource(is,asDoc.getContentType());
			DataHandler dh = new DataHandler(ds);
			mimeMessage.setDataHandler(dh);

			m_logger.exit(sourceClass,sourceMethod,null);
			return mimeMessage;
		} 
		catch (Exception e) {
			if (e instanceof BcgException) {
				throw (BcgException)e;
			}
			m_logger.error(sourceClass,sourceMethod,e.getMessage(),e);
			throw new BcgException("AS Mimewrap operation failed",null,null,null);
		}
	}

	/**
	 * Compresses the whole input message, headers included, into an S/MIME compressed-data entity.
	 * It then sets isCompressed so doASPackaging does not wrap the raw input again.
	 */
	private static BCGMimeWrapper doASCompression(BCGMimeWrapper inputMimeMessage, BusinessDocument bdo, ASDocument asDoc) throws BcgException{
		String sourceMethod = "doASCompression";
		m_logger.entry(sourceClass,sourceMethod,null);
		
		try {
			CompressedDataUtilInterface compressedDataUtil = ProviderFactory.getCompressedDataUtilImplementation();
			Data inputData = new Data(); 
			// getInputStreamWithHeaders makes the compressed payload include the inner MIME
			// headers, not just the body.
			inputData.setInputStream(inputMimeMessage.getInputStreamWithHeaders());
			inputData.setIsLarge(asDoc.isLargeData());
			
			Data compressedData = compressedDataUtil.compressAndEncode(inputData,bdo);
			// The compressor decides whether its output is large, and every later step follows
			// this flag instead of the original input size.
			asDoc.setIsLargeData(compressedData.isLarge());
			
			BCGMimeWrapper outputMimeMessage = new BCGMimeWrapper();
			outputMimeMessage.setBCGHeader("Content-Type","application/pkcs7-mime; smime-type=compressed-data; name=smime.p7z");
			
			
			// Extract and use the filename of the file coming in from the input directory for the content disposition.
			
			String filename = bdo.getValue("x-aux-in-file-name");
			
			String contentDispositionConst = "attachment; filename=";
			String contentDisposition = "";			
			
			// The incoming file name, if the document has one, is quoted into the disposition; for
			// example invoice.edi becomes attachment; filename="invoice.edi". Otherwise the fixed
			// default name smime.p7z is used.
			if (filename != null) {
				
				String quotedFilename = "\"" + filename + "\"";				
				contentDisposition = contentDispositionConst + quotedFilename;				
				m_logger.debug(sourceClass, sourceMethod, "The input file name is:" + quotedFilename);
				
			}
			else {
				
				m_logger.debug(sourceClass, sourceMethod, "The input file name cannot be determined and is a null value.");
				
			}
						
			if (contentDisposition.equalsIgnoreCase("")) {
				
				m_logger.debug(sourceClass, sourceMethod, "Applying default content disposition, as the filename cannot be determined.");
				outputMimeMessage.setBCGHeader("Content-Disposition","attachment; filename=smime.p7z");
				
			} else {
				
				m_logger.debug(sourceClass, sourceMethod, "Using the non-default content disposition: " + contentDisposition);
				outputMimeMessage.setBCGHeader("Content-Disposition", contentDisposition);
				
			}
			
			if (asDoc.isAS1()){
				// AS1 compress-then-sign without encryption: the compressed bytes are
				// base64-encoded now, because this part becomes the signed first part and must
				// match the base64 transfer encoding declared below. The original compressed temp
				// file is deleted once it has been copied.
				if (asDoc.isSigningRequired() && asDoc.isCompressBeforeSign() && !asDoc.isEncryptionRequired()){
					File compEncodeFile = null;
					OutputStream contentOS = null;
					if (asDoc.isLargeData()){
						compEncodeFile = bdo.createFile("compEncoded", true);
						contentOS = new FileOutputStream(compEncodeFile);
					}
					else{
						contentOS = new ByteArrayOutputStream();
					}
					OutputStream encodedOS = null;
					try{
						encodedOS = javax.mail.internet.MimeUtility.encode(contentOS,"base64");
						Util.copyFile(Util.getInputStreamFromData(compressedData), encodedOS);
						encodedOS.flush();
					}catch(Exception ce){
						try{
							contentOS.close();
						}catch(Exception ignore){
							m_logger.error(sourceClass,sourceMethod,ignore.getMessage(),ignore);
						}
						throw ce;
					}
					compressedData.deleteTempFile();
					compressedData = null;
					compressedData = new Data();				
					compressedData.setIsLarge(asDoc.isLargeData());
					if (asDoc.isLargeData()){
						// Closing the encoder closes the file stream; in the small case the
						// encoder is only flushed, and its bytes are read from the array stream.
						encodedOS.close();
						compressedData.setFile(compEncodeFile);
					}
					else{
						compressedData.setByteArray(((ByteArrayOutputStream)contentOS).toByteArray());
					}
				}
				
				// Under AS1, the part is labeled binary when encryption follows, because the
				// encrypted envelope is then the outer body. Otherwise it is labeled base64.
				// AS2/AS3 parts are always binary.
				if (asDoc.isEncryptionRequired()){
					outputMimeMessage.setBCGHeader("Content-Transfer-Encoding", "binary");
				}
				else{
					outputMimeMessage.setBCGHeader("Content-Transfer-Encoding", "base64");
				}
			}
			else{
				outputMimeMessage.setBCGHeader("Content-Transfer-Encoding","binary");
			}
			
			// Temp files created by the compressor are handed to the business document so they can
			// be deleted explicitly later.
			addTempFilesToBDO(compressedData, bdo);// Add the compressed data's temp files to the bizdoc
			DataSource ds = getDataSourceForData(compressedData
					,"application/pkcs7-mime; smime-type=compressed-data; name=smime.p7z");
			DataHandler dh = new DataHandler(ds);
			outputMimeMessage.setDataHandler(dh);
			
			asDoc.setIsCompressed(true);
			
			m_logger.exit(sourceClass,sourceMethod,null);
			return outputMimeMessage;
		} 
		catch (Exception e) {
			if (e instanceof BcgException) {
				throw (BcgException)e;
			}
			m_logger.error(sourceClass,sourceMethod,e.getMessage(),e);
			throw new BcgException("AS compression operation failed",null,null,null);
		}
	}

	/**
	 * Handles signing for AS
	 * @param inputMimeMessage MIMEWrapped data
	 * @param bdo	Bizdoc document
	 * @param asDoc AS Document object
	 * @return	Signature MIMEwrapped.
	 * @throws BcgException
	 */
	private static BCGMimeWrapper doASSigning(BCGMimeWrapper inputMimeMessage, BusinessDocument bdo, ASDocument asDoc) throws BcgException{
		// Builds a multipart/signed message: the first part is the exact bytes that were signed,
		// the second is the detached PKCS#7 signature. It sets isSigned so later steps do not wrap
		// again.
		String sourceMethod = "doASSigning";
		m_logger.entry(sourceClass,sourceMethod,null);

		try {
			MimeMultipart mimeMultipart = new MimeMultipart("signed");
			MimeBodyPart mbp1 = null;
			MimeBodyPart mbp2 = null;
			SecurityProvider securityProvider = ProviderFactory.getProviderImplementation();

			Data inputData = new Data();
			// The content to sign is the wrapped message with its headers, in a temp file when
			// large or in memory otherwise. It is CRLF-canonicalized only when canonicalization
			// applies and the content is not a compressed entity, whose body is already
			// transfer-encoded binary.
			if (asDoc.isLargeData()){
				File contentForSigning = bdo.createFile("SignContent", true);
				
				if (isCanonicalizationRequired(asDoc.getToProtocolName(),asDoc.getContentType()) && !asDoc.isCompressed())
					Util.writeFile(   new BufferedInputStream(  new CRLFCanonicalizationStream(inputMimeMessage.getInputStreamWithHeaders() ) ), contentForSigning);
				else
					Util.writeFile(new BufferedInputStream(inputMimeMessage.getInputStreamWithHeaders()),contentForSigning);			
				inputData.setFile(contentForSigning);
			}
			else{
				byte[] contentForSigning = Util.readFromStream(inputMimeMessage.getInputStreamWithHeaders());
				if (isCanonicalizationRequired(asDoc.getToProtocolName(),asDoc.getContentType()) && !asDoc.isCompressed())
					inputData.setByteArray(canonicalize(contentForSigning));
				else
					inputData.setByteArray(contentForSigning);
			}
			inputData.setIsLarge(asDoc.isLargeData());
			
			// The MIC is computed over the same canonical bytes that are signed, so the receiver's
			// MDN digest can match.
			if (asDoc.isMDNRequested()){
				String mic = generateDigest(inputData, bdo, asDoc.getDigestAlg());
				asDoc.setMic(mic);
			}
			

			SignatureGenerationResult sgr = securityProvider.generateSignature(inputData,
					bdo,asDoc.getFromPartnerId(), asDoc.getSignCertificateSetName(), asDoc.getDigestAlg());

			
			InternetHeaders headers = new InternetHeaders();
			headers.setHeader("Content-Type","application/pkcs7-signature; name=smime.p7s");
			// An AS1 message that is not encrypted carries the signature as base64 text; otherwise
			// the raw signature bytes are attached with a binary label.
			if (asDoc.isAS1() && !asDoc.isEncryptionRequired()){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				OutputStream os = MimeUtility.encode(baos,"base64");
				os.write(sgr.getSignature());
				os.flush();
				headers.setHeader("Content-Transfer-Encoding", "base64");
				mbp2 = new MimeBodyPart(headers,baos.toByteArray());				
			}
			else{
				headers.setHeader("Content-Transfer-Encoding", "binary");
				mbp2 = new MimeBodyPart(headers,sgr.getSignature());
			}
			
			// The first part is parsed from the signed bytes themselves, so its headers and body
			// are exactly what the signature covers.
			mbp1 = new MimeBodyPart(Util.getInputStreamFromData(inputData));
		


			mimeMultipart.addBodyPart(mbp1);
			mimeMultipart.addBodyPart(mbp2);

			BCGMimeWrapper mimeMessage = new BCGMimeWrapper();
			mimeMessage.setContent(mimeMultipart);

			// The multipart's generated Content-Type, with its boundary, gets the protocol and
			// micalg parameters. JavaMail's toString may fold long parameter lists across lines,
			// so trimContentType turns those breaks into spaces to keep the header on one line.
			ContentType ct = new ContentType(mimeMultipart.getContentType());
			ct.setParameter("protocol","application/pkcs7-signature");
			ct.setParameter("micalg", asDoc.getDigestAlg());
			mimeMessage.setBCGHeader("Content-Type" , trimContentType(ct.toString()));//replace CR and LF in the content type by space
			mimeMessage.saveChanges();

			asDoc.setIsSigned(true);
			m_logger.exit(sourceClass,sourceMethod,null);
			return mimeMessage;
		} 
		catch (Exception e) {
			if (e instanceof BcgException) {
				throw (BcgException)e;
			}
			m_logger.error(sourceClass,sourceMethod,e.getMessage(),e);
			throw new BcgException("AS Signing Operation failed",null,null,null);
		}
	}


	/**
	 * Handles encryption for AS
	 * @param inputMimeMessage MIMEWrapped data
	 * @param bdo	Bizdoc document
	 * @param asDoc AS Document object
	 * @return	Encrypted data MIMEwrapped.
	 * @throws BcgException
	 */
	private static BCGMimeWrapper doASEncryption(BCGMimeWrapper inputMimeMessage, BusinessDocument bdo, ASDocument asDoc) throws BcgException{
		// Encrypts the whole current message, headers included, for the receiving partner and
		// returns it as an S/MIME enveloped-data entity.
		String sourceMethod = "doASEncryption";
		m_logger.entry(sourceClass,sourceMethod,null);
		try {
			m_logger.debug(sourceClass,sourceMethod,"before encrpyt ");
			
			Data toBeEncrypted = new Data();
			toBeEncrypted.setInputStream(inputMimeMessage.getInputStreamWithHeaders());
			toBeEncrypted.setIsLarge(asDoc.isLargeData());
			
			SecurityProvider securityProvider = ProviderFactory.getProviderImplementation();
			// The partner id must be numeric; a non-numeric id throws NumberFormatException, which
			// the catch below turns into the generic encryption error.
			int partnerId = Integer.parseInt(asDoc.getToPartnerId());
			int algorithmID = -1;

			// Names outside the mapped set give -1, which is passed to the provider unchanged.
			algorithmID = mapEncryptionAlgo(asDoc.getEncryptionAlgo());

			EncryptInfo info = securityProvider.encryptBytes
			(toBeEncrypted, partnerId, algorithmID, asDoc.getEncryptKeyLength(), 
					bdo,asDoc.getEncryptCertificateSetName(),asDoc.getReceiverDestinationType());
			Data encryptedData = info.getDataInstance();
			
			// A null data instance is reported with its own BcgException, which the catch rethrows
			// as is.
			if (encryptedData == null){
				throw new BcgException("Encrypt Info Object returned is null","Encrypt Info Object returned is null",null,null,null);
			}
			addTempFilesToBDO(encryptedData, bdo);// Add the encrypted data's temp files to the bizdoc

			BCGMimeWrapper mimeMessage = new BCGMimeWrapper();
			mimeMessage.setBCGHeader("Content-Type", "application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m");
			mimeMessage.setBCGHeader("Content-Disposition", "attachment; filename=smime.p7m");
			// AS1 labels the envelope base64, and AS2/AS3 label it binary.
			if (asDoc.isAS1()){
				mimeMessage.setBCGHeader("Content-Transfer-Encoding", "base64");
			}
			else{
				mimeMessage.setBCGHeader("Content-Transfer-Encoding", "binary");
			}

				DataSource ds = getDataSourceForData(encryptedData
						,"application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m");
			
			DataHandler dh = new DataHandler(ds);
			mimeMessage.setDataHandler(dh);
			
			m_logger.exit(sourceClass,sourceMethod,null);
			return mimeMessage;
		} 
		catch (Exception ex) {
			if (ex instanceof BcgException) {
				throw (BcgException)ex;
			}
			m_logger.error(sourceClass,sourceMethod,ex.getMessage(),ex);
			throw new BcgException("AS Encryption operation failed",null,null,null);
		}
		

	}

	private static void generateDigestFromBasicMimeMessage(InternetHeaders headers, Data inputData, 
			BusinessDocument vcDoc, ASDocument asDoc) throws BcgException {
		// Rebuilds the same single-part wrap that doASMimeWrap would make, with the same headers
		// and the same canonicalization rule, only to digest it. The result is stored as the MIC
		// for compressed or encrypted messages that are not signed.
		String sourceMethod = "generateDigestFromBasicMimeMessage";
		m_logger.entry(sourceClass, sourceMethod, null);
		InputStream is = null;
		try{

			BCGMimeWrapper mimeWrapper = new BCGMimeWrapper();
			Enumeration headersEnum = headers.getAllHeaders();
			while (headersEnum.hasMoreElements()) {
				Header header =(Header)headersEnum.nextElement();
				mimeWrapper.setBCGHeader(header.getName(),header.getValue());
			}
			if (!isCanonicalizationRequired(asDoc.getToProtocolName(),asDoc.getContentType())){
				is = Util.getInputStreamFromData(inputData);
			}
			else{
				is = new CRLFCanonicalizationStream(Util.getInputStreamFromData(inputData));
			}
			DataSource ds = new BcgStreamDataSource(is,asDoc.getContentType());
			DataHandler dh = new DataHandler(ds);
			mimeWrapper.setDataHandler(dh);		
			
			Data digestData = new Data();
			// The digest reads the stream with headers, so the MIC covers the MIME headers as well
			// as the body.
			digestData.setIsLarge(asDoc.isLargeData());
			digestData.setInputStream(mimeWrapper.getInputStreamWithHeaders());
			String mic = generateDigest(digestData, vcDoc, asDoc.getDigestAlg());
			asDoc.setMic(mic);
			m_logger.exit(sourceClass, sourceMethod, null);
		} 
		catch (Exception e) {
			if (e instanceof BcgException) {
				throw (BcgException)e;
			}
			m_logger.error(sourceClass,sourceMethod,e.getMessage(),e);
			throw new BcgException("Generate Digest for Mime Message failed",null,null,null);
		}
		finally{
			// The payload stream is closed whether or not the digest succeeded; a close failure is
			// only logged.
			try{
				if (is != null){
					is.close();
				}
			}catch(Exception e){
				m_logger.error(sourceClass,sourceMethod,e.getMessage(),e);
			}			
		}
	}
	
	/**
	 * Generates Digest Value
	 * @param inputData
	 * @param bdo
	 * @param micalg
	 * @return Generated digest
	 * @throws BcgException
	 */
	public static String generateDigest(Data inputData, BusinessDocument bdo, String micalg) throws BcgException{
		// Returns the Base64 digest followed by a comma, a space and the lower-cased algorithm
		// name. Any failure, including a null digest, becomes an ASDocIntegrityCheckError with
		// code 240004.
		String sourceMethod = "generateDigest";
		m_logger.entry(sourceClass,sourceMethod,null);
		try {
			// Strips surrounding quotes, so "\"sha1\"" becomes sha1. A value with only one quote
			// gives equal indexes, and substring(i+1, i) then throws, which ends in the integrity
			// error.
			if (micalg != null ){
				int index = micalg.indexOf("\"");
				int lastIndex = micalg.lastIndexOf("\"");
				if (index > -1 && lastIndex > -1)
					micalg = micalg.substring(index+1, lastIndex);
			}
			byte[] mic = MessageDigestUtil.getDigest(inputData,micalg, null); //bdo is not used here.
			if (mic == null){
				throw new BcgException("MIC value is null",null,null,null);
			}
	
			// For micalg sha1 the result has the form "<base64 digest>, sha1"; this combined
			// string is what setMic stores.
			String encodedMic = new BASE64Encoder().encode(mic) + ", " + micalg.toLowerCase();
			m_logger.debug(sourceClass, sourceMethod, "mic value is "+encodedMic);
			return encodedMic;
		} 
		catch (Exception e) {
			m_logger.error(sourceClass,sourceMethod,"Error while generating Digest",e);
			throw new ASDocIntegrityCheckError("Integrity check error: " + e.toString(), e.toString(), null, "240004");
		}
	}

	/**
	 * Picks the data source matching how the Data holds its content: byte array, file or stream.
	 * Any other type gives null.
	 */
	private static DataSource getDataSourceForData(Data inputData, String contentType) throws DataSourceTypeException{
		String sourceMethod = "getDataSourceForData";
		
		m_logger.entry(sourceClass,sourceMethod,null);
		if (inputData.getDataSourceType() ==  Data.DATASOURCE_BYTE_ARRAY){
			return new BCGByteArrayDataSource(inputData.getByteArray(),contentType);
		}
		else if (inputData.getDataSourceType() == Data.DATASOURCE_FILE){
			return new BcgFileDataSource(inputData.getFile(),contentType);
		}
		else if (inputData.getDataSourceType() == Data.DATASOURCE_INPUT_STREAM){
			return new BcgStreamDataSource(inputData.getInputStream(),contentType);
		}
		return null;
	}

	/**
	 * Performs canonicalization by invoking CRLFCanonicalizationStream.
	 * @param messageContent unsigned mimebody part content
	 * @return the canonicalized content
	 */
	public static byte[] canonicalize(byte[] messageContent) throws Exception
	{
		// Reads the whole array through the CRLF canonicalizing stream, so the result may be
		// longer than the input where line endings are converted.
		String sourceMethod = "canonicalize";
		m_logger.entry(sourceClass,sourceMethod,null);
		byte[] canonicalizedContent = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(messageContent);
		CRLFCanonicalizationStream crlfIS = new CRLFCanonicalizationStream(bais);
		canonicalizedContent = Util.readFromStream(crlfIS);
		m_logger.exit(sourceClass,sourceMethod,null);
		return canonicalizedContent;
	}

	/**
	 * Adds common headers to the mimemessage
	 * @param m_mimeMessage
	 * @param asDoc
	 * @throws Exception
	 */
	private static void addCommonHeaders(BCGMimeWrapper m_mimeMessage, ASDocument asDoc) throws Exception {
		// The AS2 or AS3 identity and version headers are added only for version 2 or 3; any other
		// version, such as AS1, gets none of them. The remaining headers depend only on their
		// values being present.
		String sourceMethod = "addCommonHeaders";
		m_logger.entry(sourceClass,sourceMethod,null);
		if (asDoc.getASVersion() == 3) {
			m_logger.debug(sourceClass,sourceMethod,"ASCore.AS3_FROM =AS3-From");


			m_mimeMessage.setHeader("AS3-From", ASUtil.wrapIdentifier(asDoc.getASFrom()));
			m_mimeMessage.setHeader("AS3-To",ASUtil.wrapIdentifier(asDoc.getASTo()));
			m_mimeMessage.setHeader("AS3-Version",asDoc.getAS3Version());		 
		} 
		else if (asDoc.getASVersion() == 2){
			m_mimeMessage.setHeader("AS2-From", ASUtil.wrapIdentifier(asDoc.getASFrom()));
			m_mimeMessage.setHeader("AS2-To",ASUtil.wrapIdentifier(asDoc.getASTo())); 
			m_mimeMessage.setHeader("AS2-Version",asDoc.getAS2Version());
		}
		if (asDoc.getMessageId() != null){
			String mid = ASUtil.formatMessageId(asDoc.getMessageId());
			m_mimeMessage.setHeader("Message-ID", mid);
		}
		if (asDoc.getMimeVersion() != null){
			m_mimeMessage.setHeader("Mime-Version", asDoc.getMimeVersion());
		}
		// The literal string "null" is treated the same as a missing address.
		if (asDoc.getRecipientAddress() != null && !asDoc.getRecipientAddress().equalsIgnoreCase("null")){
			m_logger.debug(sourceClass,sourceMethod,"m_recipientAddress="+asDoc.getRecipientAddress());
			String encodedRecipientAddress = MimeUtility.encodeText(asDoc.getRecipientAddress());
			m_mimeMessage.setHeader("Recipient-Address", encodedRecipientAddress);
		}
		// The Subject is built as the wrapped, encoded To identifier, then ";", then the wrapped,
		// encoded From identifier.
		if (asDoc.getASFrom() != null && asDoc.getASTo() != null){
			String encodedASTo = MimeUtility.encodeText(asDoc.getASTo());
			String encodedASFr = MimeUtility.encodeText(asDoc.getASFrom());
			m_mimeMessage.setSubject((ASUtil.wrapIdentifier(encodedASTo)) + ";" + ASUtil.wrapIdentifier(encodedASFr));
		}
		// The document date only decides whether a Date header is written; its value is the
		// current time, formatted in GMT with US day and month names.
		if (asDoc.getDate() != null){
			Date date = new Date();
			DateFormat formater = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'",Locale.US);
			formater.setTimeZone(TimeZone.getTimeZone("GMT"));
			String ts = formater.format(date);
			m_mimeMessage.setHeader("Date", ts);
		}

	}

	/**
	 * Populates a map of Headers required for Basic MimeWrapping.
	 */
	private static InternetHeaders getBasicMimeWrapHeaders(ASDocument asDoc) throws BcgException{
		// The Content-Disposition and Content-Type headers are copied only when set. The transfer
		// encoding starts as binary, and doASPackaging overrides it to base64 for AS1 sign-only
		// messages.
		String sourceMethod = "getBasicMimeWrapHeaders";
		m_logger.entry(sourceClass,sourceMethod,null);
		try{
			InternetHeaders headers = new InternetHeaders();
			if (asDoc.getContentDisposition() != null)
				headers.setHeader("Content-Disposition" , asDoc.getContentDisposition());
			if (asDoc.getContentType() != null)
				headers.setHeader("Content-Type" , asDoc.getContentType());
			
			headers.setHeader("Content-Transfer-Encoding", "binary");
			return headers;
		}
		catch (Exception e) {
			if (e instanceof BcgException) {
				throw (BcgException)e;
			}
			m_logger.error(sourceClass,sourceMethod,"Error while getting basic mime wrap headers",e);
			throw new BcgException("Error while getting basic mime wrap headers",null,null,null);
		}
	}
	
	/**
	 * Null is returned unchanged; each CR and LF becomes a space, so the string keeps its length.
	 */
	private static String trimContentType(String contentType){
		if (contentType == null)
			return null;
		contentType = contentType.replace('\r', ' ');
		contentType = contentType.replace('\n', ' ');
		return contentType;
	}
	
	/**
	 * Maps algorithm names case-insensitively to the provider's numeric ids: DES is 1, DESEDE or
	 * 3DES is 2, RC2 is 3 and AES is 4. Null or any other name gives -1; for example "3des" is
	 * upper-cased to "3DES" and gives 2.
	 */
	private static int mapEncryptionAlgo(String encAlgName){
		String sourceMethod = "mapEncryptionAlgo";
		
		m_logger.entry(sourceClass,sourceMethod,null);
		int encAlgvalue = -1;
		m_logger.debug(sourceClass, sourceMethod, "Encryption Algorithm is " + encAlgName);
		if ( encAlgName == null) {
			return encAlgvalue;
		}
		encAlgName = encAlgName.toUpperCase();
		
		if ( encAlgName.equals("DESEDE") || encAlgName.equals("3DES")) {
			encAlgvalue = 2;
			m_logger.debug(sourceClass, sourceMethod, "Encryption algorithm is set to ENCRYPT_ALG_3DES");
		} else if ( encAlgName.equals("DES")) {

			encAlgvalue = 1;
			m_logger.debug(sourceClass, sourceMethod, "Encryption algorithm is set to ENCRYPT_ALG_DES");
		} else if ( encAlgName.equals("RC2")) {

			encAlgvalue = 3;
			m_logger.debug(sourceClass, sourceMethod, "Encryption algorithm is set to ENCRYPT_ALG_RC2");
		} else if ( encAlgName.equals("AES")) {

			encAlgvalue = 4;
			m_logger.debug(sourceClass, sourceMethod, "Encryption algorithm is set to ENCRYPT_ALG_AES");
		}
		m_logger.debug(sourceClass, sourceMethod, "Encryption Algorithm Value is " + encAlgvalue);
		return encAlgvalue;
	}
	/**
	 * Canonicalization is said to be required if the content type does not contain one of the excluded content types specified in Router.properties. 
	 * The check is case insensitive,hence when performing the check the content types are converted to uppercase. 
	 * the excluded content type string is then taken from Router.Properties (property name is 'excludedContentTypesForCanonicalization')
	 * @param protocolName
	 * @param contentType
	 * @return true if canonicalization is required
	 */
	public static boolean isCanonicalizationRequired(String protocolName, String contentType) {

		// The binary-protocol and null-content-type checks run before the cache is touched, so
		// they never trigger loading of the router property.
		String sourceMethod = "isCanonicalizationRequired";	
		m_logger.debug(sourceClass, sourceMethod, "Protocol Name is :" + protocolName);

		m_logger.debug(sourceClass,sourceMethod,"contentType is :"+contentType);
		//Dont perform canonacalization if the protocol is Binary
		if ("binary".equalsIgnoreCase(protocolName) ) {
			m_logger.debug(sourceClass, sourceMethod, "returning false");

			return false;
		}

		if (contentType == null){
			m_logger.debug(sourceClass, sourceMethod, "returning false");
			return false;
		}
		
		/**
		 * Get the list of content types for which canonicalization is not required 
		 * and add it to a list excludedContentTypes containing all the content types for which
		 * canonicalization is not required.
		 */
		if (excludedContentTypes == null){
			RouterProperty routerProps = RouterProperty.getInstance();
			String excludedContentTypesS = routerProps.getProp("excludedContentTypesForCanonicalization");
			HashSet<String> types = new HashSet<String>();
			if (excludedContentTypesS == null){
				excludedContentTypes = types;
				m_logger.debug(sourceClass, sourceMethod, "returning true");
				return true;
			}

			StringTokenizer st = new StringTokenizer(excludedContentTypesS, ":");
			while(st.hasMoreTokens()){
				types.add(st.nextToken().toUpperCase());
			}
			excludedContentTypes = types;
		}
		
		/**
		 * Check if the contentType is present in the list of excludedContentTypes
		 */
		if (excludedContentTypes != null){
			Iterator<String> iter = excludedContentTypes.iterator();
			while (iter.hasNext()){
				String currentContentType = iter.next(); 
				// Matching is by substring on the upper-cased type. For example, with the entry
				// APPLICATION/OCTET-STREAM, the type "application/octet-stream; name=x" contains
				// it and is not canonicalized.
				if (contentType.toUpperCase().indexOf(currentContentType)>=0){
					m_logger.debug(sourceClass, sourceMethod, "returning false");
					return false;
				}
			}
			m_logger.debug(sourceClass, sourceMethod, "returning true");
			return true;
		}
		else{
			m_logger.debug(sourceClass, sourceMethod, "returning true");
			return true;
		}
	}
	/**
	 * Get the temporary files(if exists) from data and set in the bizdoc 
	 * This is required so that temporary files can be explicitly deleted
	 * @param data
	 * @param doc
	 */
	public static void addTempFilesToBDO( Data data, BusinessDocument doc ) {
		// Only lists the data's temp files on the document; deleting them is left to the
		// document's owner.
		if ( data.isTempFilePresent() ) {
			Iterator<File> iter = data.getTempFileList().iterator();
			while ( iter.hasNext() ) {
				doc.addTempFile(iter.next());
			}
		}
	}
}
