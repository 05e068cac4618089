/*
 * Validates inbound RosettaNet business action documents in three stages: messaging header checks,
 * evaluation of an earlier sequence check, and service content checks. Each stage returns a Vector
 * of Message objects. Failing branches usually write a state row through RNStateLog on the
 * inherited SQL connection before they build the message. The stages read the document, header,
 * state and sequence data inherited from RN11DocValidationBase. When service content passes,
 * handleSCValidation records the document's root tag for getDocRootTag, may resolve a PIP named by
 * a 0A1 document, logs the success state and sends an inline acknowledgement through generateAck.
 */
package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.delivery.RNStateInfo;
import com.ibm.bcg.rosettanet.RN11Acknowledgement;
import com.ibm.bcg.rosettanet.RN20Acknowledgement;
import com.ibm.bcg.rosettanet.RNAcknowledgement;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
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

/**
 * Validation state processing for RosettaNet Action documents. Messaging header
 * validation: handleSHValidation(); Sequence validation:
 * handleSeqValidation(); Service content validation: handleSCValidation()
 */
public class RN11ActionValidation extends RN11DocValidationBase {
    public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2006 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    // indices of the user query values used to look up the PIP to cancel
    private static final int PROCESSINSTID = 0, TRANSINSTID = 1, ACTINSTID = 2;
    /**
     * Paths whose values RNServiceContent reads back by position, so their order must match
     * PROCESSINSTID (0), TRANSINSTID (1) and ACTINSTID (2). Swapping two entries would feed the
     * wrong identifiers into the cancellation lookup in handleSCValidation. The paths are passed
     * to the parser only for 0A1 documents.
     */
    private static final String[] RNSC0A1_QUERIES = {
            "ProcessIdentity[0]/InstanceIdentifier[0]",
            "TransactionIdentity[0]/InstanceIdentifier[0]",
            "ActionIdentity[0]/InstanceIdentifier[0]", };

    /**
     * Fully qualified name of this class, used both as the logger key and as the class argument of
     * every log call here, even when a subclass is running.
     */
    private static final String sourceClass = RN11ActionValidation.class
            .getName();
    // use this value for logging and debugging
    private static final BCGLogger m_logger = LoggerFactory
            .getLoggerInstance(RN11ActionValidation.sourceClass);

    private static final Hashtable m_rnDocType = new Hashtable();

    /**
     * Runtime class name, passed as the reporting class to every Util log call; set once in the
     * constructor.
     */
    private String className = null;
    /**
     * Stays null until handleSCValidation gets past the service content error check, and is then
     * set from the parsed document name.
     */
    private String docRootTag = null;

    /**
     * ActionValidation constructor.
     */
    public RN11ActionValidation() {
        super();
        // getClass() gives the runtime class, so a subclass instance reports its own name here,
        // while sourceClass always names this class.
        className = getClass().getName();
    }

