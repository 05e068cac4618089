/*
 * Finds the nodes of the local cell that host at least one of six named applications.
 * getAllWPGnodes first gets every node name from GetNodesinCell.getnodes, which opens and discards
 * its own session. It then builds a second SOAP admin client with the same choice of security
 * files and creates a session in this class's static session field. It resolves the cell name and
 * asks AppManagement for the applications at each cell/node scope. A node is kept, trimmed and
 * without duplicates, when its application list contains any of the six names.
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
import java.util.Vector;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class GetWPGNodes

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
	 * Declared and initialized but not read by getAllWPGnodes.
	 */
	static ArrayList nodelist = new ArrayList();
	static final String LOG_PROPERTIES_FILE = "log4j.properties";

	private static final Logger logger = Logger.getLogger(SyncAll.class
			.getName());

	private static File hubInstalledLocationPath = new File(
			System.getProperty("user.dir")).getParentFile();

	/**
	 * Deletes UPDIEarDeploy.log and configures log4j from updivalidation/log4j.properties under
	 * the parent of the working directory. The inner finally closes the stream even when load
	 * throws; any failure is only logged.
	 */
	private static void initializeLogger() {
		Properties props = new Properties();
		try {
			File m = new File(hubInstalledLocationPath.toString() + File.separator +
					"updivalidation" + File.separator + "UPDIEarDeploy.log");
			if (m.exists())
				m.delete();
			FileInputStream in = new FileInputStream(hubInstalledLocationPath.toString()
					+ File.separator + "updivalidation" + File.separator + "log4j.properties");
			try {
				props.load(in);
			} finally {
				in.close();
			}
			PropertyConfigurator.configure(props);
			logger.info("Logging initialized.");
			logger.info("Log4jProperties: " +
					hubInstalledLocationPath.toString() + File.separator + "updivalidation" + File.separator + "log4j.properties");
		} catch (Exception e) {
			logger.info("Exception e: " + e.getMessage());
		}
	}

	

	/**
	 * Returns a new list on each call, unlike GetNodesinCell's shared list. Exceptions from node
	 * discovery, client creation or the cell query propagate to the caller, while a failure to
	 * list one node's applications is only logged.
	 */
	public static ArrayList getAllWPGnodes(String SOAPPort,String installroot,String profilename)
			throws Exception

	{
		
		initializeLogger();
	
		// get all node names in the Cell

		ArrayList Nodesinacell = GetNodesinCell.getnodes(SOAPPort,installroot,profilename);

		logger.info("going to get all WPG nodes now ");


		// list to get all WPG nodes
		ArrayList WPGNodes = new ArrayList();

		// Local Variables
		AdminClient adminClient = null;
		AppManagement appMgmt = null;
		ConfigService configService = null;

		Properties adminProps = new Properties();
		adminProps.setProperty(AdminClient.CONNECTOR_TYPE, AdminClient.CONNECTOR_TYPE_SOAP);
		adminProps.setProperty(AdminClient.CONNECTOR_HOST, "localhost");
		adminProps.setProperty(AdminClient.CONNECTOR_PORT,SOAPPort); 
		
		File m = new File(installroot + File.separator + "wasND" + File.separator + "Profiles"
				+ File.separator + profilename + File.separator + "properties" + File.separator + "soap.client.props");
		
		adminProps.setProperty(AdminClient.SECURITY_ENABLED, "true");
		// use the profile's client properties when present, otherwise those under the install root
		if(m.exists()){
		adminProps.setProperty(AdminClient.CONNECTOR_SECURITY_CONFIG,
				"file:"+installroot+File.separator+"wasND"+ File.separator +"Profiles"+File.separator+profilename+
				File.separator +"properties"+File.separator+"soap.client.props");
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
		
		// The client is created only after the connector and security properties and the JVM SSL
		// and JAAS system properties are in place.
		adminClient = AdminClientFactory.createAdminClient(adminProps);
		appMgmt = AppManagementProxy.getJMXProxyForClient(adminClient);
		configService = new ConfigServiceProxy(adminClient);
		// Assigns this class's static session, which the cell query and every listApplications
		// call below use; it is separate from GetNodesinCell's session.
		createSession();
		String cellName = null;

		ObjectName cell = ConfigServiceHelper.createObjectName(null,"Cell", null);
		ObjectName[] matches = configService.queryConfigObjects(session, null,cell, null);
		// The first Cell match supplies the cell name used in every target scope; an empty result
		// throws here.
		cell = matches[0];
		cellName = ConfigServiceHelper.getDisplayName(cell);
	
		ObjectName nodes = ConfigServiceHelper.createObjectName(null,
				"Node", null);

		

		for (int i = 0; i < Nodesinacell.size(); i++) {
		
			logger.info("Getting nodes from the node list");
			
			// Each element is the display-name string collected by GetNodesinCell, so toString
			// returns the name itself.
			String nodename = Nodesinacell.get(i).toString();
			
			if(nodename == null)	
				logger.info(" ERROR : *******Please provide ; after the node name in the response file******");
			else
				logger.info("Node name is" + nodename);

			StringBuffer targetScope = new StringBuffer();
			// For cell c1 and node n1, this builds the scope WebSphere:cell=c1,node=n1.
			targetScope.append("WebSphere:cell=").append(cellName).append(",node=").append(nodename);
			Vector applistVector = new Vector();
		
			try{
			applistVector = appMgmt.listApplications(targetScope.toString(),
					null, session.getSessionId());
			}
			catch(Exception e){
				// When listing fails, applistVector stays the empty Vector created above, so the
				// node is not added and the loop goes on to the next node.
				logger.info("ERROR : ******* Unable to get application list from the node named - "  + nodename +",Please check if the node name is correct");
				
			}

			
			// A node qualifies if any one of the six application names is present. For example, a
			// node whose list holds only BCGConsole is added. The trimmed-name check keeps a node
			// from being added twice when the same name appears more than once.
			if ((applistVector.contains("BCGDocMgr")
					|| applistVector.contains("BCGReceiver")
					|| applistVector.contains("BCGBPE")
					|| applistVector.contains("BCGConsole")
					|| applistVector.contains("BCGArchiver")
					|| applistVector.contains("EHS3.01"))
			   && (!(WPGNodes.contains(nodename.trim())))){
				
				logger.info("node name which is being added in WPG nodes group is : " + nodename);
				WPGNodes.add(nodename.trim());

			}

		}
		
		// Releases this method's configuration session once every node has been checked.
		configService.discard(session);
		return WPGNodes;
		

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


}// end of class GetWPGNodes
