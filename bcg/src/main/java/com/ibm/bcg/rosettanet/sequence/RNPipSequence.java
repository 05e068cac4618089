package com.ibm.bcg.rosettanet.sequence;

import com.ibm.bcg.rosettanet.RNConst;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderInf;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.pipInfo.RNAction;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

/**
 * Validates a RosettaNet document against the PIP sequence state by delegating to the state handler that matches the
 * current PIP state.
 */
public class RNPipSequence {
    public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved.";

    protected static String thisClassName = RNPipSequence.class.getName();
    private final static String sourceClass = thisClassName;
    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Level mapping: 5 and above logs debug, 3 to 4 logs info, 1 to 2 logs error, 0 logs fatal.
     * Negative levels log nothing.
     */
    protected static void DEBUG(final String sourceMethod, final String aMsg, int level) {
        if (level >= 5) {
            m_logger.debug(sourceClass, sourceMethod, aMsg);
        } else if (level >= 3) {
            m_logger.info(sourceClass, sourceMethod, aMsg);
        } else if (level >= 1) {
            m_logger.error(sourceClass, sourceMethod, aMsg);
        } else if (level >= 0) {
            m_logger.fatal(sourceClass, sourceMethod, aMsg);
        }
    }

    /**
     * RNPipSequence constructor comment.
     */
    public RNPipSequence() {
        super();
    }

    /**
     * It validate the RosettaNet document type against the PIP state in the sequence data.
     * 
     * @param seqData source data required to validate against the document type
     * @param serviceHeaderDoc RosettaNet Service Header Document
     * @param seqHandler to resolve which state object that should handle the processing
     */
    public static void validate(final RNSequenceData seqData, final RNServiceHeaderRNIFDoc serviceHeaderDoc,
            final RNSequenceHandlersIntf seqHandler) throws BcgException {
        final String sourceMethod = "validate";

        DEBUG(sourceMethod, "validate (RNSequenceData, RNServiceHeaderRNIFDoc, RNSequenceHandlersIntf)", 5);

        // All argument checks run before any handler lookup, so a missing argument always fails
        // with resource id "300003" and no state handler is invoked.
        if (seqData == null) {
            throw new BcgException("RNPipSequence.validate - parameter RNSequenceData is not given", thisClassName
                    + " " + sourceMethod + "()|" + "RNSequenceData", null, "300003");
        }

        if (serviceHeaderDoc == null) {
            throw new BcgException("RNPIpSequence.validate - parameter RNServiceHeaderRNIFDoc is not given",
                    thisClassName + " " + sourceMethod + "()|" + "RNServiceHeaderRNIFDoc", null, "300003");
        }

        // The state handler resolves the document type from getData(), so empty header data is
        // rejected here rather than inside the handler.
        if (serviceHeaderDoc.getData() == null) {
            throw new BcgException(
                    "RNPIpSequence.validate - parameter RNServiceHeaderRNIFDoc does not contain service header data",
                    thisClassName + " " + sourceMethod + "()|" + "RNServiceHeaderIntf", null, "300003");
        }

        if (seqHandler == null) {
            throw new BcgException("RNPIpSequence.validate - parameter RNSequenceHandlersIntf is not given",
                    thisClassName + " " + sourceMethod + "()|" + "RNSequenceHandlersIntf", null, "300003");
        }

        DEBUG(sourceMethod, "RNSequence.validate - seqData = " + seqData, 5);

        RNSeqBaseState stateObj = null;
        // A null currentState is treated the same as "EMPTY", so a sequence with no stored state
        // goes to the empty handler.
        String currentState = seqData.currentState;
        if (currentState == null || currentState.equals("EMPTY")) {
            stateObj = seqHandler.getEmptyHandler();
        } else if (currentState.equals("REQ")) {
            stateObj = seqHandler.getRequestHandler();
        } else if (currentState.equals("RESP")) {
            stateObj = seqHandler.getResponseHandler();
        } else if (currentState.equals("REQACK")) {
            stateObj = seqHandler.getReqAckHandler();
        } else if (currentState.equals("REQEX")) {
            stateObj = seqHandler.getReqExHandler();
        } else if (currentState.equals("RESPACK")) {
            stateObj = seqHandler.getRespAckHandler();
        } else if (currentState.equals("RESPEX")) {
            stateObj = seqHandler.getRespExHandler();
        } else if (currentState.equals("0A1")) {
            stateObj = seqHandler.get0A1Handler();
        } else if (currentState.equals("OUT-OF-SEQ")) {
            stateObj = seqHandler.getOutOfSeqHandler();
        } else {
            // Matching is exact and case-sensitive; any other state string fails with resource id
            // "300011" and carries the state as the error point.
            throw new BcgException("RNPipSequence.validate - Unsupported PIP state = " + currentState, currentState,
                    null, "300011");
        }

        // The handler returned by seqHandler for the matched state must be non-null, because it is
        // called without a check.
        stateObj.validate(seqData, serviceHeaderDoc);
    }

