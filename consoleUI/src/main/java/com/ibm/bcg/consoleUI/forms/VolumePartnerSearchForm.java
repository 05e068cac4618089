/*
 * Holds a list of partner identifiers and a time window string for a volume-by-partner search;
 * reset sets the list to null and the window to empty, and validate always returns null.
 */
package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class VolumePartnerSearchForm extends VCBaseForm {

	public static final String copyright =
		"Licensed Material - Property of Example Vendor "
			+ ", 5724-E75, 5724-E87. "
			+ "(C) Copyright Example Vendor Corp. 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Example Vendor Corp.";

	public static String SS_AUTHOR = "$ Author:  $";

	public static String SS_DATE = "$ Date:  $";

	public static String SS_NAME = "$ Workfile:  $";

	public static String SS_VERSION = "$ Revision:  $";

	private String[] partnerList;
	private String timeWindow;

	public String[] getPartnerList() {
		return this.partnerList;
	}

	/**
	 * Clears both fields without calling the base class reset.
	 */
	@Override
	public void reset() {
		this.partnerList = null;
		this.timeWindow = "";
	}

	public ActionErrors validate(
		HttpServletRequest request,
		ActionMapping mapping) {
		// Returns null rather than an empty ActionErrors, whatever was submitted.
		return null;
	}

	public void setTimeWindow(String timeWindow) {
		this.timeWindow = timeWindow;
	}

	public void setPartnerList(String[] partnerList) {
		this.partnerList = partnerList;
	}

	public String getTimeWindow() {
		return this.timeWindow;
	}

}
