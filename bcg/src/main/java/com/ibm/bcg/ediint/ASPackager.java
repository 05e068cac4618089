package com.ibm.bcg.ediint;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.ediint.doc.ASDocument;
import com.ibm.bcg.ediint.sequence.ASSequence;
import com.ibm.bcg.ediint.sequence.ASSequenceData;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.stateeng.StateHdrData;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.EventUtil;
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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * The process that performs the outbound AS packaging of a document,
 * records its state data and validates the AS sequence.
 */

public class ASPackager implements BusinessProcess {

	// Variable values
	public static final String copyright =
		"Licensed Material - Property of Example Corp , "
			+ "5724-E75,5724-E87,5724-L68,5724-L69.  "
			+ "(C) Copyright Example Corp. 2001,2007,2008 - All Rights Reserved."
			+"US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Corp.";

	// temporary file suffix used
	private static final String TMP_SFX = ".as";

	// source class name for logging activities
	private static final String sourceClass = ASPackager.class.getName();
	// the logger for this class
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	// AS sequence validation handler
	private ASSeqValidationHandler m_asSeqHandler = null;

	// our ASDocument object
	private ASDocument asDoc = null;

	// Constructor
	public ASPackager() {
		String sourceMethod = "ASPackaging";
		m_asSeqHandler = new ASSeqValidationHandler();
		// The ASDocument is built once per packager and reused by every process call.
		// ASPackagingHandler creates a new packager for each document.
		asDoc = new ASDocument();
	}

