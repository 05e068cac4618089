/*
 * Finds which nodes in the cell host any of five BCG applications, and collects those application
 * names. getAllWPGnodes takes the node names from GetNodesinCell.getnodes, which uses its own
 * connection and session. It then opens a second SOAP connection and a new session, reads the cell
 * name, and lists the applications at each node's scope. A node is kept once, trimmed, if its list
 * holds a BCG name, and the matching names are appended to the static WPGappsVector.
 */
package com.ibm.bcg.updi.uninstall.config.ear;

import com.ibm.bcg.updi.uninstall.util.common.UserInfo;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

/**
 * This is used for getting all the WPG nodes, i.e. the nodes in the cell
 * that host BCG applications.
 */
public class GetWPGNodes {

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2009 - All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP"
			+ " Schedule Contract with IBM Corp.";

	static Session session = null;

	static ArrayList nodelist = new ArrayList();

	/**
	 * Replaced by each node's application list inside the loop, so after a call it holds the last
	 * node's list, or an empty Vector if that lookup failed.
	 */
	public static Vector applistVector = new Vector();

	/**
	 * Never cleared here, so names accumulate across nodes and calls, with repeats; two nodes that
	 * each run BCGConsole add it twice.
	 */
	public static Vector WPGappsVector = new Vector();

	private static final Logger LOGGER = LoggerFactory
			.createLogger(GetWPGNodes.class);

	public static ArrayList getAllWPGnodes() throws Exception {

		ArrayList Nodesinacell = GetNodesinCell.getnodes();
		LOGGER.log(Level.FINE, "going to get all WPG nodes now ");
		ArrayList WPGNodes = new ArrayList();

		AdminClient adminClient = null;

		AppManagement appMgmt = null;

		ConfigService configService = null;

		Properties adminProps = new Properties();
		adminProps.setProperty(AdminClient.CONNECTOR_TYPE,
				AdminClient.CONNECTOR_TYPE_SOAP);
		adminProps.setProperty(AdminClient.CONNECTOR_HOST, "localhost");
		adminProps.setProperty(AdminClient.CONNECTOR_PORT, UserInfo
				.getInstance().getSoapPort());

		adminClient = AdminClientFactory.createAdminClient(adminProps);
		appMgmt = AppManagementProxy.getJMXProxyForClient(adminClient);
		configService = new ConfigServiceProxy(adminClient);
		createSession();
		try {

		// We need to know what cell we're in so we can list the nodes

		ObjectName cell = ConfigServiceHelper.createObjectName(null, "Cell",
				null);
		ObjectName[] matches;
		matches = configService.queryConfigObjects(session, null, cell, null);

		// Only the first cell is used, to supply its display name for the scope string, and an
		// empty result throws ArrayIndexOutOfBoundsException.
		cell = matches[0];
		String cellName = ConfigServiceHelper.getDisplayName(cell);
		LOGGER.log(Level.FINE, "total number of nodes in this cell - " + Nodesinacell.size());

		for (int i = 0; i < Nodesinacell.size(); i++) {
			LOGGER.log(Level.FINE, "Getting nodes from the node list");
			String nodename = Nodesinacell.get(i).toString();
			if (nodename == null) {
				LOGGER
						.log(Level.SEVERE,
										" ERROR : *******Please provide ; after the node name in the response file******");
			} else {
				LOGGER.log(Level.FINE, "Node name is" + nodename);
			}

			StringBuffer targetScope = new StringBuffer();

			// The scope uses the untrimmed node name; cell c1 and node n1 give
			// WebSphere:cell=c1,node=n1.
			targetScope.append("WebSphere:cell=").append(cellName).append(",node=").append(nodename);
			try {
				applistVector = appMgmt.listApplications(targetScope
						.toString(), null, session.getSessionId());
			} catch (Exception e) {
				LOGGER
						.log(Level.SEVERE,
										"ERROR : ******* Unable to get application list from the node named - "
												+ nodename
												+ ",Please check if the node name is correct");
				// the previous node's list must not be counted for this node
				applistVector = new Vector();
			}
			/**
			 * Logic 1) On this node if BCG* apps are present , then add this
			 * node in WPGNodes list.
			 */
			if (applistVector.contains("BCGDocMgr")
					|| applistVector.contains("BCGReceiver")
					|| applistVector.contains("BCGBPE")
					|| applistVector.contains("BCGConsole")
					|| applistVector.contains("BCGArchiver")) {

				// The check above matches names exactly, while the loop below ignores case. Node
				// names are trimmed before the duplicate check and before the add.
				if (!WPGNodes.contains(nodename.trim())) {
					LOGGER
							.log(Level.FINE,
									"node name which is being added in WPG nodes group is : "
											+ nodename);
					WPGNodes.add(nodename.trim());
				}
			}

			Iterator iter = applistVector.iterator();
			StringBuffer applist = new StringBuffer();
			while (iter.hasNext()) {
				String appName = (String) iter.next();
				// With a list that holds only bcgbpe, the node is not added above, but bcgbpe is
				// still added to WPGappsVector here.
				if (appName.equalsIgnoreCase("BCGDocMgr")
						|| appName.equalsIgnoreCase("BCGReceiver")
						|| appName.equalsIgnoreCase("BCGBPE")
						|| appName.equalsIgnoreCase("BCGConsole")
						|| appName.equalsIgnoreCase("BCGArchiver")) {

					applist.append(appName).append(" ");
					/**
					 * Logic 2) Add these WPG apps to an vector (WPG apps vector) .
					 */
					WPGappsVector.add(appName);
				}
			}

		}
		return WPGNodes;
		} finally {
			// Runs on the return and on any exception from the cell or loop code, so the session
			// created just before the try is discarded either way.
			configService.discard(session);
		}
	}

	/**
	 * Replaces the static session with one whose id is the user.name property plus the current
	 * milliseconds; the caller reads the static field and ignores the return value.
	 */
	private static Session createSession() {
		String methodName = "createSession";
		session = new Session(System.getProperty("user.name")
				+ System.currentTimeMillis(), true);

		return session;
	}

}
