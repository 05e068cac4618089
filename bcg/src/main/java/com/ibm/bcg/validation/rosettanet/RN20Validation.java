/*
 * Validates one inbound RosettaNet 2.0 document as a step in a business process and returns the
 * same document with new status messages and routing values set. A document with an empty payload
 * is handled on its own path: a synchronous response without content is logged as an empty signal,
 * checked against the PIP sequence and recorded in the state table, and any other empty payload is
 * an error. A non-empty payload has its service header parsed, or reused from the document's
 * cache, and is handed to an action or signal validator. That validator runs header, sequence and
 * content validation in that order, and the first two stop processing on failure. Every message is
 * collected in one vector and attached to the document in the finally block, so early returns
 * still report their messages.
 */
package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.rosettanet.RNServiceHeader;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.sequence.RNPipSequence;
import com.ibm.bcg.rosettanet.sequence.RNSequenceData;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.rosettanet.db.RNEmptySyncSignalLog;
import com.ibm.bcg.validation.rosettanet.db.RNStateData;
import com.ibm.bcg.validation.rosettanet.db.RNStateLog;
import com.ibm.bcg.validation.rosettanet.sequence.RNSeqValidationHandler;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * RosettaNet service content validation
 */
public class RN20Validation implements BusinessProcess
{

    public static final String copyright = "Licensed Material - Property of IBM "
            + ", 5724-E75,5724-E87,5724-L68,5724-L69."
            + "  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    // router property key for forwarding RosettaNet business signals
    private static final String FORWARD_SIGNAL = "bcg.rosettanet.forwardSignal";

    /**
     * Router property key that picks how the x-aux-production value is derived from the service
     * header's global usage code.
     */
    private static final String RN_USAGE_CODE = "bcg.rosettanet.globalUsageCode";

    /**
     * Property value that turns on literal mode; it is compared after trimming and ignoring case,
     * so " literal " also matches.
     */
    private static final String RNUSAGECD_LITERAL = "Literal";

    private static final String GLBUSAGECD_BEG = "<GlobalUsageCode>";

    private static final String GLBUSAGECD_END = "</GlobalUsageCode>";

    private static final String RNPARTSOBJ = "RNPartsObject";

    private static final String sourceClass = RN20Validation.class.getName();

    private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * When true, x-aux-production gets the header's usage code unchanged; when false, it gets
     * "true" or "false". It is read once in the constructor and does not change after that.
     */
    private boolean m_literalUsageCd = false;

    /**
     * Copied into each validator this instance creates, so every document handled by this instance
     * sees the same setting.
     */
    private boolean m_forwardSignal = false;

    /**
     * A single handler shared by every process call on this instance and passed to each sequence
     * validation.
     */
    private RNSeqValidationHandler m_rnSeqHandler = null;


    /**
     * Reads both router settings once per instance. Any exception during the read leaves both
     * flags false instead of failing construction.
     */
    public RN20Validation()
    {
        final String sourceMethod = "RN20Validation";

        try
        {
            RouterProperty vcProps = RouterProperty.getInstance();
            // Boolean.valueOf gives true only for "true" in any case; a missing property or any
            // other text gives false.
            m_forwardSignal = Boolean.valueOf(vcProps.getProp(FORWARD_SIGNAL)).booleanValue();
            String usageCdMode = vcProps.getProp(RN_USAGE_CODE);
            // A missing or empty usage-code property falls back to non-literal mode. Any other
            // value is trimmed and compared with "Literal".
            if (usageCdMode == null || usageCdMode.length() == 0)
            {
                m_literalUsageCd = false;
                m_logger.debug(sourceClass, "RN20Validation",
                        "bcg.rosettanet.globalUsageCode is not in the bcg properties file.  "
                                + "Default to non-literal usage of the x-aux-production header.");
            }
            else
                m_literalUsageCd = usageCdMode.trim().equalsIgnoreCase(RNUSAGECD_LITERAL);
        }
        catch (Exception ioe)
        {
            // Both flags are reset because the forward flag may already have been assigned before
            // the exception was thrown.
            m_forwardSignal = false;
            m_literalUsageCd = false;
            StringBuffer dbgBuf = new StringBuffer("Got exception getting the bcg properties.");
            m_logger.error(sourceClass, "RN20Validation", dbgBuf.toString(), ioe);
        }
        m_logger.debug(sourceClass, "RN20Validation", "m_forwardSignal = " + m_forwardSignal);
        m_logger.debug(sourceClass, "RN20Validation", "m_literalUsageCd = " + m_literalUsageCd);

        // Created after the try block, so the handler exists even when reading the properties
        // failed.
        m_rnSeqHandler = new RNSeqValidationHandler();
    }


