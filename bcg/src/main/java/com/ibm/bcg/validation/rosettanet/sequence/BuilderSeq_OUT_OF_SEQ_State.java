/*
 * Builder-set state used once a sequence has been marked OUT-OF-SEQ. All four acknowledgement
 * handlers write resultAction 0 with a null newState. REQUEST and RESPONSE are both passed to the
 * inherited defaultHandler.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;

public class BuilderSeq_OUT_OF_SEQ_State extends RNSeqBaseState 
{
	public static final String copyright =
    "Licensed Material - Property of IBM "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright IBM Corp. 2001,2004"
		+ " - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";
	/**
	 * A new request in this state is not decided here; the inherited default handles it.
	 */
	protected void handle_REQUEST()
	{
		defaultHandler();
	}

	protected void handle_REQUEST_ACK()
	{
		m_seqdata.resultAction = 0; 
		m_seqdata.newState = null;
	}

	protected void handle_REQUEST_ACKEX()
	{
		m_seqdata.resultAction = 0; 
		m_seqdata.newState = null;
	}

	protected void handle_RESPONSE()
	{
		defaultHandler();
	}

	protected void handle_RESPONSE_ACK()
	{
		m_seqdata.resultAction = 0;
		m_seqdata.newState = null;		
	}

	protected void handle_RESPONSE_ACKEX()
	{
		m_seqdata.resultAction = 0; 
		m_seqdata.newState = null;
	}
}
