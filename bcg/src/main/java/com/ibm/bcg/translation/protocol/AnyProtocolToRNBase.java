/*
 * Translates a business document from another protocol into RosettaNet service content and records
 * it in the PIP state tables before packaging. process reads the file at the document's location
 * and runs the subclass-supplied translator, except for generated RNSignal and RN0A1 documents,
 * whose bytes pass through unchanged. It then correlates a response to its stored request, or
 * assigns a usage code and process-instance id to a new request, or fills header data from a
 * generated document. Next it logs the message, validates the PIP sequence, writes the translated
 * bytes to a new in-process file and stores the new PIP state. The constructor loads router
 * properties into fields, and abstract hooks supply the service header, message logger and ids.
 * m_vcDoc and m_usageCd are set during process and cleared in its finally block, so any hook that
 * reads them must run inside process.
 */
package com.ibm.bcg.translation.protocol;

import com.ibm.bcg.rosettanet.RNRNIFBase;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.db.RNInfoDBQuery;
import com.ibm.bcg.rosettanet.db.RNPIdDupCheckQuery;
import com.ibm.bcg.rosettanet.pipInfo.RNAction;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.rosettanet.sequence.RNPipSequence;
import com.ibm.bcg.rosettanet.sequence.RNSequenceData;
import com.ibm.bcg.rosettanet.util.RNUtil;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.translation.protocol.exception.ProtocolTranslationException;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.PKCS7Util;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.rosettanet.RNServiceContent;
import com.ibm.bcg.validation.rosettanet.db.RNEmptySyncSignalLog;
import com.ibm.bcg.validation.rosettanet.db.RNMsgDBLog;
import com.ibm.bcg.validation.rosettanet.db.RNStateData;
import com.ibm.bcg.validation.rosettanet.db.RNStateLog;
import com.ibm.bcg.validation.rosettanet.sequence.BuilderSequenceHandlers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * process keeps per-document state in instance fields (m_vcDoc, m_usageCd, m_pipInstanceId,
 * m_isActionMsg), so a call on one instance must finish before the next one starts.
 */
public abstract class AnyProtocolToRNBase implements BusinessProcess {

	public final static String  copyright = "Licensed Materials - Property of Example Corp "
	+ ", 5724-L68, 5724-L69. " +
	"(C) Copyright Example Corp. 2007 - "
	+ "All Rights Reserved. US Government Users Restricted "
	+ "Rights - Use, duplication or disclosure restricted "
	+ "by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Set in the constructor to the runtime subclass name, so log lines carry the concrete class
	 * rather than this base class.
	 */
	protected String sourceClass = null;

	/**
	 * Logger looked up by the subclass name held in sourceClass.
	 */
	protected BCGLogger m_logger = null;
	/**
	 * Holds "Production" or "Test" once process has resolved the x-aux-production header for a new
	 * request; the finally block of process resets it to null.
	 */
	protected String m_usageCd = null;
	/**
	 * Copied from the ProcessId value right after genProcessInstanceId; a null here makes process
	 * return early. Unlike m_vcDoc, it is not cleared when process ends.
	 */
	protected String m_pipInstanceId = null;
	/**
	 * After the constructor this is "Test" or "Production" on every path, including the exception
	 * path; an unrecognized property value falls back to "Production".
	 */
	protected String m_defaultUsageCd = null;
	/**
	 * True for translated action content and for RN0A1 documents, false for generated RNSignal
	 * documents. It chooses between the two message-logger setups in process and is exposed
	 * through isRNActionMsg.
	 */
	boolean m_isActionMsg=false;

	/**
	 * When true, x-aux-production must read "Production" or "Test"; when false it must read "true"
	 * or "false". Case is ignored in both modes.
	 */
	protected boolean m_literalUsageCd = false;
	/**
	 * When true, an unreadable x-aux-production value yields m_defaultUsageCd and a warning; when
	 * false, the request fails.
	 */
	protected boolean m_defaultUsageCdOnErr = false;
	/**
	 * When true, a missing or duplicate builder-supplied process-instance-id is replaced by a
	 * generated one instead of failing the request.
	 */
	protected boolean  m_genPIDOnErrFlg = false;
	/**
	 * When true, genProcessInstanceId takes the id from the x-aux-process-instance-id header; when
	 * false, it always generates a fresh VUID message id.
	 */
	protected boolean  m_builderProvidePIDFlg = false;

	/**
	 * The document being processed; assigned at the start of process and set to null in its
	 * finally block.
	 */
	protected BusinessDocument m_vcDoc = null;
	/**
	 * Created once per instance and passed to both RNPipSequence.validate calls in this class.
	 */
	protected BuilderSequenceHandlers m_builderSeqHandler = null;


	/**
	 * Not assigned anywhere in this class, so a subclass must set it before process runs.
	 * Otherwise translate logs an error and throws. It is also read for the output encoding on the
	 * pass-through path.
	 */
	protected ITranslation m_translatorClass = null;
	/**
	 * Static, so each construction overwrites the value for all instances. Any property value
	 * other than "pipinstanceid" (any case) is stored as "documentid".
	 */
	private static String corelateRNDocBy = null; // how a response is correlated to its request: "pipinstanceid" or "documentid"
	
	/**
	 * Router property keys read once in the constructor. Each value is trimmed, and a missing or
	 * blank value falls back to a default with a debug line.
	 */
	protected static final String RN_USAGE_CODE 		= "bcg.rosettanet.globalUsageCode";
	protected static final String DEFAULTUSAGECDONERR 	= "bcg.rosettanet.defaultUsageCdOnErr";
	protected static final String DEFAULTUSAGECD 		= "bcg.rosettanet.defaultGlbUsageCd";
	protected static final String BUILDERPROVIDEPID 	= "bcg.rosettanet.useBuilderProcessInstanceId";
	protected static final String GENPIDONERROR			= "bcg.rosettanet.genProcessInstanceIdOnError";

	protected static final String RNUSAGECD_LITERAL = "Literal";

	/**
	 * A boolean property counts as on only when its trimmed value equals "1"; a value such as
	 * "true" or "yes" turns the flag off.
	 */
	protected static final String TRUE_FLAG = "1";

	/**
	 * Reads every setting from RouterProperty. If any exception occurs, the usage-code and
	 * process-id flags are reset to defaults, but corelateRNDocBy keeps whatever value it already
	 * had.
	 */
	public AnyProtocolToRNBase() {
		String sourceMethod = "AnyProtocolToRNBase";

		sourceClass = getClass().getName();
		m_logger = LoggerFactory.getLoggerInstance(sourceClass);
		
		try
		{
	    	//
	    	// set global usage code mode based upon setting of the bcg.rosettanet.globalUsageCode
	    	// property
	    	//
	    	RouterProperty vcProps = RouterProperty.getInstance();
	    	// A trimmed empty string is handled like a missing property, so "   " also selects
	    	// non-literal mode.
	    	String tmpStr = vcProps.getProp(RN_USAGE_CODE);
	    	if (tmpStr != null) { tmpStr = tmpStr.trim(); }
	    	if (tmpStr != null && tmpStr.length() != 0) {
	    		// For example, "literal" or "LITERAL" selects literal mode, while "Yes" selects
	    		// non-literal mode without any log line.
	    		m_literalUsageCd = tmpStr.equalsIgnoreCase(RNUSAGECD_LITERAL);
	    	}
	    	else {

				m_literalUsageCd = false;
	    		m_logger.debug(sourceClass, sourceMethod, RN_USAGE_CODE + " is not in the bcg properties file.  Default to non-literal usage of the x-aux-production header.");
	    	}
	    	//
	    	// Get default value for the ProductionCode and 
	    	// whether to used it on error.
			// if we are using literal (Production or Test),
			// for the "x-aux-production" header value mode and
			// we get an error in the header value, we can use a default value.
	    	//

	    	tmpStr = vcProps.getProp(DEFAULTUSAGECD);
	    	if (tmpStr != null) { tmpStr = tmpStr.trim(); }


	    	if (tmpStr != null && tmpStr.length() != 0) {
	    		// Case-insensitive match: "test" becomes "Test", "PRODUCTION" becomes
	    		// "Production", and any other value such as "Staging" becomes "Production" with a
	    		// debug note.
	    		if (tmpStr.equalsIgnoreCase("Test")) {
	    			m_defaultUsageCd = "Test";
	    		}
	    		else if (tmpStr.equalsIgnoreCase("Production")) {
	    			m_defaultUsageCd = "Production";
	    		}
	    		else {
	        		m_defaultUsageCd = "Production";
	        		m_logger.debug(sourceClass, sourceMethod, DEFAULTUSAGECD + " is in the bcg properties file are incorrect.  Default to " + m_defaultUsageCd);
	    		}
	    	}
	    	else {
	    		m_defaultUsageCd = "Production";
	    		m_logger.debug(sourceClass, sourceMethod, DEFAULTUSAGECD + " is not in the bcg properties file.  Default to " + m_defaultUsageCd);
	    	}


	    	tmpStr = vcProps.getProp(DEFAULTUSAGECDONERR);
	    	if (tmpStr != null) { tmpStr = tmpStr.trim(); }
	    	if (tmpStr != null && tmpStr.length() != 0) {
				// Only "1" enables default-on-error; for example "0" or "Y" leaves it off.
				m_defaultUsageCdOnErr = tmpStr.equalsIgnoreCase(TRUE_FLAG); 
	    	}
	    	else {
				m_defaultUsageCdOnErr = false;
	    		m_logger.debug(sourceClass, sourceMethod, DEFAULTUSAGECDONERR + " is not in the bcg properties file.  Will use default value on literal GlobalUsageCode error.");
	    	}

	    	//
	    	// Get mode of providing process-instance-id
	    	//
	    	
	    	tmpStr = vcProps.getProp(BUILDERPROVIDEPID);
	    	if (tmpStr != null) { tmpStr = tmpStr.trim(); }
	    	if (tmpStr != null && tmpStr.length() != 0) {
				// "1" lets the builder supply the process-instance-id through the header; any
				// other value keeps generated ids.
				m_builderProvidePIDFlg = tmpStr.equalsIgnoreCase(TRUE_FLAG);
	    	}
	    	else {
	    		m_builderProvidePIDFlg = false;
	    		m_logger.debug(sourceClass, sourceMethod, BUILDERPROVIDEPID + " is not in the bcg properties file.  Default to Bcg generated process-instance-id.");
	    	}

	    	tmpStr = vcProps.getProp(GENPIDONERROR);
	    	if (tmpStr != null) { tmpStr = tmpStr.trim(); }
	    	if (tmpStr != null && tmpStr.length() != 0) {
				// "1" lets genProcessInstanceId generate an id when the supplied one is missing or
				// duplicate; otherwise those cases fail.
				m_genPIDOnErrFlg = tmpStr.equalsIgnoreCase(TRUE_FLAG);
	    	}
	    	else {
	    		m_genPIDOnErrFlg = false;
	    		m_logger.debug(sourceClass, sourceMethod, GENPIDONERROR + " is not in the bcg properties file.  Default to fail if there is an error with the provided process-instance-id.");
	    	}
	    	
			// For example, "PIPInstanceId" is kept as given because later checks ignore case,
			// while a missing value or "docid" is replaced by "documentid".
			corelateRNDocBy = vcProps.getProp("bcg.rnif.pip.twoaction.correlation");
	        if (corelateRNDocBy == null || !corelateRNDocBy.equalsIgnoreCase("pipinstanceid"))
	        {
	        	corelateRNDocBy = "documentid";
	        }
	    	
		} catch (Exception ioe) {
			m_literalUsageCd = false;
    		m_defaultUsageCd = "Production";
    		m_defaultUsageCdOnErr = false;
    		m_builderProvidePIDFlg = false;
    		m_genPIDOnErrFlg = false;
			m_logger.error(sourceClass, sourceMethod, "Got exception getting the bcg properties.  Using default values.", ioe);
		}
		
		// Created after the property block so it exists even when property loading failed.
		m_builderSeqHandler = new BuilderSequenceHandlers();
	}

