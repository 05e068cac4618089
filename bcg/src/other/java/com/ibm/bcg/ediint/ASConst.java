/*
 * Holds the fixed strings and numbers used in AS delivery: document type names, delivery states,
 * sequence validation results and actions, translation flags and state machine status codes.
 */
package com.ibm.bcg.ediint;

public class ASConst
{
   public static final String copyright =
                              "Licensed Material - Property of Example Corp , " +
                              "5724-E75,5724-E87,5724-L68,5724-L69.  "+
                              "(C) Copyright Example Corp. 2001,2007 " +
                              "- All Rights Reserved. " +
                              "US Government Users Restricted Rights - " +
                              "Use, duplication or disclosure restricted by " +
                              "GSA ADP Schedule Contract with Example Corp.";

	// internal document type for AS doc 
	public static final String ASST_AS2 	= "AS2";
	public static final String ASST_MDN 	= "MDN";

	// states for AS delivery	
	public static final String ST_EMPTY 	= "EMPTY";
	/**
	 * ST_AS2 and ST_MDN have the same text as ASST_AS2 and ASST_MDN, so a value matches whichever
	 * of the two names it is compared with.
	 */
	public static final String ST_AS2		= "AS2";
	/**
	 * The packager compares a saved state with this value, ignoring case. If an ack was received
	 * and the retry count is above zero, it stops the resend.
	 */
	public static final String ST_MDN		= "MDN";
	public static final String ST_OUT_OF_SEQ= "OUT-OF-SEQ";	
	
	// AS sequence validation result
	public static final int SEQ_RESULT_SUCCEED = 0;
	public static final int SEQ_RESULT_FAILED = 1;

	// action on succeed	
	public static final int SEQ_ACTION_CONTINUE = 0;
	public static final int SEQ_ACTION_STOP = 2;
	
	// skip translation 
	public static final int SEQ_TRANSLATION = 0x4;
	public static final int SEQ_NOTRANSLATION = 0;		
	
	// AS statemachine statuscodes
	public static final String MSS_AS2SENT						= "AS2SENT";
	/**
	 * Status codes are plain uppercase strings.
	 */
	public static final String MSS_AS2FAILED					= "AS2FAILED";
	public static final String MSS_MDNSENT						= "MDNSENT";
	public static final String MSS_MDNFAILED  					= "MDNFAILED";
	public static final String MSS_RETRY 						= "RETRYSTARTED";

}