    /**
     * Validates the messaging header, the response type and the TPA settings.
     *
     * @return vector of messages produced by the validation
     *
     * @exception java.sql.SQLException
     *                if the state logging fails
     */
    @Override
    public Vector handleSHValidation() throws BcgException,
            SQLException, Exception {
        String sourceMethod = "handleSHValidation";

        Vector msgVec = new Vector();
        Message msg = null;

        // A non-null temporary value means unpackaging recorded a problem. It is read first but
        // acted on only after the synchronous-response checks, which can return early.
        String validationStatus = vcDoc
                .getTempValue("UnpackagingError");
        // Any non-null ResponseURL counts as synchronous here, including the literal text "null",
        // which generateAck treats as absent.
        boolean syncRequest = (vcDoc
                .getValue("ResponseURL") != null);
        if (syncRequest) {
            String rnDocType = vcDoc.getValue("RNDocType");
            String frSync = vcDoc.getValue("FRSyncSupported");

            // Only request documents are checked against the synchronous flags; responses and
            // acknowledgements skip straight to the unpackaging status.
            if (rnDocType != null && rnDocType.equalsIgnoreCase("REQ")) {
                String rnRespType = vcDoc
                        .getValue("x-rn-response-type");

                m_logger.debug(sourceClass, "handleSHValidation",
                        "rnRespType = " + rnRespType);
                // The request asks for a synchronous response, but the process is not marked as
                // supporting it: FRSyncSupported is missing or "N". In that case a single error is
                // returned at once, so the unpackaging status and TPA checks are skipped.
                if (rnRespType != null && rnRespType.equalsIgnoreCase("sync")) {
                    if ((frSync == null) || (frSync.equalsIgnoreCase("N"))) {
                        RNServiceHeaderRNIF11Data srvHdrData = (RNServiceHeaderRNIF11Data) srvcHdrDoc
                                .getData();
                        // Each error path fills a fresh RNStateLog with the initiator id, process
                        // instance id, detail state id and document identity, then writes it with
                        // log() before the message is built. If the write throws SQLException, the
                        // method exits and no message is returned.
                        RNStateLog rnStateLogger = new RNStateLog();
                        rnStateLogger.initDuns = vcDoc
                                .getValue("InitiatingPartnerBusinessId");
                        rnStateLogger.procInstId = srvHdrData.proc_instanceId;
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
                                "RosettaNet response type error: Inbound RosettaNet process is not enabled for synchronous processing.");

                        // The second argument is false on every log call in this document.
                        rnStateLogger.log(sqlConn, false);
                        m_logger.error(sourceClass, "handleSHValidation",
                                rnStateLogger.errReasonText);
                        msg = Util.logError(vcDoc, "230009",
                                "Failed", className, (String) null, "1");
                        msg.setValue(
                                "ResourceId",
                                "300029");
                        msgVec.add(msg);
                        // Returning here leaves exactly one message in the vector.
                        return msgVec;
                    }
                }
                // new Boolean(String) is true only for "true" in any case, so a missing or
                // misspelled RN_TwoWayPip counts as one-action.
                boolean twoWayPip = new Boolean(vcDoc
                        .getValue("RN_TwoWayPip"))
                        .booleanValue();
                // A synchronous two-action PIP cannot also demand a separate acknowledgement or
                // non-repudiation of receipt. Either flag set to "Y" rejects the request.
                if ((frSync != null) && (frSync.equalsIgnoreCase("Y")) && (twoWayPip)) {
                    String syncAckReq = vcDoc
                            .getValue("FRSyncAckRequired");
                    String nonRepOfRecp = vcDoc
                            .getValue("FRNonRepudiationOfReceipt");
                    if (((syncAckReq != null) && (syncAckReq
                            .equalsIgnoreCase("Y")))
                            || ((nonRepOfRecp != null) && (nonRepOfRecp
                                    .equalsIgnoreCase("Y")))) {
                        RNServiceHeaderRNIF11Data srvHdrData = (RNServiceHeaderRNIF11Data) srvcHdrDoc
                                .getData();
                        RNStateLog rnStateLogger = new RNStateLog();
                        rnStateLogger.initDuns = vcDoc
                                .getValue("InitiatingPartnerBusinessId");
                        rnStateLogger.procInstId = srvHdrData.proc_instanceId;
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

                        // The acknowledgement flag is tested first and so wins when both are set.
                        // For example, FRSyncAckRequired "Y" with FRNonRepudiationOfReceipt "Y"
                        // gives resource id 300030, and "N" with "Y" gives 300031.
                        String resId = null;
                        if ((syncAckReq != null)
                                && (syncAckReq.equalsIgnoreCase("Y"))) {
                            rnStateLogger.errReasonText = new String(
                                    "RN response type error: cannot require acknowledgement for sync. PIP.");
                            resId = "300030";
                        } else {
                            rnStateLogger.errReasonText = new String(
                                    "RN response type error: cannot non-repudiation of receipt for sync. PIP.");
                            resId = "300031";
                        }

                        rnStateLogger.log(sqlConn, false);
                        m_logger.error(sourceClass,
                                "handleSHValidation",
                                rnStateLogger.errReasonText);
                        msg = Util
                                .logError(vcDoc,
                                        "230009",
                                        "Failed", className, (String) null, "1");
                        msg.setValue(
                                "ResourceId",
                                resId);
                        msgVec.add(msg);
                        // As with the earlier response-type error, this returns a single message
                        // without looking at the unpackaging status.
                        return msgVec;
                    }

                }
            }
        }

