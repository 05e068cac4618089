/*
 * Runs the ebMS checks and bookkeeping for one inbound document in a business process chain. It
 * first sorts the document into a business message or one of six service messages, then runs
 * CPA-level checks (signature, ack, encryption, message order) and message-level checks. Any
 * failed check marks the document "Failed" and, for business messages, attaches an ebMS error.
 * Service messages are handled in place: acks and errors update reliable-messaging state, a ping
 * yields a pong, and a status request yields a response. Business messages go on to CPA limits,
 * duplicate elimination, sequence recording, ack generation and the next conversation status. The
 * document state string is the shared signal: helpers set "Failed" instead of throwing, and
 * process re-reads it.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.sponsor.EBMSSponsorStateLog;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.EBMSUtil;
import com.ibm.bcg.util.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

/**
 * Has one instance field, args, which the methods shadow with locals; all per-document state lives
 * in locals or on the BDO, so a single instance can be reused across documents.
 */
public class EBMSLogging implements BusinessProcess {

	public static final String Copyright = "Example Confidential OCO Source Materials 5724-L68, 5724-L69"
			+ "(C) Copyright Example Corp. 2007 - All Rights Reserved."
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office.";

	private static final String sourceClass = EBMSLogging.class.getName();

	private static final BCGLogger logger = LoggerFactory
			.getLoggerInstance(sourceClass);
	private final static VMSLog vmsLog = new VMSLog(sourceClass);
	private final String BUS_DOC = "BusinessDocument";

	String args = null;
	/**
	 * Stored procedure that doDuplicateCheck calls with the process id and document id. Any
	 * returned row means the message was already logged.
	 */
	private static String B2BPROCESS_HDRS_PROC = "LG_B2BPROCESS_HDRS_AH2";
	/**
	 * Insert procedure for the reliable-messaging state header. doSequenceValidation binds 29
	 * parameters to it and reads SeqStatus from its result set.
	 */
	private static String RM_STATE_HDR_INSERT_PROC = "BP_RM_STATE_HDRI_AH1";
	/**
	 * Update procedure for the same header. updateSequenceStatus binds a full row to it, while
	 * updateMsgStatus binds only the process id, the referenced message id and a status, leaving
	 * every other slot null.
	 */
	private static String RM_STATE_HDR_UPDATE_PROC = "BP_RM_STATE_HDRU_AH1";

