/*
 * Builder-set state after a response document was accepted. A request acknowledgement is accepted
 * only while receiptAckStatus is null. A repeated RESPONSE is handled like a retried request in
 * the REQ state: a synchronous process goes to OUT-OF-SEQ with event code 300008, and others are
 * checked against maxRetryAllowed, moving to 0A1 with event code 300005 once past it. Response
 * acknowledgements advance to RESPACK or RESPEX.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;

public class BuilderSeq_RESP_State extends RNSeqBaseState 
{
	public static final String copyright =
    "Licensed Material - Property of IBM "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright IBM Corp. 2001,2006"
		+ " - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. " ;
		
	protected void handle_REQUEST()
	{ 
		defaultHandler();
	}

	protected void handle_REQUEST_ACK()
	{
		// A non-null receiptAckStatus makes the acknowledgement out of sequence, here with
		// resultAction 3 rather than the 1 paired with code 300006 in most other states.
		if (m_seqdata.receiptAckStatus == null) {
			m_seqdata.resultAction = 0; 
			m_seqdata.newState = null;
		}
		else {
			m_seqdata.resultAction = 3; 
			m_seqdata.newState = "OUT-OF-SEQ";
			
			m_seqdata.errorReason = "The document is out of sequence";
			m_seqdata.errorEventDesc = new EventDesc(
				"300006");
		}	
	}

	protected void handle_REQUEST_ACKEX()
	{
		defaultHandler();
	}

	protected void handle_RESPONSE()
	{
		String sourceMethod = "handle_RESPONSE";
		
		// This test is checked before the retry count, so a synchronous process never reaches the
		// maxRetryAllowed test.
		if( m_seqdata.synchronousPip == true ) 
		{
			m_seqdata.newState = "OUT-OF-SEQ";
			m_seqdata.resultAction = 1;
			
			m_seqdata.errorReason = "Synchronous document cannot be retried using the same process instance id";							
			m_seqdata.errorEventDesc = new EventDesc("300008");							
						
			// Debug output is assembled only when the logger reports the checked level enabled for
			// sourceClass.
			if (m_logger.isLoggable(sourceClass, 4))
			{
				m_logger.debug(sourceClass, sourceMethod, "Synchronous document cannot be retried using the same process instance id");
				m_logger.debug(sourceClass, sourceMethod, "newState = " + m_seqdata.newState);
				m_logger.debug(sourceClass, sourceMethod, "resultAction = " + m_seqdata.resultAction);
			} 
			
		}
		else
		{
			
			// With maxRetryAllowed = 0, only actualAttempted of 1 or less passes; a value of 2
			// leads to 0A1.
			if( m_seqdata.actualAttempted <= m_seqdata.maxRetryAllowed + 1)
			{
				// accept the RESP document while within the retry limit
				m_seqdata.resultAction = 0;
				m_seqdata.newState = "RESP";
			}
			else
			{
				m_seqdata.resultAction = 3;
				m_seqdata.newState = "0A1";
				m_seqdata.errorReason = "The response document exceeds the PIP maximum retry allowed("
					+ Integer.toString(m_seqdata.maxRetryAllowed) + ")";
				m_seqdata.errorEventDesc = new EventDesc(
					"300005",
					Integer.toString(m_seqdata.maxRetryAllowed));
			}
		}
	}

	protected void handle_RESPONSE_ACK()
	{
		m_seqdata.resultAction = 0; 
		m_seqdata.newState = "RESPACK"; 
	}

	protected void handle_RESPONSE_ACKEX()
	{
		m_seqdata.resultAction = 0; 
		m_seqdata.newState = "RESPEX"; 	
	}

}
