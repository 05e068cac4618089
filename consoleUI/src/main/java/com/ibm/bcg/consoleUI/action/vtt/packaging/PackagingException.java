/*
 * Carries a message key for VTT packaging failures; the upload action turns getKey() into an
 * ActionError, so the key should name a message resource, while msg and the root exception only
 * travel with the exception.
 */
package com.ibm.bcg.consoleUI.action.vtt.packaging;

/**
 * Local exception for vtt packaging operations.
 */
public class PackagingException extends Exception {
	
	private Exception root;
	private String msg;
	private String key;
	
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public PackagingException(Exception root, String msg, String key) {
		this.root = root;
		this.msg = msg;
		this.key = key;
	}

	public PackagingException(String msg, String key) {
		this.msg = msg;
		this.key = key;
	}
	
	/**
	 * Null when built with the two-argument constructor.
	 */
	public Throwable getRootException() {
		return root;
	}
	
	/**
	 * Returns msg, because no constructor passes it to the superclass.
	 */
	@Override
	public String getMessage() {
		return msg;
	}
	
	public String getKey() {
		return key;
	}

}
