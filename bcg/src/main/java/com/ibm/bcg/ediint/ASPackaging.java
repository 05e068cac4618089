/*
 * Turns an outbound business document into an AS1, AS2 or AS3 message and records its delivery
 * state in the database. The constructor reads default settings from RouterProperty into instance
 * fields. process then picks the transport from the outbound URI and transport type, and
 * getTpaValues overlays the document's own TO-prefixed attributes onto those same fields. It
 * builds an ASDocBase through ASDocGenerator, copies the generated ids back onto the document, and
 * writes state, header and detail rows through ASMsgDBLog. Sequence validation follows, and
 * finally the document is pointed at a new location. Failures do not propagate: they become event
 * messages attached to the returned document.
 */
package com.ibm.bcg.ediint;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.ediint.doc.ASDocBase;
import com.ibm.bcg.ediint.exception.ASDocException;
import com.ibm.bcg.ediint.sequence.ASSequence;
import com.ibm.bcg.ediint.sequence.ASSequenceData;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.stateeng.StateHdrData;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.ediint.ASValidation;
import com.ibm.bcg.validation.ediint.db.ASDetData;
import com.ibm.bcg.validation.ediint.db.ASHdrData;
import com.ibm.bcg.validation.ediint.db.ASMsgDBLog;
import com.ibm.bcg.validation.ediint.db.ASStateData;
import com.ibm.bcg.validation.ediint.sequence.ASSeqValidationHandler;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * One instance keeps its configuration in fields that every process call reads. getTpaValues
 * rewrites some of them per document, so a value a document sets stays in place for later calls on
 * the same instance until another document overrides it.
 */
public class ASPackaging implements BusinessProcess {
    public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor. 2001,2007,2008 - All Rights Reserved."
	    + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    /**
     * Appended to the content file's name to form the document's new location, so a content file
     * "doc1" becomes "doc1.as" in the in-process directory.
     */
    private static final String TMP_SFX = ".as";
    

    /**
     * Router property keys read by the constructor. The retry interval and retry maximum are
     * looked up through string literals identical to RETRY_INTERVAL and RETRY_MAX.
     */
    protected static final String RETRY_WAIT = "bcg.ediint.retryWaitTmMS";
    protected static final String ENCODING = "bcg.ediint.encoding";
    protected static final String MDN_EMAILADDRESS = "bcg.ediint.mdnEmailAddress";
    protected static final String STATE_ENGINE_ID="GlobalStateEngInstanceId";
    protected static final String MDN_HTTPURL = "bcg.ediint.mdnHttpUrl";
    protected static final String MDN_FTPURL = "bcg.ro.ediint.as3.mdnFTPAddress";
    protected static final String AS2_DOCTYPE = "bcg.ediint.docType";
    protected static final String MDN_REQUESTED = "bcg.ediint.mdnRequested";
    protected static final String MDN_SIGNED = "bcg.ediint.mdnSigned";
    protected static final String MDN_ASYNC = "bcg.ediint.mdnAsync";
    protected static final String DIGEST_ALG = "bcg.ediint.digestAlg";
    protected static final String DIGEST_ALG_USED = "bcg.rosettanet.signature.DigestAlgorithm";
    protected static final String COMPRESSED = "bcg.ediint.compressed";
    protected static final String RETRY_INTERVAL = "bcg.ediint.retryInterval";
    protected static final String RETRY_MAX = "bcg.ediint.retryMax";

    /**
     * Fallback of 5000 used for m_retryWait when the property is absent, blank or not a number.
     */
    protected static final long DEFL_RETRY_WAIT = 5000;
    protected static final String DEFAULT_ENCODING = "binary";

    protected static final int DEFL_AS2_DOCTYPE = 1;
    protected static final String DEFL_MDN_REQUESTED = "true";
    protected static final String DEFL_MDN_SIGNED = "false";
    protected static final String DEFL_MDN_ASYNC = "true";
    protected static final String DEFL_DIGEST_ALG = "sha1";
    protected static final String DEFL_COMPRESSED = "false";

    /**
     * Class name passed as the source class on every log call below.
     */
    private static final String sourceClass = ASPackaging.class.getName();
    // Logger
	private static BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(ASPackaging.sourceClass);

    /**
     * Passed to ASMsgDBLog and ASValidation on every call; stays 0 only if the constructor fails
     * before reading it.
     */
    protected long m_retryWait = 0;
    protected String m_encoding = DEFAULT_ENCODING;
    protected String m_mdnEmailAddress = null;
    protected String m_mdnHttpUrl = null;
    protected String m_mdnFtpUrl = null;
    /**
     * Starts at 1, but every process call replaces it through getTpaValues, because getDocType
     * always returns a value.
     */
    protected int m_asDocType = DEFL_AS2_DOCTYPE;
    protected String m_mdnSigAlg = DEFL_DIGEST_ALG;
    /**
     * Set first from properties, then per document by getTpaValues whenever the matching TO
     * attribute is present.
     */
    protected boolean m_isMdnRequested = true;
    protected boolean m_isMdnSigned = false;
    protected boolean m_isMdnAsync = true;
    protected String m_digestAlg = DEFL_DIGEST_ALG;
    protected boolean m_isCompressed = false;
    /**
     * Defaults 3 and 30, used as fallbacks by both the constructor and getTpaValues; copied into
     * the state header cast to int.
     */
    protected long m_maxRetryCount = 3;
    protected long m_timeToAck = 30;
    /**
     * Bound as the second lookup key in getStateHdrData, and as SQL NULL when the property is
     * absent.
     */
    protected String m_stateEngineInstName=null;

    /**
     * When this equals "true" (case-insensitive), process marks every packaged document with the
     * NoASRetryifFailed attribute before logging.
     */
    protected String m_noRetryIfFailed=null;
    
    /**
     * Created once per instance and handed to ASSequence.validate on every call.
     */
    private ASSeqValidationHandler m_asSeqHandler = null;
    /**
     * Recomputed at the start of each process call from the outbound URI.
     */
    boolean isAS1 = false;
	protected static final String NOASRETRY_IFFAILED="bcg.noasretry.iffailed";
    // Content larger than this is processed through files instead of byte arrays
    private boolean useByteArray = true;
    /**
     * 15728640 equals 15 × 1024 × 1024, the 15MB named in the warning logged by the constructor.
     */
    private long maximumFileSizeForByteArrays = 15728640L;
    /**
     * Constructor for the ASPackaging class
     */
    public ASPackaging() {
	// Reads each setting in a fixed order. A malformed number from getLongBcgProp aborts the rest
	// of the reads, leaving later fields at their initializers.
	String sourceMethod = "ASPackaging";
	m_asSeqHandler=new ASSeqValidationHandler();
	getClass().getName();



	try {
	    RouterProperty vcProps = RouterProperty.getInstance();
	    m_noRetryIfFailed=vcProps.getProp(NOASRETRY_IFFAILED);
	    // Long.parseLong inside getLongBcgProp throws on text such as "5s". That lands in the
	    // catch at the end of the constructor and skips every property after it.
	    m_retryWait = getLongBcgProp(vcProps, RETRY_WAIT, DEFL_RETRY_WAIT);
	    // The field's current value serves as the default, so an absent property keeps 30 and 3.
	    m_timeToAck = getLongBcgProp(vcProps, "bcg.ediint.retryInterval", m_timeToAck);
	    m_maxRetryCount = getLongBcgProp(vcProps, "bcg.ediint.retryMax", m_maxRetryCount);
	    
	    m_stateEngineInstName=vcProps.getProp(STATE_ENGINE_ID);
	    if(m_stateEngineInstName!=null)
	    	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(),
		    " m_stateEngineInstName ="+m_stateEngineInstName);
	    else 
		 	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(),
			    " m_stateEngineInstName is null");
	    
