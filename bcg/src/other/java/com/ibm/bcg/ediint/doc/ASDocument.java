package com.ibm.bcg.ediint.doc;

import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.ediint.ASUtil;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Date;

/**
 * This class is used for holding the attributes required for the actual AS
 * conversion This class is basically a set of accessor methods so the other
 * ediint specific logic can be writen without dependencies on the document API.
 * <br>
 * <br>
 * 
 * Determining some of these attributes requires additional outside information
 * through either the properties file or the trading partners profile page.<br>
 * The information needed is MDN's, reTryCount, Signature information, etc.<br>
 * The router property defaults are loaded when the object is first created.<br>
 * 
 */

public class ASDocument {

	// All required fields are checked to insure processing stops if critical
	// doc attributes are missing

	public static final String copyright = 
	"Licensed Material - Property of IBM " +
	", 5724-E75,5724-E87,5724-L68,5724-L69.  " +
	"(C) Copyright IBM Corp. 2008 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";

	private static final String sourceClass = ASDocument.class.getName();
	private static BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	// Router Properties
	private long rp_retryWait = 0L;
	private String rp_encoding = "binary";
	private String rp_mdnEmailAddress = null;
	private String rp_mdnHttpUrl = null;
	private String rp_mdnFtpUrl = null;
	private String rp_mdnSigAlg = "sha1";
	private boolean rp_isMdnRequested = true;
	private boolean rp_isMdnSigned = false;
	private boolean rp_isMdnAsync = true;
	private String rp_digestAlg = "sha1";
	private boolean rp_isCompressed = false;
	private boolean rp_isSigned = false;
	private boolean rp_isEncrypted = false;
	private boolean rp_isCompressBeforeSign = false;
	private long rp_maxRetryCount = 3;
	private long rp_timeToAck = 30;
	private String rp_noRetryIfFailed = null;
	private String rp_stateEngineInstName = null;

	// Document Attributes:
	private String m_contentType = null;
	private int m_asVersion = -1;
	private String m_mimeVersion = null;
	private String m_contentDisposition = null;
	private String m_messageId = null;
	private Date m_date = null;
	private String m_recipientAddress = null;
	private String m_dispositionNotificationTo = null; // for AS3 this field
														// contains the ftp url,
														// otherwise the MDN
														// e-mail address
	private String m_receiptDeliveryOption = null;

	// Shared Attributes:
	private String m_asFrom = null;
	private String m_asTo = null;

	// AS Specific Attributes
	private String m_as3Version = null;
	private String m_as2Version = null;
	private String m_fromPartnerId = null;
	private String m_toPartnerId = null;
	private String m_encryptCertificateSetName = null;
	private String m_signCertificateSetName = null;
	private boolean isAS1 = false;
	private boolean isAS3 = false;
	private String m_dispositionNotificationOptions = null;

	// SFG SPECIFIC ATTRIBUTES
	private int m_signaturePublicCertId = -1;
	private int m_signaturePrivateKeyId = -1;
	private int m_encryptPublicCertId = -1;
	private int m_encryptPrivateKeyId = -1;

	// Auxillary Variables
	private String m_mic = null;
	private String m_toProtocolName = null;

	// maximum file size in bytes for processing in byte arrays, 15MB by
	// default
	private long maxSizeForByteArray = 15728640;

	// m_encryptionAlgo value should be stored in canonical format AES or
	// RC2 or DES or RC5 or DESede
	private String encryptionAlgo = null;
	// m_encryptkeyLength value should be in bits, shd be like 128 or 56 or 96
	// or 192
	private int encryptKeyLength = -1;

	private String receiverDestinationType = null;

	/** * variables to be used by compress encrypt and digest actions in scripting adapter flow. */
	private boolean isLargeData = false;
	private boolean isCompressed = false;
	private boolean isSigned = false;

