/*
 * Exception type for the FTP client; the constructors that take a message, inserts or a cause hand
 * them to BcgException.
 */
package com.ibm.bcg.delivery.ftp.client;

import com.ibm.bcg.util.BcgException;

public class BCGFTPException extends BcgException {

	public static final String COPYRIGHT = 
		"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
		"(C) Copyright Examplesoft 2001,2004 - All Rights Reserved. " +
		"The source code for this program is not published or otherwise"+
		"divested of its trade secrets, irrespective of what has been" +
		"deposited with the U.S. Copyright Office. ";

    /**
     * FTP client callers use this form with only a literal message such as "Arguments are null",
     * passing null for args, event code and resource id.
     */
    public BCGFTPException(String s, String args, String eventCode, String resourceId){
        super(s, args, eventCode, resourceId);
    }

    public BCGFTPException(String s, String args, String eventCode, String resourceId, Throwable th){
        super(s, args, eventCode, resourceId, th);
    }

    public BCGFTPException(long severity, String messageKey){
		
	}
    public BCGFTPException(){
		
	}

	/**
	 * The first insert is used as the message, the message key as event code and resource id.
	 */
	public BCGFTPException(long severity, String messageKey, Object[] inserts,
			Throwable nested) {
		// inserts must be non-null and hold at least one element, or the array access throws. For
		// example, new Object[]{e.toString()} makes the text of e the message.
		super((String)inserts[0], null, messageKey, messageKey, nested);
	}
	

}
