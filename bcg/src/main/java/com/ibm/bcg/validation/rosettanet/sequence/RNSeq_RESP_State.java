/*
 * Decides what happens to an inbound document that arrives while its process instance is in the
 * RESP state. The verdict is written into the shared m_seqdata as newState and resultAction and,
 * on rejection, errorReason and errorEventDesc. Any new request is rejected, a request ack is
 * dropped or rejected depending on receiptAckStatus, and response acks move on unconditionally. A
 * repeated response on a two-way PIP passes three checks in order: a synchronous PIP is refused,
 * then msgSentStatus picks Bind or Delete, then the retry count can still turn either into an
 * exception; other PIPs go to defaultHandler.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;

/**
 * The inbound document sequence processor class for the
 * RESP state, handle the incomming REQUEST, REQUEST ACK, RESPONSE,
 * RESPONSE ACK and RESPONSE ACKEX.
 */
public class RNSeq_RESP_State extends RNSeqBaseState
{
    public static final String copyright =
        "Licensed Material - Property of IBM" +
        " , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
        "(C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. " +
        "The source code for this program is not published or otherwise" +
        "divested of its trade secrets,"  +
        " irrespective of what has been" +
        "deposited with the U.S. Copyright Office. ";

    /**
     * Any request in this state is rejected, with its own reason text and event code instead of
     * the generic out-of-sequence pair.
     */
    protected void handle_REQUEST()
    {
        m_seqdata.newState = "OUT-OF-SEQ";
        m_seqdata.resultAction = 1;  // Bound, return an Exception SC.
        m_seqdata.errorReason = "The document is out of sequence, the request document come after the response document has been sent";
        m_seqdata.errorEventDesc = new EventDesc("300009");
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
            // This rejection uses the generic reason and event, not the request-specific pair set
            // in handle_REQUEST.
            m_seqdata.resultAction = 1;
            m_seqdata.newState = "OUT-OF-SEQ";
            m_seqdata.errorReason = "The document is out of sequence";
            m_seqdata.errorEventDesc = new EventDesc("300006");
        }
    }

    protected void handle_RESPONSE()
    {
        String sourceMethod = "handle_RESPONSE";
        if (isTwoWayPIP())
        {
            // Checked before msgSentStatus, so a synchronous PIP never reaches the retry count
            // test.
            if(m_seqdata.synchronousPip) {
                // Received a synchronous document in which instanceID was used before 
                // Should never retry synchronous document with the same instanceID
                m_seqdata.newState = "OUT-OF-SEQ";
                m_seqdata.resultAction = 1;  // Bound, return an Exception SC.
                m_seqdata.errorReason = "Synchronous document cannot be retried using the same process instance id";
                m_seqdata.errorEventDesc = new EventDesc("300008");                
                
                // The debug strings are only built when level 4 is loggable.
                if(m_logger.isLoggable(sourceClass, 4)) {
                    m_logger.debug(sourceClass, "handle_RESPONSE", "Synchronous document cannot be retried using the same process instance id");
                    m_logger.debug(sourceClass, "handle_RESPONSE", "newState = " + m_seqdata.newState);
                    m_logger.debug(sourceClass, "handle_RESPONSE", "resultAction = " + m_seqdata.resultAction);            
                }                           
            } else {
                // With RESPFAILED an accepted repeat is bound (action 4); with RESPSENT or
                // RESPACKFAILED it is deleted (action 0).
                if (m_seqdata.msgSentStatus !=  null && 
                    m_seqdata.msgSentStatus.equals("RESPFAILED"))
                {
                    // Same inclusive limit of maxRetryAllowed+1: with maxRetryAllowed 3,
                    // actualAttempted 4 stays in RESP and 5 returns an exception whose reason ends
                    // in "allowed(3)".
                    if (m_seqdata.actualAttempted <= m_seqdata.maxRetryAllowed+1)
                    {
                        m_seqdata.newState = "RESP";
                        m_seqdata.resultAction = 4;  // Bind
                        m_seqdata.errorReason = null;
                    }
                    else
                    {
                        m_seqdata.newState = "OUT-OF-SEQ";
                        m_seqdata.resultAction = 1;  // Bound, return an Exception SC.
                        m_seqdata.errorReason = "The response document exceeds the PIP maximum retry allowed("+
                                                 Integer.toString(m_seqdata.maxRetryAllowed)+")";
                        m_seqdata.errorEventDesc = new EventDesc("300005", Integer.toString(m_seqdata.maxRetryAllowed));
                    }
                }
                else if (m_seqdata.msgSentStatus !=  null && 
                        (m_seqdata.msgSentStatus.equals("RESPSENT") ||
                         m_seqdata.msgSentStatus.equals("RESPACKFAILED")))
                {
                    // Same limit as the RESPFAILED branch; only the action for an accepted
                    // document differs.
                    if (m_seqdata.actualAttempted <= m_seqdata.maxRetryAllowed+1)
                    {
                        m_seqdata.newState = "RESP";
                        m_seqdata.resultAction = 0;  // Delete
                        m_seqdata.errorReason = null;
                    }
                    else
                    {
                        m_seqdata.newState = "OUT-OF-SEQ";
                        m_seqdata.resultAction = 1;  // Bound, return an Exception SC.
                        m_seqdata.errorReason = "The response document exceeds the PIP maximum retry allowed("+
                                                 Integer.toString(m_seqdata.maxRetryAllowed)+")";
                        m_seqdata.errorEventDesc = new EventDesc("300005", Integer.toString(m_seqdata.maxRetryAllowed));
                    }
                }
                else
                {
                    // A null msgSentStatus or any other value lands here, with no retry count
                    // check.
                    m_seqdata.newState = "OUT-OF-SEQ";
                    m_seqdata.resultAction = 1;  // Bound, send an Exception SC.
                    m_seqdata.errorReason = "The document is out of sequence";
                    m_seqdata.errorEventDesc = new EventDesc("300006");
                }
            }
        }
        else
             defaultHandler();
    }

    /**
     * Accepted without checking the PIP type or msgSentStatus, and errorReason is cleared so an
     * earlier reason is not carried forward.
     */
    protected void handle_RESPONSE_ACK()
    {
        m_seqdata.newState = "RESPACK";
        m_seqdata.resultAction = 0;
        m_seqdata.errorReason = null;
    }

    /**
     * Mirrors handle_RESPONSE_ACK but moves to RESPEX.
     */
    protected void handle_RESPONSE_ACKEX()
    {
        m_seqdata.newState = "RESPEX";
        m_seqdata.resultAction = 0;
        m_seqdata.errorReason = null;
    }
}
