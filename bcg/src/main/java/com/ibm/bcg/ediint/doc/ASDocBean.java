package com.ibm.bcg.ediint.doc;

import java.util.Date;

/**
 * EDIINT Document bean, contains properties/attributes of an EDIINT transaction
 * with additional info of mail properties/attributes: message id, mailfrom,
 * etc.
 */
public class ASDocBean
{

	/**
	 * Public mutable data holder for one EDIINT transaction or MDN. A null, -1 or false value
	 * means the property was not set.
	 */
	public static final String copyright = "Licensed Material - Property of Acme Software , 5724-E75,5724-E87,5724-L68,5724-L69.  "
			+ "(C) Copyright Acme Software 2008 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	/**
	 * Both this field and m_errorString stay null when extraction succeeded.
	 */
	public Exception m_exception = null;// contains exception in extracting edi
										// doc, null otherwise

	public String m_errorString = null;// contains error msg in extracting edi
										// doc, if any, null otherwise

	public String m_fileName = null; // temp file with extracted edi doc

	/**
	 * Distinguishes an MDN from a data message. MDN-only fields such as m_disposition apply only
	 * when this is true.
	 */
	public boolean isMDN = false;// true if MDN, false otherwise

	/**
	 * Marks the document as outgoing, from the sponsor side.
	 */
	public boolean isFromSponsor = false;// outgoing edi?

	/**
	 * The value is an x-identifier and may therefore arrive quoted or escaped.
	 */
	public String m_asTo = null; // EDIINT Named party
									// The AS-To header field
									// as-to = "AS-To" ":" x-identifier
									// x-identifier = quoted-identifier /
									// unquoted-identifier
									// MUST represent a valid partner id/email
									// address !!

	public String m_originalMessageId = null;

	public String m_disposition = null; // EDIINT, only used in MDN

	public String m_asFrom = null; // EDIINT Named party
									// The AS-From header field
									// as-from = "AS-From" ":" x-identifier
									// x-identifier = quoted-identifier /
									// unquoted-identifier
									// MUST represent a valid partner id/email
									// address !!

	public String m_messageId = null; // standard MIME mail attribute:
											// Unique Message identifier

	public String m_receiptDeliveryOption = null; // rfc3798, not used by EDIINT
													// except to pass thru

	public String m_dispositionNotificationTo = null; // rfc3798
														// Disposition-Notification-To:
														// This header field
														// contains the e-mail
														// address to which MDNs
														// should be mailed.
														// This may be an
														// Internet-standard
														// mailbox name, or a
														// text which has no
														// meaning outside a
														// defined context, such
														// as a fax number or an
														// X.400 O/R name.

	public Date m_date = null; // Standard MIME attribute

	/**
	 * The four key and certificate ids use -1 to mean that no certificate or key is assigned.
	 */
	public int m_signaturePublicCertId = -1; // ASAttributes used for
												// certificates, signature
												// operations

	public int m_signaturePrivateKeyId = -1; // ASAttributes used for
												// certificates, signature
												// operations

	public int m_encryptPublicCertId = -1; // ASAttributes used for
											// certificates, encrypt operations

	public int m_encryptPrivateKeyId = -1; // ASAttributes used for
											// certificates, encrypt operations

	public String m_from = null; // Standard MIME attribute

	public String m_subject = null; // Standard MIME attribute

	public String m_mimeVersion = null; // Standard MIME mail attribute: e.g.
										// 1.0

	public String m_contentType = null; // Standard MIME mail attribute: e.g.
										// "application/pkcs7-mime;smime-type=signed-data;name=smime.p7m"

	public String m_contentTransferEncoding = null; // Standard MIME mail
													// attribute, e.g. "base64"

	public String m_contentDisposition = null;

	public String m_recipientAddress = null; // RNIF: ToSMTPAddress
												// Really The Partner Mailbox
												// Address/AS-To/AS2-To

	public String m_dispositionNotificationOptions = null; // EDIINT, only used
															// for MDNs

	public int m_asVersion = -1; // -1 : Unknown, 1: AS1, 2: AS2, 3: AS3

	public String m_as3Version = null; // AS3-Version: e.g. 0.9

	public String m_as2Version = null; // AS2-Version: e.g. 1.1

	/**
	 * The three AS flags and m_asVersion are separate fields. This class does not keep them
	 * consistent.
	 */
	public boolean isAS1 = false; // true if AS1

	public boolean isAS2 = false; // true if AS2

	public boolean isAS3 = false; // true if AS3
	
	/**
	 * The signed, encrypted and compressed flags each default to false and are independent of one
	 * another.
	 */
	public boolean isSigned = false; // document signed if true. Default false

	public boolean isEncrypted = false; // document encrypted if true. Default
										// false

    public boolean isCompressed = false;//document compressed if true. Default false
		
	/**
	 * Describes the MDN's signature, not the document's. See isSigned for the document.
	 */
	public boolean m_isMdnSigned = false; // MDN signed if true.

	public String m_mic = null; // message integrity check value

	public boolean m_isMdnRequested = false; // if using EDIINT, Disposition
												// Notification Requested or not

	public String m_mdnMicAlg = null; // alg for mdn, if any

	/**
	 * Used for the document signature. m_mdnMicAlg is the one used for the MDN.
	 */
	public String m_digestAlgorithm = null; // alg for signing

	public boolean m_isMdnAsync = false; // mdn async if true, else sync

	/**
	 * Together with m_textNotification, this holds the first two parts of a multipart/report.
	 */
	public String m_textContent = null; // mime part text : 1 of
										// multipart/report

	public String m_textNotification = null; // mime part dsn: 2 of
												// multipart/report

	public String m_reportingUA = null; // dsn: reporting-UA content

	public String m_originalRecipient = null; // dsn: recipient content from dsn

	/**
	 * Unlike m_originalRecipient, m_destType is derived from this field.
	 */
	public String m_finalRecipient = null; // dsn: final recipient content from
											// dsn: This is the user+uri of the
											// tp

	public String m_destType = null; // SMTP, FTP, etc from final recipient,
										// m_finalRecipient

	public String m_fromPartnerId = null; // AS-From id, can be null and does NOT
											// have a default!

	public String m_toPartnerId = null; // AS-To id, can be null and does NOT
										// have default!

	public int channelID = -1; // A channel associated with a given partner that
								// transports data out. This is the partner's
								// channel to use with that partner's B2B
								// capability

	public boolean isLarge = false; // If the channel associated with the partner
									// is little or big document
}