	/**
	 * The order of steps matters. Checks for an already-failed document run first, then CPA
	 * checks, then message checks, then the service-message branches, then the business-only
	 * steps. A step runs only while isDocFailed is false, so the first failure decides which error
	 * message the partner gets.
	 */
	public BusinessDocument process(BusinessDocument vcDoc,
			Connection transConn) {
		String sourceMethod = "process";
		logger.entry(sourceClass, "process",
				"Entering process");
		String docType = null;
		String docState = null;
		boolean doSecCheck = true;
		boolean isBusDOC = false;
		docState = vcDoc.getDocumentState();
		// This action code picks the branch below. The Acknowledgment branch compares it ignoring
		// case; the other service branches compare it exactly.
		docType = vcDoc.getValue("GlobalBusinessActionCode");
		// AckRequested Set
		boolean isAckReq = false;
		boolean validate = false;
		EBMSValidateMessage evmsg = null;

		// A null action code counts as a business document, because none of the six service-name
		// comparisons match null.
		isBusDOC = isBusinessDocument(docType);
		// Compared ignoring case here; the later re-check compares "Failed" exactly.
		boolean isDocFailed = "Failed".equalsIgnoreCase(vcDoc
				.getDocumentState());

		// Read before the default error is added below, so the next check still sees null for a
		// document that arrived failed without errors.
		Vector errorVector = vcDoc.getErrormessage();
		// Use getErrormessage to determine if the document failed during
		// EBMSProtocolParse module. If not, it sets the general error massage
		// on the BDO indicating that there was a message error, but no
		// detail has been provided by the module.
		if (isBusDOC && isDocFailed) {
			logger.debug(sourceClass, "process",
					"Document is failed ");
			// A failed business document with no error detail gets a generic error (code and
			// location "Unknown", severity 1), so the ebMS error built later has something to
			// report.
			if (errorVector == null) {
				logger
						.debug(sourceClass, "process",
								"Document is failed in steps other then EBMSProtocolParse: going to set a error vector on BDO");
				EBMSErrorMessage errorMessage = new EBMSErrorMessage();
				errorMessage.setErrorCode("Unknown");
				errorMessage
						.setErrorDescription("Message failed because of some configuration problems");
				errorMessage.setErrorLocation("Unknown");
				errorMessage.setErrorSeverity("1");
				vcDoc.setErrorMessage(errorMessage);
				vcDoc.setValue("errorSeverity", "1");
			}

		}
		// A business document that already carries error messages is failed
		if (isBusDOC && errorVector != null) {
			logger.debug(sourceClass, "process",
					"Document is failed : So failing it ");
			vcDoc.setDocumentState("Failed");
			isDocFailed = true;
		}

		// Acks apply only to business documents whose CPA ack setting is present and does not
		// contain NEVER. For example, a setting ending in ".NEVER" leaves isAckReq false.
		if (vcDoc.getValue("FRbcg.ro.ebxml.ACKREQUESTED") != null
				&& vcDoc.getValue("FRbcg.ro.ebxml.ACKREQUESTED").indexOf("NEVER") == -1 && isBusDOC) {
			isAckReq = true;
			logger.debug(sourceClass, "process", "Ack is requested for the business message");
		}

		// CPA Level Validation
		if (!isDocFailed) {
			if (!doSecurityCheck(vcDoc, isBusDOC)) {
				vcDoc.setDocumentState("Failed");
				logger.debug(sourceClass, "process", "BDO is Failed" + vcDoc);
				isDocFailed = true;
			}
		}

		// / Message Level Validation ///////
		if (!isDocFailed) {
			// evmsg is created only on this path. Its later use for the CPA-limit check is reached
			// only when isDocFailed was false here, because failed business documents return
			// before that point.
			evmsg = new EBMSValidateMessage();
			validate = evmsg.checkTimeToLive(vcDoc);
			if (!validate) {
				vcDoc.setDocumentState("Failed");
				isDocFailed = true;
				logger.error(sourceClass, "process", "Message Time To Live Expired");
				// The time-to-live error detail is attached only when an ack is requested. A
				// failed business document without it still reaches checkForErrorGeneration below.
				if (isBusDOC && isAckReq) {
					logger
							.debug(sourceClass, "process",
									"its a business document: going to add the error message");
					EBMSErrorMessage errMsg = new EBMSErrorMessage();
					errMsg.setErrorCode("TimeToLiveExpired");
					errMsg.setErrorLocation("eb:TimeToLive");
					errMsg.setErrorDescription("Message Time To Live Expired");
					errMsg.setErrorSeverity("1");
					vcDoc.setValue("highestSeverity", "1");
					vcDoc.setErrorMessage(errMsg);
				}
			}

			// The sync-reply check applies to every document type; the order and role checks apply
			// only to business documents.
			if (!evmsg.checkForSyncReply(vcDoc, isBusDOC)) {
				isDocFailed = true;
				vcDoc.setDocumentState("Failed");
			}
			if (isBusDOC && !evmsg.checkForMsgOrder(vcDoc)) {
				isDocFailed = true;
				vcDoc.setDocumentState("Failed");
			}
			if (isBusDOC && !evmsg.checkForRole(vcDoc)) {
				isDocFailed = true;
				vcDoc.setDocumentState("Failed");
			}

		}

		// Re-reads the flag from the state so that a Failed state set by a callee, without
		// updating isDocFailed, is still honoured.
		if ("Failed".equals(vcDoc.getDocumentState())) {
			logger.debug(sourceClass, "process", "Document is failed ");
			isDocFailed = true;
		}

		// If document failed it will return with error message in the vector &
		// also will set the event
		// Even if we return, for business message we need to generate an errorMessage
		// to be sent to the partner
		if (isDocFailed && !isBusDOC) {
			logger
					.debug(sourceClass, "process",
							"Document is not a Business Document but failed ");

			return vcDoc;
		}
		// A failed business message gets an ebMS error generated from the errors collected on the
		// BDO, and the conversation is marked failed.
		if (isBusDOC && isDocFailed) {
			logger.debug(sourceClass, "process",
					"Documemt is failed & its a business Document: ");
			checkForErrorGeneration(vcDoc);
			vcDoc.setValue("NextStatus", "Conversation Failed");
			return vcDoc;
		}

		if ("Acknowledgment".equalsIgnoreCase(docType)) {
			logger
					.debug(sourceClass, "process",
							"Its a ack message, so going to update the RM tables");
			// isBusDOC is false on this path, so if the lookup finds the ack already logged,
			// doDuplicateCheck sets Failed and returns true without any persist-duration test.
			if (doDuplicateCheck(vcDoc, transConn, isBusDOC)) {
				logger
						.error(sourceClass, "process",
								"message is a duplicate message so returning: Failing the message and returning");
				vcDoc.setDocumentState("Failed");
				return vcDoc;
			}
			logger.debug(sourceClass, "process", "Going to update the message status");
			// Status 1 is written to the header of the message this ack refers to, keyed by
			// RefToMessageId.
			updateMsgStatus(vcDoc, transConn, 1);
			logger.debug(sourceClass, "process",
					"going to log information in SponsorSate Database");
			// All four exception types are handled the same way: the error is logged and the
			// document is failed. A Failed state left by updateMsgStatus also survives, because
			// the Sent assignment below is conditional.
			try {
				generateXMLEvent(vcDoc, "ACKOB");
				logger.debug(sourceClass, "process",
						"logged the message to sponsor state tables");
			} catch (BcgException e) {
				logger.error(sourceClass, "process",
						"Unable to send XML Event to backend", e
								.fillInStackTrace());
				vcDoc.setDocumentState("Failed");
			} catch (InstantiationException e) {
				logger.error(sourceClass, "process",
						"Unable to send XML Event to backend", e
								.fillInStackTrace());
				vcDoc.setDocumentState("Failed");
			} catch (IllegalAccessException e) {
				logger.error(sourceClass, "process",
						"Unable to send XML Event to backend", e
								.fillInStackTrace());
				vcDoc.setDocumentState("Failed");
			} catch (SQLException e) {
				logger.error(sourceClass, "process",
						"Unable to send XML Event to backend", e
								.fillInStackTrace());
				vcDoc.setDocumentState("Failed");
			}
			// The ack ends as Sent only if neither the state update nor the sponsor log failed.
			if (!"Failed".equals(vcDoc.getDocumentState())) {
				vcDoc.setDocumentState("Sent");
			}
			return vcDoc;
		} else if ("Ping".equals(docType)) {
			logger
					.debug(sourceClass, "process",
							"Ping message obtained, going to generate pong message");
			// The pong is generated onto the same BDO and marked Sent, with no database writes.
			EBMSGenerateMessage genMsg = new EBMSGenerateMessage();
			genMsg.generatePongMessage(vcDoc);
			vcDoc.setDocumentState("Sent");
			return vcDoc;
		} else if ("StatusRequest".equals(docType)) {
			logger
					.debug(sourceClass, "process",
							"StatusRequestMessage Obtained: Going to generate StatusResponseMessage");
			new EBMSGenerateMessage().generateStatusResponseMessage(vcDoc);
			vcDoc.setDocumentState("Sent");
			return vcDoc;
		} else if ("StatusResponse".equals(docType)) {
			logger
					.debug(sourceClass, "process",
							"StatusResponse Message received: Status Request message will be updated in LogDB");
			// The activity status is updated only when the response carries a messageStatus value;
			// otherwise the response is simply marked Sent.
			String status = vcDoc.getValue("messageStatus");
			logger.debug(sourceClass, "process",
					"Message Status is " + status);
			if (status != null) {
				updateMessageStatus(vcDoc, status, transConn);
			}

			vcDoc.setDocumentState("Sent");
			return vcDoc;
		} else if ("Pong".equals(docType)) {
			logger.debug(sourceClass, "process",
					"Pong Message received: Marking the doc as Sent: ");
			String status = "Received pong message, partner is up";
			// A pong always writes this fixed status text against the message it refers to.
			updateMessageStatus(vcDoc, status, transConn);

			vcDoc.setDocumentState("Sent");
			return vcDoc;
		} else if ("MessageError".equals(docType)) {
			logger
					.debug(sourceClass, "process",
							"This is an error message: going to update the RM table as Message Failed");
			// Status 4 is written to the referenced message's header, and NextStatus is set before
			// the sponsor log, so a logging failure still leaves "Conversation Failed".
			updateMsgStatus(vcDoc, transConn, 4);
			vcDoc.setValue("NextStatus",
					"Conversation Failed");
			// Sent is assigned before generateXMLEvent runs, so an exception from the sponsor log
			// can still turn the state to Failed.
			if (!"Failed".equals(vcDoc.getDocumentState())) {
				vcDoc.setDocumentState("Sent");
			}
			try {
				generateXMLEvent(vcDoc, "MSGFAILED");
				logger.debug(sourceClass, "process",
						"logged the message to sponsor state tables");
			} catch (BcgException e) {
				logger.error(sourceClass, "process",
						"Unable to send XML Event to backend", e
								.fillInStackTrace());
				vcDoc.setDocumentState("Failed");
			} catch (InstantiationException e) {
				logger.error(sourceClass, "process",
						"Unable to send XML Event to backend", e
								.fillInStackTrace());
				vcDoc.setDocumentState("Failed");
			} catch (IllegalAccessException e) {
				logger.error(sourceClass, "process",
						"Unable to send XML Event to backend", e
								.fillInStackTrace());
				vcDoc.setDocumentState("Failed");
			} catch (SQLException e) {
				logger.error(sourceClass, "process",
						"Unable to send XML Event to backend", e
								.fillInStackTrace());
				vcDoc.setDocumentState("Failed");
			}
			return vcDoc;
		}

		/*
		 * We are here, so it could be only be a business message. Perform the
		 * following: 1. Validate the CPA limits for the message 2. Check for
		 * duplicate elimnation for the message 3. Check for out of sequence &
		 * sequence update
		 */
		if (isBusDOC && !evmsg.checkCPALimit(vcDoc, transConn)) {
			vcDoc.setDocumentState("Failed");
			isDocFailed = true;
			logger
					.debug(sourceClass, "process",
							"CPA Validation is Failed : going to set error on business document");

		}

		String dupElimValue = null;
		String dupElimination = vcDoc
				.getValue("FRbcg.ro.ebxml.DUPLICATEELIMINATION");
		// Keeps only the text after the last dot; for example "a.b.ALWAYS" becomes "ALWAYS". With
		// no dot, lastIndexOf returns -1, so the whole string is kept.
		if (dupElimination != null) {
			dupElimValue = dupElimination.substring(
					dupElimination.lastIndexOf('.') + 1, dupElimination
							.length());
		}
		logger.debug(sourceClass, "process",
				"Duplicate Elimination from CPA is " + dupElimValue);
		// A reintroduced document skips duplicate elimination and has its existing sequence header
		// updated instead of inserted.
		String isReintroduced = vcDoc.getValue("DocReintroduced");
		String dupElimMsg = vcDoc.getValue("DuplicateElimination");

		if (isReintroduced == null) {
			logger.debug(sourceClass, "process",
					"Document is not reintroduced: going to check duplicate elimination");
			// The CPA setting and the message's DuplicateElimination flag must agree; see
			// checkDuplicateElimintion for the combinations that fail.
			boolean dupElim = checkDuplicateElimintion(dupElimValue, dupElimMsg);
			if (!dupElim) {
				logger
						.error(sourceClass, "process",
								"Duplicate Elimination Failed; if ack is requested then error message will be sent");
				vcDoc.setDocumentState("Failed");
				isDocFailed = true;

				// This local args shadows the field of the same name.
				String args = "There is a mismatch in CPA duplicate elimination and message duplicate elimination values";
				EBMSErrorMessage errMsg = new EBMSErrorMessage();
				errMsg.setErrorCode("NotSupported");
				errMsg.setErrorDescription(args);
				errMsg.setErrorLocation("eb:DuplicateElimination");
				errMsg.setErrorSeverity("1");
				vcDoc.setErrorMessage(errMsg);

				logger.debug(sourceClass, "process", "Added Error message to the BDO");
				// The event is raised even when no ack was requested, while the error detail is
				// always attached.
				logEvent(vcDoc, "410014", "Error",args,null,"process");

			}
			logger
					.debug(sourceClass, "process",
							"Requires Duplicate Elimination: going to check for duplicate message");
			// The lookup runs only when the message flag equals "true" exactly (case-sensitive)
			// and nothing has failed yet.
			if (!isDocFailed && "true".equals(dupElimMsg)
					&& doDuplicateCheck(vcDoc, transConn, isBusDOC)) {
				logger
						.debug(sourceClass, "process",
								"Duplicate message found : Going to generate the Ack message for it");
				vcDoc.setDocumentState("Failed");
				isDocFailed = true;
				// /////////////////////////////////////////////////////////////////////////
				// Generate Ack Message for duplicate received message
				// /////////////////////////////////////////////////////////////////////////
				if (isAckReq) {
					new EBMSGenerateMessage().resendAckMessage(vcDoc);

					if (vcDoc.getAttribute("ResponseURL") != null) {
						vcDoc.setAttribute("ResponseURL", null);
					}

				}
				return vcDoc;
			}

		}
		// ///////////////////////////////////////
		// Sequence Number Validation
		// ///////////////////////////////////////

		if (!isDocFailed &&  (isReintroduced != null)
				&& (vcDoc.getValue("SequenceNumber") != null)) {
			logger.debug(sourceClass, "process",
					"Document is Reintroduced: going to update the sequence number ");
			updateSequenceStatus(vcDoc, transConn);
		}
		else if (!isDocFailed && (vcDoc.getValue("SequenceNumber") != null)) {
			logger.debug(sourceClass, "process",
					"Going to do the sequence validation");
			boolean seqVal = doSequenceValidation(vcDoc, transConn);
			// Being out of sequence does not fail the document. doSequenceValidation has set the
			// state to OutOfSequence, so the ack block and the failed branch below are both
			// skipped, and a warning event carrying the sequence number is raised.
			if (!seqVal) {
				logger
						.debug(sourceClass, "process",
								"Document is out of sequence: log event for it");
				String args = vcDoc
						.getValue("SequenceNumber");
				logEvent(vcDoc, "410009", "Warning",args,null,"process");
			}
		}

		// / Now generate the ack message if the document is not failed ///
		if ("In Process".equals(vcDoc.getDocumentState())) {
			logger.debug(sourceClass, "process", "Ack Requested is " + isAckReq);
			if (isAckReq) {
				logger.debug(sourceClass, "process",
						"Going to generate Ack message");
				new EBMSGenerateMessage().generateAckMessage(vcDoc);
			}

		}
		// Catches failures raised after the early return: CPA limits, a duplicate-elimination
		// mismatch, and database errors in the sequence helpers.
		if (isBusDOC && "Failed".equals(vcDoc.getDocumentState())) {
			logger.debug(sourceClass, "process",
					"Documemt is failed & its a business Document: ");
			checkForErrorGeneration(vcDoc);
			return vcDoc;
		}
		
		// Reached only by documents that are not Failed, including OutOfSequence ones.
		vcDoc.removeAttachment(0);

		vcDoc.setValue("BackendPackagingVersion", "1.2");
		// determine the conversation status for a business message that is still in process
		if (isBusDOC && "In Process".equals(vcDoc.getDocumentState())){
			logger.debug(sourceClass,"process","Going to determine the conversation status");
			String  nextStatus =null;
			nextStatus = EBMSUtil.getNextStatus(vcDoc, true);
			if (nextStatus == null || nextStatus.length() == 0){
				logger.debug(sourceClass,"process","next status is null or empty");
				vcDoc.setValue("NextStatus","Conversation Completed");
			}
			else{
				logger.debug(sourceClass,"process","Next Status is found from DB");
				vcDoc.setValue("NextStatus","Waiting for "+ nextStatus);				
			}
		}
		
		logger.exit(sourceClass, "process", "Exiting process"
				+ vcDoc.toString());
		return vcDoc;
	}

