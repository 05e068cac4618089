/*
 * Validates an inbound RosettaNet 2.0 business action through three overriding handlers:
 * service-header checks, sequence checks and service-content checks. Each handler returns a Vector
 * of event Messages built through Util, and an empty Vector means that step passed. Failures and
 * successes are recorded as state rows through RNStateLog on sqlConn, using inherited state
 * (vcDoc, stateData, seqData, srvcHdrDoc, srvContent), which must be set before a handler is
 * called. When content passes, a success row is written, a 0A1 cancel may be linked to the PIP it
 * targets, and generateAck decides from document values whether to build and process a receipt
 * acknowledgement. docRootTag is filled in only by successful content validation.
 */
package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.delivery.RNStateInfo;
import com.ibm.bcg.rosettanet.RN11Acknowledgement;
import com.ibm.bcg.rosettanet.RN20Acknowledgement;
import com.ibm.bcg.rosettanet.RNAcknowledgement;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.RNPipMsg;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.rosettanet.db.RN0A1PipQuery;
import com.ibm.bcg.validation.rosettanet.db.RNStateLog;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class RN20ActionValidation extends RN20DocValidationBase {
	/**
	 * className comes from the runtime class, so a subclass reports its own name as the source in
	 * every Util log call here.
	 */
	public RN20ActionValidation() {
		className = getClass().getName();
	}

	/**
	 * Runs three checks in order: the sync response-type rules for requests, any stored
	 * unpackaging error, and missing TPA timing values for requests. A response-type failure
	 * returns at once with a single message. The last two checks can both fire, so up to two
	 * messages may be returned.
	 */
	@Override
	public Vector handleSHValidation() throws BcgException, SQLException,
			Exception {
		final String sourceMethod = "handleSHValidation";
		Vector msgVec = new Vector();
		Message msg = null;

		// Error code left by unpackaging; null means unpackaging reported no error.
		final String validationStatus = vcDoc.getTempValue("UnpackagingError");

		// Sync. request: check the RN response type against the sync.
		// settings of the process.
		boolean syncRequest = vcDoc.getValue("ResponseURL") != null;
		// Any ResponseURL value counts as synchronous here, including the text "null", which
		// generateAck treats as absent.
		if (syncRequest) {
			final String rnDocType = vcDoc.getValue("RNDocType");
			final String frSync = vcDoc.getValue("FRSyncSupported");
			// Only request documents get the response-type checks; other document types skip to
			// the unpackaging check.
			if (rnDocType != null && rnDocType.equalsIgnoreCase("REQ")) {
				final String rnRespType = vcDoc
						.getValue("x-rn-response-type");
				m_logger.debug(sourceClass, "handleSHValidation",
						"rnRespType = " + rnRespType);
				// Fails when the partner sent no x-rn-response-type, or asked for sync while
				// FRSyncSupported is missing or "N". For example, "async" with FRSyncSupported "N"
				// passes this test.
				if (rnRespType == null || (rnRespType.equalsIgnoreCase("sync")
						&& (frSync == null || frSync.equalsIgnoreCase("N")))) {
					RNStateLog rnStateLogger = new RNStateLog();
					rnStateLogger.initDuns = vcDoc
							.getValue("InitiatingPartnerBusinessId");
					rnStateLogger.procInstId = vcDoc
							.getValue("ProcessId");
					rnStateLogger.stateId = stateData.dtlStateId;
					rnStateLogger.rnDtlIdUpdate = true;
					rnStateLogger.rnNextActCd = "GE";
					rnStateLogger.errCd = "UNP.MESG.RESPTYPERR";
					rnStateLogger.thisDocId = vcDoc
							.getValue("DocumentId");
					rnStateLogger.thisDocTimestamp = vcDoc
							.getValue("DocumentDateTimestamp");
					rnStateLogger.inboundVuid = vcDoc.getVUID();
					rnStateLogger.restartFlg = vcDoc.isRestarted();

					rnStateLogger.errReasonText = new String(
							"RN response type error: Inbound RosettaNet process is not enabled for synchronous processing.");
					// The state row is written before the event message is built, and the return
					// skips every later check.
					rnStateLogger.log(sqlConn, false);
					m_logger.error(sourceClass, "handleSHValidation",
							rnStateLogger.errReasonText);

					msg = Util.logError(vcDoc, "230009", "Failed",
							className, (String) null, "1");
					msg.setValue("ResourceId", "300029");
					msgVec.add(msg);
					return msgVec;
				}

				// Boolean.valueOf is true only for "true" in any case, so a missing RN_TwoWayPip
				// reads as false.
				boolean twoWayPip = Boolean.valueOf(
						vcDoc.getValue("RN_TwoWayPip"));
				// A sync-capable two-action PIP must not require acknowledgement or
				// non-repudiation of receipt, and either flag set to "Y" fails the request.
				if (frSync != null && frSync.equalsIgnoreCase("Y") && twoWayPip) {
					final String syncAckReq = vcDoc
							.getValue("FRSyncAckRequired");
					final String nonRepOfRecp = vcDoc
							.getValue("FRNonRepudiationOfReceipt");
					if ((syncAckReq != null && syncAckReq
							.equalsIgnoreCase("Y"))
							|| (nonRepOfRecp != null && nonRepOfRecp
									.equalsIgnoreCase("Y"))) {
						RNStateLog rnStateLogger = new RNStateLog();
						rnStateLogger.initDuns = vcDoc
								.getValue("InitiatingPartnerBusinessId");
						rnStateLogger.procInstId = vcDoc
								.getValue("ProcessId");
						rnStateLogger.stateId = stateData.dtlStateId;
						rnStateLogger.rnDtlIdUpdate = true;
						rnStateLogger.rnNextActCd = "GE";
						rnStateLogger.errCd = "UNP.MESG.RESPTYPERR";
						rnStateLogger.thisDocId = vcDoc
								.getValue("DocumentId");
						rnStateLogger.thisDocTimestamp = vcDoc
								.getValue("DocumentDateTimestamp");
						rnStateLogger.inboundVuid = vcDoc.getVUID();
						rnStateLogger.restartFlg = vcDoc.isRestarted();

						String resId = null;
						// When both flags are "Y", the acknowledgement text and resource 300030
						// are chosen over 300031.
						if (syncAckReq != null
								&& syncAckReq.equalsIgnoreCase("Y")) {
							rnStateLogger.errReasonText = new String(
									"RN response type error: cannot require acknowledgement for sync. PIP.");
							resId = "300030";
						} else {
							rnStateLogger.errReasonText = new String(
									"RN response type error: cannot non-repudiation of receipt for sync. PIP.");
							resId = "300031";
						}
						rnStateLogger.log(sqlConn, false);
						m_logger.error(sourceClass, "handleSHValidation",
								rnStateLogger.errReasonText);

						msg = Util.logError(vcDoc, "230009", "Failed",
								className, (String) null, "1");
						msg.setValue("ResourceId", resId);
						msgVec.add(msg);
						return msgVec;
					}
				}
			}
		}

		// The state row is logged for any unpackaging error, and each one builds an event message.
		if (validationStatus != null) {
			// Service header validation error.
			RNServiceHeaderRNIF20Data srvHdrData = (RNServiceHeaderRNIF20Data) srvcHdrDoc
					.getData();
			// Unlike the response-type rows, this row carries pipState OUT-OF-SEQ and statusCd2 1,
			// and it has no procInstId unless the error is a sequence error.
			RNStateLog rnStateLogger = new RNStateLog();
			rnStateLogger.initDuns = vcDoc
					.getValue("InitiatingPartnerBusinessId");
			rnStateLogger.stateId = stateData.dtlStateId;
			rnStateLogger.rnDtlIdUpdate = true;
			rnStateLogger.rnNextActCd = "GE";
			rnStateLogger.pipState = "OUT-OF-SEQ";
			rnStateLogger.thisDocId = vcDoc.getValue("DocumentId");
			rnStateLogger.thisDocTimestamp = vcDoc
					.getValue("DocumentDateTimestamp");
			rnStateLogger.inboundVuid = vcDoc.getVUID();
			rnStateLogger.statusCd2 = 1;
			rnStateLogger.restartFlg = vcDoc.isRestarted();
			rnStateLogger.errCd = validationStatus;

			// A sequence error takes its process id from the temporary state value rather than
			// ProcessId and uses a fixed resource id. Any other code is passed as the argument to
			// logError.
			if (validationStatus.equals("UNP.MESG.SEQERR")) {
				String processInstId = vcDoc
						.getValue("x-VC-state-temp-process-instance-id");
				rnStateLogger.procInstId = processInstId;
				rnStateLogger.errCd = "UNP.MESG.SEQERR";
				rnStateLogger
						.errReasonText = new String(
						"Failed Sequence Validation:  same process instance id used for different processes.");

				m_logger.error(sourceClass, "handleSHValidation",
						rnStateLogger.errReasonText);
				msg = Util.logError(vcDoc, "230009", "Failed",
						className, (String) null, "1");
				msg.setValue("ResourceId", "300032");
			} else {
				msg = Util.logError(vcDoc, "230009", "Failed",
						className, validationStatus);
			}
			// The row is logged after the branch so that the SEQERR procInstId and reason text are
			// included.
			rnStateLogger.log(sqlConn, false);
			msgVec.add(msg);
		}

		// This check runs even after an unpackaging error, so both messages can be returned in one
		// call.
		String rnDocType = vcDoc.getValue("RNDocType");
		if (rnDocType != null
				&& rnDocType.equalsIgnoreCase("REQ")) {
			String timeToAckTPA = vcDoc.getValue("FRTimeToAcknowledge");
			String timeToPerfTPA = vcDoc.getValue("FRTimeToPerform");
			String retryCountTPA = vcDoc.getValue("FRRetryCount");

			// Any single missing TPA fails the request. The values are not parsed, so non-numeric
			// text passes.
			if (timeToAckTPA == null || timeToPerfTPA == null
					|| retryCountTPA == null) {
				StringBuffer errMsg = new StringBuffer(
						"System configuration error.  Invalid RN TPAs: TimeToAck = ");
				errMsg.append(timeToAckTPA).append(", TimeToPerform = ")
						.append(timeToPerfTPA);
				errMsg.append(", retryCount = ").append(retryCountTPA);
				m_logger.error(sourceClass, "handleSHValidation",
						errMsg.toString());
				
				RNServiceHeaderRNIF20Data srvHdrData = (RNServiceHeaderRNIF20Data) srvcHdrDoc.getData();
				RNStateLog rnStateLogger = new RNStateLog();
				rnStateLogger.initDuns = vcDoc.getValue("InitiatingPartnerBusinessId");
				rnStateLogger.procInstId = vcDoc.getValue("ProcessId");
				rnStateLogger.stateId = stateData.dtlStateId;
				rnStateLogger.rnDtlIdUpdate = true;
				rnStateLogger.rnNextActCd = "GE";
				rnStateLogger.pipState = stateData.pipSt;
				rnStateLogger.errCd = "UNP.MESG.GENERR";
				rnStateLogger.errReasonText = errMsg.toString();
				rnStateLogger.thisDocId = vcDoc.getValue("DocumentId");
				rnStateLogger.thisDocTimestamp = vcDoc.getValue("DocumentDateTimestamp");
				rnStateLogger.inboundVuid = vcDoc.getVUID();
				rnStateLogger.statusCd2 = 1;
				rnStateLogger.restartFlg = vcDoc.isRestarted();
				rnStateLogger.log(sqlConn, false);
				
				// Pipes the three values, with a space for each missing one. For example, ack "2",
				// perform null and retry "3" give "2| |3".
				msg = Util.logError(vcDoc, "230009", "Failed",
						this.className,
						((timeToAckTPA == null ? " " : timeToAckTPA) + "|" 
							+ (timeToPerfTPA == null? " " : timeToPerfTPA)) + "|" 
							+ (retryCountTPA == null? " " : retryCountTPA), "3");
				msg.setValue("ResourceId", "300056");	
				msgVec.add(msg);
			}
		}
		
		return msgVec;
	}

	/**
	 * Maps seqData's stop instruction and failed result to messages. Stop with a pass gives an
	 * info message, and stop with a failure gives an error message. Continue with a failure logs a
	 * state row and gives an error message. Continue with a pass returns an empty vector.
	 */
	@Override
	public Vector handleSeqValidation() throws BcgException, SQLException,
			Exception {
		final String sourceMethod = "handleSeqValidation";
		Vector msgVec = new Vector();
		Message msg = null;

		m_logger.debug(sourceClass, "handleSeqValidation",
				"seqData.resultAction = " + seqData.resultAction);
		if (seqData.isActionStop() && !seqData.isResultFailed()) {
			msg = Util.logInfo(vcDoc, "230011", "Sent", className, null,
					(File) null);
			msg.setValue("ResourceId", "300012");
			msgVec.add(msg);
			m_logger.debug(sourceClass, "handleSeqValidation",
					"RosettaNet business action document got successful sequence validation w/ stop instruction.");
		} else if (seqData.isActionStop() && seqData.isResultFailed()) {
			final StringBuffer errBuf = new StringBuffer(
					"RosettaNet business action document failed sequence validation");
			if (seqData.errorReason != null) {
				errBuf.append(": ").append(seqData.errorReason);
			}
			// This line is appended only to the logged text; the event message uses errorEventDesc
			// instead.
			errBuf.append("\nSeq. action is stop.");

			m_logger.error(sourceClass, "handleSeqValidation",
					errBuf.toString());
			// Uses the piped arguments and text id from errorEventDesc when present, otherwise no
			// argument and resource 300010. No state row is written in this branch.
			msg = Util.logError(vcDoc, "230009", "Failed", className,
					(seqData.errorEventDesc != null ? seqData.errorEventDesc
							.getPipedArgString() : null));
			msg.setValue("ResourceId",
					(seqData.errorEventDesc != null ? seqData.errorEventDesc
							.getTextId() : "300010"));
			msgVec.add(msg);
		} else if (!seqData.isActionStop() && seqData.isResultFailed()) {
			RNServiceHeaderRNIF20Data srvHdrData = (RNServiceHeaderRNIF20Data) srvcHdrDoc
					.getData();
			// This is the only sequence branch that writes a row: next action GE, pipState from
			// seqData.newState and procInstId from the header's pipInstanceId.
			RNStateLog rnStateLogger = new RNStateLog();
			final StringBuffer errBuf = new StringBuffer(
					"RosettaNet business action document failed sequence validation");
			if (seqData.errorReason != null) {
				errBuf.append(": ").append(seqData.errorReason);
			}
			rnStateLogger.initDuns = vcDoc
					.getValue("InitiatingPartnerBusinessId");
			rnStateLogger.procInstId = srvHdrData.pipInstanceId;
			rnStateLogger.stateId = stateData.dtlStateId;
			rnStateLogger.rnDtlIdUpdate = true;
			rnStateLogger.rnNextActCd = "GE";
			rnStateLogger.pipState = seqData.newState;
			rnStateLogger.errReasonText = errBuf.toString();
			rnStateLogger.errCd = "UNP.MESG.SEQERR";
			rnStateLogger.statusCd2 = 1;
			rnStateLogger.thisDocId = vcDoc.getValue("DocumentId");
			rnStateLogger.thisDocTimestamp = vcDoc
					.getValue("DocumentDateTimestamp");
			rnStateLogger.inboundVuid = vcDoc.getVUID();
			rnStateLogger.restartFlg = vcDoc.isRestarted();

			rnStateLogger.log(sqlConn, false);

			msg = Util.logError(vcDoc, "230009", "Failed", className,
					(seqData.errorEventDesc != null ? seqData.errorEventDesc
							.getPipedArgString() : null));
			msg.setValue("ResourceId",
					(seqData.errorEventDesc != null ? seqData.errorEventDesc
							.getTextId() : "300010"));
			msgVec.add(msg);

			m_logger.info(sourceClass, "handleSeqValidation",
					"Logged state and stop because " + errBuf.toString());
		}

		return msgVec;
	}

	/**
	 * Validates service content and records the result. A pass writes a status row, generates the
	 * acknowledgement, returns one info message and updates document values. A failure writes an
	 * error row and returns one message per detailed error plus a summary message.
	 */
	@Override
	public Vector handleSCValidation() throws BcgException, SQLException,
			Exception {
		final String sourceMethod = "handleSCValidation";
		Vector msgVec = new Vector();
		Message msg = null;

		XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
		// This parse only reads the document namespace, which RNServiceContent needs before its
		// own parse.
		xmlParser.parse(new ByteArrayInputStream(srvContent), false);
		String namespace = xmlParser.getDocumentNamespace();

		RNServiceHeaderRNIF20Data srvHdrData = (RNServiceHeaderRNIF20Data) srvcHdrDoc
				.getData();
		RNServiceContent rnSC = new RNServiceContent(vcDoc, srvHdrData);
		rnSC.setNamespace(namespace);
		// globalProcessIndicatorCode must not be null here, or equals throws a
		// NullPointerException.
		if (srvHdrData.globalProcessIndicatorCode.equals("0A1")) {
			// For 0A1, the query paths are also evaluated; their array order matches PROCESSINSTID
			// and MSGTRACKID used with getUserQueryValue.
			rnSC.parse(srvContent, true, RNSC0A1_QUERIES);
		} else {
			rnSC.parse(srvContent, true, null);
		}

		// A single logger object serves both the optional 0A1 row and the status row; it is reset
		// between them.
		RNStateLog rnStateLogger = new RNStateLog();

		String validationErrs = rnSC.getErrors();
		// A null error string from getErrors means content validation passed.
		if (validationErrs == null) {
			// Check for 0A1 start.
			docRootTag = rnSC.getDocumentName();
			String refBusId = null;
			String refProcessInstId = null;
			if (srvHdrData.globalProcessIndicatorCode
					.equals("0A1")) {
				RN0A1PipQuery pipToCancel = new RN0A1PipQuery();
				final String fromId = rnSC.get_fromDuns();
				final String toId = rnSC.get_toDuns();
				final String processId = rnSC.getUserQueryValue(PROCESSINSTID);
				final String msgTrackingId = rnSC.getUserQueryValue(MSGTRACKID);
				int statusCd = pipToCancel.query(sqlConn, fromId, toId,
						processId, null, null, msgTrackingId);
				// A status of 2 is treated as the PIP to cancel not being found. A warning is
				// added, but processing continues and the status row is logged with null reference
				// ids.
				if (statusCd == 2) {
					msg = Util.logWarning(
							vcDoc,
							"230008",
							className,
							fromId + "|" + toId + "|" + processId + "|"
									+ msgTrackingId, "1");
					msg.setValue("ResourceId", "300033");
					msgVec.add(msg);
					m_logger.fatal(sourceClass, sourceMethod,
							"Failed to find pip to cancel in system.");
				} else {
					// Writes a separate row against the PIP being cancelled, with stateId 0 and
					// next action 0A1STARTED. The reference business id prefers the KIP id over
					// the UIP id.
					rnStateLogger.initDuns = pipToCancel.m_initDuns;
					rnStateLogger.procInstId = pipToCancel.m_processInstId;
					rnStateLogger.stateId = 0;
					rnStateLogger.rnNextActCd = "0A1STARTED";
					rnStateLogger.pipState = "0A1";

					if (srvHdrData.kip_globalBusId != null) {
						rnStateLogger.refInitBusId = srvHdrData.kip_globalBusId;
					} else if (srvHdrData.uip_globalBusId != null) {
						rnStateLogger.refInitBusId = srvHdrData.uip_globalBusId;
					}
					rnStateLogger.refProcessInstanceId = srvHdrData.pipInstanceId;

					rnStateLogger.log(sqlConn, false);

					// The reference ids are stored in the document and kept for the status row,
					// because resetParameters clears the logger fields.
					vcDoc.setValue("RefInitBusinessId", pipToCancel.m_initDuns);
					vcDoc.setValue("RefProcessId",
							pipToCancel.m_processInstId);
					refBusId = pipToCancel.m_initDuns;
					refProcessInstId = pipToCancel.m_processInstId;
				}
			}

			// Service content validation passed. Log in status.
			rnStateLogger.resetParameters();
			rnStateLogger.initDuns = vcDoc
					.getValue("InitiatingPartnerBusinessId");
			rnStateLogger.procInstId = srvHdrData.pipInstanceId;
			rnStateLogger.stateId = stateData.dtlStateId;
			rnStateLogger.rnDtlIdUpdate = true;
			rnStateLogger.rnNextActCd = "RA";
			rnStateLogger.pipState = seqData.newState;
			// statusCd2 is 2 on success, while every failure row in this class uses 1.
			rnStateLogger.statusCd2 = 2;
			rnStateLogger.frSupplyChCd = vcDoc
					.getValue("FromSupplyChainCd");
			rnStateLogger.toSupplyChCd = vcDoc
					.getValue("ToSupplyChainCd");
			rnStateLogger.thisDocId = vcDoc.getValue("DocumentId");
			rnStateLogger.thisDocTimestamp = vcDoc
					.getValue("DocumentDateTimestamp");
			rnStateLogger.refInitBusId = refBusId;
			rnStateLogger.refProcessInstanceId = refProcessInstId;
			rnStateLogger.inboundVuid = vcDoc.getVUID();
			rnStateLogger.restartFlg = vcDoc.isRestarted();
			rnStateLogger.log(sqlConn, false);

			// Generate RN ack.
			generateAck(vcDoc, m_logger);

			// Both branches use resource 300012; the "Sent" variant is used when translation is
			// not to continue.
			if (seqData.isTranslationContinue()) {
				msg = Util.logInfo(vcDoc, "230005", className, (String) null);
				msg.setValue("ResourceId", "300012");
				m_logger.debug(sourceClass, "handleSCValidation",
						"Pass SC validation and will continue in next work flow step.");
			} else {
				msg = Util.logInfo(vcDoc, "230005", "Sent", className, null,
						(File) null);
				msg.setValue("ResourceId", "300012");
				m_logger.debug(sourceClass, "handleSCValidation",
						"Pass SC validation and but will not continue in next work flow step.");
			}
			msgVec.add(msg);

			// Move some values into the document.
			vcDoc.setValue("MsgId", vcDoc.getValue("DocumentId"));
			vcDoc.setValue("ProcessId", srvHdrData.pipInstanceId);
			vcDoc.setValue("RNDocType", seqData.newState);
		} else {
			m_logger.debug(sourceClass, "handleSCValidation",
					"Service content validation errors : " + validationErrs);

			rnStateLogger.initDuns = vcDoc
					.getValue("InitiatingPartnerBusinessId");
			rnStateLogger.procInstId = srvHdrData.pipInstanceId;
			rnStateLogger.stateId = stateData.dtlStateId;
			rnStateLogger.rnDtlIdUpdate = true;
			rnStateLogger.rnNextActCd = "RAE";
			rnStateLogger.pipState = seqData.newState;
			rnStateLogger.errReasonText = validationErrs;
			rnStateLogger.errCd = "UNP.SCON.VALERR";
			rnStateLogger.statusCd2 = 1;
			// Supply chain codes are kept in the error row only when the content validator judged
			// them valid; otherwise null is logged.
			rnStateLogger.frSupplyChCd = rnSC.isFromSupplyChainCodeValid() ? vcDoc
					.getValue("FromSupplyChainCd")
					: null;
			rnStateLogger.toSupplyChCd = rnSC.isToSupplyChainCodeValid() ? vcDoc
					.getValue("ToSupplyChainCd")
					: null;
			rnStateLogger.thisDocId = vcDoc.getValue("DocumentId");
			rnStateLogger.thisDocTimestamp = vcDoc
					.getValue("DocumentDateTimestamp");
			rnStateLogger.inboundVuid = vcDoc.getVUID();
			rnStateLogger.restartFlg = vcDoc.isRestarted();
			rnStateLogger.log(sqlConn, false);

			// Action has failed and a detailed pipped list of error events is
			// in rnSC.
			Vector errList = rnSC.getErrorList();
			// Each detailed error becomes its own event, with its piped arguments and text id.
			final int errCnt = errList.size();
			for (int i = 0; i < errCnt; i++) {
				EventDesc eventDesc = (EventDesc) errList.get(i);
				msg = Util.logError(vcDoc, "230001", "Failed", className,
						eventDesc.getPipedArgString());
				msg.setValue("ResourceId", eventDesc.getTextId());
				msgVec.add(msg);
			}

			// Action has failed.
			if (errCnt > 0) {
				msg = Util.logError(vcDoc, "230010", "Failed", className,
						"UNP.SCON.VALERR");
				msgVec.add(msg);
			}
		}

		return msgVec;
	}

	/**
	 * Generate RosettaNet ack. if necessary.
	 * 
	 * @param vcDoc
	 *            business document
	 * @param m_logger
	 *            logger to use
	 */
	private void generateAck(BusinessDocument vcDoc, BCGLogger m_logger) {
		// Works in two phases, each in its own try. The first decides whether an acknowledgement
		// is due, and the second builds and processes it. An exception in either phase is logged
		// and swallowed, so content validation still reports success.
		final String sourceMethod = "generateAck";
		RNStateInfo info = null;
		try {
			m_logger.debug(sourceClass, sourceMethod,
					"Entering Acknowledgement Inlining");
			// getRNStateInfo throws on a null RNDocType; the exception is caught below and no
			// acknowledgement is sent.
			info = getRNStateInfo(vcDoc);

			// check whether ack required or not
			String rnDocType = vcDoc.getValue("RNDocType");
			boolean isAckRequired = true;
			boolean isRequestMessage = false;

			// Both REQ and RESP count as request messages for acknowledgement purposes.
			if ((rnDocType != null)
					&& (rnDocType.equalsIgnoreCase("REQ") || rnDocType
							.equalsIgnoreCase("RESP"))) {
				isRequestMessage = true;
			}
			m_logger.debug(sourceClass, sourceMethod, "isRequestMessage ="
					+ isRequestMessage);

			boolean twoWay = Boolean
					.valueOf(vcDoc.getValue("RN_TwoWayPip"));
			m_logger.debug(sourceClass, sourceMethod,
					"Is 2 Action PIP? " + twoWay);

			boolean syncFlag = false;
			String responseURL = vcDoc.getValue("ResponseURL");
			boolean syncResp = Boolean.valueOf(vcDoc
					.getValue("SyncResponse"));
			// Sync is decided in this order: a ResponseURL other than the text "null", then an
			// explicit SyncResponse, then TOSyncSupported "Y". For example, no URL with
			// SyncResponse "false" and TOSyncSupported "Y" gives false.
			if ((responseURL != null)
					&& !(responseURL.equalsIgnoreCase("null"))) {
				syncFlag = true;
			} else {
				if (vcDoc.getValue("SyncResponse") != null) {
					syncFlag = syncResp;
				} else {
					String toSyncSupported = vcDoc
							.getValue("TOSyncSupported");
					if ((toSyncSupported != null)
							&& toSyncSupported.equalsIgnoreCase("Y")) {
						syncFlag = true;
					} else {
						syncFlag = false;
					}
				}
			}
			m_logger.debug(sourceClass, sourceMethod, "Value of syncFlag? "
					+ syncFlag);
			// A synchronous two-action PIP gets no separate acknowledgement.
			if (syncFlag && twoWay) {
				isAckRequired = false;
			}
			m_logger.debug(sourceClass, sourceMethod, "Value of isAckRequired? "
					+ isAckRequired);
			// An acknowledgement is built only for REQ or RESP documents that are not a sync
			// two-action exchange.
			if (!isAckRequired || !isRequestMessage) {
				m_logger.debug(sourceClass, sourceMethod,
						"Not sending Ack for this message");
				return;
			}
		} catch (Exception ex) {
			// A failure while deciding is logged, and no ack is generated.
			m_logger.error(sourceClass, sourceMethod,
					"Error in deciding on ack", ex);
			ex.printStackTrace();
			return;
		}
		try {
			m_logger.debug(sourceClass, sourceMethod,
					"Generating  Inline Acknowledgement");
			String protocolVersion = vcDoc
					.getValue("FromProtocolVersion");
			RNAcknowledgement rnAck = null;
			m_logger.debug(sourceClass, sourceMethod, "Protocol Version"
					+ protocolVersion);
			if (protocolVersion != null) {

				// The comparison is exact and case-sensitive. Any value other than "1.1" or
				// "V02.00", or a missing one, builds no acknowledgement and logs nothing further.
				if (protocolVersion.compareTo("1.1") == 0) {
					rnAck = new RN11Acknowledgement();
				} else if (protocolVersion.compareTo("V02.00") == 0) {
					rnAck = new RN20Acknowledgement();
				}

				if (rnAck != null) {
					m_logger.debug(sourceClass, sourceMethod, "***"
							+ vcDoc.toString());
					// The PIP message comes from the document plus the state info built at the
					// start, so info must be built before this point.
					RNPipMsg pipMsg = rnAck.getPipMsgFromBusinessDocument(
							vcDoc, info);
					m_logger.debug(sourceClass, sourceMethod, "PIP MSG = "
							+ pipMsg.toString());
					rnAck.processRecAck(pipMsg);
					m_logger.debug(sourceClass, sourceMethod,
							"processRecAck done!");
				}
			}
		} catch (Exception ex) {
			m_logger.error(sourceClass, sourceMethod,
					"Error in generating ack", ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Get RN info from business document.
	 * 
	 * @param doc
	 *            Business document
	 * @return RN info
	 */
	private RNStateInfo getRNStateInfo(BusinessDocument doc) {
		// The temporary process instance id overrides ProcessId only when, once trimmed, it is
		// non-empty and not "null". The assigned value is re-read from the document, not the
		// trimmed copy.
		RNStateInfo info = new RNStateInfo();

		info.initBusinessId = doc
				.getValue("InitiatingPartnerBusinessId");
		String internalTempProcessId = doc
				.getValue("x-VC-state-temp-process-instance-id");
		info.processInstanceId = doc.getValue("ProcessId");
		if (internalTempProcessId != null) {
			internalTempProcessId = internalTempProcessId.trim();
			if (internalTempProcessId.length() > 0
					&& (!internalTempProcessId.equalsIgnoreCase("null")))
				info.processInstanceId = doc
						.getValue("x-VC-state-temp-process-instance-id");
		}
		info.nextActionCd = null;

		String rnDocType = doc.getValue("RNDocType");
		// RNDocType must not be null here. Types outside the listed six leave msgSentStatusCd
		// unset, and raStatusCd is set only for REQACK.
		if (rnDocType.equalsIgnoreCase("REQ")) {
			info.msgSentStatusCd = "REQSENT";
		} else if (rnDocType.equalsIgnoreCase("RESP")) {
			info.msgSentStatusCd = "RESPSENT";
		} else if (rnDocType.equalsIgnoreCase("REQACK")
				|| rnDocType.equalsIgnoreCase("REQEX")) {
			info.msgSentStatusCd = "REQACKSENT";
			if (rnDocType.equalsIgnoreCase("REQACK")) {
				info.raStatusCd = "REQACKSENT";
			}
		} else if (rnDocType.equalsIgnoreCase("RESPACK")
				|| rnDocType.equalsIgnoreCase("RESPEX")) {
			info.msgSentStatusCd = "RESPACKSENT";
		}
		info.currentPipStatusCd = null;
		info.outboundVuid = doc.getVUID();

		return info;
	}

	// Override to get root tag.
	private String docRootTag = null;

	/**
	 * Returns the root element name captured by a successful handleSCValidation, or null
	 * otherwise.
	 */
	@Override
	public String getDocRootTag() {
		return docRootTag;
	}

	// Class name
	private String className = null;

	// Queries
	private static final int PROCESSINSTID = 0;
	private static final int MSGTRACKID = 1;
	/**
	 * Index 0 holds the process instance path and index 1 the message tracking path, matching
	 * PROCESSINSTID and MSGTRACKID.
	 */
	private static final String[] RNSC0A1_QUERIES = {
			"ProcessIdentity[0]/InstanceIdentifier[0]",
			"ActionControl[0]/messageTrackingID[0]/InstanceIdentifier[0]" };

	// Source class name
	private static final String sourceClass = RN20ActionValidation.class
			.getName();

	/**
	 * One logger is shared by all instances; generateAck takes a parameter with the same name that
	 * shadows it.
	 */
	private static final BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	private static final Hashtable m_rnDocType = new Hashtable();		

	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
}
