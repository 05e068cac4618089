/*
 * A second implementation of RNSequenceHandlersIntf that returns the RNSeq_* validation states
 * instead of the BuilderSeq_* ones, with the same nine getters. Each call creates a new instance.
 * The EMPTY and out-of-sequence states in this set override only REQUEST and RESPONSE, so for
 * other document types the inherited RNSeqBaseState behaviour applies.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.rosettanet.sequence.RNSequenceHandlersIntf;

public class RNSeqValidationHandler implements RNSequenceHandlersIntf
{
	public static final String copyright =
    "Licensed Material - Property of IBM "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright IBM Corp. 2001,2004"
		+ " - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. " ;

    public RNSeqBaseState getEmptyHandler()
    {
        return new RNSeq_EMPTY_State();
    }
    
    public RNSeqBaseState getRequestHandler()
    {
        return new RNSeq_REQ_State();
    }
    
    public RNSeqBaseState getResponseHandler()
    {
        return new RNSeq_RESP_State();
    }
    
    public RNSeqBaseState getReqAckHandler()
    {
        return new RNSeq_REQACK_State();
    }
    
    public RNSeqBaseState getReqExHandler()
    {
        return new RNSeq_REQEX_State();
    }
    
    public RNSeqBaseState getRespAckHandler()
    {
        return new RNSeq_RESPACK_State();
    }
    
    public RNSeqBaseState getRespExHandler()
    {
        return new RNSeq_RESPEX_State();
    }
    
    /**
     * The returned state sends both REQUEST and RESPONSE to OUT-OF-SEQ with event code 300006.
     */
    public RNSeqBaseState getOutOfSeqHandler()
    {
        return new RNSeq_OutOfSequence_State();
    }
    
    public RNSeqBaseState get0A1Handler()
    {
        return new RNSeq_0A1_State();
    }


}
