/*
 * Builds, for each node of the cell, a line naming the node and the BCG applications deployed on
 * the cell, as a step run through the IJC interface during fix pack installation. execute uses
 * flags from WPGServerType and WPGPakFileInfo and the pack type in UserInfo to decide whether to
 * skip, and otherwise stores the result of getAllApplications in the static appsVector.
 * getAllApplications opens its own SOAP admin client on localhost and a ConfigService session held
 * in the static session field, and discards that session whether it finishes or fails. Node names
 * come from GetNodesinCell.
 */
package com.ibm.bcg.updi.install.config.ear;

import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;
import com.ibm.websphere.management.exception.AdminException;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

/**
 * GetApplicationsOnCell class gets the apps deployed on a cell
 * 
 *
 */
public class GetApplicationsOnCell implements IJC {
	
	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
	"(C) Copyright IBM Corp. 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, " +
	"duplication or disclosure restricted by GSA ADP Schedule Contract with" +
	" IBM Corp.";
	
	/**
	 * Static; createSession replaces it, and getAllApplications queries with it and then discards
	 * it.
	 */
	static Session session = null;
	public static String list = null;
	public static Vector appsVector = new Vector();
	/**
	 * getAllApplications fills it with the application names from a listApplications call made
	 * with null target and preferences.
	 */
	public static Vector NodesinCell = new Vector();
    
    // getting the instance of the logger to log info, warning messages
	private static final Logger LOGGER =
		LoggerFactory.createLogger(GetApplicationsOnCell.class);
	
	
	public String getOutput() {
        
        return null;
}
	@Override
	public String getErrorOutput() {
		
		return null;
	}
	/**
	 * Collects the BCG applications of the cell for each node when a fix pack with EAR fixes is applied
	 * @return true(success or skipped)/false(failure or no entries)
	 */
public boolean execute() {
	
	UserInfo userinformation = UserInfo.getInstance();
	// Any of these flags, or the pack having no EAR fix, skips the step and counts as success.
	if(WPGServerType.simplemode || WPGServerType.nodemachine || !WPGPakFileInfo.hasearfix || WPGServerType.otherlocation){
		LOGGER.log(Level.FINE,"Skipping GetApplicationOnNodelist action");
		return true;
	} 
	else{
		// Only a pack type of FixPack, in any letter case, runs the collection; every other type
		// is skipped as success.
		if(!(userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack"))){
			LOGGER.log(Level.FINE,"Skipping GetApplicationOnNodelist action");
			return true;
        }
		else{
			try {
			
				LOGGER.log(Level.FINE,"Going to start GetApplicationOnCell Action");
				// Replaces the public static appsVector, so other code reads the latest result
				// through that field.
				appsVector = getAllApplications();
				for(int i=0;i<appsVector.size();i++){
					LOGGER.log(Level.FINE," Application list on each node is  "+appsVector.get(i));
				}
				// An empty result falls through to return false, as does any exception, which is
				// logged.
				if(appsVector.size()>0)
				
					return true;
				
			}catch (Exception e) 
			{
				
				LOGGER.log(Level.SEVERE," Error occurred while getting the application list due to exception -- "+e.getMessage());
				
			}
			
		}
		
		
	}
	return false;
}



//Returns one entry per node of the cell: the node name followed by the BCG applications deployed on the cell.
@SuppressWarnings("unchecked")
public static Vector getAllApplications()throws Exception{
	
	LOGGER.log(Level.FINE,"Going to get applcations now ");
	// Local list that shadows the static appsVector; execute assigns the returned list to the
	// static field.
	Vector appsVector = new Vector();
	AdminClient adminClient = null;
    AppManagement appMgmt = null;
    ConfigService configService = null;
    Properties adminProps = new Properties();
    adminProps.setProperty(AdminClient.CONNECTOR_TYPE,AdminClient.CONNECTOR_TYPE_SOAP);
    adminProps.setProperty(AdminClient.CONNECTOR_HOST,"localhost");
    adminProps.setProperty(AdminClient.CONNECTOR_PORT,UserInfo.getInstance().getSoapPort());
    adminClient = AdminClientFactory.createAdminClient(adminProps);
    appMgmt = AppManagementProxy.getJMXProxyForClient(adminClient);
    configService = new ConfigServiceProxy(adminClient);
    // Sets the static session used by the queries below and discarded in the finally block.
    createSession();
    try {
    ObjectName cell = ConfigServiceHelper.createObjectName(null, "Cell", null);
    // The display name of the first Cell config object found becomes the cell name for the scoped
    // query.
    ObjectName[] matches = configService.queryConfigObjects(session, null, cell, null);
    cell = matches[0];
    String cellName = ConfigServiceHelper.getDisplayName(cell);
    LOGGER.log(Level.FINE,"Cell name is - "+cellName);
    
    
    ConfigServiceHelper.createObjectName(null, "Node", null);

    	  
       
     ArrayList nodevector = GetNodesinCell.getnodes();
     NodesinCell=appMgmt.listApplications(null, null, session.getSessionId());
    
     // Loops by index over nodevector but reads names from GetNodesinCell.nodelist, so both lists
     // are expected to have the same size and order.
     for(int i=0;i<nodevector.size();i++){
    	 
         LOGGER.log(Level.FINE,"Going to get node list now ");     
   
          try{
              StringBuffer targetScope = new StringBuffer();
              targetScope.append("WebSphere:cell=").append(cellName);
        	  // The query is scoped to the cell rather than the node, so every node gets the same
        	  // application list.
        	  Vector tempVector = appMgmt.listApplications(targetScope.toString(), null, session.getSessionId());
        	  Iterator iter = tempVector.iterator();
        	  StringBuffer applist = new StringBuffer();
        	  while(iter.hasNext()){
        		  String appName = (String)iter.next(); 
        		  // Keeps only these five BCG names, compared case-insensitively; each kept name
        		  // is followed by a space.
        		  if(appName.equalsIgnoreCase("BCGDocMgr") || appName.equalsIgnoreCase("BCGReceiver") || appName.equalsIgnoreCase("BCGBPE") ||
        				  appName.equalsIgnoreCase("BCGConsole")||appName.equalsIgnoreCase("BCGArchiver"))
        		  	{
        			  applist.append(appName).append(" ");
        		  	}
        	  }
        	  // For example, node "node1" with BCGConsole and BCGReceiver deployed gives "node1
        	  // :BCGConsole BCGReceiver ".
        	  list =GetNodesinCell.nodelist.get(i) + " :" + applist;
    	  }catch(AdminException e){
    		  e.printStackTrace();
    		  // A failed listing skips the node, so the result can have fewer entries than there
    		  // are nodes.
    		  continue;
    		  
    	  }
    	  appsVector.add(list);
     }
    
    
	return appsVector;
    } finally {
        // Runs on success and on any exception, so the session made by createSession is discarded
        // either way.
        configService.discard(session);
    }
}

private static Session createSession() {
    final String methodName = "createSession";
    
    session = new Session(System.getProperty("user.name")+System.currentTimeMillis(), true);
    return session;
   
}

	
}
