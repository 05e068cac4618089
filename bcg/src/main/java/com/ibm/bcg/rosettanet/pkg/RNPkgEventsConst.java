/*
 * Holds string constants for the packaging code: a pipe separator and a set of three-digit codes
 * named for failure cases.
 */
package com.ibm.bcg.rosettanet.pkg;

public class RNPkgEventsConst
{
   public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";	
    
    
    
    public static final String PIPE_STR = "|";
    /**
     * The codes are strings rather than ints, so leading zeros are kept and callers must compare
     * them with equals.
     */
    public static final String MIME_PARSING_FAIL="009";
    public static final String STATE_LOG_FAIL="012";
    public static final String RNO_CREATION_FAIL="015";
    public static final String SYNCRESPNOTRECEIVED_FAIL="020";
    //RnPkg generic RNO Unpackaging failure.
    public static final String RNO_UNPACKAGING_FAIL="003";
    
}