	/**
	 * Rewrites the reliable-messaging header of a reintroduced document from BDO values through
	 * the update procedure. Any exception fails the document rather than propagating, and a
	 * non-zero return code is only logged.
	 */
	private void updateSequenceStatus(BusinessDocument vcDoc,
			Connection transConn) {
		String sourceMethod = "updateSequenceStatus";
		logger.entry(sourceClass, "updateSequenceStatus", "Entering");
		CallableStatementWrapper st = null;
		// The default is now plus 7 days: 7*24*60*60*1000 = 604,800,000 ms, which fits in an int.
		long currentTime = System.currentTimeMillis(); // get the current time
		// milliseconds
		long persistdurn = currentTime + (7 * 24 * 60 * 60 * 1000); // persist
		// duration
		// is
		// of 7
		// days
		// default
		// value.
		long rcvTS = System.currentTimeMillis();
		String rcvdocts = vcDoc.getValue("ReceivedDocumentTimestamp");
		int status = -1;
		ResultSet rs1 = null;

		try {
			// Uses the caller's connection when one is given and fetches one from DBManager
			// otherwise. The connection is never closed here.
			if (transConn == null) {
				transConn = com.ibm.bcg.co.db.DBManager.getConnection();
			}
			try {
				// PERSISTDURATION is read in minutes; for example "30" gives 30*60*1000 =
				// 1,800,000 ms. A null or non-numeric value throws NumberFormatException, which
				// Long.parseLong raises for null too, and persistdurn keeps its default.
				persistdurn = Long.parseLong(vcDoc
								.getValue("FRbcg.ro.ebxml.PERSISTDURATION")) * 60 * 1000;
				logger.debug(sourceClass, "updateSequenceStatus",
						"Persist Duration is" + persistdurn);
				// Parsed after the persist duration in the same try, so a bad timestamp keeps a
				// persist duration that was already parsed, while rcvTS stays the current time.
				rcvTS = Long.parseLong(rcvdocts);
				logger.debug(sourceClass, "updateSequenceStatus",
						"Received Doc Time is" + rcvTS);
			} catch (NumberFormatException e) {
				// Take default values if the persist duration and tiome to live
				// is not set on console.
				logger
						.debug(
								sourceClass,
								"updateSequenceStatus",
								"Exception Occured so default time will be taken: \nPersistDuration = 7 days\n TimeToLive = 10 mins\n Received Doc Time Stamp = current time ");

			}
			// The last count argument matches the 29 parameters bound below.
			st = DBManager.getStatement(RM_STATE_HDR_UPDATE_PROC, 1, 0, 29, transConn);
			st.setString(1, vcDoc.getValue("ProcessId"));
			st
					.setString(2, vcDoc
							.getValue("InitiatingPartnerBusinessId"));
			st
					.setString(3, vcDoc
							.getValue("FromPartnerBusinessId"));
			st.setString(4, vcDoc
					.getValue("ToPartnerBusinessId"));
			st.setString(5, vcDoc.getValue("CPAId"));
			st.setString(6, vcDoc
					.getValue("FromProtocolName"));
			st.setString(7, vcDoc
					.getValue("FromProtocolVersion"));
			st.setString(8, vcDoc
					.getValue("FromProcessCode"));
			st.setString(9, vcDoc
					.getValue("FromProcessVersion"));
			// To partner level values
			st.setString(10, vcDoc
					.getValue("ToProtocolName"));
			st.setString(11, vcDoc
					.getValue("ToProtocolVersion"));
			st.setString(12, vcDoc
					.getValue("ToProcessCode"));
			st.setString(13, vcDoc
					.getValue("ToProcessVersion"));
			st
					.setString(14, vcDoc
							.getValue("DestinationType"));

			st.setString(15, vcDoc.getValue("DocumentId"));
			st.setString(16, vcDoc.getValue("SequenceNumber"));
			// Parameter 17 is left null here, whereas the insert in doSequenceValidation sets it
			// to the time to live. Parameter 19 is 1 here and 0 in the insert.
			st.setNull(17, Types.TIMESTAMP);
			st.setTimestamp(18, new Timestamp(persistdurn));
			st.setInt(19, 1);
			// This parse is not guarded, so a non-numeric FRRetryCount falls to the outer catch
			// and fails the document.
			if (vcDoc.getValue("FRRetryCount") != null) {
				st.setInt(20, Integer.parseInt(vcDoc
						.getValue("FRRetryCount")));
				logger.debug(sourceClass, "updateSequenceStatus",
						"Setting the FRRETRYCOUNT to FRRetryCount");
			} else {
				st.setInt(20, 0);
				logger.debug(sourceClass, "updateSequenceStatus",
						"Setting FRRETRYCOUNT to 0");
			}
			// A missing or non-numeric retry interval falls back to 5.
			if (vcDoc.getValue("TObcg.ro.ebxml.RETRYINTERVAL") != null) {
				try {
					st.setInt(21, Integer.parseInt(vcDoc
							.getValue("TObcg.ro.ebxml.RETRYINTERVAL")));
				} catch (NumberFormatException e) {
					logger.error(sourceClass, "updateSequenceStatus",
							"Number Format Exception for Retry Interval" + e.getMessage());
					logger.debug(sourceClass, "updateSequenceStatus",
							"So, taking the retry interval of 270 sec" + e.getMessage());
					st.setInt(21,5);
				}
			} else {
				logger.error(sourceClass, "updateSequenceStatus",
						"Retry Interval is not set");
				logger.debug(sourceClass, "updateSequenceStatus",
						"So, taking the retry interval of 270 sec");
				st.setInt(21,5);

			}
			st.setNull(22, Types.INTEGER);
			st.setNull(23, Types.INTEGER);
			st.setInt(24, 1);
			st.setNull(25, Types.INTEGER);
			st.setTimestamp(26, new Timestamp(rcvTS));
			st.setString(27, vcDoc.getVUID());
			st.setString(28, "ebms");
			st
					.setString(
							29,
							vcDoc
									.getDocumentParentUUID());

			logger.debug(sourceClass, "updateSequenceStatus",
					"going to execute the query");
			st.execute();
			rs1 = st.getResultSet();

			// A non-zero return code is only logged; the document state is not changed.
			int returnCode = st.getReturnCode();
			if (returnCode == 0) {
				logger.debug(sourceClass, "updateSequenceStatus",
				"Successfully updated the DB tables");
			} else {
				logger.debug(sourceClass, "updateSequenceStatus",
				"Unable to update the DB tables" + returnCode);
			}
		} catch (Exception e) {
			logger.error(sourceClass, "updateSequenceStatus",
					"Exception Occured while validating the message sequence"
							+ e);
			vcDoc.setDocumentState("Failed");
			if (logger.isLoggable(sourceClass, 4)) {
				e.printStackTrace();
			}
		} finally {
			// The result set and statement are closed whatever happens, but the connection is left
			// to its owner.
			if (rs1 != null) {
				try {
					rs1.close();
				} catch (SQLException sq1) {
					logger
							.error(
									sourceClass,
									"updateSequenceStatus",
									"Exception Occured while closing the resultset"
											+ sq1);
				}
			}
			if (st != null) {
				st.closeNoException();
			}
		}
		logger.exit(sourceClass, "updateSequenceStatus", "Exiting");

	}

