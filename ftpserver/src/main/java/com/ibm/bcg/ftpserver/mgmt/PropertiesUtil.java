/*
 * Declares one way to obtain the FTP server's settings as a Properties object. The declaration
 * itself holds no logic.
 */
package com.ibm.bcg.ftpserver.mgmt;

import java.util.Properties;

import org.apache.ftpserver.ftplet.FtpException;

public interface PropertiesUtil {

	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. "
			+ "(C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * An implementation signals that it cannot produce the properties by throwing FtpException.
	 */
	public Properties getFTPProperties() throws FtpException;
	
}
