/*
 * Synchronizes the nodes of a cell one at a time. It fetches node names from GetWPGNodes, then for
 * each node opens a fresh SyncAllAPI client against localhost on the given port, syncs the node
 * and closes the client. The constructor only configures log4j from
 * updivalidation/log4j.properties under the working directory's parent.
 */
package com.ibm.bcg.updivalidation;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SyncAll {
	
	public final static String copyright = "Licensed Materials - Property of Examplesoft , "
		             + "5724-L68, 5724-L69. "
	                   + "(C) Copyright Examplesoft Inc. 2009 - All Rights Reserved. "
	                   + "US Government Users Restricted Rights - "
	                   + "Use, duplication or disclosure restricted "
	                   + "by GSA ADP Schedule Contract with Examplesoft Inc.";
	
	public static String filepath = null;
	public static Vector test = null;
	public ArrayList Nodesinacell = new ArrayList();
	static final String LOG_PROPERTIES_FILE = "log4j.properties";
	private static final Logger logger = Logger.getLogger(SyncAll.class
			.getName());
	private File hubInstalledLocationPath = new File(System
			.getProperty("user.dir")).getParentFile();

	public SyncAll() {
		try {
			Properties logProperties = new Properties();

			FileInputStream logPropertiesStream = new FileInputStream(hubInstalledLocationPath
					.toString()
					+ File.separator + "updivalidation" + File.separator
					+ LOG_PROPERTIES_FILE);
			try {
				logProperties.load(logPropertiesStream);
			} finally {
				logPropertiesStream.close();
			}
			org.apache.log4j.PropertyConfigurator.configure(logProperties);
			logger.info("Logging initialized.");
			logger.info("Log4jProperties: "
					+ hubInstalledLocationPath.toString() + File.separator
					+ "updivalidation" + File.separator + LOG_PROPERTIES_FILE);
		} catch (Exception e) {
			logger.info("Exception: " + e.getMessage());
		}
	}

	/**
	 * Returns true only when the list is non-empty and each node with a node agent synced. The
	 * first failing connection or sync returns false at once, and any exception leaves exitCode at
	 * -1, which also gives false.
	 */
	public boolean syncAllNodes(String DMGRPort, String installroot, String profilename) {

		logger.info("Going to Sync every node");
		logger.info("Going to sync every node using port " + DMGRPort);
		String nodetosync = "";
		boolean exit_status = false;
		// Local and separate from the clients' exitCode; it becomes 0 only after the loop ends
		// without an early return.
		int exitCode = -1;
		try {
				Nodesinacell = GetWPGNodes.getAllWPGnodes(DMGRPort,installroot, profilename);
						
				Iterator iter = Nodesinacell.iterator();
				if (Nodesinacell.size() != 0) {
					while (iter.hasNext()) {
						nodetosync = (String) (iter.next());
						logger
								.info("Going to sync WPG node  - "
										+ nodetosync);
						SyncAllAPI jmxClient = new SyncAllAPI("localhost",
								DMGRPort);
						jmxClient.init(installroot,profilename);
						// A connection failure stops the whole run instead of skipping the node.
						if (jmxClient.exitCode != 0) {
							logger.info("Got some exception while connecting to DMGR");
							return false;
						}
						jmxClient.syncNode(nodetosync);
						jmxClient.close();

						// skip nodes without a node agent
						if (jmxClient.NotANodeAgent ) {
							continue;

						}

						// Turns the client's status into 0 or -1 and reuses its exitCode field to
						// hold the sync result.
						jmxClient.exitCode = jmxClient.getStatus() ? 0 : -1;
						logger
								.info("Exit code of getnode list is node list is "
										+ jmxClient.exitCode);
						if (jmxClient.exitCode != 0) {
							return false;
						}
						logger.info("SyncAllAPI has successfully synchronised "
								+ nodetosync);
					}
				}
				else
				{
					logger.info(" Nodelist in the cell is empty ");
					return false;
				}
				exitCode = 0;
		} catch (Exception e) {
			logger.info("Exception occurred while synchronising nodes "
					+ e.getMessage());
		}
		
		if ( exitCode == 0)
		{
			exit_status = true;
		}

		return exit_status;
	}

}
