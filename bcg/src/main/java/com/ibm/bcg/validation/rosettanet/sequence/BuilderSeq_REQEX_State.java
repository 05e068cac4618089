/*
 * Builder-set state after a request exception acknowledgement. A RESPONSE arriving here is always
 * sent to OUT-OF-SEQ with resultAction 1, the out-of-sequence reason and event code 300006. Every
 * other document type goes to the inherited defaultHandler.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;

public class BuilderSeq_REQEX_State extends RNSeqBaseState 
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
		defaultHandler();
	}

	protected void handle_REQUEST_ACKEX()
	{
		defaultHandler();
	}

	/**
	 * There is no isTwoWayPIP() check here, unlike the REQ and REQACK states, so a response goes
	 * to OUT-OF-SEQ whatever the process type.
	 */
	protected void handle_RESPONSE()
	{
		m_seqdata.newState = "OUT-OF-SEQ";
		m_seqdata.resultAction = 1;
		m_seqdata.errorReason = "The document is out of sequence";
		m_seqdata.errorEventDesc = new EventDesc(
			"300006");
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
