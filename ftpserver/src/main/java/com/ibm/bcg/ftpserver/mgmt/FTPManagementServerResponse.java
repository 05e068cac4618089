/*
 * Carries a command's result back to the service. It holds the reply text sent to the client, a
 * map from which the service takes new "ftpServer", "context" and "config" values, and a flag that
 * ends the service loop when cleared.
 */
package com.ibm.bcg.ftpserver.mgmt;

import java.util.HashMap;

public class FTPManagementServerResponse {
	
	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. "
			+ "(C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	/**
	 * Stays null unless the command sets it. In that case the service writes no reply for the
	 * command.
	 */
	String response = null;

	HashMap responseMap = new HashMap();

	/**
	 * Starts true. A command sets it to false to make the service stop after this reply is sent.
	 */
	boolean keepRunning = true;

	public String getResponse() { return response; }
	public void setResponse(String responseStr) { response=responseStr;}

	public Object getAttribute(String key) {
		return responseMap.get(key);
	}

	public void setAttribute(String key, Object value) {
		responseMap.put(key, value);
	}

	public void setKeepRunning(boolean keepRunning) {
		this.keepRunning = keepRunning;

	}
	public boolean getKeepRunning() { return keepRunning; }
	
}