        // validationStatus will be non-null if messaging header can't be validated
        if (validationStatus != null) {
            // The header data is needed only for the service header case below; the sequence error
            // case takes its process id from the document instead.
            RNServiceHeaderRNIF11Data srvHdrData = (RNServiceHeaderRNIF11Data) srvcHdrDoc
                    .getData();

            RNStateLog rnStateLogger = new RNStateLog();
            rnStateLogger.initDuns = vcDoc
                    .getValue("InitiatingPartnerBusinessId");
            rnStateLogger.stateId = stateData.dtlStateId;
            rnStateLogger.rnDtlIdUpdate = true;
            rnStateLogger.rnNextActCd = "GE";
            rnStateLogger.thisDocId = vcDoc.getValue("DocumentId");
            rnStateLogger.thisDocTimestamp = vcDoc
                    .getValue("DocumentDateTimestamp");
            rnStateLogger.inboundVuid = vcDoc.getVUID();
            rnStateLogger.restartFlg = vcDoc.isRestarted();

            // Three outcomes: a service header failure and a sequence error each write a state row
            // with their own text, and any other status produces only an error message carrying
            // the status string.
            if (validationStatus.equals("UnpkgErrorServiceHeader")) {
                rnStateLogger.procInstId = srvHdrData.proc_instanceId;
                rnStateLogger.errReasonText = new String(
                        "Service header failed validation");

                rnStateLogger.log(sqlConn, false);
                m_logger.error(sourceClass, "handleSHValidation",
                        "Service header failed validation");
                msg = Util.logError(vcDoc, "230009",
                        "Failed", className, validationStatus);
                msg.setValue("ResourceId",
                        "240410");
            } else if (validationStatus.equals("UNP.MESG.SEQERR")) {
                // Uses the temporary process instance id stored on the document rather than the
                // header's, and marks the PIP state OUT-OF-SEQ.
                String processInstId = vcDoc
                        .getValue("x-VC-state-temp-process-instance-id");

                rnStateLogger.pipState = "OUT-OF-SEQ";
                rnStateLogger.procInstId = processInstId;
                rnStateLogger.errReasonText = new String(
                        "Failed Sequence Validation:  same process instance id used for different processes.");
                rnStateLogger.log(sqlConn, false);
                m_logger.error(sourceClass, "handleSHValidation",
                        rnStateLogger.errReasonText);
                msg = Util.logError(vcDoc, "230009",
                        "Failed", className, (String) null, "1");
                msg.setValue("ResourceId",
                        "300032");
            } else {
                // No state row is written for unrecognised statuses; the status is passed as the
                // message argument and no resource id is set.
                msg = Util.logError(vcDoc, "230009",
                        "Failed", className, validationStatus);
            }
            // This branch does not return, so the TPA check below can add a second message to the
            // same vector.
            msgVec.add(msg);
        }

