package com.ibm.bcg.rosettanet.sequence;

import com.ibm.bcg.rosettanet.RNConst;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderInf;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

/**
 * Base class for sequence validation.
 * 
 */
public class RNSeqBaseState {
    public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved.";

    /* Error reason */
    public static final String REQ_MAXRETRY_EXCEED = "The request document exceeds the PIP maximum retry allowed";
    public static final String RESP_MAXRETRY_EXCEED = "The response document exceeds the PIP maximum retry allowed";
    public static final String DOC_OUTOFSEQ = "The document is out of sequence";
    public static final String PIP_CANCELLED = "The process is already cancelled";
    public static final String SYNC_DOC_RETRY_ERR = "Synchronous document cannot be retried using the same process instance id";

    /* Error resource Id */
    public static final String REQ_MAXRETRY_EXCEED_RESID = "300004";
    public static final String RESP_MAXRETRY_EXCEED_RESID = "300005";
    public static final String DOC_OUTOFSEQ_RESID = "300006";
    public static final String PIP_CANCELLED_RESID = "300007";
    public static final String SYNC_DOC_RETRY_ERR_RESID = "300008";
    public static final String REQAFTERRESP_OUTOFSEQ_RESID = "300009";

    /**
     * Both fields are overwritten on every validate call, so they hold the last validation's data.
     * The handle_ methods read these fields, not parameters.
     */
    protected RNSequenceData m_seqdata = null;
    protected RNServiceHeaderInf m_serviceHeader = null;

    protected static String sourceClass = RNSeqBaseState.class.getName();
    protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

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
     * RNSeqBaseState constructor comment.
     */
    public RNSeqBaseState() {
        super();
    }

    /*
     * Should call with a single document type value (16, 32, 64, 256, 512 or 1024).
     * 
     * @param seqData sequence validation data
     * @param docType RN doc type.
     */
    public void validate(RNSequenceData seqData, final int docType) throws BcgException {
        // Accepts only exact single values. A value that still carries the version bit, such as 18
        // from getRNDocType, falls through to the "300038" exception.
        final String sourceMethod = "validate";
        m_seqdata = seqData;

        // seqData is dereferenced here without a check, so it must be non-null.
        DEBUG(sourceMethod, "RNSeqBaseState.validate - m_seqdata.m_debugId = " + Long.toString(m_seqdata.m_debugId)
                + ", docType = " + docType, 5);

        if (docType == RNConst.RNDOC_REQUEST) {
            handle_REQUEST();
        } else if (docType == RNConst.RNDOC_REQUEST_ACK) {
            handle_REQUEST_ACK();
        } else if (docType == RNConst.RNDOC_REQUEST_ACKEX) {
            handle_REQUEST_ACKEX();
        } else if (docType == RNConst.RNDOC_RESPONSE) {
            handle_RESPONSE();
        } else if (docType == RNConst.RNDOC_RESPONSE_ACK) {
            handle_RESPONSE_ACK();
        } else if (docType == RNConst.RNDOC_RESPONSE_ACKEX) {
            handle_RESPONSE_ACKEX();
        } else {
            throw new BcgException("RNSequence.validate - Unable to resolve the RosettaNet document type.",
                    "RNSequence.validate", null, "300038");
        }
    }

    /*
     * Should call with a RosettaNet service header document; the document type is resolved from its data.
     * 
     * @param seqData sequence validation data
     * @param serviceHeader rn service header.
     */
    public void validate(RNSequenceData seqData, final RNServiceHeaderRNIFDoc serviceHeader) throws BcgException {
        final String sourceMethod = "validate";
        m_seqdata = seqData;
        // This overload sets m_serviceHeader, which isTwoWayPIP needs; the int overload leaves it
        // as it was.
        m_serviceHeader = serviceHeader.getData();

        int docType = RNPipSequence.getRNDocType(this.m_serviceHeader);

        DEBUG(sourceMethod, "RNSeqBaseState.validate - m_seqdata.m_debugId = " + Long.toString(m_seqdata.m_debugId)
                + ", docType = " + Integer.toString(docType), 5);

        // Bits are tested in request-first order and the version bits 1 and 2 are ignored.
        // Example: 0x21 selects handle_REQUEST_ACK. The "300039" exception is raised only when no
        // document bit is set.
        if ((docType & RNConst.RNDOC_REQUEST) != 0) {
            handle_REQUEST();
        } else if ((docType & RNConst.RNDOC_REQUEST_ACK) != 0) {
            handle_REQUEST_ACK();
        } else if ((docType & RNConst.RNDOC_REQUEST_ACKEX) != 0) {
            handle_REQUEST_ACKEX();
        } else if ((docType & RNConst.RNDOC_RESPONSE) != 0) {
            handle_RESPONSE();
        } else if ((docType & RNConst.RNDOC_RESPONSE_ACK) != 0) {
            handle_RESPONSE_ACK();
        } else if ((docType & RNConst.RNDOC_RESPONSE_ACKEX) != 0) {
            handle_RESPONSE_ACKEX();
        } else {
            throw new BcgException(
                    "RNSequence.validate - Unable to resolve the RosettaNet document type from service header",
                    "RNSequence.validate", null, "300039");
        }
    }

    /**
     * Handle processing against request document type.
     */
    protected void handle_REQUEST() {
        // Subclasses override the handlers their state supports; any document type not overridden
        // ends in defaultHandler.
        defaultHandler();
    }

    /**
     * Handle processing against request acknowledgement document type.
     */
    protected void handle_REQUEST_ACK() {
        defaultHandler();
    }

    /**
     * Handle processing against request exception document type.
     */
    protected void handle_REQUEST_ACKEX() {
        defaultHandler();
    }

    /**
     * Handle processing against response document type.
     */
    protected void handle_RESPONSE() {
        defaultHandler();
    }

    /**
     * Handle processing against response acknowledgement document type.
     */
    protected void handle_RESPONSE_ACK() {
        defaultHandler();
    }

    /**
     * Handle processing against response exception document type.
     */
    protected void handle_RESPONSE_ACKEX() {
        defaultHandler();
    }

    /**
     * Default handler when the required document handler is not being implemented. This handler marks the result as
     * failed and stopped, and sets the PIP state to NULL.
     */
    protected void defaultHandler() {
        final String sourceMethod = "defaultHandler";

        // 3 sets the failed bit (1) and the stop bit (2) in RNSequenceData, and leaves the
        // translation bit (4) clear.
        m_seqdata.resultAction = 3;
        m_seqdata.newState = null;
        // The error fields are set to the out-of-sequence reason so that no reason from an earlier
        // handler on the same data remains.
        m_seqdata.errorReason = DOC_OUTOFSEQ;
        m_seqdata.errorEventDesc = new EventDesc(DOC_OUTOFSEQ_RESID);

        m_logger.debug(sourceClass, sourceMethod, "defaultHandler: resultAction = " + m_seqdata.resultAction
                + ", state = " + m_seqdata.newState);
    }

    /**
     * Check whether the current PIP being process is a two-way process or not.
     * 
     * @return true if PIP is a 2-way process, otherwise false.
     */
    public boolean isTwoWayPIP() {
        // Relies on m_serviceHeader, which only the service-header overload of validate sets.
        return RNPipSequence.isTwoWayPIP(m_serviceHeader);
    }
}
