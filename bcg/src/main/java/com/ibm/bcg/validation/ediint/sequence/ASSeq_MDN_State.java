/*
 * Handles an AS2 message that arrives in the MDN state. From the sponsor side the inherited
 * defaultHandler decides the outcome; from the other side the message counts as a retry, so the
 * state returns to AS2 with action 0 and no error reason.
 */
package com.ibm.bcg.validation.ediint.sequence;

import com.ibm.bcg.ediint.sequence.ASSeqBaseState;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

public class ASSeq_MDN_State extends ASSeqBaseState {

	public static final String copyright = "Example Vendor sample component. All rights reserved.";

	private static final String sourceClass = ASSeq_MDN_State.class.getName();
	private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Handle the AS2 message.
	 */
	@Override
	protected void handle_AS2(boolean isFromSponsor) {

		final String sourceMethod = "handle_AS2";

		if (isFromSponsor) {
			// On this path the class sets no m_seqdata fields itself, so the base class alone
			// decides the result.
			defaultHandler(isFromSponsor);
		}
		else {
			// AS2 to partner means that the partner sent a retry
			m_seqdata.newState = "AS2";
			m_seqdata.resultAction = 0;
			m_seqdata.errorReason = null;

			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, sourceMethod, "Got a retry");
				m_logger.debug(sourceClass, sourceMethod, "newState = " + m_seqdata.newState);
				m_logger.debug(sourceClass, sourceMethod, "resultAction = " + m_seqdata.resultAction);
			}
		}
	}
}