    /**
     * It validate the RosettaNet document type against the PIP state in the sequence data.
     * 
     * @param seqData source data required to validate against the document type
     * @param docType to match the state object to handle the processing
     * @param seqHandler to resolve which state object that should handle the processing
     */
    public static void validate(final RNSequenceData seqData, final int docType, final RNSequenceHandlersIntf seqHandler)
            throws BcgException {
        final String sourceMethod = "validate";

        // Uses the same state-to-handler mapping as the header overload, but the document type
        // comes from the caller. The caller must pass one single document value, as
        // RNSeqBaseState.validate(int) requires.
        DEBUG(sourceMethod, "validate (RNSequenceData, int, RNSequenceHandlersIntf)", 5);

        if (seqData == null) {
            throw new BcgException("RNPipSequence.validate - parameter RNSequenceData is not given", thisClassName
                    + " " + sourceMethod + "()|" + "RNSequenceData", null, "300003");
        }

        if (seqHandler == null) {
            throw new BcgException("RNPIpSequence.validate - parameter RNSequenceHandlersIntf is not given",
                    thisClassName + " " + sourceMethod + "()|" + "RNSequenceHandlersIntf", null, "300003");
        }

        DEBUG(sourceMethod, "RNSequence.validate - seqData = " + seqData, 5);

        RNSeqBaseState stateObj = null;
        String currentState = seqData.currentState;
        if (currentState == null || currentState.equals("EMPTY")) {
            stateObj = seqHandler.getEmptyHandler();
        } else if (currentState.equals("REQ")) {
            stateObj = seqHandler.getRequestHandler();
        } else if (currentState.equals("RESP")) {
            stateObj = seqHandler.getResponseHandler();
        } else if (currentState.equals("REQACK")) {
            stateObj = seqHandler.getReqAckHandler();
        } else if (currentState.equals("REQEX")) {
            stateObj = seqHandler.getReqExHandler();
        } else if (currentState.equals("RESPACK")) {
            stateObj = seqHandler.getRespAckHandler();
        } else if (currentState.equals("RESPEX")) {
            stateObj = seqHandler.getRespExHandler();
        } else if (currentState.equals("0A1")) {
            stateObj = seqHandler.get0A1Handler();
        } else if (currentState.equals("OUT-OF-SEQ")) {
            stateObj = seqHandler.getOutOfSeqHandler();
        } else {
            throw new BcgException("RNPipSequence.validate - Unsupported PIP state = " + currentState, currentState,
                    null, "300011");
        }

        // This overload does not set the handler's service header, so isTwoWayPIP on the handler
        // does not reflect this document.
        stateObj.validate(seqData, docType);
    }

    /**
     * It returns the RNIF version of the given RosettaNet Service Header data.
     * 
     * @param serviceHeader RosettaNet service header data
     * @return RNIF version number: 2 for RNIF 2.0 headers, otherwise 1.
     */
    public static int getRnifVersion(RNServiceHeaderInf serviceHeader) {
        // Any header that is not RNIF20Data, including null, is reported as version 1.
        if (serviceHeader instanceof RNServiceHeaderRNIF20Data) {
            return 2;
        }
        return 1;
    }

