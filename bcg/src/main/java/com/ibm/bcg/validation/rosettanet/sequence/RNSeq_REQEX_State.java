package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;

/**
 * The inbound document sequence processor class for the
 * REQEX state, handle the incomming REQUEST and RESPONSE.
 */
public class RNSeq_REQEX_State extends RNSeqBaseState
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
     * After a request exception, only a REQUEST whose earlier ack failed is accepted. REQSENT and
     * a null sent status are out of sequence here, unlike in the REQ and REQACK states.
     */
    protected void handle_REQUEST()
    {
        // New document arrived for the current process InstanceID
        if (m_seqdata.msgSentStatus != null && m_seqdata.msgSentStatus.equals("REQACKFAILED"))
        {
            // Same limit as the other states. With maxRetryAllowed = 3, attempts 1 to 4 pass.
            if (m_seqdata.actualAttempted <= m_seqdata.maxRetryAllowed+1)
            {
                m_seqdata.newState = "REQ";
                // Unlike the REQACK state, the accepted retry is bound rather than deleted.
                m_seqdata.resultAction = 4;  // Bind
                m_seqdata.errorReason = null;
            }
            else
            {
                // MaxRetryExceeded, return an Exception SC
                m_seqdata.newState = "OUT-OF-SEQ";
                m_seqdata.resultAction = 1;  // Bound, return an Exception SC.
                m_seqdata.errorReason = "The request document exceeds the PIP maximum retry allowed("+
                                         Integer.toString(m_seqdata.maxRetryAllowed)+")";
                m_seqdata.errorEventDesc = new EventDesc("300004", Integer.toString(m_seqdata.maxRetryAllowed));
            }
        }
        else
        {
            // Illegal state, return an Exception SC
            m_seqdata.newState = "OUT-OF-SEQ";
            m_seqdata.resultAction = 1;  // Bound, return an Exception SC.
            m_seqdata.errorReason = "The document is out of sequence";
            m_seqdata.errorEventDesc = new EventDesc("300006");
        }
    }

    /**
     * For a two-way PIP, a response after a request exception is always out of sequence. One-way
     * PIPs go to defaultHandler.
     */
    protected void handle_RESPONSE()
    {
        if (isTwoWayPIP())
        {
            // Illegal state, return an Exception SC
            m_seqdata.newState = "OUT-OF-SEQ";
            m_seqdata.resultAction = 1;  // Bound, return an Exception SC.
            m_seqdata.errorReason = "The document is out of sequence";
            m_seqdata.errorEventDesc = new EventDesc("300006");
        }
        else
             defaultHandler();
    }
}
