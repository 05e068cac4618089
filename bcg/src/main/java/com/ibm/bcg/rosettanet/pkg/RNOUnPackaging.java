/*
 * Unpacks an inbound RNIF message held in a business document and replaces it with its extracted
 * service content. process picks the RNIF 1.1 or V02.00 path from the FromProtocolVersion value.
 * Each path parses the MIME package into preamble and service header bytes (plus delivery header
 * bytes for V02.00) and a service content stream, all kept in instance fields. It then checks
 * signatures, charsets and non-repudiation, and logs the message header to the database; the
 * V02.00 path also checks the attachment manifest. process copies the content stream to a new file
 * that becomes the document's location, or turns any exception into error messages, an optional RN
 * state log entry and the Failed state. The instance fields pass data between the unpacking
 * methods and process, so one instance handles one document at a time.
 */
package com.ibm.bcg.rosettanet.pkg;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.rosettanet.RNDeliveryHeader;
import com.ibm.bcg.rosettanet.RNPreamble;
import com.ibm.bcg.rosettanet.RNRNIFBase;
import com.ibm.bcg.rosettanet.RNServiceHeader;
import com.ibm.bcg.rosettanet.data.RNDeliveryHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.rosettanet.util.RNActivityDtlLog;
import com.ibm.bcg.rosettanet.util.RNUtil;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.DocumentState;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.RtrAttachment;
import com.ibm.bcg.server.cache.pip.PIPQueries;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.PKCS7Util;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.WBICSecurityManager;
import com.ibm.bcg.validation.rosettanet.db.RN11HdrLog;
import com.ibm.bcg.validation.rosettanet.db.RN20HdrLog;
import com.ibm.bcg.validation.rosettanet.db.RNStateData;
import com.ibm.bcg.validation.rosettanet.db.RNStateLog;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import com.ibm.misc.BASE64Encoder;

public class RNOUnPackaging implements BusinessProcess
{
	public static final String copyright = "Licensed Material - Property of Acme " + ", 5724-E75,5724-E87,5724-L68,5724-L69. " + " (C) Copyright Acme Ltd. " + "2001,2007" + " - All Rights Reserved. The source code for this program is not published or otherwise" + "divested of its trade secrets, irrespective of what has been" + "deposited with the U.S. Copyright Office. ";

	private static final String sourceClass = RNOUnPackaging.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Directory handed to every header and preamble constructor; read once from
	 * bcg.server.docsPath, falling back to "./" when the property is absent.
	 */
	private static String rnDocsDir 		= null;
	/**
	 * Cleared only when bcg.rosettanet.signature.RejectIfFailVal equals "false" in any letter
	 * case; any other value or a missing property leaves it true.
	 */
	private static boolean rejectFailSigVal	= true;
	private static Object lock				= new Object();
	/**
	 * When false, both unpacking paths skip the check of the signer against the partner
	 * certificate and the check for a missing required signature.
	 */
	private static boolean verifySigner     = true;
	
	/**
	 * This parameter lets the user specify the behavior when the
	 * non-repudiation check fails on a confirmation.
	 * if true: throw an exception
	 * if false, proceed and log a warning in the activity log.
	 */
	private static boolean doStrictNonRepVal = false;

	// unpackaging specific variables
	private byte[] preamble                 = null;
	/**
	 * Set only by the V02.00 path; process stores it as RN_DHString only after that path, since
	 * RNIF 1.1 messages have no delivery header here.
	 */
	private byte[] deliveryHeader           = null;
	private byte[] serviceHeader            = null;
	/**
	 * Read by several steps (encoding sniffing, document id parsing, digest lookup, final copy);
	 * each of them calls reset() first so it starts at the beginning of the content.
	 */
	private InputStream serviceContent      = null;
	private String thisClassName            = null;
	/**
	 * True when the service header carries an action code; copied into the RN state log on failure
	 * and cleared in the finally block of process.
	 */
	private boolean actionMsg 				= false;

	private PKCS7Util pk = null;

