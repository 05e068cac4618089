/*
 * Holds six-digit string event codes for protocol translation, each starting with the same "20" as
 * TRANSLATION_EVENT_MODULE followed by four digits. RNToAnyProtocol passes them to Util.logInfo
 * and Util.logError as the event code of each message it collects.
 */
package com.ibm.bcg.translation.protocol;

public class ProtocolEventsConst {
    public static final String  copyright =
            "Licensed Material - Property of Exemplar Systems "
            + ", 5724-E75,5724-E87,5724-L68,5724-L69. "
            + " (C) Copyright Exemplar Systems Ltd. 2001,2004 - All Rights Reserved. The source "
            + "code for this program is not published or otherwise" + "divested of its trade secrets, " + "irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    /**
     * RNToAnyProtocol uses this to join the from and to protocol names and versions into one
     * TRANSFORM_SUC detail, for example "A|1.0|B|2.0".
     */
    public static final String PIPE_STR = "|";
    
    public static final String TRANSLATION_EVENT_MODULE = "20";
  
    public static final String GETINSTANCE_FAIL = "200001";
    
    public static final String PROCESS_ENTRANCE = "200002";
    
    public static final String PROCESS_EXIT = "200003";
    
    public static final String TRANSFORM_SUC = "200004";
    
    /**
     * RNToAnyProtocol records this for translator failures, for failures to log the RosettaNet
     * error state, and for any other exception in its processing step.
     */
    public static final String TRANSFORM_FAIL = "200005";
    
	/**
	 * Logged as an error when the document has no pre-processed file location.
	 */
	public static final String INPUT_FILE = "200006";
	
	public static final String OUTPUT_FILE = "200007";
	
	public static final String INPUT_RES = "200008";
	
	public static final String PARSER_FAIL = "200009";
	
	public static final String PARSER_SUC = "200010";
	
	public static final String PARSED_OUTPUT_WARN = "200011";
	
	public static final String PARSED_XML_FAIL = "200012";
	
	public static final String BUILDER_PID_ERR = "200013";
	
	public static final String BUILDER_PID_WARN = "200014";
	
	public static final String GLBUSAGECD_ERR = "200015";
	
	public static final String GLBUSAGECD_WARN = "200016";
	
	public static final String BUILDER_PID_VERIFY_ERR = "200017";
	
	public static final String EDI_DOC_ERR = "200020";
	
	public static final String EDI_DOC_WARN = "200021";
	
	public static final String EDI_BATCH_ERR = "200022";
	
	public static final String DBG_OUTPUT_SUC = "200080";
    
}
