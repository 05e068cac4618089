package com.ibm.bcg.ftpserver.mgmt.command;

import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerRequest;
import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerResponse;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.ftplet.FtpException;

/**
 * <code>STOPMGMTSERVER</code> This class is an implementation of FTPManagementCommand. This command will stop the
 * FTPServer, if it is not already stopped. The FTPManagementServerResponse keepRunning flag will be set to false.
 */
public class STOPMGMTSERVER extends AbstractFTPManagementCommand {

	public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69."
			+ " (C) Copyright Acme Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	/**
	 * This method sets the keepRunning flag to false and the caller checks this flag to stop the management server
	 */
	public void execute(FTPManagementServerRequest request, FTPManagementServerResponse response) throws FtpException {

		FtpServer ftpServer = request.getFtpServer();

		// A missing or already stopped server is not an error here. The response is always "0" and
		// keepRunning is always cleared, so the management server shuts down in every case.
		if (ftpServer != null) {
			if (!ftpServer.isStopped()) {
				ftpServer.stop();
			}
		}
		response.setResponse("0");
		response.setKeepRunning(false);
	}
}