	/**
	 * supports the process flow logic for
	 * AnyProtocol to RosettaNet translations that
	 * depend on the counterparty information and whether or not
	 * this is the first message of the pip (transaction) or
	 * not
	 *
	 *
	 */
	public BusinessDocument process(BusinessDocument vcDoc,Connection transConn)
	{
		// Returns the same document object it received, with messages attached, on every path
		// except null input. Success is signalled by the new file location and the values set on
		// the document, not by the return value.
		String sourceMethod = "process";

		// This return happens before the try block, so no end message is added and m_vcDoc is left
		// unchanged.
		if (null == vcDoc)  {
			m_logger.debug(sourceClass, sourceMethod, "vcDoc = null");
			return null;
		}
		// Stored in the field so that hooks such as fillRequestSHData, and helpers such as
		// hasInternalTempProcessId, can read it during this call.
		m_vcDoc = vcDoc;

		StringBuffer tmpStr = null;
		// Collects every Message produced during the call; the finally block attaches them all to
		// the document, so early returns still report their errors.
		Vector msgVec = new Vector();
		Vector tmpVec = null;
		Message msg = null;
		String thisClassName = this.getClass().getName();

		// Kept outside the try so the finally block can close the stream if a write throws.
		FileOutputStream fos=null;
		File transformedFile = null;

		try {
			
			File preProcessFile = m_vcDoc.getLocation();
			// The start message is recorded before any checks, so it is present even when the
			// location is null.
			msg = Util.logInfo(m_vcDoc, "200002",
					thisClassName, thisClassName, preProcessFile);
			msgVec.add(msg);

			m_logger.info(sourceClass,sourceMethod,"preProcessFile = " + preProcessFile);
			// A null location skips all processing and goes to the error branch near the end of
			// the method.
			if ( preProcessFile != null)
			{

				String toProcessCd = m_vcDoc.getValue("ToProcessCode");
				String toProcessVer = m_vcDoc.getValue("ToProcessVersion");

				m_logger.info(sourceClass,sourceMethod, "read in file " + preProcessFile);
				byte[] inContentBytes = Util.readFile(preProcessFile);
				// Defaults to the raw input, which is the content used on the generated signal/0A1
				// path where no translation runs.
				byte[] outContentBytes = inContentBytes;

				String respURL = m_vcDoc.getValue("ResponseURL");
				boolean toSync = false;

				// We may be receiving an empty file, but we really expect
				//  a synchronous ReceiptAck.  Check to see if that's the case.
				if ( inContentBytes.length == 0) {
					String vcGenFlg = m_vcDoc.getValue("x-VC-bcg-generated");
					String vcDocType =  m_vcDoc.getValue("x-VC-vc-generated-doctype");

					if (vcGenFlg != null && vcDocType != null && respURL != null &&
							vcDocType.equalsIgnoreCase("RNSignal")) {
						//  Got a synchronous ack (ReceiptAck) return.  process the signal
						// and respond with HTTP 200 and no content.
						try {
							// Logs the signal and moves the PIP to REQACK; on success the document
							// is marked for a synchronous reply with status 200 and no translation
							// or packaging follows.
							processEmptySyncAck(m_vcDoc, transConn);
							m_vcDoc.setValue("ReportSyncStatus",Boolean.TRUE.toString());
							// return status of 200
							m_vcDoc.setValue("ResponseStatus","200");

							msg = Util.logInfo(m_vcDoc, "200004",
									"Sent", thisClassName, null, preProcessFile);
							msgVec.add(msg);
							m_logger.debug(sourceClass, sourceMethod,
										"send HTTP 200 w/ empty rec ack back as "
										+ "response.");
							return m_vcDoc;

						} catch (ProtocolTranslationException pte) {

							tmpStr = new StringBuffer("error processing empty synchronous signal: ");
							tmpStr.append(m_vcDoc.getValue("FromProtocolName"));
							tmpStr.append(" ver. ").append(m_vcDoc.getValue("FromProtocolVersion"));
							tmpStr.append(" to ").append(m_vcDoc.getValue("ToProtocolName"));
							tmpStr.append(" ver. ").append(m_vcDoc.getValue("ToProtocolVersion"));

							m_logger.error(sourceClass, sourceMethod, tmpStr.toString() +  ": " + pte.getMessage());
							tmpVec = pte.getVCDocMsgVec();
							if ( tmpVec  != null && tmpVec.size() != 0) {
								msgVec.addAll(tmpVec);
							}
							return m_vcDoc;
						}
					}

					StringBuffer dbgMsgBuf = new StringBuffer("content of file ");
					dbgMsgBuf.append(preProcessFile).append(" is 0");
					m_logger.debug(sourceClass,sourceMethod,dbgMsgBuf.toString());

					// Any other empty file fails with no further processing.
					msg = Util.logError(m_vcDoc, "200006",
							"Failed", thisClassName, null);
					msg.setValue("ResourceId",
							"Content length of Business Document is zero");
					msgVec.add(msg);
					return m_vcDoc;
				}


				//
				// Check for a regular outbound message vs. one that BCG is
				// generating as a result of passing a VC message (e.g. 0A1)
				// to the TO side.
				//
				
				boolean sponsorSent = m_vcDoc.getValue("x-VC-bcg-generated") == null ? 
										true : false;
				String vcDocType =  m_vcDoc.getValue("x-VC-vc-generated-doctype");

				m_isActionMsg = false; 
				String reqDocId = null;
				// Translation runs unless the document is generated and its doctype is RNSignal or
				// RN0A1. For example, a generated document with doctype RN3A4 is still translated,
				// and so is a generated one with no doctype.
				if (sponsorSent || vcDocType == null
						|| !(vcDocType.equalsIgnoreCase("RNSignal") || vcDocType.equalsIgnoreCase("RN0A1"))) {

					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

					// receives the outbound encoding reported by the translator
					StringBuffer outputEncoding = new StringBuffer();

					try {
						// On failure the document is returned with the translator's messages and
						// no file location change.
						translate(m_vcDoc, inContentBytes, outputStream, outputEncoding);
					}
					catch (ProtocolTranslationException pte) {
						tmpStr = new StringBuffer("error while translating content from ");
						tmpStr.append(m_vcDoc.getValue("FromProtocolName"));
						tmpStr.append(" ver. ").append(m_vcDoc.getValue("FromProtocolVersion"));
						tmpStr.append(" to ").append(m_vcDoc.getValue("ToProtocolName"));
						tmpStr.append(" ver. ").append(m_vcDoc.getValue("ToProtocolVersion"));
						m_logger.error(sourceClass, sourceMethod, tmpStr.toString() +  ": " + pte.getMessage());
						tmpVec = pte.getVCDocMsgVec();
						if ( tmpVec  != null && tmpVec.size() != 0) {
							msgVec.addAll(tmpVec);
						}
						return m_vcDoc;
					}
					outContentBytes = outputStream.toByteArray();
					outputStream.close();

					//  Set the outbound encoding (outputEncoding) for the businessdocument.
					String outEncd = outputEncoding.toString();
					// For example, "ISO-8859-1" adds a warning but is still stored as
					// OutboundEncoding; "UTF-8" or "utf-16" is stored without a warning.
					if (outEncd.length() > 0) {

						if ( (!outEncd.equalsIgnoreCase("utf-8")) && (!outEncd.equalsIgnoreCase("utf-16")) ) {
							msg = Util.logWarning(m_vcDoc, "103202",
								this.getClass().getName(), outEncd, "3");
							msg.setValue("ResourceId", "110167");
							msgVec.add(msg);
						}
						m_vcDoc.setValue("OutboundEncoding", outEncd);
					}

					m_logger.debug(sourceClass, sourceMethod, "Translated input doc to RosettaNet service content");
					
					// Marks that the document content was produced by translation.
					m_vcDoc.setValue("TransformedDoc", "true");
					
					String fromProtocol = m_vcDoc.getValue("FromProtocolName");
					
					// When FromProtocolName is "RNSC" or null, parsing and the PIP lookup are
					// skipped, so the partner codes and RequestingDocumentId below are not taken
					// from the content.
					if ( fromProtocol!= null && !fromProtocol.equals("RNSC"))
					{
						RNServiceContent rnsc =null;
						rnsc = new RNServiceContent(m_vcDoc, toProcessVer, toProcessCd);

						// Fully validates the translated bytes as service content; any failure
						// ends processing with a fatal log containing the parser errors.
						boolean goodParse = rnsc.parse(outContentBytes, true /* useFullValidation */, null /* eventParms */ );
						
						if (!goodParse)
						{
							// transformed content is not valid service content
							msg = Util.logError(m_vcDoc, "200009",
									"Failed", this.getClass().getName(), null);
							msg.setValue("ResourceId", "110124");
			
							msgVec.add(msg);
							m_logger.fatal(sourceClass, sourceMethod, "Transformed document does not conform to a valid RosettaNet service content: " + rnsc.getErrors());							
							return m_vcDoc;							
						}

						// Copies partner classification, supply-chain and document function codes
						// from the parsed content into the document for the service header hooks
						// and the state log.
						m_vcDoc.setValue("FromGlobalPartnerClassificationCode",			rnsc.get_fromPartnerClassificationCode());
						m_vcDoc.setValue("FromSupplyChainCd", 			rnsc.get_fromSupplyChainCode());
						m_vcDoc.setValue("ToGlobalPartnerClassificationCode",			rnsc.get_toPartnerClassificationCode());			
						m_vcDoc.setValue("ToSupplyChainCd",				rnsc.get_toSupplyChainCode());		

						m_vcDoc.setValue("GlobalDocFunctionCode",			rnsc.get_docFunctionCode());
						m_vcDoc.setValue("GlobalProcessActionCd",		rnsc.getDocumentName());

							// Looks up the PIP by code and version first, then falls back to a
							// lookup by the root tag stored in GlobalProcessActionCd under the
							// same version.
							RNPIP rnPip = RNInfo.getPIP(toProcessCd, toProcessVer);
							
							if (rnPip == null )									
								rnPip = RNInfo.getPipByRootTag(m_vcDoc.getValue("GlobalProcessActionCd"), toProcessVer);												
							
							if ( rnPip == null)
							{
								String args = toProcessCd+"|"+toProcessVer;
								String errMsg = EventTextId.getEventText(
										"110128", args);
								m_logger.error(sourceClass, sourceMethod, errMsg);
								msg = Util.logError(m_vcDoc, 
										"200005", "Failed",
										thisClassName, args, "1");
								msg.setValue("ResourceId",
										"110128");
								msgVec.add(msg);
								return m_vcDoc;
							}									
							
							
							String docName = rnsc.getDocumentName();
							m_logger.debug(sourceClass, sourceMethod, "rnPip=" + rnPip.toString());
							// The document's root tag must name an action of this PIP; an unknown
							// tag fails with its name as the argument.
							RNAction action = rnPip.getActionFromRootTag(docName);
							if(action == null)
							{
								String errMsg = EventTextId.getEventText(
										"110135", docName);
								m_logger.error(sourceClass, sourceMethod, errMsg);
								msg = Util.logError(m_vcDoc, 
										"200005", "Failed",
										thisClassName, docName, "1");
								msg.setValue("ResourceId",
										"110135");
								msgVec.add(msg);
								return m_vcDoc;
							}
							
							// An action whose transcation field is null is handled as the PIP's
							// response: the request document id from the content is copied so that
							// the response can be correlated with its request below.
							if (action.transcation == null)
							{
								m_logger.debug(sourceClass, sourceMethod, "response of PIP");
								m_vcDoc.setValue("RequestingDocumentId",				rnsc.get_requestDocId());
								
							}
					}				
					// A non-null value, taken from the content above or already present on the
					// document, sends a sponsor-sent message down the response branch.
					reqDocId = m_vcDoc.getValue("RequestingDocumentId");
					m_isActionMsg = true;
				}
				else {

					m_logger.debug(sourceClass,sourceMethod, "VC Generated RosettaNet Signal/0A1 doc.");
					// Only RN0A1 counts as an action; a generated RNSignal leaves m_isActionMsg
					// false and is logged with the signal logger setup.
					m_isActionMsg = vcDocType.equalsIgnoreCase("RN0A1");
					if (m_isActionMsg) {
						String timeToAckTPA = m_vcDoc.getValue("TOTimeToAcknowledge");
						String timeToPerfTPA = m_vcDoc.getValue("TOTimeToPerform");
						String retryCountTPA = m_vcDoc.getValue("TORetryCount");

						// An RN0A1 needs all three TPA values, just like a new request; missing
						// ones are piped into the error argument.
						if ( timeToAckTPA == null || timeToPerfTPA == null || retryCountTPA == null ) {
							StringBuffer errMsg = new StringBuffer("Invalid RN TPAs: TimeToAck = ");
							errMsg.append(timeToAckTPA).append(", TimeToPerform = ").append(timeToPerfTPA);
							errMsg.append(", retryCount = ").append(retryCountTPA);
							m_logger.error(sourceClass, sourceMethod, errMsg.toString());
							msg = Util.logError(m_vcDoc, "200005",
									"Failed", thisClassName, (timeToAckTPA==null ? " " : timeToAckTPA) + "|" +
									(timeToPerfTPA==null ? " " : timeToPerfTPA) + "|" + (retryCountTPA==null ? " " : retryCountTPA), "3");
							msg.setValue("ResourceId", "300056");
							msgVec.add(msg);
							return m_vcDoc;
						}
						// Sets encryption and digest algorithm names for the generated 0A1 from
						// the partner preferences.
						setRequestAttributes(m_vcDoc);
					}
				}

				//
				// Fill the request/response IDs data to be used in the
				//  ServiceHeader
				//
				String thisDocId = null;
				String thisDocTmsp = null;
				String frSupplyChCd = null;
				String toSupplyChCd = null;

				String rnNextAction = null;									

				// Three cases follow: a sponsor-sent response, a sponsor-sent new request, and a
				// generated document.
				if (sponsorSent) {
					
					if ( reqDocId != null) {
						// Response
						// Fill the response/resp-ack from the request data.

						String initDuns = m_vcDoc.getValue("ToPartnerBusinessId");
						// The responder's partner business id and the optional process-instance id
						// header are the lookup keys for the stored request.
						String procInstID = m_vcDoc.getValue("x-aux-process-instance-id");
						RNInfoDBQuery reqRNInfo = new RNInfoDBQuery();

						int statusCd;
						
						// Correlation by PIP instance id applies only when the header is present.
						// For example, in pipinstanceid mode but without
						// x-aux-process-instance-id, the lookup falls back to the request document
						// id.
						if (corelateRNDocBy.equalsIgnoreCase("pipinstanceid") && procInstID != null) {
							statusCd = reqRNInfo.queryByPIPInstanceID(initDuns, procInstID);
						}
						else {
							statusCd = reqRNInfo.queryByDocID(initDuns, reqDocId);
						}
						
						// Status 2 is logged as no PIP found; each failure branch picks a resource
						// id that depends on which key was used.
						if (statusCd == 2) {

							if (corelateRNDocBy.equalsIgnoreCase("pipinstanceid") && procInstID != null) {
								msg = Util.logError(m_vcDoc,"200005",
										"Failed", thisClassName,
										procInstID, "1");
								msg.setValue("ResourceId",
										"320025");
								msgVec.add(msg);

								m_logger.fatal(sourceClass,sourceMethod,"Failed to find pip to response to using processInstance id = '" + procInstID + "'.");
							}
							else {
								msg = Util.logError(m_vcDoc,"200005",
										"Failed", thisClassName,
										reqDocId, "1");
								msg.setValue("ResourceId",
										"320007");
								msgVec.add(msg);

								m_logger.fatal(sourceClass,sourceMethod,"Failed to find pip to response to using request doc id = '" + reqDocId + "'.");
							}
							return m_vcDoc;
						}
						else if (statusCd == 3) {

							if (corelateRNDocBy.equalsIgnoreCase("pipinstanceid") && procInstID != null) {
								msg = Util.logError(m_vcDoc,"200005",
										"Failed", thisClassName,
										procInstID, "1");
								msg.setValue("ResourceId",
										"320026");
								msgVec.add(msg);

								m_logger.fatal(sourceClass,sourceMethod,"Error: found more than one process instances to response to using processInstance id = '" + procInstID + "'.");
							}
							else {
								msg = Util.logError(m_vcDoc,"200005",
										"Failed", thisClassName,
										reqDocId, "1");
								msg.setValue("ResourceId",
										"320008");
								msgVec.add(msg);

								m_logger.fatal(sourceClass,sourceMethod,"Error: found more than one process instances to response to using request doc id = '" + reqDocId + "'.");
							}
							return m_vcDoc;
						}
						else if (statusCd == 1) {
							if (corelateRNDocBy.equalsIgnoreCase("pipinstanceid") && procInstID != null) {
								msg = Util.logError(m_vcDoc,"200005",
										"Failed", thisClassName,
										statusCd + "|" + procInstID, "3");
								msg.setValue("ResourceId",
										"320027");
								msgVec.add(msg);

								m_logger.fatal(sourceClass,sourceMethod,"Error in db call to get Pip-to-response info using processInstance id = '" + procInstID + "'.");
							}
							else {
								msg = Util.logError(m_vcDoc,"200005",
										"Failed", thisClassName,
										statusCd + "|" + reqDocId, "3");
								msg.setValue("ResourceId",
										"320009");
								msgVec.add(msg);

								m_logger.fatal(sourceClass,sourceMethod,"Error in db call to get Pip-to-response info using DocId '" + reqDocId  + "'.");
							}
							return m_vcDoc;
						}
						try {
							// The response reuses the request's response URL, message id and
							// algorithm names, so it returns where the request came from with
							// matching security settings.
							m_vcDoc.setValue("ResponseURL",           reqRNInfo.responseURL);
							m_vcDoc.setValue("ReplyToMessageId",    reqRNInfo.replyToMsgId);
							m_vcDoc.setValue("RequestDigSigAlgorithmName",   reqRNInfo.reqDigitalAlgo);
							m_vcDoc.setValue("ReqDocEncryptAlgorithmName",    reqRNInfo.reqEncryptAlgo);

							// The subclass fills the response service header from the stored
							// request data; its failure ends processing with its messages.
							fillRespSHData(m_vcDoc, reqRNInfo);

							toSync =  reqRNInfo.synchronousFlg;
							if ( toSync) {

								//return the response in the same connection
								m_vcDoc.setValue("SyncResponse", Boolean.TRUE.toString());
							}
						} catch( ProtocolTranslationException pte) {
							m_logger.error(sourceClass, sourceMethod,
								"error while filling ResponseSHData.: " + pte.getMessage());
							tmpVec = pte.getVCDocMsgVec();
							if ( tmpVec  != null && tmpVec.size() != 0) {
								msgVec.addAll(tmpVec);
							}
							return m_vcDoc;
						}
						// Stored later as the next action code in the PIP state log.
						rnNextAction = "RESP";

					}
					else {
						/**
						*  Initiate with a REQUEST
						**/
						//
						// Get the TPA settings to determine time to ack
						// and perform and retry counts
						//

						String timeToAckTPA = m_vcDoc.getValue("TOTimeToAcknowledge");
						String timeToPerfTPA = m_vcDoc.getValue("TOTimeToPerform");
						String retryCountTPA = m_vcDoc.getValue("TORetryCount");

						// All three TPA values must be present. For example, ack "2", perform
						// missing and retry "3" produce the argument "2| |3".
						if ( timeToAckTPA == null || timeToPerfTPA == null || retryCountTPA == null ) {
							StringBuffer errMsg = new StringBuffer("Invalid RN TPAs: TimeToAck = ");
							errMsg.append(timeToAckTPA).append(", TimeToPerform = ").append(timeToPerfTPA);
							errMsg.append(", retryCount = ").append(retryCountTPA);
							m_logger.error(sourceClass, sourceMethod, errMsg.toString());
							msg = Util.logError(m_vcDoc, "200005",
									"Failed", thisClassName, (timeToAckTPA==null ? " " : timeToAckTPA) + "|" +
									(timeToPerfTPA==null ? " " : timeToPerfTPA) + "|" + (retryCountTPA==null ? " " : retryCountTPA), "3");
							msg.setValue("ResourceId", "300056");
							msgVec.add(msg);
							return m_vcDoc;
						}

						// Translate production code to usage code via the
						// x-aux-production header field value. Determine
						// the usageCd.
						String sponsorProduction = m_vcDoc.getValue("x-aux-production");
					  	m_logger.debug(sourceClass, sourceMethod, "sponsorProduction = " + sponsorProduction);

					  	if (sponsorProduction != null &&
					  		((m_literalUsageCd && sponsorProduction.equalsIgnoreCase("Production")) ||
							(!m_literalUsageCd && sponsorProduction.equalsIgnoreCase("true")))) {
					  		m_usageCd = "Production";
					  	}
					  	else if (sponsorProduction != null &&
					  			((m_literalUsageCd && sponsorProduction.equalsIgnoreCase("Test")) ||
					  			(!m_literalUsageCd && sponsorProduction.equalsIgnoreCase("false")))) {
					  		m_usageCd = "Test";
					  	}
					  	else {

					  		StringBuffer errMsg = new StringBuffer("We are using the ");
					  		errMsg.append("x-aux-production").append(" header value");
					  		errMsg.append(m_literalUsageCd ? " literally " : "not literally");
					  		errMsg.append("The provided http header value (");
					  		errMsg.append(sponsorProduction).append(") is not valid.");

							String resId = null;

							// Without default-on-error the request fails; the resource id depends
							// on whether literal mode was active.
							if (!m_defaultUsageCdOnErr) {

								if (m_literalUsageCd) {
									resId = "320010";
								}
								else {
									resId = "320011";
								}


						  		m_logger.error(sourceClass, sourceMethod,
								errMsg.toString());

						  		msg = Util.logError(m_vcDoc,
						  			"200015",
								"Failed", thisClassName,
								"x-aux-production" + "|" + sponsorProduction, "1");

						  		msg.setValue("ResourceId", resId);

						  		msgVec.add(msg);
						  		return m_vcDoc;
							}
							// default the value to chosen default value if requested.

							m_usageCd = m_defaultUsageCd;

							
							if (m_literalUsageCd) {
								resId = "320023";
							}
							else {
								resId = "320024";
							}

							errMsg.append("  Default to: " + m_usageCd);
					  		m_logger.info(sourceClass, sourceMethod,
								errMsg.toString());

	                        msg = Util.logWarning(m_vcDoc,
		                          "200016",
		                          thisClassName,
		                          "x-aux-production" + "|" + sponsorProduction + "|" + m_usageCd, "1");

                     		msg.setValue("ResourceId", resId);
                            msgVec.add(msg);

					  	}
		    			m_logger.debug(sourceClass,sourceMethod,"m_usageCd = " + m_usageCd);



						// PID
						tmpVec = genProcessInstanceId(m_vcDoc);

						if (tmpVec.size() != 0) {
							msgVec.addAll(tmpVec);
						}
						m_pipInstanceId = m_vcDoc.getValue("ProcessId");

						// genProcessInstanceId sets ProcessId only in its success and generate
						// branches, so a null here means its error branch ran and its messages are
						// already in msgVec.
						if (m_pipInstanceId == null) {
							return m_vcDoc;
						}
						tmpVec.clear();

						//
						// Fill the Request Service Header (SH)
						// data to be used in the ServiceHeader
						//

						try {
							// The subclass builds the request service header; a failure ends
							// processing with its messages.
							fillRequestSHData(m_vcDoc);

							String toSyncSupported =
								m_vcDoc.getValue(
									"TOSyncSupported");

							// Only "Y" (any case) in TOSyncSupported requests a synchronous
							// response on the same connection.
							toSync =
								(toSyncSupported != null
									&& toSyncSupported.equalsIgnoreCase("Y"));

							if (toSync) {
								//same connection
								m_vcDoc.setValue(
										"GetSynchronousResponse",
										Boolean.TRUE.toString());
							}
						} catch (
							ProtocolTranslationException pte) {
											m_logger.error(
												sourceClass,
												sourceMethod,
												"error while filling RequestSHData.: "
													+ pte.getMessage());
											tmpVec = pte.getVCDocMsgVec();
											if (tmpVec != null
												&& tmpVec.size() != 0) {
												msgVec.addAll(
													tmpVec);
											}
											return m_vcDoc;
						}
						rnNextAction = "REQ";
						//
						// Set the RequestDigSigAlgorithmName and
						// ReqDocEncryptAlgorithmName from the values
						// set in setRequestAttributes(m_vcDoc)
						//

						setRequestAttributes(m_vcDoc);
						m_vcDoc.setValue("RequestDigSigAlgorithmName",
							m_vcDoc.getValue("DigSigAlgorithmName"));
						m_vcDoc.setValue("ReqDocEncryptAlgorithmName",
							m_vcDoc.getValue("DocEncryptAlgorithmName"));

					}
				}
				else {
					
					// outbound w/ VC event
					try {
						// The subclass fills header data from the generated document and its
						// content bytes before the sync mode is chosen.
						fillDataFromVCDoc(m_vcDoc, outContentBytes);
						String toSyncSupported = m_vcDoc.getValue("TOSyncSupported");						
					
						// sponsorSent is false throughout this branch, so the inner else runs only
						// when the generated document has no doctype.
						if (!sponsorSent && vcDocType != null)
						{
							// A generated RNSignal with a ResponseURL is returned as the
							// synchronous response; any other generated doctype asks for a
							// synchronous response when TOSyncSupported is "Y".
							if (vcDocType.equalsIgnoreCase("RNSignal") && respURL != null)
							{
								// send the signal back as the synchronous response
								m_vcDoc.setValue("SyncResponse", Boolean.TRUE.toString());
								toSync = true;
							}
							else if (!vcDocType.equalsIgnoreCase("RNSignal") && toSyncSupported != null &&
							(toSyncSupported.equalsIgnoreCase("Y"))) {
								m_vcDoc.setValue("GetSynchronousResponse", Boolean.TRUE.toString());
								toSync = true;
							}
						}
						else
						{
                            // Without a doctype, a request with TOSyncSupported "Y" asks for a
                            // synchronous reply; otherwise the presence of a ResponseURL is logged
                            // as an out-of-sequence retry and fails.
                            if (reqDocId == null && toSyncSupported != null && toSyncSupported.equalsIgnoreCase("Y")) {
                                m_vcDoc.setValue("GetSynchronousResponse", Boolean.TRUE.toString());
                                toSync = true;
                            } else if ( respURL != null) {
                                //can't do retry on synchronous response
                                m_logger.fatal(sourceClass,sourceMethod, "RosettaNet message out-of-sequence.  Can't have a retry of a synchronous response.");
                                msg = Util.logError(m_vcDoc,"200005", "Failed",
                                        thisClassName, null, "1");
                                msg.setValue("ResourceId", "320012");
                                msgVec.add(msg);
                                return m_vcDoc;
                            }
                        }

					}catch (ProtocolTranslationException pte) {
						m_logger.error(sourceClass, sourceMethod,
							"error while filling SH with values from Metadata file: " + pte.getMessage());
						tmpVec = pte.getVCDocMsgVec();
						if ( tmpVec  != null && tmpVec.size() != 0) {
							msgVec.addAll(tmpVec);
						}
						return m_vcDoc;
					}				
				}

				// A failure to create the directory is only logged; opening the file stream later
				// would then fail and be reported there.
				File inprocessDir = (File) m_vcDoc.getObject("InProcessDirectory");

				if (!inprocessDir.exists()) {
					boolean dirCreated = inprocessDir.mkdirs();

					if (!dirCreated) {
						m_logger.error(sourceClass, sourceMethod, "Unable to make directory");
					}
				}

				// The output file is named by the document's VUID; it is not written until
				// sequence validation passes.
				transformedFile = ProtocolUtil.newFile((File) m_vcDoc.getObject("InProcessDirectory"),
					m_vcDoc.getVUID());
				try {	
					
					// The subclass builds the RosettaNet parts; this runs after all service header
					// data has been filled.
					setRNParts();
					
				} catch (ProtocolTranslationException pte) {
					m_logger.error(sourceClass, sourceMethod, "error while generate RosettaNet parts: " + pte.getMessage());
					tmpVec = pte.getVCDocMsgVec();
					if ( tmpVec  != null && tmpVec.size() != 0) {
						msgVec.addAll(tmpVec);
					}
					return m_vcDoc;
				}

				//
				// Record this message in the database for
				// Packaging processing (e.g. Sequence validation)
				//
				RNStateData rnStateData = null;
				RNMsgDBLog msgLog = null;
				boolean action0A1 = false; // used further down below too

				// A document with an EventSystemId came from an event; this matters below only for
				// 0A1 actions.
				boolean eventTriggered = (m_vcDoc.getValue("EventSystemId") != null);

				if (m_isActionMsg) {

					// Only action messages carry document id, timestamp and supply-chain codes
					// into the state log; for signals these stay null.
					thisDocId = m_vcDoc.getValue("DocumentId");
					thisDocTmsp =
						m_vcDoc.getValue("DocumentDateTimestamp");

					frSupplyChCd = m_vcDoc.getValue("FromSupplyChainCd");
					toSupplyChCd = m_vcDoc.getValue("ToSupplyChainCd");

					msgLog = createRNMsgLogger();
					
					if (sponsorSent)	{
						msgLog.setUpdateSponsorTblFlg(true);
					}
					// ToProcessCode must equal "0A1" exactly, with case significant.
					action0A1 =
						m_isActionMsg && m_vcDoc.getValue("ToProcessCode").equals("0A1");
					if ( action0A1 && eventTriggered)
					{
						// An event-triggered 0A1 reuses the event's system id as
						// x-aux-system-msg-id and updates the sponsor table.
						m_vcDoc.setValue("x-aux-system-msg-id", m_vcDoc.getValue("EventSystemId"));
						msgLog.setUpdateSponsorTblFlg(true); 
					}
				}
				else {
					msgLog = createRNMsgLogger();
					if (this.hasInternalTempProcessId()) {
						// Signals tied to a temporary state process id tell the logger to use that
						// id in place of one of its header parameters.
						msgLog.setOverrideHdrParam(3,
							m_vcDoc.getValue("x-VC-state-temp-process-instance-id"));
					}
				}


				// Log the message to database
				int logStatus = msgLog.log(transConn);

				// timeout
				while (logStatus  ==4 ) {
					m_logger.debug(sourceClass, sourceMethod, "DBLOCK TIMEOUT. Trying again");
					logStatus = msgLog.log(transConn);
				}

				if (logStatus == 2) {
					m_logger.debug(sourceClass,sourceMethod,"");
				// retry
					logStatus = msgLog.log(transConn);
				}

				if (logStatus != 0) {
					StringBuffer errMsg =
						new StringBuffer("Failed RN msg logging.  Log status cd = ");
					errMsg.append(logStatus).append(", error msg = ").append(msgLog.getErrorString());
					msg = Util.logError(m_vcDoc, "200005",
						"Failed", thisClassName, msgLog.getErrorString() + "|" + String.valueOf(logStatus),
						"3");
					msg.setValue(
						"ResourceId",
						"300001");
					msgVec.add(msg);

					m_logger.error(sourceClass, sourceMethod, errMsg.toString());
					return m_vcDoc;
				}
				else
				{
					boolean expiryFlag = false;
					// An expired acknowledgment sets the document state to Failed and adds an
					// error, but processing continues so that the state log below records the
					// failed acknowledgment.
					if (isExpiredAck(m_vcDoc))
					{
				    	new BcgException("Acknowledgment has expired", "Acknowledgment has expired",	"410027", null);

						m_logger.debug(sourceClass,sourceMethod,"Acknowledgement has Expired!");
						msg = Util.logError(m_vcDoc,  "410027",
							"Failed", thisClassName, "Acknowledgement has expired");

						msg.setValue("ResourceId",
						"410027");

						msg.setValue("ArgumentString",
							" : Time to Acknowledge for the Message with Process ID " +
							(String)m_vcDoc.getAttribute("ProcessId") +
							" has expired.");

						m_vcDoc.getState().setCurrentState("Failed");
						m_vcDoc.getState().addMessage(msg);


						msgVec.add(msg);
						expiryFlag = true;
					}
					// Holds the PIP state and attempt counts read back during logging; an attempt
					// count of 1 marks the first try.
					rnStateData = msgLog.getStateData();
					m_logger.debug(sourceClass, sourceMethod, "Logged RN Msg, stateData = "+rnStateData);

					// 0A1 msgType & is first attempt
					boolean firstAttempt0A1 = (rnStateData.calcAttemptCnt == 1);
		
                    // Combines the stored PIP state and attempt counts with this call's sync mode
                    // as input to sequence validation.
                    RNSequenceData seqData = new RNSequenceData(
                        rnStateData.pipSt,
                        rnStateData.maxAttemptCnt, rnStateData.calcAttemptCnt,
                        rnStateData.msgSentSt,
                        rnStateData.receiptAckStatus,
                        toSync);



					// Validate sequence and get the next action (e.g. RESP)
					m_logger.debug(sourceClass,sourceMethod,"before sequence check");
										
					// Fills resultAction, newState, errorReason and errorEventDesc on seqData from
					// the service header of this message.
					RNPipSequence.validate(seqData, this.getRNServiceHeaderDoc(), m_builderSeqHandler);

					m_logger.debug(sourceClass,sourceMethod,"seqData.resultAction = " + seqData.resultAction);

					RNStateLog rnStateLogger = new RNStateLog();
					//
					// Check for sequence validation errors.
					//
					if (seqData.isActionStop() && seqData.isResultFailed()) {

						StringBuffer errBuf = new StringBuffer(" message out-of-sequence");

						if ( seqData.errorReason != null) {
							errBuf.append(": ").append(seqData.errorReason);
						}
						m_logger.fatal(sourceClass, sourceMethod, errBuf.toString());

						msg = Util.logError(m_vcDoc, "200005",
							"Failed", thisClassName,
							seqData.errorEventDesc != null ? seqData.errorEventDesc.getPipedArgString() : null);

						msg.setValue("ResourceId",
							(seqData.errorEventDesc != null) ?
							seqData.errorEventDesc.getTextId()	:
							"300010");
						msgVec.add(msg);

						return m_vcDoc;

					}
					else if (!seqData.isActionStop() && seqData.isResultFailed() ) {

						StringBuffer errBuf = new StringBuffer(" message out-of-sequence");

						if ( seqData.errorReason != null) {
							errBuf.append(": " ).append(seqData.errorReason);
						}
						m_logger.error(sourceClass, sourceMethod, errBuf.toString());

						msg = Util.logError(m_vcDoc, "200005",
							"Failed", thisClassName,
							seqData.errorEventDesc != null ? seqData.errorEventDesc.getPipedArgString() : null);

						msg.setValue("ResourceId",
							(seqData.errorEventDesc != null) ?
							seqData.errorEventDesc.getTextId()	:
							"300010");

						msgVec.add(msg);

						// record the new pip state and the error reason
						rnStateLogger.initDuns = getPipInitBusId();
						if (this.hasInternalTempProcessId()) {
							rnStateLogger.procInstId = m_vcDoc.getValue("x-VC-state-temp-process-instance-id");
						}
						else {
							rnStateLogger.procInstId = getPipInstId();
						}
						rnStateLogger.stateId = 0;
						rnStateLogger.pipState = seqData.newState;
						rnStateLogger.errReasonText = seqData.errorReason;
						rnStateLogger.inboundVuid = m_vcDoc.getVUID();

						rnStateLogger.log(transConn, false);
						return m_vcDoc;
					}
					else if (seqData.isActionStop() && !seqData.isResultFailed() ) {
						tmpStr = new StringBuffer(m_vcDoc.getValue("FromProtocolName"));
						tmpStr.append(" to ").append(m_vcDoc.getValue("ToProtocolName"));
						tmpStr.append(" ver. ").append(m_vcDoc.getValue("ToProtocolVersion"));
						tmpStr.append(" translation");
						m_logger.info(sourceClass, sourceMethod, "Sequence validation indicates success "+
							"and stop (" + tmpStr.toString() + ").");
						msg = Util.logInfo(m_vcDoc, "200004", "Sent",
							thisClassName, m_vcDoc.getValue("FromProtocolName")
							+ "|" + m_vcDoc.getValue("FromProtocolVersion")+ "|" +
							m_vcDoc.getValue("ToProtocolName") + "|" + 
							m_vcDoc.getValue("ToProtocolVersion"),
							(File)null);
						msg.setValue("ResourceId",
							"320013");
						msgVec.add(msg);
						return m_vcDoc;
					}

					// No errors and not stop - move the content bytes to a file
					try {
										fos = new FileOutputStream(transformedFile);
									} catch (IOException ioe) {
										msg = Util.logError(m_vcDoc, "200007",
											"Failed", thisClassName, transformedFile.getCanonicalPath(),
											"3", ioe, transformedFile);

										msg.setValue("ResourceId",
											"320014");
										msgVec.add(msg);
										return m_vcDoc;
									}
					fos.write(outContentBytes);
					fos.close();
					fos=null;

					// On the first attempt of a 0A1 action, the next action becomes REQ and the
					// referenced PIP ids are stored with a sponsor table update.
					if ( action0A1 && firstAttempt0A1) {
						rnNextAction = "REQ";
						rnStateLogger.refInitBusId = m_vcDoc.getValue("RefInitBusinessId");
						rnStateLogger.refProcessInstanceId = m_vcDoc.getValue("RefProcessId");
						rnStateLogger.updateSponsorTbl = true;
					}

					rnStateLogger.initDuns = getPipInitBusId();
					// The temporary state process id, when present, takes precedence over the
					// subclass's PIP instance id, as in the failure branch above.
					if (this.hasInternalTempProcessId()) {
						rnStateLogger.procInstId = m_vcDoc.getValue("x-VC-state-temp-process-instance-id");
					}
					else {
						rnStateLogger.procInstId = getPipInstId();
					}


					// Unlike the failure branch, this row refers to the detail state id returned
					// by the message logger.
					rnStateLogger.stateId = rnStateData.dtlStateId;
					rnStateLogger.rnDtlIdUpdate = m_isActionMsg;
					rnStateLogger.rnNextActCd = rnNextAction;
					rnStateLogger.pipState = seqData.newState;
					rnStateLogger.thisDocId = thisDocId;
					rnStateLogger.thisDocTimestamp = thisDocTmsp;
					rnStateLogger.frSupplyChCd = frSupplyChCd;
					rnStateLogger.toSupplyChCd = toSupplyChCd;
					rnStateLogger.inboundVuid = m_vcDoc.getVUID();
					rnStateLogger.restartFlg = m_vcDoc.isRestarted();

					//all outbound requests need sponsor updates
					if (sponsorSent)	
						rnStateLogger.updateSponsorTbl = true;

					// For example, "2" marks the sent state RETRYSTARTED, "1" leaves it unset, and
					// "x" only logs an error.
					String attemptCntStr = m_vcDoc.getValue("AttemptCount");

					if (attemptCntStr != null) {
						int attemptCnt = 0;

						try {
							attemptCnt = Integer.parseInt(attemptCntStr);

							if (attemptCnt > 1) {
								rnStateLogger.msgSentState = "RETRYSTARTED";
							}
						} catch (NumberFormatException nfe) {
							m_logger.error(sourceClass,sourceMethod,"m_vcDoc AttemptCount is not integer!  Not going to set msg sent status to anything.");
						}
					}

					// Runs after the retry check, so an expired acknowledgment overrides
					// RETRYSTARTED. REQACK and REQEX become REQACKFAILED, with the receipt status
					// also failed for REQACK. RESPACK and RESPEX become RESPACKFAILED.
					if(expiryFlag)
                    {
						String rnDocType = RNUtil.getRNDocType(this.getRNServiceHeaderDoc());
						m_logger.debug(sourceClass,sourceMethod,"ACk Expired " + "for " + rnDocType + " .Set the msgSentState to failed. ");
                   	 	if(rnDocType.equalsIgnoreCase("REQACK")
							|| rnDocType.equalsIgnoreCase("REQEX"))
                    	{
                        	rnStateLogger.msgSentState = "REQACKFAILED";

							if(rnDocType.equalsIgnoreCase("REQACK"))
								rnStateLogger.receiptAckStatus = "REQACKFAILED";
                    	}
                    	else if(rnDocType.equalsIgnoreCase("RESPACK")
							|| rnDocType.equalsIgnoreCase("RESPEX"))
                    	{
                        	rnStateLogger.msgSentState = "RESPACKFAILED";

                    	}
                    }

					rnStateLogger.log(transConn, false);


					tmpStr = new StringBuffer("translated from ");
					tmpStr.append(m_vcDoc.getValue("FromProtocolName"));
					tmpStr.append(" to ").append(m_vcDoc.getValue("ToProtocolName"));
					tmpStr.append(" ver. ").append(m_vcDoc.getValue("ToProtocolVersion"));

					msg = Util.logInfo(m_vcDoc, "200004",
						thisClassName, m_vcDoc.getValue("FromProtocolName") +
						"|" + m_vcDoc.getValue("FromProtocolVersion") + "|" +
						m_vcDoc.getValue("ToProtocolName") +
						"|" + m_vcDoc.getValue("ToProtocolVersion"), transformedFile);

					msg.setValue("ResourceId",
						 "320013");
					msgVec.add(msg);
					// From here the document points at the translated file rather than the input
					// file.
					m_vcDoc.setLocation(transformedFile);
					m_logger.info(sourceClass,sourceMethod,"transformed file name = " + transformedFile);
					
					try{ 						
						// For RNIF 1.1 or V02.00 sources, the original input file is registered as
						// a temp file. A missing FromPackagingVersion throws inside this try and
						// is only logged.
						if((vcDoc.getValue("FromPackagingName")!=null) && 
							(vcDoc.getValue("FromPackagingName").equalsIgnoreCase("RNIF"))) {

							String protocolVer = vcDoc.getValue("FromPackagingVersion");
							if((protocolVer.compareTo("1.1") == 0) || 
								((protocolVer.compareTo("V02.00") == 0))){
									m_vcDoc.addTempFile(preProcessFile.getAbsolutePath());
							}
						}
					}
					catch(Exception e)
					{
						m_logger.info(sourceClass,sourceMethod,"File is not added to deletable list "+ preProcessFile.getAbsolutePath());
						e.printStackTrace();
					}
					// Hook and values set only on the success path: activity data, the RN document
					// type from the service header, the subclass's PIP instance id as ProcessId,
					// and the detail state id.
					setRNActivityData(m_vcDoc);
					m_vcDoc.setValue("LogBeforePost", "false");

					m_vcDoc.setValue("RNDocType",
						RNUtil.getRNDocType(this.getRNServiceHeaderDoc()));

					// pip instance id
					m_vcDoc.setValue("ProcessId", getPipInstId());

					// db processedId.
					m_vcDoc.setValue("RNStateId",
						Integer.toString(rnStateData.dtlStateId));
				}

			}
			else
			{
				// A document with no file location fails here.
				msg = Util.logError(m_vcDoc, "200006", "Failed", thisClassName, null);
				msg.setValue("ResourceId", "300000");
				msgVec.add(msg);
			}

			return m_vcDoc;

		} catch (SQLException sqle) {
			// Database errors get their own resource id, separate from the generic exception and
			// throwable handlers below.
			m_logger.error(sourceClass,sourceMethod,sqle.getMessage(),sqle);
			msg = Util.logError(m_vcDoc, "200005",
				"Failed", thisClassName, sqle.getMessage(), "3", sqle);

			msg.setValue("ResourceId",
					"320015");

			msgVec.add(msg);
			return m_vcDoc;
        }
        catch (Exception e)
        {
        	msg = Util.logError(m_vcDoc, "200005",
        			"Failed", thisClassName, e.toString(), "3", e);

    		msgVec.add(msg);
    		m_logger.error(sourceClass,sourceMethod,"Exception: ", e);
    		return m_vcDoc;
		} catch (Throwable t1) {
			msg = Util.logError(m_vcDoc,"200005",
				"Failed", thisClassName, t1.toString(), "3", t1);
			msgVec.add(msg);
			m_logger.error(sourceClass,sourceMethod,"Throwable: ", t1);
			m_logger.exit(sourceClass, sourceMethod, "m_vcDoc" +m_vcDoc);
			        return m_vcDoc;
		} finally {
			try {

				//close the file if is open
				if (fos!= null) {
					fos.close();
				}
			}
			catch (IOException ioe) {
				m_logger.error(sourceClass,sourceMethod, ioe.getMessage(), ioe);
			}
			msg = Util.logInfo(m_vcDoc, "200003",
					thisClassName, thisClassName);
			msgVec.add(msg);
			m_vcDoc.setNewMessages((com.ibm.bcg.server.Message[])msgVec.toArray(new Message[0]));

			m_usageCd = null;
        	m_vcDoc = null;
		}
	}