	/**
	 * Inserts the reliable-messaging header for a new sequenced message and reads SeqStatus from
	 * the first result row. It returns false only when SeqStatus is 0, after marking the document
	 * OutOfSequence. A database error marks the document Failed but still returns true.
	 */
	private boolean doSequenceValidation(BusinessDocument vcDoc,
			Connection transConn) {
		String sourceMethod = "doSequenceValidation";
		logger.entry(sourceClass, "doSequenceValidation", "Entering");
		long currentTime = System.currentTimeMillis(); // get the current time
		// milliseconds
		long persistdurn = 0;
		long timeToLive = currentTime + (7 * 24 * 60 * 60 * 1000); // time
		// to
		// live
		// is
		// of 7
		// days
		// default
		// value
		long rcvTS = System.currentTimeMillis();
		boolean seqVal = true;
		CallableStatementWrapper st = null;
		int status = -1;
		String rcvdocts = vcDoc.getValue("ReceivedDocumentTimestamp");
		ResultSet rs1 = null;

		try {
			if (transConn == null) {
				transConn = com.ibm.bcg.co.db.DBManager.getConnection();
			}
			try {
				// The persist duration, received timestamp and TimeToLive are parsed in sequence
				// inside one try, so TimeToLive is read only if both earlier parses succeed.
				persistdurn = Long.parseLong(vcDoc
								.getValue("FRbcg.ro.ebxml.PERSISTDURATION")) * 60 * 1000;
				logger.debug(sourceClass, "doSequenceValidation",
						"Persist Duration is" + persistdurn);
				rcvTS = Long.parseLong(rcvdocts);
				logger.debug(sourceClass, "doSequenceValidation",
						"Received Doc Time is" + rcvTS);
				if (vcDoc.getValue("TimeToLive") != null) {
					timeToLive = Util.getTimeInMillis(vcDoc
							.getValue("TimeToLive"));
				}

			} catch (NumberFormatException e) {
				logger
						.debug(
								sourceClass,
								"doSequenceValidation",
								"Exception Occured so default time will be taken: \nPersistDuration = 7 days\n TimeToLive = 10 mins\n Received Doc Time Stamp = current time ");

			}
			logger.debug(sourceClass, "doSequenceValidation", "Time To Live = "
					+ timeToLive);
			st = com.ibm.bcg.co.db.DBManager.getStatement(RM_STATE_HDR_INSERT_PROC, 1, 0,
					29, transConn);
			st.setString(1, vcDoc.getValue("ProcessId"));
			st
					.setString(2, vcDoc
							.getValue("InitiatingPartnerBusinessId"));
			st
					.setString(3, vcDoc
							.getValue("FromPartnerBusinessId"));
			st.setString(4, vcDoc
					.getValue("ToPartnerBusinessId"));
			st.setString(5, vcDoc.getValue("CPAId"));

			st.setString(6, vcDoc
					.getValue("FromProtocolName"));
			st.setString(7, vcDoc
					.getValue("FromProtocolVersion"));
			st.setString(8, vcDoc
					.getValue("FromProcessCode"));
			st.setString(9, vcDoc
					.getValue("FromProcessVersion"));
			st.setString(10, vcDoc
					.getValue("ToProtocolName"));
			st.setString(11, vcDoc
					.getValue("ToProtocolVersion"));
			st.setString(12, vcDoc
					.getValue("ToProcessCode"));
			st.setString(13, vcDoc
					.getValue("ToProcessVersion"));
			st
					.setString(14, vcDoc
							.getValue("DestinationType"));

			st.setString(15, vcDoc.getValue("DocumentId"));
			st.setString(16, vcDoc.getValue("SequenceNumber"));
			st.setTimestamp(17, new Timestamp(timeToLive));
			st.setTimestamp(18, new Timestamp(persistdurn));
			// The retry count is fixed at 1 here, and parameter 19 is 0, unlike the update path.
			st.setInt(19, 0);
			int retCount = 1;
			logger.debug(sourceClass, "doSequenceValidation",
					"RetryCount set is " + retCount);
			st.setInt(20, retCount);
			if (vcDoc.getValue("TObcg.ro.ebxml.RETRYINTERVAL") != null) {
				try {
					st.setInt(21, Integer.parseInt(vcDoc
							.getValue("TObcg.ro.ebxml.RETRYINTERVAL")));
				} catch (NumberFormatException e) {
					logger.error(sourceClass, "doSequenceValidation",
							"Number Format Exception for Retry Interval" + e.getMessage());
					logger.debug(sourceClass, "doSequenceValidation",
							"Taking the retry interval of 120 sec" + e.getMessage());
					// A missing or non-numeric retry interval falls back to 2 here, not the 5 used
					// by updateSequenceStatus.
					st.setInt(21, 2);
				}
			} else {
				logger.error(sourceClass, "doSequenceValidation",
						"Retry Interval is not set");
				logger.debug(sourceClass, "doSequenceValidation",
						"So, taking the retry interval of 120 sec");
				st.setInt(21, 2);

			}

			st.setNull(22, Types.INTEGER);
			st.setNull(23, Types.INTEGER);
			st.setInt(24, 1);
			st.setNull(25, Types.INTEGER);
			st.setTimestamp(26, new Timestamp(rcvTS));
			st.setString(27, vcDoc.getVUID());
			st.setString(28, "ebms");
			st
					.setString(
							29,
							vcDoc
									.getDocumentParentUUID());

			logger.debug(sourceClass, "doSequenceValidation",
					"going to execute the query");
			st.execute();
			rs1 = st.getResultSet();
			logger.debug(sourceClass, "doSequenceValidation",
					"Result Set is" + rs1);
			// Only the first row is read. No row, or a non-zero SeqStatus, leaves seqVal true.
			if (rs1 != null && rs1.next()) {

				status = rs1.getInt("SeqStatus");
				logger.debug(sourceClass, "doSequenceValidation",
						"Document Sequence is " + status);
				if (status == 0) {
					logger.debug(sourceClass, "doSequenceValidation",
							"Document is out of sequence" + status);
					// The out-of-sequence state is written both to the BDO and, through
					// BCGBDOMetaDataXML.updateDocument, to the stored document metadata at once.
					vcDoc.setDocumentState("OutOfSequence");
					vcDoc.setAttribute("STATUS","OutOfSequence");
					logger.debug(sourceClass, "doSequenceValidation",
							"Before calling BCGBDOMetaDataXML.updateDocument");
					// updating the out of sequence status directly
					BCGBDOMetaDataXML.updateDocument(vcDoc);
					logger.debug(sourceClass, "doSequenceValidation",
							"After calling BCGBDOMetaDataXML.updateDocument");
					seqVal = false;
				}
			} else {
				logger.debug(sourceClass, "doSequenceValidation",
						"Nothing is returned from Result set");

			}
			if (rs1 != null) {
				rs1.close();
			}

		} catch (Exception e) {
			logger.error(sourceClass, "doSequenceValidation",
					"Exception Occured while validating the message sequence"
							+ e);
			vcDoc.setDocumentState("Failed");
			if (logger.isLoggable(sourceClass, 4)) {
				e.printStackTrace();
			}
		} finally {
			if (rs1 != null) {
				try {
					rs1.close();
				} catch (SQLException sq1) {
					logger
							.error(
									sourceClass,
									"doSequenceValidation",
									"Exception Occured while closing the resultset"
											+ sq1);
				}
			}
			if (st != null) {
				st.closeNoException();
			}
		}
		logger.exit(sourceClass, "doSequenceValidation", "Exiting"
				+ vcDoc.toString());
		return seqVal;

	}

