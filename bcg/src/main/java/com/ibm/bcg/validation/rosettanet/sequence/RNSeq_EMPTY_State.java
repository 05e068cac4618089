/*
 * Validation-set starting state. A REQUEST moves the sequence to REQ with resultAction 4 and a
 * null errorReason. A RESPONSE with no request before it goes to OUT-OF-SEQ with resultAction 1
 * and event code 300006. Acknowledgement types are not overridden here.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.server.event.EventDesc;

public class RNSeq_EMPTY_State extends RNSeqBaseState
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
		m_seqdata.resultAction = 4;
		m_seqdata.newState = "REQ";
		// Only errorReason is reset here; errorEventDesc is left as it was.
		m_seqdata.errorReason = null;
	}

	protected void handle_RESPONSE()
	{
		m_seqdata.resultAction = 1;
		m_seqdata.newState = "OUT-OF-SEQ";
		m_seqdata.errorReason = "The document is out of sequence";
		m_seqdata.errorEventDesc = new EventDesc(
			"300006");
	}

}
