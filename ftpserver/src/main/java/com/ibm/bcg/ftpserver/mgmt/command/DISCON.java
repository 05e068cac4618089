package com.ibm.bcg.ftpserver.mgmt.command;

import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerRequest;
import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerResponse;

import org.apache.ftpserver.ConfigurableFtpServerContext;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.Connection;
import org.apache.ftpserver.listener.ConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>DISCON</code> This class is the disconnection implementation of FTPManagementCommand. The request attribute
 * 'Id' gives the connection ID to be disconnected. The response of the execute method will be one of the
 * following values. 0 - Successful, -1 Unsuccessful
 * 
 */
public class DISCON extends AbstractFTPManagementCommand {

	public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69."
			+ " (C) Copyright Acme Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	private static final Logger log = LoggerFactory.getLogger(DISCON.class.getName());

	/**
	 * This method disconnects the connection ID given.
	 */
	public void execute(FTPManagementServerRequest request, FTPManagementServerResponse response) throws FtpException {
		log.debug("DISCON entry...");
		String connectionId = (String) request.getAttribute("Id");
		log.debug("ConnectionID  =  " + connectionId);

		// A missing or empty Id gives "-1" before the context is touched.
		if (connectionId == null || connectionId.length() == 0) {
			log.debug("Unable to get the connection argument.");
			response.setResponse("-1");
			return;
		}

		ConfigurableFtpServerContext context = request.getContext();
		ConnectionManager connMgr = context.getConnectionManager();
		Connection connection = connMgr.getConnection(connectionId);

		// An unknown or already closed Id is logged and answered with "-1", the same code as a
		// missing Id. The caller cannot tell the two cases apart.
		if (connection != null) {
			connMgr.closeConnection(connection);
			// "0" is set only after closeConnection returns, so an exception from closing leaves
			// no response set.
			response.setResponse("0");
		}
		else {
			log.error("Did not find the connection to disconnect ID = " + connectionId);
			response.setResponse("-1");
		}
	}

}
