package com.ibm.bcg.validation.ediint.sequence;

import com.ibm.bcg.ediint.sequence.ASSeqBaseState;

public class ASSeq_EMPTY_State extends ASSeqBaseState {

	public static final String copyright = "Example Vendor sample component. All rights reserved.";

	/**
	 * Handle the AS2 message.
	 */
	@Override
	protected void handle_AS2(boolean isFromSponsor) {

		// We just ACK the send. After that it always falls into the AS2 state.
		if (isFromSponsor) {
			//Let the AS2 state to handle the atomic state change
			m_seqdata.resultAction = 4;
		}
		else {
			// AS2 from the partner?  Let the AS2 state to handle the atomic state change
			m_seqdata.resultAction = 4;
		}
		// Both directions set action 4 and land in AS2, with any earlier error reason cleared.
		m_seqdata.newState = "AS2";
		m_seqdata.errorReason = null;
	}
}
