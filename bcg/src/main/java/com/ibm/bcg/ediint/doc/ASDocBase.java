/*
 * Implements the shared handling of AS1, AS2 and AS3 business documents on top of a JavaMail
 * MimeMessage. Inbound, getHeaders copies the MIME headers into the public fields and
 * processMdnRequest/processMdnOptions work out what receipt the sender wants. Outbound,
 * addCommonHeaders writes those fields back as headers. The payload in m_data passes through
 * stages such as mimeWrap, compress, encode, canonicalize, generateDigest, addSignature and
 * encryptData, and each stage replaces m_data or fills a related field. Most stages write files
 * named after the business document path plus a suffix, and record them in deletableTempList so
 * clearTempFiles can remove them. Some calls depend on earlier ones: the file and stream branches
 * of compress read the ".mimewrapped" file that mimeWrap writes, and generateDigest reads what
 * setDigestData or setDigestDataForPlain stored.
 */
package com.ibm.bcg.ediint.doc;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.ediint.ASCore;
import com.ibm.bcg.ediint.ASUtil;
import com.ibm.bcg.ediint.exception.ASDocIntegrityCheckError;
import com.ibm.bcg.ediint.exception.ASDocUnsupportedFormatFailure;
import com.ibm.bcg.ediint.exception.ASDocUnsupportedMicAlgFailure;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.CompressedDataUtilInterface;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.DataSourceTypeException;
import com.ibm.bcg.util.EncryptInfo;
import com.ibm.bcg.util.MessageDigestUtil;
import com.ibm.bcg.util.ProviderFactory;
import com.ibm.bcg.util.SecurityProvider;
import com.ibm.bcg.util.SignatureGenerationResult;
import com.ibm.bcg.util.SignatureVerificationResult;
import com.ibm.bcg.util.Util;
import com.ibm.misc.BASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Abstract base for the concrete AS document types; generate() here only throws, so a subclass
 * supplies message building, while this class keeps the per-document state in public fields that
 * callers read and write directly.
 */
public abstract class ASDocBase implements IASDoc
{
	public static final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

	/**
	 * Static monitor shared by every instance, so only one thread at a time asks ProviderFactory
	 * for a security provider.
	 */
	private static Object lock = new Object();
	/**
	 * Obtained once per instance in the constructor; all signing, verification and encryption
	 * calls go through it.
	 */
	private SecurityProvider securityProvider = null;
	/**
	 * Source of the base path for every derived file (".encoded", ".tmp_", ".as", ".mimewrapped",
	 * ".digestdata", "canonicalized"); the constructors leave it null, so it must be assigned
	 * before any file-producing method runs.
	 */
	protected BusinessDocumentInterface businessDocument = null;
	protected static BCGLogger m_logger;
	protected final static String sourceClass = ASDocBase.class.getName();
	/**
	 * Current payload; each processing stage replaces it or its data source, so its source type
	 * (byte array, file or stream) decides which branch later stages take.
	 */
	public Data m_data = null;
	public String m_digestAlgorithm = null;
	protected byte[] m_signedContent = null;
	public MimeMessage m_mimeMessage = null;
	public byte[] m_signature = null;
	public String m_digestEncoding = null;
	/**
	 * Set by getHeaders to 3, 2 or 1 and read by addCommonHeaders to pick between AS3 headers, AS2
	 * headers or neither.
	 */
	public int m_asVersion = 0;
	public int m_asDocType = 0;
   public String m_fromPartnerId;
   public String m_toPartnerId;
   public String m_asFrom;
   public String m_asTo;
   public String m_as2Version;
	public String m_as3Version;
	public String m_messageId;
	public Date m_date;
	public String m_from;
	public String m_subject;
	public String m_mimeVersion;
	public String m_contentType;
	public String m_contentTransferEncoding;
	public String m_contentDisposition;
	public String m_recipientAddress;
	public String m_dispositionNotificationTo;
	public String m_dispositionNotificationOptions;
	public String m_receiptDeliveryOption;
	/**
	 * Receipt flags filled by processMdnRequest and processMdnOptions; m_isMdnSigned also decides
	 * whether cleanData releases files.
	 */
	public boolean m_isMdnRequested = false;
	public boolean m_isMdnSigned = false;
	public boolean m_isMdnAsync = false;
	/**
	 * Holds "md5" or "sha1" after a successful processMdnOptions, otherwise null.
	 */
	public String m_mdnMicAlg = null;
	public String m_textContent;
	public String m_textNotification;
	public String m_reportingUA;
	public String m_originalRecipient;
	public String m_finalRecipient;
	public String m_originalMessageId;
	public String m_disposition;
	/**
	 * Holds the base64 digest followed by ", " and the lower-case algorithm name, as built by
	 * generateDigest.
	 */
	public String m_mic;
	public boolean m_isCompressed = false;
	public String m_contentEncodingForEncryption;
	public String m_contentDispositionForEncryption;
	public String m_contentEncodingForSignature;
	public String m_contentDispositionForSignature;
	public String m_contentEncodingForCompression;
	public String m_contentDispositionForCompression;
	public String m_payloadContentType;	// The payload content type

	public String m_errorString = null;
	public Exception m_exception = null;

	/**
	 * Certificate and key ids recorded by the signing, verification and encryption calls; -1 means
	 * none has been recorded yet.
	 */
	public int m_encryptPublicCertId = -1;
	public int m_encryptPrivateKeyId = -1;
	public int m_signaturePublicCertId = -1;
	public int m_signaturePrivateKeyId = -1;

	public String m_fileName;

	public Data m_digestedData = null; 	// Data used for generating the digest
	public Data m_signedData = null; 		// Data used for signing

	/**
	 * Line ending used for MIME header lines and for the blank line that separates headers from
	 * body.
	 */
	protected final byte[] CRLF = { 0x0D, 0x0A };

	public String m_destType = null;
	public String m_encryptCertificateSetName = null;
	public String m_signCertificateSetName = null;

	/**
	 * Chunk size, in bytes, for the copy loops in writeTo, writeDataAndInitialize and
	 * writeASContent.
	 */
	private final int bufferSize = 4096;

	/**
	 * Names of temporary files to be deleted after processing.
	 */
	public List deletableTempList = new ArrayList(5);
	
	/**
	 * File the inbound message arrived in; the canonicalize, generateDigest and releaseResource
	 * cleanup paths skip it so the received file survives processing.
	 */
	public File m_originalInboundFile = null;
   
	/**
	 * One logger for the class, created when the class loads, before any instance can log.
	 */
	static
	{
		m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	}

	/**
	 * Reads a router property and then obtains the security provider; the provider lookup is the
	 * only step that can make construction fail.
	 */
	public ASDocBase() throws Exception
	{
		final String sourceMethod = "ASDocBase";
		
		boolean bUsePropertyFile = false;
		// A missing or unreadable property is only logged at debug level, so construction
		// continues with the flag false.
		try {
				  RouterProperty vp = RouterProperty.getInstance();
				  String prop= vp.getProp("bcg.rosettanet.partnerCert.usePropertyFile");
				  if ( prop != null) {
					 bUsePropertyFile = Boolean.valueOf(prop.trim()).booleanValue();
				  }
			}
			catch (Exception e)
			{
				m_logger.debug(sourceClass, "ASDocBase" , "exception occured while getting property" + e.toString());
			}
		// The factory call is serialized through the static lock so concurrent constructions do
		// not look up the provider at the same moment.
		synchronized ( lock ){
			m_logger.debug(sourceClass, "ASDocBase", "create with db");
			securityProvider = ProviderFactory.getProviderImplementation();
		} 
	}
	
	/**
	 * Runs the default constructor first so the provider is ready, then keeps the supplied message
	 * for later header parsing or building.
	 */
	public ASDocBase(MimeMessage mimeMessage) throws Exception
	{
		this();
		m_mimeMessage = mimeMessage;
	}

	/**
	 * Default no-op; subclasses that read receipt bodies provide the parsing.
	 */
	public void parseNotification() throws Exception
	{
	}
	
	/**
	 * Works out from the parsed headers whether a receipt is wanted, whether it is sent
	 * asynchronously and whether it is signed; call it after getHeaders, since it reads the header
	 * fields.
	 */
	public void processMdnRequest( BusinessDocument vcDoc ) throws Exception
	{
		final String sourceMethod = "processMdnRequest";
		
		m_isMdnRequested = (m_dispositionNotificationTo != null) ? true: false;

		boolean isAS3 = (vcDoc.getAttribute("AS3") != null) ? true : false;

		m_logger.debug(sourceClass, "processMdnRequest", "isAS3=" + isAS3);

		// An AS3 document, marked by the AS3 attribute on the business document, always gets an
		// asynchronous receipt; otherwise a Receipt-Delivery-Option header is what makes it
		// asynchronous.
		if( isAS3 )
		{
			m_isMdnAsync = true;
		}
		else {
			m_isMdnAsync = (m_receiptDeliveryOption != null ) ? true : false ;
		}
		
		// Can throw for an unsupported protocol or algorithm; the requested and async flags are
		// already set by then and m_isMdnSigned is left false.
		processMdnOptions();

		m_logger.debug(sourceClass, "processMdnRequest", "m_isMdnRequested=" + m_isMdnRequested + ";m_isMdnSigned=" + m_isMdnSigned + ";m_mdnMicAlg=" + m_mdnMicAlg + ";m_isMdnAsync=" + m_isMdnAsync);
	}

	/**
	 * Parses Disposition-Notification-Options. For "signed-receipt-protocol=optional,
	 * pkcs7-signature; signed-receipt-micalg=optional, sha1, md5" the protocol value becomes
	 * "pkcs7-signature", the algorithm list becomes sha1 and md5, and m_mdnMicAlg becomes "sha1".
	 */
	public void processMdnOptions() throws Exception
	{
		final String sourceMethod = "processMdnOptions";

		// Without the options header the receipt is unsigned and no algorithm check happens.
		if( m_dispositionNotificationOptions == null )
		{
			m_isMdnSigned = false;
			return;
		}

		m_logger.debug(sourceClass, "processMdnOptions", "processMdnOptions: m_dispositionNotificationOptions="+m_dispositionNotificationOptions);

		String protocol = null;
		String micalg = null;

		// Only the first two ";"-separated parameters are read; each must contain "=" because
		// getBefore throws when the separator is missing.
		String param = m_dispositionNotificationOptions.indexOf(";") < 0 ? m_dispositionNotificationOptions
				: getBefore(m_dispositionNotificationOptions, ";");
		String attr = getBefore(param, "=");

		if (attr.equals("signed-receipt-protocol"))
		{
			protocol = getAfter(param, "=");
		}
		else if (attr.equals("signed-receipt-micalg"))
		{
			micalg = getAfter(param, "=");
		}

		// When there is no ";" getAfter returns the whole trimmed string, so the same single
		// parameter is parsed twice, which is harmless.
		param = getAfter(m_dispositionNotificationOptions, ";");
		attr = getBefore(param, "=");

		if (attr.equals("signed-receipt-protocol"))
		{
			protocol = getAfter(param, "=");
		}
		else if (attr.equals("signed-receipt-micalg"))
		{
			micalg = getAfter(param, "=");
		}

		// Drops the importance token before the first comma ("optional, pkcs7-signature" gives
		// "pkcs7-signature"); a missing protocol parameter yields "" and fails the next check.
		String protocolValue = protocol == null ? "" : getAfter(protocol, ",");
		m_logger.debug(sourceClass, "processMdnOptions", "protocolValue=" + protocolValue);

		// Only PKCS#7 signed receipts are supported; anything else raises
		// ASDocUnsupportedFormatFailure with m_isMdnSigned false.
		if( !protocolValue.equals("pkcs7-signature") )
		{
			m_isMdnSigned = false;
			throw new ASDocUnsupportedFormatFailure( "Unsupported format: " + protocolValue, protocolValue, null, "240002" );
		}

		// Again drops the importance token, so "optional, sha1, md5" leaves "sha1, md5".
		String micalgValues = micalg == null ? "" : getAfter(micalg, ",");

		Vector micalgVector = new Vector();

		// Splits the remaining list at commas; getAfter trims each remainder, so "sha1, md5" gives
		// "sha1" and then "md5".
		while( micalgValues.indexOf(",") > 0 )
		{
			micalgVector.addElement(getBefore(micalgValues, ","));
			micalgValues = getAfter(micalgValues, ",");
		}
		micalgVector.addElement(micalgValues);

		// Map RSA-prefixed algorithm names to plain digest names
		for( int i = 0; i < micalgVector.size(); i++ )
		{
			String alg = (String)micalgVector.elementAt(i);

			// The mapping is case-sensitive, so "RSA-MD5" stays as it is and is then rejected by
			// the support check.
			if( alg.equals("rsa-md5") ) micalgVector.setElementAt("md5", i);
			if( alg.equals("rsa-sha1") ) micalgVector.setElementAt("sha1", i);
		}

		m_mdnMicAlg = null;

		// Walks the list from the end and overwrites on each match, so the supported algorithm
		// listed earliest wins; for "md5, sha1" the result is "md5".
		for( int i = micalgVector.size()-1; i > -1 ; i-- ) {
			String alg = (String)(micalgVector.elementAt(i));
			if( alg.equalsIgnoreCase("md5") || alg.equalsIgnoreCase("sha1")) {
				m_mdnMicAlg = alg;
			}
		}

		// None of the listed algorithms is md5 or sha1, so the receipt cannot be signed and
		// ASDocUnsupportedMicAlgFailure is raised.
		if( m_mdnMicAlg == null )
		{
			m_isMdnSigned = false;
			throw new ASDocUnsupportedMicAlgFailure( "Unsupported algorithm: " + micalgValues, micalgValues, null, "240003" );
		}
		m_isMdnSigned = true;
	}

