/*
 * Validation-set state once a sequence is out of order. Any further REQUEST or RESPONSE gets
 * resultAction 1, the out-of-sequence reason and event code 300006, and newState stays OUT-OF-SEQ,
 * so these two document types keep the sequence in this state.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;

public class RNSeq_OutOfSequence_State extends RNSeqBaseState
{
	public static final String copyright =
    "Licensed Material - Property of IBM "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright IBM Corp. 2001,2004"
		+ " - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. " ;

	protected void  handle_REQUEST()
	{
		m_seqdata.newState = "OUT-OF-SEQ";
		m_seqdata.errorReason = "The document is out of sequence";
		m_seqdata.errorEventDesc = new EventDesc(
			"300006");
		m_seqdata.resultAction = 1;
	}

	/**
	 * Identical to handle_REQUEST, so both business document types are treated alike here.
	 */
	protected void handle_RESPONSE()
	{
		m_seqdata.newState = "OUT-OF-SEQ";
		m_seqdata.errorReason = "The document is out of sequence";
		m_seqdata.errorEventDesc = new EventDesc(
			"300006");
		m_seqdata.resultAction = 1;
	}

}
