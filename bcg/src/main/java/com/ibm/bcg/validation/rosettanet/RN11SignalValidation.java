/*
 * Validates an inbound RosettaNet 1.1 business signal in three stages that report results as a
 * Vector of Message events instead of throwing. handleSHValidation turns an unpackaging error
 * recorded on the document into failure events. handleSeqValidation reports the outcome held in
 * seqData. handleSCValidation checks the signal content, maps the service header's signal code to
 * a state code, records the new PIP state through RNStateLog on sqlConn, and stamps the process
 * id, document type and signal code onto the document. getDocRootTag stays null until content
 * validation passes.
 */
package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.rosettanet.data.RNServiceHeaderInf;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.sequence.RNPipSequence;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.rosettanet.db.RNStateLog;

import java.io.File;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class RN11SignalValidation extends RN11DocValidationBase {

    public static final String  copyright = "Licensed Material - Property of Examplesoft , "
    		+ "5724-E75,5724-E87,5724-L68,5724-L69.  "
            + "(C) Copyright Examplesoft 2001,2006 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    private static final String sourceClass =  RN11SignalValidation.class.getName();
    private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Five signal names map to three codes: both acknowledgements share one code and both
     * acknowledgement exceptions share another. Lookup is exact and case-sensitive, and any other
     * name fails content validation with event 230004.
     */
    private static Hashtable m_rnSigCdStateMap = new Hashtable();

    static {
        m_rnSigCdStateMap.put("Receipt Acknowledge", "RAREC");
        m_rnSigCdStateMap.put("Acceptance Acknowledge", "RAREC");
        m_rnSigCdStateMap.put("Receipt Acknowledgement Exception",  "RAEREC");
        m_rnSigCdStateMap.put("Acceptance Acknowledgement Exception", "RAEREC");
        m_rnSigCdStateMap.put("General Exception", "GEREC");
    }

    private String className = null;

    private String docRootTag = null;

    // Constructs
    public RN11SignalValidation() {
        className = getClass().getName();
    }


    @Override
	public Vector handleSHValidation() {
        String sourceMethod = "handleSHValidation";

        Vector msgVec = new Vector();
        Message msg = null;
        // A null temp value means there was no unpackaging error and an empty Vector is returned;
        // otherwise exactly one failure message is added.
        String validationStatus = vcDoc.getTempValue("UnpackagingError");
        if (validationStatus != null) {
        	if (validationStatus.equals("UnpkgErrorServiceHeader")) {
                msg = Util.logError(vcDoc, "230009", "Failed", className, validationStatus);
                m_logger.error(sourceClass, sourceMethod, "Service header failed validation");
        	}
        	else if (validationStatus.equals("UNP.MESG.SEQERR")) {
                // A sequence error carries the argument "1" and resource 300032 instead of passing
                // the status text through.
                msg = Util.logError(vcDoc, "230009", "Failed", className, (String)null, "1");
                msg.setValue("ResourceId", "300032");
                m_logger.error(sourceClass, sourceMethod, "Failed Sequence Validation:  same process instance id used for different processes.");
        	}
        	else {
                msg = Util.logError(vcDoc, "230009", "Failed", className, validationStatus);
        	}
            msgVec.add(msg);
        }

        return msgVec;

    }


    @Override
	public Vector handleSeqValidation() {
        String sourceMethod = "handleSeqValidation";

        Vector msgVec = new Vector();
        Message msg = null;

        // A stop instruction without a failure gives an info event with resource 300012. A failure
        // gives an error event that uses seqData's event description when present, otherwise
        // resource 300010. Any other outcome gives an empty Vector.
        if (seqData.isActionStop() && !seqData.isResultFailed()) {
            msg = Util.logInfo(vcDoc, "230011", "Sent",  className, null, (File) null);
            msg.setValue("ResourceId", "300012");
            msgVec.add(msg);
            m_logger.debug(  sourceClass,sourceMethod, "RosettaNet business signal document got successful sequence validation w/ stop instruction.");
        } else if (seqData.isResultFailed()) {
            StringBuffer errBuf = new StringBuffer("RosettaNet business signal document failed sequence validation");
            // The reason is appended only to the log text; the event's arguments come from
            // errorEventDesc.
            if (seqData.errorReason != null) {
                errBuf.append(": ").append(seqData.errorReason);
            }
            m_logger.error(  sourceClass,sourceMethod, errBuf.toString());
            msg = Util.logError(vcDoc, "230009", "Failed", className, seqData.errorEventDesc!=null? seqData.errorEventDesc.getPipedArgString(): null);
            msg.setValue("ResourceId", seqData.errorEventDesc!=null? seqData.errorEventDesc.getTextId(): "300010");
            msgVec.add(msg);
        }

        return msgVec;

    }


    @Override
	public Vector handleSCValidation() throws BcgException, SQLException, Exception {
        String sourceMethod = "handleSCValidation";

        Vector msgVec = new Vector();
        Message msg = null;

        //
        // Check the signal content and see if it is valid or not
        //
        RNSignalContent rnSignal = new RNSignalContent();
        rnSignal.setRNIFVersion(this.srvcHdrDoc.getRNIFVersion());
        // On invalid content there is one 230001 event per error plus a single 230010 summary
        // event, then an early return. That return skips state logging and leaves docRootTag
        // unset, and an invalid result with an empty error list returns an empty Vector.
        if(!rnSignal.isValid(this.srvContent)) {
            Vector errList = rnSignal.getErrorList();
            int errCnt = errList.size();
            for (int i=0; i<errCnt; i++) {
                 EventDesc eventDesc = (EventDesc) errList.get(i);
                 msg = Util.logError(vcDoc, "230001", "Failed", className, eventDesc.getPipedArgString());
                 msg.setValue("ResourceId", eventDesc.getTextId());
                 msgVec.add(msg);
            }
            if (errCnt > 0) {
                msg = Util.logError(vcDoc, "230010", "Failed", className, "");
                msgVec.add(msg);
            }
            return msgVec;
        }

        docRootTag = rnSignal.getDocumentName();

        //
        // Do business action validation to get the RNNexAction code
        //
        RNServiceHeaderRNIF11Data srvHdrData = (RNServiceHeaderRNIF11Data) this.srvcHdrDoc.getData();
        String rnNACd = (String)m_rnSigCdStateMap.get(srvHdrData.sig_code);
        // An unmapped signal code returns before any state is logged or any document value is set.
        if (rnNACd == null) {
            msg = Util.logError(vcDoc, "230004", "Failed", className, srvHdrData.sig_code, "3");
            msg.setValue("ResourceId", "300035");
            msgVec.add(msg);
            return msgVec;
        }
        RNStateLog rnStateLogger = new RNStateLog();
        rnStateLogger.initDuns = this.vcDoc.getValue("InitiatingPartnerBusinessId");
        rnStateLogger.procInstId = srvHdrData.proc_instanceId;
        rnStateLogger.stateId = 0;
        // The next-action code is recorded when a receipt-ack status already exists, or when the
        // PIP state is none of RESP, RESPACK and RESPEX. It is cleared only for a signal in one of
        // those three states with no receipt-ack status; for example, pipSt "RESP" with a null
        // status gives null, but "RESPACK" with any status gives rnNACd.
        if (stateData.receiptAckStatus!=null||!(stateData.pipSt.equals("RESP") || stateData.pipSt.equals("RESPACK") || stateData.pipSt.equals("RESPEX"))) {
            rnStateLogger.rnNextActCd = rnNACd;
        }
        else {
            rnStateLogger.rnNextActCd = null;
        }
        rnStateLogger.pipState = seqData.newState;
        rnStateLogger.updateSponsorTbl = true;
        rnStateLogger.inboundVuid = this.vcDoc.getVUID();
        rnStateLogger.restartFlg = this.vcDoc.isRestarted();
        // The receipt-ack status is only set when the header's document type is in the
        // requesting-ack group; otherwise the logger's default is kept.
        if (isReqAck(this.srvcHdrDoc)) {
            rnStateLogger.receiptAckStatus = "RAREC";
        }
        rnStateLogger.log(this.sqlConn, false);

        //
        // Set process instance id and doc type
        //
        this.vcDoc.setValue("ProcessId", srvHdrData.proc_instanceId);
        this.vcDoc.setValue("RNDocType", seqData.newState);

        //
        // Check if sync response but no sync ack required
        // prints the CBE event if sync mode is used but not required
        //
        boolean syncResponse = Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();
        if(syncResponse) {
            String syncAckReq = vcDoc.getValue("FRSyncAckRequired");
            // A missing flag is treated the same as "N" or "n".
            if (syncAckReq==null || syncAckReq.equalsIgnoreCase(NO)) {
                msg = Util.logInfo(vcDoc, "230013", className, null, (File) null);
                msg.setValue("ResourceId", "300037");
                msgVec.add(msg);
                m_logger.debug(  sourceClass,sourceMethod, "RosettaNet business signal document sync ack not required but got one any way.");
            }
        }

        //
        // Signals to forward log the event differently.
        //
        if (forwardSignal) {
            msg = Util.logInfo(vcDoc, "230005", className, null, (File) null);
            msg.setValue("ResourceId", "300012");
        }
        else {
            msg = Util.logInfo(vcDoc, "230005", "Sent",  className, null, (File) null);
            msg.setValue("ResourceId", "300012");
        }

        //
        // Keep track of signal type
        //
        vcDoc.setValue("x-VC-rnsignal", rnNACd);
        // The final event always comes last, after any sync-ack event added above.
        msgVec.add(msg);

        return msgVec;

    }


    @Override
	public String getDocRootTag() {
        return docRootTag;
    }

    /**
     * Checks whether the service header indicates a signal
     * requesting ack
     *
     * @param shHdrDoc             RNServiceHeaderRNIFDoc object.
     * @return                     returns true if requesting ack
     *
     */
    protected boolean isReqAck(RNServiceHeaderRNIFDoc shHdrDoc) {

        RNServiceHeaderInf shHdrData = shHdrDoc.getData();
        // Masking keeps bits 4 to 15, so this is true exactly when the low 16 bits fall between 32
        // and 47; for example 37 masks to 32 and is true, while 49 masks to 48 and is false.
        int rnDocType = RNPipSequence.getRNDocType(shHdrData);
        // Ignore the lowest four bits of the document type.
        rnDocType = (rnDocType&0xFFF0);

        return (rnDocType == 32);
    }



}