	/**
	 * Copies the outbound fields into headers of m_mimeMessage; fields left null produce no
	 * header, and an AS version of 1 writes neither the AS2 nor the AS3 identifier headers.
	 */
	public void addCommonHeaders() throws Exception
	{
		final String sourceMethod = "addCommonHeaders";

		// AS identifiers are written through ASUtil.wrapIdentifier, which getHeaders reverses with
		// parseIdentifier on the receiving side.
		if( m_asVersion == 3 )
		{
			m_logger.debug(sourceClass , "addCommonHeaders", "ASCore.AS3_FROM =AS3-From");
			m_mimeMessage.setHeader("AS3-From", ASUtil.wrapIdentifier(m_asFrom));
			m_mimeMessage.setHeader("AS3-To", ASUtil.wrapIdentifier(m_asTo));
			m_mimeMessage.setHeader("AS3-Version", m_as3Version);
		}
		else if( m_asVersion == 2 )
 {
			m_mimeMessage.setHeader("AS2-From", ASUtil.wrapIdentifier(m_asFrom));
			m_mimeMessage.setHeader("AS2-To", ASUtil.wrapIdentifier(m_asTo));
			m_mimeMessage.setHeader("AS2-Version", m_as2Version);
		}

		// The stored id is run through ASUtil.formatMessageId, matching the parseMessageId call in
		// getHeaders.
		if( m_messageId != null ) {
			String mid = ASUtil.formatMessageId(m_messageId);
			m_mimeMessage.setHeader("Message-ID", mid);
		}

		if( m_mimeVersion != null )
		{
			m_mimeMessage.setHeader("Mime-Version", m_mimeVersion);
		}

		// A literal string "null", in any case, is treated the same as an absent address.
		if ((m_recipientAddress != null) && (!m_recipientAddress.equalsIgnoreCase("null")))
		{
			m_logger.debug(sourceClass, "addCommonHeaders", "m_recipientAddress=" + m_recipientAddress);
                 String encodedRecipientAddress = MimeUtility.encodeText(m_recipientAddress);
			m_mimeMessage.setHeader("Recipient-Address", encodedRecipientAddress);
		}

		if( m_from != null )
		{
			m_mimeMessage.setHeader("From", m_from);
		}

		// Without an explicit subject, a subject of the form "<to>;<from>" is built from the
		// wrapped AS identifiers; getHeaders parses this same form for AS1 documents.
		if( m_subject != null )
		{
			String encodedSubject = MimeUtility.encodeText(m_subject);
			m_mimeMessage.setSubject(encodedSubject);
		}
		else if( (m_asFrom != null) && (m_asTo != null) )
		{
			String encodedASTo = MimeUtility.encodeText(m_asTo);
			String encodedASFr = MimeUtility.encodeText(m_asFrom);
		 m_mimeMessage.setSubject( ASUtil.wrapIdentifier(encodedASTo) + ";" + ASUtil.wrapIdentifier(encodedASFr) );
		}
		// m_date only acts as a switch here; setSentDate writes the current time, not the stored
		// value.
		if (m_date != null){
		setSentDate();
	}
	}
	
	/**
	* Sets the Date header to the current time in GMT.
	*/
	private void setSentDate() throws MessagingException
	{
		
		// Uses the moment of sending, so a parsed inbound date is never copied back out.
		Date date = new Date();
		// US locale keeps day and month names in English whatever the server locale, and the zone
		// is forced to GMT so the literal "GMT" suffix is correct.
		DateFormat formater = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		formater.setTimeZone(TimeZone.getTimeZone("GMT"));
		String ts = formater.format(date);
		if (m_date != null)
			m_mimeMessage.setHeader("Date", ts);
				
	}

	/**
	 * Default no-op hook for subclasses.
	 */
	protected void setEncoding() throws Exception
	{
	}

	/**
	 * Fills the header fields from m_mimeMessage and decides the AS version; asFrom and asTo are
	 * used only as a fallback for AS1 documents that carry no AS identifier headers.
	 */
	public void getHeaders( String asFrom, String asTo ) throws BcgException
	{
		final String sourceMethod = "getHeaders";
		
		boolean isAS3 = false;
		String temp ;

		try	{
			// The presence of an AS3-From header alone marks the document as AS3.
			temp = m_mimeMessage.getHeader ( "AS3-From", null );
			if ( temp != null) {
				isAS3 = true;
			}
			m_logger.debug(sourceClass , "getHeaders", "getHeaders isAS3 =" + isAS3);
			m_messageId = ASUtil.parseMessageId( m_mimeMessage.getMessageID() );
			
			// For AS3 this value must not be null, because validateDate rejects the document
			// otherwise.
			m_date = m_mimeMessage.getSentDate();
			
			m_from = m_mimeMessage.getHeader("From", null);
			m_subject = m_mimeMessage.getSubject();
			m_mimeVersion = m_mimeMessage.getHeader("Mime-Version", null);
			m_contentType = m_mimeMessage.getContentType();

			m_logger.debug(sourceClass , "getHeaders", "mimemessage content type =" + m_contentType);	
			m_contentTransferEncoding = m_mimeMessage.getEncoding();
			m_contentDisposition = m_mimeMessage.getHeader("Content-Disposition", null);
			m_recipientAddress = m_mimeMessage.getHeader("Recipient-Address", null);
			m_dispositionNotificationTo = m_mimeMessage.getHeader("Disposition-Notification-To", null);
			m_dispositionNotificationOptions = m_mimeMessage.getHeader("Disposition-Notification-Options", null);
			m_receiptDeliveryOption = m_mimeMessage.getHeader("Receipt-Delivery-Option", null);

			// The identifiers come from the AS3 or AS2 header pair according to the detected
			// version and are unwrapped with parseIdentifier.
			if (isAS3 ) {
				temp = m_mimeMessage.getHeader ( "AS3-From", null );
			}
			else {
				temp = m_mimeMessage.getHeader ( "AS2-From", null );
			}			
			if ( temp !=  null){
				m_asFrom = ASUtil.parseIdentifier ( temp  );
			}
			if ( isAS3 ) {
				temp = m_mimeMessage.getHeader ( "AS3-To", null );
			}
			else {
				temp = m_mimeMessage.getHeader ( "AS2-To", null );
			}

			if ( temp !=  null){
				m_asTo = ASUtil.parseIdentifier ( temp );
			}

			// For AS3 the Date header is mandatory and a missing AS3-Version defaults to "1.1".
			if ( isAS3 ) {
				m_as3Version = m_mimeMessage.getHeader("AS3-Version", null);
				m_asVersion = 3 ;
				validateDate();
				if ( m_as3Version == null ) {
					m_as3Version = "1.1";
				}
			}
			else {
				m_as2Version = m_mimeMessage.getHeader("AS2-Version", null);
			}

			// Both identifiers are needed to count as AS2 or AS3; if either is missing the
			// document falls back to version 1, even when the AS3 header was present.
			if( m_asFrom != null && m_asTo != null ) {
				if ( isAS3 ) {
					m_asVersion = 3;
				}
				else {
					m_asVersion = 2 ;
				}
			}
			else 
			{
				m_asVersion = 1 ;
			}

			// AS1 fallback: the caller's identifiers win when both are given, otherwise the
			// subject is parsed.
			if( m_asVersion == 1 ){
				if( asFrom != null && asTo != null ) {
					m_asFrom = asFrom;
					m_asTo = asTo;
				}
				else {
					// The subject carries "<to>;<from>" when no AS headers are present
					int semicolon = ( m_subject == null )? -1: m_subject.indexOf(";");
					// Requires at least one character before the ";". Subject " B ; A " gives
					// m_asTo from "B" and m_asFrom from "A", each trimmed and unwrapped.
					if( semicolon > 0 ) {
						m_asTo = m_subject.substring(0, semicolon);
						m_asTo = m_asTo.trim();
						m_asTo = ASUtil.parseIdentifier(m_asTo);
						m_asFrom = m_subject.substring(semicolon + 1, m_subject.length());
						m_asFrom = m_asFrom.trim();
						m_asFrom = ASUtil.parseIdentifier(m_asFrom);
					}
				}
			}
		}
		catch(BcgException ex)
		{ 
			 throw ex; 
		}
		catch ( Exception ex )
		{
			throw new 	BcgException( "Header parsing failed",  "Header parsing failed" ,	"240409" ,null );
		}
	}

	/**
	 * Rejects a document with no sent date by throwing a BcgException that carries its own error
	 * code.
	 */
	private void validateDate() throws BcgException
	{
		final String sourceMethod = "validateDate";

		if (m_date == null)
		{			
			throw new BcgException(
				"inbound document is missing mandatory header Date",
				"inbound document is missing mandatory header Date",
				"240419",
				null);
		}
		m_logger.debug(sourceClass, "validateDate", "Validation of Date is successful");
	}	