	/**
	 * Updates the reliable messaging state of the referenced message with the
	 * given status.
	 */
	private void updateMsgStatus(BusinessDocument vcDoc,
			Connection transConn, int status) {
		String sourceMethod = "updateMsgStatus";
		logger.entry(sourceClass, "updateMsgStatus", "Entering: Ack Status is"
				+ status);
		CallableStatementWrapper st = null;
		ResultSet rs1 = null;
		try {
			if (transConn == null) {
				transConn = com.ibm.bcg.co.db.DBManager.getConnection();
			}
			st = DBManager.getStatement(RM_STATE_HDR_UPDATE_PROC, 1, 0, 29, transConn);
			st.setString(1, vcDoc.getValue("ProcessId"));
			st.setNull(2, Types.VARCHAR);
			st.setNull(3, Types.VARCHAR);
			st.setNull(4, Types.VARCHAR);
			st.setNull(5, Types.VARCHAR);
			st.setNull(6, Types.VARCHAR);
			st.setNull(7, Types.VARCHAR);
			st.setNull(8, Types.VARCHAR);
			st.setNull(9, Types.VARCHAR);
			st.setNull(10, Types.VARCHAR);
			st.setNull(11, Types.VARCHAR);
			st.setNull(12, Types.VARCHAR);
			st.setNull(13, Types.VARCHAR);
			st.setNull(14, Types.VARCHAR);

			st.setString(15, vcDoc.getValue("RefToMessageId"));
			st.setNull(16, Types.INTEGER);
			st.setNull(17, Types.TIMESTAMP);
			st.setNull(18, Types.TIMESTAMP);
			st.setNull(19, Types.INTEGER);
			st.setNull(20, Types.INTEGER);
			st.setNull(21, Types.INTEGER);
			st.setNull(22, Types.INTEGER);
			st.setInt(23, status);
			st.setNull(24, Types.INTEGER);
			st.setNull(25, Types.INTEGER);
			st.setNull(26, Types.TIMESTAMP);
			st.setNull(27, Types.VARCHAR);
			st.setNull(28, Types.VARCHAR);
			st.setNull(29, Types.VARCHAR);

			logger.debug(sourceClass, "updateMsgStatus",
					"going to execute the query");
			st.execute();
			rs1 = st.getResultSet();

			int returnCode = st.getReturnCode();
			if (returnCode == 0) {
				logger.debug(sourceClass, "updateMsgStatus",
				"Successfully updated the DB tables");
			} else {
				logger.debug(sourceClass, "updateMsgStatus",
				"Unable to update the DB tables" + returnCode);
			}
		} catch (Exception e) {
			logger.error(sourceClass, "updateMsgStatus",
					"Exception Occured while validating the message sequence"
							+ e);
			vcDoc.setDocumentState("Failed");
			if (logger.isLoggable(sourceClass, 4)) {
				e.printStackTrace();
			}
		} finally {
			if (rs1 != null) {
				try {
					rs1.close();
				} catch (SQLException sq1) {
					logger
							.error(
									sourceClass,
									"updateMsgStatus",
									"Exception Occured while closing the resultset"
											+ sq1);
				}
			}
			if (st != null) {
				st.closeNoException();
			}
		}
		logger.exit(sourceClass, "updateMsgStatus", "Exiting");

	}

