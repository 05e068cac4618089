/*
 * Defines a checked exception that carries only a message string, thrown when processing a gateway
 * message fails.
 */
package com.ibm.bcg.delivery;

/**
 * When the process fails for Gateway Message.
 */
public class GatewayMessageException extends Exception{
	
	public static final String copyright = "Licensed Material - Property of Examplesoft "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source"
		+ " code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";

	
	
	/**
	 * Package-private, so only classes in com.ibm.bcg.delivery can construct it; getMessage()
	 * returns msg.
	 */
	GatewayMessageException(String msg) {
		super(msg);
	}
}
