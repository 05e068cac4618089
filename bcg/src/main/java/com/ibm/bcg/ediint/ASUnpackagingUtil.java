/*
 * Unpacks an inbound AS message in layers: it decrypts enveloped data, verifies a multipart/signed
 * wrapper, decompresses compressed data and verifies again, and stops early whenever a
 * multipart/report (an MDN) appears. Each layer reads the current MimeMessage and returns a new
 * one parsed from its output, so control moves down a chain of progressively unwrapped messages.
 * The ASDocBean is the shared state: layers set its isEncrypted, isSigned, isCompressed, isLarge
 * and MIC fields, and failures store an error string and exception in it. mimeUnWrap branches on
 * those flags, so it gets them only when doASUnpackaging has run first on the same bean. It then
 * writes the final payload to a file and computes the MIC for cases the verification step did not
 * cover.
 */
package com.ibm.bcg.ediint;

import com.ibm.bcg.ediint.doc.ASDocBean;
import com.ibm.bcg.ediint.exception.ASDocAuthenticationError;
import com.ibm.bcg.ediint.exception.ASDocDecompressionError;
import com.ibm.bcg.ediint.exception.ASDocDecryptionError;
import com.ibm.bcg.ediint.exception.ASDocException;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BCGFile;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.CRLFCanonicalizationStream;
import com.ibm.bcg.util.CompressedDataUtilInterface;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.EncryptInfo;
import com.ibm.bcg.util.PKCS7Util;
import com.ibm.bcg.util.ProviderFactory;
import com.ibm.bcg.util.SecurityProvider;
import com.ibm.bcg.util.SignatureVerificationResult;
import com.ibm.bcg.util.Util;
import javax.mail.util.SharedByteArrayInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;

import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Stateless helper; all methods are static and communicate only through the BusinessDocument and
 * ASDocBean they are passed.
 */
public class ASUnpackagingUtil {

	public static final String copyright="Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69." +
	"  (C) Copyright IBM Corp. 2008 - All Rights Reserved. The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";
	//Create loggers
	private static final    String   sourceClass =
		 com.ibm.bcg.ediint.ASUnpackagingUtil.class.getName();
	
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	/**
	 * Line terminator used when rebuilding header blocks; the MIC and signature are computed over
	 * these exact bytes, so it must stay CR LF.
	 */
	private static final byte[] CRLF=("\r\n").getBytes();


