package com.ibm.bcg.ftpserver.mgmt.command;

import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerRequest;
import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerResponse;

import org.apache.ftpserver.ConfigurableFtpServerContext;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.util.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>STATS</code> This class is an implementation of FTPManagementCommand. This deals with the statistics
 * report of the FTP Server. It gets the FTPStatistics object from the ServerContext and sets the
 * string (comma and newline separated) information to the response of the request - FTPManagementServerResponse. The
 * management client has to know the structure of the statistics data sent over by the response of the
 * execute method.
 * 
 */
public class STATS extends AbstractFTPManagementCommand {

	public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69."
			+ " (C) Copyright Acme Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	private static final Logger log = LoggerFactory.getLogger(STATS.class.getName());

	/**
	 * This method gets the FTPStatistics object from the ServerContext and sets the string (comma and newline separated)
	 * information to the response of the request - FTPManagementServerResponse.
	 */

	public void execute(FTPManagementServerRequest request, FTPManagementServerResponse response) throws FtpException {
		ConfigurableFtpServerContext context = request.getContext();

		if (context == null) {
			log.error("Unable to get ftp statistics, as context is null");
			throw new FtpException("Unable to get ftp statistics.");
		}

		// A context without a statistics object is reported as an error rather than as an all-zero
		// report.
		FtpStatistics ftpStat = context.getFtpStatistics();

		if (ftpStat == null) {
			log.error("Unable to get ftp statistics, as object is null");
			throw new FtpException("Unable to get ftp statistics.");
		}

		StringBuffer statInfo = new StringBuffer();
		// First line, eleven comma-separated fields in this order: start time (ISO 8601),
		// directories created, directories removed, uploads, downloads, deletes, upload size,
		// download size, current logins, total logins, failed logins. Second line: current
		// connections, total connections. Example: "<start>,0,0,3,5,1,2048,4096,1,9,2\n1,12\n".
		// Clients parse by position.
		statInfo.append(DateUtils.getISO8601Date(ftpStat.getStartTime().getTime())).append(',');
		statInfo.append(ftpStat.getTotalDirectoryCreated()).append(',');
		statInfo.append(ftpStat.getTotalDirectoryRemoved()).append(',');
		statInfo.append(ftpStat.getTotalUploadNumber()).append(',');
		statInfo.append(ftpStat.getTotalDownloadNumber()).append(',');
		statInfo.append(ftpStat.getTotalDeleteNumber()).append(',');
		statInfo.append(ftpStat.getTotalUploadSize()).append(',');
		statInfo.append(ftpStat.getTotalDownloadSize()).append(',');
		statInfo.append(ftpStat.getCurrentLoginNumber()).append(',');
		statInfo.append(ftpStat.getTotalLoginNumber()).append(',');
		// A newline, not a comma, ends the login fields and starts the connection line.
		statInfo.append(ftpStat.getTotalFailedLoginNumber()).append('\n');
		statInfo.append(ftpStat.getCurrentConnectionNumber()).append(',');
		statInfo.append(ftpStat.getTotalConnectionNumber()).append('\n');

		response.setResponse(statInfo.toString());

		log.debug("Returning statistics as:" + statInfo.toString());
	}

}