	/**
	 * Returns null only for a null document, and returns an MDN document untouched. Every other
	 * path returns vcDoc with its new messages replaced by msgVec and its temp files deleted.
	 * Failures are recorded as messages and are not rethrown.
	 */
	public BusinessDocument process(
		BusinessDocument vcDoc,
		Connection transConn) 
	{
		/* Internal variables */
		String sourceMethod = "process";
		if (null == vcDoc) {
			m_logger.debug(sourceClass, "process", "vcDoc = null");
			return null;
		}

		// MDN documents are passed through unchanged
		String docIsMdn = vcDoc.getValue("DocIsMDN");
		// Any non-null DocIsMDN value, even "false", causes the pass-through.
		if (docIsMdn != null) {
			return vcDoc;
		}

		// Book keeping for EventUtil
		Vector<Message> msgVec = new Vector<Message>();
		Message msg = null;
		Connection sqlConn = transConn;

		try {
			asDoc.setTpaValues(vcDoc);
			// Initialize document properties
			asDoc.initializeDocProperties(vcDoc);

			// Verify if the consturcted document of non-zero
			File contentFile = vcDoc.getLocation();
			m_logger.debug(sourceClass, "process", "contentFile = " + contentFile);
			// An empty file stops processing before any state is logged. The finally block still
			// publishes the INPUT_FILE message and deletes temp files.
			if (contentFile.length() == 0) {
				StringBuffer dbgMsgBuf = new StringBuffer("content of file ");
				dbgMsgBuf.append(contentFile).append(" is 0");
				m_logger.debug(sourceClass, "process", dbgMsgBuf.toString());

				/* Error handling. 
				 * Provides consistency and error handling enablement.
				 */
				msg =
					Util.logError(
						vcDoc,
						EventUtil.genEventCd(ASPkgEventsConst.INPUT_FILE),
						"Failed",
						sourceClass,
						null);
				msgVec.add(msg);
				return vcDoc;
			}

			Data inputData = new Data();
			inputData.setFile(contentFile);
			inputData.setIsLarge(
				Util.isLargeFile(
					contentFile));

			// Package data, document received does not contain MDN
			ASPackagingUtil.doASPackaging(inputData, vcDoc, asDoc);

			// get the values for the sponsor
			String initDuns = asDoc.getASFrom();

			// save the values to business document
			vcDoc.setValue("InitASMessageID", asDoc.getMessageId());

			if ((!asDoc.isAS1())
				&& asDoc.getReceiptDeliveryOption() != null) {
				vcDoc.setValue("MDN_URI",
						asDoc.getReceiptDeliveryOption());
			}

			if (asDoc.isAS1() && asDoc.getDispositionNotificationTo() != null) {

				vcDoc.setValue("MDN_URI",
							asDoc.getDispositionNotificationTo());

			} 
			// This runs after the non-AS1 branch, so for AS3 a Disposition-Notification-To value
			// overwrites the receipt delivery option stored above.
			if (asDoc.isAS3() && asDoc.getDispositionNotificationTo() != null) {

				vcDoc.setValue("MDN_URI",
						asDoc.getDispositionNotificationTo());
			} 

			// MDN required ?
			vcDoc.setValue("MDNRequiredFlag",
				asDoc.isMDNRequested() ? "true" : "false");

			/*
			* Set these so that we can insert records into the state machine engine.
			*/
			vcDoc.setValue("InitiatingPartnerBusinessId", initDuns);
			// The initiating, package-initiating and From ids all take the AS From value.
			vcDoc.setValue("PackageInitPartnerBusinessId", initDuns);

			// From / To values
			vcDoc.setValue("PackageFromPartnerBusinessId", asDoc.getASFrom());
			vcDoc.setValue("PackageToPartnerBusinessId", asDoc.getASTo());

			// AS message id
			vcDoc.setValue("ASMessageId", asDoc.getMessageId());

			// AS2 sign public cert /  private key
			if (asDoc.getSignaturePublicCertId() != -1) {
				// An id of -1 leaves the attribute unset. The same rule applies to the three ids
				// below.
				vcDoc.setValue(
					"SigningPublicCertId",
					Integer.toString(asDoc.getSignaturePublicCertId()));
			}

			if (asDoc.getSignaturePrivateKeyId() != -1) {
				vcDoc.setValue(
					"SigningPrivateKeyId",
					Integer.toString(asDoc.getSignaturePrivateKeyId()));
			}

			// AS2 encrypt public cert / private key
			if (asDoc.getEncryptPublicCertId() != -1) {
				vcDoc.setValue(
					"EncryptionPublicCertId",
					Integer.toString(asDoc.getEncryptPublicCertId()));
			}

			if (asDoc.getEncryptPrivateKeyId() != -1) {
				vcDoc.setValue(
					"EncryptionPrivateKeyId",
					Integer.toString(asDoc.getEncryptPrivateKeyId()));
			}

			/* Fetch The current state data for this messageId 
			 * from the BP_STATE_HDRS table.
			 * We only do this for Sender System Initiated 
			 * messages here.
			*/
			StateHdrData savedStateHdrData = null;
			// The stored header is read before asMsgLog.log writes this attempt, so the retry
			// check sees the earlier row.
			boolean isMDN = vcDoc.getAttribute("DocIsMDN") != null;
			if (!isMDN) {
				// getStateHdrData reads ASMessageId and InitiatingPartnerBusinessId from vcDoc, so
				// this call must stay after those values are set.
				savedStateHdrData = getStateHdrData(vcDoc, transConn);
				// Throws BcgException 240606 when an MDN already arrived during a retry. The catch
				// block then logs that code plus DOC_CREATION_FAIL, and nothing is written to the
				// state tables.
				verifyIfRetryTobeStopped(vcDoc, savedStateHdrData);

			}

			// Create the State Header data
			StateHdrData stHdrData = new StateHdrData();
			ASHdrData asHdrData = new ASHdrData();
			ASDetData asDetData = new ASDetData();

			stHdrData.setWorkType("AS");
			stHdrData.setAutoPopulateTPA(false);
			stHdrData.setUpdateProgramName(ASPackager.class.getName());
			stHdrData.setRestart(vcDoc.isRestarted());
			boolean isResend = false;
			isResend = vcDoc.getAttribute("Resend") != null;
			// A resend restarts the state machine from EMPTY; otherwise the current state is left
			// unset.
			if (isResend) {
				stHdrData.setCurrentState(ASConst.ST_EMPTY);
			}

			m_logger.debug(sourceClass, "process", "isResend =" + isResend);
			m_logger.debug(
				sourceClass,
				"process",
				"state =" + stHdrData.getCurrentState());

			stHdrData.setStateStatusCode(0);
			stHdrData.setExpectAck(asDoc.isMDNRequested());
			stHdrData.setAckRcv(false);
			stHdrData.setAckSent(false);
			stHdrData.setMaxRetryCnt((int)asDoc.getMaxReTryCount());
			stHdrData.setTimeToAck((int)asDoc.getTimeToAck());

			String chnlIdStr = vcDoc.getValue("ChannelId");
			if (chnlIdStr != null) {
				// A non-numeric ChannelId throws NumberFormatException, which ends up as
				// DOC_CREATION_FAIL.
				stHdrData.setChannelId(Integer.parseInt(chnlIdStr));
			}

			// Debug mode ?
			stHdrData.setDebug(vcDoc.isRestarted() ? 1 : 0);

			String destinationId = vcDoc.getValue("DestinationType");
			if (destinationId != null) {
				stHdrData.setDestName(destinationId);
			}

			// Populate AS Detail Data
			asDetData.m_messageId = asDoc.getMessageId();
			asDetData.m_frBusinessId = asDoc.getASFrom();
			asDetData.m_toBusinessId = asDoc.getASTo();
			asDetData.m_packagingVersion = asDoc.isAS3() ? asDoc.getAS3Version() : asDoc.getAS2Version();
			// For example, an AS version of 2 gives the name "AS2".
			asDetData.m_packagingName = "AS" + asDoc.getASVersion();
			asDetData.m_inboundVuid = vcDoc.getParentID();

			// Populate state hdr data;
			stHdrData.setProcInstanceId(asDoc.getMessageId());

			/* AS specific refers to senders business id here */
			stHdrData.setInitBusId(asDoc.getASFrom());
			stHdrData.setFrBusId(asDoc.getASFrom());
			stHdrData.setToBusId(asDoc.getASTo());

			// Populate AS HdrData;
			asHdrData.m_isMdnRequired = asDoc.isMDNRequested();
			asHdrData.m_isMdnSigned = asDoc.isMDNSigned();
			asHdrData.m_isMdnAsync = asDoc.isMDNAsync();
			asHdrData.m_mdnSigAlgorithm = asDoc.getMDNSigAlg();

			asHdrData.m_isCompressed = asDoc.isCompressionRequired();

			// where to send the receipt for as2
			if ((!asDoc.isAS1())
				&& asDoc.getReceiptDeliveryOption() != null) {
				asDetData.m_targetUri = asDoc.getReceiptDeliveryOption();
			}

			// where to send the receipt for as1 and as3
			if ((asDoc.isAS1() || asDoc.isAS3()) && asDoc.getDispositionNotificationTo() != null) {
				asDetData.m_targetUri = asDoc.getDispositionNotificationTo();
			}
			
			//digest value and algorithm
			asDetData.m_msgDigest = asDoc.getMic();
			asDetData.m_micAlgorithm = asDoc.getDigestAlg();
						
			ASMsgDBLog asMsgLog =
				new ASMsgDBLog(asDoc.getRetryWait());
			asMsgLog.setStateHdrData(stHdrData);
			asMsgLog.setASHdrData(asHdrData);
			asMsgLog.setASDetData(asDetData);

			//check if no retry if failed is set to true
			if (null != asDoc.getNoRetryIfFailed() &&
			   asDoc.getNoRetryIfFailed().equalsIgnoreCase("true")) {
			   // The attribute is set only for "true" in any letter case; any other value leaves
			   // it untouched.
			   vcDoc.setAttribute("NoASRetryifFailed","true");
			   
			}
						
			// Log the state, header and detail data
			asMsgLog.log(sqlConn);
			/* Verify sequence number. This happens after the message is
			* logged into the DB, so that the outbound state is maintained.
			*/
			ASStateData stateData = asMsgLog.getStateData();
			
			// This process always validates as the sponsor sending a non-MDN message. The sequence
			// check runs only after logging, so the outbound state is already stored.
			boolean isFromSponsor = true;
			boolean isMdn = false;

			ASSequenceData seqData = new ASSequenceData(
				stateData.m_currentState,
				stateData.m_maxRetryCnt,
				stateData.m_retryCnt,
				stateData.m_messageSentStatus,
				stateData.m_insertOrUpdate,
				isMdn,
				isFromSponsor ); // sponsor of the message

			ASSequence.validate(
				seqData,
				m_asSeqHandler,
				isFromSponsor,
				isMdn);

			// handle sequence failure, if any
			ASValidation asValidtion =
				new ASValidation(
					vcDoc,
					seqData,
					sqlConn,
					asDoc.getRetryWait());

			// An empty vector means the sequence is valid and no messages are added.
			Vector<Message> seqValMessages = asValidtion.handleSeqValidation();
			if (seqValMessages.size() != 0) {
				resetStateHdrOnSeqValidationError(
					vcDoc,
					seqValMessages,
					savedStateHdrData,
					asMsgLog,
					seqData,
					sqlConn,
					msgVec);
			}
			seqValMessages = null;
			asValidtion = null;
			seqData = null;

			// Clear the outbound transport headers held by the BusinessDocument
			vcDoc.setValue(
				"OutboundTransportHeaders",
				null);
		} // catch sourced exception processing
		catch (Throwable e) {
			// Catches Errors and runtime exceptions too, so every failure is turned into event
			// messages on the returned document.
			m_logger.error(
				sourceClass,
				"process",
				"ASPackaging Exception:" + DebugMgr.getStackTrace(e));
			String args = null;

			// handle business exception processing
			if (e instanceof BcgException) {
				BcgException be = (BcgException) e;
				// A BcgException without an event code yields only the generic DOC_CREATION_FAIL
				// message.
				if (be.getEventCode() != null) {
					msg =
						Util.logError(
							vcDoc,
							be.getEventCode(),
							"Failed",
							sourceClass,
							be.getArgs(),
							"3",
							e);
					msgVec.add(msg);
				}
			}
			// always log a generic document creation failure as well
			args = e.toString();
			msg =
				Util.logError(
					vcDoc,
					EventUtil.genEventCd(ASPkgEventsConst.DOC_CREATION_FAIL),
					"Failed",
					sourceClass,
					args,
					"3");
			msgVec.add(msg);

			// The finally block still runs after this return.
			return vcDoc;
		} // catch sourced

		finally {
			// reset business document with Book keeping for EventUtil
			vcDoc.setNewMessages(msgVec.toArray(new Message[msgVec.size()]));
			// we are done with temporary files in any case
			vcDoc.deleteTempFiles();
		} // finally clause

		// Reached only on success. msgVec then holds only sequence validation messages, if any.
		return vcDoc;
	}

