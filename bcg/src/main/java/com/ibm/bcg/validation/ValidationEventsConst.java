/*
 * String event ids used in validation log messages, covering process entry and exit, validation
 * outcomes, database and factory errors, sequence and synchronous acknowledgement checks,
 * debatching, compliance checks and SOAP de-enveloping. Every id is a six-digit string; most fall
 * in the 2300xx block, while the debatch and compliance ids use 2700xx.
 */
package com.ibm.bcg.validation;

/**
 * Event ids used in validation log messages.
 */
public class ValidationEventsConst {

  public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69." +
                            "  (C) Copyright Examplesoft Corp. 2001,2004 - All Rights Reserved. " +
                            "The source code for this program is not published or otherwise" +
                            "divested of its trade secrets, irrespective of what has been" +
                            "deposited with the U.S. Copyright Office. ";

	public static final String PROCESS_ENTRANCE = "230000";
	
 	public static final String VALIDATION_FAILED = "230001";
 	
 	public static final String FAILED_PARSER_ERR = "230002";

	public static final String PROCESS_EXIT = "230003";
	public static final String INTERNAL_ERR = "230004";
	public static final String VALIDATION_SUC = "230005";
	/**
	 * Declared out of numeric order; the 2300xx ids here run from 230000 to 230015 with no gaps,
	 * so the next free id in that block is 230016.
	 */
	public static final String SEQUENCE_VALIDATION_SUC = "230011";

	public static final String DB_ERROR = "230006";
	public static final String FACTORY_ERROR = "230007";
	public static final String VALIDATION_WARN = "230008";
	public static final String VALIDATION_ERR = "230009";
	public static final String AS_SEQ_VALIDATION_ERR = "230012";
	public static final String INVALID_DOC = "230010";

	public static final String SYNCACKNOTREQUIREDWARN = "230013";
	public static final String SYNCSEQVALIDATIONERR = "230014";
	public static final String SYNCSTATELOGWARN = "230015";
	/**
	 * Uses the 2400xx range rather than the 2300xx range of its neighbours.
	 */
	public static final String SYNCACKNOTRECEIVED_ERR = "240017";

	public static final String DEBATCH_FAILED = "270001";
	public static final String DEBATCH_SUCC = "270002";
	public static final String COMPLIANCE_CHECK_FAILED = "270003";
	public static final String COMPLIANCE_CHECK_SUCC = "270004";

	/**
	 * Also in the 2400xx range, like the synchronous acknowledgement id above.
	 */
	public static final String De_Envelope_Soap="240079";
	
}
