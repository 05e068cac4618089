/*
 * Decides what happens to an inbound document that arrives while its process instance is in the
 * REQ state. Each handle_ method covers one document type and returns nothing. It records its
 * verdict in the shared m_seqdata by setting newState and resultAction and, on rejection,
 * errorReason and errorEventDesc, so the caller reads m_seqdata after the call. A repeated request
 * is judged by whether the PIP is synchronous, then by msgSentStatus, then by the retry count.
 * Request acks move the state unconditionally, and a response is accepted only for a two-way PIP;
 * for other PIPs the base defaultHandler decides.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * The inbound document sequence processor class for the
 * REQ state, handle the coming REQUEST, REQUEST ACK, REQUEST ACKEX and RESPONSE.
 */
public class RNSeq_REQ_State extends RNSeqBaseState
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
     * The class name is passed with every isLoggable and debug call so the output is attributed to
     * this class.
     */
    private static final String    sourceClass   = RNSeq_REQ_State.class.getName();
    private static final BCGLogger m_logger      = LoggerFactory.getLoggerInstance(sourceClass);

    protected void handle_REQUEST()
    {
        String sourceMethod = "handle_REQUEST";
        // Tested first, so a repeated synchronous request is rejected whatever msgSentStatus or
        // actualAttempted hold.
        if(m_seqdata.synchronousPip) {
            // Received a synchronous document in which instanceID was used before 
            // Should never retry synchronous document with the same instanceID
            m_seqdata.newState = "OUT-OF-SEQ";
            m_seqdata.resultAction = 1;  // Bound, return an Exception SC.
            m_seqdata.errorReason = "Synchronous document cannot be retried using the same process instance id";
            m_seqdata.errorEventDesc = new EventDesc("300008");                
            
            // The level 4 check guards the debug calls so their message strings are only built
            // when that level is enabled.
            if(m_logger.isLoggable(sourceClass, 4)) {
                m_logger.debug(sourceClass, "handle_REQUEST", "Synchronous document cannot be retried using the same process instance id");
                m_logger.debug(sourceClass, "handle_REQUEST", "newState = " + m_seqdata.newState);
                m_logger.debug(sourceClass, "handle_REQUEST", "resultAction = " + m_seqdata.resultAction);            
            }                            
        }  else {
            // New document arrived for the current process InstanceID
            if (m_seqdata.msgSentStatus != null &&
                ( m_seqdata.msgSentStatus.equals("REQSENT") ||
                  m_seqdata.msgSentStatus.equals("REQACKFAILED") ) )
            {
                // The limit is inclusive and one above maxRetryAllowed: with maxRetryAllowed 2,
                // actualAttempted 3 passes and 4 falls to the exception branch.
                if (m_seqdata.actualAttempted <= m_seqdata.maxRetryAllowed+1)
                {
                    m_seqdata.newState = "REQ";
                    // With msgSentStatus REQSENT or REQACKFAILED an accepted repeat stays in REQ
                    // with action 0, unlike the action 4 given below for any other status.
                    m_seqdata.resultAction = 0;  // Delete
                    m_seqdata.errorReason = null;
                    
                    if(m_logger.isLoggable(sourceClass, 4)) {
                        m_logger.debug(sourceClass, "handle_REQUEST", "request SC sent and attempt cnt > max allowed + 1");
                        m_logger.debug(sourceClass, "handle_REQUEST", "newState = " + m_seqdata.newState);
                        m_logger.debug(sourceClass, "handle_REQUEST", "resultAction = " + m_seqdata.resultAction);            
                    }                
                }
                else
                {
                    // MaxRetryExceeded, return an Exception SC
                    m_seqdata.newState = "OUT-OF-SEQ";
                    m_seqdata.resultAction = 1;  // Bound, return an Exception SC.
                    m_seqdata.errorReason = "The request document exceeds the PIP maximum retry allowed("+
                                             Integer.toString(m_seqdata.maxRetryAllowed)+")";
                    // Both errorReason and the event carry maxRetryAllowed as text, for example
                    // "allowed(2)" and "2" for a limit of 2.
                    m_seqdata.errorEventDesc = new EventDesc("300004", Integer.toString(m_seqdata.maxRetryAllowed));
                    
                    if(m_logger.isLoggable(sourceClass, 4)) {
                        m_logger.debug(sourceClass, "handle_REQUEST", "request SC sent and attempt cnt > max allowed + 1");
                        m_logger.debug(sourceClass, "handle_REQUEST", "newState = " + m_seqdata.newState);
                        m_logger.debug(sourceClass, "handle_REQUEST", "resultAction = " + m_seqdata.resultAction);            
                    }                               
                }
            }
            else
            {
                // Reached when msgSentStatus is null or any value other than REQSENT and
                // REQACKFAILED; the same retry limit applies, but an accepted request is bound
                // (action 4) instead of deleted.
                if (m_seqdata.actualAttempted <= m_seqdata.maxRetryAllowed+1)
                {
                    m_seqdata.newState = "REQ";
                    m_seqdata.resultAction = 4;  // Bind
                    m_seqdata.errorReason = null;
                    
                    if(m_logger.isLoggable(sourceClass, 4)) {
                        m_logger.debug(sourceClass, "handle_REQUEST", "request SC failed to send and attempt cnt <= max allowed + 1");
                        m_logger.debug(sourceClass, "handle_REQUEST", "newState = " + m_seqdata.newState);
                        m_logger.debug(sourceClass, "handle_REQUEST", "resultAction = " + m_seqdata.resultAction);            
                    }                
                }
                else
                {
                    // MaxRetryExceeded, return an Exception SC
                    m_seqdata.newState = "OUT-OF-SEQ";
                    m_seqdata.resultAction = 1;  // Bound, return an Exception SC.
                    m_seqdata.errorReason = "The request document exceeds the PIP maximum retry allowed("+
                                             Integer.toString(m_seqdata.maxRetryAllowed)+")";
                    m_seqdata.errorEventDesc = new EventDesc("300004", Integer.toString(m_seqdata.maxRetryAllowed));
                    
                    if(m_logger.isLoggable(sourceClass, 4)) {
                        m_logger.debug(sourceClass, "handle_REQUEST", "request SC failed to send and attempt cnt > max allowed + 1");
                        m_logger.debug(sourceClass, "handle_REQUEST", "newState = " + m_seqdata.newState);
                        m_logger.debug(sourceClass, "handle_REQUEST", "resultAction = " + m_seqdata.resultAction);            
                    } 
                }
    
            }
        }
    }

    protected void handle_REQUEST_ACK()
    {
        // Move to REQACK without any condition.
        m_seqdata.newState = "REQACK";
        // Only newState and resultAction are written, so errorReason and errorEventDesc keep
        // whatever m_seqdata already held.
        m_seqdata.resultAction = 0;
    }

    protected void handle_REQUEST_ACKEX()
    {
        // Move to REQEX without any condition.
        m_seqdata.newState = "REQEX";
        // Like handle_REQUEST_ACK, this leaves errorReason and errorEventDesc untouched.
        m_seqdata.resultAction = 0;
    }

    protected void handle_RESPONSE()
    {
        // isTwoWayPIP comes from RNSeqBaseState; for any other PIP the response is left to
        // defaultHandler.
        if (isTwoWayPIP())
        {
            m_seqdata.newState = "RESP";
            // No retry count is checked here, unlike handle_RESPONSE in the RESP state, and
            // errorReason is not reset.
            m_seqdata.resultAction = 4;  // Bind
        }
        else
             defaultHandler();
    }
}
