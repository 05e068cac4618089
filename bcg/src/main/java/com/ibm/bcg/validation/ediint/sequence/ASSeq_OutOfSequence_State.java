package com.ibm.bcg.validation.ediint.sequence;

import com.ibm.bcg.ediint.sequence.ASSeqBaseState;

/**
 * Overrides nothing, so every message gets the base class behavior.
 */
public class ASSeq_OutOfSequence_State extends ASSeqBaseState {

	public static final String copyright = "Example Vendor sample component. All rights reserved.";

	/**
	 * Out-of-sequence state; all handling is inherited from the base state.
	 */
}
