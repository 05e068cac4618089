/*
 * Synchronizes every node returned by the install package's GetWPGNodes.getAllWPGnodes, but only
 * when an ear fix was backed up and the machine is not a node machine. For each node, a new
 * SyncAllAPI client connects to the DMGR SOAP port on localhost, syncs that node, and closes. The
 * first failed connect, failed status, or exception makes execute return false, and any remaining
 * nodes are not synced.
 */
package com.ibm.bcg.updi.uninstall.config.ear;

import com.ibm.bcg.updi.uninstall.util.common.UserInfo;
import com.ibm.bcg.updi.uninstall.util.common.WPGBackupPAKFileInfo;
import com.ibm.bcg.updi.uninstall.util.common.WPGServerType;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SyncAll implements IJC {
	
	public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. (C) Copyright Example Vendor 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	public static String filepath = null;
	private final String S_EMPTY = ""; //denotes an empty string.
	public static Vector test = null;
	public ArrayList Nodesinacell = new ArrayList();
	private static final Logger LOGGER = LoggerFactory.createLogger(SyncAll.class);
	private UserInfo userInput = null;
	
	public String getErrorOutput() {
		return S_EMPTY;
	}
	/* (non-Javadoc)
	 * @see com.ibm.ws.install.configmanager.ijc.IJC#getOutput()
	 */
	public String getOutput() {
		return S_EMPTY;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ws.install.configmanager.ijc.IJC#execute()
	 */
	public boolean execute()
	{
		if(!WPGBackupPAKFileInfo.hasearfix)
			return true;
		if(WPGServerType.nodemachine)
			return true;
		        SyncAll ls = new SyncAll();
	        	userInput = UserInfo.getInstance();
	        	LOGGER.log(Level.FINE, "Going to sync every node");
				String DMGRPort =  userInput.getSoapPort();
				LOGGER.log(Level.FINE,"Going11 to sync every node" + DMGRPort);
			try{
                // This is the GetWPGNodes in the install package, not the class of the same name
                // in this package.
                Nodesinacell  = com.ibm.bcg.updi.install.config.ear.GetWPGNodes.getAllWPGnodes();
                for(Iterator iter = Nodesinacell.iterator(); iter.hasNext();)
                {
                	// A fresh client is opened per node, and the static exitCode is reset so that
                	// each init is judged on its own.
                	SyncAllAPI jmxClient = new SyncAllAPI("localhost", DMGRPort);
                	SyncAllAPI.exitCode = 0;
    				jmxClient.init();
    				if (SyncAllAPI.exitCode != 0) {
    					LOGGER.log(Level.FINE,"Got some exception while connecting to DMGR");
    					return false;
    				}
                    String nodetosync = null;
                    nodetosync = (String)iter.next();
                    LOGGER.log(Level.INFO,"Node list is as below  "+nodetosync);
                    jmxClient.syncNode(nodetosync);
                    jmxClient.close();
    				SyncAllAPI.exitCode = jmxClient.getStatus() ? 0 : -1;
    				LOGGER.log(Level.INFO,"End - exitCode: " + SyncAllAPI.exitCode);
					// A node whose sync ends with a failed status stops the loop, so the nodes
					// after it stay unsynced.
					if (SyncAllAPI.exitCode != 0) {
						return false;
					}
                }
            }catch(Exception e){
                e.printStackTrace();
                return false;
            }
	    return true;
	}
	
}
