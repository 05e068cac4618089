/*
 * Builder-set state after the request was acknowledged. Only a request exception acknowledgement
 * or a response can move the sequence on, and both depend on isTwoWayPIP(). When it is true the
 * document gets resultAction 0 and newState REQEX or RESP. When it is false the sequence goes to
 * OUT-OF-SEQ with resultAction 1, the out-of-sequence reason and event code 300006. All other
 * types use defaultHandler.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;

public class BuilderSeq_REQACK_State extends RNSeqBaseState 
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
		if (isTwoWayPIP()) {
			m_seqdata.resultAction = 0;
			m_seqdata.newState = "REQEX";
		}
		else {
			m_seqdata.newState = "OUT-OF-SEQ";
			m_seqdata.resultAction = 1;
			m_seqdata.errorReason = "The document is out of sequence";
			m_seqdata.errorEventDesc = new EventDesc(
				"300006");
		}
	}

	/**
	 * Same two-way test as handle_REQUEST_ACKEX, with RESP instead of REQEX as the accepted next
	 * state.
	 */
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
