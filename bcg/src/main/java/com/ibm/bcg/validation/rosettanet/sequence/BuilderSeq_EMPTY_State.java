/*
 * Builder-set state for a sequence with no documents yet. A REQUEST is accepted and moves the
 * sequence to REQ, and a request exception acknowledgement is accepted with newState left null.
 * Every other document type goes to the inherited defaultHandler.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;

public class BuilderSeq_EMPTY_State extends RNSeqBaseState 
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
		m_seqdata.resultAction = 0;
		m_seqdata.newState = "REQ";
	}

	protected void handle_REQUEST_ACK()
	{
		defaultHandler();
	}

	/**
	 * Unlike the other acknowledgement handlers in this class, this one writes its result directly
	 * instead of calling defaultHandler.
	 */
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
		defaultHandler();
	}

	protected void handle_RESPONSE_ACKEX()
	{
		defaultHandler();
	}


}