	/**
	 * Returns true without changing any field.
	 */
	public boolean reset() {

		return ( true);

	}

	/**
	 * Handles an empty synchronous receipt acknowledgment. It logs the signal, validates the
	 * sequence in sync mode and moves the PIP state to REQACK. Every failure is thrown as a
	 * ProtocolTranslationException that carries a Message for the caller to merge.
	 */
	protected void processEmptySyncAck(BusinessDocument vcDoc, Connection transConn)
	throws ProtocolTranslationException {
		String sourceMethod = "processEmptySyncAck";

		Message msg = null;
		try {

			RNEmptySyncSignalLog signalLogger = new RNEmptySyncSignalLog();
			signalLogger.setBusinessDocument(vcDoc);
			// Unlike the logging in process, a nonzero status here is not retried.
			int logStatus = signalLogger.log(transConn);

			if (logStatus != 0) {
				StringBuffer errMsg =
					new StringBuffer("Failed RN msg logging.  Log status cd = ");
				errMsg.append(logStatus);

				msg = Util.logError(vcDoc, "200005",
					"Failed", this.getClass().getName(),
					signalLogger.getErrorString()+"|"+String.valueOf(logStatus), "3");
				msg.setValue("ResourceId",
					"300001");
				m_logger.error(sourceClass, sourceMethod, errMsg.toString());

				ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
				pte.addVCDocMsg(msg);

				throw pte;
			}

			RNStateData rnStateData =
				signalLogger.getStateData();
			m_logger.debug(sourceClass, sourceMethod, "Logged RN Msg, stateData = "+rnStateData);
			RNSequenceData seqData = new RNSequenceData(rnStateData.pipSt,
				rnStateData.maxAttemptCnt, rnStateData.calcAttemptCnt,
				rnStateData.msgSentSt, rnStateData.receiptAckStatus, true /* asyncOrSync */);
			// Validate sequence and get the next action (e.g. RESP)
			m_logger.debug(sourceClass,sourceMethod,"before sequence check");
			// Validated against a fixed constant rather than a service header document, because
			// the empty acknowledgment has no content to parse.
			RNPipSequence.validate(seqData, 32, m_builderSeqHandler);
			m_logger.debug(sourceClass,sourceMethod,"seqData.resultAction = " + seqData.resultAction);

			// Any failed result throws, whether or not the sequence asked to stop.
			if (seqData.isResultFailed()) {

					StringBuffer errBuf = new StringBuffer("Sync. RN signal out-of-sequence");
					if ( seqData.errorReason != null) {
						errBuf.append(": " ).append(seqData.errorReason);
					}
					m_logger.fatal(sourceClass, sourceMethod, errBuf.toString());
					msg = Util.logError(vcDoc, "200005",
						"Failed", this.getClass().getName(),
						seqData.errorEventDesc != null ? seqData.errorEventDesc.getPipedArgString() : null);
					msg.setValue("ResourceId",
						(seqData.errorEventDesc != null) ?
						seqData.errorEventDesc.getTextId()	:
						"300010");
					ProtocolTranslationException pte = new ProtocolTranslationException(errBuf.toString());
					pte.addVCDocMsg(msg);

					throw pte;
			}

			// The PIP state row is keyed by the document's initiating partner id and ProcessId.
			RNStateLog rnStateLogger = new RNStateLog();
			rnStateLogger.initDuns = vcDoc.getValue("InitiatingPartnerBusinessId");
			rnStateLogger.procInstId = vcDoc.getValue("ProcessId");
			rnStateLogger.pipState = "REQACK";
			rnStateLogger.inboundVuid = vcDoc.getVUID();

			rnStateLogger.log(transConn, false);

		} catch (SQLException sqle) {
			m_logger.error(sourceClass,sourceMethod,"Failed RN msg logging/state update.", sqle);
			msg = Util.logError(vcDoc, "200005",
					"Failed", this.getClass().getName(),
					sqle.getMessage(), "3", sqle);

			msg.setValue("ResourceId",
					"320015");
			ProtocolTranslationException pte = new ProtocolTranslationException(sqle.toString());
			pte.addVCDocMsg(msg);

			throw pte;
		}
		catch (ProtocolTranslationException pte) {
			throw pte;
		}
		catch (Exception e) {
			msg = Util.logError(vcDoc, "200005",
					"Failed", this.getClass().getName(), e.toString(), e);
			m_logger.error(sourceClass,sourceMethod,e.getMessage(), e);

			ProtocolTranslationException pte = new ProtocolTranslationException(e.getMessage());
			pte.addVCDocMsg(msg);

			throw pte;
		}
	}