    /**
     * Check whether the PIP of the given RosettaNet Service Header is a two-way process.
     * 
     * @return true if the PIP has a response document, otherwise false.
     */
    public static boolean isTwoWayPIP(final RNServiceHeaderInf serviceHeader) {
        String processCode = null;
        String processVer = null;

        // Get the RNIF version and process information from the given
        // RosettaNet Service Header
        if (getRnifVersion(serviceHeader) == 2) {
            RNServiceHeaderRNIF20Data header = (RNServiceHeaderRNIF20Data) serviceHeader;
            processCode = header.globalProcessIndicatorCode;
            processVer = header.pipVersionId;
        } else {
            // Every header that is not RNIF20Data arrives here, so it must be RNIF11Data. A null
            // header passes the cast and then fails on the field read.
            RNServiceHeaderRNIF11Data header = (RNServiceHeaderRNIF11Data) serviceHeader;
            processCode = header.proc_globalProcIndicatorCode;
            processVer = header.proc_versionId;
        }

        // Delegate the PIP checking to the other isTwoWayPIP method
        return isTwoWayPIP(processCode, processVer);
    }

    /**
     * It returns the document type sent by the trading partner for the specified Rosettanet Service Header.
     * 
     * @param serviceHeader RosettaNet Service Header data.
     * @return RosettaNet document type.
     */
    public static int getRNDocType(RNServiceHeaderInf serviceHeader) {
        // Result layout: bit 1 or 2 gives the RNIF version (1.1 or 2.0). One document bit is then
        // added: 0x10 request, 0x20 request ack, 0x40 request exception, 0x100 response, 0x200
        // response ack, 0x400 response exception. Example: a 2.0 header with no signal and no
        // action code gives 0x02 | 0x10 = 18.
        int docType = 0;
        int rnifVer = getRnifVersion(serviceHeader);

        if (rnifVer == 2) {
            docType |= RNConst.RNDOC_RNIF_20;

            RNServiceHeaderRNIF20Data header = (RNServiceHeaderRNIF20Data) serviceHeader;
            // In RNIF 2.0, a missing signal code means a business action document. A missing
            // action code then marks it as the request, and a present one as the response.
            if (header.act_sigGBSC == null) {
                // No action code: request
                if (header.act_GBAC == null) {
                    docType |= RNConst.RNDOC_REQUEST;
                }
                // Action code present: response
                else {
                    docType |= RNConst.RNDOC_RESPONSE;
                }
            } else {
                // Only the exact text "Receipt Acknowledgment" counts as an acknowledgement; any
                // other signal code is treated as an exception signal.
                boolean isAck = header.act_sigGBSC.equals("Receipt Acknowledgment");
                int isRequest = getDocTypeFromAction(header.globalProcessIndicatorCode, header.pipVersionId,
                        header.act_GBAC);

                // A signal is charged to the request side unless its action code resolves to the
                // PIP's response action.
                if ((isRequest & RNConst.RNDOC_REQUEST) != 0) {
                    docType |= ((isAck) ? RNConst.RNDOC_REQUEST_ACK : RNConst.RNDOC_REQUEST_ACKEX);
                } else {
                    docType |= ((isAck) ? RNConst.RNDOC_RESPONSE_ACK : RNConst.RNDOC_RESPONSE_ACKEX);
                }
            }
        } else {
            docType |= RNConst.RNDOC_RNIF_11;

            RNServiceHeaderRNIF11Data header = (RNServiceHeaderRNIF11Data) serviceHeader;
            if (header.tran_actGBAC != null) {
                // When an action code is present, tran_actGlobalDocFuncCode must be non-null; only
                // the exact value "Request" marks a request.
                if (header.tran_actGlobalDocFuncCode.equals("Request")) {
                    docType |= RNConst.RNDOC_REQUEST;
                } else {
                    docType |= RNConst.RNDOC_RESPONSE;
                }
            } else {
                int isRequest = getDocTypeFromAction(header.proc_globalProcIndicatorCode, header.proc_versionId,
                        header.sig_inretoGBAC);

                // sig_code must be non-null here. Acceptance signals always map to the response
                // side (0x200 or 0x400). Unrecognised codes are treated as exceptions. Example: a
                // 1.1 receipt acknowledgement for a request gives 0x01 | 0x20 = 33.
                if (header.sig_code.equals("Receipt Acknowledge")) {
                    if ((isRequest & RNConst.RNDOC_REQUEST) != 0) {
                        docType |= RNConst.RNDOC_REQUEST_ACK;
                    } else {
                        docType |= RNConst.RNDOC_RESPONSE_ACK;
                    }
                } else if (header.sig_code.equals("Receipt Acknowledgement Exception")) {
                    if ((isRequest & RNConst.RNDOC_REQUEST) != 0) {
                        docType |= RNConst.RNDOC_REQUEST_ACKEX;
                    } else {
                        docType |= RNConst.RNDOC_RESPONSE_ACKEX;
                    }
                } else if (header.sig_code.equals("Acceptance Acknowledge")) {
                    docType |= RNConst.RNDOC_RESPONSE_ACK;
                } else if (header.sig_code.equals("Acceptance Acknowledgement Exception")) {
                    docType |= RNConst.RNDOC_RESPONSE_ACKEX;
                } else {
                    if ((isRequest & RNConst.RNDOC_REQUEST) != 0) {
                        docType |= RNConst.RNDOC_REQUEST_ACKEX;
                    } else {
                        docType |= RNConst.RNDOC_RESPONSE_ACKEX;
                    }
                }
            }
        }

        return docType;
    }

