/*
 * Validation-set state for a process that has reached 0A1. Any new REQUEST or RESPONSE gets
 * resultAction 1, newState null, a reason saying the process is already cancelled, and event code
 * 300007. Acknowledgement documents of both kinds are passed to defaultHandler.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;

public class RNSeq_0A1_State extends RNSeqBaseState
{
	public static final String copyright =
    "Licensed Material - Property of IBM "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright IBM Corp. 2001,2004"
		+ " - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. " ;

	/**
	 * newState stays null, so this rejection names no next state, unlike the out-of-sequence
	 * rejections that name OUT-OF-SEQ.
	 */
	protected void handle_REQUEST()
	{
		m_seqdata.newState = null;
		m_seqdata.errorReason = "The process is already cancelled";						
		m_seqdata.errorEventDesc = new EventDesc("300007");
		
		m_seqdata.resultAction = 1;
	}

	protected void handle_REQUEST_ACK()
	{
		defaultHandler();
	}

	protected void handle_REQUEST_ACKEX()
	{
		defaultHandler();
	}

	protected void handle_RESPONSE()
	{
		m_seqdata.newState = null;
		m_seqdata.errorReason = "The process is already cancelled";						
		m_seqdata.errorEventDesc = new EventDesc("300007");
		
		m_seqdata.resultAction = 1;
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