    /**
     * Translate the input to RosettaNet service content and write it to the output stream
     */
    protected void translate(BusinessDocument vcDoc, byte[] inputDocContent, ByteArrayOutputStream outputStream, StringBuffer outputEncoding)
    throws ProtocolTranslationException {
		// Writes service content to outputStream and appends the translator's encoding to
		// outputEncoding. Failures are converted into a ProtocolTranslationException carrying one
		// error Message.
		String sourceMethod = "translate";
		m_logger.debug(sourceClass, sourceMethod, "translate");
        Message msg = null;

        // Checked before the doctype test, so even pass-through signals fail when no translator
        // has been set.
        if (m_translatorClass == null)
		{
				m_logger.error(sourceClass, sourceMethod, "Translator class is null.");
				msg = Util.logError(vcDoc, "200005", "Failed", this.getClass().getName(), null, "3");
				msg.setValue("ResourceId", "320016");
				ProtocolTranslationException pte = new ProtocolTranslationException("Translator class is null.");
				pte.addVCDocMsg(msg);

				throw pte;
		}

        byte[] rnsc;        
        
        // Generated RNSignal and RN0A1 content is already RosettaNet and is copied unchanged.
        String vcDocType =  vcDoc.getValue("x-VC-vc-generated-doctype");
        if (vcDocType != null && 
        	(vcDocType.equalsIgnoreCase("RNSignal") || 
        			vcDocType.equalsIgnoreCase("RN0A1"))) {
        		
        	rnsc = inputDocContent;
        }
        else {
	        String docType  = null;
	
	        // Uses RESP when RequestingDocumentId is already on the document; process sets it from
	        // parsed content only after this call, so a value found there does not affect this
	        // choice.
	        docType = vcDoc.getValue("RequestingDocumentId") == null ? "REQ" : "RESP";
	
	        try {
	            m_translatorClass.translate(vcDoc, inputDocContent, docType);
	
	            //return the outbound XML data as byte[] format.
	            rnsc=m_translatorClass.getOutput();
	        } catch (Exception exc)	{
				msg = Util.logError(vcDoc, "200005", "Failed", this.getClass().getName(), exc.getMessage(), "3", exc);						
				ProtocolTranslationException pte = new ProtocolTranslationException(exc.getMessage());
				pte.addVCDocMsg(msg);
				
				throw pte;
	        }
        }
        outputStream.write(rnsc, 0, rnsc.length);
         // Read from the translator even on the pass-through path, so the encoding of a previous
         // translation can be reported.
         String outboundEncoding = m_translatorClass.getOutputEncoding();

        if (outboundEncoding!=null) {
        	outputEncoding.append(outboundEncoding); 
        }
    }

