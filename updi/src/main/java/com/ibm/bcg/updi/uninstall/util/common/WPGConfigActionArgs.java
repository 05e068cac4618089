/*
 * Holds the argument keys that config actions pass to ArgumentValueFetcher.getArgumentValue to
 * read launcher arguments. WPGServerType uses the install root and package name keys to initialise
 * UserInfo.
 */
package com.ibm.bcg.updi.uninstall.util.common;

/**This class has all Config Action Arguments. User can get the various arguments values using these constants
 * 
 */

public class WPGConfigActionArgs {

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
		+ "(C) Copyright IBM Corp. 2008 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with IBM Corp.";
	public static final String ARG_PACKAGE_TYPE = "package.type";
	public static final String ARG_INSTALLROOT_PATH = "installroot.path";
	public static final String ARG_BACKUPDIR = "backupdir";
	public static final String ARG_CONFIG_LOGHOME="WS_CMT_LOG_HOME";
	public static final String ARG_CONFIG_HOME="WS_CMT_CONF_DIR";
	public static final String ARG_WPGPACKAGENAME = "package.name";
	public static final String ARG_COMPONENTS = "wpgnonearcomponents"; 
	
	/**
	 * The private constructor keeps the class a pure holder of constants with no instances.
	 */
	private WPGConfigActionArgs(){}
}