	/**
	 * Accepts "1.0" directly; otherwise splits at the first dot and needs both parts to start with
	 * "1" and be integers, so "1.1" and "1.10" pass while "1.2" fails. A failure resets
	 * m_as3Version to "1.1" before throwing.
	 */
	private void validateAS3Version() throws BcgException
	{
		final String sourceMethod = "validateAS3Version";
		if( m_as3Version != null)	{	    
            		String defaultVersion = "1.0";
			if (defaultVersion.equalsIgnoreCase(m_as3Version))
			{
				m_logger.debug(sourceClass, "validateAS3Version", "Matches default version 1.0 ,Validation of AS version successful");
				return;
			}
			String startString = "1";
			int positionOfDot = m_as3Version.indexOf(".")	;
			m_logger.debug(sourceClass, "validateAS3Version", "Position of Dot =" + positionOfDot);
		  String firstPart  = null;
		  String secondPart = null;
			// The split only happens when a dot follows at least one character.
			if(positionOfDot > 0 )
			{
				firstPart  = m_as3Version.substring(0,positionOfDot);
				secondPart = m_as3Version.substring(positionOfDot+1);
				m_logger.debug(sourceClass, "validateAS3Version", "firstPart =" + firstPart);
				m_logger.debug(sourceClass, "validateAS3Version", "secondPart =" + secondPart);
			}				
			// "1.2" fails here because the second part "2" does not start with "1".
			if ( !firstPart.startsWith(startString)  || !secondPart.startsWith(startString)) {
				m_logger.debug(sourceClass, "validateAS3Version", "Validation of AS version Failed");
				m_errorString = "Received Inbound AS document with unsupported version" ;
					  m_as3Version = "1.1";
				  throw new BcgException( 
								  m_errorString,
					  m_errorString, 
					  "240409",
								  null);
	}	
			else{
				// Guards against parts such as "1a" that start with "1" but are not numeric.
				try	{
					// Both version tokens must be numeric
					Integer.parseInt(firstPart);
					Integer.parseInt(secondPart);
					m_logger.debug(sourceClass, "validateAS3Version", "Validation of AS version successful");
	}
				catch (NumberFormatException ex)
				{
					m_logger.debug(sourceClass, "validateAS3Version", "Validation of AS version Failed");
					m_errorString = "Received Inbound AS document with unsupported version" ;
					  m_as3Version = "1.1";
	    throw new BcgException(
							m_errorString,
							m_errorString,
							"240409",
							null);
				}	
				// Reached only when both parts parsed, so the version is confirmed as AS3.
				m_asVersion = 3;
			}
		}
		else {
			m_logger.debug(sourceClass, "validateAS3Version", "AS3 version is Null. Should not be null");
		}
	}	

	/**
	 * Replaces m_data with its base64 form, but only when the transfer encoding is "base64" in any
	 * case; any other encoding leaves m_data untouched.
	 */
	public void doBase64Encode() throws Exception
	{
		final String sourceMethod = "doBase64Encode";
		m_logger.entry(sourceClass, "doBase64Encode", null);
		if (m_contentTransferEncoding != null && m_contentTransferEncoding.equalsIgnoreCase("base64"))
		{
			m_data = encode(m_data, m_contentTransferEncoding);
		}
		m_logger.exit(sourceClass, "doBase64Encode", null);
	}


	/**
	 * 		
	 * encodes (base64/binary) the document content present as data argument.
	 *<li> data -- Input Data - Mandatory parameter
	 *<li> encoding -- Defines the encoding -Mandatory parameter ( base64 / binary )
	 *
	 *Return Value : Data- holds the encoded data
	 * 
	 *Exceptions -- If reading from or writing to the underlying source fails.
	 *
	 * */

	public Data encode(Data data,String encoding) throws Exception
	{
		// Result holder; a source type other than byte array, file or stream returns it empty.
		Data encodedData = new Data();
		InputStream inputStreamForEncode = null;
		OutputStream encodedOutputStream = null;
		FileOutputStream outputStream = null;
		File encodedFile = null;
		final String sourceMethod = "encode";
		m_logger.entry(sourceClass, "encode", null);
		try
		{
			// Byte arrays are encoded in memory by the byte-array overload, so only file and
			// stream sources produce a file.
			if(data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY)
			{
				encodedData.setByteArray(encode(data.getByteArray(), encoding));
			}
			else if(data.getDataSourceType() == Data.DATASOURCE_FILE)
			{
				inputStreamForEncode =  new FileInputStream(data.getFile());
				// The output file is named after the business document, not the input file, so a
				// second call overwrites the same ".encoded" file.
				encodedFile = new File(this.businessDocument.getDocument().getAbsolutePath() + ".encoded");
				outputStream = new FileOutputStream(encodedFile.getAbsolutePath());

				// A null encoding copies the bytes through unchanged.
				if(encoding != null)
				{
					encodedOutputStream = MimeUtility.encode(outputStream, encoding);
				}
				else
				{
					encodedOutputStream = outputStream;
				}

				// The copy uses writeTo, which flushes but closes nothing; the finally block
				// closes the encoder, the input and the file stream.
				writeTo(encodedOutputStream,inputStreamForEncode);
				encodedData.setFile(encodedFile);
        
				// Register the temp file for cleanup
				addTempFile(encodedFile.getAbsolutePath());
			}
			else if(data.getDataSourceType() == Data.DATASOURCE_INPUT_STREAM)
			{
				inputStreamForEncode = data.getInputStream();
				encodedFile = new File(this.businessDocument.getDocument().getAbsolutePath() + ".encoded");
				outputStream = new FileOutputStream(encodedFile.getAbsolutePath());

				if(encoding != null)
				{
					encodedOutputStream = MimeUtility.encode(outputStream, encoding);
				}
				else
				{
					encodedOutputStream = outputStream;
				}

				writeTo(encodedOutputStream,inputStreamForEncode);
      			encodedData.setFile(encodedFile);

				// Register the temp file for cleanup
				addTempFile(encodedFile.getAbsolutePath());
			}
		}
		finally
		{
			// Each close swallows its own exception, so a failing close cannot hide an earlier
			// exception or stop the other closes.
			Util.closeOutputStreamNoException(encodedOutputStream);
			Util.closeInputStreamNoException(inputStreamForEncode);
			Util.closeOutputStreamNoException(outputStream);
		}
		m_logger.exit(sourceClass, "encode", null);
		return encodedData;
	}

	/**
	 * Writes the information from the inputStream on to the Outputstream.
	 *
	 * @param encodedOutput
	 * @param inputStreamForEncode
	 * @throws Exception
	 *
	 */
	protected void writeTo(OutputStream encodedOutput,InputStream inputStreamForEncode) throws Exception
	{
		int numRead = 0;

		byte[] encodeData = new byte[bufferSize] ;
		final String sourceMethod  = "writeTo";
		m_logger.entry(sourceClass , "writeTo", null);

		// Copies until read returns -1; a read of zero bytes writes nothing and the loop
		// continues.
		while((numRead = inputStreamForEncode.read(encodeData)) != -1)
		{
			encodedOutput.write(encodeData, 0, numRead);
		}
		// Flushes so that data held in a wrapping encoder reaches the underlying stream before the
		// caller closes it.
		encodedOutput.flush();
		m_logger.exit(sourceClass, "writeTo", null);
	}

	/**
	 *<li> data		-- Data source
	 *
	 *</pre>
	 *<DL>
	 *<DT><B>EFFECTS:</B>
	 *<DD>writes the data and initializes the data source to stream to the data
	 *</DL>
	 */
	protected void writeDataAndInitialize(Data data) throws BcgException
	{

		String filePath = businessDocument.getDocument().getAbsolutePath();
		File tmpFile = new File( filePath + ".tmp_" );
		FileOutputStream fos = null;
		InputStream is = null;
		final String sourceMethod = "writeDataAndInitialize";

		m_logger.entry(sourceClass, "writeDataAndInitialize", null);
		try
		{
			// Opens in append mode, so bytes left from an earlier call on the same document stay
			// ahead of the new content.
			fos = new FileOutputStream(tmpFile,true);            
			// Only stream sources are copied; for other source types the file is created or kept
			// as it is, and m_data still switches to it.
			if(data.getDataSourceType() == Data.DATASOURCE_INPUT_STREAM)
			{
				is = data.getInputStream();
				byte[] tempArray = new byte[bufferSize];
				int numRead = 0;
				while((numRead = is.read(tempArray)) != -1)
				{
					fos.write(tempArray, 0, numRead);
				}
				fos.flush();
			}         

			// Register the temp file for cleanup
			addTempFile(tmpFile.getAbsolutePath());
		}
		catch(Exception ex)
		{
			throw new BcgException("Unable to write to AS conetnt file", null, null, null /* error code */, ex  );
		}
		finally
		{
			Util.closeOutputStreamNoException(fos);
			Util.closeInputStreamNoException(is);
		}

		// Runs only after a successful copy, because the catch rethrows before reaching here.
		Data newData = new Data();
		newData.setFile( tmpFile );
		m_data = newData;
		m_logger.exit(sourceClass, "writeDataAndInitialize", null);
	}

	protected void writeASContent() throws BcgException, IOException
	{
		String filePath = businessDocument.getDocument().getAbsolutePath();
		File asPackageFile = new File( filePath + ".as" );
		FileOutputStream fos = new FileOutputStream(asPackageFile,true);
		FileInputStream fis = null;
		File afile = null;
		final String sourceMethod = "writeASContent";

		m_logger.entry(sourceClass, "writeASContent", null);
		try
		{
			// The headers already end in CRLF, so this one extra CRLF produces the empty separator
			// line.
			writeCRLFs(fos);
			if(m_data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY){
				m_logger.debug(sourceClass, "writeASContent", "data is byte array");
				byte[] tempArray = m_data.getByteArray();
				fos.write(tempArray);
				fos.flush();
			}else if(m_data.getDataSourceType() == Data.DATASOURCE_INPUT_STREAM){
				m_logger.debug(sourceClass, "writeASContent", "data is stream");
				byte[] tempArray = new byte[bufferSize];
				int numRead = 0;
				while ((numRead = m_data.getInputStream().read(tempArray))!=-1)
				{
					fos.write(tempArray,0,numRead);
				}
				fos.flush();
			}else{
				// Any source type other than byte array or stream is read as a file.
				afile = m_data.getFile();

				m_logger.debug(sourceClass, "writeASContent", "data is file =" + afile.length());
				fis = new FileInputStream(afile);
				byte[] tempArray = new byte[bufferSize];
				int numRead = 0;
				while ((numRead = fis.read(tempArray))!=-1)
				{
					fos.write(tempArray,0,numRead);
				}
				fos.flush();
         }
		}
		catch(Exception ex)
		{
			throw new BcgException("Unable to write to AS conetnt file", null, null, null /* error code */,  ex  );
		}
		finally
		{
			Util.closeOutputStreamNoException(fos);
			Util.closeInputStreamNoException(fis);
		}
		m_logger.exit(sourceClass, "writeASContent", null);
	}

