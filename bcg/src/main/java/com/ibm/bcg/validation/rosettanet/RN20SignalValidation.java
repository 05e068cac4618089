/*
 * Validates an inbound RosettaNet RNIF 2.0 business signal in three stages: service header,
 * sequence and signal content. Each stage returns a Vector of Message objects built through
 * Util.logError or Util.logInfo, and an empty Vector means that stage has nothing to report. The
 * stages read state held in inherited fields: vcDoc, seqData, srvcHdrDoc, srvContent, stateData,
 * sqlConn and forwardSignal. When the content stage passes its checks, it records the signal's
 * root tag and writes the PIP state through RNStateLog. It also stores the process id, document
 * type and next-action code back on vcDoc. getDocRootTag therefore returns null until
 * handleSCValidation has got past the content check.
 */
package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.rosettanet.data.RNServiceHeaderInf;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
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
import java.util.Vector;

public class RN20SignalValidation extends RN20DocValidationBase
{
    public static final String copyright = 
        "Licensed Material - Property of Example Corp " +
        ", 5724-E75,5724-E87,5724-L68,5724-L69.  " +
        "(C) Copyright Example Corp. 2001,2006 - All Rights Reserved. " +
        "The source code for this program is not published or otherwise" +
        "divested of its trade secrets, irrespective of what has been" +
        "deposited with the U.S. Copyright Office. ";
    
    /**
     * The class name and logger are static, so every instance shares them.
     */
    private static final String sourceClass = RN20SignalValidation.class.getName();
    private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
    /**
     * This is set from getClass() in the constructor, so a subclass reports its own runtime class
     * name in the messages it logs.
     */
    private String className = null;
    private String docRootTag = null;
    
    public RN20SignalValidation() {
    	className = getClass().getName();
    }

    /**
     * In case of signal document, there may be not any service header
     * validation needed, except the checking of unpackaging error,
     * which is held in vcDoc as Temp Value.
     */
    @Override
    public Vector handleSHValidation() {
        final String sourceMethod = "handleSHValidation";
        Vector msgVec = new Vector();
        
        Message msg = null;
        // A null temp value means no unpackaging error was recorded, and an empty Vector is
        // returned; otherwise exactly one error message is added.
        String validationStatus = vcDoc.getTempValue("UnpackagingError");
        if (validationStatus != null) {
        	if (validationStatus.equals("UnpkgErrorServiceHeader")) {
                msg = Util.logError(
                		vcDoc, 
                		"230009", 
                		"Failed", 
                		className, 
                		validationStatus);
                m_logger.error(
                		sourceClass, 
                		sourceMethod, 
                		"Service header failed validation");
        	} else if (validationStatus.equals("UNP.MESG.SEQERR")) {
        		// Unlike the other branches, this one passes a null argument plus "1", and it
        		// overrides the resource id with 300032.
        		msg = Util.logError(
        				vcDoc, 
        				"230009", 
        				"Failed", 
        				className, 
        				(String) null,
        				"1");
                msg.setValue("ResourceId", "300032");
        		m_logger.error(
        				sourceClass, 
        				sourceMethod, 
        				"Failed Sequence Validation:  same process instance id used for different processes.");
        	} else {
        		// Any other unpackaging status is passed through unchanged as the message
        		// argument.
        		msg = Util.logError(vcDoc, "230009", "Failed", className, validationStatus);
        	}

        	msgVec.add(msg);
        }
        
        return msgVec;
    }

