/*
 * Names the arguments that configuration actions receive: install root, package type and name,
 * backup directory, log and config home, and component list.
 */
package com.ibm.bcg.updi.install.util.common;

/**
 * @scope class
 */
public class WPGConfigActionArgs {
	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public static final String ARG_INSTALLROOT_PATH = "installroot.path";

	public static final String ARG_PACKAGE_TYPE = "package.type";

	public static final String ARG_BACKUPDIR = "backupdir";

	// WS_CMT_LOG_HOME definition
	public static final String ARG_CONFIG_LOGHOME = "WS_CMT_LOG_HOME";

	// WS_CMT_CONF_DIR definition
	public static final String ARG_CONFIG_HOME = "WS_CMT_CONF_DIR";

	public static final String ARG_WPGPACKAGENAME = "package.name";

	public static final String ARG_WPGPACKAGEINFONAME = "maintenancename";

	public static final String ARG_COMPONENTS = "wpgnonearcomponents";

	/**
	 * The private constructor prevents instances, so the class is only a holder for the static
	 * names.
	 */
	private WPGConfigActionArgs() {

	}
}