	/**
	* resetStateHdrOnSeqValidationError 
	* @param vcDoc
	* @param seqValMessages
	* @param savedStateHdrData
	* @param asMsgLog
	* @param seqData
	* @param sqlConn
	* @param msgVector
	* @throws InstantiationException
	* @throws IllegalAccessException
	* @throws SQLException
	*/

	private void resetStateHdrOnSeqValidationError(
		BusinessDocument vcDoc,
		Vector<Message> seqValMessages,
		StateHdrData savedStateHdrData,
		ASMsgDBLog asMsgLog,
		ASSequenceData seqData,
		Connection sqlConn,
		Vector<Message> msgVector)
		throws InstantiationException, IllegalAccessException, SQLException {

		String sourceMethod = "resetStateHdrOnSeqValidationError";

		boolean isMDN = vcDoc.getAttribute("DocIsMDN") != null;
		// Stored-state rewriting applies only to non-MDN documents with a saved header. Every
		// message is still passed on at the end.
		if (!isMDN && savedStateHdrData != null) {
			/* If the message has the sequence error message code
			 * and seqData.isActionStop() - it means that
			 * an MDN has been received, but the retry thread has still
			 * not stopped. In this case we will just reset the 
			 * status in the BP_STATE_HDRS table.
			 */
			for (int i = 0; i < seqValMessages.size(); i++) {
				Message msg = seqValMessages.get(i);
				String messagecode = msg.getMessageCode();
				m_logger.debug(
					sourceClass,
					"resetStateHdrOnSeqValidationError",
					"Message code =" + messagecode);
				// Code 230012 with a stop action and a positive retry count means the MDN arrived
				// while retries were still running.
				if (messagecode
					.equalsIgnoreCase("230012")
					&& seqData.isActionStop() && savedStateHdrData.getRetryCnt() > 0) {

					m_logger.debug(
						sourceClass,
						"resetStateHdrOnSeqValidationError",
						"Got Sequence Validation error.Reseting...");

					/* Reset the fields like current_state_code, ack_rcv_flg, retry_cnt */

					savedStateHdrData.setCurrentState("MDN");
					savedStateHdrData.setAckRcv(true);
					savedStateHdrData.setExpectAck(false);
					savedStateHdrData.setRetryCnt(savedStateHdrData.getRetryCnt()); // leave it the same
					// Status 3 marks the row as stopped by a received MDN. The new header written
					// in process uses 0.
					savedStateHdrData.setStateStatusCode(3);
					// Reuses the same logger, replacing the header it wrote earlier with the saved
					// one. The saved one carries the STATEHDRID read from the database.
					asMsgLog.setStateHdrData(savedStateHdrData);
					asMsgLog.log(sqlConn);
					m_logger.debug(
						sourceClass,
						"resetStateHdrOnSeqValidationError",
						"Retry has been stopped as MDN is received.");
					BcgException be = 
					new BcgException(
						"[Retry has been stopped as MDN is received.]",
						"[Retry has been stopped as MDN is received.]",
						"240606",
						null);
					// The replacement uses 240606, the same code verifyIfRetryTobeStopped throws.
					msg =
						Util.logError(
							vcDoc,
							"240606",
							"Failed",
							sourceClass,
							be.getArgs(),
							be);
					//replace the message in the vector
					seqValMessages.set(i, msg);
					m_logger.debug(
						sourceClass,
						"resetStateHdrOnSeqValidationError",
						"Retry has been stopped as MDN is received -replaces ");

				}

			}

		}
		// Every message is appended to the caller's vector, whether it was replaced or not. set()
		// above keeps indexes unchanged.
		msgVector.addAll(seqValMessages);

	}