	/**
	 * Meaningful only after process has classified the current document.
	 */
	protected boolean isRNActionMsg(  ) {

		return m_isActionMsg;
	}


	/**
	 * generate process id
	 * returns the messages logged while providing the process id.
	 *
	 * @param vcDoc
	 * @return java.util.Vector of messages
	 */
	protected Vector genProcessInstanceId(BusinessDocument vcDoc) {
		// Sets ProcessId on the document and returns the warnings or errors produced; an empty
		// vector means the id was assigned without notes.
		String sourceMethod = "genProcessInstanceId";
		Vector msgVec = new Vector();
		Message msg = null;

		String thisClassName = this.getClass().getName();

	 	if (m_builderProvidePIDFlg) {
	
	 		RNPIdDupCheckQuery pidDupCheck = null;

			try {
				String providedPID = vcDoc.getValue("x-aux-process-instance-id");
		
				// Null, empty or the text "null" in any case (for example "NULL") count as no id
				// supplied.
				boolean isNull = (providedPID == null || providedPID.length() == 0 || providedPID.equalsIgnoreCase("null")) ? true : false;
	
				if (!isNull) {
	
					// Check for duplicate process-instance-id
					pidDupCheck = new RNPIdDupCheckQuery();
					// A supplied id is rejected if that initiating partner already used it.
					boolean found = pidDupCheck.query(vcDoc.getValue("InitiatingPartnerBusinessId"), providedPID);
					if (found) {
						StringBuffer errMsg = new StringBuffer("Builder provided duplicate process-instance-id (");
						errMsg.append(providedPID).append(").");
	
						// For a duplicate, with generation allowed a new VUID id replaces it with
						// a warning; without it, an error is added and ProcessId is not set.
						if (m_genPIDOnErrFlg) {
							String newPID = new VUID().getMessageID();
							vcDoc.setValue("ProcessId", newPID);
	
							errMsg.append("  Generating new process-instance-id: " + newPID);
	
							m_logger.info(sourceClass, sourceMethod, errMsg.toString());
							msg = Util.logWarning(vcDoc,
							  "200014",
							  thisClassName,
							  providedPID + "|" + newPID, "1");
							msg.setValue("ResourceId", "320004");
							msgVec.add(msg);
						}
						else {
							m_logger.error(sourceClass, sourceMethod, errMsg.toString());
							// Error messages are built on m_vcDoc; process passes that same object
							// as vcDoc.
							msg = Util.logError(m_vcDoc,
							  "200013",
							  "Failed", thisClassName,
								providedPID, "1");
							msg.setValue("ResourceId", "320005");
							msgVec.add(msg);
						}
					}
					else {
						//
						// Everything is good.  Use the provided process-instance-id
						//
						vcDoc.setValue("ProcessId", providedPID);
					}
				}
				else {
					StringBuffer errMsg = new StringBuffer();
							
					// A missing id is handled the same way: a generated id with a warning, or an
					// error with ProcessId not set.
					if (m_genPIDOnErrFlg) {
	
						String newPID = new VUID().getMessageID();
						vcDoc.setValue("ProcessId", newPID);
	
						m_logger.info(sourceClass, sourceMethod,
							"Builder failed to provide process-instance-id.  Generating new process-instance-id: " + newPID);
						msg = Util.logWarning(vcDoc,
						  "200014",
						  thisClassName,
						  newPID, "1");
						msg.setValue("ResourceId", "320003");
						msgVec.add(msg);
					}
					else {
						m_logger.error(sourceClass, sourceMethod, "Builder failed to provide process-instance-id.");
						msg = Util.logError(m_vcDoc,
						  "200013",
						  "Failed", thisClassName,
							null, "1");
						msg.setValue("ResourceId", "Builder failed to provide process-instance-id");
						msgVec.add(msg);
					}
				}
			}
			catch (Exception exc) {
				m_logger.error(sourceClass, sourceMethod, DebugMgr.getStackTrace(exc));
				msg = Util.logError(m_vcDoc,
					  "200017",
					  "Failed", thisClassName,
						null, exc);
				msgVec.add(msg);
			}
	 	}
	 	else {
	 		// the default
	
	 		vcDoc.setValue("ProcessId", new VUID().getMessageID());
	 	}

		return (msgVec);
	}

