/*
 * Builder-set state after a response exception acknowledgement. A request acknowledgement is
 * accepted only while receiptAckStatus is null, and otherwise leads to OUT-OF-SEQ with
 * resultAction 3. A RESPONSE here counts as a retry: within the limit it moves back to RESP, and
 * past it the sequence moves to 0A1 with event code 300005. Other types use defaultHandler.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;

public class BuilderSeq_RESPEX_State extends RNSeqBaseState 
{
	public static final String copyright =
    "Licensed Material - Property of IBM "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright IBM Corp. 2001,2004"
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
		// receiptAckStatus alone decides the branch; only a null value lets the acknowledgement
		// through with newState left null.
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
		// The limit is maxRetryAllowed + 1 inclusive: with maxRetryAllowed = 2, actualAttempted 3
		// is accepted and 4 is not. This state has no synchronous check before the count.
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

	protected void handle_RESPONSE_ACK()
	{
		defaultHandler();
	}

	protected void handle_RESPONSE_ACKEX()
	{
		defaultHandler();
	}


}
