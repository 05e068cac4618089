package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;

/**
 * The inbound document sequence processor class for the
 * RESPACK state, handle the coming REQUEST, REQUEST ACK and RESPONSE.
 */
public class RNSeq_RESPACK_State extends RNSeqBaseState
{
    public static final String copyright =
        "Licensed Material - Property of IBM" +
        " , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
        "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
        "The source code for this program is not published or otherwise" +
        "divested of its trade secrets,"  +
        " irrespective of what has been" +
        "deposited with the U.S. Copyright Office. ";

    /**
     * A REQUEST in this state is always rejected with event 300006, and no sent status or retry
     * count is checked.
     */
    protected void handle_REQUEST()
    {
        m_seqdata.newState = "OUT-OF-SEQ";
        m_seqdata.resultAction = 1;  // Bound, return an Exception SC
        m_seqdata.errorReason = "The document is out of sequence";
        m_seqdata.errorEventDesc = new EventDesc("300006");
    }

    protected void handle_REQUEST_ACK()
    {
        // Without a recorded receipt ack status the ACK is dropped without a
        // state change, otherwise it is out of sequence.
        if (m_seqdata.receiptAckStatus == null)
        {
            m_seqdata.resultAction = 0;  // Delete
            m_seqdata.newState = null;
        }
        else
        {
            // This returns an Exception SC, the same as the other out-of-sequence branches.
            m_seqdata.resultAction = 1;
            m_seqdata.newState = "OUT-OF-SEQ";
            m_seqdata.errorReason = "The document is out of sequence";
            m_seqdata.errorEventDesc = new EventDesc("300006");
        }
    }

    /**
     * Only a two-way PIP accepts a resent response here. Within the limit it is deleted; beyond
     * the limit, event 300005 carries maxRetryAllowed.
     */
    protected void handle_RESPONSE()
    {
        if (isTwoWayPIP())
        {
            // With maxRetryAllowed = 0, only attempt 1 passes and attempt 2 already exceeds the
            // limit.
            if (m_seqdata.actualAttempted <= m_seqdata.maxRetryAllowed+1)
            {
                m_seqdata.newState = "RESP";
                m_seqdata.resultAction = 0;  // Delete
                m_seqdata.errorReason = null;
            }
            else
            {
                // MaxRetryExceeded, return an Exception SC
                m_seqdata.newState = "OUT-OF-SEQ";
                m_seqdata.resultAction = 1;  // Bound, return an Exception SC.
                m_seqdata.errorReason = "The response document exceeds the PIP maximum retry allowed("+
                                         Integer.toString(m_seqdata.maxRetryAllowed)+")";
                m_seqdata.errorEventDesc = new EventDesc("300005", Integer.toString(m_seqdata.maxRetryAllowed));
            }
        }
        else defaultHandler();
    }
}
