/*
 * Sequence state for the 0A1 stage in the builder set: each of its four acknowledgement handlers
 * (request and response, normal and exception) writes resultAction 0 and a null newState into the
 * shared m_seqdata. REQUEST and RESPONSE are not overridden, so the inherited base behaviour
 * applies to them.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;

public class BuilderSeq_0A1_State extends RNSeqBaseState 
{
	public static final String copyright =
    "Licensed Material - Property of IBM "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright IBM Corp. 2001,2004"
		+ " - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. " ;
		
	protected void handle_REQUEST_ACK()
	{
		m_seqdata.resultAction = 0;
		m_seqdata.newState = null;
	}

	protected void handle_REQUEST_ACKEX()
	{
		m_seqdata.newState = null;
		m_seqdata.resultAction = 0;
	}

	protected void handle_RESPONSE_ACK()
	{
		m_seqdata.newState = null;
		m_seqdata.resultAction = 0; 
	}

	protected void handle_RESPONSE_ACKEX()
	{
		m_seqdata.newState = null;
		m_seqdata.resultAction = 0; 
	}


}
