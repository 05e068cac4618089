/*
 * Handles messages that arrive while an exchange is in the AS2 state, writing each outcome into
 * the inherited m_seqdata record as newState, resultAction and errorReason. AS2 attempts from the
 * sponsor side are checked against maxRetryAllowed, and once over the limit they move the exchange
 * to OUT-OF-SEQ with a reason text; an AS2 message from the other side keeps the AS2 state.
 */
package com.ibm.bcg.validation.ediint.sequence;

import com.ibm.bcg.ediint.sequence.ASSeqBaseState;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

public class ASSeq_AS2_State extends ASSeqBaseState {

	public static final String copyright = "Example Vendor sample component. All rights reserved.";

	private static final String sourceClass = ASSeq_AS2_State.class.getName();
	private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Handle the AS2 message.
	 */
	@Override
	protected void handle_AS2(boolean isFromSponsor) {

		final String sourceMethod = "handle_AS2";

		if (isFromSponsor) {
			// The limit allows one more than maxRetryAllowed, so with maxRetryAllowed 2 attempts 1
			// through 3 stay in AS2 and attempt 4 goes out of sequence.
			if (m_seqdata.actualAttempted <= (m_seqdata.maxRetryAllowed + 1)) {
				m_seqdata.newState = "AS2";
				m_seqdata.resultAction = 4;
				// Clearing errorReason keeps a reason set by an earlier step from staying on an
				// accepted attempt.
				m_seqdata.errorReason = null;

				if (m_logger.isLoggable(sourceClass, 4)) {
					m_logger.debug(sourceClass, sourceMethod, "attempt cnt <= max allowed + 1");
					m_logger.debug(sourceClass, sourceMethod, "newState = " + m_seqdata.newState);
					m_logger.debug(sourceClass, sourceMethod, "resultAction = " + m_seqdata.resultAction);
				}
			}
			else {
				m_seqdata.newState = "OUT-OF-SEQ";
				m_seqdata.resultAction = 3;
				m_seqdata.errorReason =
					"The AS document exceeds the maximum retry allowed("
						+ Integer.toString(m_seqdata.maxRetryAllowed)
						+ ")";

				if (m_logger.isLoggable(sourceClass, 4)) {
					m_logger.debug(sourceClass, sourceMethod, "attempt cnt > max allowed + 1");
					m_logger.debug(sourceClass, sourceMethod, "newState = " + m_seqdata.newState);
					m_logger.debug(sourceClass, sourceMethod, "resultAction = " + m_seqdata.resultAction);
				}
			}
		}
		else {
			// AS2 to partner means that the partner sent a retry
			m_seqdata.newState = "AS2";
			m_seqdata.resultAction = 0;
			m_seqdata.errorReason = null;

			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, sourceMethod, "AS2 message content sent and got a retry");
				m_logger.debug(sourceClass, sourceMethod, "newState = " + m_seqdata.newState);
				m_logger.debug(sourceClass, sourceMethod, "resultAction = " + m_seqdata.resultAction);
			}
		}
	}

	/**
     * Handle the MDN message.
     */
    @Override
    protected void handle_MDN(boolean isFromSponsor) {
        // The move to MDN happens from either side; only resultAction depends on the side, and
        // errorReason is left as it was.
        m_seqdata.newState = "MDN";
        if (isFromSponsor) {
            m_seqdata.resultAction = 4;
        }
        else {
            m_seqdata.resultAction = 0;
        }
    }
}