	/**
	 * Reads the router properties once when the class loads; any exception only prints a stack
	 * trace, leaving the field defaults in place.
	 */
	static
	{
		try
		{
			RouterProperty vp = RouterProperty.getInstance();

			rnDocsDir = vp.getProp("bcg.server.docsPath");
			if (rnDocsDir == null)
				rnDocsDir = "./";
			String temp = vp.getProp("bcg.rosettanet.signature.RejectIfFailVal");
			if (temp != null)
			{
				if (temp.compareToIgnoreCase("false") == 0)
					rejectFailSigVal = false;
			}
			// Uses "true" as default, so only an explicit "false" turns signer verification off.
			temp = vp.getPropWithDefault("bcg.rosettanet.signature.VerifySigner","true");
			if (temp.equalsIgnoreCase("false"))
				verifySigner = false;
			
			// With the property absent the "true" default makes non-repudiation strict; the
			// field's initial false survives only if the property lookup throws before this line.
			temp = vp.getPropWithDefault("bcg.rosettanet.doStrictRNNonRep", "true");
			if (temp.equalsIgnoreCase("false"))
				doStrictNonRepVal = false;
			else
				doStrictNonRepVal = true;

			vp = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A failure to build the PKCS7Util is logged, not thrown, so construction itself succeeds.
	 */
	public RNOUnPackaging()
	{
		String sourceMethod = "RNOUnPackaging";
		thisClassName = this.getClass().getName();
		// unpackaging specific
		try { pk = new PKCS7Util(); }
		catch (Exception e)
		{
			m_logger.error(sourceClass, sourceMethod, "Couldn't initialize PKCS7Util.  PK operations non-functional : " +
								e.getMessage());
			if (m_logger.isLoggable(sourceClass, 4))
				e.printStackTrace();
		}	
	}

	/**
	 * Returns true without clearing any field; the next process call overwrites the per-message
	 * fields it uses.
	 */
	public boolean reset()
	{
		return true;
	}

	/**
	 * Entry point for one document: a null document returns null, otherwise the same document
	 * object is returned on success and on failure. Messages gathered in msgVec are attached in
	 * the finally block, so warnings from a successful run and errors from a failed one both reach
	 * the document.
	 */
	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn)
	{
	    String sourceMethod = "process";
        if (null == vcDoc)
            return null;
		
		Vector msgVec 			= new Vector();
		DocumentState docState 	= vcDoc.getState();
		Message msg 			= null;
		// Cleared at the start so a value left from an earlier document never reaches the state
		// log.
		actionMsg 				= false;
	    
	    try
		{
			String protocolVer = null;
			try
			{
				protocolVer = vcDoc.getValue("FromProtocolVersion");
				m_logger.debug(sourceClass, sourceMethod, "protocolVer=" + protocolVer);

		        // check if this is a RN sync (i.e. orphaned) response
		        boolean syncRNResp = Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();
		        if (syncRNResp)
		        {
		            // if the content size = 0, no body, then this a Sync RNPIP Action Response otherwise it is 
		            // the Sync RNPIP Acknowledgment Response
		            File contentFile = vcDoc.getLocation();
		            if (contentFile.length() == 0)
		            {
		                // an empty sync response is returned as is; for a two-way PIP
		                // the 020 event is logged first
		                boolean twoWay = Boolean.valueOf(vcDoc.getValue("RN_TwoWayPip")).booleanValue();
		                // Here too a missing RN_TwoWayPip reads as false, and then no event is
		                // logged.
		                if (twoWay)
		                {
			                msg = Util.logError(vcDoc, 
			                		EventUtil.genEventCd("020"), 
									"Failed", thisClassName, null, 
									"1");
			                msgVec.add(msg);
		                }
		                // Returns before any unpacking; the finally block still attaches the 020
		                // message when one was created.
		                return vcDoc;		                
		            }
		        }
				// Exact, case-sensitive match: "1.1" selects the RNIF 1.1 path and "V02.00" the
				// RNIF 2.0 path.
				if (protocolVer.compareTo("1.1") == 0)
					vcDoc = unpkgRNIF11(vcDoc, msgVec, transConn);
				else if (protocolVer.compareTo("V02.00") == 0)
				{
					vcDoc = unpkgRNIF20(vcDoc, msgVec, transConn);
					vcDoc.setTempValue("RN_DHString", deliveryHeader);
				}
				// set the header values as temp data
				vcDoc.setTempValue("RN_PRString", preamble);
				vcDoc.setTempValue("RN_SHString", serviceHeader);
				
				// write out content
                String contentFile = vcDoc.getVUID() + "_RNSC";
                // in the BPE's in-process directory, where the document manager gives one: the
                // document's own directory is the inbound one, whose files it takes as documents
                Object inProcess = vcDoc.getObject("InProcessDirectory");
                // Uses the InProcessDirectory object only when it is a File; otherwise the
                // directory of the current location is used.
                File newLocation = new File(inProcess instanceof File ? ((File) inProcess).getPath()
                                                : vcDoc.getLocation().getParent(), contentFile);
                m_logger.info(sourceClass, sourceMethod, "Content filename=" + newLocation.getCanonicalFile());
                FileOutputStream fos =  new FileOutputStream(newLocation);
                byte [] serviceContentBytes = new byte[1024];
                int noOfBytes = -1;
                // Rewinds the stream, since parsing for document ids and digests has already read
                // it.
                serviceContent.reset();
                // Copies in 1024-byte chunks until read returns 0 or -1.
                while ((noOfBytes = serviceContent.read(
                				serviceContentBytes)) > 0)
		        {
		            m_logger.debug(sourceClass, sourceMethod, new String(serviceContentBytes));
		            fos.write(serviceContentBytes, 0, noOfBytes);
		        } 
		        fos.close();
				// From here on the document points at the extracted content rather than at the
				// MIME package it arrived in.
				vcDoc.setLocation(newLocation);
	            vcDoc.setContentType("Application/XML");

				return vcDoc;
			}
			catch (Exception e)
			{
				// Event 009 is the default for any exception; RNPackagingException switches to
				// 003.
				String evcd = "009";
				if (e instanceof RNPackagingException)
				{
					evcd = "003";
					String eventTxtId = ((RNPackagingException)e).getResourceId();
					// These four ids come from preamble (240408), delivery header (240409) and
					// service header (240410) validation and from a missing required encryption
					// (240415).
					if (eventTxtId.equalsIgnoreCase("240408") ||
						eventTxtId.equalsIgnoreCase("240409") ||
						eventTxtId.equalsIgnoreCase("240410") ||
						eventTxtId.equalsIgnoreCase("240415"))
					{
						// the RN state is not logged for these errors, so the
						// sync status is not reported
						vcDoc.setValue("ReportSyncStatus", Boolean.FALSE.toString());
					}
				}
				msg = Util.logError(vcDoc, 
						EventUtil.genEventCd(evcd), 
						"Failed", thisClassName, 
						e.toString(), "3", e);
				msgVec.add(msg);
				
				if (e instanceof RNPackagingException)
					m_logger.debug(sourceClass, sourceMethod, "Exception, eventCode=" + 
						((RNPackagingException)e).getEventCode());

				// Skip RN state logging for preamble and delivery header read errors
				// and for the header, signature and non-repudiation errors listed below
				if (protocolVer.compareTo("V02.00") == 0 && e instanceof RNPackagingException &&
					!(e instanceof RNOMimeParser.PreambleReadException) &&
					!(e instanceof RNOMimeParser.DeliveryHdrReadException) &&
					((RNPackagingException)e).getResourceId().compareTo("240408") != 0 &&
					((RNPackagingException)e).getResourceId().compareTo("240409") != 0 &&
					((RNPackagingException)e).getResourceId().compareTo("240410") != 0 &&
					((RNPackagingException)e).getResourceId().compareTo("240403") != 0 &&
					((RNPackagingException)e).getResourceId().compareTo("240404") != 0 &&
					((RNPackagingException)e).getResourceId().compareTo("240405") != 0 &&
					((RNPackagingException)e).getResourceId().compareTo("240415") != 0 &&
					((RNPackagingException)e).getResourceId().compareTo("240401") != 0 &&
					((RNPackagingException)e).getResourceId().compareTo("240402") != 0)
				{
					// The packaging exceptions that pass the filter above and are raised in this
					// file (content read, decrypt and manifest errors) are all thrown after
					// unpkgRNIF20 stored RNStateDataObject, so the state data is present for them.
					RNStateData rnStateData = (RNStateData)vcDoc.getTempObject("RNStateDataObject");
					RNStateLog rnStateLogger = new RNStateLog();
					rnStateLogger.initDuns		= vcDoc.getValue("InitiatingPartnerBusinessId");
					rnStateLogger.procInstId	= vcDoc.getValue("ProcessId"); 
					rnStateLogger.stateId 		= 0;
					rnStateLogger.rnNextActCd	= "GE";
					rnStateLogger.errReasonText = new String("Unpackaging failed:" + e.getMessage());
					rnStateLogger.stateId		= rnStateData.dtlStateId;
					// Tells the state log whether the failing message carried an action code.
					rnStateLogger.rnDtlIdUpdate	= actionMsg;
					rnStateLogger.frSupplyChCd 	= vcDoc.getValue("FromSupplyChainCd");
					rnStateLogger.toSupplyChCd 	= vcDoc.getValue("ToSupplyChainCd");
					rnStateLogger.thisDocId		= vcDoc.getValue("DocumentId");
					rnStateLogger.thisDocTimestamp
						 						= vcDoc.getValue("DocumentDateTimestamp");
					rnStateLogger.inboundVuid	= vcDoc.getVUID();
					rnStateLogger.restartFlg	= vcDoc.isRestarted();
					// The state engine's error code is copied only when the exception carries one.
					if ((((RNPackagingException)e).getStateEngineException()) != null)
					{
						rnStateLogger.errCd = ((RNPackagingException)e).getStateEngineException();
					}
					try
					{
						// Once the state is logged here, the sync status is turned off for this
						// document.
						rnStateLogger.log(transConn, false);
						vcDoc.setValue("ReportSyncStatus", "false");
					}
					catch (Exception e2)
					{
						m_logger.error(sourceClass, sourceMethod, "!!Unable to log RN state!!");
		    			msg = Util.logError(vcDoc, 
		    				EventUtil.genEventCd("012"), 
							"Failed", thisClassName, "", "3", e);
						msgVec.add(msg);

					}
				}
				// Every failure ends here: the document is marked Failed and returned rather than
				// rethrown.
				docState.setCurrentState("Failed");
				m_logger.info(sourceClass, sourceMethod, "Exception=" + e.getMessage());
				if (m_logger.isLoggable(sourceClass, 4))
					m_logger.debug(sourceClass, sourceMethod, DebugMgr.getStackTrace(e));

				return vcDoc;
			}
		}
	    finally
		{
			// Runs on every return path, including the early sync-response return and the error
			// return.
			vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));
			actionMsg = false;
		}
	}

	/**
	 * Unpacks an RNIF 2.0 package in a fixed order. It parses the MIME parts, checks encryption
	 * and reads the service header, then checks signatures and preamble, delivery and service
	 * header encodings. It parses document ids from the content and logs the header to the
	 * database, then reports a deferred content or decrypt error. Finally it checks
	 * non-repudiation of acknowledgments, checks the manifest and writes out attachments. Header
	 * logging comes before the content, decrypt and manifest errors, so those failures already
	 * have state data that process can log.
	 */
	private BusinessDocument unpkgRNIF20(BusinessDocument vcDoc, Vector msgVec, Connection transConn) throws Exception
	{
		String sourceMethod = "unpkgRNIF20";

		m_logger.debug(sourceClass, sourceMethod, "entering unpkgRNIF20()");

		boolean nonreprequired = false;
		Message msg = null;

	    // This local PKCS7Util is the one used for signer checks in this method.
	    PKCS7Util pk = new PKCS7Util();

		File rnoFile = vcDoc.getLocation();

		m_logger.debug(sourceClass, sourceMethod, "vcDoc=" + vcDoc);

		String canFile = rnoFile.getCanonicalPath();
		m_logger.debug(sourceClass, sourceMethod,"Original file=" + canFile);

		// check if we already have a MIME object from the channel parser
		RNOMimeParser mimeParser = (RNOMimeParser)vcDoc.getTempObject("MimeParserObject");
		vcDoc.setTempObject("MimeParserObject", null);

		if (mimeParser == null) {
			mimeParser = new RNOMimeParser(com.ibm.bcg.server.RNOChannelParse.withMimeHeaders(rnoFile, vcDoc.getContentType()));
			if (mimeParser.parseRNO(false) == false)
			{
				vcDoc.setValue("UnpackagingError", "UnpkgErrorMime");
				throw new Exception("MIME parsing failed");
			}
		}
		else {
			m_logger.info(sourceClass, sourceMethod,"Reusing MIME object from chanel parser");
		}
		
		String frEnc = vcDoc.getValue("FREncryption");
		
		m_logger.debug(sourceClass, sourceMethod,"frEnc=" + frEnc);
		
		// Any FREncryption value other than null or "0" demands encryption; a package the parser
		// reports as unencrypted fails with 240415.
		if (frEnc != null && frEnc.compareTo("0") != 0 )
		{
			// check to make sure encrypted is set
			if (mimeParser.getEncryptedCode() == RNOMimeParser.ENCRYPTED_NONE)
			{
				throw new RNPackagingException("Document Not Encrypted Exception", 
					"UNP.MESG.DCRYPTERR",
					EventUtil.genEventCd("003"), "240415",
					"UNP.MESG.DCRYPTERR");
			}
		}	

		// The parser's encryption code is stored as decimal text.
		vcDoc.setValue("DocEncryptedCd", Integer.toString(
			mimeParser.getEncryptedCode()));

		preamble = mimeParser.getPreambleAsByteArray();
		String charset = mimeParser.getPreambleCharset();
		if (charset != null)
			vcDoc.setValue("PreambleCharset", charset);

		deliveryHeader = mimeParser.getDeliveryHeaderAsByteArray();
		charset = mimeParser.getDeliveryHeaderCharset();
		if (charset != null)
			vcDoc.setValue("DlvryHdrCharset", charset);

		serviceHeader = mimeParser.getServiceHeaderAsByteArray();
		charset = mimeParser.getServiceHeaderCharset();
		if (charset != null)
			vcDoc.setValue("SrvcHdrCharset", charset);
			
		// read the service content only if payload decryption didn't fail
		if (vcDoc.getValue("PayloadDecryptFailed") == null)
		{
			serviceContent  = mimeParser.getServiceContentAsStream();
			charset = mimeParser.getServiceContentCharset();
			if (charset != null)
				vcDoc.setValue("InboundCharset", charset);

			// getXMLEncoding reads the stream to its end, which is why later readers reset it.
			String enc = getXMLEncoding(serviceContent);
			if (enc != null)
				vcDoc.setValue("InboundEncoding", enc);
		}

		RNServiceHeaderRNIFDoc svcHdrDoc = null;
        RNServiceHeaderRNIF20Data svcHdrData = null;
		RNServiceHeader sh = null;
        try
        {
        	// The service header is parsed before the other checks because it supplies ProcessId,
        	// the PIP codes and the signal code they need; any failure becomes 240410.
        	sh = new RNServiceHeader("V02.00", rnDocsDir);
            sh.createServiceHeader(serviceHeader, null);
            svcHdrDoc = sh.getValues(false);
            svcHdrData = (RNServiceHeaderRNIF20Data)svcHdrDoc.getData();
            vcDoc.setValue("ProcessId", svcHdrData.pipInstanceId);
        }
		catch(Exception e)
		{
			throw new RNPackagingException("Service Header Validation Exception", e.getMessage(),
											EventUtil.genEventCd("003"), "240410",
											"UNP.SHDR.VALERR");
		}
		boolean found = false;


		// Returns two flags read from the document's FR values: index 0 for a required signature,
		// index 1 for required non-repudiation.
		boolean [] sigreq = isDigSigRequired(vcDoc, svcHdrData.act_actGBAC, svcHdrData.act_sigGBSC,
					svcHdrData.act_busActivityId);
		m_logger.debug(sourceClass, sourceMethod,"validating signature ...");

		// A signature error already recorded on the document before this point fails at once with
		// 240403.
		String sigerr = vcDoc.getValue("UnpackagingError");
		if (sigerr != null && sigerr.equals("UnpkgDigitalSignature"))
		{
			throw new RNPackagingException("UNP.MESG.SIGNERR - Signature validation failed",
											"UNP.MESG.SIGNERR", EventUtil.genEventCd("003"),
											"240403", "UNP.MESG.SIGNERR");
		}

		// A present signature must belong to the partner named by FromPartnerBusinessId; a
		// mismatch fails with 240404, a match records SigningPublicCertId.
		if (verifySigner && mimeParser.getSignature() != null)
		{
		    m_logger.debug(sourceClass, sourceMethod,"verifying signer");
			// verify signer info with partner profile credential
			if (!pk.verifySigner(Util.getPartnerId(vcDoc.getValue("FromPartnerBusinessId")), mimeParser.getSignature()))
			{
				m_logger.debug(sourceClass, sourceMethod,"signature failed partner certificate validation");
				vcDoc.setValue("UnpackagingError", "UnpkgDigitalSignature");
				throw new RNPackagingException("UNP.MESG.SIGNERR - Signature validation failed partner certificate verification",
												"UNP.MESG.SIGNERR", EventUtil.genEventCd("003"),
												"240404", "UNP.MESG.SIGNERR");
			}
			else
				vcDoc.setValue("SigningPublicCertId", pk.getSignatureVerificationId() + "");
		}
		else
		{
			// A missing signature fails with 240405 only when signer verification is on and the
			// partner profile requires a signature.
			if (
				verifySigner && mimeParser.getSignature() == null && sigreq[0])
			{
				m_logger.debug(sourceClass, sourceMethod,"required signatuure not found");
				vcDoc.setValue("UnpackagingError", "UnpkgDigitalSignature");
				throw new RNPackagingException("UNP.MESG.SIGNERR - Signature required but is missing",
												"UNP.MESG.SIGNERR", EventUtil.genEventCd("003"),
												"240405", "UNP.MESG.SIGNERR");
			}
		}
		nonreprequired = sigreq[1];

		String xmlEncoding = null;
		try
		{
			// Only the XML encoding is taken from the preamble object; any exception becomes
			// 240408.
			RNPreamble rnPreamble = new RNPreamble("V02.00",rnDocsDir);
			xmlEncoding = rnPreamble.getXMLEncoding();
			rnPreamble = null;
		}
		catch (Exception e)
		{
			throw new RNPackagingException("Preamble Validation Exception", e.getMessage() + "|" + "UNP.PRMB.VALERR",
											EventUtil.genEventCd("003"), "240408",
											"UNP.PRMB.VALERR");
		}
		// Resource ids pair up by part: charset checks use 110160 preamble, 110161 delivery
		// header, 110162 service header, 110163 content, and RNEncodingCheck uses 110164 to 110167
		// in the same order.
		charsetEncodingCheck(vcDoc, vcDoc.getValue("PreambleCharset"), xmlEncoding , "110160", msgVec); 

		RNEncodingCheck(vcDoc, xmlEncoding , "110164", msgVec); 

		RNDeliveryHeaderRNIF20Data deliveryHdrData = null;
		try
		{
			// Parses the delivery header bytes; any failure becomes 240409 with the cause text and
			// "UNP.DHDR.VALERR" joined by "|".
			RNDeliveryHeader rnDelHdr = new RNDeliveryHeader("V02.00", rnDocsDir);
			rnDelHdr.createDeliveryHeader(deliveryHeader, null);
			deliveryHdrData = (RNDeliveryHeaderRNIF20Data)rnDelHdr.getValues();
			xmlEncoding = rnDelHdr.getXMLEncoding();
			rnDelHdr = null;
		}
		catch (Exception e)
		{
			throw new RNPackagingException("Delivery Header Validation Exception",
													e.getMessage() + "|" + "UNP.DHDR.VALERR",
											EventUtil.genEventCd("003"), "240409",
											"UNP.DHDR.VALERR");
		}

		charsetEncodingCheck(vcDoc, vcDoc.getValue("DlvryHdrCharset"), xmlEncoding, "110161", msgVec);

		RNEncodingCheck(vcDoc, xmlEncoding, "110165", msgVec);

		try
		{
			xmlEncoding = sh.getXMLEncoding();
		}
		catch (Exception e)
		{
			throw new RNPackagingException("Service Header Validation Exception",
			 												e.getMessage() + "|" + "UNP.SHDR.VALERR",
															EventUtil.genEventCd("003"), "240410",
															"UNP.SHDR.VALERR");
		}

		charsetEncodingCheck(vcDoc, vcDoc.getValue("SrvcHdrCharset"), xmlEncoding, "110162", msgVec);

		RNEncodingCheck(vcDoc, xmlEncoding, "110166", msgVec);

		// A content read error is held here and thrown only after the header is logged, so the
		// failure still gets state data.
		RNPackagingException scReadException = null;
		// Check Content validation alone if there is no decrypt error
		if (vcDoc.getValue("PayloadDecryptFailed") == null)
		{
			// parse out the DocId from serviceContent. Do NOT validate
			RNPIP rnpip = RNInfo.getPIP(svcHdrData.globalProcessIndicatorCode, svcHdrData.pipVersionId);
			m_logger.debug(sourceClass, sourceMethod,"PIP found ..." + rnpip);
			try
			{
				serviceContent.reset();

				InputStream scIS = serviceContent;
      			parseDocIds(vcDoc, scIS, rnpip);
			}
			catch (Exception e)
			{
				m_logger.debug(sourceClass, sourceMethod,e.getMessage(), e);

				// A BcgException keeps its own resource id, with its args appended after
				// "UNP.SCON.READERR, "; any other exception gets 110169 and its message.
				if (e instanceof BcgException)
				{
					BcgException bcge = (BcgException)e;
					String args = "UNP.SCON.READERR";

					if (bcge.getArgs() != null)
						args += ", " + bcge.getArgs() ;

					scReadException = new RNPackagingException("Service Content Read Error", args,
							EventUtil.genEventCd("003"), bcge.getResourceId(),
							"UNP.SCON.READERR");
				}
				else
					scReadException = new RNPackagingException("Service Content Read Error",
									"UNP.SCON.READERR, " + e.getMessage(), EventUtil.genEventCd("003"),
									"110169", "UNP.SCON.READERR");
			}
		}

		// save out the activity
		RNPIP pipInfo = RNInfo.getPIP(svcHdrData.globalProcessIndicatorCode, svcHdrData.pipVersionId);
		if (pipInfo.twoActionPip == true)
			vcDoc.setValue("RN_TwoWayPip",	"true");
		else vcDoc.setValue("RN_TwoWayPip", "false");
		
        // An action code in the service header marks this as an action message rather than a
        // signal.
        actionMsg = svcHdrData.act_actGBAC != null;
        vcDoc.setValue("RNDocType", RNUtil.getRNDocType(svcHdrDoc));
        RNActivityDtlLog.setRNActivityData(vcDoc, deliveryHdrData, svcHdrData);
        
		// start logging the RN messages in DB
		// the following checks if this is a duplicate or out of sequence message
		RNStateData rnStateData = null;
		// The header log reports a status: 0 is success, 3 a duplicate or out-of-sequence message,
		// 2 a database error with text, and any other value a failure.
		RN20HdrLog rndblog = new RN20HdrLog();
		rndblog.setBusinessDocument(vcDoc);
		rndblog.setServiceHdrDoc(svcHdrDoc);
		rndblog.setDeliveryData(deliveryHdrData);
		int sqlStatus = rndblog.log(transConn);

		if (sqlStatus == 3)
		{
			vcDoc.setTempValue("UnpackagingError", "UNP.MESG.SEQERR");
			// A duplicate is logged again under a fresh VUID as process instance id (parameter 3),
			// with the original ProcessId as thread id (parameter 36).
			VUID newProcessId = new VUID();

			rndblog.setOverrideHdrParam(3, newProcessId.toString());
			// set the thread id as PIP instance of duplicate
			rndblog.setOverrideHdrParam(36, vcDoc.getValue("ProcessId"));
			// log again as duplicate under the new process instance id
			sqlStatus = rndblog.log(transConn);

			// The new instance id is kept on the document; a non-zero status from the second log
			// still fails.
			vcDoc.setValue("x-VC-state-temp-process-instance-id", newProcessId.toString());
			if (sqlStatus != 0)
			{
				String errMsg = new String("Failed to log duplicate RN message.  " +
										   "Stored procedure status is != 0.");
				m_logger.fatal(sourceClass, sourceMethod, errMsg);
				throw new SQLException(errMsg);
			}
		}
		else if (sqlStatus == 2)
		{
			String errMsg = "Error message returned from DB for rndblog :- " + rndblog.getErrorString();
			m_logger.fatal(sourceClass, sourceMethod, errMsg);
			throw new SQLException(errMsg);
		}
		else if (sqlStatus != 0) // some kind of message send failure
		{
			String errMsg = new String("Failed to log RN message.  " +
									   "Stored procedure status is != 0.");
			m_logger.fatal(sourceClass, sourceMethod, errMsg);
			throw new SQLException(errMsg);
		}

		// State data and the parsed service header are stored as temporary values for later steps
		// and for the error handling in process.
		rnStateData = rndblog.getStateData();
		vcDoc.setTempValue("RNStateDataObject", rnStateData);
		vcDoc.setTempValue("ServiceHeaderObject", svcHdrDoc);

		if (scReadException != null)
			throw scReadException;

		// non-repudiation check for acknowledgment and receipt exception
		m_logger.debug(sourceClass, sourceMethod, "checking for ack nonrep status. sigGBSC=" +
			svcHdrData.act_sigGBSC + ". nonreprequired=" + nonreprequired);
		// Runs only when non-repudiation is required and the lowercased signal code contains
		// "acknowledg" after its first character; a code such as "Receipt Acknowledgment" gives
		// index 8.
		if (svcHdrData.act_sigGBSC != null
				&& svcHdrData.act_sigGBSC.toLowerCase().indexOf("acknowledg") > 0
				&& nonreprequired)
		{
			m_logger.debug(sourceClass, sourceMethod,"nonrepudiating ack/exception");
			serviceContent.reset();
			// Reads NonRepudiationInformation/OriginalMessageDigest from the content; a parse
			// failure returns null, which fails with 240402.
			String matchedDigest = getOriginalMessageDigest(serviceContent);

			m_logger.debug(sourceClass, sourceMethod, "The message Digest = " + matchedDigest);
			if (matchedDigest == null)
			{
				m_logger.error(sourceClass, sourceMethod, "message digest not found in acknowledgement");
				m_logger.debug(sourceClass, sourceMethod, "content=" + serviceContent);
				throw new RNPackagingException("NonRepudiation of Receipt Failed", null,
												EventUtil.genEventCd("003"), "240402",
												"UNP.NONREP.ACKERR");
			}

			// get the digest for this partnerid and instanceid from the DB
			Vector digest = fetchDigest(vcDoc);

			// compare digests
			boolean found1 = false;
			// Any single equal, non-null stored digest is enough; the loop does not stop at the
			// first match.
			for (int i = 0; i < digest.size(); i++)
			{
				if ((String)digest.get(i) != null
						&& ((String)digest.get(i)).equals(matchedDigest))
				{
					found1 = true;
					m_logger.debug(sourceClass, sourceMethod, "nonrepudiation succeeded");
				}
			}
			if (!found1)
			{
				// Strict mode fails with 240401; otherwise an In Process message with resource
				// 240401 is added and unpacking continues.
				if (doStrictNonRepVal)
				{
					throw new RNPackagingException("NonRepudiation of Receipt Failed", 
									digest + "|" + matchedDigest, EventUtil.genEventCd("003"), "240401",
									"UNP.NONREP.ACKERR");
				}
				else
				{
					m_logger.error(sourceClass, sourceMethod, "nonrepudiation failed. Expected:" + digest + " got:" + matchedDigest);
					msg = Util.logError(vcDoc, EventUtil.genEventCd("003"), "In Process", thisClassName, "nonrepudiation failed. Expected:" +
										digest + " got:" + matchedDigest, "3");
					msg.setValue("ResourceId", "240401");
					msgVec.add(msg);
				}
			}
		}

		// The decrypt error noted earlier is raised only now, after header logging, as 240411 with
		// the stored reason.
		String decryptErr = vcDoc.getValue("PayloadDecryptFailed");
		if (decryptErr != null)
		{
			throw new RNPackagingException("Error decrypting payload", 
							"UNP.MESG.DCRYPTERR|" + decryptErr,
							 EventUtil.genEventCd("003"),
							"240411", "UNP.MESG.DCRYPTERR");
		}
	
		charsetEncodingCheck(vcDoc, vcDoc.getValue("InboundCharset"), vcDoc.getValue("InboundEncoding"), "110163", msgVec);

		RNEncodingCheck(vcDoc, vcDoc.getValue("InboundEncoding"), "110167", msgVec);

		// manifest checking
		int atcnt = mimeParser.getAttachmentCount();
		Vector atvec  = svcHdrData.getAttachments();
		int shatcnt = (atvec == null) ? 0 : atvec.size();

		if (m_logger.isLoggable(sourceClass, 4))
			m_logger.debug(sourceClass, sourceMethod, "actual attachment count=" + atcnt +
				", service header attachment count=" + svcHdrData.act_attachNumberOf);
		// check the count matches exactly
		if (svcHdrData.act_attachNumberOf != atcnt)
		{
			StringBuffer errMsg = new StringBuffer("service header's attachment count (");
			errMsg.append(svcHdrData.act_attachNumberOf).append(") does not match " +
				"actual attachment count (").append(atcnt).append(")");
			m_logger.debug(sourceClass, sourceMethod, errMsg.toString());
			vcDoc.setValue("UnpackagingError" , "UnpkgErrorServiceHeader");
			throw new RNPackagingException("Manifest validation error: " +
				"Service Header attachment count does not match actual count",
				"UNP.SHDR.MNFSTERR", EventUtil.genEventCd("003"), "240406",
				"UNP.SHDR.MNFSTERR");
		}
		/* the following loop also sets the attachments in the doc */
		if (atcnt > 0)
		{
			// cycle thru all the attachments
			found = false;
			// Each package attachment needs a manifest entry whose URL-decoded URI equals "cid:"
			// plus its content id, ignoring case; an entry "cid%3Apart1" decodes to "cid:part1"
			// and matches content id "part1". A miss fails with 240407.
			for (int i = 0; i < atcnt; i++)
			{
				found = false;
				for (int j = 0 ; j < atvec.size(); j++)
				{
	                m_logger.debug(sourceClass, sourceMethod,
				                   URLDecoder.decode(((AttachmentInterface)atvec.get(j)).getURI()) +
	                               "  ==?==  " +
                                   mimeParser.getAttachmentContentId(i));
					if (URLDecoder.decode(((AttachmentInterface)atvec.get(j)).getURI()).equalsIgnoreCase("cid:" +
															mimeParser.getAttachmentContentId(i)))
					{
						found = true;
						break;
					}
				}
				if (found == false)
				{
					vcDoc.setValue("UnpackagingError", "UnpkgErrorServiceHeader");
					throw new RNPackagingException("Manifest validation error: Attachment not found in manifest",
													"UNP.SHDR.MNFSTERR", EventUtil.genEventCd("003"),
													"240407", "UNP.SHDR.MNFSTERR");
				}
				else m_logger.debug(sourceClass, sourceMethod,"attachments verified");
			}
			// Attachments are written only after every one has matched, so a rejected manifest
			// leaves no attachment files.
			for (int i = 0; i < atcnt; i++)
			{
				RtrAttachment at = new RtrAttachment();
				at.setContentType(mimeParser.getAttachmentContentType(i));
				at.setDescription(mimeParser.getAttachmentDescription(i));
				// A missing transfer encoding is recorded as 7bit.
				if (mimeParser.getAttachmentEncoding(i) != null)
				{
					at.setEncoding(mimeParser.getAttachmentEncoding(i));
				}
				else
				{
					at.setEncoding("7bit");
					m_logger.debug(sourceClass, sourceMethod,"Setting the default Content-Transfer-Encoding as 7bit");
				}
				at.setURI("cid:" + mimeParser.getAttachmentContentId(i));
				// write out the attachment to disk
				File newLocation = new File(vcDoc.getLocation().getParent(),
                                              vcDoc.getVUID() + "-attach-" + i + ".att");
                m_logger.info(sourceClass, sourceMethod, "Attachment filename=" + newLocation.getCanonicalFile());
                FileOutputStream fos =  new FileOutputStream(newLocation);
                byte [] buf = new byte[1000];
                // if and only if content xfer encoding is base64, do not decode it
                if (at.getEncoding() != null && at.getEncoding().equals("base64"))
                {
                	m_logger.debug(sourceClass, sourceMethod, "passing base64 attachment without decoding");
                	buf = mimeParser.getAttachmentAsRawBytes(i); // read with no decoding
                	fos.write(buf);
                	buf = null;
                }
                else
                {
                	m_logger.debug(sourceClass, sourceMethod, "decoding and writing attachment");
                	InputStream is = mimeParser.getAttachmentAsStream(i);  // the decoded contents
					int amt = -1;
	                while ((amt = is.read(buf)) != -1)
	                {
	                    fos.write(buf,0,amt);
	                 }
                 }
	    		 fos.close();
                 at.setFile(newLocation);
				 vcDoc.addAttachment(at);
			}
		}
		return vcDoc;
	}

	/**
	 * Adds a warning only when both values are present and differ ignoring case. For charset
	 * "ISO-8859-1" and encoding "UTF-8", the message args are "UTF-8|ISO-8859-1" under the given
	 * resource id. Never throws.
	 */
	private void charsetEncodingCheck(BusinessDocument doc, String charset, String encoding, String textId, Vector msgVec)
	{
		if (charset != null && encoding != null)
		{
			if (charset.equalsIgnoreCase(encoding) == false)
			{
				Message msg = Util.logWarning(doc, XML_ENCODE_CODE, thisClassName, encoding +
									"|" + charset, "1");
				msg.setValue("ResourceId", textId);
				msgVec.add(msg);
			}
		}
	}

	// check for utf-8 and utf-16
	private void RNEncodingCheck(BusinessDocument doc, String encoding, String textId, Vector msgVec)
	{
		if (encoding == null)
			return;
		if (encoding.equalsIgnoreCase("utf-8") == false &&
			encoding.equalsIgnoreCase("utf-16") == false)
		{
			Message msg = Util.logWarning(doc, XML_ENCODE_CODE, thisClassName, encoding, "1");
			msg.setValue("ResourceId", textId);
			msgVec.add(msg);
		}
	}

	/**
	 * Event code used for every charset and encoding warning in both checks.
	 */
	private static String XML_ENCODE_CODE = "103202";

	/**
	 * Fetch the message digests stored for the document's initiating partner
	 * business id and process instance id from the database.
	 *
	 * @param vcdoc the document carrying the business id and the pip instance id
	 * @return the digests found, null on invalid arguments or error.
	 */
	private Vector fetchDigest(BusinessDocument vcdoc)
	{
		String sourceMethod = "fetchDigest";
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		Vector res = new Vector();

		if (vcdoc == null)
			return null;

		String busid = vcdoc.getValue("InitiatingPartnerBusinessId");
		String instanceid = vcdoc.getValue("ProcessId");

		if (busid == null || instanceid == null)
		{
			m_logger.error(sourceClass, sourceMethod, "invalid arguments to fetchDigest, busid=" + busid +
				", instanceid=" + instanceid);
			return null;
		}

		m_logger.debug(sourceClass, sourceMethod, "fetching digest for busid=" + busid +
						", instanceid=" + instanceid);
		try
		{
			String irttrackinstid =
			    vcdoc.getValue("IRTInstanceId");
			// Third input is IRTInstanceId, which is passed on even when the document has none.
			st = DBManager.getStatement("BP_RNMSGDIGESTS", 1, 0, 3);
			st.setString(1, busid);
			st.setString(2, instanceid);
			st.setString(3, irttrackinstid);
			st.execute();

			rs = st.getResultSet();

			// Each row adds its MSGDIGEST, which may be null; the comparison loops skip null
			// entries.
			while (rs.next())
			{
				res.add(rs.getString("MSGDIGEST"));
			}
			for (int i = 0 ; i < res.size(); i++)
				m_logger.debug(sourceClass, sourceMethod, "got digest=" + (String)res.get(i));
		}
		catch (Exception e)
		{
			m_logger.error(sourceClass, sourceMethod, "caught exception fetching digest for busid=" +
				busid + ", instanceid=" + instanceid, e);
			return null;
		}
		finally
		{
			// The statement is closed on every path, including the error return.
			if (st != null)
				st.closeNoException();
		}
		return res;
	}


	private void schemaValidate(RNRNIFBase rn, Vector msgVec,
		BusinessDocument vcDoc, byte [] rawdata, String encoding) throws Exception
	{
		String sourceMethod = "schemaValidate";

		Message msg = null;

		ByteArrayInputStream bais = new ByteArrayInputStream(rawdata);

		Vector ev = rn.validateSchema(bais, encoding);

		if (ev != null)
		{
			EventDesc edesc = null;
			for (int i = 0; i < ev.size(); i++)
			{
				edesc = (EventDesc)ev.elementAt(i);

				msg = Util.logError(vcDoc,
							EventUtil.genEventCd("003"),
							"Failed", thisClassName,
							edesc.getPipedArgString(), "1");
				msg.setValue("ResourceId", edesc.getTextId());
				msgVec.add(msg);
				m_logger.debug(sourceClass, sourceMethod, edesc.getEventText());
			}
			vcDoc.setValue("UnpackagingError", "UnpkgErrorPreamble");
			throw new Exception("validation failed");
		}
	}


	/**
	 * Unpacks an RNIF 1.1 package. It has no delivery header, encryption check, decrypt handling
	 * or manifest check. It reads the administering authority and usage codes from the preamble,
	 * checks signatures only when required, and always rejects a failed non-repudiation. As in the
	 * 2.0 path, a content read error is deferred until after header logging.
	 */
	private BusinessDocument unpkgRNIF11(BusinessDocument vcDoc, Vector msgVec, Connection transConn) throws Exception
	{
		String sourceMethod = "unpkgRNIF11";

		m_logger.debug(sourceClass, sourceMethod, "entering unpkgRNIF11");

		boolean nonreprequired = false;
		Message msg = null;
	    PKCS7Util pk = new PKCS7Util();

		File rnoFile = vcDoc.getLocation();

		String canFile = rnoFile.getCanonicalPath();
		m_logger.debug(sourceClass, sourceMethod,"Original file=" + canFile);
		// The file stream is closed in the finally block even when a parser from the channel is
		// reused.
		FileInputStream fis = new FileInputStream(rnoFile);

		// check if we already have a MIME object from the channel parser
		RNOMimeParser mimeParser = (RNOMimeParser)vcDoc.getTempObject("MimeParserObject");
		vcDoc.setTempObject("MimeParserObject", null);
		
		try {
			if (mimeParser == null) {
				mimeParser = new RNOMimeParser(fis);
				if (mimeParser.parseRNO(true) == false)
				{
					vcDoc.setValue("UnpackagingError", "UnpkgErrorMime");
					throw new Exception("MIME parsing failed");
				}
			}
			else {
				m_logger.info(sourceClass, sourceMethod,"Reusing MIME object from chanel parser");
			}
		} finally {
			fis.close();
		}
		preamble = mimeParser.getPreambleAsByteArray();
		String charset = mimeParser.getPreambleCharset();
		if (charset != null)
			vcDoc.setValue("PreambleCharset", charset);

		// pass along the global administering authority code from the preamble
		String globalAdministeringAuthorityCode =
			getRNIF11GlobalAdmAuthCode(preamble);
		if (globalAdministeringAuthorityCode != null)
		{
			vcDoc.setValue("GlobalAdministeringAuthorityCode",
				globalAdministeringAuthorityCode);
		}

		serviceHeader = mimeParser.getServiceHeaderAsByteArray();
		charset = mimeParser.getServiceHeaderCharset();
		if (charset != null)
			vcDoc.setValue("SrvcHdrCharset", charset);
		// The content is read unconditionally on this path.
		serviceContent  = mimeParser.getServiceContentAsStream();
		charset = mimeParser.getServiceContentCharset();
		if (charset != null)
			vcDoc.setValue("InboundCharset", charset);

		String enc = getXMLEncoding(serviceContent);
		if (enc != null)
			vcDoc.setValue("InboundEncoding", enc);
		
		// Unlike the 2.0 path, a failure here and in the service header encoding lookup below
		// propagates unwrapped.
		RNPreamble rnPreamble = new RNPreamble("1.1",rnDocsDir);
		String xmlEncoding = rnPreamble.getXMLEncoding();
		charsetEncodingCheck(vcDoc, vcDoc.getValue("PreambleCharset"), xmlEncoding , "110160", msgVec); 

		RNEncodingCheck(vcDoc, xmlEncoding , "110164", msgVec); 
		rnPreamble = null;

		m_logger.info(sourceClass, sourceMethod, "Service Header schema validation");
		RNServiceHeader rnSH = null;
		RNServiceHeaderRNIFDoc svcHdrDoc = null;
	    RNServiceHeaderRNIF11Data svcHdrData = null;
	    try
	    {
			rnSH = new RNServiceHeader("1.1", rnDocsDir);
			rnSH.createServiceHeader(serviceHeader, null);
			svcHdrDoc = rnSH.getValues(false);
			svcHdrData = (RNServiceHeaderRNIF11Data)svcHdrDoc.getData();
			vcDoc.setValue("ProcessId", svcHdrData.proc_instanceId);
		}
		catch(Exception e)
		{
			throw new RNPackagingException("Service Header Validation Exception", e.getMessage(),
											EventUtil.genEventCd("003"), "240410",
											"UNP.SHDR.VALERR");
		}

		xmlEncoding = rnSH.getXMLEncoding();

		charsetEncodingCheck(vcDoc, vcDoc.getValue("SrvcHdrCharset"), xmlEncoding, "110162", msgVec); 

		RNEncodingCheck(vcDoc, xmlEncoding, "110166", msgVec); 

		// save out the activity
		RNPIP pipInfo = RNInfo.getPIP(svcHdrData.proc_globalProcIndicatorCode, svcHdrData.proc_versionId);
		if (pipInfo.twoActionPip == true)
			vcDoc.setValue("RN_TwoWayPip", "true");
		else vcDoc.setValue("RN_TwoWayPip", "false");

		mimeParser.getSignatureLength();

		boolean [] sigreq = isDigSigRequired(vcDoc, svcHdrData.tran_actGBAC, svcHdrData.sig_code, svcHdrData.tran_tranCode);
		if (sigreq != null)
		{
			// Both the earlier-error check and the signer checks run only when a signature is
			// required.
			if (sigreq[0])
			{
				m_logger.debug(sourceClass, sourceMethod,"signature required ... validating");
				String sigerr = vcDoc.getValue("UnpackagingError");
				if (sigerr != null && sigerr.equals("UnpkgDigitalSignature"))
				{
					throw new RNPackagingException("UNP.MESG.SIGNERR - Signature validation failed",
													null, EventUtil.genEventCd("003"), "240403", "UNP.MESG.SIGNERR");
				}

				if (verifySigner && mimeParser.getSignature() != null)
				{
				    m_logger.debug(sourceClass, sourceMethod,"verifying signer");
					boolean temp = pk.verifySigner(Util.getPartnerId(vcDoc.getValue("FromPartnerBusinessId")), mimeParser.getSignature());
					// verify signer info with partner profile credential
					if (!temp)
					{
						throw new RNPackagingException("UNP.MESG.SIGNERR - Signature validation failed partner certificate verification",
																		null, EventUtil.genEventCd("003"), "240404", "UNP.MESG.SIGNERR");
					}
					else
						vcDoc.setValue("SigningPublicCertId", pk.getSignatureVerificationId() + "");
				}
				else
				{
					// A missing required signature fails with 240405 only when signer verification
					// is on.
					if (verifySigner && mimeParser.getSignature() == null)
					{
						m_logger.debug(sourceClass, sourceMethod,"required signatuure not found");
						vcDoc.setValue("UnpackagingError", "UnpkgDigitalSignature");
						throw new RNPackagingException("UNP.MESG.SIGNERR - Signature required but is missing",
														null, EventUtil.genEventCd("003"), "240405", "UNP.MESG.SIGNERR");
					}
				}
			}
			nonreprequired = sigreq[1];
		}
		else
		{
			m_logger.error(sourceClass, sourceMethod, "No signature validation info found for activity = " +
						svcHdrData.tran_tranCode + ", action = " + svcHdrData.tran_actGBAC);
		}
		vcDoc.setValue("RNDocType", RNUtil.getRNDocType(svcHdrDoc));
		RNPackagingException scReadException = null;
		// parse out the DocId from serviceContent. Do NOT validate
		try
		{
			serviceContent.reset();
			InputStream scIS = serviceContent;
			RNPIP rnpip = RNInfo.getPIP(svcHdrData.proc_globalProcIndicatorCode, svcHdrData.proc_versionId);
       		parseDocIds(vcDoc, scIS, rnpip);
		}
		catch (Exception e)
		{
			if (e instanceof BcgException)
			{
				BcgException bcge = (BcgException)e;
				String args = "UNP.SCON.READERR";

				if (bcge.getArgs() != null)
					args += ", " + bcge.getArgs() ;

				scReadException = new RNPackagingException("Service Content Read Error", args,
						EventUtil.genEventCd("003"), bcge.getResourceId(),
						"UNP.SCON.READERR");
			}
			else
				scReadException = new RNPackagingException("Service Content Read Error",
								"UNP.SCON.READERR, " + e.getMessage(), EventUtil.genEventCd("003"),
								"110169", "UNP.SCON.READERR");
		}

		// A preamble parse failure for the usage code throws a 300049 BcgException.
		String glbUsageCd = getRNIF11UsageCode(preamble);
		RNActivityDtlLog.setRNActivityData(vcDoc, glbUsageCd, svcHdrData);
		
        actionMsg = svcHdrData.tran_actGBAC != null;

		// start logging the RN messages in DB
		// the following checks if this is a duplicate or out of sequence message
		RN11HdrLog rndblog = new RN11HdrLog();
		rndblog.setBusinessDocument(vcDoc);
		rndblog.setServiceHdrDoc(svcHdrDoc);
		rndblog.setUsageCd(glbUsageCd);
		int sqlStatus = rndblog.log(transConn);

		RNStateData rnStateData = null;
		if (sqlStatus == 3)
		{
			vcDoc.setTempValue("UnpackagingError", "UNP.MESG.SEQERR");
			VUID newProcessId = new VUID();

			rndblog.setOverrideHdrParam(3, newProcessId.toString());
			// set the thread id as PIP instance of duplicate
			rndblog.setOverrideHdrParam(36, vcDoc.getValue("ProcessId"));
			// log again as duplicate under the new process instance id
			sqlStatus = rndblog.log(transConn);

			vcDoc.setValue("x-VC-state-temp-process-instance-id", newProcessId.toString());
			if (sqlStatus != 0)
			{
				String errMsg = new String("Failed to log duplicate RN message.  " +
										   "Stored procedure status is != 0.");
				m_logger.fatal(sourceClass, sourceMethod, errMsg);
				throw new SQLException(errMsg);
			}
		}
		else if (sqlStatus == 2)
		{
			String errMsg = "Error message returned from DB for rndblog :- " + rndblog.getErrorString();
			m_logger.fatal(sourceClass, sourceMethod, errMsg);
			throw new SQLException(errMsg);
		}
		else if (sqlStatus != 0) // some kind of message send failure
		{
			String errMsg = new String("Failed to log RN message.  " +
									   "Stored procedure status is != 0.");
			m_logger.fatal(sourceClass, sourceMethod, errMsg);
			throw new SQLException(errMsg);
		}
		rnStateData = rndblog.getStateData();
		vcDoc.setTempValue("RNStateDataObject", rnStateData);
		vcDoc.setTempValue("ServiceHeaderObject", svcHdrDoc);

		if (scReadException != null)
			throw scReadException;

		// non-repudiation check for acknowledgment and receipt exception
		m_logger.debug(sourceClass, sourceMethod, "checking for ack nonrep status. sigGBSC=" +
			svcHdrData.sig_code + ". nonreprequired=" + nonreprequired);
		// Matches "receipt acknowledg" anywhere in the lowercased signal code, including at its
		// start.
		if (svcHdrData.sig_code != null
				&& svcHdrData.sig_code.toLowerCase().indexOf("receipt acknowledg") >= 0
				&& nonreprequired)
		{
			m_logger.debug(sourceClass, sourceMethod,"nonrepudiating ack/exception");
			serviceContent.reset();
			String matchedDigest = getOriginalMessageDigest(serviceContent);
			if (matchedDigest == null)
			{
				m_logger.error(sourceClass, sourceMethod, "message digest not found in acknowledgement");
				m_logger.debug(sourceClass, sourceMethod, "content=" + serviceContent);
				throw new RNPackagingException("NonRepudiation of Receipt Failed", "",
												EventUtil.genEventCd("003"), "240402",
												"UNP.NONREP.ACKERR");
			}
			// get the digest for this partnerid and instanceid from the DB
			boolean found = false;
			Vector digest = fetchDigest(vcDoc);
			// compare digests
			for (int i = 0; i < digest.size(); i++)
			{
				if ((String)digest.get(i) != null
						&& ((String)digest.get(i)).equals(matchedDigest))
				{
					found = true;
					m_logger.debug(sourceClass, sourceMethod, "nonrepudiation succeeded");
				}
			}
			// There is no lenient mode on this path; a mismatch always fails with 240401.
			if (!found)
			{
				m_logger.error(sourceClass, sourceMethod, "nonrepudiation failed. Expected:" +
					digest + " got:" + matchedDigest);
				throw new RNPackagingException("NonRepudiation of Receipt Failed", digest + "|" +
												matchedDigest, EventUtil.genEventCd("003"), "240401",
												"UNP.NONREP.ACKERR");
			}
		}

		charsetEncodingCheck(vcDoc, vcDoc.getValue("InboundCharset"), vcDoc.getValue("InboundEncoding"), "110163", msgVec); 

		RNEncodingCheck(vcDoc, vcDoc.getValue("InboundEncoding"), "110167", msgVec); 

		return vcDoc;
	}


	private void validateSignature(BusinessDocument vcDoc, RNOMimeParser mimeParser, PKCS7Util pk,
		boolean rejectFailSigVal, Vector msgVec) throws Exception
	{
		String sourceMethod = "validateSignature";

		Message msg = null;

		byte [] content = mimeParser.getContent();
		byte [] sig     = mimeParser.getSignature();
		int digSigStatus = 0;
		try
		{
			digSigStatus = pk.verifySignature(sig, content, null);
		}
		catch (BcgException exp)
		{
			if (exp.getEventCode() != null)
			{
			    msg = Util.logError(vcDoc, exp.getEventCode(), "In Process", thisClassName, exp.getArgs(),
									exp);
				msgVec.add(msg);
			}
		}
		if (digSigStatus == 0)
		{
			m_logger.debug(sourceClass, sourceMethod, "setting digest alg=" + pk.getLastDigestAlgorithm());
			vcDoc.setTempValue("DigSigAlgorithmName", pk.getLastDigestAlgorithm());
			vcDoc.setTempValue("DigitalSignature", (new BASE64Encoder()).encode(pk.getLastVerifiedDigest()));
			m_logger.info(sourceClass, sourceMethod,"Signature Validation succeeded");
		}
		else
		{
			if (rejectFailSigVal)
			{
				// create message
				if (digSigStatus == 1)
				{
					msg = Util.logError(vcDoc, EventUtil.genEventCd("003"),
							"Failed", thisClassName, "Signature verification failed");
					msg.setValue("ResourceId", "240403");
				}
				else
				{
					msg = Util.logError(vcDoc, EventUtil.genEventCd("003"), "Failed",
									thisClassName, "Partner cert doesn't match signature");
					msg.setValue("ResourceId", "240404");
				}
			}
			else
			{
				msg = Util.logInfo(vcDoc, EventUtil.genEventCd("003"),
									thisClassName, thisClassName);
				msg.setValue("ResourceId", "240403");
			}
			msgVec.add(msg);

			m_logger.info(sourceClass, sourceMethod, "Signature Verification failed");
	
			if (rejectFailSigVal)
			{
				vcDoc.setValue("UnpackagingError", "UnpkgDigitalSignature");
				throw new Exception("Signature verification failed");
			}
		}
	}

	// determines from the document's values if digital signature and non-repudiation are required
	private boolean [] isDigSigRequired(BusinessDocument vcDoc, String actGBAC, String sigGBSC, String actid)
	{
		String sourceMethod = "isDigSigRequired";
		boolean nonRepFlg = false;
		boolean digSigFlg = false;

		// non repudiation required
		String nonRep = vcDoc.getValue("FRNonRepudiationOfReceipt");

		// digital signature required
		String digSig = vcDoc.getValue("FRDigitalSignatureRequired");

		m_logger.debug(sourceClass, sourceMethod, "FRNonRepudiationOfReceipt=" + nonRep +
						", FRDigitalSignatureRequired" + "=" + digSig);

		if (nonRep != null && nonRep.compareToIgnoreCase("Y") == 0)
			nonRepFlg = true;

		if (digSig != null && digSig.compareToIgnoreCase("Y") == 0)
			digSigFlg = true;

		return new boolean [] { digSigFlg, nonRepFlg };
	}


	/**
	 * Parses the preamble bytes for the first GlobalUsageCode. A parse failure throws a
	 * BcgException with id 300049 whose args come from the parser's first error.
	 */
	private String getRNIF11UsageCode(byte [] rawdata) throws BcgException
	{
		String sourceMethod = "getRNIF11UsageCode";
		XMLSchemaValidateParser m_xmlParser = new XMLSchemaValidateParser();

	    m_xmlParser.setQuery("GlobalUsageCode[0]");
	    boolean goodParse = m_xmlParser.parse(new ByteArrayInputStream(rawdata), false);

	    if (!goodParse)
	    {
			StringBuffer errMsg = new StringBuffer(
					"Error parsing RNIF1.1 Preamble for GlobalUsageCode");
			errMsg.append(m_xmlParser.getErrors());
			m_logger.error(sourceClass, sourceMethod, errMsg.toString());

			EventDesc eventDesc = (EventDesc) m_xmlParser.getErrorList().get(0);
			throw new BcgException(errMsg.toString(),
					                eventDesc.getPipedArgString(),
					                null,
					                "300049");
		}

		String usageCd = m_xmlParser.getQueryValue("GlobalUsageCode[0]");

		m_logger.debug(sourceClass, sourceMethod, "getUsageCode = " + usageCd);
		return usageCd;
	}


	/**
	 * Get the global administering authority code from the RNIF 1.1 preamble.
	 */
	private String getRNIF11GlobalAdmAuthCode(byte [] rawdata) throws BcgException
	{
		String sourceMethod = "getRNIF11GlobalAdmAuthCode";
		XMLSchemaValidateParser m_xmlParser = new XMLSchemaValidateParser();

	    m_xmlParser.setQuery("GlobalAdministeringAuthorityCode[0]");
	    boolean goodParse = m_xmlParser.parse(new ByteArrayInputStream(rawdata), false);

	    if (!goodParse)
	    {
			StringBuffer errMsg = new StringBuffer(
					"Error parsing RNIF1.1 Preamble for GlobalAdministeringAuthorityCode");
			errMsg.append(m_xmlParser.getErrors());
			m_logger.error(sourceClass, sourceMethod, errMsg.toString());

			EventDesc eventDesc = (EventDesc) m_xmlParser.getErrorList().get(0);
			throw new BcgException(errMsg.toString(),
					                eventDesc.getPipedArgString(),
					                null,
					                "300049");
		}

		String globalAdmAuthCode = m_xmlParser.getQueryValue("GlobalAdministeringAuthorityCode[0]");

		m_logger.debug(sourceClass, sourceMethod, "getRNIF11GlobalAdmAuthCode = " + globalAdmAuthCode);
		return globalAdmAuthCode;
	}


	/**
	 * Reads the stream to its end, so callers reset it first; returns null when the content does
	 * not parse.
	 */
	private String getOriginalMessageDigest(InputStream rawdata)
	{
		String sourceMethod = "getOriginalMessageDigest";

		XMLSchemaValidateParser m_xmlParser = new XMLSchemaValidateParser();

		m_xmlParser.setQuery("NonRepudiationInformation[0]/OriginalMessageDigest[0]");
		boolean goodParse = m_xmlParser.parse(rawdata, false);
	    if (!goodParse)
    	{
			m_logger.error(sourceClass, sourceMethod, "Error parsing service content for original message digest");
			m_logger.error(sourceClass, sourceMethod, m_xmlParser.getErrors());
			return null;
		}
		return m_xmlParser.getQueryValue("NonRepudiationInformation[0]/OriginalMessageDigest[0]");
	}


	/**
	 * Parses without queries just to learn the XML declaration's encoding as the parser reports
	 * it; returns null on a parse failure.
	 */
	private String getXMLEncoding(InputStream rawdata)
	{
		String sourceMethod = "getXMLEncoding";

		XMLSchemaValidateParser m_xmlParser = new XMLSchemaValidateParser();

		boolean goodParse = m_xmlParser.parse(rawdata, false);
	    if (!goodParse)
    	{
			m_logger.error(sourceClass, sourceMethod, "Error parsing XML for encoding");
			m_logger.error(sourceClass, sourceMethod, m_xmlParser.getErrors());
			return null;
		}
		return m_xmlParser.getXMLEncoding();
	}


	/**
	 * Fills document values from the content using the XPath queries of the given PIP. The shared
	 * PIPQueries instance gets this PIP's query map before the query lists are read, so every list
	 * below belongs to this PIP.
	 */
	private BusinessDocument parseDocIds(BusinessDocument vcDoc, InputStream inputs, RNPIP rnpip) throws Exception
	{
		String sourceMethod = "parseDocIds";
		if (rnpip == null) {
			String args = "PIP Not found " ;
			String errMsg = EventTextId.getEventText("110128", args);
			m_logger.error(sourceClass, sourceMethod, errMsg);
			throw new BcgException(errMsg, args, null, "110128");
		}

		XMLSchemaValidateParser m_xmlParser = new XMLSchemaValidateParser();
		PIPQueries pipQueries = PIPQueries.getInstance();
		pipQueries.setXPathQryMap(rnpip.getXPathQryMap());

		// set all the queries for service content handled here
		m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser, pipQueries.getDocIdQueries());
		m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser, pipQueries.getDtsQueries());
		m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser, pipQueries.getReqDocIdQueries());

		m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser, pipQueries.getFrGlbClassCdQueries());
		m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser, pipQueries.getFrGlbSuppCDQueries());
		m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser, pipQueries.getToGlbClassCDQueries());
		m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser, pipQueries.getToGlbSuppCDQueries());
		m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser, pipQueries.getGlbDocCDQueries());

		// parse the contents for the DocIds
		boolean goodParse = m_xmlParser.parse(inputs, false);
		// A parse failure throws a BcgException with the parser's first error text, args and text
		// id; the callers wrap it as a content read error.
		if (goodParse == false) {
			m_logger.error(sourceClass, sourceMethod, "Error parsing service content:" + m_xmlParser.getErrors());

			Vector errors = m_xmlParser.getErrorList();
			EventDesc edesc = (EventDesc) errors.elementAt(0);

			throw new BcgException(edesc.getEventText(),
					edesc.getPipedArgString(),
					null,
					edesc.getTextId());
		}

		// Each value comes from the query list for its field.
		String docId = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getDocIdQueries());
		String reqDocId = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getReqDocIdQueries());

		m_logger.info(sourceClass, sourceMethod, "DocId=" + docId);
		m_logger.info(sourceClass, sourceMethod, "RequestingDocId=" + reqDocId);

		// get the document timestamp
		String docTS = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getDtsQueries());
		m_logger.debug(sourceClass, sourceMethod, "doc timestamp = " + docTS);
		vcDoc.setValue("DocumentDateTimestamp", docTS);

		// get the RN Request code info
		String temp = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getFrGlbClassCdQueries());
		vcDoc.setValue("FromGlobalPartnerClassificationCode", temp);

		temp = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getFrGlbSuppCDQueries());
		vcDoc.setValue("FromSupplyChainCd", temp);

		temp = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getToGlbClassCDQueries());
		vcDoc.setValue("ToGlobalPartnerClassificationCode", temp);

		temp = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getToGlbSuppCDQueries());
		vcDoc.setValue("ToSupplyChainCd", temp);

		temp = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getGlbDocCDQueries());
		vcDoc.setValue("GlobalDocFunctionCode", temp);

		// The action code is the name of the content's root document.
		vcDoc.setValue("GlobalProcessActionCd", m_xmlParser.getDocumentName());

		vcDoc.setValue("DocumentId", docId);
		// RequestingDocumentId is set only when found, while the other values are set as returned.
		if (reqDocId != null)
		{
			vcDoc.setValue("RequestingDocumentId", reqDocId);
		}
		return vcDoc;
	}

	/**
	 * Command-line runner taking a document id, a package file and a partner id. It runs only the
	 * RNIF 2.0 path with no database connection, prints any exception, and stops
	 * WBICSecurityManager polling before returning.
	 */
	public static void main(String args [])
		throws Exception
	{
		try {
		if (args == null || args.length < 3)
		{
			System.out.println("java com.ibm.bcg.rosettanet.pkg.RNOUnPackaging <doc id> <filename> <partner id>");
			return;
		}
		Vector msgVec = new Vector();
		RNOUnPackaging rnu = new RNOUnPackaging();
		BusinessDocument vcDoc = new BusinessDocument(args[0],
										new File(args[1]));
		vcDoc.setOriginalFile(new File(args[1]));
		vcDoc.setValue("FromPartnerId", args[2]);
		vcDoc = rnu.unpkgRNIF20(vcDoc, msgVec, null);
		}
		catch (Exception e) { e.printStackTrace(); }
		System.out.println("stopping thread");
		WBICSecurityManager.getInstance();
		WBICSecurityManager.getInstance().stopPolling();
	}
    
    /**
     * Adapter for the context-based interface: takes the DBConnection from the context and
     * delegates to the other process method.
     */
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
         Connection connection = (Connection)context.getContext("DBConnection");
         return process((BusinessDocument) bDoc, connection);
    }	
}
