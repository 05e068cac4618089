/*
 * Holds the state of one AS message while it is parsed from, or built into, a MimeMessage, and
 * supplies the shared steps that subclasses combine: header reading and writing, MDN option
 * parsing, line-end canonicalization, signing, signature checks, MIC digests, compression,
 * encryption and MIME wrapping. All signing, verification, digest and encryption calls go through
 * one static PKCS7Util, which the first constructor creates under a lock. On the way in,
 * getHeaders fills the fields from m_mimeMessage, and processMdnRequest then reads the MDN headers
 * it stored. On the way out, callers set the fields, addCommonHeaders writes them to
 * m_mimeMessage, and generate runs the generateMime and writeTo hooks. cleanData drops the
 * references once a document is finished.
 */
package com.ibm.bcg.ediint.doc;

import com.ibm.bcg.ediint.ASCompression;
import com.ibm.bcg.ediint.ASUtil;
import com.ibm.bcg.ediint.exception.ASDocIntegrityCheckError;
import com.ibm.bcg.ediint.exception.ASDocUnsupportedFormatFailure;
import com.ibm.bcg.ediint.exception.ASDocUnsupportedMicAlgFailure;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.EncryptInfo;
import com.ibm.bcg.util.PKCS7Util;
import com.ibm.bcg.util.PKCS7UtilNoDB;
import com.ibm.bcg.util.Util;

import java.io.InputStream;
import java.util.Vector;

import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Base IASDoc whose hook methods parseNotification, setEncoding, generateMime and writeTo do
 * nothing here; most fields are public, and callers read and write them directly between the
 * steps.
 */
public class ASDocBase implements IASDoc {
	public static final String copyright = "Licensed Material - Property of Example Vendor "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69."
			+ "  (C) Copyright Example Vendor Corp. 2001,2007 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise" 
			+ "divested of its trade secrets, irrespective of what has been" 
			+ "deposited with the U.S. Copyright Office. ";
	/**
	 * Shared by every instance and null until the first constructor runs, so the choice between
	 * the database-backed and property-file variant is fixed by the property value seen at that
	 * first construction.
	 */
	protected static PKCS7Util pkcs7Util = null;

	protected final static String sourceClass = ASDocBase.class.getName();

	protected static BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	public String m_digestAlgorithm = null;

	/**
	 * Returned by generate; only an overriding writeTo fills it.
	 */
	protected byte[] m_rawMessage = null;

	/**
	 * The bytes addSignature signs; it must be set before addSignature runs.
	 */
	protected byte[] m_signedContent = null;

	public MimeMessage m_mimeMessage = null;

	/**
	 * Body bytes: setContent fills it from a multipart, and mimeWrap writes it out.
	 */
	public byte[] m_messageContent = null;

	/**
	 * Set by addSignature when sending; verifySignature passes it to pkcs7Util as the signature to
	 * check.
	 */
	public byte[] m_signature = null;

	public InputStream m_messageContnetIs = null;

	/**
	 * Digest input for generateDigest when no usable stream path applies; if null, generateDigest
	 * fills it from m_digestContentIs.
	 */
	public byte[] m_digestContent = null;

	/**
	 * Read directly by generateDigest when m_asDocType is 1 and m_isCompressed is false; reading
	 * consumes the stream.
	 */
	public InputStream m_digestContentIs = null;

	/**
	 * Transfer encoding that decides whether canonicalize rewrites line ends before digesting or
	 * signing.
	 */
	public String m_digestEncoding = null;

	/**
	 * Set to 1, 2 or 3 by getHeaders; addCommonHeaders writes AS2 or AS3 identity headers only for
	 * 2 or 3.
	 */
	public int m_asVersion = 0;

	/**
	 * A value of 1 makes generateDigest digest the bytes as they are, without canonicalization.
	 */
	public int m_asDocType = 0;

	/**
	 * Takes precedence over m_asFrom in getFromDuns, and so picks the certificate used for
	 * signature checks.
	 */
	public String m_fromPartnerId;

	/**
	 * Takes precedence over m_asTo in getToDuns, and so picks the encryption recipient.
	 */
	public String m_toPartnerId;

	public String m_asFrom;

	public String m_asTo;

	public String m_as2Version;

	public String m_as3Version;

	public String m_messageId;

	public java.util.Date m_date;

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
	 * Set by processMdnRequest from the presence of Disposition-Notification-To.
	 */
	public boolean m_isMdnRequested = false;

	/**
	 * True only after processMdnOptions has found both a pkcs7-signature protocol and an md5 or
	 * sha1 algorithm.
	 */
	public boolean m_isMdnSigned = false;

	public boolean m_isMdnAsync = false;

	/**
	 * Either "md5" or "sha1" once processMdnOptions succeeds, taken from the earliest supported
	 * entry in the request.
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
	 * Holds "<base64 digest>, <algorithm in lower case>" after generateDigest; compareDigest
	 * checks it against a received MIC.
	 */
	public String m_mic;

	/**
	 * When true, generateDigest skips the stream path even for m_asDocType 1.
	 */
	public boolean m_isCompressed = false;

	/**
	 * The per-step encoding and disposition fields below override the defaults of one step each:
	 * setCompressionHeaders copies the compression pair, and addSignature reads the signature
	 * pair.
	 */
	public String m_contentEncodingForEncryption;

	public String m_contentDispositionForEncryption;

	public String m_contentEncodingForSignature;

	public String m_contentDispositionForSignature;

	public String m_contentEncodingForCompression;

	public String m_contentDispositionForCompression;

