package com.ibm.bcg.server.cache;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * CacheException used in the BCG Router Cache managment
 * 
 *  
 */

public class CacheException extends Exception {

	public static final String copyright =
		"Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  "
			+ "(C) Copyright Example Vendor 2001,2004 - All Rights Reserved. "
			+ "The source code for this program is not published or "
			+ "otherwise"
			+ "divested of its trade secrets, irrespective of what has "
			+ "been"
			+ "deposited with the U.S. Copyright Office. ";

	private Throwable trueCause = null;

	private String errMsg = null;

	/**
	 * constructor used to describe cause in errmessage
	 * 
	 * @param message
	 */
	public CacheException(String message) {
		super(message);
		errMsg = message;
		trueCause = null;
	}

	/**
	 * constructor used to describe cause in another exception
	 * 
	 * @param cause
	 */
	public CacheException(Throwable cause) {
		// The superclass message becomes cause.toString(), but getMessage returns
		// cause.getMessage(), which may be null.
		super(cause.toString());
		errMsg = cause.getMessage();
		trueCause = cause;
	}

	/**
	 * constructor used to describe cause in errmessage and another exception
	 * 
	 * @param message
	 * @param cause
	 */
	public CacheException(String message, Throwable cause) {
		super(message);
		errMsg = message;
		trueCause = cause;
	}

	/**
	 * get errmessage associated with this exception
	 * 
	 * @return String as errmessage
	 */
	public String getMessage() {
		return errMsg;
	}

	/**
	 * get error message description
	 * 
	 * @return String
	 */
	public String toString() {
		// When a cause is set, toString and printStackTrace report only the cause, so this
		// exception's own message and frames do not appear.
		if (trueCause == null)
			return super.toString();
		else
			return trueCause.toString();
	}

	/**
	 * print stack trace for this exception
	 * 
	 */
	public void printStackTrace() {
		if (trueCause == null)
			super.printStackTrace();
		else
			trueCause.printStackTrace();
	}

	/**
	 * print stack trace for this exception
	 * 
	 * @param s
	 *            as printStream to
	 */
	public void printStackTrace(PrintStream s) {
		if (trueCause == null)
			super.printStackTrace(s);
		else
			trueCause.printStackTrace(s);
	}

	/**
	 * print stack trace for this exception
	 * 
	 * @param s
	 *            printWriter to print
	 */
	public void printStackTrace(PrintWriter s) {
		if (trueCause == null)
			super.printStackTrace(s);
		else
			trueCause.printStackTrace(s);
	}

	/**
	 * get cause exceptin for this exception
	 * 
	 * @return Throwable
	 */
	public Throwable getCausedException() {
		// The cause is kept in this field, not passed to Throwable, so getCause() returns null.
		return trueCause;
	}
}