	/**
	 * verifyIfRetryTobeStopped 
	 * @param vcDoc BusinessDcoument reference
	 * @param savedStateHdrData StateHdrData object
	 * @throws BcgException
	 * @throws IllegalAccessException
	 * @throws SQLException
	 * @throws InstantiationException
	 * @throws InterruptedException
	 */

	private void verifyIfRetryTobeStopped(
		BusinessDocument vcDoc,
		StateHdrData savedStateHdrData)
		throws
			BcgException,
			IllegalAccessException,
			SQLException,
			InstantiationException,
			InterruptedException 
	{
		String sourceMethod = "verifyIfRetryTobeStopped";

		boolean ackReceived = savedStateHdrData.getAckRcv();
		String currentState = savedStateHdrData.getCurrentState();

		/* We should check if retry has been stopped.
		 * If an MDN was already received during a retry we raise an
		 * error 
		 */
		int retryCount = savedStateHdrData.getRetryCnt();
		// The state match ignores case, and all three conditions are required. A first send with
		// retry count 0 never throws here.
		if (currentState != null
			&& currentState.equalsIgnoreCase(ASConst.ST_MDN)
			&& ackReceived && retryCount > 0) {
			m_logger.debug(
				sourceClass,
				"verifyIfRetryTobeStopped",
				"Retry has been stopped as MDN is received.");
			throw new BcgException(
				"[Retry has been stopped as MDN is received.]",
				"[Retry has been stopped as MDN is received.]",
				"240606",
				null);
		}

	}

