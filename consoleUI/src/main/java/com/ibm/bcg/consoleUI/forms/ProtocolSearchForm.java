/*
 * Carries a single search field, the protocol name, between a Struts page and its action.
 */
package com.ibm.bcg.consoleUI.forms;

import org.apache.struts.action.ActionForm;

public class ProtocolSearchForm extends ActionForm {
	public static final String copyright = "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. (C) Copyright Acme Systems 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
	
	/**
	 * Public as well as exposed through the getter and setter. It starts null, and no reset clears
	 * it.
	 */
	public String protocolName;
	
	/**
	 * @return Returns the protocolName.
	 */
	public String getProtocolName() {
		return protocolName;
	}
	/**
	 * @param protocolName The protocolName to set.
	 */
	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}
	
}
