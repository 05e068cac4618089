package com.ibm.bcg.ftpserver.mgmt.command;

import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerRequest;
import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerResponse;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.ftplet.FtpException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>STOP</code> This class is an implementation of FTPManagementCommand. This command will stop the FTPServer,
 * if it is not already stopped. The response of the execute method will be one of the following values. 0 -
 * Successful, -1 Unsuccessful, 1 - already stopped
 * 
 */
public class STOP extends AbstractFTPManagementCommand {

	public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69."
			+ " (C) Copyright Acme Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	private static final Logger log = LoggerFactory.getLogger(STOP.class.getName());
	private static final String SERVER_ALREADY_STOPPED = "1";

	/**
	 * This method will stop the server, if it is not already stopped.
	 */
	public void execute(FTPManagementServerRequest request, FTPManagementServerResponse response) throws FtpException {
		FtpServer ftpServer = request.getFtpServer();
		log.debug("Stopping the FTP Server...");

		// A null server gives "-1" rather than "1": with no server on the request, its state is
		// unknown, which differs from a known stopped one.
		if (ftpServer != null) {
			if (!ftpServer.isStopped()) {
				// stop() is called only on a running server, so a repeated STOP answers "1"
				// instead of stopping twice.
				ftpServer.stop();
				log.debug("FTP Server STOPPED.");
				response.setResponse("0");
			}
			else {
				log.debug("FTP Server appears to be already stopped.");
				response.setResponse("1");
			}
		}
		else {
			log.error("Unable to get the FTP Server instance. Cannot stop the server.");
			response.setResponse("-1");
		}
	}
}
