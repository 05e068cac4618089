/*
 * Integer result codes for validation database operations: success, failure, no row found, and
 * more than one row found. The values 0 to 3 are distinct, so callers compare them with ==.
 */
package com.ibm.bcg.validation;

/**
 * Result codes of validation database operations.
 */
public class ValidationConst {

    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69." +
                            "  (C) Copyright Examplesoft Corp. 2001,2004 - All Rights Reserved. " +
                            "The source code for this program is not published or otherwise" +
                            "divested of its trade secrets, irrespective of what has been" +
                            "deposited with the U.S. Copyright Office. ";

    public static final int DB_SUCCESS = 0;
	
	public static final int DB_FAIL = 1;
	
	public static final int DB_ROWNOTFOUND = 2;

	public static final int DB_MULTIROWFOUND = 3;
	
}