	/**
	 * Check for duplicate elimination
	 * 
	 * Looks up the messageId of the incoming document in the log tables;
	 * returns true if it is a duplicate that is still within its persist
	 * duration, else false.
	 */
	private boolean doDuplicateCheck(BusinessDocument vcDoc,
			Connection transConn, boolean isBusDoc) {
		String sourceMethod = "doDuplicateCheck";
		logger.entry(sourceClass, "doDuplicateCheck",
				"Entering duplicate check");
		boolean dupCheck = false;
		CallableStatementWrapper st = null;
		ResultSet rs1 = null;
		long receivedTime = 0;
		long mins = 0;

		try {

			st = com.ibm.bcg.co.db.DBManager.getStatement(B2BPROCESS_HDRS_PROC, 1, 0,
					2, transConn);
			st.setString(1,vcDoc.getValue("ProcessId"));
			st.setString(2,vcDoc.getValue("DocumentId"));
			st.execute();
			rs1 = st.getResultSet();
			logger.debug(sourceClass, "doDuplicateCheck", "Return code is"+st.getReturnCode());
			logger.debug(sourceClass, "doDuplicateCheck", "Result Set is "+ rs1);
			if (rs1 != null && rs1.next()) {
				logger.debug(sourceClass, "doDuplicateCheck", "Found something in Resultset");
				// For service messages any hit is a duplicate: the document is failed and true is
				// returned at once.
				if (! isBusDoc){
					//set the document as failed(without sending anything) 
					logger.debug(sourceClass, "doDuplicateCheck", "This is a duplicate message but not a business document");
					vcDoc.setDocumentState("Failed");
					return true;
				}
				logger.debug(sourceClass, "doDuplicateCheck", "Found a message in the database");
				String persistDuration = vcDoc.getValue("FRbcg.ro.ebxml.PERSISTDURATION");
				logger.debug(sourceClass, "doDuplicateCheck", "Persist Duration is" + persistDuration);
				// A null or non-numeric persist duration leaves mins at 0, so the message counts
				// as expired and is not treated as a duplicate.
				if (persistDuration != null) {
					try {
						mins = Long.parseLong(persistDuration) * 60 * 1000;
					} catch (NumberFormatException e) {
						logger.error(sourceClass, "doDuplicateCheck", "PersistDuration is not properly set in console" + e);
					}
					logger.debug(sourceClass, "doDuplicateCheck", "PersistDuration is " + mins);
				}
				Timestamp ts = rs1.getTimestamp("MSGDATETIME");
				long currentTime = System.currentTimeMillis();
				// A null MSGDATETIME leaves receivedTime at 0, which also makes the message count
				// as expired.
				if ( ts != null){
					receivedTime = (ts).getTime();
				}
				long totalTimeElapsed = receivedTime + mins;
				if (currentTime >= totalTimeElapsed) {
					logger.debug(sourceClass, "doDuplicateCheck", "Duplicate method received but message in persistence storage is already expired");
					logEvent(vcDoc, "210050", "Debug", "Dupilicate Check Successful", null,"doDuplicateCheck");
				}
				else{
					// The message is an actual duplicate message
					String args = vcDoc.getVUID() + "||" + receivedTime;
					
					vcDoc.setDocumentState("Failed");
					logEvent(vcDoc, "210052", "Error",args, null,"doDuplicateCheck");
					dupCheck = true;
				}
			} else {
				// There is no result Set, hence no duplicate
				logger.debug(sourceClass, "doDuplicateCheck", "Dupilicate Check Successful");
				logEvent(vcDoc, "210050", "Debug", null, null,"doDuplicateCheck");
			}
		} catch (Exception e) {
			logger.error(sourceClass, "doDuplicateCheck",
					"unable to do duplicate Elimination", e
							.fillInStackTrace());
			vcDoc.setDocumentState("Failed");
			logEvent(vcDoc, "210051", "Error", null, null,"doDuplicateCheck");
			return dupCheck  ;
			
		} finally {
			if (rs1 != null) {
				try {
					rs1.close();
				} catch (SQLException sq1) {
					logger
							.error(
									sourceClass,
									"doDuplicateCheck",
									"Exception Occured while closing the resultset"
											+ sq1);
				}
			}
			if (st != null) {
				st.closeNoException();
			}
		}
		
		return dupCheck;

	}

