package com.ibm.bcg.validation.rosettanet.db;

import java.io.Serializable;

/**
 * Contains data extracted from a state detail record that contains
 * RosettaNet-specific fields.
 */
public class RNStateData implements Serializable
{
    /**
     * RNMsgDBLog fills one of these from the procedure outputs after a zero return code. The
     * fields are public and set directly.
     */
    public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
    
	/** 
	 * Current PIP state
	 */
	public String pipSt = null;
	/** 
	 * Next action code from the RosettaNet conversation state
	 */
	public String rnNextActSt = null;
	/** 
	 * Sent status of the RosettaNet message
	 */
	public String msgSentSt = null;
    /** 
	 * Detail record primary key in the state detail table
	 */
	public int dtlStateId = 0;
	/** 
	 * Calculated attempt count for the current PIP
	 */
	public int calcAttemptCnt = 0;
	/** 
	 * Maximum attempts allowed to process the current PIP
	 */
	public int maxAttemptCnt = 0;
	/** 
	 * Row timestamp
	 */
	public int rowTS = 0;
    /** 
	 * Receipt Ack state
	 */
	public String receiptAckStatus = null;
    
    
    /**
     * Return a string representation of the data contained in the object
     */
    @Override
    public String toString()
    {
        // Lists every field, with null strings shown as "null". The int fields show 0 both when
        // unset and when the procedure returned NULL.
        StringBuffer msg = new StringBuffer();
        
		msg.append("dtlStateId = ").append(dtlStateId).append(", ");
		msg.append("rnNextActSt = ").append(rnNextActSt).append(", ");
        msg.append("pipSt = ").append(pipSt).append(", ");
        msg.append("msgSentSt = ").append(msgSentSt).append(", ");
		msg.append("calcAttemptCnt = ").append(calcAttemptCnt).append(", ");
		msg.append("maxAttemptCnt = ").append(maxAttemptCnt).append(", ");
        msg.append("rowTS = ").append(rowTS).append(", ");
        msg.append("receiptAckStatus = ").append(receiptAckStatus);
        
        return msg.toString();
    }
    
}