	/**
	 * Returned by getContentType; unlike m_contentType, nothing in this class fills it from
	 * headers.
	 */
	public String m_payloadContentType;
	
	public String m_errorString = null;
	
	public Exception m_exception = null;

	/**
	 * The four id fields stay at -1 until a pkcs7Util call reports an id; generateSignature resets
	 * the public cert id to -1.
	 */
	public int m_encryptPublicCertId = -1;
	
	public int m_encryptPrivateKeyId = -1;

	public int m_signaturePublicCertId = -1;

	public int m_signaturePrivateKeyId = -1;
	
	public String m_fileName;

	/**
	 * Guards the one-time creation of the static pkcs7Util across threads.
	 */
	private static Object lock = new Object();

	/**
	 * Reads the property that selects the PKCS7Util variant; any failure while reading it is
	 * printed and ignored, which leaves the database-backed variant.
	 */
	public ASDocBase() throws Exception {
		final String sourceMethod = "ASDocBase";
		boolean bUsePropertyFile = false;

		try {
			RouterProperty vp = RouterProperty.getInstance();
			String prop = vp.getProp("bcg.rosettanet.partnerCert.usePropertyFile");

			if (prop != null) { // did user config property file ?
				// Boolean.valueOf gives true only for "true" in any letter case; every other value
				// keeps the database variant.
				bUsePropertyFile = Boolean.valueOf(prop.trim()); // if usePropertyFile=true, don't use DB.
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// create the shared pkcs7Util only once
		synchronized (lock) {
			// Checked inside the lock, so two threads constructing at once still create only one
			// instance.
			if (pkcs7Util == null) {
				if (bUsePropertyFile) {
					m_logger.debug(sourceClass, "ASDocBase", "create nodb");
					pkcs7Util = new PKCS7UtilNoDB();
				} else {
					m_logger.debug(sourceClass, "ASDocBase", "create with db");
					pkcs7Util = new PKCS7Util();
				}
			}
		}
	}

	public ASDocBase(MimeMessage mimeMessage) throws Exception {
		// Chained so that the shared pkcs7Util exists before the message is stored.
		this();
		m_mimeMessage = mimeMessage;
	}

	public void parseNotification() throws Exception {
		// Override me
	}

	/**
	 * Needs getHeaders to have run first, since it only reads header fields stored there. The AS3
	 * attribute of the business document forces async delivery; otherwise delivery is async only
	 * when a Receipt-Delivery-Option header was present.
	 */
	public void processMdnRequest(BusinessDocument vcDoc) throws Exception {
		final String sourceMethod = "processMdnRequest";

		m_isMdnRequested = (m_dispositionNotificationTo != null);
		boolean isAS3 = (vcDoc.getAttribute("AS3") != null);	
		m_logger.debug(sourceClass, sourceMethod, "isAS3="+isAS3);
		if (isAS3){		
			m_isMdnAsync = true;
		}else{
			m_isMdnAsync = (m_receiptDeliveryOption != null);
		}
		
		// Exceptions from option parsing propagate after the requested and async flags have
		// already been set.
		processMdnOptions();
		m_logger.debug(sourceClass, sourceMethod,
				"m_isMdnRequested=" + m_isMdnRequested + ";m_isMdnSigned="
						+ m_isMdnSigned + ";m_mdnMicAlg=" + m_mdnMicAlg
						+ ";m_isMdnAsync=" + m_isMdnAsync);

	}

	/**
	 * Reads up to two semicolon-separated parameters. For "signed-receipt-protocol=optional,
	 * pkcs7-signature; signed-receipt-micalg=optional, sha1, md5" the protocol value becomes
	 * "pkcs7-signature", the algorithm list becomes ["sha1", "md5"], and m_mdnMicAlg ends as
	 * "sha1".
	 */
	public void processMdnOptions() throws Exception {
		String param = null;
		String attr = null;
		String protocol = null;
		String micalg = null;
		Vector micalgVector = null;
		String micalgValues = null;
		String protocolValue = null;

		final String sourceMethod = "processMdnOptions";

		// Without options, an MDN may still be requested, but it is unsigned and no error is
		// raised.
		if (m_dispositionNotificationOptions == null) {
			m_isMdnSigned = false;
			return;
		}

		m_logger.debug(sourceClass, sourceMethod,
				"processMdnOptions: m_dispositionNotificationOptions="
						+ m_dispositionNotificationOptions);

		protocol = null;
		micalg = null;
		// Takes the text up to the first semicolon, or the whole string when there is none.
		param = m_dispositionNotificationOptions.indexOf(";") < 0 ? m_dispositionNotificationOptions
				: getBefore(m_dispositionNotificationOptions, ";");
		// getBefore does not trim and the attribute comparison is case-sensitive, so a leading
		// space or other letter case leaves both values unset.
		attr = getBefore(param, "=");
		
		if (attr.equals("signed-receipt-protocol")) {
			protocol = getAfter(param, "=");
		} else if (attr.equals("signed-receipt-micalg")) {
			micalg = getAfter(param, "=");
		}
		
		// With no semicolon, getAfter returns the whole string, so the same parameter is read a
		// second time, which gives the same result.
		param = getAfter(m_dispositionNotificationOptions, ";");
		attr = getBefore(param, "=");
		
		if (attr.equals("signed-receipt-protocol")) {
			protocol = getAfter(param, "=");
		} else if (attr.equals("signed-receipt-micalg")) {
			micalg = getAfter(param, "=");
		}

		// Drops the importance token before the first comma, for example "optional"; a missing
		// protocol parameter becomes an empty string and is rejected below.
		protocolValue = protocol == null ? "" : getAfter(protocol, ",");
		m_logger.debug(sourceClass, sourceMethod, "protocolValue="
				+ protocolValue);
		// The match is exact and case-sensitive; any request with options but without this
		// protocol throws instead of falling back to an unsigned MDN.
		if (!protocolValue.equals("pkcs7-signature")) {
			m_isMdnSigned = false;
			throw new ASDocUnsupportedFormatFailure(
					"Unsupported format: " + protocolValue, protocolValue,
					null, "240002");
		}

		micalgValues = micalg == null ? "" : getAfter(micalg, ",");
		micalgVector = new Vector();
		// Splits the remaining values on commas, and getAfter trims each one, so "sha1, md5"
		// yields "sha1" and "md5".
		while (micalgValues.indexOf(",") > 0) {
			micalgVector.addElement(getBefore(micalgValues, ","));
			micalgValues = getAfter(micalgValues, ",");
		}
		micalgVector.addElement(micalgValues);
		for (int i = 0; i < micalgVector.size(); i++) {
			String alg = (String) micalgVector.elementAt(i);
			// Maps the rsa- prefixed names to the short names that the check below accepts.
			if (alg.equals("rsa-md5")) {
				micalgVector.setElementAt("md5", i);
			}
			if (alg.equals("rsa-sha1")) {
				micalgVector.setElementAt("sha1", i);
			}
		}

		m_mdnMicAlg = null;
		// The scan runs from the end, so the last assignment comes from the lowest index, and the
		// first supported algorithm in the request wins.
		for (int i = micalgVector.size() - 1; i > -1; i--) {
			String alg = (String) micalgVector.elementAt(i);
			if (alg.equalsIgnoreCase("md5") || alg.equalsIgnoreCase("sha1")) {
				m_mdnMicAlg = alg;
			}
		}
		if (m_mdnMicAlg == null) {
			m_isMdnSigned = false;
			// micalgValues now holds only the last list entry, so the message shows that entry
			// rather than the whole list.
			throw new ASDocUnsupportedMicAlgFailure("Unsupported algorithm: "
					+ micalgValues, micalgValues, null, "240003");
		}
		m_isMdnSigned = true;
	}

	/**
	 * Writes the fields to m_mimeMessage, which must be non-null; for version 1 no AS identity
	 * headers are written, and only the subject carries the identifiers.
	 */
	public void addCommonHeaders() throws Exception {
		final String sourceMethod = "addCommonHeaders";
		if (m_asVersion == 3) {
			m_logger.debug(sourceClass, "addCommonHeaders", "ASCore.AS3_FROM =AS3-From");
			m_mimeMessage.setHeader("AS3-From", ASUtil.wrapIdentifier(m_asFrom));
			m_mimeMessage.setHeader("AS3-To", ASUtil.wrapIdentifier(m_asTo));
			m_mimeMessage.setHeader("AS3-Version", m_as3Version);

		} else if (m_asVersion == 2) {
			m_mimeMessage.setHeader("AS2-From", ASUtil.wrapIdentifier(m_asFrom));
			m_mimeMessage.setHeader("AS2-To", ASUtil.wrapIdentifier(m_asTo));
			m_mimeMessage.setHeader("AS2-Version", m_as2Version);
		}

		if (m_messageId != null) {
			String mid = ASUtil.formatMessageId(m_messageId);
			m_mimeMessage.setHeader("Message-ID", mid);
		}

		if (m_mimeVersion != null) {
			m_mimeMessage.setHeader("Mime-Version", m_mimeVersion);
		}

		// The literal text "null" is treated the same as a missing address.
		if (m_recipientAddress != null && !m_recipientAddress.equalsIgnoreCase("null")) {
			m_logger.debug(sourceClass, "addCommonHeaders","m_recipientAddress=" + m_recipientAddress);

			String encodedRecipientAddress = javax.mail.internet.MimeUtility.encodeText(m_recipientAddress);
			m_mimeMessage.setHeader("Recipient-Address",encodedRecipientAddress);
		}
		
		if (m_from != null) {
			m_mimeMessage.setHeader("From", m_from); // emailId
		}

		if (m_subject != null) {
			// encode non-ASCII text for the header
			String encodedSubject = javax.mail.internet.MimeUtility.encodeText(m_subject);
			m_mimeMessage.setSubject(encodedSubject);
		} else if (m_asFrom != null && m_asTo != null) {

			// encode non-ASCII identifiers, e.g. "=?UTF-8?Q?...?="
			String encodedASTo = javax.mail.internet.MimeUtility.encodeText(m_asTo);
			String encodedASFr = javax.mail.internet.MimeUtility.encodeText(m_asFrom);
			// Builds "To;From", the same order in which getHeaders parses a version 1 subject.
			m_mimeMessage.setSubject(ASUtil.wrapIdentifier(encodedASTo) + ";"
					+ ASUtil.wrapIdentifier(encodedASFr));
		}
		// Only the presence of m_date matters here; the header value comes from setSentDate.
		if (m_date != null) {
			setSentDate();
		}

	}
	
	/**
	 * Formats the current clock time in GMT with a US locale, for example "Mon, 3 Jun 2024
	 * 09:05:07 GMT"; the m_date value itself is never formatted.
	 */
	private void setSentDate() throws javax.mail.MessagingException {
		// Setting the date
		java.util.Date date = new java.util.Date();
		java.text.DateFormat formater;
		formater = new java.text.SimpleDateFormat(
				"E, d MMM yyyy HH:mm:ss 'GMT'",
				java.util.Locale.US);
		formater
				.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
		String ts = formater.format(date);
		if (this.m_date != null) {
			m_mimeMessage.setHeader("Date",
					ts);
		}

	}

	protected void setEncoding() throws Exception {
		// Override me
	}

	/**
	 * Fills the fields from m_mimeMessage and decides the AS version. The version is 3 or 2 only
	 * when both From and To identifiers were found; otherwise it is 1, even after AS3 headers set
	 * it to 3. For version 1 the caller's identifiers are used when both are given; otherwise the
	 * subject is parsed.
	 */
	public void getHeaders(String asFrom, String asTo) throws BcgException {
		final String sourceMethod = "getHeaders";
		String temp;
		boolean isAS3 = false;
		try {

			// determine AS version: AS3 if the AS3-From header is present
			temp = m_mimeMessage.getHeader("AS3-From", null);
			// A present AS3-From header switches every later identity lookup to the AS3 header
			// names.
			if (temp != null) {
				isAS3 = true;
			}
			m_logger.debug(sourceClass, sourceMethod, "getHeaders isAS3 ="+isAS3);
			m_messageId = ASUtil.parseMessageId(m_mimeMessage.getMessageID());
			m_date = m_mimeMessage.getSentDate();
			m_from = m_mimeMessage.getHeader("From", null);
			m_subject = m_mimeMessage.getSubject();
			m_mimeVersion = m_mimeMessage.getHeader("Mime-Version", null);
			m_contentType = m_mimeMessage.getContentType();
			m_logger.debug(sourceClass, sourceMethod, "mimemessage content type ="+m_contentType);
			m_contentTransferEncoding = m_mimeMessage.getEncoding();
			m_contentDisposition = m_mimeMessage.getHeader("Content-Disposition", null);
			m_recipientAddress = m_mimeMessage.getHeader("Recipient-Address", null);
			m_dispositionNotificationTo = m_mimeMessage.getHeader(
					"Disposition-Notification-To", null);
			m_dispositionNotificationOptions = m_mimeMessage.getHeader(
					"Disposition-Notification-Options", null);
			m_receiptDeliveryOption = m_mimeMessage.getHeader(
					"Receipt-Delivery-Option", null);
			if (isAS3){
				temp = m_mimeMessage.getHeader("AS3-From", null);
			}else{
			    temp = m_mimeMessage.getHeader("AS2-From", null);
			}
			if (temp != null) {
				m_asFrom = ASUtil.parseIdentifier(temp);
			}
			if (isAS3){
				temp = m_mimeMessage.getHeader("AS3-To", null);
			}else{
				temp = m_mimeMessage.getHeader("AS2-To", null);
			}
			if (temp != null) {
				m_asTo = ASUtil.parseIdentifier(temp);
			}
			if (isAS3){
				m_as3Version = m_mimeMessage.getHeader("AS3-Version", null);
				m_asVersion = 3;
				// Only AS3 messages must carry a Date header; a missing one ends parsing with a
				// BcgException.
				validateDate();
				if(m_as3Version == null){
					m_as3Version = "1.1";
				}
			} else {
				m_as2Version = m_mimeMessage.getHeader("AS2-Version", null);
			}
				
		    if (m_asFrom != null && m_asTo != null) {
			    if (isAS3){
				    m_asVersion = 3;
			    } else{		
				    m_asVersion = 2;
			    }
		    }else {
			     m_asVersion = 1;
		    }
			

			if (m_asVersion == 1) {
				if (asFrom != null && asTo != null) {
					// identifiers passed in by the caller
					m_asFrom = asFrom;
					m_asTo = asTo;
				} else {
					int semicolon = m_subject == null ? -1 : m_subject.indexOf(";");

					// Requires the semicolon after the first character, so " ;X" would still parse
					// but ";X" would not. For example, "BUYER ; SELLER" gives m_asTo "BUYER" and
					// m_asFrom "SELLER" after trimming and parseIdentifier.
					if (semicolon > 0) {
						// no AS headers: parse the subject header as To;From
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
		catch (BcgException e) {
			// BcgExceptions, such as the missing Date error, keep their own code and message.
			throw e;
		} 
		catch (Exception e) {
			// Any other exception becomes a generic parsing failure, and the original cause is not
			// attached.
			throw new BcgException("Header parsing failed","Header parsing failed", "240409", null);
		}
	}
	
	
	private void validateDate() throws BcgException {
		final String sourceMethod = "validateDate";

		// getSentDate returns null when no Date header is present.
		if (m_date == null){
			throw new BcgException("inbound document is missing mandatory header Date", "inbound document is missing mandatory header Date", "240419", null);
		}else{
			m_logger.debug(sourceClass, sourceMethod, "Validation of Date is successful");
		}

	}
	/**
	 * Accepts "1.0", or a version whose two dot-separated parts both start with "1" and parse as
	 * integers, such as "1.1" or "1.12". On rejection it records m_errorString and resets
	 * m_as3Version to "1.1" before throwing.
	 */
	private void validateAS3Version() throws BcgException {
		final String sourceMethod = "validateAS3Version";
		if (m_as3Version != null) {
			// first check if version is 1.0 which is default version
			String defaultVersion = "1.0";
			if (defaultVersion.equalsIgnoreCase(m_as3Version)) {
				m_logger.debug(sourceClass, sourceMethod, "Matches default version 1.0 ,Validation of AS version successful");
				return;
			}

			String startString = "1";
			int positionOfDot = m_as3Version.indexOf("."); // assuming that the
															// input format is
															// n1.n2
			m_logger.debug(sourceClass, sourceMethod, "Position of Dot ="
					+ positionOfDot);

			String firstPart = null;
			String secondPart = null;

			if (positionOfDot > 0) {
				firstPart = m_as3Version.substring(0, positionOfDot);
				secondPart = m_as3Version.substring(positionOfDot + 1);
				m_logger.debug(sourceClass, sourceMethod, "firstPart ="
						+ firstPart);
				m_logger.debug(sourceClass, sourceMethod, "secondPart ="
						+ secondPart);

			}

			// begin check
			if (firstPart.startsWith(startString)
					&& secondPart.startsWith(startString)) {
				try {
					Integer.parseInt(firstPart);
					Integer.parseInt(secondPart);
					m_logger.debug(sourceClass, sourceMethod,"Validation of AS version successful");

				} catch (NumberFormatException ex) {

					m_logger.debug(sourceClass, sourceMethod, "Validation of AS version Failed");

					m_errorString = "Received Inbound AS document with unsupported version";

					m_as3Version = "1.1";

					throw new BcgException("Received Inbound AS document with unsupported version", "Received Inbound AS document with unsupported version", "240409", null);
				}

				m_asVersion = 3;
			} else {
				
				m_logger.debug(sourceClass, sourceMethod, "Validation of AS version Failed");

				m_errorString = "Received Inbound AS document with unsupported version";

				m_as3Version = "1.1";

				throw new BcgException("Received Inbound AS document with unsupported version", "Received Inbound AS document with unsupported version", "240409", null);

			}
			// end check
	
		}else{
			m_logger.debug(sourceClass, sourceMethod, "AS3 version is Null. Should not be null");

		}

	}

	/**
	 * Base64 goes through sun.misc.BASE64Encoder; any other non-null encoding goes through
	 * MimeUtility.encode, which throws for names it does not know. A null encoding copies the
	 * bytes unchanged.
	 */
	public byte[] encode(byte[] messageContent, String encoding) throws Exception {
		java.io.ByteArrayOutputStream baos;
		java.io.ByteArrayInputStream bais;
		java.io.OutputStream encodeOutputs;
		int numRead;
		byte[] encodedContent = null;

		if (encoding != null && encoding.equalsIgnoreCase("base64")) {
			encodedContent = (new sun.misc.BASE64Encoder().encode(messageContent)).getBytes();
			return encodedContent;
		}

		bais = new java.io.ByteArrayInputStream(messageContent);
		baos = new java.io.ByteArrayOutputStream(1024);
		encodeOutputs = null;

		if (encoding != null) {
			encodeOutputs = javax.mail.internet.MimeUtility.encode(baos, encoding);
		} else {
			encodeOutputs = baos;
		}
		// For a ByteArrayInputStream, available() is the whole remaining length, so a single read
		// copies everything; empty content produces an empty result.
		byte[] data = new byte[bais.available()];
		numRead = 0;
		while ((numRead = bais.read(data)) > 0) {
			encodeOutputs.write(data, 0, numRead);
		}
		// The encoder stream is closed before toByteArray so that buffered output, such as a final
		// quoted-printable line, is flushed into baos.
		encodeOutputs.close();
		encodedContent = baos.toByteArray();
		baos.close();
		bais.close();
		return encodedContent;
	}

	/**
	 * Used by verifySignature to choose the signer certificate; the partner id wins over the AS
	 * identifier, and having neither is an error.
	 */
	public String getFromDuns() throws Exception {
		String from = null;
		if (m_fromPartnerId != null) {
			from = m_fromPartnerId;
		} else if (m_asFrom != null) {
			from = m_asFrom;
		} else {
			throw new Exception("From DUNS is not specified");
		}
		return from;
	}

	/**
	 * Used by encrypt to choose the recipient, with the same order of precedence as getFromDuns.
	 */
	public String getToDuns() throws Exception {
		String to = null;
		if (m_toPartnerId != null) {
			to = m_toPartnerId;
		} else if (m_asTo != null) {
			to = m_asTo;
		} else {
			throw new Exception("To DUNS is not specified");
		}
		return to;
	}


	/**
	 * The signature covers the canonicalized bytes, so the receiver must canonicalize with the
	 * same encoding to verify it.
	 */
	public byte[] generateSignature(byte[] messageContent, String micalg,
			String encoding) throws Exception {
		byte[] signature = null;
		signature = pkcs7Util.generateSignature(canonicalize(messageContent, encoding), micalg);
		m_signaturePublicCertId = -1;
		m_signaturePrivateKeyId = pkcs7Util.getSignatureId();
		m_logger.debug(sourceClass, "generateSignature",
				"m_signaturePublicCertId = " + m_signaturePublicCertId
						+ "; m_signaturePrivateKeyId = "
						+ m_signaturePrivateKeyId);
		return signature;
	}


	/**
	 * Turns every bare CR and every bare LF into CRLF unless the encoding is null, binary or 8bit.
	 * For "a\nb\r" (4 bytes), the LF after 'a' and the final CR each count once, giving
	 * "a\r\nb\r\n" (6 bytes). When nothing changes, the same array is returned rather than a copy.
	 */
	public byte[] canonicalize(byte[] messageContent, String encoding) throws Exception {
		final String sourceMethod = "canonicalize";
		if ( encoding == null || encoding.equalsIgnoreCase("binary") ||
			 encoding.equalsIgnoreCase("8bit") )  {
			m_logger.debug(sourceClass, sourceMethod,
					"Binary data: no need to canonicalize...");
			return messageContent;
		}

		int length = messageContent.length;
		int i = 0, j = 0;
		int count = 0;

		for (i = 0; i < length; i++) {
			// A CR counts when it is the last byte or is not followed by LF; an LF counts when it
			// is the first byte or not preceded by CR, so an existing CRLF is counted by neither
			// test.
			if (messageContent[i] == 13 
					&& ( ((i+1 == length))
								|| (messageContent[i + 1] != 10)) )
				count++;
			if (messageContent[i] == 10 
					&& ( (i==0) ||  (messageContent[i - 1] != 13 ) ) )
				count++;
		}

		byte[] canonicalizedContent = messageContent;
		if (count > 0) {
			// Each counted byte becomes two bytes, so the exact size is length + count, and j ends
			// at the end of the array.
			canonicalizedContent = new byte[length + count];
			j = 0;
			for (i = 0; i < length; i++) {
				if (messageContent[i] == 13 
						&& ( ((i+1 == length))
							|| (messageContent[i + 1] != 10)) ) {
					canonicalizedContent[j++] = 13;
					canonicalizedContent[j++] = 10;
				} else if (messageContent[i] == 10 
						&& ( (i==0) || (messageContent[i - 1] != 13 )) ) {
					canonicalizedContent[j++] = 13;
					canonicalizedContent[j++] = 10;
				} else
					canonicalizedContent[j++] = messageContent[i];
			}
			m_logger.debug(sourceClass, sourceMethod,
					"Single <CR> or <LF> found: " + count);
		} else {
			m_logger.debug(sourceClass, sourceMethod,
					"No need to canonicalize...");
		}
		m_logger.debug(sourceClass, sourceMethod,
				"message content length = " + messageContent.length);
		m_logger.debug(sourceClass, sourceMethod,
				"Canonicalized content length = "
						+ canonicalizedContent.length);
		return canonicalizedContent;
	}

	/**
	 * Needs m_signature and a sender identity, and canonicalizes exactly as generateSignature
	 * does. A return value of 0 means the signature is good; any other value is returned to the
	 * caller without throwing.
	 */
	public int verifySignature(byte[] messageContent, String encoding,
			boolean verifySignerFlag) throws Exception {
		final String sourceMethod = "verifySignature";
		String from = getFromDuns();
		byte[] canonicalContent = canonicalize(messageContent, encoding);
		String messageString = new String(canonicalContent);

		m_logger.debug(sourceClass, sourceMethod, "---------------------------------------------------");
		// Logs the whole canonicalized content at debug level, which can be large.
		m_logger.debug(sourceClass, sourceMethod, "Message to be signed for verification = "+ messageString);
		m_logger.debug(sourceClass, sourceMethod, "---------------------------------------------------");

		int ret = pkcs7Util.verifySignature(m_signature, canonicalContent, from, verifySignerFlag);
		m_signaturePublicCertId = pkcs7Util.getSignatureVerificationId();
		m_logger.debug(sourceClass, sourceMethod, "m_signaturePublicCertId = "+ m_signaturePublicCertId);
		boolean goodSignature = (ret == 0 ? true : false);
		m_logger.debug(sourceClass, sourceMethod, "goodSignature="
				+ goodSignature);
		return ret;
	}

	/**
	 * Serializes the multipart into m_messageContent and records its byte count as Content-Length
	 * on m_mimeMessage, which must already exist.
	 */
	public void setContent(MimeMultipart mimeMultipart) throws Exception {
		java.io.ByteArrayOutputStream byteArray = new java.io.ByteArrayOutputStream();
		mimeMultipart.writeTo(byteArray);
		m_messageContent = byteArray.toByteArray();
		byteArray = null;
		if (m_messageContent != null) {
			m_mimeMessage.setHeader("Content-Length", new Integer(
					m_messageContent.length).toString());

		} else {
			m_mimeMessage.setHeader("Content-Length", "0");

		}
	}

	/**
	 * Returns and stores m_mic as "<base64 digest>, <algorithm>". A quoted algorithm such as
	 * "\"sha1\"" is unquoted first. Every failure, including a null algorithm, comes back as an
	 * ASDocIntegrityCheckError.
	 */
	public String generateDigest(String micalg) throws Exception {
		final String sourceMethod = "generateDigest";

		try {
			if (micalg != null) {
				int index = micalg.indexOf("\"");
				int lastIndex = micalg.lastIndexOf("\"");
				if (index > -1 && lastIndex > -1)
					micalg = micalg.substring((index + 1), lastIndex);
			}
			byte[] mic = null;

			// Digest the input stream directly when one is available, so large
			// content is not loaded into memory
			if (m_asDocType == 1 && !m_isCompressed) {
				if (null != m_digestContentIs) {
					m_logger.debug(sourceClass, sourceMethod,
							"Calling generate digest in util with micalg = "
									+ micalg.toUpperCase());
					mic = Util.generateDigest(m_digestContentIs, micalg.toUpperCase());
					m_logger.debug(sourceClass, sourceMethod,
							"generate digest returned mic = " + (new String(mic)));
					m_mic = (new sun.misc.BASE64Encoder().encode(mic))
							+ ", " + micalg.toLowerCase();

					m_logger.debug(sourceClass, sourceMethod, "ASDocBase.generateDigest: m_mic=" + m_mic);
					m_logger.debug(sourceClass, sourceMethod, "Returning generted digest = "+ m_mic);
					mic = null;
					return m_mic;
				} else {
					m_logger.debug(sourceClass, sourceMethod, "Input Stream passed to generate digest is NULL");
				}
			}
			// Otherwise digest the content held in memory
			if (null == m_digestContent && null != m_digestContentIs) {
				m_digestContent = new byte[m_digestContentIs.available()];
				m_digestContentIs.read(m_digestContent);
			}
			// Type 1 content is digested as it is; other types are canonicalized with
			// m_digestEncoding, matching the bytes that were signed.
			if (m_asDocType == 1) {
				mic = pkcs7Util.generateDigest(m_digestContent, micalg.toUpperCase());
			} else {
				byte[] canonicalContent = canonicalize(m_digestContent, m_digestEncoding);
				mic = pkcs7Util.generateDigest(canonicalContent, micalg.toUpperCase());
			}
			m_mic = (new sun.misc.BASE64Encoder().encode(mic)) + ", "
					+ micalg.toLowerCase();
			m_logger.debug(sourceClass, sourceMethod,
					"ASDocBase.generateDigest: m_mic=" + m_mic);

			mic = null;
			return m_mic;
		} catch (Exception e) {
			m_logger.info(sourceClass, sourceMethod,"ASDocBase.generateDigest - Exception:" + e.toString());
			if (m_logger.isLoggable(sourceClass, 4)){
				e.printStackTrace();
			}

			throw new ASDocIntegrityCheckError(
					"Integrity check error: " + e.toString(), e.toString(),
					null, "240004");
		}
	}

	/**
	 * Requires generateDigest to have set m_mic; ASUtil.micEquiv decides whether the two MIC
	 * strings are equivalent.
	 */
	public boolean compareDigest(String mic) throws Exception {
		final String sourceMethod = "compareDigest";
		m_logger.debug(sourceClass, sourceMethod, "m_mic="+m_mic+";mic="+mic);
		return ASUtil.micEquiv(m_mic, mic);
	}


	/**
	 * Returns the untrimmed text before the first separator, for example "a" from "a=b"; if the
	 * separator is absent, substring gets an end of -1 and throws StringIndexOutOfBoundsException.
	 */
	public String getBefore(String parameter, String separator)
			throws Exception {
		int comma;
		String before;

		comma = parameter.indexOf(separator);
		before = parameter.substring(0, comma);
		return before;
	}


	/**
	 * Returns the trimmed text after the first separator, for example "sha1" from "optional, sha1"
	 * with ","; if the separator is absent, the index -1 + 1 gives 0, and the whole string comes
	 * back trimmed.
	 */
	public String getAfter(String parameter, String separator) throws Exception {
		int comma;
		String after;

		comma = parameter.indexOf(separator);
		after = parameter.substring(comma + 1);
		after = after.trim();
		return after;
	}

	/**
	 * The recipient comes from getToDuns, so m_toPartnerId or m_asTo must be set; the certificate
	 * id is recorded only when an EncryptInfo is returned.
	 */
	public byte[] encrypt(byte[] messageContent) throws Exception {
		final String sourceMethod = "encrypt";
		String to = getToDuns();

		EncryptInfo  info = pkcs7Util.encryptBytesS(messageContent, to, 2, 0);
		if(info != null){
			m_encryptPublicCertId = info.getEncryptPublicCertId();

		}
		m_logger.debug(sourceClass, sourceMethod,
				"m_encryptPublicCertId = " + m_encryptPublicCertId);
		
		return info.getData();
	}

	/**
	 * Compression itself is done by ASCompression; this method only logs the sizes before and
	 * after.
	 */
	public byte[] compress(byte[] messageContent) throws Exception {

		final String sourceMethod = "compress";
		m_logger.debug(sourceClass, sourceMethod,
				"Message to be compressed = length:" + messageContent.length);

		ASCompression compressor = new ASCompression();
		byte[] newContent = compressor.compressBytes(messageContent);
		m_logger.debug(sourceClass, sourceMethod,
				"Message compressed = length:" + newContent.length);
		compressor = null;

		return newContent;
	}

	/**
	 * Builds "Content-Type: <m_contentType>", a blank line and the body, then parses that into a
	 * MimeMessage with no session so the extra headers can be set and the whole thing serialized.
	 * m_contentType and m_messageContent must be set. The body is encoded with the same transfer
	 * encoding that the header announces.
	 */
	public byte[] mimeWrap() throws Exception {
		final String sourceMethod = "mimeWrap";
		java.io.ByteArrayOutputStream baos;
		byte[] crlf = new byte[2];
		crlf[0] = 13;
		crlf[1] = 10;
		baos = new java.io.ByteArrayOutputStream();
		baos.write("Content-Type: ".getBytes());
		baos.write(m_contentType.getBytes());
		baos.write(crlf);
		baos.write(crlf);
		if (m_contentTransferEncoding != null) {
			baos.write(encode(m_messageContent, m_contentTransferEncoding));
		} else {
			baos.write(m_messageContent);
		}

		InputStream contentInputs = null;
		MimeMessage mimeMessage = null;
		byte[] ba = baos.toByteArray();
		contentInputs = new java.io.ByteArrayInputStream(ba);
		ba = null;
		baos = null;
		mimeMessage = new MimeMessage(null, contentInputs);
		contentInputs = null;
		if (m_contentDisposition != null) {
			mimeMessage.setHeader("Content-Disposition", m_contentDisposition);
		}

		if (m_contentTransferEncoding != null) {
			mimeMessage.setHeader("Content-Transfer-Encoding", m_contentTransferEncoding);
		}
		java.io.ByteArrayOutputStream byteArray = new java.io.ByteArrayOutputStream();
		mimeMessage.writeTo(byteArray);
		byte[] mimeWrappedMessage = byteArray.toByteArray();
		mimeMessage = null;
		return mimeWrappedMessage;

	}

	/**
	 * Must run before mimeWrap so the compressed body gets the compressed-data type. The transfer
	 * encoding is always replaced, so a null compression encoding makes mimeWrap write raw bytes
	 * with no encoding header, while a null disposition keeps the current one.
	 */
	public void setCompressionHeaders() {

		m_contentType = "application/pkcs7-mime; smime-type=compressed-data; name=smime.p7z";
		m_contentTransferEncoding = m_contentEncodingForCompression;
		if (m_contentDispositionForCompression != null) {
			m_contentDisposition = m_contentDispositionForCompression;
		}
	}

	/**
	 * Both hooks do nothing in this class, so here the result is whatever m_rawMessage already
	 * holds.
	 */
	public byte[] generate() throws Exception {
		generateMime();
		writeTo();
		return m_rawMessage;
	}

	public void generateMime() throws Exception {
		// Override me
	}

	protected void writeTo() throws Exception {
		// Override me
	}

	public MimeMessage getMimeMessage() throws Exception {
		return m_mimeMessage;
	}

	public java.io.InputStream getRawInputStream() throws Exception {
		return m_mimeMessage.getRawInputStream();
	}

	public java.util.Enumeration getAllHeaders() throws Exception {
		return m_mimeMessage.getAllHeaders();
	}

	/**
	 * Adds the signature as the last body part. It signs m_signedContent, canonicalized by
	 * m_digestEncoding rather than by the signature part's own encoding. The signature bytes are
	 * encoded only when a signature encoding was set; otherwise the part is labelled binary.
	 */
	protected void addSignature(MimeMultipart multipart, String micalg) throws Exception {
		InternetHeaders ih = new InternetHeaders();
		ih.addHeader("Content-Type", "application/pkcs7-signature; name=smime.p7s");

		String encoding = null;
		if (m_contentEncodingForSignature != null) {
			encoding = m_contentEncodingForSignature;
		} else {
			encoding = "binary";
		}
		ih.addHeader("Content-Transfer-Encoding", encoding);
		if (m_contentDispositionForSignature != null) {
			ih.addHeader("Content-Disposition", m_contentDispositionForSignature);
		}

		m_signature = generateSignature(m_signedContent, micalg, m_digestEncoding);
		MimeBodyPart mpsig = null;
		if (m_contentEncodingForSignature != null) {
			mpsig = new MimeBodyPart(ih, encode(m_signature, m_contentEncodingForSignature));
		} else {
			mpsig = new MimeBodyPart(ih, m_signature);
		}
		multipart.addBodyPart(mpsig);
	}

	/**
	 * Prints m_as2Version when it is set and m_as3Version otherwise; content bytes, the signature
	 * and key ids are left out.
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("ASDocBase> m_asVersion: " + m_asVersion + "\n");
		sb.append("m_asDocType: " + m_asDocType + "\n");
		sb.append("m_messageId: " + m_messageId + "\n");
		sb.append("m_date: " + m_date + "\n");
		sb.append("m_from: " + m_from + "\n");
		sb.append("m_subject: " + m_subject + "\n");
		sb.append("m_mimeVersion: " + m_mimeVersion + "\n");
		sb.append("m_contentType: " + m_contentType + "\n");
		sb.append("m_contentTransferEncoding: " + m_contentTransferEncoding
				+ "\n");
		sb.append("m_contentDisposition: " + m_contentDisposition + "\n");
		sb.append("m_recipientAddress: " + m_recipientAddress + "\n");
		sb.append("m_dispositionNotificationTo: " + m_dispositionNotificationTo
				+ "\n");
		sb.append("m_dispositionNotificationOptions: "
				+ m_dispositionNotificationOptions + "\n");
		sb.append("m_receiptDeliveryOption: " + m_receiptDeliveryOption + "\n");

		sb.append("m_asFrom: " + m_asFrom + "\n");
		sb.append("m_asTo: " + m_asTo + "\n");
		if (m_as2Version != null) {
			sb.append("m_as2Version: " + m_as2Version + "\n");
		} else {
			sb.append("m_as3Version: " + m_as3Version + "\n");
		}

		sb.append("m_reportingUA: " + m_reportingUA + "\n");
		sb.append("m_originalRecipient: " + m_originalRecipient + "\n");
		sb.append("m_finalRecipient: " + m_finalRecipient + "\n");
		sb.append("m_originalMessageId: " + m_originalMessageId + "\n");
		sb.append("m_disposition: " + m_disposition + "\n");
		sb.append("m_mic: " + m_mic + "\n");
		return sb.toString();
	}

	/**
	 * Gets the contentType
	 * 
	 * @return Returns a String
	 */
	public String getContentType() {
		// Returns the payload type set through setContentType, not m_contentType, which getHeaders
		// and setCompressionHeaders fill.
		return m_payloadContentType;
	}

	/**
	 * Sets the contentType
	 * 
	 * @param contentType
	 *            The contentType to set
	 */
	public void setContentType(String contentType) {
		m_payloadContentType = contentType;
	}

	/**
	 * Nulls every object reference, including m_mimeMessage, so header and wrap methods need a new
	 * message afterwards. Numeric and boolean fields, such as the version, document type, MDN
	 * flags and key ids, keep their values, and the shared pkcs7Util stays as it is.
	 */
	public void cleanData() {
		m_digestAlgorithm = null;
		m_rawMessage = null;
		m_signedContent = null;
		m_mimeMessage = null;
		m_messageContent = null;
		m_signature = null;
		m_messageContnetIs = null;
		m_digestContent = null;
		m_digestContentIs = null;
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
		m_payloadContentType = null;
		
		m_errorString = null;
		m_exception = null;
		m_fileName = null;

	}
}
