/*
 * Builder-set state after a request document was accepted. A repeated REQUEST counts as a retry: a
 * synchronous process goes to OUT-OF-SEQ with event code 300008, and any other process is checked
 * against maxRetryAllowed, moving to 0A1 with resultAction 3 and event code 300004 once past it.
 * Request acknowledgements advance to REQACK or REQEX. A RESPONSE is accepted only when
 * isTwoWayPIP() holds.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;

public class BuilderSeq_REQ_State extends RNSeqBaseState 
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
		// Method name passed to the logger so the debug lines identify their source.
		String sourceMethod = "handle_REQUEST";
		
		// This test runs before the retry count, so for a synchronous process the maxRetryAllowed
		// limit is never consulted.
		if( m_seqdata.synchronousPip == true ) 
		{
			m_seqdata.newState = "OUT-OF-SEQ";
			m_seqdata.resultAction = 1;
			
			m_seqdata.errorReason = "Synchronous document cannot be retried using the same process instance id";							
			m_seqdata.errorEventDesc = new EventDesc("300008");							
						
			// The three debug lines are only built when the logger reports the checked level
			// enabled for sourceClass, which skips the string concatenation otherwise.
			if (m_logger.isLoggable(sourceClass, 4))
			{
				m_logger.debug(sourceClass, sourceMethod, "Synchronous document cannot be retried using the same process instance id");
				m_logger.debug(sourceClass, sourceMethod, "newState = " + m_seqdata.newState);
				m_logger.debug(sourceClass, sourceMethod, "resultAction = " + m_seqdata.resultAction);
			} 
			
		}
		else
		{
			
			// The limit is maxRetryAllowed + 1 inclusive: with maxRetryAllowed = 3,
			// actualAttempted 4 is accepted and 5 falls to the else branch.
			if( m_seqdata.actualAttempted <= m_seqdata.maxRetryAllowed + 1)
			{
				// accept the REQ document while within the retry limit
				m_seqdata.resultAction = 0;
				m_seqdata.newState = "REQ";
			}
			else
			{
				// Past the limit the event carries maxRetryAllowed as its argument, and the same
				// number is written into errorReason.
				m_seqdata.resultAction = 3;
				m_seqdata.newState = "0A1";
				m_seqdata.errorReason = "The request document exceeds the PIP maximum retry allowed("
					+ Integer.toString(m_seqdata.maxRetryAllowed) + ")";
				m_seqdata.errorEventDesc = new EventDesc(
					"300004",
					Integer.toString(m_seqdata.maxRetryAllowed));
			}
		}
	}

	protected void handle_REQUEST_ACK()
	{
		m_seqdata.resultAction = 0; 
		m_seqdata.newState = "REQACK"; 	
	}

	protected void handle_REQUEST_ACKEX()
	{
		m_seqdata.resultAction = 0; 
		m_seqdata.newState = "REQEX"; 	
	}

	protected void handle_RESPONSE()
	{
		if (isTwoWayPIP()) {
			m_seqdata.resultAction = 0;
			m_seqdata.newState = "RESP";
		}
		else {
			m_seqdata.newState = "OUT-OF-SEQ";
			m_seqdata.resultAction = 1;
			m_seqdata.errorReason = "The document is out of sequence";
			m_seqdata.errorEventDesc = new EventDesc(
				"300006");
		}
		
	}

	protected void handle_RESPONSE_ACK()
	{
		defaultHandler();
	}

	protected void handle_RESPONSE_ACKEX()
	{
		defaultHandler();
	}

}
