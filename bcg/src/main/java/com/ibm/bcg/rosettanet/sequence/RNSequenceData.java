package com.ibm.bcg.rosettanet.sequence;

import com.ibm.bcg.server.event.EventDesc;

/**
 * Sequence validation input and result data.
 * 
 */
public class RNSequenceData {
    public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved.";

    /**
     * One static counter for all instances; the id only tags log and toString output.
     */
    private static long m_debugIdCount = 0;
    public long m_debugId = 0;

    /* Attribute that are initialized before passing to the validation function */
    public String currentState = null;
    public int maxRetryAllowed = 3; // default maximum of 3 tries
    public int actualAttempted = 0; // no attempts yet
    public String msgSentStatus = null;
    public String receiptAckStatus = null;
    public boolean synchronousPip = false;

    /* Return back attribute after validation */
    public String newState = null;
    /**
     * Bit flags: 1 failed, 2 stop sending to the back end, 4 continue to translation. They are
     * tested independently, so 3 means failed and stopped.
     */
    public int resultAction = 0;
    public String errorReason = null;
    public EventDesc errorEventDesc = null;

    /**
     * RNSequenceData constructor comment.
     */
    public RNSequenceData() {
        // Runs for every instance, including the six-argument constructor, which calls this()
        // first.
        m_debugId = ++m_debugIdCount;
        resultAction = 0; // reset, no action flags set
    }

    public RNSequenceData(final String currentState, final int maxRetryAllowed, final int actualAttempted,
            final String msgSentStatus, final String receiptAckStatus, final boolean syncPip) {
        this();
        this.currentState = currentState;
        this.maxRetryAllowed = maxRetryAllowed;
        this.actualAttempted = actualAttempted;
        this.msgSentStatus = msgSentStatus;
        this.receiptAckStatus = receiptAckStatus;
        this.synchronousPip = syncPip;
    }

    /**
     * Determine if the RosettaNet document should send to back-end application or not.
     * 
     * @return true if action to back-end application should stop, otherwise false.
     */
    public boolean isActionStop() {
        // Only bit 2 is tested, so this can be true whether or not the result failed.
        return ((resultAction & 2) == 2);
    }

    /**
     * Determine if the RosettaNet document should send for transformation or not.
     * 
     * @return true if action to translation handlers should continue, otherwise false.
     */
    public boolean isTranslationContinue() {
        return ((resultAction & 4) == 4);
    }

    /**
     * Check if the RosettaNet process resulted in a failure or not.
     * 
     * @return true if process failed, otherwise false.
     */
    public boolean isResultFailed() {
        return ((resultAction & 1) == 1);
    }

    /**
     * Return the string representation of this RosettaNet sequence object.
     * 
     * @return String of this object class and properties value.
     */
    @Override
    public String toString() {
        StringBuffer strBuff = new StringBuffer();

        strBuff.append("RNSequenceData ");
        strBuff.append(Long.toString(m_debugId));

        strBuff.append(": currentState = ");
        strBuff.append(this.currentState);
        strBuff.append(", maxRetryAllowed = ");
        strBuff.append(Integer.toString(this.maxRetryAllowed));
        strBuff.append(", actualAttempted = ");
        strBuff.append(Integer.toString(this.actualAttempted));
        strBuff.append(", msgSentStatus = ");
        strBuff.append(this.msgSentStatus);
        strBuff.append(", newState = ");
        strBuff.append(this.newState);
        strBuff.append(", resultAction = ");
        strBuff.append(Integer.toString(this.resultAction));
        strBuff.append(", errorReason = ");
        strBuff.append(this.errorReason);
        strBuff.append(", receiptAckStatus = ");
        strBuff.append(this.receiptAckStatus);
        strBuff.append(", synchronousPip = ");
        strBuff.append(this.synchronousPip);
        strBuff.append(", errorEventDesc = ");
        strBuff.append(this.errorEventDesc);

        return strBuff.toString();
    }
}