    /**
     * All per-document data lives in locals of process, so there is nothing to clear and reset
     * always reports success.
     */
    public boolean reset()
    {
        return true;
    }


    /**
     * Returns null only for a null document, which returns before the try and skips the finally
     * block. Every other path returns the same vcDoc with the collected messages attached.
     */
    public BusinessDocument process(BusinessDocument vcDoc, Connection transConn)
    {
        final String sourceMethod = "process";
        if (null == vcDoc)
        {
            return null;
        }

        // Collects the messages of every stage; the finally block turns it into an array on the
        // document.
        Vector msgVec = new Vector();
        Vector tmpVec = null;
        Message msg = null;
        String thisClassName = this.getClass().getName();

        try
        {
            msg = Util.logInfo(vcDoc, "230000", thisClassName, thisClassName);
            msgVec.add(msg);
            File preProcessFile = vcDoc.getLocation();
            m_logger.info(sourceClass, sourceMethod, "process(): preProcessFile = " + preProcessFile);

            // A document without a file location gets an error message and is returned
            // unvalidated.
            if (preProcessFile == null)
            {

                msg = Util.logError(vcDoc, "230004", "Failed", thisClassName, (String) null);
                msg.setValue("ResourceId", "300000");
                msgVec.add(msg);
                m_logger.debug(sourceClass, sourceMethod, " input file location is null.");
                return vcDoc;
            }

            // An empty payload never reaches service header parsing. Every branch inside this
            // block ends at its own return.
            if (preProcessFile.length() == 0)
            {
                // check if it's a sync RN action or signal response
                boolean syncRNResp = Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();
                if (syncRNResp)
                {
                    // synchronous RN so check for sync acknowledgment and log
                    // it.
                    vcDoc.setValue("GlobalBusinessSignalCode", "Receipt Acknowledgement");
                    // These values are changed before the ack check, so they are already set on
                    // the early return for a missing sync ack.
                    vcDoc.setValue("ResponseStatus", null);
                    vcDoc.setValue("SyncRespToHub", Boolean.TRUE.toString());
                    vcDoc.setValue("SyncResponse", null);

                    String syncAckReq = vcDoc.getValue("FRSyncAckRequired");
                    m_logger.debug(sourceClass, sourceMethod, "FRSyncAckRequired = " + syncAckReq);
                    // Only "Y", in any case, means an ack was required; a null or any other value
                    // skips this error.
                    if (syncAckReq != null && syncAckReq.equalsIgnoreCase("Y"))
                    {
                        // a sync Ack was required but none came back, so
                        // report the error and quit processing.
                        msg = Util.logError(vcDoc, "240017", "Failed", thisClassName, null, "1");
                        msgVec.add(msg);
                        m_logger.debug(sourceClass, sourceMethod,
                                "RosettaNet business signal document sync ack required but did not get one.");
                        return vcDoc;
                    }

                    // Declared outside the try because its state data is read after the try
                    // succeeds.
                    RNEmptySyncSignalLog emptySignalLog = null;
                    try
                    {
                        emptySignalLog = new RNEmptySyncSignalLog();
                        emptySignalLog.setBusinessDocument(vcDoc);
                        // Any non-zero status counts as a failure. The logger's error string and
                        // the status are joined with "|" into the message arguments.
                        int logStatus = emptySignalLog.log(transConn);
                        if (logStatus != 0)
                        {
                            m_logger.error(sourceClass, sourceMethod, "Failed RN msg logging.  Log status cd = "
                                    + logStatus);
                            msg = Util.logError(vcDoc, "230006", "Failed", thisClassName, emptySignalLog
                                    .getErrorString()
                                    + "|" + String.valueOf(logStatus), "3");
                            msg.setValue("ResourceId", "300001");
                            msgVec.add(msg);
                            return vcDoc;
                        }
                    }
                    catch (Exception e)
                    {
                        // A BcgException supplies its own arguments and resource id; any other
                        // exception is reported with its text and a fixed resource id.
                        if (e instanceof BcgException)
                        {
                            BcgException bcgE = (BcgException) e;
                            m_logger.error(sourceClass, sourceMethod,
                                    "Failed RosettaNet message log because " + bcgE.getMessage(), bcgE);
                            msg = Util.logError(vcDoc, "230006", "Failed", thisClassName, bcgE.getArgs(), "3");
                            msg.setValue("ResourceId", bcgE.getResourceId());
                        }
                        else
                        {
                            m_logger.error(sourceClass, sourceMethod, "Failed RosettaNet message log with exception.", e);
                            msg = Util.logError(vcDoc, "230006", "Failed", thisClassName, e.toString(), "3");
                            msg.setValue("ResourceId", "300002");
                        }
                        msgVec.add(msg);
                        return vcDoc;
                    }

                    // pull the data out of state data object so that the
                    // sequence validation object can use it.
                    RNStateData rnStateData = emptySignalLog.getStateData();
                    // The last argument is true because this branch handles only synchronous
                    // responses.
                    RNSequenceData seqData = new RNSequenceData(rnStateData.pipSt, rnStateData.maxAttemptCnt,
                            rnStateData.calcAttemptCnt, rnStateData.msgSentSt, rnStateData.receiptAckStatus, true);

                    // check if the sync ack is expected.
                    RNPipSequence.validate(seqData, 32, m_rnSeqHandler);
                    // The error message uses the event description from the sequence result when
                    // there is one, otherwise a fixed resource id.
                    if (seqData.isResultFailed())
                    {
                        StringBuffer errBuf = new StringBuffer(
                                "RosettaNet business signal document failed sequence validation");
                        if (seqData.errorReason != null)
                        {
                            errBuf.append(": ").append(seqData.errorReason);
                        }
                        m_logger.error(sourceClass, sourceMethod, errBuf.toString());

                        msg = Util.logError(vcDoc, "230009", "Failed", thisClassName,
                                (seqData.errorEventDesc != null) ? seqData.errorEventDesc.getPipedArgString() : null);
                        msg.setValue("ResourceId", (seqData.errorEventDesc != null) ? seqData.errorEventDesc.getTextId()
                                : "300010");
                        msgVec.add(msg);
                        return vcDoc;
                    }

                    // no errors so update the state table -- need to use the
                    // RNStateLogger object
                    RNStateLog rnStateLogger = new RNStateLog();
                    // The state row is keyed by the initiating partner id and process id, with
                    // fixed codes marking the receipt acknowledgement as received.
                    rnStateLogger.initDuns = vcDoc.getValue("InitiatingPartnerBusinessId");
                    rnStateLogger.procInstId = vcDoc.getValue("ProcessId");
                    rnStateLogger.stateId = 0;
                    rnStateLogger.rnNextActCd = "RAREC";
                    rnStateLogger.pipState = "REQACK";
                    rnStateLogger.updateSponsorTbl = true;
                    rnStateLogger.inboundVuid = vcDoc.getVUID();
                    rnStateLogger.restartFlg = vcDoc.isRestarted();
                    rnStateLogger.receiptAckStatus = "RAREC";

                    // log the signal event state.
                    rnStateLogger.log(transConn, false);

                    msg = Util.logInfo(vcDoc, "230011", "Sent", thisClassName, null, (File) null);
                    msg.setValue("ResourceId", "300012");
                    msgVec.add(msg);
                    m_logger.debug(sourceClass, sourceMethod,
                            "RosettaNet business signal document got successful sequence validation.");
                }
                else
                {
                    // An empty payload that is not a synchronous response is always an error.
                    msg = Util.logError(vcDoc, "230004", "Failed", thisClassName, null);
                    msg.setValue("ResourceId", "300013");
                    msgVec.add(msg);
                    m_logger.debug(sourceClass, sourceMethod, preProcessFile + " input file is empty.");
                }

                return vcDoc;
            }

            // The payload is read here but handed to the validator only just before content
            // validation.
            byte[] serviceContent = Util.readFile(preProcessFile);
            byte[] serviceHdrStr = (byte[]) vcDoc.getTempObject("RN_SHString");
            // A missing or zero-length header byte array from the document's temp object stops
            // processing, with its own resource id.
            if (serviceHdrStr == null || serviceHdrStr.length == 0)
            {
                msg = Util.logError(vcDoc, "230004", "Failed", thisClassName, (String) null);
                msg.setValue("ResourceId", "300015");
                msgVec.add(msg);
                m_logger.error(sourceClass, sourceMethod, preProcessFile + " service header string is empty.");
                return vcDoc;
            }

            // getSrvHdr adds its own error messages, so a null result only needs to stop
            // processing here.
            RNServiceHeaderRNIFDoc rnSHDoc = getSrvHdr(vcDoc, msgVec, serviceHdrStr);
            if (rnSHDoc == null)
            {
                return vcDoc;
            }

            // State data comes from the document's temp object. Without it neither sequence nor
            // content validation can run.
            RNStateData stateData = (RNStateData) vcDoc.getTempObject("RNStateDataObject");
            if (stateData == null)
            {
                m_logger.error(sourceClass, sourceMethod, "Failed to get state data object (null).");
                msg = Util.logError(vcDoc, "230004", "Failed", thisClassName, thisClassName + " process()|"
                        + "RNStateData");
                msg.setValue("ResourceId", "300003");
                msgVec.add(msg);
                return vcDoc;
            }
            else
                m_logger.debug(sourceClass, sourceMethod, "state data: " + stateData.toString());

            RN20DocValidationBase docRNValidation = null;
            // Action code 1 selects action validation; any other code is treated as a signal.
            if (rnSHDoc.getActionCode() == 1)
            {
                docRNValidation = new RN20ActionValidation();
            }
            else
            {
                docRNValidation = new RN20SignalValidation();
            }

            // These fields must be set before the handle methods are called, because those methods
            // read them.
            docRNValidation.vcDoc = vcDoc;
            docRNValidation.srvcHdrDoc = rnSHDoc;
            docRNValidation.stateData = stateData;
            docRNValidation.sqlConn = transConn;
            docRNValidation.forwardSignal = m_forwardSignal;

            // validate Service Header data...
            tmpVec = docRNValidation.handleSHValidation();
            // A non-empty result means the header failed. ReportSyncStatus is set to false and
            // later stages are skipped.
            if (tmpVec.size() != 0)
            {
                msgVec.addAll(tmpVec);
                vcDoc.setValue("ReportSyncStatus", Boolean.FALSE.toString());
                return vcDoc;
            }
            tmpVec = null;

            // validate the message sequence is correct.
            // A ResponseURL or a SyncResponse flag marks a synchronous request.
            boolean syncRequest = vcDoc.getValue("ResponseURL") != null
                    || Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();
            // Built from the same state fields as the empty-signal path, but the sync flag comes
            // from the document instead of being fixed to true.
            RNSequenceData seqData = new RNSequenceData(stateData.pipSt, stateData.maxAttemptCnt,
                    stateData.calcAttemptCnt, stateData.msgSentSt, stateData.receiptAckStatus, syncRequest);
            // This overload also takes the parsed service header, unlike the empty-signal path,
            // which passes a fixed number.
            RNPipSequence.validate(seqData, rnSHDoc, m_rnSeqHandler);
            // set this to access it in the results validation
            docRNValidation.seqData = seqData;
            tmpVec = docRNValidation.handleSeqValidation();
            // A sequence failure stops processing the same way a header failure does.
            if (tmpVec.size() != 0)
            {
                msgVec.addAll(tmpVec);
                vcDoc.setValue("ReportSyncStatus", Boolean.FALSE.toString());
                return vcDoc;
            }
            tmpVec = null;

            // validate Service Content data...
            docRNValidation.srvContent = serviceContent;
            tmpVec = docRNValidation.handleSCValidation();
            // Unlike the two earlier stages, a content failure does not return: the state id, root
            // tag and production values are still set below.
            if (tmpVec.size() != 0)
            {
                msgVec.addAll(tmpVec);
                vcDoc.setValue("ReportSyncStatus", Boolean.FALSE.toString());
            }
            tmpVec = null;

            // record the state id and the payload root tag.
            vcDoc.setValue("RNStateId", Integer.toString(stateData.dtlStateId));
            // The root tag comes from the validator, so it reflects whatever handleSCValidation
            // found in the payload.
            vcDoc.setValue("x-aux-payload-root-tag", docRNValidation.getDocRootTag());

            // set x-aux-production according to the configured global usage
            // code mode.
            RNServiceHeaderRNIF20Data sh20Data = (RNServiceHeaderRNIF20Data) rnSHDoc.getData();
            // Example: with the header usage code "Test", literal mode stores "Test"; non-literal
            // mode stores "false", and "production" in any case stores "true".
            if (m_literalUsageCd)
                vcDoc.setValue("x-aux-production", sh20Data.globalUsageCode);
            else if (sh20Data.globalUsageCode.equalsIgnoreCase("Production"))
                vcDoc.setValue("x-aux-production", Boolean.TRUE.toString());
            else
                vcDoc.setValue("x-aux-production", Boolean.FALSE.toString());

            // a 'sync' response type turns off synchronous delivery.
            String rnRespType = vcDoc.getValue("x-rn-response-type");
            // Only the response type "sync", in any case, changes GetSynchronousResponse; other
            // values leave it unchanged.
            if (rnRespType != null && rnRespType.equalsIgnoreCase("sync"))
                vcDoc.setValue("GetSynchronousResponse", Boolean.FALSE.toString());

            // pass the sync response flag on to the hub.
            vcDoc.setValue("SyncRespToHub", vcDoc.getValue("SyncResponse"));

            // we set it to null since it is meaningless at this point.
            vcDoc.setValue("SyncResponse", (String) null);

            return vcDoc;

        }
        catch (SQLException sqle)
        {
            // This catch must come before the general one because SQLException is a subclass of
            // Exception. Database failures get their own message code.
            m_logger.error(sourceClass, sourceMethod, sqle.getMessage(), sqle);
            msg = Util.logError(vcDoc, "230006", "Failed", thisClassName, sqle.getMessage(), "3", sqle);
            msgVec.add(msg);
            return vcDoc;
        }
        catch (Exception e)
        {
            // Any other exception, including one from a validator, is reported with its message
            // text and the exception itself.
            m_logger.error(sourceClass, sourceMethod, e.getMessage(), e);
            msg = Util.logError(vcDoc, "230004", "Failed", thisClassName, e.getMessage(), "3", e);
            msgVec.add(msg);
            return vcDoc;
        }
        finally
        {
            // Runs after every return inside the try, including the early ones, so each document
            // gets the closing info message as its last message.
            msg = Util.logInfo(vcDoc, "230003", thisClassName, thisClassName, (File) null);
            msgVec.add(msg);

            // attach the collected messages to the document.
            vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));

        }
    }


    /**
     * Returns the header object cached on the document under ServiceHeaderObject without parsing.
     * Otherwise it parses the raw bytes as a V02.00 header using the document's SrvcHdrCharset
     * value. On failure it adds an error to msgVec and returns null.
     */
    private RNServiceHeaderRNIFDoc getSrvHdr(BusinessDocument vcDoc, Vector msgVec, byte[] serviceHdrStr)
    {
        final String sourceMethod = "getSrvHdr";
        Message msg = null;
        String thisClassName = this.getClass().getName();

        RNServiceHeaderRNIFDoc shDoc = null;
        try
        {
            RNServiceHeader rnSrvcHdr = null;

            // Check the BusinessDocument for a previous cached service
            // header document object(RNServiceHeaderRNIFDoc)
            shDoc = (RNServiceHeaderRNIFDoc) vcDoc.getTempObject("ServiceHeaderObject");
            // Only a missing cache entry leads to parsing, so a cached header is never checked
            // against the raw bytes.
            if (shDoc == null)
            {
                // No service header doc was cached in the BusinessDocument
                // object. So Create a new one.
                rnSrvcHdr = new RNServiceHeader("V02.00");
                // When creation reports failure, shDoc stays null, and the caller treats that as
                // the signal to stop.
                if (!rnSrvcHdr.createServiceHeader(serviceHdrStr, vcDoc.getValue("SrvcHdrCharset")))
                {
                    m_logger.error(sourceClass, sourceMethod, "Failed to create service header.");
                    msg = Util.logError(vcDoc, "230004", "Failed", thisClassName, thisClassName + "|"
                            + "service header");
                    msg.setValue("ResourceId", "300003");
                    msgVec.add(msg);
                }
                else
                {
                    // Reads the parsed values into the header document the caller validates.
                    shDoc = rnSrvcHdr.getValues(false);
                }
                // This debug line is logged whether or not creation succeeded.
                m_logger.debug(sourceClass, sourceMethod, "Parsed the service header");
            }
        }
        catch (Exception e)
        {
            m_logger.error(sourceClass, sourceMethod, "Exception encounter on service header creation: "
                    + e.getMessage(), e);
            msg = Util.logError(vcDoc, "230004", "Failed", thisClassName, e.getMessage(), "3", e);
            msgVec.add(msg);
        }

        return (shDoc);
    }


    /**
     * Adapts the context-based interface by taking the database connection from the DBConnection
     * context entry. The cast fails with ClassCastException if bDoc is not a BusinessDocument.
     */
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc)
    {
        Connection connection = (Connection) context.getContext("DBConnection");
        return process((BusinessDocument) bDoc, connection);
    }
}