    /**
     * Reports the outcome of the PIP sequence validation held in seqData.
     */
    @Override
    public Vector handleSeqValidation() {
        final String sourceMethod = "handleSeqValidation";
        Vector msgVec = new Vector();

        Message msg = null;
        // There are three outcomes: a stop action that did not fail gives one info message, a
        // failed result gives one error message, and anything else gives an empty Vector.
        if (seqData.isActionStop()
            && !seqData.isResultFailed()) {
            // successful seq validation w/ a stop action
            msg = Util.logInfo(
                vcDoc,
                "230011",
                "Sent",
                className,
                (String) null,
                (File) null);
                msg.setValue(
                "ResourceId",
                "300012");
            msgVec.add(msg);

            m_logger.debug(
                sourceClass,
                sourceMethod,
                "RosettaNet business signal document got successful sequence validation w/ stop instruction.");
                
        } else if (seqData.isResultFailed()) {
            // sequence validation failed
            StringBuffer errBuf =
                new StringBuffer(
                    "RosettaNet business signal document failed sequence validation");
            // The reason is appended only to the log text; the Message itself carries the event
            // description's arguments instead.
            if (seqData.errorReason != null) {
                errBuf.append(": ").append(seqData.errorReason);
            }
            m_logger.error(sourceClass, sourceMethod, errBuf.toString());
    
            // With no errorEventDesc, the arguments are null and the resource id falls back to
            // 300010; otherwise both come from the event description.
            msg =
                Util.logError(
                    vcDoc,
                    "230009",
                    "Failed",
                    className,
                    (seqData.errorEventDesc == null)
                        ? null
                        : seqData.errorEventDesc.getPipedArgString());
            msg.setValue(
                "ResourceId",
                (seqData.errorEventDesc == null)
                    ? "300010"
                    : seqData.errorEventDesc.getTextId());
            msgVec.add(msg);
        }
    
        return msgVec;
    }