	/**
	 * Checks the signature, acknowledgement, encryption and message order
	 * settings of the incoming BDO against the CPA. A higher level of
	 * security than required is accepted; a mismatch fails the check.
	 */
	private boolean doSecurityCheck(BusinessDocument vcDoc, boolean busDoc) {
		// b starts true, and each mismatch sets it false without stopping, so several error
		// messages and events can build up on one document. The signature check applies to every
		// document; the ack, encryption and order checks apply only to business documents.
		boolean b = true;
		String sourceMethod = "doSecurityCheck";
		logger.entry(sourceClass, "doSecurityCheck", "Entering");
		String signPresent = null;
		String signReq = null;
		String args = null;
		signPresent = vcDoc.getValue("ISSignaturePresent");
		signReq = vcDoc
				.getValue("FRDigitalSignatureRequired");
		// Missing values default to "n", so with neither set the signature check passes.
		if (signReq == null) {
			logger
					.debug(sourceClass, "doSecurityCheck",
							"Sign Required Value is not set... Set it on console");
			signReq = "n";
		}
		if (signPresent == null) {
			logger
					.debug(sourceClass, "doSecurityCheck",
							"Sign Present is not set: Check EBMSMessageParser class");
			signPresent = "n";
		}
		if ("n".equalsIgnoreCase(signReq)) {
			logger.debug(sourceClass, "doSecurityCheck",
					"Signature Required is no");
			if ("y".equalsIgnoreCase(signPresent)) {
				logger
						.debug(sourceClass, "doSecurityCheck",
								"Signature Present is yes: but since it is at higher level of security, so not failing the document");
			}

		} else if (!signPresent.equalsIgnoreCase(signReq)) {
			args = "A Digital Signature is required but it is not present.";
			logger.error(sourceClass, "doSecurityCheck",
					"Failing the BDO because " + args);
			logEvent(vcDoc, "410014", "Error",args,null,"doSecurityCheck");
			b = false;
			if (busDoc) {
				logger
						.debug(sourceClass, "doSecurityCheck",
								"It is a business message so error should be genereated");
				EBMSErrorMessage errMsg = new EBMSErrorMessage();
				errMsg.setErrorCode("Inconsistent");
				errMsg
						.setErrorDescription("Partner requires signed message but received an unsigned message");
				errMsg.setErrorLocation("ds:Signature");
				errMsg.setErrorSeverity("1");
				vcDoc.setValue("highestSeverity", "1");

				vcDoc.setErrorMessage(errMsg);
			}
		}
		// AckRequested/////////////////////////////////////////////
		if (busDoc) {
			int presentCPA = 0;
			String frIsAckReq = vcDoc
					.getValue("FRbcg.ro.ebxml.ACKREQUESTED");
			String isAckReq = vcDoc.getValue("AckRequested");
			logger.debug(sourceClass, "doSecurityCheck",
					"Ack Element present in EBMS message is " + isAckReq);
			// A CPA with no ack setting is treated as NEVER, so a message that asks for an ack
			// then fails.
			if (frIsAckReq == null) {
				logger
						.debug(sourceClass, "doSecurityCheck",
								"Nothing is set for ACKRequested on console: Taking a default value of Never");
				frIsAckReq = "NEVER";
			}
			if (frIsAckReq.indexOf("NEVER") != -1
					&& "true".equalsIgnoreCase(isAckReq)) {
				logger
						.error(sourceClass, "doSecurityCheck",
								"Ack is requested but not supported by CPA: So failing the BDO");
				args = "Ack is requested but not supported by CPA";
				logEvent(vcDoc, "410014", "Error",args,null,"doSecurityCheck");
				b = false;
				EBMSErrorMessage errMsg = new EBMSErrorMessage();
				errMsg.setErrorCode("Inconsistent");
				errMsg
						.setErrorDescription("Ack attribute mismatch between document and CPA");
				errMsg.setErrorLocation("eb:AckRequested");
				errMsg.setErrorSeverity("1");
				vcDoc.setErrorMessage(errMsg);

			} else if (frIsAckReq.indexOf("ALWAYS") != -1
					&& (isAckReq == null || isAckReq.equals("false"))) {
				logger
						.error(sourceClass, "doSecurityCheck",
								"Ack is always required by CPA but not requested by the message");
				args = "Ack is always required by CPA but not requested by the message";
				logEvent(vcDoc, "410014", "Error",args,null,"doSecurityCheck");
				b = false;
				EBMSErrorMessage errMsg = new EBMSErrorMessage();
				errMsg.setErrorCode("Inconsistent");
				errMsg
						.setErrorDescription("Ack attribute mismatch between document and CPA");
				errMsg.setErrorLocation("eb:AckRequested");
				errMsg.setErrorSeverity("1");
				vcDoc.setErrorMessage(errMsg);
			}

			// Encryption check
			String encRequired = vcDoc
					.getValue("FRbcg.ro.ebxml.ENCRYPTIONREQUIRED");
			String encDone = vcDoc.getValue("ENCDONE");
			// Both flags default to "n". Encryption done but not required passes. Any other
			// difference fails; for example, required "y" with ENCDONE missing compares "y" with
			// "n" and fails.
			if (encDone == null) {
				encDone = "n";
				logger.debug(sourceClass, "doSecurityCheck",
						"Encryption Done is" + encDone);
			}
			if (encRequired == null) {
				encRequired = "n";
				logger.debug(sourceClass, "doSecurityCheck",
						"Encryption Required is " + encRequired);
			}
			if ("y".equalsIgnoreCase(encDone) && "n".equalsIgnoreCase(encRequired)) {
				logger
						.debug(sourceClass, "doSecurityCheck",
								"Encryption is done but it is not required: Since it is at a higher level of security so, passing the ebXML document");
			} else if (!encRequired.equalsIgnoreCase(encDone)) {
				logger
						.error(sourceClass, "doSecurityCheck",
								"Ecryption Requirement is not matching");
				args = "Encryption is Required by CPA but the message is not encrypted.";
				logEvent(vcDoc, "410014", "Error",args,null,"doSecurityCheck");
				b = false;
				EBMSErrorMessage errMsg = new EBMSErrorMessage();
				errMsg.setErrorCode("Inconsistent");
				errMsg
						.setErrorDescription("Partner Requires an encrypted message but received an unencrypted message");
				errMsg.setErrorLocation("ds:Encryption");
				errMsg.setErrorSeverity("1");
				vcDoc.setErrorMessage(errMsg);
			}
			
			/*
			 *| MSG        | CPA        | Result
			 * | Present    | NotSupport | Fail
			 * |------------+------------+--------
			 * | Present    | Guaranteed | Pass
			 * |------------+------------+--------
			 * | NotPresent | NotSupport | Pass
			 * |------------+------------+--------
			 * | NotPresent | Guaranteed | Fail
			 **/
			String isMsgOrderFromDoc = "false" ;
			String isMsgOrderFromCPA = "false";
			String msgOrderFromDoc = vcDoc.getValue("MessageOrder");
			String msgOrderFromCPA = vcDoc.getValue("FRbcg.ro.ebxml.MESSAGEORDERSEMANTICS");
			String argsFromDoc = "MessageOder is not requested in the document";
			String argsFromCPA = "MessageOder is not supported by CPA";
			// Any case of "true" counts as present in the document.
			if ("true".equalsIgnoreCase(msgOrderFromDoc)){
				logger.debug(sourceClass, "doSecurityCheck","Message Order is present in Document");
				isMsgOrderFromDoc = "true";
				argsFromDoc = "MessageOder is requested in the document";
			}
			// The CPA counts as guaranteeing order when its value is non-null and does not contain
			// NOTGUARANTEED, so a missing value means not supported.
			if ( msgOrderFromCPA != null && msgOrderFromCPA.indexOf("NOTGUARANTEED") == -1){
				logger.debug(sourceClass, "doSecurityCheck","Message Order is supported by CPA");
				isMsgOrderFromCPA = "true";
				argsFromCPA = "MessageOder is supported by CPA";
			}
			// For combination Present,Guaranteed and NotPresent,NotSupport we are passing the EBMS message
			if (isMsgOrderFromCPA.equals(isMsgOrderFromDoc)){
				logger.debug(sourceClass, "doSecurityCheck","Message Oder is matched between doc and cpa");
			}
			else{
				b = false;
				args = argsFromDoc + " but "+ argsFromCPA;
				logger.error(sourceClass, "doSecurityCheck","MesageOrder Requirement is not matching " + args);
				logEvent(vcDoc, "410014", "Error",args,null,"doSecurityCheck");
				EBMSErrorMessage errMsg = new EBMSErrorMessage();
				errMsg.setErrorCode("Inconsistent");
				errMsg.setErrorDescription(args);
				errMsg.setErrorLocation("eb:MessageOrder");
				errMsg.setErrorSeverity("1");
				vcDoc.setErrorMessage(errMsg);

			}
		}
		
		logger.exit(sourceClass, "doSecurityCheck",
				"Exiting: Return Value is " + b);
		return b;

	}

	
	/**
	 * Returns false for the ebMS service messages (Ping, Pong, Acknowledgment,
	 * StatusRequest, StatusResponse, MessageError), true otherwise.
	 */
	private boolean isBusinessDocument(String docType) {
		// Logged under the name "getDocType" rather than the method's own name.
		String sourceMethod = "getDocType";
		logger.entry(sourceClass, sourceMethod,
				"Entering: Input Parameters are" + docType);

		boolean b = false;
		// The comparison ignores case, so "ping" is also a service message here, while process
		// matches the Ping branch only on the exact spelling.
		if (!"Ping".equalsIgnoreCase(docType)
				&& !"Pong".equalsIgnoreCase(docType)
				&& !"Acknowledgment".equalsIgnoreCase(docType)
				&& !"StatusRequest".equalsIgnoreCase(docType)
				&& !"StatusResponse".equalsIgnoreCase(docType)
				&& !"MessageError".equalsIgnoreCase(docType)) {
			b = true;
		}

		logger.exit(sourceClass, sourceMethod, "Exiting: Return Value is" + b);
		return b;
	}

	

	/**
	 * Returns false and does nothing else.
	 */
	public boolean reset() {
		return false;
	}

