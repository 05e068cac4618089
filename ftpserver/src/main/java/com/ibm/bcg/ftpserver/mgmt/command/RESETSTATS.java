package com.ibm.bcg.ftpserver.mgmt.command;

import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerRequest;
import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerResponse;

import org.apache.ftpserver.ConfigurableFtpServerContext;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.interfaces.ServerFtpStatistics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>RESETSTATS</code> This class will get the FTPStatistics object and reset all the statistics counters.
 * The response of the execute method is 0 on success.
 * 
 */
public class RESETSTATS extends AbstractFTPManagementCommand {
	
	public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69."
		+ " (C) Copyright Acme Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	private static final Logger log = LoggerFactory.getLogger(RESETSTATS.class.getName());
	
	/**
	 * This method will get the FTPStatistics object and reset all the statistics counters.
	 */

	public void execute(FTPManagementServerRequest request, FTPManagementServerResponse response) throws FtpException {
		ConfigurableFtpServerContext context = request.getContext();
		// Without a context there are no counters to reset. No response value is set before the
		// exception.
		if (context == null) {
			log.error("Unable to get ftp statistics, as context is null");
			throw new FtpException("Unable to get ftp statistics.");
		}
		
		try {
			// The cast requires the statistics object to implement ServerFtpStatistics. A
			// ClassCastException, like any other runtime failure here, is wrapped below, and then
			// "0" is never set.
			ServerFtpStatistics serverFtpStat = (ServerFtpStatistics) context.getFtpStatistics();
			serverFtpStat.resetStatisticsCounters();
			response.setResponse("0");
		} catch (RuntimeException e) {
			log.error("Unable to reset ftp statistics.");
			throw new FtpException("Unable to reset ftp statistics.",e);
		}
	}
}