    /**
     * Resolve whether the given action code belongs to a request or a response of the PIP.
     * 
     * @return 256 if the action is the PIP's response action, otherwise 16 (request).
     */
    public static int getDocTypeFromAction(String processCode, String processVer, String actionCode) {
        final String sourceMethod = "getDocTypeFromAction";
        try {
            RNPIP aPip = RNInfo.getPIP(processCode, processVer);
            if (aPip != null) {
                // Actions are scanned in list order and the first match wins. A name match returns
                // 16 only when the action has a transaction. Otherwise the same action's response
                // action is still checked.
                for (int i = 0; i < aPip.actionList.size(); i++) {
                    RNAction action = (RNAction) aPip.actionList.elementAt(i);
                    if (action.name.equals(actionCode)) {
                        if (action.transcation != null) {
                            return RNConst.RNDOC_REQUEST;
                        }
                    }
                    if (action.hasResponseDocument()) {
                        if (action.responseAction.equals(actionCode)) {
                            return RNConst.RNDOC_RESPONSE;
                        }
                    }
                }
                // An unmatched action code, an unknown PIP (null) or a lookup exception all
                // default to 16, so an unresolved action is treated as a request.
                return RNConst.RNDOC_REQUEST;
            }
        } catch (Exception ex) {
            // The exception is logged at fatal level and swallowed; the caller receives the
            // request default.
            DEBUG(sourceMethod, ex.toString(), 0);
        }
        return RNConst.RNDOC_REQUEST;
    }

    /**
     * Check whether the given PIP has any action with a response document.
     * 
     * @return true if PIP is a 2-way process, otherwise false.
     */
    public static boolean isTwoWayPIP(String processCode, String processVer) {
        final String sourceMethod = "isTwoWayPIP";
        try {
            // An unknown PIP or a lookup failure yields false, so such a PIP is treated as
            // one-way.
            RNPIP aPip = RNInfo.getPIP(processCode, processVer);
            if (aPip != null) {
                for (int i = 0; i < aPip.actionList.size(); i++) {
                    RNAction action = (RNAction) aPip.actionList.elementAt(i);
                    if (action.hasResponseDocument()) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception ex) {
            DEBUG(sourceMethod, ex.toString(), 0);
        }
        return false;
    }
}