	/**
	 * Returns encoded bytes: "base64" in any case uses BASE64Encoder, other non-null encodings use
	 * MimeUtility, and a null encoding returns an unchanged copy.
	 */
	public byte[] encode(byte[] messageContent, String encoding) throws Exception
	{
    
		byte[] encodedContent = null;
		final String sourceMethod = "encode";
		m_logger.entry(sourceClass, "encode", null);
		if (encoding != null && encoding.equalsIgnoreCase("base64") )
		{
			encodedContent = new BASE64Encoder().encode(messageContent).getBytes();
			return encodedContent;
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(messageContent);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		OutputStream encodeOutputs = null;
		try
		{
			if(encoding != null)
			{
				encodeOutputs =  MimeUtility.encode(baos, encoding);
			}
			else
			{
				encodeOutputs = baos;
			}
			// The buffer is sized to the whole input, so a single read normally copies everything;
			// an empty array ends the loop at once and yields an empty result.
			byte[] data = new byte[bais.available()];
			int numRead = 0;
			while ((numRead = bais.read(data)) > 0)
			{
				encodeOutputs.write(data, 0, numRead);
			}
			// The encoder is closed before toByteArray so its last buffered output is in baos when
			// the bytes are taken.
			encodeOutputs.close();
			encodedContent = baos.toByteArray();
		}
		finally
		{
			Util.closeInputStreamNoException(bais);
			Util.closeOutputStreamNoException(baos);
			Util.closeOutputStreamNoException(encodeOutputs);
		} 
		m_logger.exit(sourceClass, "encode", null);
		return encodedContent;
	}

	/**
	 * Returns the sending partner id, taken from m_fromPartnerId if set,
	 * otherwise derived from the AS From identifier.
	 */
	public String getFromDuns() throws Exception
	{
		String from = null;

     if ( m_fromPartnerId != null )
      {
			from = m_fromPartnerId ;
      }
			else
			{
				// With neither an explicit partner id nor an AS From identifier there is nothing
				// to derive the sender from.
				if ( m_asFrom == null ) {
					throw new Exception("From DUNS is not specified" );
				}
				from = Util.getPartnerId(m_asFrom);
			}
		return from;
	}

	/**
	 * Returns the receiving partner id, taken from m_toPartnerId if set,
	 * otherwise derived from the AS To identifier.
	 */
	public String getToDuns() throws Exception
	{
		String to = null;
		 if ( m_toPartnerId != null )
      {
			to = m_toPartnerId ;
      }
			else
			{
      	if ( m_asTo == null ) {
      		throw new Exception("To DUNS is not specified" );
      	}
      	to = Util.getPartnerId(m_asTo);
			}
      return to;
		}

	/**
	 * Signs the canonicalized data with the sender's key through the security provider and returns
	 * the raw signature bytes; canonicalize is used in non-digest mode, so a null encoding leaves
	 * the data as it is.
	 */
	public byte[] generateSignature( Data data, String micalg, String encoding ) throws Exception
	{
		final String sourceMethod = "generateSignature";
		m_logger.entry(sourceClass, "generateSignature", null);
		Data newData = canonicalize(data, encoding);
		m_logger.debug(sourceClass, "generateSignature", "before getting signature");

		// Both the partner id and the signing certificate set come from business document
		// attributes, not from the AS identifier fields.
		String frPartnerID = (String)businessDocument.getAttribute("FromPartnerId");
		String certSetName = (String)businessDocument.getAttribute("FRbcg.ro.certsetidsign"); 
		m_logger.debug(sourceClass, "generateSignature", "frPartnerID = " + frPartnerID + " certSetName = " + certSetName);
		
		// Failures from the provider propagate to the caller; only the id bookkeeping below is
		// inside the try.
		SignatureGenerationResult result = securityProvider.generateSignature(newData, businessDocument, frPartnerID, certSetName, micalg);

		try{
			m_logger.debug(sourceClass, "generateSignature", "After getting signature");
			// Signing uses a private key only, so the public certificate id is reset and the key
			// id is taken from the result.
			m_signaturePublicCertId = -1;
			m_signaturePrivateKeyId = result.getSignatureCertId();
			m_logger.exit(sourceClass, "generateSignature", null);		
	 }
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result.getSignature();

  }

	/* Canonicalizes the data for digest calculation.
	* Data sent over the Binary protocol is not canonicalized. */     
	public Data canonicalizeForDigest(Data data, String encoding) throws Exception
	{
		final String sourceMethod = "canonicalizeForDigest";
		m_logger.debug(sourceClass, "canonicalizeForDigest", "New Method called for digest");

		// The "Binary" target protocol receives the bytes exactly as they are, so the digest is
		// computed on the raw data.
		String toProtocol = (String) businessDocument.getAttribute("ToProtocolName");
		if ((toProtocol != null) && (toProtocol.equals("Binary"))) {
			m_logger.debug(sourceClass, "canonicalizeForDigest", "Protocol is binary so canonicalization is not required.");
			return data;
		}

		// Digest mode also canonicalizes when the encoding is null, unlike the two-argument
		// canonicalize used for signing and verification.
		return canonicalize(data, encoding, true);
	}

	/* If the encoding is 8bit or binary, canonicalization is skipped. */
	public Data canonicalize(Data data, String encoding) throws Exception
	{
		// Non-digest mode: a null encoding leaves the data unchanged.
		return canonicalize(data, encoding, false);
	}

	/**
	 * Converts line endings to CRLF according to the encoding: "binary" and "8bit" in any case
	 * return the input as it is, and a null encoding does so too unless digestCalc is true. Byte
	 * arrays are converted in memory; files and streams go through Util.canonicalize into a new
	 * file.
	 */
	public Data canonicalize(Data data, String encoding, boolean digestCalc) throws Exception
	{
		final String sourceMethod = "canonicalize";
		Data canonicalizedData = new Data();
		InputStream inputStreamForCanonicalization = null;
		InputStream canonicalizedInputStream = null;
		File canonicalizedFile = null;

		m_logger.entry(sourceClass, "canonicalize", "Encoding: " + encoding);
		final String DATA_NULL = "Data passed to canonicalize is null";
		final String CANONICALIZATION_ERROR = "Could not canonicalize the data." ;
    
		if (data == null) {
			throw new BcgException( DATA_NULL,	DATA_NULL, null, null );
		}

		// Encodings such as "7bit", "base64" or "quoted-printable" fall through to
		// canonicalization.
		if( encoding != null )
		{
			if (encoding.equalsIgnoreCase("binary")||encoding.equalsIgnoreCase("8bit"))
			{
				m_logger.debug(sourceClass, "canonicalize", "Binary data: no need to canonicalize...");
				return data;
			}
		m_logger.debug(sourceClass, "canonicalize", "encoding ="+  encoding);
		} else if ( digestCalc == false ){
			m_logger.debug(sourceClass, "canonicalize", "Encoding is"
				+ " null. Data could be in binary form, hence do not"
				+ " canonicalize the data." );
        		return data;
		}
		try
		{
			// A source type other than the three known ones returns an empty Data.
			if(data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY)
			{
				m_logger.debug(sourceClass, "canonicalize", "before cannonicalize : data source byte array");
				canonicalizedData.setByteArray(canonicalize(data.getByteArray(), encoding));
			}
			else if(data.getDataSourceType() == Data.DATASOURCE_FILE)
			{
				// The output name is the input path with "canonicalized" appended directly,
				// without a separator.
				File previousFile = data.getFile();
				canonicalizedFile = new File(previousFile.getAbsolutePath() + "canonicalized");
				m_logger.debug(sourceClass, "canonicalize", "before cannonicalize : data source file");
				Util.canonicalize(previousFile,canonicalizedFile);
				canonicalizedData.setFile(canonicalizedFile);
				// The original inbound file must not be deleted
				if( !data.getFile().equals(m_originalInboundFile))
					addTempFile(data.getFile().getAbsolutePath());
				addTempFile(canonicalizedFile.getAbsolutePath());
	      	}
			else if(data.getDataSourceType() == Data.DATASOURCE_INPUT_STREAM)
	      	{
				inputStreamForCanonicalization = data.getInputStream();
				canonicalizedFile = new File(this.businessDocument.getDocument().getAbsolutePath() + "canonicalized");
				m_logger.debug(sourceClass, "canonicalize", "before cannonicalize : data source Stream");
				Util.canonicalize(inputStreamForCanonicalization,canonicalizedFile);
				canonicalizedData.setInputStream(new FileInputStream(canonicalizedFile));
				addTempFile(canonicalizedFile.getAbsolutePath());
	      	}
			m_logger.exit(sourceClass, "canonicalize", null);
		}
		catch ( Exception ex )
		{
			m_logger.debug(sourceClass, "canonicalize", CANONICALIZATION_ERROR);
	         	throw new BcgException( CANONICALIZATION_ERROR, CANONICALIZATION_ERROR, null, null, ex );
         	}
		finally
		{
			Util.closeInputStreamNoException(inputStreamForCanonicalization);
			Util.closeInputStreamNoException(canonicalizedInputStream);
		}
		return canonicalizedData;
	}

	/**
	 * Turns every lone CR and lone LF into CRLF in two passes: first counting the extra bytes,
	 * then copying. For "A\nB\r" (4 bytes) the count is 2 and the result is "A\r\nB\r\n" (6
	 * bytes); existing CRLF pairs stay unchanged.
	 */
	public byte[] canonicalize(byte[] messageContent,String encoding) throws Exception
	{
		final String sourceMethod = "canonicalize";
		m_logger.entry(sourceClass, "canonicalize", null);
		int length = messageContent.length;
		int count = 0;
		// Count lone <CR> and lone <LF> bytes, each of which becomes <CR><LF>
		for( int i = 0; i < length; i++ )
		{
			// A CR counts only when the next byte is not LF or the CR is last; an LF counts only
			// when it is first or not preceded by CR.
			if( messageContent[i] == 0x0D && ((i + 1) == length || messageContent[i+1] != 0x0A) )
			{
				count++;
			}
			if( messageContent[i] == 0x0A && (i == 0 || messageContent[i-1] != 0x0D) )
			{
				count++;
			}
		}
		// When nothing needs changing, the same array instance is returned rather than a copy.
		byte[] canonicalizedContent = messageContent;

		// Each lone CR or LF grows by exactly one byte, so length plus count fills the new array
		// exactly.
		if( count > 0 ) {
			canonicalizedContent = new byte[length+count];

			int j = 0;
			for( int i = 0; i < length; i++ )
			{
				if( messageContent[i] == 0x0D && ((i + 1) == length || messageContent[i+1] != 0x0A) )
				{
					canonicalizedContent[j++] = 0x0D;
					canonicalizedContent[j++] = 0x0A;
				} else if( messageContent[i] == 0x0A && (i == 0 || messageContent[i-1] != 0x0D) )
				{
					canonicalizedContent[j++] = 0x0D;
					canonicalizedContent[j++] = 0x0A;
				}
				else
				{
					canonicalizedContent[j++] = messageContent[i];
				}
			}

			m_logger.debug(sourceClass, "canonicalize", "Single <CR> or <LF> found: " + count);
		} else {
			m_logger.debug(sourceClass, "canonicalize", "No need to canonicalize...");
		}

		m_logger.debug(sourceClass, "canonicalize", "message content length = " + messageContent.length);
		m_logger.debug(sourceClass, "canonicalize", "Canonicalized content length = "	+ canonicalizedContent.length);
		m_logger.exit(sourceClass, "canonicalize", null);
		return canonicalizedContent;
	}

	/**
	 * Verifies m_signature, which must be set before the call, against the canonicalized data and
	 * the sender's certificate. The result is returned whatever its return code, so the caller
	 * must check getReturnCode, where 0 marks a good signature.
	 */
	public SignatureVerificationResult verifySignature(Data data, String encoding, boolean verifySignerFlag) throws Exception
	{
		final String sourceMethod = "verifySignature";
		// Runs outside the try, so a canonicalization BcgException propagates without the extra
		// wrapping below.
		Data canonicalizedData = canonicalize(data, encoding);

		try
		{
			m_logger.entry(sourceClass, "verifySignature", null);
      
			String from = getFromDuns();
			int partnerId = -1;
			try
        {
          // The sender id must be numeric; a non-numeric id ends verification with a BcgException
          // before the provider is called.
          partnerId = Integer.parseInt(from);
        }
	 		catch (NumberFormatException exp)
	    	{
          throw new BcgException("The partner id should be a Integer",null, null, null );
      	}
		  
		  DebugLogger.logDebug(m_logger, sourceClass, "verifySignature", "encoding ="+ encoding);
		  DebugLogger.logDebug(m_logger, sourceClass, "verifySignature", "m_destType ="+ m_destType);
		 
		  // The verification certificate id is passed as -1, and the destination type comes from
		  // m_destType.
		  SignatureVerificationResult signatureVerificationResult = securityProvider.verifySignature(m_signature, canonicalizedData, from ,-1,verifySignerFlag, businessDocument, m_destType);

		if( signatureVerificationResult == null )
		{
			throw new Exception("signatureVerificationResult: returned value is null");
		}
		// The return code is only logged here; the verification certificate id is recorded
		// whatever the outcome.
		int ret = signatureVerificationResult.getReturnCode();
		m_signaturePublicCertId = signatureVerificationResult.getSignatureVerificationCertId();
		DebugLogger.logDebug(m_logger, sourceClass, "verifySignature", "m_signaturePublicCertId = " +m_signaturePublicCertId);
	
		boolean goodSignature = (ret == 0);
		DebugLogger.logDebug(m_logger, sourceClass, "verifySignature", "goodSignature="	+ goodSignature);
		m_logger.exit(sourceClass, "verifySignature", null);
		return signatureVerificationResult;
		 
		 }
		 catch(BcgException ex)
		{ 
			 throw ex; 
		}
		 catch (Exception ex)
		 {
			 DebugLogger.logError(m_logger, sourceClass, "verifySignature", ex);
			 throw new BcgException(ex.getMessage(), ex.getMessage(), null, null , ex );
		 }
	}

	/**
	 * Installs a multipart as the message content; for byte-array payloads it also serializes the
	 * multipart into m_data and sets Content-Length to that serialized size.
	 */
	public void setContent( MimeMultipart mimeMultipart ) throws Exception
	{
		long contentLength = 0;
		final String sourceMethod = "setContent";
		File mimeContentFile = null;
		ByteArrayOutputStream byteArray = null ;
		FileOutputStream outputStream = null;
		m_logger.entry(sourceClass, "setContent", null);
		try
		{
			// Only byte-array payloads are serialized; file and stream payloads keep their data
			// and get no Content-Length header.
			if( m_data.getDataSourceType() ==  Data.DATASOURCE_BYTE_ARRAY )
			{
				byteArray = new ByteArrayOutputStream();
				mimeMultipart.writeTo(byteArray);
				byte[] messageContent = byteArray.toByteArray();
        		
        		if (messageContent == null)
        		{
        			DebugLogger.logError(m_logger, sourceClass, "setContent", "message content is null");
					throw new BcgException( "message content is null", null, null, null );
				}
				m_data.setByteArray(messageContent);
				contentLength = messageContent.length;
				// The length is measured on the serialized multipart, boundaries and part headers
				// included.
				m_mimeMessage.setHeader("Content-Length", new Long(contentLength).toString());
				m_mimeMessage.setContent( mimeMultipart );
			}
			else
			{
				m_mimeMessage.setContent( mimeMultipart );
			}
			m_logger.exit(sourceClass, "setContent", null);
		}
		finally
		{
			Util.closeOutputStreamNoException(outputStream);
			Util.closeOutputStreamNoException(byteArray);
		}        
	}
	
	/**
	 * Computes the MIC over m_digestedData, canonicalized with m_digestEncoding, stores it in
	 * m_mic and returns it; setDigestData or setDigestDataForPlain must run first. Any failure
	 * becomes ASDocIntegrityCheckError, and the digest input and canonical files are deleted in
	 * every case, except the inbound file.
	 */
	public String generateDigest(String micalg) throws Exception
	{
		String sourceMethod = "generateDigest";
		Data canonicalContent = null;
		try
		{
			// Canonicalized in digest mode, so a null encoding still gets CRLF line endings unless
			// the target protocol is Binary.
			canonicalContent = canonicalizeForDigest(m_digestedData, m_digestEncoding);
			if( micalg != null ) {
				// Strip surrounding quotes from the algorithm name
				int index = micalg.indexOf("\"");
				int lastIndex = micalg.lastIndexOf("\"");
				// For "\"sha1\"" the quotes are at 0 and 5, so the substring from 1 to 5 leaves
				// "sha1"; a value without quotes is left as it is.
				if (index > -1 && lastIndex > -1) {
					micalg = micalg.substring(index + "\"".length(), lastIndex);
				}
			}

			byte[] mic = null;

			// A file result is queued for deletion as well as deleted in finally.
			if( canonicalContent.getDataSourceType() == Data.DATASOURCE_FILE ) {
				addTempFile( canonicalContent.getFile().getAbsolutePath() );
			}
			mic = MessageDigestUtil.getDigest(canonicalContent,micalg, null);
			
			// For a SHA-1 digest the value reads as the base64 digest, a comma and space, then
			// "sha1", the form compareDigest compares.
			m_mic = new BASE64Encoder().encode(mic)+
				", " + micalg.toLowerCase();

			DebugLogger.logDebug(m_logger, sourceClass, "generateDigest", "After calulating mic");
			DebugLogger.logDebug(m_logger, sourceClass, "generateDigest", "Returning generted digest = "	+ m_mic);
			mic = null;
			return m_mic;    
		}
		catch (Exception e)
		{
			e.printStackTrace();
			m_logger.info(sourceClass, "generateDigest", "ASDocBase.generateDigest - Exception:" + e.toString());
			// The cause's text is kept in the message, but the exception object itself is not
			// attached.
			throw new ASDocIntegrityCheckError("Integrity check error: " + e.toString(),e.toString(),null,"240004");
		}
		finally
		{
			// Delete the digested data file unless it is the original inbound file
			if( m_digestedData != null && m_digestedData.getDataSourceType() == Data.DATASOURCE_FILE
					&& !m_digestedData.getFile().equals(m_originalInboundFile) ) {
				// The digest input is registered on its own Data and deleted at once, so
				// setDigestData's ".digestdata" copy does not outlive the call.
				m_digestedData.addTempFile( m_digestedData.getFile() );
				m_digestedData.deleteTempFile();
			}

			// Delete the canonicalized files
			if( canonicalContent != null && canonicalContent.getDataSourceType() == Data.DATASOURCE_FILE
					&& !canonicalContent.getFile().equals(m_originalInboundFile) ) { 
				File tempFile = canonicalContent.getFile();
				if ( tempFile != null ) {
					canonicalContent.addTempFile(tempFile); 
				}
				canonicalContent.deleteTempFile();
			}
		}    

	}

	/**
	 * Compares the stored m_mic with a received MIC through ASUtil.micEquiv; generateDigest must
	 * have run first or m_mic is null.
	 */
	public boolean compareDigest(String mic) throws Exception
	{
		final String sourceMethod = "compareDigest";
		m_logger.debug(sourceClass, "compareDigest", "m_mic=" + m_mic+ ";mic=" + mic);
		return ASUtil.micEquiv(m_mic, mic);
	}

	/**
	 * Returns the text before the first occurrence of separator, untrimmed; when the separator is
	 * absent, substring(0, -1) throws StringIndexOutOfBoundsException.
	 */
	public String getBefore(String parameter, String separator) throws Exception
	{
		int separatorIndex = parameter.indexOf(separator);
		return parameter.substring(0, separatorIndex);
	}

	/**
	 * Returns the trimmed text after the first occurrence; only one character is skipped, so
	 * separators must be a single character. Without a match the index is -1 and the whole string
	 * comes back trimmed.
	 */
	public String getAfter(String parameter, String separator) throws Exception
	{
		int separatorIndex = parameter.indexOf(separator);
		String after = parameter.substring(separatorIndex + 1);
		after = after.trim();
		return after;
	}

	/**
	 * Dispatches on the payload's source type; an unknown type leaves m_data unchanged.
	 */
	public void compress() throws Exception
	{
		final String sourceMethod = "compress";
		m_logger.entry(sourceClass, "compress", null);

		if (m_data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY)
		{
			compressDataSourceByteArray();
		}
		else if (m_data.getDataSourceType() == Data.DATASOURCE_FILE)
		{
  			compressDataSourceFile();
		}
		else if (m_data.getDataSourceType() == Data.DATASOURCE_INPUT_STREAM)
		{
			compressSourceStream();
		}
		m_logger.exit(sourceClass, "compress", null);
	}
   
	/**
	 * Compresses a given Data and returns the provider's result without touching m_data; a file
	 * input is queued for deletion in finally, whether or not compression succeeded.
	 */
	public Data compress(Data tobeCompressed) throws Exception
	{
		final String sourceMethod = "compress";
		Data compressdData = null;
		m_logger.entry(sourceClass, "compress", null);

		try
		{
			compressdData = new Data();
			m_logger.debug(sourceClass, "compress", "before compress");
        
			CompressedDataUtilInterface compressedDataUtil= ProviderFactory.getCompressedDataUtilImplementation();
			compressdData = compressedDataUtil.compressAndEncode(tobeCompressed,this.businessDocument);
			m_logger.debug(sourceClass, "compress", "After compress");
			m_logger.debug(sourceClass, "compress", "RETURNED data  type  = " + compressdData.getDataSourceType());
			m_logger.exit(sourceClass, "compress", null);
			return compressdData;
		}
		catch (BcgException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new BcgException("Unable to compress. Reason: " + ex.getMessage(), null, null, null,ex );
		}
        finally 
        {
        	// Unlike canonicalize, this does not check m_originalInboundFile before registering
        	// the file.
        	if( tobeCompressed.getDataSourceType() == Data.DATASOURCE_FILE ) {
        		addTempFile( tobeCompressed.getFile().getAbsolutePath() );
        	}
         
        }
	}
	
	/**
	 * Compresses a byte-array m_data in place after checking that the receiver id is numeric.
	 */
	protected void compressDataSourceByteArray() throws Exception
	{
		final String sourceMethod = "compressDataSourceByteArray";
		m_logger.entry(sourceClass, "compressDataSourceByteArray", null); 

		String to = getToDuns();
		int partnerId = -1;
		try  
		{       
		  // The parsed value is only a format check; a non-numeric id stops compression with a
		  // BcgException.
		  partnerId = Integer.parseInt(to);
		}
		catch (NumberFormatException exp)
		{
		  throw new BcgException("The partner id should be a Integer",
		  null, null, null,exp );
		}

		m_logger.debug(sourceClass, "compressDataSourceByteArray", "before compress content length = " + m_data.getByteArray().length);
		try
		{
			CompressedDataUtilInterface compressedDataUtil = ProviderFactory.getCompressedDataUtilImplementation();  
			m_data = compressedDataUtil.compressAndEncode(m_data, businessDocument);
			m_logger.exit(sourceClass, "compressDataSourceByteArray", null);
		}
		catch (BcgException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new BcgException("Unable to compress. Reason: " + ex.getMessage(), null, null, null, ex );
		}
			
	}
	
	protected void compressDataSourceFile() throws Exception
	{   
		final String sourceMethod = "compressDataSourceFile";
		m_logger.entry(sourceClass, "compressDataSourceFile", null);
		Data compressData = null;
		File tobeCompressed = null;
		
		String to = getToDuns();
		int partnerId = -1;
		try  
   		{       
			partnerId = Integer.parseInt(to);
   		}
		catch (NumberFormatException exp)
   		{
			throw new BcgException("The partner id should be a Integer",null, null, null);
   		}
	
		try
			{
			compressData = new Data();
         
			String filePath = businessDocument.getDocument().getAbsolutePath();
			// The file named here is the one mimeWrapDataSourceFile and mimeWrapDataSourceStream
			// write.
			tobeCompressed = new File( filePath + ".mimewrapped" );
			compressData.setFile( tobeCompressed );

			  m_logger.debug(sourceClass, "compressDataSourceFile", "before compress content length = " + compressData.getFile().length());

				CompressedDataUtilInterface compressedDataUtil = ProviderFactory.getCompressedDataUtilImplementation();
				m_data = compressedDataUtil.compressAndEncode(compressData, businessDocument);
			  m_logger.exit(sourceClass, "compressDataSourceFile", null);
			}
		catch (BcgException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new BcgException("Unable to compress. Reason: " + ex.getMessage(), null, null, null,ex );
		}
	}

	/**
	 * Like compressDataSourceFile but hands the ".mimewrapped" file to the provider as a stream,
	 * which is closed afterwards.
	 */
	protected void compressSourceStream() throws Exception
	{   
		final String sourceMethod = "compressSourceStream";
		m_logger.entry(sourceClass, "compressSourceStream", null);
	    
		Data compressData = null;
		FileInputStream tobeCompressed = null;
		String to = getToDuns();
		int partnerId = -1;
     
      	try  
		{       
			partnerId = Integer.parseInt(to);
      	}
		catch (NumberFormatException exp)
      	{
			throw new BcgException("The partner id should be a Integer",null, null, null);
		}

		try
		{
			compressData = new Data();
         
			String filePath  = businessDocument.getDocument().getAbsolutePath();
			// A missing ".mimewrapped" file throws FileNotFoundException here, which is wrapped as
			// a compression failure.
			tobeCompressed = new FileInputStream(filePath + ".mimewrapped");
			compressData.setInputStream( tobeCompressed);
        
			m_logger.debug(sourceClass, "compressSourceStream", "before compress content length = " +
				compressData.getInputStream().available());
        
			CompressedDataUtilInterface compressedDataUtil= ProviderFactory.getCompressedDataUtilImplementation();
			m_data = compressedDataUtil.compressAndEncode(compressData, businessDocument);
			m_logger.exit(sourceClass, "compressSourceStream", null);
      }
		catch (BcgException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new BcgException("Unable to compress. Reason: " + ex.getMessage(), null, null, null, ex );
		}
		finally 
		{
			// The close runs after the provider has returned, so the stream stays open for the
			// whole compression.
			if( tobeCompressed != null ) {
			tobeCompressed.close();
			}    
		}
	}
	
	/**
	 * Encrypts for the receiving partner and returns the encrypted Data; m_encryptPublicCertId
	 * records the certificate used. A missing or non-numeric receiver id, a missing result or a
	 * provider failure all end in BcgException.
	 */
	public Data encryptData(Data toBeEncrypted) throws BcgException
	{

		final String sourceMethod = "encryptData";
		String to = null;
		int partnerId = -1;
	  
		try  
		{
		  // getToDuns throws a plain Exception when no receiver is known; the second catch turns
		  // it into a BcgException with the same code as the numeric check.
		  to  = getToDuns();
			partnerId = Integer.parseInt(to);
		}
		catch (NumberFormatException exp)
		{
			throw new BcgException( "The partner id should be a Integer", 
				"The partner id should be a Integer", "240415", null);
		}
		catch( Exception ex )
		{
			throw new BcgException( ex.getMessage(), 
				ex.getMessage(), "240415", null); 
		}

		m_logger.entry(sourceClass, "encryptData", null);
		try
		{
      		m_logger.debug(sourceClass, "encryptData", "before encrpyt ");
			RouterProperty vcProps = RouterProperty.getInstance();
			int algorithmID = -1;
			// The algorithm is a router-wide property, not a per-partner setting; an absent or
			// unknown name maps to -1.
			String algorithm= vcProps.getProp("bcg.rosettanet.encrypt.Algorithm");
			algorithmID = mapEncryptionAlgo(algorithm);

			int keyLength = 0;
		
			// Without a key-size property the length passed is 0; a non-numeric value fails
			// parseInt and becomes an encryption failure.
			String keySize = vcProps.getProp("bcg.rosettanet.encrypt.Algorithm.keysize");
			if (keySize != null) 
			{
				keyLength = Integer.parseInt(keySize);
			}
			// Certificate set and destination type come from attributes on the business document.
			String certSetName = (String)businessDocument.getAttribute("TObcg.ro.certsetidencryption");
			String destinationType = (String)businessDocument.getAttribute("ReceiverDestinationType");
			m_logger.debug(sourceClass, "encryptData", "destType = " + destinationType);
			m_logger.debug(sourceClass, "encryptData", "certSetName = " + certSetName);
			
			EncryptInfo info = securityProvider.encryptBytes(toBeEncrypted, partnerId, algorithmID, keyLength, businessDocument, certSetName, destinationType);

			// Both a null info object and info carrying no data fall through to the same
			// exception.
			if( info != null ) {
			  m_encryptPublicCertId = info.getEncryptPublicCertId(); 
        		  m_logger.debug(sourceClass, "encryptData", "m_encryptPublicCertId = "+ m_encryptPublicCertId);    	  
			  Data encryptedData = info.getDataInstance();
			  if(encryptedData != null){
	  			 m_logger.exit(sourceClass, "encryptData", null);
		  	 return encryptedData;
			  } 
			}
			throw new BcgException("Encrypt Info Object returned is null",
          "Encrypt Info Object returned is null",null,null,null);
	  	
	}
		catch (BcgException ex)
		{
		  throw ex;
		}
		catch (Exception ex)
		{
		  throw new BcgException("Unable to encrypt Reason: " + ex.getMessage(), null, null, null ,ex );
		}
	}

	/**
	 * Points the digest input at m_data's own bytes or file without copying, and uses the transfer
	 * encoding as digest encoding, possibly null. Because the file is shared, generateDigest later
	 * deletes m_data's file unless it is the inbound file.
	 */
	protected void setDigestDataForPlain() throws DataSourceTypeException
	{
		final String sourceMethod = "setDigestDataForPlain";
		Data digestData = new Data();
		if(m_data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY)
		{
			digestData.setByteArray(m_data.getByteArray());
		}
		else if(m_data.getDataSourceType() == Data.DATASOURCE_FILE)
		{
			// A stream source is only logged, leaving an empty Data as the digest input.
			digestData.setFile(m_data.getFile());
		}
		else
		{
			m_logger.debug(sourceClass, "setDigestDataForPlain", "Invalid data source type: " + m_data.getDataSourceType() );
		}
		m_digestedData = digestData;
		// A null encoding is still canonicalized in digest mode, through canonicalizeForDigest.
		m_digestEncoding = m_contentTransferEncoding;
	}
   
   	/* Debugging purpose. */
	public void printMICData( Data micData )
	{
		final String sourceMethod = "printMICData";

		try
		{
			m_logger.debug(sourceClass, "printMICData", "Wrting Data used for MIC computation");

			InputStream byteStream = null;
  
			m_logger.debug(sourceClass, "printMICData", "File path: " + micData.getFile().getAbsolutePath() );
			File micTemp = new File(micData.getFile().getAbsolutePath() + "MICDATA");
			Util.writeToFileFromData ( micTemp, micData );
		}
		catch( Exception exp )
		{
			exp.printStackTrace();
		}
	}

	/**
	 * Falls back to "7bit" when no transfer encoding was set.
	 */
	protected void setDefaultEncoding() throws MessagingException
	{
		if(m_contentTransferEncoding != null )
		{
			m_mimeMessage.setHeader("Content-Transfer-Encoding", m_contentTransferEncoding);
		}else
		{
			m_mimeMessage.setHeader("Content-Transfer-Encoding","7bit");
		}
	}

	protected void setDigestData() throws DataSourceTypeException
	{
		Data digestData = new Data();
		if(m_data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY){
			digestData.setByteArray(m_data.getByteArray());
		}else{
			String filePath = businessDocument.getDocument().getAbsolutePath(); 
			// Any non-byte-array source is treated as a file here.
			File digestFile = new File( filePath + ".digestdata" );
			Util.copyFile(m_data.getFile(), digestFile);
			digestData.setFile(digestFile);
		}
		m_digestedData = digestData;
		// A null transfer encoding is recorded as "7bit", so the digest input is canonicalized
		// with that value.
		if(m_contentTransferEncoding != null){
		m_digestEncoding = m_contentTransferEncoding;
		}else{
		m_digestEncoding = "7bit";
	}
	}

	/**
	 * Prefixes a byte-array payload with MIME body-part headers and a blank line, then writes the
	 * content encoded with m_contentTransferEncoding; the result replaces m_data's bytes.
	 */
	public void mimeWrapDataSourceByteArray() throws Exception
	{
		InputStream inputContent = null;
		ByteArrayOutputStream outputStream = null;
		OutputStream encodedOutputStream = null;
		final String sourceMethod = "mimeWrapDataSourceByteArray";
		m_logger.entry(sourceClass, "mimeWrapDataSourceByteArray", null);

		try
		{
			inputContent = new ByteArrayInputStream(m_data.getByteArray());
            
			DebugLogger.logDebug(m_logger, sourceClass, "mimeWrapDataSourceByteArray", "m_content type" + m_contentType );
			DebugLogger.logDebug(m_logger, sourceClass, "mimeWrapDataSourceByteArray", "m_data inputContent length =" + inputContent.available() );
			outputStream = new ByteArrayOutputStream();
			// m_contentType must be set; it is the one mandatory header.
			outputStream.write("Content-Type: ".getBytes());
			outputStream.write(m_contentType.getBytes());
			outputStream.write(CRLF);
            
			if(m_contentDisposition != null)
			{
				outputStream.write("Content-Disposition: ".getBytes());
            			outputStream.write(m_contentDisposition.getBytes());
				outputStream.write(CRLF);
			}
			if(m_contentTransferEncoding != null)
			{
				outputStream.write("Content-Transfer-Encoding: ".getBytes());
				outputStream.write(m_contentTransferEncoding.getBytes());
				outputStream.write(CRLF);
			}
			// For a Content-Type and base64 encoding the block reads "Content-Type: ...",
			// "Content-Transfer-Encoding: base64", an empty line, then the encoded body, each line
			// ending in CRLF.
			outputStream.write(CRLF);
			// The body is encoded with the same encoding the header declares, so the two always
			// match.
			if(m_contentTransferEncoding != null)
			{
				encodedOutputStream =MimeUtility.encode(outputStream,m_contentTransferEncoding);
				writeTo(encodedOutputStream,inputContent);
			}else{
				writeTo(outputStream,inputContent);
			}
			outputStream.flush();
			// Taken after writeTo's flush, which pushes buffered encoder output into the byte
			// stream.
			m_data.setByteArray(outputStream.toByteArray());

		}
		catch(Exception ex)
		{
			DebugLogger.logDebug(m_logger, sourceClass, "mimeWrapDataSourceByteArray", "mimeWrappedStream =" + ex.getMessage() );
			throw new BcgException("Unable to MimeWrap", null, null, null /* error code */ , ex );
		}
		finally
		{
			Util.closeOutputStreamNoException(outputStream);
			Util.closeInputStreamNoException(inputContent);
			Util.closeOutputStreamNoException(encodedOutputStream);
		}
		m_logger.exit(sourceClass, "mimeWrapDataSourceByteArray", null);
	}
    
	/**
	 * Creates a file-backed Data for the business document path with the given extension.
	 *
	 * @param fileExtension
	 *
	 * @return Data data.
	 */    
	private Data getDataFrom(String fileExtension)
	{
		String filePath = businessDocument.getDocument().getAbsolutePath();
		File wrappedFile = new File( filePath + fileExtension );
		Data newData = new Data();
		newData.setFile( wrappedFile );
		return newData;
	}

	public void mimeWrapDataSourceFile() throws Exception
	{
		InputStream inputContent = null;
		File mimewrappedFile = null;
		FileOutputStream outputStream = null;
		OutputStream encodedOutputStream = null;
		final String sourceMethod = "mimeWrapDataSourceFile";
		m_logger.entry(sourceClass, "mimeWrapDataSourceFile", null);
		try
		{
			inputContent =  new FileInputStream(m_data.getFile());
            
			DebugLogger.logDebug(m_logger, sourceClass, "mimeWrapDataSourceFile", "m_content type" + m_contentType );
			DebugLogger.logDebug(m_logger, sourceClass, "mimeWrapDataSourceFile", "m_data inputContent length =" + inputContent.available() );
                  
			String filePath = businessDocument.getDocument().getAbsolutePath();  
			// Opened without append, so any earlier ".mimewrapped" file for this document is
			// overwritten.
			mimewrappedFile = new File( filePath + ".mimewrapped" );  
			outputStream = new FileOutputStream(mimewrappedFile);                         
                  
			outputStream.write("Content-Type: ".getBytes());
			outputStream.write(m_contentType.getBytes());
			outputStream.write(CRLF);
            
			if(m_contentDisposition != null)
			{
				outputStream.write("Content-Disposition: ".getBytes());
				outputStream.write(m_contentDisposition.getBytes());
				outputStream.write(CRLF);
			}
			if(m_contentTransferEncoding != null)
			{
				outputStream.write("Content-Transfer-Encoding: ".getBytes());
				outputStream.write(m_contentTransferEncoding.getBytes());
				outputStream.write(CRLF);
			}
			outputStream.write(CRLF);
			if(m_contentTransferEncoding != null)
			{
				encodedOutputStream =MimeUtility.encode(outputStream,m_contentTransferEncoding);
				writeTo(encodedOutputStream,inputContent);
			}
			else
			{
				writeTo(outputStream,inputContent);
			}
			outputStream.flush();
            
		}
		catch(Exception ex)
		{
			DebugLogger.logDebug(m_logger, sourceClass, "mimeWrapDataSourceFile", "mimeWrapDataSourceFile =" + ex.getMessage() );
			throw new BcgException("Unable to MimeWrap", null, null, null /* error code */ ,ex );
		}
		finally
		{
			Util.closeOutputStreamNoException(outputStream);
			Util.closeInputStreamNoException(inputContent);
			Util.closeOutputStreamNoException(encodedOutputStream);
			// Runs even on failure, asking m_data to delete its temp files after the streams are
			// closed.
			m_data.deleteTempFile();
		}
		
		// Reached only on success; m_data then points at the wrapped file, which is queued for
		// final cleanup.
		m_data.setFile(mimewrappedFile);
		addTempFile(mimewrappedFile.getAbsolutePath());
		m_logger.exit(sourceClass, "mimeWrapDataSourceFile", null);
	}
	
	/**
	 * Same wrapping as mimeWrapDataSourceFile, but the body comes from m_data's stream, which is
	 * closed once copied.
	 */
	public void mimeWrapDataSourceStream() throws Exception
	{
		InputStream inputContent = null;
		File mimewrappedFile = null;
		FileOutputStream outputStream = null;
		OutputStream encodedOutputStream = null;
		final String sourceMethod = "mimeWrapDataSourceStream";
		m_logger.entry(sourceClass, "mimeWrapDataSourceStream", null);
		try
		{
			inputContent = m_data.getInputStream();
            
			DebugLogger.logDebug(m_logger, sourceClass, "mimeWrapDataSourceStream", "m_content type" + m_contentType );
			DebugLogger.logDebug(m_logger, sourceClass, "mimeWrapDataSourceStream", "m_data inputContent length =" + inputContent.available() );
                  
			String filePath = businessDocument.getDocument().getAbsolutePath();  
			// The same ".mimewrapped" name as the file variant, so both feed the file-based
			// compression step.
			mimewrappedFile = new File( filePath + ".mimewrapped" );  
			outputStream = new FileOutputStream(mimewrappedFile);                         
                  
			//create headers into the output stream.
			outputStream.write("Content-Type: ".getBytes());
			outputStream.write(m_contentType.getBytes());
			outputStream.write(CRLF);
            
			if(m_contentDisposition != null)
			{
				outputStream.write("Content-Disposition: ".getBytes());
				outputStream.write(m_contentDisposition.getBytes());
				outputStream.write(CRLF);
		}
			if(m_contentTransferEncoding != null)
			{
				outputStream.write("Content-Transfer-Encoding: ".getBytes());
				outputStream.write(m_contentTransferEncoding.getBytes());
				outputStream.write(CRLF);
			}
			outputStream.write(CRLF);
			if(m_contentTransferEncoding != null)
			{
				encodedOutputStream = MimeUtility.encode(outputStream,m_contentTransferEncoding);
				writeTo(encodedOutputStream,inputContent);
			}
			else
			{
				writeTo(outputStream,inputContent);
			}
			outputStream.flush();
            
		}
		catch(Exception ex)
		{
			DebugLogger.logDebug(m_logger, sourceClass, "mimeWrapDataSourceStream", "mimeWrappedStream =" + ex.getMessage() );
			throw new BcgException("Unable to MimeWrap", null, null, null, ex );
		}
		finally
		{
			Util.closeOutputStreamNoException(outputStream);
			Util.closeInputStreamNoException(inputContent);
			Util.closeOutputStreamNoException(encodedOutputStream);
			m_data.deleteTempFile();
		} 		
		
		m_data.setFile(mimewrappedFile);
		addTempFile(mimewrappedFile.getAbsolutePath());
		m_logger.exit(sourceClass, "mimeWrapDataSourceStream", null);
	}

	/**
	 * Dispatches to the wrapper for m_data's source type; an unknown type leaves m_data as it is.
	 */
	public void mimeWrap() throws Exception
	{
		final String sourceMethod = "mimeWrap";
		m_logger.entry(sourceClass, "mimeWrap", null);
		byte sourceType = m_data.getDataSourceType();
		if ( sourceType == Data.DATASOURCE_BYTE_ARRAY)
		{
			mimeWrapDataSourceByteArray();
		}
		else if (sourceType == Data.DATASOURCE_FILE)
		{
			mimeWrapDataSourceFile();
		}
		else if (sourceType == Data.DATASOURCE_INPUT_STREAM)
		{
			DebugLogger.logDebug(m_logger, sourceClass, "mimeWrap", "m_data stream length =" +
			m_data.getInputStream().available() );
			mimeWrapDataSourceStream();
		}
		m_logger.exit(sourceClass, "mimeWrap", null);
	}

	/**
	 * Writes one CRLF pair to the stream without flushing it.
	 */
	protected void writeCRLFs( OutputStream outputStream ) throws IOException
	{
		final String sourceMethod = "writeCRLFs";
		outputStream.write( CRLF );
		
	}
	/**
	 * Starts a fresh outbound message with a null mail session, which means no session properties.
	 */
	protected void create() throws Exception
	{
		Session session = null;
		m_mimeMessage = new MimeMessage(session);
	}

 	/**
 	 * Switches the outer headers to S/MIME compressed data; the transfer encoding is replaced even
 	 * when the configured value is null, while the disposition changes only when one is
 	 * configured.
 	 */
 	public void setCompressionHeaders()
	{
		m_contentType = "application/pkcs7-mime; smime-type=compressed-data; name=smime.p7z";
		m_contentTransferEncoding = m_contentEncodingForCompression;

		if(m_contentDispositionForCompression != null) {
			m_contentDisposition = m_contentDispositionForCompression;
		}
	}

	/**
	 * Base implementation always throws BcgException, so only a subclass override produces a
	 * message.
	 */
	public MimeMessage generate() throws Exception
	{
		throw new BcgException( "This method should not have been called.", null, null, null  );
	}

	/** Default no-op, so that subclasses need not implement this method. */
	public void generateMime() throws Exception
	{
		
	}

	/** Default no-op. */
	protected void writeTo() throws Exception
	{

	}

	public MimeMessage getMimeMessage() throws Exception
	{
		return  m_mimeMessage ;
	}

	public InputStream getRawInputStream() throws Exception
	{
		return m_mimeMessage.getRawInputStream();
	}

	public Enumeration getAllHeaders()
	throws Exception
	{
		return m_mimeMessage.getAllHeaders() ;
	}
	
	/*
	 * Signature is a MimeBodyPart
	 */
	protected void addSignature(MimeMultipart multipart, String micalg) throws Exception
	{
    	InternetHeaders ih = new InternetHeaders();
		ih.addHeader( "Content-Type","application/pkcs7-signature; name=smime.p7s");
		String encoding = null;
		// The header says "binary" when no signature encoding is configured, matching the
		// unencoded bytes used below.
		if(m_contentEncodingForSignature != null)
	        encoding = m_contentEncodingForSignature;
		else
			encoding = "binary";

		ih.addHeader( "Content-Transfer-Encoding", encoding );

		if(m_contentDispositionForSignature != null)	{
			ih.addHeader( "Content-Disposition", m_contentDispositionForSignature);
		}
		
		// The digest encoding is also the canonicalization encoding for signing, so the signed
		// bytes match the bytes used for the MIC.
		m_signature = generateSignature(m_signedData, micalg, m_digestEncoding);

		MimeBodyPart mpsig = null;
        		
     		// With a configured encoding the body is encoded with it, so header and content agree.
     		if ( m_contentEncodingForSignature != null){		  	
			mpsig = new MimeBodyPart(ih, encode(m_signature, m_contentEncodingForSignature));
		}else{		
			mpsig = new MimeBodyPart(ih, m_signature);
		}

		multipart.addBodyPart(mpsig);
	}

	/** Writes the MIME message headers to the AS content file. */
	protected void writeHeadersToASContentFile() throws Exception
	{
		FileOutputStream outputStream = null;
		final String sourceMethod = "writeHeadersToASContentFile";
		m_logger.entry(sourceClass, "writeHeadersToASContentFile", null);
		try
		{
			// Opened without append, so it truncates any earlier ".as" file; writeASContent and
			// writeMimeMessage then append to it.
			outputStream = new FileOutputStream(businessDocument.getDocument().getAbsolutePath() + ".as" );
			StringBuffer temp = new StringBuffer();
			for (Enumeration enm = m_mimeMessage.getAllHeaders(); enm.hasMoreElements();)
			{
				Header each = (Header) enm.nextElement();
				String key = each.getName();
				String value = each.getValue();
				// Each header becomes "Name: value" ending in CRLF; no blank separator line is
				// written here.
				temp.append( (key+ ":"+ " "+value + "\r\n" ) );
			}
			outputStream.write( temp.toString().getBytes() );
		}
		finally
		{
			if (outputStream != null) {
				outputStream.flush();
				outputStream.close();
			}
		}
		m_logger.exit(sourceClass, "writeHeadersToASContentFile", null);
	}

	protected void writeMimeMessage() throws BcgException, IOException
	{
		final String sourceMethod = "writeMimeMessage";
		m_logger.entry(sourceClass, "writeMimeMessage", null);

		String filePath = businessDocument.getDocument().getAbsolutePath();
		File asPackageFile = new File( filePath + ".as" );
		// Append mode keeps anything already written, for example by writeHeadersToASContentFile.
		FileOutputStream fos = new FileOutputStream(asPackageFile,true);
		try
		{
			m_mimeMessage.writeTo(fos);
			fos.flush();
		}
	catch(Exception ex)
		{
			throw new BcgException("Unable to write to AS  file", null, null, null /* error code */ ,ex  );
		}
		finally
		{
			if( fos != null ) {
				fos.flush();
				fos.close();
			}		   
		}
		m_logger.exit(sourceClass, "writeMimeMessage", null);
	}

	/**
	 * Debug dump of the main header and MIC fields, one per line.
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("ASDocBase> m_asVersion: " + m_asVersion +  "\n");
		sb.append("m_asDocType: " + m_asDocType +  "\n");
		sb.append("m_messageId: " + m_messageId +  "\n");
		sb.append("m_date: " + m_date +  "\n");
		sb.append("m_from: " + m_from +  "\n");
		sb.append("m_subject: " + m_subject +  "\n");
		sb.append("m_mimeVersion: " + m_mimeVersion +  "\n");
		sb.append("m_contentType: " + m_contentType +  "\n");
		sb.append("m_contentTransferEncoding: " + m_contentTransferEncoding +  "\n");
		sb.append("m_contentDisposition: " + m_contentDisposition +  "\n");
		sb.append("m_recipientAddress: " + m_recipientAddress +  "\n");
		sb.append("m_dispositionNotificationTo: " + m_dispositionNotificationTo +  "\n");
		sb.append("m_dispositionNotificationOptions: " + m_dispositionNotificationOptions +  "\n");
		sb.append("m_receiptDeliveryOption: " + m_receiptDeliveryOption +  "\n");
		sb.append("m_asFrom: " + m_asFrom +  "\n");
		sb.append("m_asTo: " + m_asTo +  "\n");
		// Prints the AS2 version when one is set, otherwise the AS3 version.
		if( m_as2Version != null ) {
			sb.append("m_as2Version: " + m_as2Version +  "\n");
		} else {
			sb.append("m_as3Version: " + m_as3Version +  "\n");
		}
		sb.append("m_reportingUA: " + m_reportingUA +  "\n");
		sb.append("m_originalRecipient: " + m_originalRecipient +  "\n");
		sb.append("m_finalRecipient: " + m_finalRecipient +  "\n");
		sb.append("m_originalMessageId: " + m_originalMessageId +  "\n");
		sb.append("m_disposition: " + m_disposition +  "\n");
		sb.append("m_digestEncoding: " + m_digestEncoding +  "\n");
 		sb.append("m_digestData: " + m_digestedData +  "\n");
		sb.append("m_mic: " + m_mic +  "\n");
		return sb.toString();
	}
	
	   /**
	    * Returns the payload content type, not m_contentType, which holds the outer MIME type.
	    */
	   public String getContentType() {
	      return m_payloadContentType;
	   }
	   
	   public void setContentType(String string) {
	      m_payloadContentType = string;
	   }
    
	   /**
	    * Sets all the Reference variables to Null
	    */
	   public void cleanData() {
		  // Files are released only for signed-receipt documents, and this must happen before the
		  // Data references below are nulled.
		  if(m_isMdnSigned) {
	         releaseResources();
	      }

	      // Numeric ids, boolean flags, m_signedData, businessDocument and deletableTempList keep
	      // their values.
	      m_digestAlgorithm = null;
	      m_data = null;
	      m_signedContent = null;
	      m_mimeMessage = null;
	      m_signature = null;
	      m_digestEncoding = null;
	      m_fromPartnerId = null;
	      m_toPartnerId = null;
	      m_asFrom = null; 
	      m_asTo = null;
	      m_as2Version = null;
	      m_as3Version = null;
	      m_messageId = null;
	      m_date = null;
	      m_from = null;
	      m_subject = null;
	      m_mimeVersion = null;
	      m_contentType = null;
	      m_contentTransferEncoding = null;
	      m_contentDisposition = null;
	      m_recipientAddress = null;
	      m_dispositionNotificationTo = null;
	      m_dispositionNotificationOptions = null;
	      m_receiptDeliveryOption = null;
	      m_mdnMicAlg = null;
	      m_textContent = null;
	      m_textNotification = null;
	      m_reportingUA = null;
	      m_originalRecipient = null;
	      m_finalRecipient = null;
	      m_originalMessageId = null;
	      m_disposition = null;
	      m_mic = null;

			m_contentEncodingForEncryption = null;
	      m_contentDispositionForEncryption = null;
	      m_contentEncodingForSignature = null;
	      m_contentDispositionForSignature = null;
	      m_contentEncodingForCompression = null;
	      m_contentDispositionForCompression = null;
	      m_payloadContentType = null; // The payload content type

	      m_errorString = null;
	      m_exception = null;
		  
	      m_fileName = null;
		  m_digestedData = null;
	   }
    
	   /**
	    * Deletes the temp files of the digest input and the signed data, and of m_data except for
	    * plain receipt documents.
	    */
	   private void releaseResources()
	   {
			releaseResource(m_digestedData);
			releaseResource(m_signedData);
	      
	      m_logger.debug(sourceClass, "releaseResources", "as doc type is " + m_asDocType);
	      // For a plain receipt m_data is kept.
	      if (m_asDocType != ASCore.DOCTYPE_PLAIN_MDN) {
				releaseResource(m_data);
	      }	      	     
	   }
	   
	   
	   /**
	    * Queues a file-backed Data's own file, unless it is the inbound file, and then asks the
	    * Data to delete its temp files; failures are only logged at debug level.
	    */
	   private void releaseResource(Data aData) 
	   {
			final String sourceMethod = "releaseResource";
			if (DebugLogger.isDebugEnabled(sourceClass)) m_logger.entry(sourceClass, "releaseResource", "Starts resource cleaning");

	      try {		    		    		    		    
	         if (aData != null) {
	            if( aData.getDataSourceType() == Data.DATASOURCE_FILE ) {
					// The original inbound file must not be deleted
					if( !aData.getFile().equals(m_originalInboundFile))
	               aData.addTempFile(aData.getFile());
				}
	            aData.deleteTempFile();
	            // Only clears the local parameter; the caller's field still refers to the Data.
	            aData = null;
	         }
	      } catch (Exception exp) {
				if (DebugLogger.isDebugEnabled(sourceClass)) m_logger.debug(sourceClass, "releaseResource", "Failed in cleaning up the resource: " +exp);
	      }
	      if (DebugLogger.isDebugEnabled(sourceClass))  m_logger.exit(sourceClass, "releaseResource", "Resource cleaning completed");
	   }

	public String getM_fileName() {
		return m_fileName;
	}

	public void setM_fileName(String name) {
		m_fileName = name;
	}

	/**
	 * Replaces m_data with a stream-backed Data, so the next stages take their stream branches.
	 */
	public void setData( InputStream is )
	{
		Data data = new Data();
		data.setInputStream(is);
		m_data = data;
	}

	/**
	 * Adds the name of the temporary file to a collection.
	 * @param filename name of the temporary file.
	 */
	public void addTempFile(String filename)
	{
    
		final String sourceMethod = "addTempFile";
    
   // Recreated when cleanData or a caller has nulled it; duplicate names are kept as they are.
   if ( deletableTempList == null ) {
      deletableTempList = new ArrayList(5);
   }
   m_logger.entry(sourceClass, "addTempFile", null);
   deletableTempList.add( filename );
   DebugLogger.debug(sourceClass, "addTempFile", "deletableTempList" + deletableTempList);

		m_logger.exit(sourceClass, "addTempFile", null);
	}
	/**
	 * Deletes the temporary files created during processing. Own code is written
	 * to remove the temporary files, rather than calling the Data.deleteTempFile()
	 * as there are flows where additional files are created other than the ones get added as data source
	* to the Data object.
	 * @param vcDoc reference to the VC BusinessDocument object.
	 */
	public void clearTempFiles(BusinessDocument vcDoc) {
		final String sourceMethod = "clearTempFiles";
		m_logger.entry(sourceClass, "clearTempFiles", null);

		if( null != deletableTempList ) 
		{
			DebugLogger.debug(sourceClass, "clearTempFiles", "deletableTempList" + deletableTempList);
			Iterator itr = deletableTempList.iterator();
			
			while( itr.hasNext() )
			{
				String fileName = (String) itr.next();
				File f = null;
			  try
			  {
					// Null entries are neither deleted nor removed, so they stay in the list.
					if ( fileName != null )
					{
						f = new File(fileName);
						Util.deleteTempFileWithoutMarking(f, vcDoc);
			
						// An entry is removed only after its deletion succeeded; a failing file
						// stays listed so a later call can retry it.
						itr.remove();
					}
				}
				catch( Exception e )
			  {
					DebugLogger.debug(sourceClass, "clearTempFiles", " Exception while deleting the temp file : " + fileName);
					e.printStackTrace();
				}
				f = null;
			}
		}
		else 
		{
			DebugLogger.debug(sourceClass, "clearTempFiles", "delete temp files list is empty"  );
		}

		m_logger.exit(sourceClass, "clearTempFiles", null);
	}
	
	/**
	*	Clears temp files held by the given Data object.
	**/
	public  void deleteTempFilesFromInfraStructure(Data aData) 
	{
		final String sourceMethod = "deleteTempFilesFromInfraStructure";		
		try
	    {
	    	m_logger.entry(sourceClass, "deleteTempFilesFromInfraStructure", null);
	    	if(aData != null)
	    	{
	    		byte dataSourceType = aData.getDataSourceType();
	    		
	    		DebugLogger.debug(sourceClass ,"deleteTempFilesFromInfraStructure", " dataSourceType" +dataSourceType);
	    		if(dataSourceType == Data.DATASOURCE_INPUT_STREAM || dataSourceType == Data.DATASOURCE_FILE)
	    		{
		    		DebugLogger.debug(sourceClass ,"deleteTempFilesFromInfraStructure", "before deleteTempFile");      	
		    		if( aData.isTempFilePresent() ) {
		                aData.deleteTempFile();
		            }
	    		}
	    	}
	    }
	    catch (Exception ex ) 
	    {       		     		
	    	DebugLogger.error(sourceClass, "deleteTempFilesFromInfraStructure", "Infrastructure component did not delete the tmp files ");
	    }
	    m_logger.exit(sourceClass, "deleteTempFilesFromInfraStructure", null);
	}
	/**
	*	This method checks the status of the deleteableTempList.
	**/
	public boolean areTempFilesPresent()
	{
		final String methodName="areTempFilesPresent";
		m_logger.entry(sourceClass,"areTempFilesPresent",null);
		m_logger.exit(sourceClass,"areTempFilesPresent",null);
		return !deletableTempList.isEmpty();
	}

	/** Maps an encryption algorithm name to the security provider's algorithm id. */
	private int mapEncryptionAlgo(String encAlgName)
	{
		final String sourceMethod = "mapEncryptionAlgo";

		int encAlgvalue = -1;

		DebugLogger.debug(sourceClass, "mapEncryptionAlgo", "Encryption Algorithm is " + encAlgName);

		if(encAlgName == null) 
		{
			return encAlgvalue;
		}

		// Upper-casing makes the match case-insensitive, so "aes" maps to 4 and "3des" to 2.
		encAlgName = encAlgName.toUpperCase();

		// "DESEDE" and "3DES" are two names for the same id; any name not listed keeps -1.
		if ( encAlgName.equals("DESEDE") || encAlgName.equals("3DES") ) {
			encAlgvalue = 2;
			DebugLogger.debug(sourceClass, "mapEncryptionAlgo", "Encryption algorithm is set to ENCRYPT_ALG_3DES");
		}
		else if( encAlgName.equals("DES") ) {
     		encAlgvalue = 1;
			DebugLogger.debug(sourceClass, "mapEncryptionAlgo", "Encryption algorithm is set to ENCRYPT_ALG_DES");
		}
		else if( encAlgName.equals("RC2")) {
     		encAlgvalue = 3;
			DebugLogger.debug(sourceClass, "mapEncryptionAlgo", "Encryption algorithm is set to ENCRYPT_ALG_RC2");
		}
		else if( encAlgName.equals("AES")) {
     		encAlgvalue = 4;
			DebugLogger.debug(sourceClass, "mapEncryptionAlgo", "Encryption algorithm is set to ENCRYPT_ALG_AES");
		}

		DebugLogger.debug(sourceClass, "mapEncryptionAlgo", "Encryption Algorithm Value is " + encAlgvalue);

		return encAlgvalue;

	}

}