	/**
	 * True when x-VC-state-temp-process-instance-id, once trimmed, is non-empty and not "null" in
	 * any case. For example, "  " gives false and " abc " gives true. It reads m_vcDoc, so it
	 * works only while process is running.
	 */
	protected boolean hasInternalTempProcessId() {

            String internalRNStateProcessId = m_vcDoc.getValue("x-VC-state-temp-process-instance-id");

            if (internalRNStateProcessId != null) {

                internalRNStateProcessId = internalRNStateProcessId.trim();

                return (internalRNStateProcessId.length() > 0 && !internalRNStateProcessId.equalsIgnoreCase("null") ? true : false);
            }

            return (false);
	}

	/**
	 * Tries InboundEncoding, then InboundCharset, then InboundTransportCharset, returning the
	 * first non-null value. A null document, or none of the three set, returns null.
	 */
	protected String getDocumentInboundEncoding(BusinessDocument doc) {

        if (doc != null) {

            String charset = doc.getValue("InboundEncoding");

            if (charset == null) {
                charset = doc.getValue("InboundCharset");
            }


            if (charset == null) {
                charset = doc.getValue("InboundTransportCharset");
            }


            return (charset);
        }

        return(null);
	}




	//*************************************************************
	// Abstract methods, impl by subclasses
	//*************************************************************

