/*
 * A leaf navigation entry that can be marked as the application's home page from a text attribute,
 * and prints itself through the shared ToString helper.
 */
package com.ibm.bcg.consoleUI.navigation;

import com.ibm.bcg.shared.ToString;

public class NavItem extends NavMember {

	/**
	 * Source Safe Strings
	 */
	public static final String copyright = "Licensed Material - Property of Exemplar Systems , 5724-E75, 5724-E87. "
			+ "(C) Copyright Exemplar Systems 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with Exemplar Systems.";

	public static String SS_NAME = "$Workfile: NavItem.java $";

	public static String SS_AUTHOR = "$Author: Devuser $";

	public static String SS_DATE = "$Date: 10/10/03 7:54p $";

	public static String SS_VERSION = "$Revision: 4 $";

	/* Marks this item as the application's home page */
	protected boolean isHomePage = false;

	public NavItem() {
	}

	/**
	 * Only "true" or "yes", in any case, set the flag; any other text clears it, and null throws
	 * NullPointerException.
	 */
	public void setIsHomePage(String in) {
		if (in.equalsIgnoreCase("true") || in.equalsIgnoreCase("yes"))
			isHomePage = true;
		else
			isHomePage = false;
	}

	public boolean isHomePage() {
		return isHomePage;
	}

	public String toString() {
		return ToString.generate(this);
	}
}
