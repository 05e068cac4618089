/*
 * Factory that supplies the builder-set state objects through RNSequenceHandlersIntf, with one
 * getter per sequence state. Each call constructs a fresh BuilderSeq_* instance, so no state
 * object is shared between calls, and a caller that needs the same instance again must keep the
 * one it received. The returned states record their decision by writing a next-state name such as
 * REQ or OUT-OF-SEQ into m_seqdata.
 */
package com.ibm.bcg.validation.rosettanet.sequence;

import com.ibm.bcg.rosettanet.sequence.RNSeqBaseState;
import com.ibm.bcg.rosettanet.sequence.RNSequenceHandlersIntf;

public class BuilderSequenceHandlers implements RNSequenceHandlersIntf
{
	public static final String copyright =
    "Licensed Material - Property of IBM "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright IBM Corp. 2001,2004"
		+ " - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. " ;

    /**
     * The returned EMPTY state accepts a first REQUEST and names REQ as the next state.
     */
    public RNSeqBaseState getEmptyHandler()
    {
        return new BuilderSeq_EMPTY_State();
    }
    
    public RNSeqBaseState getRequestHandler()
    {
        return new BuilderSeq_REQ_State();
    }
    
    public RNSeqBaseState getResponseHandler()
    {
        return new BuilderSeq_RESP_State();
    }
    
    public RNSeqBaseState getReqAckHandler()
    {
        return new BuilderSeq_REQACK_State();
    }
    
    public RNSeqBaseState getReqExHandler()
    {
        return new BuilderSeq_REQEX_State();
    }
    
    public RNSeqBaseState getRespAckHandler()
    {
        return new BuilderSeq_RESPACK_State();
    }
    
    public RNSeqBaseState getRespExHandler()
    {
        return new BuilderSeq_RESPEX_State();
    }
    
    /**
     * Like every getter here, this builds a new object on each call.
     */
    public RNSeqBaseState getOutOfSeqHandler()
    {
        return new BuilderSeq_OUT_OF_SEQ_State();
    }
    
    public RNSeqBaseState get0A1Handler()
    {
        return new BuilderSeq_0A1_State();
    }

}