        // TPA check
        String rnDocType = vcDoc.getValue("RNDocType");
        if (rnDocType != null && rnDocType.equalsIgnoreCase("REQ")) {
            String timeToAckTPA = vcDoc
                    .getValue("FRTimeToAcknowledge");
            String timeToPerfTPA = vcDoc.getValue("FRTimeToPerform");
            String retryCountTPA = vcDoc.getValue("FRRetryCount");

            if (timeToAckTPA == null || timeToPerfTPA == null
                    || retryCountTPA == null) {
                // StringBuffer.append writes "null" for a null String. For example, TimeToAck "2"
                // with the others missing gives "Invalid RN TPAs: TimeToAck = 2, TimeToPerform =
                // null, retryCount = null".
                StringBuffer errMsg = new StringBuffer(
                        "Invalid RN TPAs: TimeToAck = ").append(timeToAckTPA)
                        .append(", TimeToPerform = ").append(timeToPerfTPA);
                errMsg.append(", retryCount = ").append(retryCountTPA);

                m_logger.error(sourceClass, "handleSHValidation", errMsg
                        .toString());

                RNServiceHeaderRNIF11Data srvHdrData = (RNServiceHeaderRNIF11Data) srvcHdrDoc
                        .getData();
                RNStateLog rnStateLogger = new RNStateLog();
                rnStateLogger.initDuns = vcDoc
                        .getValue("InitiatingPartnerBusinessId");
                // Unlike the other error rows, the process instance id here comes from the
                // document's ProcessId value, and the PIP state is copied from the current state
                // data.
                rnStateLogger.procInstId = vcDoc
                        .getValue("ProcessId");
                rnStateLogger.stateId = stateData.dtlStateId;
                rnStateLogger.rnDtlIdUpdate = true;
                rnStateLogger.rnNextActCd = "GE";
                rnStateLogger.pipState = stateData.pipSt;
                rnStateLogger.errCd = "UNP.MESG.GENERR";
                rnStateLogger.errReasonText = errMsg.toString();
                rnStateLogger.thisDocId = vcDoc.getValue("DocumentId");
                rnStateLogger.thisDocTimestamp = vcDoc
                        .getValue("DocumentDateTimestamp");
                rnStateLogger.inboundVuid = vcDoc.getVUID();
                rnStateLogger.statusCd2 = 1;
                rnStateLogger.restartFlg = vcDoc.isRestarted();

                rnStateLogger.log(sqlConn, false);

                // Missing values become a single space before joining with "|". For the example
                // above, the argument is "2| | ", so the field count stays at three.
                msg = Util.logError(vcDoc, "230009",
                        "Failed",
                        className,
                        (timeToAckTPA == null ? " " : timeToAckTPA)
                                + "|"
                                + (timeToPerfTPA == null ? " " : timeToPerfTPA)
                                + "|"
                                + (retryCountTPA == null ? " " : retryCountTPA),
                        "3");
                msg.setValue("ResourceId",
                        "300056");
                msgVec.add(msg);
            }
        }
        // An empty vector means the header, response type and TPA checks found nothing to report.
        return msgVec;
    }

    /**
     * Evaluates the result of the sequence validation.
     *
     * @return vector of messages produced by the validation
     *
     * @exception java.sql.SQLException
     *                if the state logging fails
     */
    @Override
    public Vector handleSeqValidation() throws BcgException,
            SQLException, Exception {
        String sourceMethod = "handleSeqValidation";

        Vector msgVec = new Vector();
        Message msg = null;
        StringBuffer errBuf = null;
        m_logger.debug(sourceClass, sourceMethod, "seqData.resultAction = "
                + seqData.resultAction);
        // The four combinations of seqData's stop instruction and failure flag are handled
        // separately. Not stop and not failed is the only one that adds nothing, so the returned
        // vector is empty.
        if (seqData.isActionStop() && !seqData.isResultFailed()) {
            // Stop without failure writes no state row; only an informational message is produced.
            msg = Util.logInfo(vcDoc, "230011",
                    "Sent", className, null, (File) null);
            msg.setValue("ResourceId", "300012");
            msgVec.add(msg);
            m_logger
                    .debug(sourceClass, sourceMethod,
                            "RosettaNet business action document got successful"
                                    + " sequence validation w/ stop instruction.");
        } else if (seqData.isActionStop() && seqData.isResultFailed()) {
            // Stop with failure writes no state row. The stop note is added only to the logged
            // text, not to the message.
            errBuf = new StringBuffer(
                    "RosettaNet business action document failed sequence validation");
            if (seqData.errorReason != null) {
                errBuf.append(": ").append(seqData.errorReason);
            }
            errBuf.append("\nSeq. action is stop.");

            m_logger.error(sourceClass, sourceMethod, errBuf.toString());
            
            // When the sequence check supplied an EventDesc, its piped arguments and text id drive
            // the message; otherwise the argument is null and the resource id falls back to
            // 300010.
            msg = Util.logError(vcDoc, "230009", "Failed",
                    className,
                    (seqData.errorEventDesc != null) ? seqData.errorEventDesc
                            .getPipedArgString() : null);
            msg.setValue("ResourceId",
                    (seqData.errorEventDesc != null) ? seqData.errorEventDesc
                            .getTextId() : "300010");
            msgVec.add(msg);
        } else if (!seqData.isActionStop() && seqData.isResultFailed()) {
            // Failure without a stop instruction writes a state row first, using the PIP state
            // seqData proposes, and then builds the same message as the stop-and-failed branch.
            RNServiceHeaderRNIF11Data srvHdrData = (RNServiceHeaderRNIF11Data) srvcHdrDoc
                    .getData();
            RNStateLog rnStateLogger = new RNStateLog();
            errBuf = new StringBuffer(
                    "RosettaNet business action document failed sequence validation");
            if (seqData.errorReason != null) {
                errBuf.append(": ").append(seqData.errorReason);
            }

            rnStateLogger.initDuns = vcDoc
                    .getValue("InitiatingPartnerBusinessId");
            rnStateLogger.procInstId = srvHdrData.proc_instanceId;
            rnStateLogger.stateId = stateData.dtlStateId;
            rnStateLogger.rnDtlIdUpdate = true;
            rnStateLogger.rnNextActCd = "GE";
            rnStateLogger.pipState = seqData.newState;
            rnStateLogger.errReasonText = errBuf.toString();
            rnStateLogger.statusCd2 = 1;
            rnStateLogger.thisDocId = vcDoc.getValue("DocumentId");
            rnStateLogger.thisDocTimestamp = vcDoc
                    .getValue("DocumentDateTimestamp");
            rnStateLogger.inboundVuid = vcDoc.getVUID();
            rnStateLogger.restartFlg = vcDoc.isRestarted();

            rnStateLogger.log(sqlConn, false);

            msg = Util.logError(vcDoc, "230009", "Failed",
                    className,
                    (seqData.errorEventDesc != null) ? seqData.errorEventDesc
                            .getPipedArgString() : null);
            msg.setValue("ResourceId",
                    (seqData.errorEventDesc != null) ? seqData.errorEventDesc
                            .getTextId() : "300010");
            msgVec.add(msg);
            // Logged at info level, while the stop-and-failed branch logs at error level.
            m_logger.info(sourceClass, sourceMethod, "Logged state and stop"
                    + " because " + errBuf.toString());
        }

        return msgVec;
    }

    /**
     * Validates the service content and logs the resulting state.
     *
     * @return vector of messages produced by the validation
     *
     * @exception java.sql.SQLException
     *                if the state logging fails
     */
    @Override
    public Vector handleSCValidation() throws BcgException,
            SQLException, Exception {
        String sourceMethod = "handleSCValidation";

        Vector msgVec = new Vector();
        Message msg = null;

        // The raw content is parsed here only to learn its namespace; RNServiceContent parses the
        // same bytes again below.
        XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
        xmlParser.parse(new ByteArrayInputStream(srvContent), false);

        String namespace = xmlParser.getDocumentNamespace();
        RNServiceHeaderRNIF11Data srvHdrData = (RNServiceHeaderRNIF11Data) srvcHdrDoc
                .getData();
        // RNServiceContent collects validation errors, the document name, partner ids and any
        // requested query values from the service content.
        RNServiceContent rnSC = new RNServiceContent(vcDoc, srvHdrData);
        rnSC.setNamespace(namespace);

        // The header's global process code must be non-null here, as equals is called on it
        // directly.
        if (srvHdrData.proc_globalProcIndicatorCode.equals("0A1")) {
            // For 0A1 the query paths are passed so the identifiers of the PIP being cancelled can
            // be read back with getUserQueryValue.
            rnSC.parse(srvContent, true, RNSC0A1_QUERIES);
        } else {
            rnSC.parse(srvContent, true, null);
        }

        // One logger object is shared by the error row, the 0A1 row and the success row, which is
        // why resetParameters is called before the success row is filled.
        RNStateLog rnStateLogger = new RNStateLog();
        // validation error
        String validationErrs = rnSC.getErrors();
        // A non-null error string means the content failed. The row uses next action RAE, and each
        // supply chain code is logged only when RNServiceContent reports it valid.
        if (validationErrs != null) {
            m_logger.debug(sourceClass, sourceMethod,
                    "Service content validation errors : " + validationErrs);
            rnStateLogger.initDuns = vcDoc
                    .getValue("InitiatingPartnerBusinessId");
            rnStateLogger.procInstId = srvHdrData.proc_instanceId;
            rnStateLogger.stateId = stateData.dtlStateId;
            rnStateLogger.rnDtlIdUpdate = true;
            rnStateLogger.rnNextActCd = "RAE";
            rnStateLogger.pipState = seqData.newState;
            rnStateLogger.errReasonText = validationErrs;
            rnStateLogger.statusCd2 = 1;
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

            // One error message is built per EventDesc in the error list, plus a closing summary
            // message when the list has any entry. If the error string is non-null but the list is
            // empty, only the state row is written and the vector comes back empty.
            EventDesc eventDesc = null;
            Vector errList = rnSC.getErrorList();
            int errCnt = errList.size();
            for (int i = 0; i < errCnt; i++) {
                eventDesc = (EventDesc) errList.get(i);
                msg = Util.logError(vcDoc, "230001",
                        "Failed", className, eventDesc.getPipedArgString());
                msg.setValue("ResourceId",
                        eventDesc.getTextId());
                msgVec.add(msg);
            }

            if (errCnt > 0) {

                msg = Util.logError(vcDoc,
                        "230010", "Failed",
                        className, "");

                msgVec.add(msg);
            }

            // Returning here leaves docRootTag unchanged and sends no acknowledgement.
            return msgVec;
        }

        // Set only once content validation has passed, so getDocRootTag reflects the last document
        // that passed on this instance.
        docRootTag = rnSC.getDocumentName();

        String refBusId = null;
        String refProcessInstId = null;
        // A 0A1 document names a PIP to cancel. The from and to ids plus the three query values
        // locate that PIP's initiator and process instance.
        if (srvHdrData.proc_globalProcIndicatorCode.equals("0A1")) {
            RN0A1PipQuery pipToCancel = new RN0A1PipQuery();
            String fromId = rnSC.get_fromDuns();
            String toId = rnSC.get_toDuns();
            String processId = rnSC.getUserQueryValue(PROCESSINSTID);
            String transId = rnSC.getUserQueryValue(TRANSINSTID);
            String activityId = rnSC.getUserQueryValue(ACTINSTID);

            // The query receives the same values fetched into the locals above, which are used
            // only for the warning text.
            int statusCd = pipToCancel.query(sqlConn, rnSC.get_fromDuns(), rnSC
                    .get_toDuns(), rnSC.getUserQueryValue(PROCESSINSTID), rnSC
                    .getUserQueryValue(TRANSINSTID), rnSC
                    .getUserQueryValue(ACTINSTID), null);
            // A status of 2 is treated as not finding the PIP. A warning is added and processing
            // still continues to the success row and acknowledgement. Every other status is
            // treated as found.
            if (statusCd == 2) {
                msg = Util.logWarning(vcDoc,
                        "230008", className, fromId
                                + "|" + toId + "|" + processId + "|" + transId
                                + "|" + activityId, "1");
                msg.setValue("ResourceId",
                        "300034");
                msgVec.add(msg);
                m_logger.fatal(sourceClass, sourceMethod,
                        "Failed to find pip to cancel in system.");
            } else {
                // Writes a separate row for the PIP being cancelled, using its own initiator and
                // instance ids with state id 0. It points back to this 0A1 document through the
                // reference fields.
                rnStateLogger.initDuns = pipToCancel.m_initDuns;
                rnStateLogger.procInstId = pipToCancel.m_processInstId;
                rnStateLogger.stateId = 0;
                rnStateLogger.rnNextActCd = "0A1STARTED";
                rnStateLogger.pipState = "0A1";
                rnStateLogger.refInitBusId = srvHdrData.proc_initGlobalBusId;
                rnStateLogger.refProcessInstanceId = srvHdrData.proc_instanceId;
                rnStateLogger.log(sqlConn, false);

                // The cancelled PIP's ids are stored on the document and kept for the success row
                // below; they stay null when the lookup fails.
                vcDoc.setValue("RefInitBusinessId",
                        pipToCancel.m_initDuns);
                vcDoc.setValue("RefProcessId",
                        pipToCancel.m_processInstId);
                refBusId = pipToCancel.m_initDuns;
                refProcessInstId = pipToCancel.m_processInstId;
            }
        }

        // successful and complete service content validation
        // build and send out success acknowledgment
        rnStateLogger.resetParameters();
        // Success row: next action RA, the PIP state from the sequence check, and both supply
        // chain codes taken as they are, with no validity check.
        rnStateLogger.initDuns = vcDoc.getValue("InitiatingPartnerBusinessId");
        rnStateLogger.procInstId = srvHdrData.proc_instanceId;
        rnStateLogger.stateId = stateData.dtlStateId;
        rnStateLogger.rnDtlIdUpdate = true;
        rnStateLogger.rnNextActCd = "RA";
        rnStateLogger.pipState = seqData.newState;
        rnStateLogger.statusCd2 = 1;
        rnStateLogger.frSupplyChCd = vcDoc
                .getValue("FromSupplyChainCd");
        rnStateLogger.toSupplyChCd = vcDoc
                .getValue("ToSupplyChainCd");
        rnStateLogger.thisDocId = vcDoc.getValue("DocumentId");
        rnStateLogger.thisDocTimestamp = vcDoc
                .getValue("DocumentDateTimestamp");
        // Both references are null for any document other than a 0A1 whose target PIP was found.
        rnStateLogger.refInitBusId = refBusId;
        rnStateLogger.refProcessInstanceId = refProcessInstId;
        rnStateLogger.inboundVuid = vcDoc.getVUID();
        rnStateLogger.restartFlg = vcDoc.isRestarted();

        // The state row is written before the acknowledgement. generateAck catches its own
        // exceptions, so a failed acknowledgement never fails this method.
        rnStateLogger.log(sqlConn, false);
        // send out service content ack
        generateAck(vcDoc, m_logger);

        // Both branches use the same resource id. Only the stop case passes the "Sent" status and
        // a null file to logInfo.
        if (seqData.isTranslationContinue()) {
            msg = Util.logInfo(vcDoc, "230005",
                    className, (String) null);
            msg.setValue("ResourceId", "300012");
            m_logger
                    .debug(sourceClass, sourceMethod,
                            "Pass SC validation and will continue in next work flow step.");
        } else {
            msg = Util.logInfo(vcDoc, "230005",
                    "Sent", className, null, (File) null);
            msg.setValue("ResourceId", "300012");
            m_logger
                    .debug(sourceClass, sourceMethod,
                            "Pass SC validation and but will not continue in next work flow step.");
        }

        msgVec.add(msg);

        // These document values are changed only after generateAck, so the acknowledgement and
        // getRNStateInfo still see the original RNDocType rather than the new sequence state.
        vcDoc.setValue("MsgId", vcDoc
                .getValue("DocumentId"));
        vcDoc.setValue("RNDocType", seqData.newState);

        return msgVec;
    }

    /**
     * There is only one root tag for rn doc, so it can be retrieved from RNSC
     * object.
     */
    @Override
    public String getDocRootTag() {
        // Null on an instance whose service content has not yet passed validation.
        return docRootTag;
    }

    // Inline acknowledgement
    private void generateAck(BusinessDocument vcDoc, BCGLogger m_logger) {
        // Works in two guarded phases: the first decides whether an acknowledgement is needed, the
        // second builds and processes it. Any exception in either phase is logged and swallowed,
        // so the method never throws. The parameters shadow the inherited document and the static
        // logger with the same objects.
        RNStateInfo info = null;
        String sourceMethod = "generateAck";
        try {
            boolean isAckRequired = true;
            m_logger.debug(sourceClass, sourceMethod,
                    "Entering Acknowledgement Inlining");
            // getRNStateInfo calls equalsIgnoreCase on RNDocType, so a missing doc type throws
            // NullPointerException. The catch below handles it, and no acknowledgement is sent.
            info = getRNStateInfo(vcDoc);
            String rnDocType = vcDoc.getValue("RNDocType");

            // Is RN_DocType Request ?
            boolean isRequestMessage = false;
            // Both requests and responses count as messages needing acknowledgement;
            // acknowledgement and exception documents do not.
            if (rnDocType != null
                    && (rnDocType.equalsIgnoreCase("REQ") || rnDocType
                            .equalsIgnoreCase("RESP"))) {
                isRequestMessage = true;
            }
            m_logger.debug(sourceClass, sourceMethod, "isRequestMessage ="
                    + isRequestMessage);
            // Is Two Action PIP ?

            boolean twoWay = new Boolean(vcDoc
                    .getValue("RN_TwoWayPip")).booleanValue();
            m_logger.debug(sourceClass, sourceMethod, "Is 2 Action PIP? "
                    + twoWay);
            // Is Sync Interaction ?

            boolean syncFlag = false;
            String responseURL = vcDoc
                    .getValue("ResponseURL");
            boolean syncResp = new Boolean(vcDoc
                    .getValue("SyncResponse")).booleanValue();

            // Synchronous mode is decided in priority order. A real ResponseURL means sync.
            // Otherwise an explicit SyncResponse value decides, being true only for "true".
            // Otherwise TOSyncSupported "Y" means sync. For example, no ResponseURL, SyncResponse
            // "false" and TOSyncSupported "Y" gives false, because SyncResponse is present.
            if (responseURL != null && !responseURL.equalsIgnoreCase("null")) {
                // We have a ResponseURL, so it is a sync pip
                syncFlag = true;
            } else {
                if (vcDoc.getValue("SyncResponse") != null) {
                    syncFlag = syncResp;
                } else {
                    String toSyncSupported = vcDoc
                            .getValue("TOSyncSupported");
                    if (toSyncSupported != null
                            && toSyncSupported.equalsIgnoreCase("Y")) {
                        syncFlag = true;
                    } else {
                        syncFlag = false;
                    }
                }
            }

            m_logger.debug(sourceClass, sourceMethod, "Value of syncFlag? "
                    + syncFlag);
            // Do not send Ack for synchronous two-action pips

            if (syncFlag && twoWay) {
                // The response itself serves a synchronous two-action exchange, so no separate
                // receipt acknowledgement is built.
                isAckRequired = false;
            }
            m_logger.debug(sourceClass, sourceMethod,
                    "Value of isAckRequired? " + isAckRequired);
            // An acknowledgement is sent only when both conditions hold. For example, an
            // asynchronous one-action REQ is acknowledged; a synchronous two-action REQ and any
            // REQACK are not.
            if (!(isAckRequired && isRequestMessage)) {
                m_logger.debug(sourceClass, sourceMethod,
                        "Not sending Ack for this message");
                return;
            }
        } catch (Exception ex) {
            m_logger.error(sourceClass, sourceMethod,
                    "Error in generating ack", ex);
            ex.printStackTrace();
            return;
        }

        try {
            m_logger.debug(sourceClass, sourceMethod,
                    "Generating  Inline Acknowledgement");
            RNAcknowledgement o = null;

            // Only the exact values "1.1" and "V02.00" select an acknowledgement class. A null or
            // any other version skips the acknowledgement without an error.
            String protocolVersion = vcDoc.getValue("FromProtocolVersion");
            m_logger.debug(sourceClass, sourceMethod, "Protocol Version"
                    + protocolVersion);

            if (protocolVersion != null) {
                if (protocolVersion.compareTo("1.1") == 0) {
                    o = new RN11Acknowledgement();
                } else if (protocolVersion.compareTo("V02.00") == 0) {
                    o = new RN20Acknowledgement();
                }

                if (o != null) {
                    m_logger.debug(sourceClass, sourceMethod, "***"
                            + vcDoc.toString());
                    // The acknowledgement builder derives the PIP message from the document and
                    // the state info collected before the checks, then processes the receipt
                    // acknowledgement.
                    RNPipMsg pipMsg = o.getPipMsgFromBusinessDocument(vcDoc,
                            info);
                    m_logger.debug(sourceClass, sourceMethod, "PIP MSG = "
                            + pipMsg.toString());
                    o.processRecAck(pipMsg);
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
     * Builds the state info passed to the acknowledgement builder from document values. It
     * defaults to the ProcessId value, but a temporary process instance id takes over when it is
     * neither blank nor the literal "null" after trimming.
     */
    private RNStateInfo getRNStateInfo(BusinessDocument doc) {
        RNStateInfo info = new RNStateInfo();
        info.initBusinessId = doc.getValue("InitiatingPartnerBusinessId");

        String internalTempProcessId = doc
                .getValue("x-VC-state-temp-process-instance-id");
                

        info.processInstanceId = doc
                .getValue("ProcessId");
        if (internalTempProcessId != null) {
            internalTempProcessId = internalTempProcessId.trim();
            if (internalTempProcessId.length() > 0 && 
                !internalTempProcessId.equalsIgnoreCase("null")) {
                // The value is read again here rather than reusing the trimmed copy, so any
                // surrounding whitespace stays in the stored id.
                info.processInstanceId = doc
                        .getValue("x-VC-state-temp-process-instance-id");
            }
        }
        info.nextActionCd = null;
        String rnDocType = doc.getValue("RNDocType");

        // RNDocType must be non-null, as equalsIgnoreCase is called on it directly. REQEX gets the
        // same sent status as REQACK but no raStatusCd, and unlisted types leave msgSentStatusCd
        // unset.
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

        // The next action and current PIP status are left null explicitly, so only the sent status
        // codes and ids describe the message.
        info.currentPipStatusCd = null;
        info.outboundVuid = doc.getVUID();
        return info;
    }

}
