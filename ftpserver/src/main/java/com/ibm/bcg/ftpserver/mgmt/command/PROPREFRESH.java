package com.ibm.bcg.ftpserver.mgmt.command;

import com.ibm.bcg.ftpserver.common.db.FTPManagementServerInitProperties;
import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerRequest;
import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerResponse;

import java.util.HashMap;

import org.apache.ftpserver.ftplet.FtpException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>PROPREFRESH</code> This class is an implementation of FTPManagementCommand. The attributes of the
 * FTPManagementServerRequest are taken as the properties to update, and the properties are updated in memory through
 * the FTPManagementServerInitProperties. The response of the execute method will be one of the following values.
 * 0 - Successful, -1 Unsuccessful
 * 
 */
public class PROPREFRESH extends AbstractFTPManagementCommand {

	public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69."
			+ " (C) Copyright Acme Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	private static final Logger log = LoggerFactory.getLogger(PROPREFRESH.class.getName());

	/**
	 * This method updates the server properties from the request attributes.
	 */
	public void execute(FTPManagementServerRequest request, FTPManagementServerResponse response) throws FtpException {

		HashMap attrMap = request.getAttributes();

		// An empty or absent attribute map is a failure. "-1" is set before throwing, so a caller
		// that reads the response after catching the exception still sees the failure code.
		if (attrMap == null || attrMap.size() <= 0) {
			log.error("Unable to get the properties from command argument to be updated.");
			response.setResponse("-1");
			throw new FtpException("Unable to get properties from command argument to be updated.");
		}
		else {
			// The whole attribute map is passed on as is: every request attribute is taken as a
			// property name and value.
			FTPManagementServerInitProperties.getInstance().updateProperties(attrMap);
			response.setResponse("0");
		}
	}
}
