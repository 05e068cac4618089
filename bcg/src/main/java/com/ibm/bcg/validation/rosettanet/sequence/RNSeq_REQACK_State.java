package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;

/**
 * The inbound document sequence processor class for the
 * REQACK state, handle the coming REQUEST, REQUEST ACKEX, RESPONSE,
 * RESPONSE_ACK and RESPONSE_ACKEX.
 */
public class RNSeq_REQACK_State extends RNSeqBaseState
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
     * A repeated REQUEST is accepted only if the earlier request was sent or its ack failed, and
     * only within the retry limit. A null sent status counts as out of sequence here.
     */
    protected void handle_REQUEST()
    {
        // New document arrived for the current process InstanceID
        if (m_seqdata.msgSentStatus != null &&
            ( m_seqdata.msgSentStatus.equals("REQSENT") ||
              m_seqdata.msgSentStatus.equals("REQACKFAILED") ) )
        {
            // The limit allows one more attempt than maxRetryAllowed. With maxRetryAllowed = 3,
            // attempts 1 to 4 pass and attempt 5 is rejected with event 300004.
            if (m_seqdata.actualAttempted <= m_seqdata.maxRetryAllowed+1)
            {
                m_seqdata.newState = "REQ";
                m_seqdata.resultAction = 0;  // Delete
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
     * An exception to the request ack is in sequence only for a two-way PIP. A one-way PIP gets
     * event 300006.
     */
    protected void handle_REQUEST_ACKEX()
    {
        // This is a two-way communication PIP
        if (isTwoWayPIP())
        {
           m_seqdata.resultAction = 0;
           m_seqdata.newState = "REQEX";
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
     * A response after the request ack is bound as new work only for a two-way PIP. One-way PIPs
     * go to defaultHandler.
     */
    protected void handle_RESPONSE()
    {
        if (isTwoWayPIP())
        {
            m_seqdata.newState = "RESP";
            m_seqdata.resultAction = 4;  // Bind
            m_seqdata.errorReason = null;
        }
        else
             defaultHandler();
    }

    /**
     * Response acks and exceptions are accepted here with no condition, and the document is
     * deleted.
     */
    protected void handle_RESPONSE_ACK()
    {
        m_seqdata.newState = "RESPACK";
        m_seqdata.resultAction = 0;
        m_seqdata.errorReason = null;
    }

    protected void handle_RESPONSE_ACKEX()
    {
        m_seqdata.newState = "RESPEX";
        m_seqdata.resultAction = 0;
        m_seqdata.errorReason = null;
    }
}
