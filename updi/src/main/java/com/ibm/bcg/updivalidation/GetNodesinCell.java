/*
 * Connects over SOAP to the WebSphere admin service on localhost at the given port and returns the
 * display name of every Node configuration object in the cell. getnodes first sets up log4j from a
 * properties file under the parent of the working directory. It then picks client security files
 * from the profile directory if they exist, or from the install root otherwise, and builds an
 * admin client and config service. createSession stores a new session in the static session field,
 * which the cell and node queries read, and the session is discarded in a finally block. Node
 * names are appended to the static nodelist, which is returned.
 */
package com.ibm.bcg.updivalidation;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class GetNodesinCell

{

	public final static String copyright = "Licensed Materials - Property of Example Corp , "
			+ "5724-L68, 5724-L69. "
			+ "(C) Copyright Example Corp. 2009"
			+ " - All Rights Reserved. US Government Users Restricted Rights -"
			+ " Use, duplication or disclosure restricted by GSA ADP Schedule"
			+ " Contract with Example Corp.";

	/*****************************************************************************************************************
	 * Member variables *
	 ***************************************************************************************************************** 
	 */

	// Session for AdminService
	static Session session = null;
	/**
	 * Static and shared by all calls of getnodes; the returned reference is this same list object.
	 */
	static ArrayList nodelist = new ArrayList();
	static final String LOG_PROPERTIES_FILE = "log4j.properties";

	private static final Logger logger = Logger.getLogger(SyncAll.class
			.getName());

	/**
	 * Parent of the JVM working directory; for example, a user.dir of /opt/hub/bin gives /opt/hub,
	 * so the files below resolve under /opt/hub/updivalidation.
	 */
	private static File hubInstalledLocationPath = new File(
			System.getProperty("user.dir")).getParentFile();

	
	private static void initializeLogger() {		
		Properties props = new Properties();
		FileInputStream in = null;
		try {
			File m = new File(hubInstalledLocationPath.toString() + File.separator +
					"updivalidation" + File.separator + "UPDIEarDeploy.log");
			// Removes any existing UPDIEarDeploy.log before log4j is configured from the
			// properties file.
			if (m.exists())
				m.delete();
			in = new FileInputStream(hubInstalledLocationPath.toString()
					+ File.separator + "updivalidation" + File.separator + "log4j.properties");
			props.load(in);
			PropertyConfigurator.configure(props);
			logger.info("Logging initialized.");
			logger.info("Log4jProperties: " +
					hubInstalledLocationPath.toString() + File.separator + "updivalidation" + File.separator + "log4j.properties");
		} catch (Exception e) {
			// A missing or unreadable properties file only produces this log call and does not
			// stop getnodes.
			logger.info("Exception e: " + e.getMessage());
		} finally {
			// Closing in finally releases the stream whether or not load succeeded; in stays null
			// if the FileInputStream constructor threw.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					logger.info("Exception e: " + e.getMessage());
				}
			}
		}
	}

	

	/**
	 * SOAPPort is the connector port as a string, and installroot and profilename locate the
	 * client property files; errors from client creation and the config queries propagate to the
	 * caller.
	 */
	public static ArrayList getnodes(String SOAPPort,String installroot,String profilename)
			throws Exception

	{

		initializeLogger();
		// Local Variables

		AdminClient adminClient = null;
		AppManagement appMgmt = null;
		ConfigService configService = null;

		logger.info("started admin client");

		Properties adminProps = new Properties();
		adminProps.setProperty(AdminClient.CONNECTOR_TYPE, AdminClient.CONNECTOR_TYPE_SOAP);
		adminProps.setProperty(AdminClient.CONNECTOR_HOST, "localhost");
		adminProps.setProperty(AdminClient.CONNECTOR_PORT,SOAPPort);
		
		File m = new File(installroot + File.separator + "wasND" + File.separator + "Profiles"
				+ File.separator + profilename + File.separator + "properties" + File.separator + 
				"soap.client.props");
		
		// Security is enabled unconditionally, so a readable soap.client.props must exist in
		// whichever directory is chosen below.
		adminProps.setProperty(AdminClient.SECURITY_ENABLED, "true");
		
		// use the profile's client properties when present, otherwise those under the install root
		if(m.exists()){
		adminProps.setProperty(AdminClient.CONNECTOR_SECURITY_CONFIG,
				"file:"+installroot+File.separator+"wasND"+ File.separator +"Profiles"+File.separator+profilename+
				File.separator +"properties"+File.separator+"soap.client.props");
		// These are JVM-wide system properties, so they also stay in effect for any later admin
		// client in the same process.
		System.setProperty("com.ibm.SSL.ConfigURL", "file:"+installroot+File.separator+"wasND"+File.separator +"Profiles"+ File.separator+profilename
				+File.separator +"properties"+File.separator+"ssl.client.props"); 
				System.setProperty("java.security.auth.login.config","file:"+installroot+File.separator+"wasND"+ File.separator +"Profiles"+ File.separator+profilename
				+File.separator +"properties"+File.separator+"wsjaas_client.conf");
		}
		else{
		adminProps.setProperty(AdminClient.CONNECTOR_SECURITY_CONFIG,
				"file:"+installroot+File.separator +"properties"+File.separator+"soap.client.props");
		
		System.setProperty("com.ibm.SSL.ConfigURL", "file:"+installroot+File.separator +"properties"+File.separator+"ssl.client.props"); 
		System.setProperty("java.security.auth.login.config","file:"+installroot+File.separator +"properties"+File.separator+"wsjaas_client.conf");
		}
	
		// The connector and security properties above must all be set before this call, because
		// the client is built from them here.
		adminClient = AdminClientFactory.createAdminClient(adminProps);
		appMgmt = AppManagementProxy.getJMXProxyForClient(adminClient);
		configService = new ConfigServiceProxy(adminClient);
		// Must precede the queries, which pass the static session field that this call assigns.
		createSession();
		try {
	
		ObjectName cell = ConfigServiceHelper.createObjectName(null,
				"Cell", null);
		// A null scope searches the whole configuration for Cell objects; only the first match is
		// used, and an empty result makes matches[0] throw ArrayIndexOutOfBoundsException.
		ObjectName[] matches = configService.queryConfigObjects(session, null,
				cell, null);
		cell = matches[0];
		String cellName = ConfigServiceHelper.getDisplayName(cell);
		logger.info("cellname is" + cellName);

		ObjectName nodes = ConfigServiceHelper.createObjectName(null,
				"Node", null);

		// Scoping the query to the cell found above limits the results to Node objects inside that
		// cell.
		ObjectName [] nodesfound = configService.queryConfigObjects(session,
				cell, nodes, null);

		for (int i = 0; i < nodesfound.length; i++) {
			
			ObjectName node = nodesfound[i];
			String nodeName = ConfigServiceHelper.getDisplayName(node);
			logger.info("node name"+nodeName);
			nodelist.add(nodeName);

		}
		} finally {
			// Releases the configuration session even if a query or name lookup throws.
			configService.discard(session);
		}
	
		return nodelist;

	}


	/*****************************************************************************************************************
	 * Creates a new session. Session is required to
	 * execute AdminConfig methods *
	 *****************************************************************************************************************/

	private static Session createSession() {

		session = new Session(System.getProperty("user.name")
				+ System.currentTimeMillis(), true);
		return session;

	}


}// end of class GetNodesinCell