	/**
	 * Returns the innermost unwrapped message, or the original message itself when it is an
	 * unprotected MDN. Order is fixed: decryption first, then signature check, then MDN detection,
	 * then decompression, then a second signature check for a signature inside compression.
	 */
	public static MimeMessage doASUnpackaging(MimeMessage mimeMessage, BusinessDocument vcDoc, ASDocBean asDoc) throws BcgException{
		String sourceMethod = "doASUnpackaging";
		m_logger.entry(sourceClass, "doASUnpackaging", null);
		String contentTypeString = null;
		try {
		    File inboundFile = vcDoc.getLocation();
		    // The large-file decision is made once here from the inbound file and steers every
		    // later step between file-backed and in-memory buffers.
		    asDoc.isLarge = Util.isLargeFile(inboundFile);
		    contentTypeString = mimeMessage.getContentType();
			ContentType contentType = new ContentType(contentTypeString);
			// A bare multipart/report is an MDN with no encryption or signature, so it is parsed
			// directly and m_isMdnSigned is left untouched.
			if (contentType.getBaseType().equalsIgnoreCase("multipart/report")) {
			    asDoc.isMDN = true;
			    handleMDN(mimeMessage,vcDoc,asDoc);
				return mimeMessage;
			}
			else if (contentType.getBaseType().equalsIgnoreCase("application/pkcs7-mime")) {
				String mimeType = contentType.getParameter("smime-type");
				// Only the enveloped-data smime-type is handled here; compressed-data is left for
				// the later branch, after any signature check.
				if ("enveloped-data".equalsIgnoreCase(mimeType)) {
					mimeMessage = doASDecryption(mimeMessage,vcDoc,asDoc);
					contentType = new ContentType(mimeMessage.getContentType());
				}
			}
			// Either the original message or the decrypted one may be signed; contentType is
			// refreshed after each step so the next test sees the new layer.
			if (contentType.getBaseType().equalsIgnoreCase("multipart/signed")) {
				mimeMessage = doASVerification(mimeMessage,vcDoc,asDoc);
				contentType = new ContentType(mimeMessage.getContentType());
			}
		
			// An MDN that appears here was decrypted or verified; m_isMdnSigned is set only
			// when a signature was verified on this path.
			if(contentType.getBaseType().equalsIgnoreCase("multipart/report")) {
			    // isSigned is true here only if doASVerification ran on the line above, because
			    // that is the only place it is set in this class.
			    asDoc.isMDN = true;
			    handleMDN(mimeMessage,vcDoc,asDoc);
                asDoc.m_isMdnSigned = asDoc.isSigned;
                return mimeMessage;
			}
			
			else if (contentType.getBaseType().equalsIgnoreCase("application/pkcs7-mime")) {
				String mimeType = contentType.getParameter("smime-type");
				if ("compressed-data".equalsIgnoreCase(mimeType)) {
					mimeMessage = doASDecompression(mimeMessage,vcDoc,asDoc);
					contentType = new ContentType(mimeMessage.getContentType());
				}
			}
			// Second verification covers the compress-then-sign order, where the signature sits
			// inside the compressed layer. After it, a signed MDN is not re-detected.
			if (contentType.getBaseType().equalsIgnoreCase("multipart/signed")) {
				mimeMessage = doASVerification(mimeMessage,vcDoc,asDoc);
				contentType = new ContentType(mimeMessage.getContentType());
			}

			
			m_logger.exit(sourceClass, "doASUnpackaging", null);
			return  mimeMessage;
		}
		catch (Exception e) {
			m_logger.error(sourceClass, "doASUnpackaging", e.getMessage(), e);
			// The cast succeeds only because ASDocException is a BcgException subtype; its
			// disposition type and text are concatenated into the bean's error string, for example
			// a type "processed/Error: " followed by its text.
			if (e instanceof ASDocException) {
				asDoc.m_errorString = ((ASDocException) e).getDispositionType() + ((ASDocException) e).getDispositionText();
				asDoc.m_exception = e;
				throw (BcgException)e;
			}
			else {
				// Any other exception, including the plain BcgException thrown by handleMDN, ends
				// up here with a generic error string and a fresh BcgException that drops the
				// original cause.
				BcgException be = new BcgException("AS Unpackaging Failed", null , null, "240007");
				asDoc.m_errorString = "processed/Error: unexpected-processing-error";
				asDoc.m_exception = be;
				throw be;
			}
		}
		
	}


