package com.ibm.bcg.rosettanet.passthru;

/**
 * <p>
 *  This class represents a constant definitions class for RosettaNet PassThru.
 * <p>
 *
 *
 */
public class RNPassThruConst
{
    /**
     * Defines the constant variable for the source code copyright 
     */
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

    /**
     * The Log4j category name for this class.
     * The new name space used is: com.ibm.bcg.server.BPEEngine
     */
    public static final String LOG4J_CATEGORY_NAME = "com.ibm.bcg.server.BPEEngine";


    // BPE Errors
    public static final String EVENT_BAD_PROTOCOL_VERSION  =  "260001";
    /**
     * Event codes used by RNProcessLogging. 260001 is used for an unsupported protocol version,
     * and 260002 for any exception raised while logging a document.
     */
    public static final String EVENT_ERROR = "260002";
}
