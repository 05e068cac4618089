package com.ibm.bcg.ediint.sequence;

/**
 * Carries one message's sequence inputs and the result that a state handler writes back.
 */
public class ASSequenceData
{

    public final static String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Shared across all instances. It only numbers instances for log correlation.
     */
    private static long m_debugIdCount = 0l;

    public long  m_debugId = 0l;



    /**
     * Information needed for validating the sequence and duplication attempts.
     * 
     * currentState is the state the incoming message should match.
     * maxRetryAllowed is the maximum number of retries allowed for this message.
     * actualAttempted is the actual number of times this message has been attempted.
     * msgSentStatus indicates the status of the message.
     * insertOrUpdate indicates whether the record is to be inserted or updated.
     */
    public String currentState = null;

    /**
     * Used only when the no-argument constructor is called, and no other field is set.
     */
    public int maxRetryAllowed = 3;

    public int actualAttempted = 0;

    public String msgSentStatus = null;

    public String insertOrUpdate = null;

    /**
     * isMdn indicates this data is used for MDN or not.
     * isFromSponsor indicates whether the message is from the sponsor.
     */
    public boolean isMdn = false;
    public boolean isFromSponsor = false;


    /**
     * The state set by the state handler after validation.
     */
    public String newState = null;

    /**
     * Result of the validation as bit flags: 1 = failed, 2 = stop,
     *     4 = continue translation.
     */
    public int  resultAction = 0;

    public String errorReason = null;


    public ASSequenceData()
    {
        // The first instance gets 1, the next 2, and so on.
        m_debugId = ++ASSequenceData.m_debugIdCount;
        resultAction = 0;
    }

    public ASSequenceData(String currentState, int maxRetryAllowed, int actualAttempted, String msgSentStatus,
                          String insertOrUpdate, boolean isMdn, boolean isFromSponsor)
    {
            // Runs first so the debug id is assigned before the fields are copied in.
            this();
            this.currentState = currentState;
            this.maxRetryAllowed = maxRetryAllowed;
            this.actualAttempted = actualAttempted;
            this.msgSentStatus = msgSentStatus;
            this.insertOrUpdate = insertOrUpdate;
            this.isMdn = isMdn;
            this.isFromSponsor = isFromSponsor;
    }

    /**
     * resultAction is a bit set. For example, 3 makes isResultFailed and isActionStop true; 4
     * makes only isTranslationContinue true; 0 makes all three false.
     */
    public boolean isActionStop()
    {
        return ((resultAction & 2) == 2);
    }

    public boolean isTranslationContinue()
    {
        return ((resultAction & 4) == 4);
    }

    public boolean isResultFailed()
    {
        return ((resultAction & 1) == 1);
    }


    /**
     * Used in debug output. Null fields print as "null".
     */
    public String toString()
    {
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("ASSequenceData ");
        strBuff.append(Long.toString(m_debugId));
        strBuff.append(": currentState = ");
        strBuff.append(currentState);
        strBuff.append(", maxRetryAllowed = ");
        strBuff.append(Integer.toString(maxRetryAllowed));
        strBuff.append(", actualAttempted = ");
        strBuff.append(Integer.toString(actualAttempted));
        strBuff.append(", msgSentStatus = ");
        strBuff.append(msgSentStatus);
        strBuff.append(", insertOrUpdate = ");
        strBuff.append(insertOrUpdate);
        strBuff.append(", isMdn = ");
        strBuff.append(isMdn);
        strBuff.append(", isFromSponsor = ");
        strBuff.append(isFromSponsor);
        strBuff.append(", newState = ");
        strBuff.append(newState);
        strBuff.append(", resultAction = ");
        strBuff.append(Integer.toString(resultAction));
        strBuff.append(", errorReason = ");
        strBuff.append(errorReason);

        return strBuff.toString();
    }
}