	/**
	 * Rebuilds the exact bytes of the signed first part, optionally canonicalizes them, computes
	 * the MIC when an MDN was requested, and verifies the detached signature in the second part
	 * against them. It returns the first part re-parsed as a standalone message.
	 */
	private static MimeMessage doASVerification(MimeMessage mimeMessage, BusinessDocument vcDoc, ASDocBean asDoc) throws BcgException {
		String sourceMethod = "doASVerification";
		m_logger.entry(sourceClass, "doASVerification", null);
		try {

			// Assumes the multipart/signed layout: index 0 is the signed content, index 1 the
			// signature; fewer parts make getBodyPart throw, which is reported as an
			// authentication error.
			MimeMultipart mimeMultipart = (MimeMultipart)mimeMessage.getContent();
			MimeBodyPart mbp1 = (MimeBodyPart)mimeMultipart.getBodyPart(0);
			MimeBodyPart mbp2 = (MimeBodyPart)mimeMultipart.getBodyPart(1);		
			
			Data canonicalizedContentData = new Data();
			
			MimeMessage outputMimeMessage = null;
				// Header lines are written back with CR LF each plus a blank line, then followed
				// by the raw, still transfer-encoded body, reproducing the part as it was signed
				// rather than as JavaMail decodes it.
				Enumeration headerlines = mbp1.getAllHeaderLines() ;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while(headerlines.hasMoreElements() ) {
					baos.write(( (String ) headerlines.nextElement()).getBytes() );
					baos.write(CRLF);
				}
				baos.write(CRLF);
				byte[] headerArray = baos.toByteArray();
				SequenceInputStream seqIS = new SequenceInputStream(new ByteArrayInputStream(headerArray), mbp1.getRawInputStream());
				// Large documents are streamed through a temp file, small ones buffered in memory;
				// both land in the same Data object so the digest and verifier need not care
				// which.
				if (asDoc.isLarge) {
					File contentFile = vcDoc.createFile("CanonicalizedSignatureContent", true);
					// Canonicalization rewrites line endings to CR LF only when the encoding and
					// content type call for it; binary content is hashed byte for byte.
					if (!ASPackagingUtil.isCanonicalizationRequired(mbp1.getEncoding(), mbp1.getContentType())) {
						Util.writeFile(seqIS,contentFile);
					}
					else {
						Util.writeFile(new BufferedInputStream(new CRLFCanonicalizationStream(seqIS)),contentFile);
					}
					canonicalizedContentData.setFile(contentFile);
					canonicalizedContentData.setIsLarge(asDoc.isLarge);
				}
				else {
					byte[] contentBytes = Util.readFromStream(seqIS);
					if (!ASPackagingUtil.isCanonicalizationRequired(mbp1.getEncoding(), mbp1.getContentType())) {
						canonicalizedContentData.setByteArray(contentBytes);
					}
					else {
						byte[] canonicalizedContent = ASPackagingUtil.canonicalize(contentBytes);
						canonicalizedContentData.setByteArray(canonicalizedContent);
					}
					canonicalizedContentData.setIsLarge(asDoc.isLarge);
				}
				
				
					// For documents from the sponsor the MIC and signature check are skipped
					// entirely, yet the content is still unwrapped and isSigned is still set
					// below.
					if (!asDoc.isFromSponsor) {
						if (asDoc.m_isMdnRequested) {
							// MIC is taken over the same canonical bytes that were signed, with
							// the algorithm chosen by getDigestAlgorithm.
							String mic = ASPackagingUtil.generateDigest(canonicalizedContentData,vcDoc,getDigestAlgorithm(asDoc));
							asDoc.m_mic = mic;
						}
						// getInputStream decodes the transfer encoding, so the verifier receives
						// the binary PKCS#7 signature rather than its base64 text.
						byte[] signature = Util.readFromStream(mbp2.getInputStream());
						SecurityProvider securityProvider = ProviderFactory.getProviderImplementation();
						asDoc.m_destType = vcDoc.getValue("ReceiverDestinationType");	
						String from = null;
						// The signer's partner id comes from m_fromPartnerId first, then is
						// derived from the AS From value; with neither, the thrown Exception
						// becomes an ASDocAuthenticationError below.
						if (asDoc.m_fromPartnerId != null)
							from = asDoc.m_fromPartnerId;
						else {
							if (asDoc.m_asFrom != null)
								from = Util.getPartnerId(asDoc.m_asFrom);
							else 
								throw new Exception("From DUNS is not specified");
						}
						
						// Only a return code of 0 counts as success; the certificate id is stored
						// on the bean even when verification fails.
						SignatureVerificationResult signatureVerificationResult = securityProvider.verifySignature(signature, canonicalizedContentData,from,-1,true,vcDoc,asDoc.m_destType);
						int ret = signatureVerificationResult.getReturnCode();
						asDoc.m_signaturePublicCertId = signatureVerificationResult.getSignatureVerificationCertId();
						if (ret != 0) {
							throw new BcgException("Signature verification failed",null,null,null);
						}
					}
					
				
				// The returned message is built from the canonicalized content, so later layers
				// and the payload read the normalized bytes.
				outputMimeMessage = new MimeMessage(null,Util.getInputStreamFromData(canonicalizedContentData));
				asDoc.isSigned = true;
						
		
			m_logger.exit(sourceClass, "doASVerification", null);
			return outputMimeMessage;
			
		}
		catch (Exception e) {
			m_logger.error(sourceClass, "doASVerification", e.getMessage(), e);
			// Every failure in this method, including a missing sender, is reported as an
			// authentication error with the exception text as detail.
			throw new ASDocAuthenticationError("Signature verification failed: "+e.toString(),e.toString(),"240007","240007", e);
		}
		finally {
			// Closing happens in finally so the content stream is released on success and failure;
			// a close error is only logged and cannot replace the result or the thrown error.
			try {
				InputStream mimeIS = mimeMessage.getInputStream(); 
				if (mimeIS != null)
					mimeIS.close();
			} catch (Exception e) {
				m_logger.error(sourceClass, "doASVerification", "Error while closing mime InputStream", e);
			}
		}
		
	}


