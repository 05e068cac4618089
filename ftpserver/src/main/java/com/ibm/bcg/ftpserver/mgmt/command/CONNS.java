package com.ibm.bcg.ftpserver.mgmt.command;

import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerRequest;
import com.ibm.bcg.ftpserver.mgmt.FTPManagementServerResponse;

import java.util.Iterator;
import java.util.List;

import org.apache.ftpserver.ConfigurableFtpServerContext;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.listener.Connection;
import org.apache.ftpserver.listener.ConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>CONNS</code> This class is an implementation of FTPManagementCommand. This command gets the current
 * connections from the FTPServer. The response of the execute method holds one line per current connection. Each
 * line is '|' delimited information {connection id, user, login time, last accessed time, client host}
 * 
 */
public class CONNS extends AbstractFTPManagementCommand {

	public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69."
			+ " (C) Copyright Acme Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	private static final Logger log = LoggerFactory.getLogger(CONNS.class.getName());

	/**
	 * This method sets the current list of connections on the response.
	 */

	public void execute(FTPManagementServerRequest request, FTPManagementServerResponse response) throws FtpException {
		ConfigurableFtpServerContext context = request.getContext();

		// A null context is thrown as an exception rather than answered with an empty list, so
		// callers can tell it apart from zero connections.
		if (null != context) {
			ConnectionManager connMgr = context.getConnectionManager();
			List connections = connMgr.getAllConnections();
			Iterator it = connections.iterator();
			// With no connections the buffer stays empty and the response is an empty string.
			StringBuffer sb = new StringBuffer(1024);

			while (it.hasNext()) {
				Connection con = (Connection) it.next();
				FtpSession session = con.getSession();
				User user = session.getUser();
				String login = null;
				String conId = con.getConnectionId();
				
				if (user != null) {
					login = user.getName();
				}
				else {
					// A connection that has not logged in yet has no user. Putting '-' here keeps
					// every line at five fields.
					login = "-";
				}
				
				String loginTime = session.getLoginTime().toString();
				String lastAccess = session.getLastAccessTime().toString();
				// getHostName may do a reverse name lookup for each connection.
				String ip = session.getClientAddress().getHostName();
				// Example line: "7|anonymous|<login time>|<last access>|clienthost\n". The reader
				// splits on '|' by position, so the field order must stay as is.
				String connInfo = conId + "|" + login + "|" + loginTime + "|" + lastAccess + "|" + ip + "\n";
				sb.append(connInfo);
			}
			log.debug("Set the current connection list on response as:" + sb.toString());
			response.setResponse(sb.toString());
		}
		else {
			log.error("Unable to get the Connection Information as Context is null.");
			throw new FtpException("Unable to get the Connection Information as Context is null.");
		}
	}

}