	/** 
	 * getStateHdrData 
	 *		gets the State Header data for stateless 
	 *		Sender System initiated workflows
	 */
	private StateHdrData getStateHdrData(BusinessDocument vcDoc, Connection sqlConn)
		throws InstantiationException, IllegalAccessException, SQLException {
		/* 1.MessageId
		 * 2.WorkType
		 * 3.StateInstanceName
		 */

		StateHdrData stHdrData = new StateHdrData();

		stHdrData.setWorkType("AS");

		// Keys come from vcDoc values set earlier in process.
		stHdrData.setProcInstanceId(vcDoc.getValue("ASMessageId"));

		/* For AS workflows the initiating business Id
		 * is the business id of the sender
		 */
		stHdrData.setInitBusId(vcDoc.getValue("InitiatingPartnerBusinessId"));
		stHdrData.setStateInstanceName(asDoc.getStateEngineInstName());

		String sourceMethod = "getStateHdrData";

		CallableStatementWrapper st = null;
		ResultSet rs = null;

		st = DBManager.getStatement("BP_STATE_HDRS_AH2",
				1,
				0,
				4,
				sqlConn);

		// Parameters are bound by position in this order: work type, state instance name,
		// initiating business id, message id. A null is bound as VARCHAR NULL.
		if (stHdrData.getWorkType() == null)
			st.setNull(1, Types.VARCHAR);
		else
			st.setString(1, stHdrData.getWorkType());

		if (stHdrData.getStateInstanceName() == null)
			st.setNull(2, Types.VARCHAR);
		else
			st.setString(2, stHdrData.getStateInstanceName());

		if (stHdrData.getInitBusId() == null)
			st.setNull(3, Types.VARCHAR);
		else
			st.setString(3, stHdrData.getInitBusId());

		if (stHdrData.getProcInstanceId() == null)
			st.setNull(4, Types.VARCHAR);
		else
			st.setString(4, stHdrData.getProcInstanceId());

		st.execute();
		rs = st.getResultSet();

		try {
			// Only the first row is used. With no row, the returned header carries just the key
			// fields set above.
			if (rs != null && rs.next()) {
				stHdrData.setChannelId(rs.getInt("ChannelId"));
				stHdrData.setStateHdrId(rs.getInt("STATEHDRID"));
				// Only an ACKRCVFLG of exactly 1 counts as received.
				stHdrData.setAckRcv(
					rs.getInt("ACKRCVFLG")
						== 1);
				stHdrData.setCurrentState(
					rs.getString("CURRENTSTATECD"));
				stHdrData.setRetryCnt(
					rs.getInt("RETRYCNT"));
				stHdrData.setDestName(
					rs.getString("DestName"));

				m_logger.debug(
					sourceClass,
					"getStateHdrData",
					"Channel ID =" + stHdrData.getChannelId());

				m_logger.debug(
					sourceClass,
					"getStateHdrData",
					"ACKRCVFLG=" + stHdrData.getAckRcv());

				String state = stHdrData.getCurrentState();
				if (state != null)
					m_logger.debug(
						sourceClass,
						"getStateHdrData",
						"CURRENTSTATECD =" + state);

				m_logger.debug(
					sourceClass,
					"getStateHdrData",
					"RETRYCNT="
						+ stHdrData.getRetryCnt());
			}
		} finally {
			// The result set is closed even if reading a column fails.
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}

		return stHdrData;
	}

	// BusinessProcess Methods
	public boolean reset() {
		// Nothing is cleared, so the shared ASDocument keeps its values.
		return true;
	}

	public BusinessDocumentInterface process(
		Context context,
		BusinessDocumentInterface bDoc) {
		// Connection
		Connection connection = (Connection) context.getContext("DBConnection");
		// bDoc must be a BusinessDocument, since the cast is unchecked. The connection comes from
		// the "DBConnection" context key.
		return process((BusinessDocument) bDoc, connection);

	}

}