	/**
	 * Hands the message's decoded content to the compressed-data provider and re-parses the output
	 * as a message. The provider may switch to a file, so isLarge is taken from its result.
	 */
	private static MimeMessage doASDecompression(MimeMessage mimeMessage, BusinessDocument vcDoc, ASDocBean asDoc) throws BcgException {
		String sourceMethod = "doASDecompression";
		m_logger.entry(sourceClass, "doASDecompression", null);
		InputStream is = null;
		try {
			is = mimeMessage.getInputStream();
			Data dataForDecompression = new Data();
			dataForDecompression.setIsLarge(asDoc.isLarge);
			dataForDecompression.setInputStream(is);
			CompressedDataUtilInterface compressedDataUtil = ProviderFactory.getCompressedDataUtilImplementation();
			Data decompressedData = compressedDataUtil.decodeAndDecompress(dataForDecompression, vcDoc); 
            // Decompression can grow small input past the large threshold, so the flag is
            // refreshed for every later step, including mimeUnWrap.
            asDoc.isLarge = decompressedData.isLarge();
			// Temp files the provider created are registered with the document; a file-backed
			// result is also wrapped as a BCGFile and registered.
			ASPackagingUtil.addTempFilesToBDO(decompressedData, vcDoc);
			if (Data.DATASOURCE_FILE == decompressedData.getDataSourceType()) {
			    BCGFile file = new BCGFile(decompressedData.getFile().getAbsolutePath());
				decompressedData.setFile(file);
				vcDoc.addTempFile(file);
			}
			MimeMessage outputMimeMessage = new MimeMessage(null,Util.getInputStreamFromData(decompressedData));
			asDoc.isCompressed = true;

			m_logger.exit(sourceClass, "doASDecompression", null);
			return outputMimeMessage;

		}
		catch (Exception e) {
			m_logger.error(sourceClass, "doASDecompression", e.getMessage(), e);
			// Any failure is mapped to a decompression error; unlike the other wrappers, the
			// original exception is not passed as the cause.
			throw new ASDocDecompressionError("Decompression failed: "+e.toString(),e.toString(),null,"240009");
		}
		finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				m_logger.debug(sourceClass, "doASDecompression", "Error while closing mime inputStream", e);
			}
		}
		
	}

	

	/**
	 * Decrypts the enveloped content with the key of the receiving partner, whose id comes from
	 * the AS To value, and records which certificate was used.
	 */
	private static MimeMessage doASDecryption(MimeMessage mimeMessage, BusinessDocument vcDoc, ASDocBean asDoc) throws BcgException {
		String sourceMethod = "doASDecryption";
		m_logger.entry(sourceClass, "doASDecryption", null);
		InputStream is = null;
		try {
		
			// The destination type is read before decryption because the provider takes it as an
			// argument.
			asDoc.m_destType = vcDoc.getValue("ReceiverDestinationType");						
			is = mimeMessage.getInputStream();
			Data contentForDecryption = new Data();
			contentForDecryption.setIsLarge(asDoc.isLarge);
			contentForDecryption.setInputStream(is);
			SecurityProvider pkcs7Util = ProviderFactory.getProviderImplementation();
					
			EncryptInfo encryptInfo =  pkcs7Util.decryptBytes(contentForDecryption, vcDoc, Util.getPartnerId(asDoc.m_asTo), asDoc.m_destType);	
			asDoc.m_encryptPrivateKeyId = encryptInfo.getDecryptPublicCertId();
			Data decryptedData = encryptInfo.getDataInstance();

			// File-backed plaintext is registered as a temp file of the document; in-memory
			// results need no cleanup.
			if (Data.DATASOURCE_FILE == decryptedData.getDataSourceType()) {
			    BCGFile file = new BCGFile(decryptedData.getFile().getAbsolutePath());
				decryptedData.setFile(file);
				vcDoc.addTempFile(file);
			}
			// The plaintext is expected to be a complete MIME entity with its own headers, since
			// the next layer is detected from its Content-Type.
			MimeMessage outputMimeMessage = new MimeMessage(null,Util.getInputStreamFromData(decryptedData));
			asDoc.isEncrypted = true;

			
			m_logger.exit(sourceClass, "doASDecryption", null);
			return outputMimeMessage;

		}
		catch (Exception e) {
			m_logger.error(sourceClass, "doASDecryption", e.getMessage(), e);
			throw new ASDocDecryptionError("Decryption failed: "+e.toString(),e.toString(),null,"240008", e);
		}
		finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				m_logger.error(sourceClass, "doASDecryption", "Error while closing mime InputStream", e);
			}
		}
	}

	
	/**
	 * Part 0 of the report becomes the human-readable text and part 1 the machine-readable
	 * notification, which is parsed as a header block to fill the MDN fields.
	 */
	private static void handleMDN(MimeMessage mimeMessage, BusinessDocument vcDoc, ASDocBean asDoc) throws BcgException {
		String sourceMethod = "handleMDN";
		m_logger.entry(sourceClass, "handleMDN", null);
		try {
			MimeMultipart mimeMultipart = (MimeMultipart)mimeMessage.getContent();
			MimeBodyPart mbp1 = (MimeBodyPart)mimeMultipart.getBodyPart(0);
			MimeBodyPart mbp2 = (MimeBodyPart)mimeMultipart.getBodyPart(1);

			// Content may come back as a String or an InputStream depending on its type; both are
			// turned into a String using the platform charset.
			Object obj1 = mbp1.getContent();
			if (obj1 instanceof InputStream) {
				byte[] textContent = Util.readFromStream((InputStream)obj1);
				asDoc.m_textContent = new String(textContent);
			}
			else 
				asDoc.m_textContent = (String)mbp1.getContent();
				
			
			Object obj2 = mbp2.getContent();
			if (obj2 instanceof InputStream) {
			    byte[] textNotification = Util.readFromStream((InputStream)obj2);
				asDoc.m_textNotification = new String(textNotification);
			}
			else 
				asDoc.m_textNotification = (String)mbp2.getContent();

			
			// InternetHeaders reads the notification as RFC 822 style headers; with a null
			// delimiter getHeader returns only the first value, or null when the field is absent.
			ByteArrayInputStream contentInputs = new ByteArrayInputStream(asDoc.m_textNotification.getBytes());
			InternetHeaders headers = new InternetHeaders(contentInputs);
			asDoc.m_reportingUA = headers.getHeader("Reporting-UA", null);
			asDoc.m_originalRecipient = headers.getHeader("Original-Recipient",null);
			asDoc.m_finalRecipient = headers.getHeader("Final-Recipient", null);
			// m_mic is overwritten with the MIC reported by the partner, replacing any MIC
			// computed earlier on this bean.
			asDoc.m_originalMessageId = ASUtil.parseMessageId(headers.getHeader("Original-Message-ID", null));
			asDoc.m_disposition = headers.getHeader("Disposition", null);
			asDoc.m_mic = headers.getHeader("Received-Content-MIC",null);
			
			m_logger.exit(sourceClass, "handleMDN", null);
			return;

		}
		catch (Exception e) {
			m_logger.error(sourceClass, "handleMDN", e.getMessage(), e);
			throw new BcgException("Exception while unpackaging MDN",null,null,null);

		}

	}


	/**
	 * Writes the innermost payload to a new file and returns it, computing the MIC when no earlier
	 * step has done so. It is called with the message doASUnpackaging returned.
	 */
	public static File mimeUnWrap(MimeMessage mimeMessage, 
	        BusinessDocument vcDoc, 
			ASDocBean asDoc) throws BcgException {
		String sourceMethod = "mimeUnWrap";
		m_logger.entry(sourceClass, "mimeUnWrap", null);
		InputStream mimeWrappedIS = null;
		try {
			
		    
		    // Content type is kept on the bean because getDigestAlgoFromContentTypeHeader later
		    // reads its micalg parameter.
		    String contentType  = mimeMessage.getContentType();
		    if (contentType != null)
		    	asDoc.m_contentType = contentType;
		    String disposition = mimeMessage.getDisposition();
		    if (disposition != null)
		    	asDoc.m_disposition = disposition;

		 
		    Data mimeWrappedData = new Data();
			// When a compressed or encrypted message was not signed, the MIC must cover the whole
			// decrypted or decompressed MIME entity, headers included, so it is rebuilt here like
			// the signed part in doASVerification.
			if (!asDoc.isSigned && (asDoc.isCompressed || asDoc.isEncrypted)) { 
			    if (asDoc.m_isMdnRequested) {
			        Enumeration headerlines = mimeMessage.getAllHeaderLines() ;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while(headerlines.hasMoreElements() ) {
						baos.write(( (String ) headerlines.nextElement()).getBytes() );
						baos.write(CRLF);
					}
					baos.write(CRLF);
					byte[] headerArray = baos.toByteArray();
					SequenceInputStream seqIS = new SequenceInputStream(new ByteArrayInputStream(headerArray), mimeMessage.getRawInputStream());
					File mimeWrappedFile = null;
					byte[] mimeWrappedByteArray  = null;
					if (asDoc.isLarge) {
						mimeWrappedFile = vcDoc.createFile("mimeWrapped", true);
						if (!ASPackagingUtil.isCanonicalizationRequired(mimeMessage.getEncoding(), mimeMessage.getContentType())) {
							Util.writeFile(seqIS, mimeWrappedFile);
						}
						else {
							Util.writeFile(new BufferedInputStream(new CRLFCanonicalizationStream(seqIS)),mimeWrappedFile);
						}
						mimeWrappedData.setFile(mimeWrappedFile);
						mimeWrappedData.setIsLarge(asDoc.isLarge);
					}
					else {
						mimeWrappedByteArray =	Util.readFromStream(seqIS);
						if (!ASPackagingUtil.isCanonicalizationRequired(mimeMessage.getEncoding(), mimeMessage.getContentType())) {
							mimeWrappedData.setByteArray(mimeWrappedByteArray);
						}
						else {
							byte[] canonicalContent = ASPackagingUtil.canonicalize(mimeWrappedByteArray);
							mimeWrappedData.setByteArray(canonicalContent);
						}
						mimeWrappedData.setIsLarge(asDoc.isLarge);
					}
							   
					String mic = ASPackagingUtil.generateDigest(mimeWrappedData,vcDoc, getDigestAlgorithm(asDoc));
					asDoc.m_mic = mic;
					// The message is re-parsed from the captured bytes or file, and the payload
					// below is read from that copy.
					mimeMessage= null;
					if (asDoc.isLarge) {
						mimeWrappedIS = Util.getInputStream(mimeWrappedFile);
						mimeMessage = new MimeMessage(null,mimeWrappedIS);
					}
					else {
						mimeMessage = new MimeMessage(null,new SharedByteArrayInputStream(mimeWrappedByteArray));
					}
			    }
			}
			
			// getInputStream decodes the transfer encoding, so finalOutput holds the decoded
			// payload body without MIME headers.
			asDoc.m_fileName = mimeMessage.getFileName();
			InputStream is = mimeMessage.getInputStream();
			File finalOutput = vcDoc.createFile("finalOutput", false);		
			Util.writeFile(is, finalOutput);	    
		    // A plain message with no protection gets its MIC over the decoded payload file
		    // instead of over a MIME entity.
		    if (!asDoc.isSigned && !asDoc.isCompressed && !asDoc.isEncrypted) {
			    if (asDoc.m_isMdnRequested) {
			        Data finalData = new Data();
			        finalData.setIsLarge(asDoc.isLarge);
			        finalData.setFile(finalOutput);
					String mic = ASPackagingUtil.generateDigest(finalData, vcDoc, getDigestAlgorithm(asDoc));
					asDoc.m_mic = mic;
				}
			}
		    // Only the large path opens mimeWrappedIS; it is closed here on success and in the
		    // catch block on failure.
		    if (mimeWrappedIS != null)
		    	mimeWrappedIS.close();
		    m_logger.exit(sourceClass, "mimeUnWrap", null);
			return finalOutput;
		}
		catch(Exception e) {
			m_logger.error(sourceClass, "mimeUnWrap", e.getMessage(), e);
			try {
				if (mimeWrappedIS != null)
					mimeWrappedIS.close();
			} catch (IOException ioe) {
				m_logger.error(sourceClass, "mimeUnWrap", "Error while closing mime InputStream", ioe);
			}
			// The cause is only logged; callers receive a generic BcgException.
			throw new BcgException("Error while doing AS Mime Unwrap",null,null,null);	
			
		}
		
	}
	
	/**
	 * Picks the MIC algorithm in priority order: the partner's disposition-notification options,
	 * then the micalg parameter of the content type, then sha1. Only the first two cases store the
	 * result in m_digestAlgorithm.
	 */
	private static String getDigestAlgorithm(ASDocBean asDoc) {
		String sourceMethod = "getDigestAlgorithm";
		m_logger.debug(sourceClass, "getDigestAlgorithm", "Starting getDigestAlgorithm");
		String algo = getDigestAlgoFromDisposition(asDoc);
		if(algo != null) {
			asDoc.m_digestAlgorithm = algo;
			m_logger.debug(sourceClass, "getDigestAlgorithm", "m_digestAlgorithm is =" + algo);
		}else {
			algo = getDigestAlgoFromContentTypeHeader(asDoc);
			if(algo != null) {
				asDoc.m_digestAlgorithm = algo;
				m_logger.debug(sourceClass, "getDigestAlgorithm", "from content headers: m_digestAlgorithm is =" + algo);
			}else {
				m_logger.debug(sourceClass, "getDigestAlgorithm", "m_digestAlgorithm is null and setting to default sha1");
				algo = "sha1";
			}
		}
		return algo;
	}
	
	
	/**
	 * Returns the text between "micalg" plus one character and the next semicolon. For example
	 * "multipart/signed; micalg=sha1; protocol=x" yields "sha1"; a micalg that is the last
	 * parameter, with no semicolon after it, yields null.
	 */
	private static String getDigestAlgoFromContentTypeHeader(ASDocBean asDoc) {
		String sourceMethod = "getDigestAlgoFromContentTypeHeader";
		String contentType = asDoc.m_contentType;
		if((contentType == null) || (contentType.trim().length() <= 0)) {
			return null;
		}
		m_logger.debug(sourceClass, "getDigestAlgoFromContentTypeHeader", "contentType = " + contentType);
		int index = contentType.toLowerCase().indexOf("micalg");
		if(index == -1) {
			m_logger.debug(sourceClass, "getDigestAlgoFromContentTypeHeader", "contentType does not have micalg");
			return null;
		}else {
			int index2 = contentType.toLowerCase().indexOf(";", index);
			if(index2 == -1) {
				return null;
			}
			// The offset 7 skips the six letters of micalg and the separator after them, usually
			// an equals sign; any quotes or spaces are returned unchanged.
			return contentType.substring(index + 7, index2);
		}
	}
	
	/**
	 * Looks only at the text after signed-receipt-micalg, case-sensitively, and accepts md5 or
	 * sha1. Any other algorithm name yields null.
	 */
	private static String getDigestAlgoFromDisposition(ASDocBean asDoc) {
		String sourceMethod = "getDigestAlgoFromDisplosition";
		m_logger.debug(sourceClass, "getDigestAlgoFromDisplosition", "Starting method getDigestAlgoFromDisplosition");
		String algo = null;
		if(asDoc.m_dispositionNotificationOptions != null) {
			m_logger.debug(sourceClass, "getDigestAlgoFromDisplosition", "m_dispositionNotificationOptions != null");
			int mdnindex = asDoc.m_dispositionNotificationOptions.indexOf("signed-receipt-micalg");
			
			if(mdnindex == -1) {
				m_logger.debug(sourceClass, "getDigestAlgoFromDisplosition", "mdnindex == -1");
			}else {
				m_logger.debug(sourceClass, "getDigestAlgoFromDisplosition", "mdnindex = " + mdnindex);
				String micalAlgonames = asDoc.m_dispositionNotificationOptions.substring(mdnindex + "signed-receipt-micalg".length());
				int md5index = micalAlgonames.toLowerCase().indexOf("md5");
				m_logger.debug(sourceClass, "getDigestAlgoFromDisplosition", "md5index = " + md5index);
				int sha1index = micalAlgonames.toLowerCase().indexOf("sha1");
				m_logger.debug(sourceClass, "getDigestAlgoFromDisplosition", "sha1index = " + sha1index);
				// With both names present, whichever appears first wins: in "=optional, sha1, md5"
				// sha1 sits at the lower index, so sha1 is returned.
				if (md5index >-1 && sha1index > -1) {
					algo =  (sha1index > md5index) ? "md5" : "sha1";
				}
				else if (md5index > -1) {
					algo =  "md5";
				}
				else if (sha1index > -1){
					algo =  "sha1";
				}
	
			}
			m_logger.debug(sourceClass, "getDigestAlgoFromDisplosition", "asDoc.m_digestAlgorithm = " + asDoc.m_digestAlgorithm);
			
		}
		return algo;
		
	}	
	
	/**
	 * Accepts a missing encoding or one of 8bit and binary, case-insensitively; anything else,
	 * such as base64, is rejected.
	 */
	private static void validateEncoding(MimeMessage mimeMessage) throws BcgException {
		String encoding = null;
		try {
			encoding = mimeMessage.getEncoding();
		} catch (MessagingException me) {
			throw new BcgException(me.toString(), null, null, null);
		} 
		if (encoding != null && !encoding.equalsIgnoreCase("8bit") && !encoding.equalsIgnoreCase("binary")) {
			throw new BcgException("Encoding not accepted at this level " + encoding, null, null, null);
		}
	}
	
	/**
	 * Command-line harness that runs doASUnpackaging on the file named in the first argument with
	 * an empty bean and prints any failure.
	 */
	public static void main(String[] args) {
		
		if (args.length < 1) {
			System.out.println("Please enter the file for unpackaging");
			return;
		}
		try {
		
			BusinessDocument vcDoc = new BusinessDocument("testuser" ,new File(args[0]));
			File inboundFile = vcDoc.getLocation();
			MimeMessage mimeMessage = new MimeMessage(null,Util.getInputStream(inboundFile));
			doASUnpackaging(mimeMessage,vcDoc,new ASDocBean());

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
	
	}
	
}
