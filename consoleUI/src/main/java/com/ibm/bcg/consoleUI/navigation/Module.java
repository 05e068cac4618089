/*
 * Holds a module name and a lowercased permission code: an empty code means no access, "r"
 * read-only, "w" or "x" read-write, and only "x" full access.
 */
package com.ibm.bcg.consoleUI.navigation;

public class Module {
	/**
	 * Source Safe Strings
	 */
	public static final String copyright = "Licensed Material - Property of Exemplar Systems , 5724-E75, 5724-E87. "
			+ "(C) Copyright Exemplar Systems 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with Exemplar Systems.";

	public static String SS_NAME = "$Workfile: Module.java $";

	public static String SS_AUTHOR = "$Author: Devuser $";

	public static String SS_DATE = "$Date: 10/10/03 7:54p $";

	public static String SS_VERSION = "$Revision: 4 $";

	/* Local members */
	private String name = "";

	private String permission = "";

	public Module(String name, String permission) {
		super();
		this.name = name;
		// Lowercasing lets "W" or "X" pass the checks below; a null permission throws
		// NullPointerException here, so callers pass "" for no access.
		this.permission = permission.toLowerCase();
	}

	public String getName() {
		return name;

	}

	public String getPermission() {
		return permission;

	}

	public boolean getNoAccess() {
		return permission.equals("");

	}

	public boolean getReadOnly() {
		return permission.equals("r");

	}

	public boolean getReadWrite() {
		// Full access therefore also counts as read-write.
		return (permission.equals("w") || permission.equals("x"));

	}

	public boolean getFullAccess() {
		return permission.equals("x");
	}
}
