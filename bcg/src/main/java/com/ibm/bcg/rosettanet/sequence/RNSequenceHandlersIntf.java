package com.ibm.bcg.rosettanet.sequence;

/**
 * Interface class definition for RosettaNet sequence data handlers validation.
 * 
 */
public interface RNSequenceHandlersIntf {
    /**
     * Return the EMPTY state handler interface reference.
     * 
     * @return interface reference for EMPTY state handler.
     */
    public RNSeqBaseState getEmptyHandler();

    /**
     * Return the REQUEST state handler interface reference.
     * 
     * @return interface reference for REQUEST state handler.
     */
    public RNSeqBaseState getRequestHandler();

    /**
     * Return the RESPONSE state handler interface reference.
     * 
     * @return interface reference for RESPONSE state handler.
     */
    public RNSeqBaseState getResponseHandler();

    /**
     * Return the RECEIPT ACK state handler interface reference.
     * 
     * @return interface reference for RECEIPT ACK state handler.
     */
    public RNSeqBaseState getReqAckHandler();

    /**
     * Return the RECEIPT ACK EXCEPTION state handler interface reference.
     * 
     * @return interface reference for RECEIPT ACK EXCEPTION state handler.
     */
    public RNSeqBaseState getReqExHandler();

    /**
     * Return the RESPONSE ACK state handler interface reference.
     * 
     * @return interface reference for RESPONSE ACK state handler.
     */
    public RNSeqBaseState getRespAckHandler();

    /**
     * Return the RESPONSE ACK EXCEPTION state handler interface reference.
     * 
     * @return interface reference for RESPONSE ACK EXCEPTION state handler.
     */
    public RNSeqBaseState getRespExHandler();

    /**
     * Return the Out of Sequence state handler interface reference.
     * 
     * @return interface reference for Out of Sequence state handler.
     */
    public RNSeqBaseState getOutOfSeqHandler();

    /**
     * Return the 0A1 state handler interface reference.
     * 
     * @return interface reference for 0A1 state handler.
     */
    public RNSeqBaseState get0A1Handler();
}
