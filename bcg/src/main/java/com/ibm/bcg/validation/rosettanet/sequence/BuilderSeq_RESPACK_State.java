/*
 * Builder-set state after the response was acknowledged. A late request acknowledgement is
 * accepted with newState null when receiptAckStatus is null. Otherwise it goes to OUT-OF-SEQ with
 * resultAction 3 and event code 300006. A further RESPONSE goes to OUT-OF-SEQ with resultAction 2,
 * and the remaining types use defaultHandler.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;

public class BuilderSeq_RESPACK_State extends RNSeqBaseState 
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

	/**
	 * This method itself sets no errorReason or errorEventDesc, unlike the other OUT-OF-SEQ
	 * transitions in these states.
	 */
	protected void handle_RESPONSE()
	{
		m_seqdata.newState = "OUT-OF-SEQ";
		m_seqdata.resultAction = 2;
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