	/**
	 * Writes a status text against the activity of the message named by RefToMessageId, through a
	 * 17-parameter procedure. The status goes in parameter 11 and TimeToPerform in 17. Unlike the
	 * other helpers it never marks the document Failed: the three checked exceptions are only
	 * logged, and other runtime exceptions propagate.
	 */
	public void updateMessageStatus(BusinessDocument vcDoc,
			String status, Connection transConn) {
		String sourceMethod = "updateMessageStatus";
		logger.entry(sourceClass, "updateMessageStatus", "Entering--");
		CallableStatementWrapper st = null;
		try {
			if (transConn == null) {
				transConn = com.ibm.bcg.co.db.DBManager.getConnection();

			}
			st = com.ibm.bcg.co.db.DBManager.getStatement("LG_STATUS_ACTIVITYU_AH1", 1,
					0, 17, transConn);
			st.setString(1, vcDoc.getValue("ProcessId"));
			
			st.setString(2, vcDoc.getValue("RefToMessageId"));
			st.setNull(3, Types.INTEGER);
			st.setNull(4, Types.INTEGER);
			st.setNull(5, Types.INTEGER);
			st.setNull(6, Types.VARCHAR);
			st.setNull(7, Types.VARCHAR);
			st.setNull(8, Types.VARCHAR);
			st.setNull(9, Types.VARCHAR);
			st.setNull(10, Types.INTEGER);
			st.setString(11, status);
			st.setNull(12, Types.VARCHAR);
			st.setNull(13, Types.INTEGER);
			st.setNull(14, Types.VARCHAR);
			st.setNull(15, Types.VARCHAR);
			st.setNull(16, Types.INTEGER);
			String timeToPerformStr = vcDoc.getValue("TimeToPerform");
            logger.debug(sourceClass, "updateMessageStatus", "TimeToPerform = "+timeToPerformStr);
			int timeToPerform = -1;
			// An absent TimeToPerform binds SQL NULL, while a non-numeric one binds -1.
			if (timeToPerformStr != null){
				try{
				timeToPerform = Integer.parseInt(timeToPerformStr);
				} catch (NumberFormatException nex ){
					timeToPerform = -1;
				}
				st.setInt(17, timeToPerform);
			}
			else{
				st.setNull(17, Types.INTEGER);
			}
			st.execute();
			logger
					.debug(
							sourceClass,
							"updateMessageStatus",
							"Status of the message update: Return code from DB is"
									+ st.getReturnCode());
		} catch (InstantiationException e) {
			logger.error(sourceClass, "updateMessageStatus",
					"InstantiationException ", e.fillInStackTrace());
			
		} catch (IllegalAccessException e) {
			logger.error(sourceClass, "updateMessageStatus",
					"InstantiationException ", e.fillInStackTrace());
			
		} catch (SQLException e) {
			logger.error(sourceClass, "updateMessageStatus",
					"InstantiationException ", e.fillInStackTrace());
			
		} finally {
			if (st != null) {
				st.closeNoException();
			}
		}
		logger.exit(sourceClass, "updateMessageStatus", "Exiting");
	}

	/**
	 * Adapts the framework entry point. The connection comes from the "DBConnection" context
	 * entry; when it is null, most helpers fetch their own, but doDuplicateCheck uses it as given.
	 * The cast requires a BusinessDocument.
	 */
	public BusinessDocumentInterface process(Context context,
			BusinessDocumentInterface bDoc) {
		Connection connection = (Connection) context.getContext("DBConnection");
		return process((BusinessDocument) bDoc, connection);
	}
	
	/**
	 * Missing values default to NEVER for the CPA and "false" for the message. Only two pairs
	 * fail: the message asks for elimination while the CPA says NEVER, or the message does not ask
	 * while the CPA says ALWAYS. For example, a null CPA value with message "true" fails, while
	 * any CPA value other than NEVER or ALWAYS passes.
	 */
	public boolean checkDuplicateElimintion(String fromCPA, String fromMsg) {
		String sourceMethod = "checkDuplicateElimintion";
		logger.entry(sourceClass, "checkDuplicateElimintion",
				"Entering--  fromCPA value is " + fromCPA + "\n fromMsg value is " + fromMsg);
		boolean match = true;
		if (fromCPA == null) {
			fromCPA = "NEVER";
			logger.debug(sourceClass, "checkDuplicateElimintion",
					"Duplicate Elimination is not supported by CPA: Setting the value as never");
		}
		if (fromMsg == null) {
			fromMsg = "false";
			logger.debug(sourceClass, "checkDuplicateElimintion",
					"Duplicate Elimination is not requested in message : Setting the value as false");
		}
		if (fromMsg.equalsIgnoreCase("true")
				&& fromCPA.equalsIgnoreCase("NEVER")) {
			logger.error(sourceClass, "checkDuplicateElimintion",
					"Duplicate Elimination is requested by message but not supported by CPA: So failing the BDO");
			match = false;
		}
		if (fromMsg.equalsIgnoreCase("false")
				&& fromCPA.equalsIgnoreCase("ALWAYS")) {
			logger.error(sourceClass, "checkDuplicateElimintion",
					"Duplicate Elimination is not  requested by message but  supported by CPA: So failing the BDO");
			match = false;
		}

		logger.exit(sourceClass, "checkDuplicateElimintion", "Exiting-- "
				+ match);
		return match;

	}
	/*
	 * This method logs the message to the sponsor state tables
	 */
	private void generateXMLEvent(BusinessDocument vcDoc, String nextAction)
			throws BcgException, InstantiationException,
			IllegalAccessException, SQLException {
		String sourceMethod = "generateXMLEvent";
		logger.entry(sourceClass, "generateXMLEvent", "--Entering --");

		EBMSSponsorStateLog sponsor = new EBMSSponsorStateLog();
		sponsor.initDuns = vcDoc.getValue("FromPartnerBusinessId");
		sponsor.frBusinessId = vcDoc.getValue("FromPartnerBusinessId");
		sponsor.toBusinessId = vcDoc.getValue("ToPartnerBusinessId");
		sponsor.procInstId = vcDoc.getValue("ProcessId");
		sponsor.nextActCd = nextAction;
		sponsor.thisDocId = vcDoc.getValue("DocumentId");
		sponsor.systemMsgId = vcDoc.getValue("DocumentId");
		sponsor.statusCd = 1;
		sponsor.glbUsageCd = "Production";
		sponsor.inboundVuid = vcDoc.getVUID();
		// A missing DestinationType falls back to "Production", the same value used for the usage
		// code.
		String destType = vcDoc.getValue("DestinationType");
		if (destType == null) {
			sponsor.destType = "Production";
		} else {
			sponsor.destType = destType;
		}
		sponsor.log();
		logger.entry(sourceClass, "generateXMLEvent", "--Exiting --");

	}

	/**
	 * Builds the ebMS error message for a failed business document from whatever error detail is
	 * on the BDO; there is no condition here despite the name.
	 */
	private void checkForErrorGeneration(BusinessDocument vcDoc) {
		String sourceMethod = "checkForErrorGeneration";
		logger
				.entry(sourceClass, "checkForErrorGeneration",
						"Going to generate the error message ");
		new EBMSGenerateMessage().generateErrorMessage(vcDoc);
		logger.exit(sourceClass, "checkForErrorGeneration",
				"now returning from EBMSLogging");
	}
	/**
	 * Adds an event with the given code and argument to the document.
	 * 
	 * @param vcDoc
	 * @param eventCode
	 */
	private void logEvent(BusinessDocument vcDoc, String eventCode, String faultType,
			String args, Throwable t,String sourceMethod) {
		String[] logArgs = { args };
		EventInfo enf = new  EventInfo(eventCode,vcDoc.getVUID(),logArgs,t);
		vcDoc.addEvents(new EventInfo[]{enf});
	}

}