	/**
	 * Loads defaults from the router properties. Any exception stops loading at that point, so
	 * fields read earlier keep the loaded values and later ones keep their initializers.
	 */
	public ASDocument() {
		// getting router properties values
		final String sourceMethod = "ASDocument";
		try {
			RouterProperty vcProps = RouterProperty.getInstance();
			rp_noRetryIfFailed = vcProps.getProp("bcg.noasretry.iffailed");
			// The 5000 ms default applies only when the property is absent. If an exception is
			// thrown before this line, rp_retryWait stays at its initializer of 0.
			rp_retryWait = vcProps.getAsLong("bcg.ediint.retryWaitTmMS",
					5000);
			rp_timeToAck = vcProps.getAsLong("bcg.ediint.retryInterval",
					rp_timeToAck);

			rp_maxRetryCount = vcProps.getAsLong("bcg.ediint.retryMax",
					rp_maxRetryCount);

			// state engine instance used for checkpointing
			rp_stateEngineInstName = vcProps
					.getProp("GlobalStateEngInstanceId");
			if (rp_stateEngineInstName != null) {
				m_logger.debug(sourceClass, sourceMethod,
						" m_stateEngineInstName ="
								+ rp_stateEngineInstName);
			} else {
				m_logger.debug(sourceClass, sourceMethod,
						" m_stateEngineInstName is null");
			}

			rp_encoding = vcProps.getPropWithDefault("bcg.ediint.encoding",
					"binary");

			// load MDN specific information, members stay null if there is
			// no value
			String uri;
			uri = vcProps.getProp("bcg.ediint.mdnEmailAddress");
			if (uri != null) {
				rp_mdnEmailAddress = uri;
			}
			uri = vcProps.getProp("bcg.ediint.mdnHttpUrl");
			if (uri != null) {
				rp_mdnHttpUrl = uri;
			}
			uri = vcProps.getProp("bcg.ro.ediint.as3.mdnFTPAddress");
			if (uri != null) {
				rp_mdnFtpUrl = uri;
			}
			if (uri != null) {
				m_logger.debug(sourceClass, sourceMethod,
						" m_mdnFtpUrl =" + rp_mdnFtpUrl);
			} else {
				m_logger.debug(sourceClass, sourceMethod,
						" m_mdnFtpUrl is null");
			}

			// load Digest specific information
			rp_digestAlg = vcProps.getPropWithDefault(
					"bcg.rosettanet.signature.DigestAlgorithm", "sha1");
			// The MDN signature algorithm always starts out equal to the digest algorithm.
			// setTpaValues overrides both together.
			rp_mdnSigAlg = rp_digestAlg;
			String temp = vcProps.getPropWithDefault("bcg.ediint.mdnRequested",
					"true");
			// A value other than "true" or "false" (case-insensitive) leaves the field at its
			// initializer, which is true here.
			if (temp.equalsIgnoreCase("false")) {
				rp_isMdnRequested = false;
			} else if (temp.equalsIgnoreCase("true")) {
				rp_isMdnRequested = true;
			}

			temp = vcProps.getPropWithDefault("bcg.ediint.mdnSigned", "false");
			if (temp.equalsIgnoreCase("false")) {
				rp_isMdnSigned = false;
			} else if (temp.equalsIgnoreCase("true")) {
				rp_isMdnSigned = true;
			}

			temp = vcProps.getPropWithDefault("bcg.ediint.mdnAsync", "true");
			if (temp.equalsIgnoreCase("false")) {
				rp_isMdnAsync = false;
			} else if (temp.equalsIgnoreCase("true")) {
				rp_isMdnAsync = true;
			}

			// load Spicify Compression Specific Parameters
			temp = vcProps.getPropWithDefault("bcg.ediint.compressed", "false");
			if (temp.equalsIgnoreCase("false")) {
				rp_isCompressed = false;
			} else if (temp.equalsIgnoreCase("true")) {
				rp_isCompressed = true;
			}
			final String MAX_FILE_SIZE_FOR_BYTE_ARRAYS = "bcg.maximumFileSizeForByteArrays";
			String prop = vcProps.getProp(MAX_FILE_SIZE_FOR_BYTE_ARRAYS);
			m_logger.debug(sourceClass, sourceMethod,
					"bcg.maxFileSizeForByteArrays=" + prop);
			if (prop != null) {
				prop = prop.trim();
			}
			if (prop != null && prop.length() != 0) {
				// A non-numeric value throws NumberFormatException. The handler below skips the
				// encryption settings.
				long maxSize = Long.parseLong(prop);
				// the property is in megabytes
				maxSize = maxSize * 1024 * 1024;
				// The property is in megabytes. For example, 20 gives 20 * 1024 * 1024 = 20971520,
				// which is above the 15728640 default (15 MB) and is warned about but still used.
				// A value of 0 is accepted as is.
				if (maxSize > maxSizeForByteArray) {
					Util.logWarning(null, "240415",
							getClass().getName(),
							"Max File size set for byte array is greater than default 15MB",
							"1");
				}
				maxSizeForByteArray = maxSize;
			} else {
				m_logger
						.debug(sourceClass, sourceMethod,
								"bcg.maxFileSizeForByteArrays is not present");
				m_logger.debug(sourceClass, sourceMethod,
						"bcg.maxFileSizeForByteArrays- default used"
								+ maxSizeForByteArray);
			}
			// encryption algorithm and key size from the router properties
			encryptionAlgo = vcProps
					.getProp("bcg.rosettanet.encrypt.Algorithm");
			String encryptkeyLengthS = vcProps
					.getProp("bcg.rosettanet.encrypt.Algorithm.keysize");
			if (encryptkeyLengthS != null) {
				// A non-numeric key size also lands in the NumberFormatException handler.
				// encryptKeyLength then stays -1.
				encryptKeyLength = Integer.parseInt(encryptkeyLengthS);
			}

		} catch (NumberFormatException nfe) {
			// This handler runs for a NumberFormatException from the numeric properties above; the
			// retry wait read before them is kept.
			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"A numeric property in the bcg properties file is not a valid number. Using default values.",
							nfe);
		} catch (Exception ioe) {
			// Be gracefull here, something is wrong, move on to use defaults
			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"Got exception getting the bcg properties.  Using default values.",
							ioe);
		}
		// Log the property values used.
		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(sourceClass, sourceMethod, "m_retryWait = "
					+ rp_retryWait);
			m_logger
					.debug(sourceClass, sourceMethod, "m_encoding = "
							+ rp_encoding);
			m_logger.debug(sourceClass, sourceMethod, "m_mdnEmailAddress = "
					+ rp_mdnEmailAddress);
			m_logger.debug(sourceClass, sourceMethod, "m_mdnHttpUrl = "
					+ rp_mdnHttpUrl);
			m_logger.debug(sourceClass, sourceMethod, "m_mdnSigAlg = "
					+ rp_mdnSigAlg);
			m_logger.debug(sourceClass, sourceMethod,
					"m_isMdnRequested = " + rp_isMdnRequested);
			m_logger.debug(sourceClass, sourceMethod, "m_isMdnSigned = "
					+ rp_isMdnSigned);
			m_logger.debug(sourceClass, sourceMethod, "m_isMdnAsync = "
					+ rp_isMdnAsync);
			m_logger.debug(sourceClass, sourceMethod, "m_digestAlg = "
					+ rp_digestAlg);
			m_logger.debug(sourceClass, sourceMethod, "m_isCompressed = "
					+ rp_isCompressed);
		}
	}

	/**
	 * This method sets overwrites the default TP values with ones from the
	 * document.
	 */
	public void setTpaValues(BusinessDocument vcDoc) {
		// Boolean TP settings always replace the constructor values. String settings replace them
		// only when the document has a non-null value. isAS1 and isAS3 are only set here, so
		// initializeDocProperties treats the document as AS2 unless this runs first.
		final String sourceMethod = "getTpaValues";
		String transportGateway = null;
		String url = vcDoc.getValue("OutboundURI");
		m_logger.debug(sourceClass, sourceMethod, "Outbound URL=" + url);
		// A null OutboundURI leaves the classification to the TransportType check below.
		if (url != null) {
			// An SMTP outbound URI marks the document as AS1, and an FTP URI marks it as AS3.
			if (ASUtil.isSmtpUri(url)) {
				isAS1 = true;
			} else if (ASUtil.isFtpUri(url)) {
				isAS3 = true;
			} else {
				transportGateway = vcDoc.getValue("TransportType");
				if (transportGateway != null) {
					if (transportGateway.equalsIgnoreCase("FTPScriptingGateway")) {
						isAS3 = true;
					}
				}	
			}
		}
		
		// the transport type also identifies AS3, whatever the outbound URI
		transportGateway = vcDoc.getValue("TransportType");
		if (transportGateway != null) {
			// This check runs even when the URI was SMTP, so both isAS1 and isAS3 can end up true.
			if (transportGateway.equalsIgnoreCase("FTPScriptingGateway")) {
				isAS3 = true;
			}
		}
		
		
		// Reliability
		rp_isSigned = vcDoc.getAsBoolean("ASSigned", "TO");
		rp_isEncrypted = vcDoc.getAsBoolean("ASEncrypted", "TO");
		rp_isCompressed = vcDoc.getAsBoolean("ASCompressed", "TO");
		rp_isCompressBeforeSign = vcDoc.getAsBoolean("ASCompressBeforeSign", "TO");

		// MDN
		rp_isMdnRequested = vcDoc.getAsBoolean("ASMDNRequested", "TO");
		rp_isMdnSigned = vcDoc.getAsBoolean("ASMDNSigned", "TO");
		rp_isMdnAsync = vcDoc.getAsBoolean("ASMDNAsynchronous", "TO");
		String val = vcDoc.getValue("TOASMdnEmailAddress");
		if (val != null) {
			rp_mdnEmailAddress = val;
		}
		val = vcDoc.getValue("TOASMdnHttpUrl");
		if (val != null) {
			rp_mdnHttpUrl = val;
		}
		val = vcDoc.getValue("TOASMdnFtpAddress");
		if (val != null) {
			rp_mdnFtpUrl = val;
		}
		val = vcDoc.getValue("TOASMdnFtpAddress");
		if (val != null) {
			rp_mdnFtpUrl = val;
		}

		// Digest
		val = vcDoc.getValue("TOASMessageDigestAlgorithm");
		if (val != null) {
			rp_mdnSigAlg = val;
			rp_digestAlg = val;
		}

		// Retries, waiting etc
		val = vcDoc.getValue("TORetryCount");
		if (val != null) {
			try {
				// Both retry settings are parsed as int, so values beyond int range or non-numeric
				// values keep the current setting.
				rp_maxRetryCount = Integer.parseInt(val);
			} catch (Exception ex) {
				// invalid value, keep the current one
			}
		}
		val = vcDoc.getValue("TOTimeToAcknowledge");
		if (val != null) {
			try {
				rp_timeToAck = Integer.parseInt(val);
			} catch (Exception ex) {
				// invalid value, keep the current one
			}
		}
	}

	/**
	 * This method will perform the neccessary initialization of all object
	 * members based on the properties and document contents. There are many
	 * things that have to be done in order to prevent lots of logic in the main
	 * line code.
	 */
	public void initializeDocProperties(BusinessDocument vcDoc)
			throws BcgException {
		final String srcMethod = "initializeDocProperties";

		// test for missing values and throw the correct exceptions to stop all
		// further processing of the current document.

		// AS3 requires an asynchronous MDN
		if (isAS3) {
			// AS3 rejects a synchronous MDN only when an MDN is requested. A synchronous setting
			// with no MDN request passes.
			if (!rp_isMdnAsync && rp_isMdnRequested) {
				throw new BcgException(
						"Attribute 'AS MDN' must be configured as Async", null,
						null, null);
			}
		}

		if (isAS1) {
			// AS1 always needs the MDN e-mail address, whether or not an MDN is requested, because
			// it also supplies SmtpFrom.
			if (rp_mdnEmailAddress == null) {
				throw new BcgException(
						"Attribute 'AS MDN E-Mail Address' must be defined",
						null, null, "240025");
			} else {
				// set SmtpFrom for AS1 documents
				vcDoc.setValue("SmtpFrom", ASUtil.removeMailTo(
						rp_mdnEmailAddress));
			}
		}

		// Data type is the mime type of the content data
		File contentFile = vcDoc.getLocation();

		m_toProtocolName = vcDoc.getValue("ToProtocolName");
		// the outbound content type from the document takes precedence
		String outboundContentType = vcDoc.getValue("TObcg.ro.OUTPUTCONTENTTYPE");
		// An empty outbound content type counts as absent and falls through to the protocol-based
		// lookup.
		if (outboundContentType != null && !"".equals(outboundContentType)) {
			m_contentType = outboundContentType;
		} else {
			m_contentType = ASUtil.getContentType(m_toProtocolName);
		}
		
		try {
			// The file content is read only when neither the document nor the protocol gives a
			// content type.
			if (m_contentType == null) {
				FileInputStream fis = new FileInputStream(contentFile);
				try {
					// if the data content does not have one defined then get it
					// from the first few characters of the content.
					m_contentType = ASUtil.getContentType(fis);
				} finally {
					fis.close();
				}
			}
		} catch (Exception ex) {
			throw new BcgException("Unable to read content type from File",
					null, null, null);
		}

		// An application/xml document content type replaces whatever was chosen above.
		if (vcDoc.getContentType().equalsIgnoreCase("application/xml"))
			m_contentType = "application/xml";

		// isAS1 wins when both flags are set. The AS3 branch further down later sets the version
		// to 3 anyway.
		m_asVersion = isAS1 ? 1 : (isAS3) ? 3 : 2;

		// Setting the Attributes
		m_mimeVersion = "1.0";

		// add the file name, if there is one as the content disposition
		String filename = vcDoc.getValue("x-aux-in-file-name");
		// For example, the file name a.edi gives: attachment; filename="a.edi".
		if (filename != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("\"").append(filename).append("\"");
			filename = sb.toString();
			sb.setLength(0);
			sb.append("attachment; filename=").append(filename);
			m_contentDisposition = sb.toString();
		}

		// Message ID is set from the ProcessInstanceID if present
		String processId = vcDoc.getValue("x-aux-process-instance-id");
		// A blank or whitespace-only process instance id counts as absent, and a message id is
		// generated from the VUID instead.
		if (processId == null || processId.trim().equalsIgnoreCase("")) {
			// a process id isn't present so generate a msg id
			m_messageId = ASUtil.generateMessageId(vcDoc.getVUID());
		} else {
			// set the id to the processId
			m_messageId = processId;
		}

		// Only AS3 documents get a date, so getDate returns null for AS1 and AS2.
		if (isAS3) {
			m_date = new Date();
		}

		if (isAS1) {
			// For AS1, the recipient address is the outbound URI with the mailto: part stripped.
			// Other versions use the URI as is.
			m_recipientAddress = ASUtil.removeMailTo(vcDoc
					.getValue("OutboundURI"));
		} else {
			m_recipientAddress = vcDoc.getValue("OutboundURI");
		}

		// The MDN fields contain defaults or the TP specified values, error
		// out if a required one is undefined.
		if (rp_isMdnRequested) {
			// Only AS2 needs the MDN HTTP URL. AS1 and AS3 skip this check.
			if (!isAS3) {
				if (!isAS1) { //as1 case not verifying for MDN HTTP URL
					if (rp_mdnHttpUrl == null) {
						throw new BcgException(
								"Attribute 'AS MDN HTTP URL' must be defined",
								null, null, "240026");
					}
				}
			}
			// Both AS1 and AS2 need the e-mail address when an MDN is requested, and it becomes
			// the disposition notification target.
			if (!isAS3) { //This is applicable for AS1,AS2 
				if (rp_mdnEmailAddress == null) {
					throw new BcgException(
							"Attribute 'AS MDN E-Mail Address' must be defined",
							null, null, "240027");
				}
				m_dispositionNotificationTo = ASUtil
						.removeMailTo(rp_mdnEmailAddress);
			}
			if (isAS3) {
				if (rp_mdnFtpUrl == null) {
					throw new BcgException(
							"Attribute 'AS MDN FTP URL' must be defined",
							null, null, null);
				} else {
					// validate ftp Url for correctness
					m_logger.debug(sourceClass, srcMethod,
							"Disposition MDN requested at : " + rp_mdnFtpUrl);
					// Validation runs before the FTP URL is stored, so an invalid URL leaves
					// m_dispositionNotificationTo unset.
					validateAS3FTPUrl();
					m_dispositionNotificationTo = rp_mdnFtpUrl;
				}
			}
			if (rp_isMdnSigned) {
				// With sha1 this gives: signed-receipt-protocol=optional, pkcs7-signature;
				// signed-receipt-micalg=optional, sha1
				m_dispositionNotificationOptions = new StringBuilder()
						.append(
								"signed-receipt-protocol=optional, pkcs7-signature; ")
						.append("signed-receipt-micalg=optional, ").append(
								rp_mdnSigAlg).toString();
			}
			// The receipt delivery option is set only for an asynchronous AS2 MDN. A synchronous
			// MDN instead sets GetSynchronousResponse on the document.
			if (rp_isMdnAsync) {
				if (!isAS1 && !isAS3) { //Receipt dlvry opt is only for as2
					m_receiptDeliveryOption = rp_mdnHttpUrl;
				}
			} else {
				vcDoc.setValue("GetSynchronousResponse", "true");
			}
		}

		// set the As from attribute, falling back to the partner business id
		String val = vcDoc.getValue("FRASBusinessId");
		// The FR and TO AS business ids take precedence. The partner business ids are used only
		// when these are null.
		if (val != null) { // Not a CPA attribute
			m_asFrom = val;
		} else {
			m_asFrom = vcDoc.getValue("FromPartnerBusinessId");
		}

		// If the AS To attribute is not present then set it from the
		// partner business id
		val = vcDoc.getValue("TOASBusinessId"); // Not a CPA attribute
		if (val != null) {
			m_asTo = val;
		} else {
			m_asTo = vcDoc.getValue("ToPartnerBusinessId");
		}

		// AS 2 or 3
		if (isAS3) {
			// For AS3 the version is forced to 3 and only m_as3Version is set. Otherwise only
			// m_as2Version is set.
			m_as3Version = "1.1";
			m_asVersion = 3;
		} else {
			m_as2Version = "1.1";
		}

		m_fromPartnerId = vcDoc.getValue("FromPartnerId");
		m_toPartnerId = vcDoc.getValue("ToPartnerId");

		m_encryptCertificateSetName = vcDoc
				.getValue("TObcg.ro.certsetidencryption");

		m_signCertificateSetName = vcDoc

		.getValue("FRbcg.ro.certsetidsign");

		// The attribute must be a String or null, otherwise the cast throws ClassCastException.
		receiverDestinationType = (String) vcDoc.getAttribute(
				"ReceiverDestinationType");

		m_logger
				.debug(sourceClass, srcMethod,
						"Encryption certificate set name : "
								+ m_encryptCertificateSetName);
		m_logger.debug(sourceClass, srcMethod,
				"Signing certificate set name : " + m_signCertificateSetName);
	}

	// This method insures that the Ftp Url is correct and the file wont fail due to wrong
	// Ftp server name or wrong ftp directory name
	private void validateAS3FTPUrl() throws BcgException {
		final String sourceMethod = "validateAS3FTPUrl";
		m_logger.debug(sourceClass, sourceMethod, "Entered");
		if (rp_mdnFtpUrl != null) {
			m_logger.debug(sourceClass, sourceMethod, "m_mdnFtpUrl ="
					+ rp_mdnFtpUrl);
			try {
				URL url = new URL(rp_mdnFtpUrl);
				if (rp_mdnFtpUrl.startsWith("ftp://")) {
					m_logger.debug(sourceClass, sourceMethod,
							"startsWith =ftp://");
					String ftpHost = url.getHost();
					m_logger.debug(sourceClass, sourceMethod, "ftpHost ="
							+ ftpHost);
					if (ftpHost.equalsIgnoreCase("") || ftpHost == null) {
						m_logger
								.debug(sourceClass, sourceMethod,
										"Validation of AS DispositionNotificationTo is failed");
						throw new BCGException(
								"unsupported protcol : wrong values specified for FTP MDN Address");
					}

					String ftpDirectory = url.getFile();
					m_logger.debug(sourceClass, sourceMethod, "ftpDirectory ="
							+ ftpDirectory);
					if (ftpDirectory.equalsIgnoreCase("")) {
						m_logger
								.debug(sourceClass, sourceMethod,
										"Validation of AS DispositionNotificationTo is failed");
						throw new BCGException(
								"unsupported protcol : wrong values specified for FTP MDN Address");
					}

				} else {
					m_logger.debug(sourceClass, sourceMethod,
							"Validation of AS DispositionNotificationTo is failed");
					throw new BCGException(
							"unsupported protcol : wrong values specified for FTP MDN Address");
				}
				m_logger
						.debug(
								sourceClass,
								sourceMethod,
								"Validation of AS DispositionNotificationTo is successful");
				m_logger.debug(sourceClass, sourceMethod, "Returning");
				return;
			} catch (Exception ex) {
				m_logger
						.debug(
								sourceClass,
								sourceMethod,
								"Validation of AS DispositionNotificationTo is failed");
				throw new BcgException(
						"unsupported protcol : wrong values specified for FTP MDN Address",
						null, null, null);
			}
		} else {
			m_logger.debug(sourceClass, sourceMethod, "Exiting");
			m_logger
					.debug(
							sourceClass,
							sourceMethod,
							"Validation of AS DispositionNotificationTo is failed");
			throw new BcgException(
					"unsupported protcol : wrong values specified for FTP MDN Address",
					null, null, null);
		}
	}

	// all get and is boolean methods from here on
	public boolean isCompressionRequired() {
		return rp_isCompressed;
	}

	public boolean isSigningRequired() {
		return rp_isSigned;
	}

	public boolean isEncryptionRequired() {
		return rp_isEncrypted;
	}

	public boolean isCompressBeforeSign() {
		return rp_isCompressBeforeSign;
	}

	public String getASFrom() {
		return m_asFrom;
	}

	public String getASTo() {
		return m_asTo;
	}

	public String getDispositionNotificationTo() {
		return m_dispositionNotificationTo;
	}

	public String getMessageId() {
		return m_messageId;
	}

	public boolean isMDNRequested() {
		return rp_isMdnRequested;
	}

	public long getMaxReTryCount() {
		return rp_maxRetryCount;
	}

	public long getTimeToAck() {
		return rp_timeToAck;
	}

	public String getAS2Version() {
		return m_as2Version;
	}

	public int getASVersion() {
		return m_asVersion;
	}

	public boolean isMDNSigned() {
		return rp_isMdnSigned;
	}

	public boolean isMDNAsync() {
		return rp_isMdnAsync;
	}

	public String getMDNSigAlg() {
		return rp_mdnSigAlg;
	}

	public String getReceiptDeliveryOption() {
		return m_receiptDeliveryOption;
	}

	public String getDispositionNotificationOptions() {
		return m_dispositionNotificationOptions;
	}

	public int getEncryptPrivateKeyId() {
		return m_encryptPrivateKeyId;
	}

	public int getEncryptPublicCertId() {
		return m_encryptPublicCertId;
	}

	public int getSignaturePrivateKeyId() {
		return m_signaturePrivateKeyId;
	}

	public int getSignaturePublicCertId() {
		return m_signaturePublicCertId;
	}

	public long getRetryWait() {
		return rp_retryWait;
	}

	public String getDigestAlg() {
		return rp_digestAlg;
	}

	public String getStateEngineInstName() {
		return rp_stateEngineInstName;
	}

	public String getMic() {
		return m_mic;
	}

	/**
	 * m_mic field is an output of Digest Method, so after Digest operation has
	 * performed, its value is set
	 * 
	 * @param m_mic the computed message integrity check
	 */
	public void setMic(String m_mic) {
		this.m_mic = m_mic;
	}

	public String getNoRetryIfFailed() {
		return rp_noRetryIfFailed;
	}

	public String getContentDisposition() {
		return m_contentDisposition;
	}

	public String getContentType() {
		return m_contentType;
	}

	public boolean isAS1() {
		return isAS1;
	}

	public String getToProtocolName() {
		return m_toProtocolName;
	}

	public String getAS3Version() {
		return m_as3Version;
	}

	public String getMimeVersion() {
		return m_mimeVersion;
	}

	public String getRecipientAddress() {
		return m_recipientAddress;
	}

	/**
	 * Getter for Date
	 * 
	 * @return the message date, set for AS3 documents
	 */
	public Date getDate() {
		return m_date;
	}

	public String getFromPartnerId() {
		return m_fromPartnerId;
	}

	public String getToPartnerId() {
		return m_toPartnerId;
	}

	/**
	 * @return the encryption algorithm from the router properties
	 */
	public String getEncryptionAlgo() {
		return encryptionAlgo;
	}

	public String getEncryptCertificateSetName() {
		return m_encryptCertificateSetName;
	}

	/**
	 * @return the encryptkeyLength
	 */
	public int getEncryptKeyLength() {
		return encryptKeyLength;
	}

	/**
	 * @return the receiver destination type read from the document attribute
	 */
	public String getReceiverDestinationType() {
		return receiverDestinationType;
	}

	public boolean isAS3() {
		return isAS3;
	}

	public String getSignCertificateSetName() {
		return m_signCertificateSetName;
	}

	/************************************************************************************************
	 * Methods from here onwards are from scripting gateway adapter perspective.
	 * The field isLargeData determines whether the file or memory is used.
	 * Field isCompressed determines, if the document has been compressed for
	 * source and needs to be uncompressed in case of sink.
	 */
	public boolean isLargeData() {
		return isLargeData;
	}

	/**
	 * Set by the scripting gateway flow to choose between file-based and in-memory processing.
	 */
	public void setIsLargeData(boolean islarge) {
		isLargeData = islarge;
	}

	public boolean isCompressed() {
		return isCompressed;
	}

	public void setIsCompressed(boolean flag) {
		isCompressed = flag;
	}

	public boolean isSigned() {
		return isSigned;
	}

	public void setIsSigned(boolean flag) {
		this.isSigned = flag;
	}
}