    /**
     * Validates the signal content, logs the PIP state and reports
     * the result.
     */
    @Override
    public Vector handleSCValidation()
        throws BcgException, SQLException, Exception {
        final String sourceMethod = "handleSCValidation";
        Vector msgVec = new Vector();

        Message msg = null;

        RNSignalContent rnSignal = new RNSignalContent();
        // The RNIF version must be set from the service header before isValid runs.
        rnSignal.setRNIFVersion(srvcHdrDoc.getRNIFVersion());
        
        // On invalid content, each EventDesc becomes a 230001 message, and one 230010 summary
        // follows only if at least one error exists. The method then returns early, so no state is
        // logged and docRootTag keeps its previous value.
        if (!rnSignal.isValid(srvContent)) {
            Vector errList = rnSignal.getErrorList();
            int errCnt = errList.size();
            for (int i = 0; i < errCnt; i++) {
    			EventDesc eventDesc = (EventDesc) errList.get(i);
    			msg =
    				Util.logError(
    					vcDoc,
    					"230001",
    					"Failed",
    					className,
    					eventDesc.getPipedArgString());
                msg.setValue(
                    "ResourceId",
                    eventDesc.getTextId());
    
                msgVec.add(msg);
            }

            if (errCnt > 0) {
                msg =
                    Util.logError(
                        vcDoc,
                        "230010",
                        "Failed",
                        className,
                        "");
                msgVec.add(msg);
            }
    
            return msgVec;
        }
        docRootTag = rnSignal.getDocumentName();

        // log message and State database
        RNServiceHeaderRNIF20Data srvHdrData =
            (RNServiceHeaderRNIF20Data) srvcHdrDoc.getData();

        String rnNACd = null;

        // This picks the next-action code. An "Exception" signal whose GlobalExceptionTypeCode is
        // "General Exception" maps to GEREC, any other code text maps to RAEREC, and a
        // non-exception signal maps to RAREC.
        if (srvHdrData.act_sigGBSC.equals("Exception")) {
            // Exception  -- need global exception type code
            String exceptTypeCd =
                rnSignal.getQueryValue("GlobalExceptionTypeCode[0]");
            // A missing exception type code ends validation here, before any state is written.
            if (null == exceptTypeCd) {
                // MISSING global exception type code
                msg = Util.logError(
                	vcDoc,
		            "230004",
		            "Failed",
		            className,
                	(String) null,
		            "3");
    		    msg.setValue(
    		            "ResourceId",
    		            "300036");
                msgVec.add(msg);
                return msgVec;
            }

            if (exceptTypeCd.equals("General Exception")) {
                rnNACd = "GEREC";
            } else {
                rnNACd = "RAEREC";
            }
        } else {
            rnNACd = "RAREC";
        }

        RNStateLog rnStateLogger = new RNStateLog();
        rnStateLogger.initDuns = vcDoc.getValue("InitiatingPartnerBusinessId");

        rnStateLogger.procInstId = srvHdrData.pipInstanceId;
        rnStateLogger.stateId = 0;
        // The next action is cleared only when no receipt ack status is recorded and the PIP is in
        // a response state; for example, pipSt "RESPACK" with a null receiptAckStatus stores a
        // null rnNextActCd.
        if (stateData.receiptAckStatus == null
            && (stateData.pipSt.equals("RESP")
                || stateData.pipSt.equals("RESPACK")
                || stateData.pipSt.equals("RESPEX"))) {
            rnStateLogger.rnNextActCd = null;
        } else {
            rnStateLogger.rnNextActCd = rnNACd;
        }
        rnStateLogger.pipState = seqData.newState;
        rnStateLogger.updateSponsorTbl = true;
        rnStateLogger.inboundVuid = vcDoc.getVUID();
        rnStateLogger.restartFlg = vcDoc.isRestarted();
        // A signal that is really a receipt acknowledgement also marks the receipt ack status as
        // received.
        if (isReqAck(srvcHdrDoc)) {
            // this signal doc is actually a receipt ack sent from the partner
            rnStateLogger.receiptAckStatus = "RAREC";
        }
        // This writes through the inherited sqlConn; if it throws, the vcDoc values below are
        // never set.
        rnStateLogger.log(sqlConn, false);
        
        vcDoc.setValue("ProcessId", srvHdrData.pipInstanceId);
    
        vcDoc.setValue("RNDocType", seqData.newState);

    
        // Boolean.valueOf yields false for null or any text other than "true" (ignoring case), so
        // a missing SyncResponse skips this check.
        boolean syncResponse =
            Boolean.valueOf(
                vcDoc.getValue("SyncResponse")).booleanValue();
        if (syncResponse) {
            String syncAckReq =
                vcDoc.getValue("FRSyncAckRequired");
            // A null or "N" value means no synchronous ack was requested. Receiving one anyway is
            // only reported as info, and processing continues.
            if ((syncAckReq == null)
                || (syncAckReq.equalsIgnoreCase("N"))) {
                // user side didn't ask for a response signal, however got one
                // this is not an error but needs to be reported to user.
                msg = Util.logInfo(
                    vcDoc,
                    "230013",
                    className,
                    (String) null,
                    (File) null);
                msg.setValue(
                    "ResourceId",
                    "300037");
                msgVec.add(msg);

                m_logger.debug(
                    sourceClass,
                    sourceMethod,
                    "RosettaNet business signal document sync ack not required but got one any way.");
            }
        }

        // Both branches use event 230005 with resource id 300012; only the non-forwarding branch
        // passes the "Sent" status.
        if (forwardSignal) {
            msg = Util.logInfo(
                vcDoc,
                "230005",
                className,
                (String) null,
                (File) null);
            msg.setValue(
                "ResourceId",
                "300012");
        } else {
            msg = Util.logInfo(
                vcDoc,
                "230005",
                "Sent",
                className,
                (String) null,
                (File) null);
            msg.setValue(
                "ResourceId",
                "300012");
        }

        // The computed code is stored even when rnNextActCd was cleared for a response state
        // above.
        vcDoc.setValue("x-VC-rnsignal", rnNACd);

        msgVec.add(msg);

        return msgVec;
    }
    
    @Override
    public String getDocRootTag() {
        return docRootTag;
    }

    /**
     * The document type is masked with 0xfff0, which clears its low four bits, so any type from 32
     * to 47 counts as a receipt ack. For example, 37 & 0xfff0 = 32 gives true, while 48 stays 48
     * and gives false.
     */
    protected boolean isReqAck(RNServiceHeaderRNIFDoc shHdrDoc) {
        RNServiceHeaderInf shHdrData = shHdrDoc.getData();
        int rnDocType = RNPipSequence.getRNDocType(shHdrData);
        rnDocType &= 0xfff0;
        return (rnDocType == 32);
    }
}