	    m_encoding = vcProps.getPropWithDefault(ENCODING, "binary");

	    // Each MDN address is replaced only when the property exists; otherwise it stays null
	    // until a document supplies one.
	    String uri = vcProps.getProp(MDN_EMAILADDRESS);
	    if (uri != null) {
		m_mdnEmailAddress = uri;
	    }

	    uri = vcProps.getProp(MDN_HTTPURL);
	    if (uri != null) {
		m_mdnHttpUrl = uri;
	    }
	    uri = vcProps.getProp(MDN_FTPURL);
	    if (uri != null) {
		m_mdnFtpUrl = uri;
	    }
	    // uri holds the FTP property value here, so this logs whether that property was found.
	    if(uri!=null)
	    	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(),
		    " m_mdnFtpUrl ="+m_mdnFtpUrl);
	    else 
		 	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(),
			    " m_mdnFtpUrl is null");
	    String docTypeStr = vcProps.getProp(AS2_DOCTYPE);
	    if (docTypeStr != null) {
		docTypeStr = docTypeStr.trim();
	    }
	    // A blank value after trimming counts as missing. For example " 2 " gives 2, while "x"
	    // falls back to 1 and logs an error.
	    if (docTypeStr != null && docTypeStr.length() != 0) {
		try {
		    m_asDocType = Integer.parseInt(docTypeStr);
		} catch (NumberFormatException nfe) {
		    m_asDocType = DEFL_AS2_DOCTYPE;
		    m_logger.error(sourceClass, ASPackaging.class.getSimpleName(),
			    AS2_DOCTYPE + " is not a long value in the bcg properties file.  Using default value.", nfe);
		}
	    } else {
		m_asDocType = DEFL_AS2_DOCTYPE;
			m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(),
			    "bcg.ediint.docType is not in the bcg properties file");
	    }

	    // The digest algorithm comes from the DIGEST_ALG_USED key, defaulting to sha1; the MDN
	    // signature algorithm starts as the same value.
	    m_digestAlg =
		vcProps.getPropWithDefault(DIGEST_ALG_USED, DEFL_DIGEST_ALG);
	    m_mdnSigAlg = m_digestAlg;

	    // Only "true" or "false" in any case changes a flag, so a value like "yes" leaves the
	    // field initializer in place. The same applies to the three flags below.
	    String temp = vcProps.getPropWithDefault(MDN_REQUESTED, DEFL_MDN_REQUESTED);
	    if (temp.equalsIgnoreCase("false")) {
		m_isMdnRequested = false;
	    } else if (temp.equalsIgnoreCase("true")) {
		m_isMdnRequested = true;
	    }

	    temp = vcProps.getPropWithDefault(MDN_SIGNED, DEFL_MDN_SIGNED);
	    if (temp.equalsIgnoreCase("false")) {
		m_isMdnSigned = false;
	    } else if (temp.equalsIgnoreCase("true")) {
		m_isMdnSigned = true;
	    }

	    temp = vcProps.getPropWithDefault(MDN_ASYNC, DEFL_MDN_ASYNC);
	    if (temp.equalsIgnoreCase("false")) {
		m_isMdnAsync = false;
	    } else if (temp.equalsIgnoreCase("true")) {
		m_isMdnAsync = true;
	    }

	    temp = vcProps.getPropWithDefault(COMPRESSED, DEFL_COMPRESSED);
	    if (temp.equalsIgnoreCase("false")) {
		m_isCompressed = false;
	    } else if (temp.equalsIgnoreCase("true")) {
		m_isCompressed = true;
	    }
	    

	       // The value is in megabytes and is converted to bytes below.
	       String prop = vcProps.getProp(
					     "bcg.maximumFileSizeForByteArrays");
	       DebugLogger.logDebug(m_logger, sourceClass, ASPackaging.class.getSimpleName(),
			"bcg.maxFileSizeForByteArrays=" + prop);

		if (prop != null)
		prop=prop.trim();
		if ((prop != null) && prop.length() != 0){
		    try {
		    // property value is given in megabytes
		    long maxSize = Long.parseLong(prop);
		    // "20" gives 20971520, which is larger than 15728640, so warning 240415 is logged but
		    // the value is still applied. "10" gives 10485760 and is accepted silently. "0" sends
		    // every non-empty file down the file-based path.
		    maxSize = maxSize * 1024 * 1024;
		    if( maxSize > maximumFileSizeForByteArrays)
			Util
			    .logWarning(
					null,
					"240415",
					getClass().getName(),
					"Max File size set for byte array is greater than default 15MB",
					"1");
		    maximumFileSizeForByteArrays=maxSize;
		    } catch (NumberFormatException nfe) {
			m_logger.error(sourceClass, ASPackaging.class.getSimpleName(),
			    "bcg.maximumFileSizeForByteArrays is not a long value in the bcg properties file.  Using default value.", nfe);
		    }
		}
		else{
		    DebugLogger
            	    .logDebug(m_logger, sourceClass, ASPackaging.class.getSimpleName(),
            		"bcg.maxFileSizeForByteArrays"+"is not present");
		    DebugLogger
            	    .logDebug(m_logger, sourceClass, ASPackaging.class.getSimpleName(),
            		"bcg.maxFileSizeForByteArrays"+"- default used"+maximumFileSizeForByteArrays);
		    }

	} catch (NumberFormatException nfe) {
	    m_retryWait = DEFL_RETRY_WAIT;
		m_logger.error(sourceClass, ASPackaging.class.getSimpleName(),
		    RETRY_WAIT + " is not a long value in the bcg properties file.  Using default value.", nfe);
	    m_asDocType = DEFL_AS2_DOCTYPE;
	    m_logger.error(sourceClass, ASPackaging.class.getSimpleName(),
		    AS2_DOCTYPE + " is not a long value in the bcg properties file.  Using default value.", nfe);
	} catch (Exception ioe) {
		m_logger.error(sourceClass, ASPackaging.class.getSimpleName(),
		    "Got exception getting the bcg properties.  Using default values.", ioe);
	}

	// Logs the final configuration, whichever path the reads above took.
	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(), "m_retryWait = " + m_retryWait);
	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(), "m_encoding = " + m_encoding);
	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(), "m_mdnEmailAddress = " + m_mdnEmailAddress);
	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(), "m_mdnHttpUrl = " + m_mdnHttpUrl);
	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(), "m_asDocType = " + m_asDocType);
	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(), "m_mdnSigAlg = " + m_mdnSigAlg);
	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(), "m_isMdnRequested = " + m_isMdnRequested);
	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(), "m_isMdnSigned = " + m_isMdnSigned);
	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(), "m_isMdnAsync = " + m_isMdnAsync);
	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(), "m_digestAlg = " + m_digestAlg);
	m_logger.debug(sourceClass, ASPackaging.class.getSimpleName(), "m_isCompressed = " + m_isCompressed);

    }

    /**
     * Packages the business document into the AS format.
     * @param vcDoc BusinessDocument
     * @param transConn database connection of the transaction
     * @return BusinessDocument
     */
    public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {
	String sourceMethod = "process";

	// A null document gets no messages and null is returned.
	if (null == vcDoc) 
	{
	    m_logger.debug(sourceClass, sourceMethod, "vcDoc = null");
	    return null;
	}

	// Collects every event raised during packaging; the finally block attaches them to the
	// document on every exit path.
	Vector msgVec = new Vector();
	Message msg = null;

	String thisClassName = getClass().getName();

	Connection sqlConn = transConn;

	FileInputStream fisCont = null;
	File contentFile = null;

	Data newData = new Data();

	    try {
		BusinessDocument document;


		    // Determine the transport from the outbound URL
		    String url = vcDoc.getValue("OutboundURI");
			m_logger.debug(sourceClass, sourceMethod, "Outbound URL=" + url);

		    // AS1 applies only when the outbound URI is an SMTP URI; a null or any other URI
		    // leaves it false.
		    if (url != null) {
			if (ASUtil.isSmtpUri(url)) {
			    isAS1 = true;
			}else
			if (url != null) {
			    isAS1 = false;
			}
		    }else{
			isAS1 = false;
		    }

		    // AS3 applies for an FTP URI or when the transport type is FTPScriptingGateway. An
		    // HTTP URI with that gateway therefore also counts as AS3.
		    boolean isAS3 = false;
		    if (url != null && ASUtil.isFtpUri(url)){
			m_logger.debug(sourceClass, sourceMethod, 
				"outbound ftp url =" + url);
			isAS3 = true;
		    }
		    String transportGateway=vcDoc.getValue("TransportType");
		    if ((transportGateway != null) && (transportGateway.equalsIgnoreCase("FTPScriptingGateway")))
			isAS3=true;
			m_logger.debug(sourceClass, sourceMethod, 
			    "isAS3 ="+isAS3);
		    // Must run before the checks below, because they read the MDN fields and doc type that
		    // it may overwrite for this document.
		    getTpaValues(vcDoc);

		    // For AS3 a requested MDN must be asynchronous; the thrown exception becomes event 415
		    // in the catch below.
		    if (isAS3 && m_isMdnAsync == false && m_isMdnRequested == true)
			throw new BcgException("Attribute 'AS MDN' must be configured as Async", null, null, null);

		    // Set the from header for AS1
		    if (isAS1) {
			// AS1 needs an MDN e-mail address. SmtpFrom receives the value ASUtil.removeMailTo
			// returns for it.
			if (m_mdnEmailAddress == null) {
			    throw new BcgException("Attribute 'AS MDN E-Mail Address' must be defined", null, null, "240025");
			}
			vcDoc.setValue("SmtpFrom", ASUtil.removeMailTo(m_mdnEmailAddress));
		    }
		    String docIsMdn = vcDoc.getValue("DocIsMDN");
		    // Packaging runs only when DocIsMDN has no value; otherwise the document is returned
		    // with just the steps above applied.
		    if (docIsMdn == null) {

			contentFile = vcDoc.getLocation();
				m_logger.debug(sourceClass, sourceMethod, "contentFile = " + contentFile);

			// Check the ASDocType
			String asDocTypeStr = vcDoc.getValue("ASDocType");
			// An ASDocType value on the document overrides the TPA-derived type. A non-numeric
			// value throws NumberFormatException, which is caught as event 415.
			int asDocType = 0;
			if (asDocTypeStr != null) {
			    asDocType = Integer.parseInt(asDocTypeStr);
			} else {
			    asDocType = m_asDocType;
			}
			m_logger.debug(sourceClass, sourceMethod, "asDocType = " + asDocType);
			m_logger.debug(sourceClass, sourceMethod, "m_isCompressed = " + m_isCompressed);

			// Check if content is zero length
			// Zero length content is allowed only for an uncompressed document of type 1
			if (asDocType != 1 || (asDocType == 1 && m_isCompressed)) {
				m_logger.debug(sourceClass, sourceMethod, "read in file " + contentFile.getName());
			    // An empty file is rejected for every type except uncompressed type 1. For
			    // example, type 2 with a 0-byte file logs event 423 and returns, while type 1
			    // uncompressed continues.
			    if (contentFile.length() == 0) {
				StringBuffer dbgMsgBuf = new StringBuffer("content of file ");
				dbgMsgBuf.append(contentFile).append(" is 0");
					m_logger.debug(sourceClass, sourceMethod, dbgMsgBuf.toString());
				msg = Util.logError(vcDoc, EventUtil.genEventCd("423"), "Failed", thisClassName, null);
				msgVec.add(msg);

				document = vcDoc;
				// Returning from inside the try still runs the finally block, which attaches the
				// 423 message.
				return document;
			    }
			}
			// Generate the AS Doc
			ASDocBase asDoc = ASDocGenerator.getInstance(vcDoc, asDocType);

			m_logger.debug(sourceClass,sourceMethod,
			"contentFile.length() =" + contentFile.length());
			m_logger.debug(sourceClass,sourceMethod,
			"maximumFileSizeForByteArrays =" + maximumFileSizeForByteArrays);
			
			// Content up to the limit is read fully into memory; anything larger is passed as the
			// File itself, which also decides temp file cleanup later.
			if(contentFile.length() > maximumFileSizeForByteArrays)
			    useByteArray  = false;
			else
			    useByteArray= true;
			
			if (useByteArray) {
			    byte[] contentBytes = Util.readFile(contentFile);
			    newData.setByteArray(contentBytes);
				m_logger.debug(sourceClass, sourceMethod, "Uses byte Array based methods");
			} else {
			    newData.setFile(contentFile);
				m_logger.debug(sourceClass, sourceMethod, "Uses file/stream based methods");
			}
			// The generator reads the content from this Data object, so it must be set before
			// generate is called.
			asDoc.m_data = newData;

			asDoc.m_originalInboundFile = vcDoc.getOriginalFile();
			asDoc.m_digestAlgorithm = m_digestAlg;
			// Gives 1 for AS1, otherwise 3 for AS3, otherwise 2; the AS3 branch below sets 3
			// again.
			asDoc.m_asVersion = (isAS1 ? 1 : (isAS3 ? 3 : 2));
			asDoc.m_mimeVersion = "1.0";
			// The content type comes from ASUtil using ToProtocolName, but a document whose own
			// content type is application/xml always packages as application/xml.
			asDoc.m_contentType = getContentType(vcDoc, asDoc.m_data);
				if (vcDoc.getContentType().equalsIgnoreCase("application/xml"))
					asDoc.m_contentType = "application/xml";
				m_logger.debug(sourceClass, sourceMethod,
					"(Used for Packaging) asDoc.m_contentType: " + asDoc.m_contentType);

			// A file name such as order.edi becomes the disposition: attachment;
			// filename="order.edi".
			String filename = vcDoc.getValue("x-aux-in-file-name");
			if (filename != null) {
			    String quotedFilename = "\"" + filename + "\"";

			    asDoc.m_contentDisposition = "attachment; filename="  + quotedFilename;
			}

			// Generate a MessageId if processInstanceId is not found
			String processId = vcDoc.getValue("x-aux-process-instance-id");
			// The process instance id is reused as the AS message id when present; otherwise one
			// is generated from the document's VUID.
			if (processId == null)
			    asDoc.m_messageId = ASUtil.generateMessageId(vcDoc.getVUID());
			else
			    asDoc.m_messageId = processId;
			
			// A date is set on the AS document only for AS3.
			if(isAS3)
			asDoc.m_date = new Date();

			asDoc.m_isCompressed = m_isCompressed;

			// For AS1 the recipient is the outbound URI as returned by ASUtil.removeMailTo; for
			// AS2 and AS3 it is the raw URI.
			if (isAS1) {
			    asDoc.m_recipientAddress = ASUtil.removeMailTo(vcDoc.getValue("OutboundURI"));
			} else {
			    asDoc.m_recipientAddress = vcDoc.getValue("OutboundURI");
			}
			// Requesting an MDN imposes requirements per transport. AS2 needs both an HTTP URL and
			// an e-mail address, AS1 needs the e-mail address, and AS3 needs an FTP URL that
			// passes validateAS3FTPUrl. Each missing value throws, and the event code, where one
			// is given, is logged.
			if (m_isMdnRequested) {
			    // Must have mdnHttpUrl for HTTP
			    if (!isAS3 && !isAS1 && m_mdnHttpUrl == null) {
				throw new BcgException("Attribute 'AS MDN HTTP URL' must be defined", null, null, "240026");
			    }

			    if (!isAS3) {
				if (m_mdnEmailAddress == null) {
				    throw new BcgException("Attribute 'AS MDN E-Mail Address' must be defined", null, null,
							   "240027");
				}
				asDoc.m_dispositionNotificationTo = ASUtil.removeMailTo(m_mdnEmailAddress);
			    }

			    if(isAS3){
				// Must have mdnFtpUrl for FTP
				if (m_mdnFtpUrl == null) {
				    throw new BcgException("Attribute 'AS MDN FTP URL' must be defined", null, null, null);
				}
				
				
				m_logger.debug(sourceClass, sourceMethod,
				    "Disposition MDN requested at : "+ m_mdnFtpUrl);

				validateAS3FTPUrl();

				// For AS3 the validated FTP URL, not an e-mail address, becomes the disposition
				// target.
				asDoc.m_dispositionNotificationTo = m_mdnFtpUrl;
			    }
			    // With sha1 this yields "signed-receipt-protocol=optional, pkcs7-signature;
			    // signed-receipt-micalg=optional, sha1".
			    if (m_isMdnSigned) {
				asDoc.m_dispositionNotificationOptions =
				    "signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, "
				    + m_mdnSigAlg;
			    }

			    // An asynchronous MDN puts the HTTP URL into the receipt delivery option for AS2
			    // only. A synchronous MDN flags the document to wait for the response instead.
			    if (m_isMdnAsync) {
				if (!isAS1 && !isAS3) {
				    asDoc.m_receiptDeliveryOption = m_mdnHttpUrl;
				}
			    } else {
				vcDoc.setValue("GetSynchronousResponse", "true");
			    }
			}
			// Populate FromPartnerBusinessID and ToPartnerBusinessID with TPA Attribute
			String val = vcDoc.getValue("FRASBusinessId");
			if (val != null) {
			    asDoc.m_asFrom = val;
			} else {
			    asDoc.m_asFrom = vcDoc.getValue("FromPartnerBusinessId");
			}

			val = vcDoc.getValue("TOASBusinessId");
			if (val != null) {
			    asDoc.m_asTo = val;
			} else {
			    asDoc.m_asTo = vcDoc.getValue("ToPartnerBusinessId");
			}

			// AS3 sets only the AS3 version string; AS1 and AS2 both set the AS2 version string.
			if (isAS3) {
			    asDoc.m_as3Version = "1.1";
			    asDoc.m_asVersion = 3;
			} else {
			    asDoc.m_as2Version = "1.1";
			}

			// Set partner attributes
			asDoc.m_fromPartnerId = vcDoc.getValue("FromPartnerId");
			asDoc.m_toPartnerId = vcDoc.getValue("ToPartnerId");

			// Encryption uses the TO-side certificate set and signing uses the FR-side set.
			asDoc.m_encryptCertificateSetName = vcDoc.getValue("TObcg.ro.certsetidencryption");
			asDoc.m_signCertificateSetName = vcDoc.getValue("FRbcg.ro.certsetidsign");
			  				  				
			m_logger.debug(sourceClass,sourceMethod,
			    "Encryption certificate set name : "+ asDoc.m_encryptCertificateSetName);
			m_logger.debug(sourceClass,sourceMethod,
			    "Signing certificate set name : "+ asDoc.m_signCertificateSetName);
			
			// Generation fills in the certificate and key ids copied onto the document below.
			ASDocGenerator.generate(asDoc);
			String initDuns = asDoc.m_asFrom;
			
			// MDN_URI takes the receipt delivery option for non-AS1 transports. For AS1 it takes
			// the disposition target, and for AS3 the disposition target overwrites any earlier
			// value.
			vcDoc.setValue("InitASMessageID", asDoc.m_messageId);
			if (!isAS1 && asDoc.m_receiptDeliveryOption != null)
			    vcDoc.setValue("MDN_URI", asDoc.m_receiptDeliveryOption);
			if (isAS1 && asDoc.m_dispositionNotificationTo != null)
			    vcDoc.setValue("MDN_URI", asDoc.m_dispositionNotificationTo);

			if (isAS3 && asDoc.m_dispositionNotificationTo != null)
			    vcDoc.setValue("MDN_URI", asDoc.m_dispositionNotificationTo);
			    
			vcDoc.setValue("MDNRequiredFlag", m_isMdnRequested ? "true" : "false");
			vcDoc.setValue("InitiatingPartnerBusinessId", initDuns);
		
			// These values become the lookup keys that getStateHdrData later reads from the
			// document.
			vcDoc.setValue("PackageInitPartnerBusinessId", initDuns);
			vcDoc.setValue("PackageFromPartnerBusinessId", asDoc.m_asFrom);
			vcDoc.setValue("PackageToPartnerBusinessId", asDoc.m_asTo);
			vcDoc.setValue("ASMessageId", asDoc.m_messageId);
			// Each id is copied only when it is not -1.
			if (asDoc.m_signaturePublicCertId != -1) {
				vcDoc.setValue("SigningPublicCertId", Integer.toString(asDoc.m_signaturePublicCertId));
			}
			if (asDoc.m_signaturePrivateKeyId != -1) {
				vcDoc.setValue("SigningPrivateKeyId",
						Integer.toString(asDoc.m_signaturePrivateKeyId));
			}
			if (asDoc.m_encryptPublicCertId != -1) {
				vcDoc.setValue("EncryptionPublicCertId",Integer.toString(asDoc.m_encryptPublicCertId));
			}
			if (asDoc.m_encryptPrivateKeyId != -1) {
				vcDoc.setValue("EncryptionPrivateKeyId",
					Integer.toString(asDoc.m_encryptPrivateKeyId));
			}
			
			m_logger.debug(sourceClass, sourceMethod,
					"Doc-to-cert>>> asDoc.m_signaturePublicCertId=" + asDoc.m_signaturePublicCertId +
					"; asDoc.m_signaturePrivateKeyId=" + asDoc.m_signaturePrivateKeyId +
					"; asDoc.m_encryptPublicCertId=" + asDoc.m_encryptPublicCertId +
					"; asDoc.m_encryptPrivateKeyId=" + asDoc.m_encryptPrivateKeyId);
			
			StateHdrData savedStateHdrData = null;
			
			// The previous state row must be read before new rows are written, so that a retry of
			// a message whose MDN already arrived is stopped by verifyIfRetryTobeStopped.
			boolean isMDN = (vcDoc.getAttribute("DocIsMDN")!=null);
			if(!isMDN){
			savedStateHdrData = getStateHdrData(vcDoc, transConn);		
			verifyIfRetryTobeStopped(vcDoc, savedStateHdrData);
			}
			
			// Log AS attributes to the database
			StateHdrData stHdrData = new StateHdrData();
			ASHdrData asHdrData = new ASHdrData();
			ASDetData asDetData = new ASDetData();

			// stHdrData describes the state row, asHdrData the MDN settings, and asDetData the
			// per-message details; all three go to ASMsgDBLog together.
			stHdrData.setWorkType("AS");
			
			stHdrData.setAutoPopulateTPA(false);
			stHdrData.setUpdateProgramName(ASPackaging.class.getName());
			stHdrData.setRestart(vcDoc.isRestarted());
			
			boolean isResend=false;
			isResend=(vcDoc.getAttribute("Resend")!=null);
			// A resend starts the state machine from EMPTY; other documents leave the state as
			// StateHdrData initialises it.
			if(isResend){  
			    stHdrData.setCurrentState("EMPTY");
			}
			m_logger.debug(sourceClass,sourceMethod, "isResend ="+isResend);
			m_logger.debug(sourceClass,sourceMethod,	"state ="+stHdrData.getCurrentState());
			
			// Every header written here starts with status code 3, the same code
			// resetStateHdrOnSeqValidationError writes.
			stHdrData.setStateStatusCode(3);

			stHdrData.setExpectAck(m_isMdnRequested);
			
			
			stHdrData.setAckRcv(false);
			stHdrData.setAckSent(false);
			stHdrData.setMaxRetryCnt((int) m_maxRetryCount);
			stHdrData.setTimeToAck((int) m_timeToAck);

			// A non-numeric ChannelId throws NumberFormatException, which ends packaging with
			// event 415.
			String chnlIdStr = vcDoc.getValue("ChannelId");
			if (chnlIdStr != null)
			stHdrData.setChannelId(Integer.parseInt((chnlIdStr)));

			// The debug flag is 1 for restarted documents and 0 otherwise.
			stHdrData.setDebug((vcDoc.isRestarted()) ? 1 : 0);

			String destinationId=vcDoc.getValue("DestinationType");
			if(destinationId!=null)
			stHdrData.setDestName(destinationId);
			
			asDetData.m_messageId = asDoc.m_messageId;
			asDetData.m_frBusinessId = asDoc.m_asFrom;
			asDetData.m_toBusinessId = asDoc.m_asTo;			
			asDetData.m_packagingVersion = isAS3 ? asDoc.m_as3Version : asDoc.m_as2Version;            
			asDetData.m_packagingName = "AS" + asDoc.m_asVersion;
			asDetData.m_inboundVuid = vcDoc.getParentID();

			// The process instance id and initiating business id match the ASMessageId and
			// InitiatingPartnerBusinessId values set above. A later run of getStateHdrData for
			// this message therefore finds this row.
			stHdrData.setProcInstanceId(asDoc.m_messageId);
			stHdrData.setInitBusId(asDoc.m_asFrom);
			stHdrData.setFrBusId(asDoc.m_asFrom);
			stHdrData.setToBusId(asDoc.m_asTo);

			// Calculate digest and mic data
			try {
			// The digest and MIC are computed only when an MDN is requested. Errors are logged
			// with their stack trace, then rethrown to the outer catch.
			if (m_isMdnRequested)
			    asDoc.generateDigest(asDoc.m_digestAlgorithm);
			}
			catch(ASDocException ae){
			    m_logger.error(sourceClass, sourceMethod, "Exception: " +
								       DebugMgr.getStackTrace(ae));
			    throw ae;
			}

			asHdrData.m_isMdnRequired = m_isMdnRequested;
			asHdrData.m_isMdnSigned = m_isMdnSigned;
			asHdrData.m_isMdnAsync = m_isMdnAsync;
			asHdrData.m_mdnSigAlgorithm = m_mdnSigAlg;
			asHdrData.m_isCompressed = m_isCompressed;

			// When both conditions hold, as for AS3 with a receipt delivery option, the
			// disposition target assigned second wins.
			if (!isAS1 && asDoc.m_receiptDeliveryOption != null)
			    asDetData.m_targetUri = asDoc.m_receiptDeliveryOption;
			if ((isAS1 || isAS3) && asDoc.m_dispositionNotificationTo != null)
			    asDetData.m_targetUri = asDoc.m_dispositionNotificationTo;
			    
			asDetData.m_msgDigest = asDoc.m_mic;
			asDetData.m_micAlgorithm = asDoc.m_digestAlgorithm;

			// Temp files exist only on the file-based path. They are cleared after the digest and
			// MIC have been taken from the AS document.
			if (!useByteArray) {
			    // deletes the files.
			    deleteTempFile(vcDoc, asDoc);
			}
			asDoc = null;
			
			ASMsgDBLog asMsgLog = new ASMsgDBLog(m_retryWait);
			asMsgLog.setStateHdrData(stHdrData);
			asMsgLog.setASHdrData(asHdrData);
			asMsgLog.setASDetData(asDetData);
			
			// The attribute is set before logging, so it is already on the document when
			// ASMsgDBLog and ASValidation run.
			if(m_noRetryIfFailed!=null && m_noRetryIfFailed.equalsIgnoreCase("true"))
				vcDoc.setAttribute("NoASRetryifFailed","true");
			
			asMsgLog.log(sqlConn);
			// The state returned by the log call, with the current state, retry counts and
			// insert-or-update flag, drives sequence validation.
			ASStateData stateData=asMsgLog.getStateData();
			boolean isFromSponsor=true;
			boolean isMdn=false;
			
			// Sequence validation
						
			ASSequenceData seqData =new ASSequenceData(stateData.m_currentState,stateData.m_maxRetryCnt,
					stateData.m_retryCnt,stateData.m_messageSentStatus, stateData.m_insertOrUpdate,
					isMdn,isFromSponsor);
			
						
			// validate applies the handler's rules to seqData; handleSeqValidation then turns the
			// outcome into messages.
			ASSequence.validate(seqData,m_asSeqHandler, isFromSponsor,isMdn);
			ASValidation asValidtion=new ASValidation( vcDoc,	seqData,sqlConn, m_retryWait);
			Vector tmpVec2=asValidtion.handleSeqValidation();
			
			// Only a non-empty result touches the stored state again, and those messages reach
			// msgVec only through resetStateHdrOnSeqValidationError.
			if (tmpVec2.size()!= 0){
			    resetStateHdrOnSeqValidationError( vcDoc, tmpVec2, 
								   savedStateHdrData, asMsgLog, seqData, sqlConn,msgVec);
			}

			tmpVec2=null;
			asValidtion=null;
			seqData=null;

			// A content file "doc1" gives a location of doc1.as under the InProcessDirectory
			// object.
			StringBuffer nameBuf = new StringBuffer(contentFile.getName());
			nameBuf.append(TMP_SFX);

			File newLocation = new File((File) vcDoc.getObject("InProcessDirectory"), nameBuf.toString());

				m_logger.debug(sourceClass, sourceMethod, "AS2 filename=" +newLocation.getCanonicalFile());
			vcDoc.setLocation(newLocation);
			// Transport headers are cleared so that values from an earlier hop are not sent with
			// the packaged message.
			vcDoc.setValue("OutboundTransportHeaders",null);
			
		    } 
		}catch (Throwable e) {

		    // Every failure in packaging, including checked exceptions and errors, ends here. The
		    // document is still returned.
		    m_logger.error(sourceClass, sourceMethod, "ASPackaging Exception:"
		    		+ DebugMgr.getStackTrace(e));
		    String args = null;


		    // A BcgException carrying an event code logs that event first, for example 240606 from
		    // verifyIfRetryTobeStopped.
		    if (e instanceof BcgException) {
			BcgException be = (BcgException) e;

			if (be.getEventCode() != null) 
			{
			    msg = Util.logError(vcDoc, be.getEventCode(), "Failed", thisClassName, be.getArgs(), "3",
						e);
			    msgVec.add(msg);

			}
		    }
		    // Every failure also logs event 415 with the throwable's text, so a coded BcgException
		    // yields two messages.
		    args = e.toString();

		    msg = Util.logError(vcDoc, EventUtil.genEventCd("415"), "Failed", thisClassName, args, "3");
		    msgVec.add(msg);

		}
		finally {
		    // Messages are attached on every exit: normal completion, the early zero-length
		    // return, and failure.
		    vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));

		    if (fisCont != null) {
			try {
			    fisCont.close();
			} catch (Exception e1) {
			}

		    }
		    
		}
	    

	// The caller learns about failures only from the messages attached to the document.
	return vcDoc;

    }

    /**
     * Clears the AS document's data before removing its temp files, and does nothing when none
     * were created.
     */
    private void deleteTempFile(BusinessDocument vcDoc, ASDocBase asDoc)
	throws InterruptedException {
	
	String sourceMethod = "deleteTempFile";
	m_logger.entry(sourceClass,"deleteTempFile",null);

	if(asDoc.areTempFilesPresent() ){
	    asDoc.cleanData();
	    asDoc.clearTempFiles(vcDoc);
	}
	
	m_logger.exit(sourceClass,"deleteTempFile",null);	    
    }

    private void validateAS3FTPUrl()throws BCGException{
	String sourceMethod="validateAS3FTPUrl";
		m_logger.debug(sourceClass,sourceMethod, "Entered");
	URL url;
	if(m_mdnFtpUrl!=null){
		m_logger.debug(sourceClass,sourceMethod, "m_mdnFtpUrl =" + m_mdnFtpUrl);
	try{
		// A string java.net.URL cannot parse throws MalformedURLException, which the catch below
		// turns into the common failure.
		url=new URL(m_mdnFtpUrl);
		if(m_mdnFtpUrl.startsWith("ftp://")==false){
			m_logger.debug(sourceClass,sourceMethod, 
					"Validation of AS DispositionNotificationTo is failed");
			throw new BCGException("unsupported protcol : wrong values specified for FTP MDN Address");
		}else{
			m_logger.debug(sourceClass,sourceMethod, "startsWith =ftp://");
			String ftpHost=url.getHost();
			m_logger.debug(sourceClass,sourceMethod, "ftpHost =" + ftpHost);
			if (ftpHost.equalsIgnoreCase("")|| ftpHost==null){
				m_logger.debug(sourceClass,sourceMethod, 
						"Validation of AS DispositionNotificationTo is failed");
				throw new BCGException("unsupported protcol : wrong values specified for FTP MDN Address");
			}else {
				String ftpDirectory=url.getFile();
				m_logger.debug(sourceClass,sourceMethod, "ftpDirectory =" + ftpDirectory);
				if (ftpDirectory.equalsIgnoreCase("")){
					m_logger.debug(sourceClass,sourceMethod, 
							"Validation of AS DispositionNotificationTo is failed");					
					throw new BCGException("unsupported protcol : wrong values specified for FTP MDN Address");
				}
				else{
					int index;
					
					String pwd = "";
					String username = "";

					// Logs only whether user info is present, masking its content.
					m_logger.debug(sourceClass, "validateAS3FTPUrl", "url.getUserinfo(sourceMethod,"
							+ (url.getUserInfo() == null ? "null" : "****"));
					String userInfo=url.getUserInfo();
						
					if(userInfo!=null && 
						!url.getUserInfo().equalsIgnoreCase(""))
						{
						index=userInfo.indexOf(":");
						if(index > 0)
						{

							pwd=userInfo.substring(index+1).trim();
							username=userInfo.substring(0,index).trim();
						}
					}
				m_logger.debug(sourceClass,sourceMethod, 
						"Validation of AS DispositionNotificationTo is successful");
				m_logger.debug(sourceClass,sourceMethod, "Returning");
				// The only exit that does not throw.
				return;
				}
			}
		}
	}
	catch(Exception ex){
		// The BCGExceptions thrown inside the try also land here and are replaced by one with the
		// same message.
		m_logger.debug(sourceClass,sourceMethod, 
		"Validation of AS DispositionNotificationTo is failed");
		throw new BCGException("unsupported protcol : wrong values specified for FTP MDN Address");
	}
}
	// Reached only when m_mdnFtpUrl is null.
	m_logger.debug(sourceClass,sourceMethod, "Exiting");	
	m_logger.debug(sourceClass, sourceMethod, 
	"Validation of AS DispositionNotificationTo is failed");
	throw new BCGException("unsupported protcol : wrong values specified for FTP MDN Address");
}
    

    /**
     * Rewrites the saved state after a sequence validation failure that shows the MDN already
     * arrived. It always appends the (possibly replaced) messages to msgVector.
     */
    private void resetStateHdrOnSeqValidationError(BusinessDocument vcDoc, Vector tmpVec2, StateHdrData savedStateHdrData, ASMsgDBLog asMsgLog, ASSequenceData seqData, Connection sqlConn,Vector msgVector) throws InstantiationException, IllegalAccessException, SQLException
    {

		StateHdrData updatedStateHdrData;
		Message msg;

		String sourceMethod = "resetStateHdrOnSeqValidationError";
		boolean isMDN = (vcDoc.getAttribute("DocIsMDN")!=null);			
		
		// MDN documents and calls without a saved header pass the messages through unchanged.
		if(!isMDN && savedStateHdrData!=null){
		    for (int i=0;i<tmpVec2.size(); i++){
			msg=(Message)tmpVec2.get(i);
			String messagecode=msg.getMessageCode();
				m_logger.debug(sourceClass, sourceMethod, 
			    "Message code ="+messagecode);
			
			// Only code 230012, combined with a stop action and at least one earlier retry, counts
			// as a retry after the MDN.
			if((messagecode.equalsIgnoreCase("230012")==true)&&
			   (seqData.isActionStop()) && (savedStateHdrData.getRetryCnt()>0)){

				m_logger.debug(sourceClass, sourceMethod, 
				"Got Sequence Validation error.Reseting...");
			    // This is the same object as the saved header, so the changes below alter
			    // savedStateHdrData too.
			    updatedStateHdrData=savedStateHdrData;
			    updatedStateHdrData.setCurrentState("MDN");
			    updatedStateHdrData.setAckRcv(true);
			    updatedStateHdrData.setExpectAck(false);
			    updatedStateHdrData.setRetryCnt(savedStateHdrData.getRetryCnt());
			    updatedStateHdrData.setStateStatusCode(3); 
			    asMsgLog.setStateHdrData(updatedStateHdrData);			
			    // Logged again on the same ASMsgDBLog, whose AS header and detail data are still
			    // set from process.
			    asMsgLog.log(sqlConn);

			    	m_logger.debug(sourceClass,sourceMethod, 
				"Retry has been stopped as MDN is received.");
			    // The 230012 message is replaced in place by a 240606 event, keeping the others in
			    // order.
			    BcgException be = new BcgException("[Retry has been stopped as MDN is received.]",
					"[Retry has been stopped as MDN is received.]","240606",null);
			    String className = getClass().getName();
			    msg = Util.logError(vcDoc, "240606", "Failed", className, be.getArgs(), be); 				
			    tmpVec2.set(i,msg);
			    	m_logger.debug(sourceClass,sourceMethod,
				"Retry has been stopped as MDN is received -replaces ");
			}
		    }
		}
		
		msgVector.addAll(tmpVec2);		
	}
	
    /**
     * Throws event 240606 when the stored state shows an MDN already received for a message that
     * has been retried.
     */
    private void verifyIfRetryTobeStopped(BusinessDocument vcDoc, StateHdrData savedStateHdrData) throws BcgException, IllegalAccessException, SQLException, InstantiationException, InterruptedException {
		String sourceMethod ="verifyIfRetryTobeStopped" ; 
		boolean ackReceived=savedStateHdrData.getAckRcv();
		String currentState=savedStateHdrData.getCurrentState();
		int retryCount=savedStateHdrData.getRetryCnt();

		// For example, state MDN with ack received and retry count 2 throws, while the same state
		// with retry count 0 lets packaging continue.
		if((currentState!=null && currentState.equalsIgnoreCase("MDN")) &&
		   ( ackReceived )&&(retryCount >0)){
			m_logger.debug(sourceClass,"verifyIfRetryTobeStopped" ,
			"Retry has been stopped as MDN is received.");  
		    BcgException be = new BcgException("[Retry has been stopped as MDN is received.]",
				"[Retry has been stopped as MDN is received.]","240606",null);
		    // process catches this, logs 240606 and 415, and skips writing new state rows.
		    throw be;
		}
    }
		

    /**
     * Looks up the stored state header by work type AS, state-engine instance name, initiating
     * business id and AS message id. When no row matches, the returned object carries only those
     * keys.
     */
    private StateHdrData getStateHdrData(BusinessDocument vcDoc, Connection sqlConn)throws InstantiationException, IllegalAccessException, SQLException {
		StateHdrData stHdrData = new StateHdrData();
		stHdrData.setWorkType("AS");	
		stHdrData.setProcInstanceId(vcDoc.getValue("ASMessageId"));
		stHdrData.setInitBusId(vcDoc.getValue("InitiatingPartnerBusinessId"));
		stHdrData.setStateInstanceName(m_stateEngineInstName);

		String sourceMethod = "getStateHdrData";

		CallableStatementWrapper st = null;
		int i;

		ResultSet rs = null;

		// The statement takes the four keys as parameters in the order bound below.
		st = DBManager.getStatement("BP_STATE_HDRS_AH2",
					    1, 0, 
					    4, sqlConn);

		i = 1;

		// Each null key is bound as SQL NULL VARCHAR rather than as a string.
		if (stHdrData.getWorkType() == null) {
		    st.setNull(i, java.sql.Types.VARCHAR);
		} else {
		    st.setString(i, stHdrData.getWorkType());
		}
		i++;

		// STATEINSTANCENAME
		if (stHdrData.getStateInstanceName() == null) {
		    st.setNull(i, java.sql.Types.VARCHAR);
		} else {
		    st.setString(i, stHdrData.getStateInstanceName());
		}
		i++;

		if (stHdrData.getInitBusId() == null) {
		    st.setNull(i, java.sql.Types.VARCHAR);
		} else {
		    st.setString(i, stHdrData.getInitBusId());
		}
		i++;

		if (stHdrData.getProcInstanceId() == null) {
		    st.setNull(i, java.sql.Types.VARCHAR);
		} else {
		    st.setString(i, stHdrData.getProcInstanceId());
		}
		
			// i ends at 4 because it is not incremented after the last parameter.
			m_logger.debug(sourceClass, sourceMethod, "# params=" + i);
		st.execute();
		rs = st.getResultSet();

		// Only the first matching row is read.
		if (rs != null && rs.next()) {
					    
			stHdrData.setChannelId(rs.getInt("ChannelId"));
		    stHdrData.setStateHdrId(rs.getInt("STATEHDRID"));
		    // An ACKRCVFLG of 1 means an ack was received; any other value means none.
		    stHdrData.setAckRcv(rs.getInt("ACKRCVFLG") == 1);
		    stHdrData.setCurrentState(rs.getString("CURRENTSTATECD"));
		    stHdrData.setRetryCnt(rs.getInt("RETRYCNT"));
		    stHdrData.setDestName(rs.getString("DestName"));
				m_logger.debug(sourceClass,sourceMethod, 
				"Channel ID =" + stHdrData.getChannelId());
				m_logger.debug(sourceClass,sourceMethod, 
				"ACKRCVFLG="+stHdrData.getAckRcv());
			String state=stHdrData.getCurrentState();
			if(state!=null)
					m_logger.debug(sourceClass, sourceMethod, "CURRENTSTATECD ="+ state);			
			m_logger.debug(sourceClass, sourceMethod, "RETRYCNT="+ stHdrData.getRetryCnt());			
	    }
	
		// The ResultSet is closed here; the statement wrapper is not closed in this method.
		if(rs!=null){
			rs.close();
			rs=null;
		}
		return stHdrData;
    }
    
    /**
     * Lets subclasses change the packaged content type; the default asks ASUtil, using the
     * ToProtocolName value and the content.
     */
    protected String getContentType(BusinessDocument vcDoc, Data data)
	throws Exception
    {
    		String toProtocolName = vcDoc.getValue("ToProtocolName");
		return ASUtil.getContentType(toProtocolName , data);

    }
    
    /**
     * Overlays TO-prefixed document attributes onto the instance fields. An attribute that is
     * absent leaves the previous value, whether from the constructor or an earlier document.
     */
    protected void getTpaValues(BusinessDocument vcDoc) {
	String val;
	// Each of these is false unless its TO attribute is exactly Y or y.
	boolean signed = getBooleanValue(vcDoc, "ASSigned");
	boolean encrypted = getBooleanValue(vcDoc, "ASEncrypted");
	boolean compressed = getBooleanValue(vcDoc, "ASCompressed");
	boolean compressBeforeSign = getBooleanValue(vcDoc, "ASCompressBeforeSign");

	// 	Determine the docType
	m_asDocType = getDocType(signed, encrypted, compressed, compressBeforeSign);

	// MDN Values
		if (vcDoc.getValue("TOASMDNRequested") != null) {
	    m_isMdnRequested = getBooleanValue(vcDoc, "ASMDNRequested");
	}

	// As with MDN requested above, each MDN flag changes only when its TO attribute exists; then
	// any value other than Y, such as "yes", sets it false.
	if (vcDoc.getValue("TOASMDNSigned") != null) {
	    m_isMdnSigned = getBooleanValue(vcDoc, "ASMDNSigned");
	}

	if (vcDoc.getValue("TOASMDNAsynchronous") != null) {
	    m_isMdnAsync = getBooleanValue(vcDoc, "ASMDNAsynchronous");
	}

	// Email attributes
	val = vcDoc.getValue("TOASMdnEmailAddress");
	// An address value replaces the stored one; there is no way here to clear it back to null.
	if (val != null) {
	    m_mdnEmailAddress = val;
	}

	// HTTP Attributes
	val = vcDoc.getValue("TOASMdnHttpUrl");
	if (val != null) {
	    m_mdnHttpUrl = val;
	}

	// FTP Attributes
	val = vcDoc.getValue("TOASMdnFtpAddress");
	if (val != null) {
	    m_mdnFtpUrl = val;
	}
	val = vcDoc.getValue("TOASMdnFtpAddress");
	if (val != null) {
	    m_mdnFtpUrl = val;
	}
	// A per-document digest algorithm replaces both the MIC algorithm and the MDN signature
	// algorithm.
	val = vcDoc.getValue("TOASMessageDigestAlgorithm");
	if (val != null) {
	    m_mdnSigAlg = val;
	    m_digestAlg = val;
	}
	
	// A non-numeric value leaves the previous count, as does the timeout parse below.
	val = vcDoc.getValue("TORetryCount");
	if (val != null) {
	    try {
		m_maxRetryCount = Integer.parseInt(val);
	    } catch (Exception e) {
		// just use default
	    }
	}

	val = vcDoc.getValue("TOTimeToAcknowledge");
	if (val != null) {
	    try {
		m_timeToAck = Integer.parseInt(val);
	    } catch (Exception e) {
		// just use default
	    }
	}
    }

    /**
     * Maps the signing, encryption and compression options to a doc type and also sets
     * m_isCompressed as a side effect. For example, signed, encrypted and compressed before
     * signing give type 4 with compression on. Compressing after signing gives 5 when only signed,
     * or 6 when also encrypted, and in both those cases m_isCompressed stays false.
     */
    protected int getDocType(boolean signed, boolean encrypted, boolean compressed, boolean compressBeforeSign) {
	int asDocType = 0;

	// The two unsigned cases keep the compressed flag as given, giving type 1, or type 3 when
	// encrypted.
	if (!signed && !encrypted) {				// C = [No Sign] & [No Encrypt]
	    asDocType = 1;
	    m_isCompressed = compressed;
	}
	// The four branches test disjoint combinations, so exactly one of them sets the type.
	if (!signed && encrypted) {					// C = [No Sign] & [Encrypt]
	    asDocType = 3;
	    m_isCompressed = compressed;

	} else if (signed && !encrypted) {				// C = [Signed] & [No Encrypt]
	    if (compressed) {
		if (compressBeforeSign) {				// B = [Compress] & CompressBeforeSign
		    asDocType = 2;
		    m_isCompressed = true;
		} else {						// B = [Compress] & [NOT CompressBeforeSign]
		    asDocType = 5;
		    m_isCompressed = false;
		}
	    } else {							// B = [No Compress]
		// Signed and uncompressed gives type 2, the same as compress-before-sign, but with
		// compression off.
		asDocType = 2;
		m_isCompressed = false;
	    }

	} else if (signed && encrypted) {				// C = [Signed] & [Encrypted]
	    if (compressed) {
		if (compressBeforeSign) {				// B = [Compress] & CompressBeforeSign
		    asDocType = 4;
		    m_isCompressed = true;
		} else { 						// B = [Compress] & [NOT CompressBeforeSign]
		    asDocType = 6;
		    m_isCompressed = false;
		}
	    } else {							// B = [No Compress]
		asDocType = 4;
		m_isCompressed = false;
	    }
	}
	return asDocType;
    }

    /**
     * Reads "TO" + attribute, so "ASSigned" reads TOASSigned. Y gives true, while N, any other
     * text or absence gives false.
     */
    protected boolean getBooleanValue(BusinessDocument vcDoc, String attribute) {
	boolean result = false;
	String val = vcDoc.getValue("TO" + attribute);

	if (val != null) {
	    if (val.equalsIgnoreCase("N")) {
		result = false;
	    } else if (val.equalsIgnoreCase("Y")) {
		result = true;
	    }
	}
	return result;
    }

    /**
     * Returns the trimmed property as a long, or the default when it is missing or blank. For
     * example " 7000 " gives 7000.
     */
    protected long getLongBcgProp(
        RouterProperty vcProps,
        String propertyName,
        long defaultValue) {
    String sourceMethod = "getLongBcgProp";
    
        String timeStr;
        long value = 0;

        timeStr = vcProps.getProp(propertyName);
        if (timeStr != null) {
            timeStr = timeStr.trim();
        }
        if (timeStr != null && timeStr.length() != 0) {
            // A malformed value throws NumberFormatException to the caller, which is the
            // constructor's outer catch.
            value = Long.parseLong(timeStr);
        } else {
            value = defaultValue;
            m_logger.debug(
            		sourceClass, sourceMethod,
                propertyName + " is not in the bcg properties file");
        }


        return value;
    }

	/**
	 * Reports success without clearing any fields.
	 */
	@Override
	public boolean reset() {
		return true;
	}

	/**
	 * Takes the database connection from the context under "DBConnection" and delegates to the
	 * BusinessDocument overload, so both entry points share one path.
	 */
	@Override
	public BusinessDocumentInterface process(Context context,
			com.ibm.bcg.bcgdk.common.BusinessDocumentInterface bDoc)
			 {
		// getting connection from Context
		Connection connection = (Connection)context.getContext("DBConnection");
		return (BusinessDocumentInterface)process((BusinessDocument)bDoc, connection);
	}
	
}
