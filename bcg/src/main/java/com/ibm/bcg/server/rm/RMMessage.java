/*
 * Plain holder for one reliably delivered message: its ids, retry counts, received timestamps,
 * business ids and destination. Fields are package-private with no accessors, and desttype starts
 * at 2 and ackStatus at -1 rather than zero.
 */
package com.ibm.bcg.server.rm;

import java.sql.Timestamp;

// This is a class containing various attributes pertaining to a Reliably Delivered Message
public class RMMessage {
	
	/** Copyright notice. */
    public static final String Copyright = "Example Confidential OCO Source Materials 5724-L68, 5724-L69(C) Copyright Example Corp. 2007 - All Rights Reserved.The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office.";
	 public RMMessage(){

    }
	String  vuid = null;
	String  activityID = null;
	/**
	 * Both retry counters start at zero until code in this package sets them.
	 */
	int     numberOfRetries = 0;
	int maxRetry = 0;
	Timestamp rcvdocts   = null;
	Timestamp tldocts    = null;
	String  toBusinessID = null;
	String  frBusinessID = null;
    String conversationID = null;
	String  messageID = null;
    int     desttype = 2;
	int     ackStatus = -1;
    String  destName  = null;
}
