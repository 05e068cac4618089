/*
 * Lists the display names of the node configuration objects under the cell, over a SOAP admin
 * connection to localhost on the port UserInfo supplies. getnodes opens the connection, makes a
 * fresh config session, finds the cell, queries the nodes scoped to it, then discards the session.
 * The names go into the static nodelist, which is cleared at the start of each call and is itself
 * returned, so every caller shares one list object.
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
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

/**
 * This is used for getting all the nodes in the cell.
 */
public class GetNodesinCell {

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2009 - All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP"
			+ " Schedule Contract with IBM Corp.";

	/**
	 * Overwritten by createSession on each getnodes call, then used for both queries and the final
	 * discard.
	 */
	static Session session = null;

	/**
	 * Static and cleared at the start of each getnodes call, so it holds only the nodes
	 * found by the latest call.
	 */
	static ArrayList nodelist = new ArrayList();

	static ArrayList nodeslist = new ArrayList();

	private static final Logger LOGGER = LoggerFactory
			.createLogger(GetNodesinCell.class);

	public static ArrayList getnodes() throws Exception {

		AdminClient adminClient = null;

		AppManagement appMgmt = null;

		ConfigService configService = null;

		LOGGER.log(Level.INFO, "Initialize the AdminClient");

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
		// Cleared only after the connection and session are made, so if connecting throws, the
		// previous call's names stay in the list.
		nodelist.clear();

		// We need to know what cell we're in so we can list the nodes

		ObjectName cell = ConfigServiceHelper.createObjectName(null, "Cell",
				null);
		ObjectName[] matches;
		matches = configService.queryConfigObjects(session, null, cell, null);

		// The first cell returned is used, and an empty result throws
		// ArrayIndexOutOfBoundsException here.
		cell = matches[0];
		String cellName = ConfigServiceHelper.getDisplayName(cell);
		LOGGER.log(Level.INFO, "cellname is" + cellName);
		// Find the nodes in the cell

		ObjectName nodes = ConfigServiceHelper.createObjectName(null, "Node",
				null);
		// Passing the cell as the scope limits the Node query to that cell.
		ObjectName[] nodesfound = configService.queryConfigObjects(
				session, cell, nodes, null);
		for (int i = 0; i < nodesfound.length; ++i) {
			ObjectName node = nodesfound[i];
			String nodeName = ConfigServiceHelper.getDisplayName(node);
			LOGGER.log(Level.INFO, "node name is " + nodeName);
			nodelist.add(nodeName);
		}
		configService.discard(session);
		// This returns the static nodelist itself, so a later getnodes call empties and refills
		// the list this caller holds.
		return nodelist;
	}

	/**
	 * Builds the session id from the user.name system property plus the current time in
	 * milliseconds, then stores the session in the static field and returns it.
	 */
	private static Session createSession() {
		session = new Session(System.getProperty("user.name")
				+ System.currentTimeMillis(), true);
		return session;
	}

}
