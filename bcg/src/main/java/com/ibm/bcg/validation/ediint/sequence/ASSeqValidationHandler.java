package com.ibm.bcg.validation.ediint.sequence;

import com.ibm.bcg.ediint.sequence.ASSeqBaseState;
import com.ibm.bcg.ediint.sequence.ASSequenceHandlersIntf;

/**
 * Factory for the sequence states. Each getter builds a new instance on every call, so callers
 * never share a state object.
 */
public class ASSeqValidationHandler implements ASSequenceHandlersIntf {

	public static final String copyright = "Example Vendor sample component. All rights reserved.";

	/**
	 * Instantiate and return the empty handler
	 */
	public ASSeqBaseState getEmptyHandler() {

		return new ASSeq_EMPTY_State();
	}

	/**
	 * Instantiate and return the AS2 handler
	 */
	public ASSeqBaseState getAS2Handler() {

		return new ASSeq_AS2_State();
	}

	/**
	 * Instantiate and return the MDN handler
	 */
	public ASSeqBaseState getMDNHandler() {

		return new ASSeq_MDN_State();
	}

	/**
	 * Instantiate and return the OutOfSequence handler
	 */
	public ASSeqBaseState getOutOfSeqHandler() {

		return new ASSeq_OutOfSequence_State();
	}
}