	protected abstract void fillDataFromVCDoc(BusinessDocument vcDoc, byte[] inputDocContent)
		throws ProtocolTranslationException;

	/**
	 * Called after the output file name is chosen and before message logging; an exception aborts
	 * process with its messages.
	 */
	protected abstract void setRNParts() throws ProtocolTranslationException;

	/**
	 *  Initialize the RosettaNet Service Header with the
	 *  last processed message information
	 *   --> As a response to a request doc (REQ)
	 *
	 *  @param inputVCDoc  The input Business Document
	 *  @param reqRNInfo  The RosettaNet Doc Info from the Request
	 */
	protected abstract void fillRespSHData(BusinessDocument inputVCDoc,
		RNInfoDBQuery reqRNInfo) throws ProtocolTranslationException;

	/**
	 *
	 * Initialize the RosettaNet Service Header with the  data from the Business Document
	 *
	 * @param inputVCDoc  The input Business Document
	 */
	protected abstract void fillRequestSHData(BusinessDocument inputVCDoc)
		throws ProtocolTranslationException;

	/**
	 * Supplies the header document used for sequence validation, for the acknowledgment-expiry doc
	 * type and for RNDocType.
	 */
	protected abstract RNServiceHeaderRNIFDoc getRNServiceHeaderDoc();

	/**
	 * Supplies the process id stored in state rows when no temporary id exists, and the final
	 * ProcessId.
	 */
	protected abstract String getPipInstId();
	/**
	 * Called once per process run, in either the action or the signal branch.
	 */
	protected abstract RNMsgDBLog createRNMsgLogger();

	/**
	 * Called only after the state row is written on the success path.
	 */
	protected abstract void setRNActivityData(BusinessDocument vcDoc);
	/**
	 * Supplies the initiating partner id stored in both the failure and success state rows.
	 */
	protected abstract String getPipInitBusId();
	
	/**
	 * Validates the bytes against the schema through the given instance; a non-null event vector
	 * makes this throw with the text of its first event.
	 */
	protected void schemaValidate(RNRNIFBase rn,byte[] rawdata) 
	throws Exception
	{
		Message msg = null;	
		ByteArrayInputStream bais = new ByteArrayInputStream(rawdata);
		Vector ev = rn.validateSchema(bais, null);

		if (ev != null)
		{
			EventDesc edesc = (EventDesc)ev.elementAt(0);
			throw new Exception(edesc.getEventText());
		}
	}
	
	/**
	 * Sets DocEncryptAlgorithmName when TOEncryption is anything but "0" (a missing value counts
	 * as "0"), and DigSigAlgorithmName when TODigitalSignatureRequired is "Y". If PKCS7Util cannot
	 * be created, the method returns without setting either.
	 */
	protected void setRequestAttributes(BusinessDocument busDoc)
	{
        String sourceMethod = "setRequestAttributes";

        //get the TP Preference for Encryption flag (End to End Encryption)
        String toEncFlag = busDoc.getValue("TOEncryption");
        //get the TP Preference for digital signature required
        String toDigitalReq = busDoc.getValue("TODigitalSignatureRequired");

        m_logger.debug(sourceClass, sourceMethod, "TOEncryption=" + toEncFlag);
        if(toEncFlag == null){
            toEncFlag = "0";
        }
        PKCS7Util pkUtil = null;
        try{
        	pkUtil = new PKCS7Util();
        }
        catch(Exception ex) {
        	return;
        }
        // For example, "1" or "N" both enable the default encryption algorithm, while only "0" or
        // a missing value leaves it off.
        if(toEncFlag.compareTo("0") !=0){
           busDoc.setValue("DocEncryptAlgorithmName", PKCS7Util.getDefaultEncryptionAlgo());
        }
		if (toDigitalReq != null  && toDigitalReq.equalsIgnoreCase("Y")) {

			busDoc.setValue("DigSigAlgorithmName", pkUtil.getLastDigestAlgorithm());
		}
	}

	 /**
	  * Compares the x-AckExpiryTime header, read as epoch milliseconds, with the current time. A
	  * missing or unparseable value counts as not expired. For example, an expiry of 1000 at a
	  * current time of 2000 returns true, and so does an expiry equal to the current time.
	  */
	 private boolean isExpiredAck(BusinessDocument vcdoc)
	 {
	 String sourceMethod = "isExpiredAck";
	  // The local name shadows the field, so these log lines carry this base class name rather
	  // than the subclass name.
	  String sourceClass = "AnyProtocolToRNBase";
	 m_logger.debug(sourceClass, sourceMethod, "Checking whether the ack is expired");
	 boolean expired = false;


         String expiryTSString = vcdoc.getValue("x-AckExpiryTime");

         if (expiryTSString != null) {

             long expiryTS = -1;
             try {
                expiryTS = Long.parseLong(expiryTSString);
             } catch (NumberFormatException  numExcp) {
                expiryTS = -1;
             }

             m_logger.debug(sourceClass, sourceMethod, "get the expiry time" + new Timestamp(expiryTS));
             long currentTS = System.currentTimeMillis();
             m_logger.debug(sourceClass, sourceMethod, "get the current time" + new Timestamp(currentTS));

             if(expiryTS != -1 && expiryTS <= currentTS) {

                    return true;
             }
         }
         return (expired);

	 }



}
