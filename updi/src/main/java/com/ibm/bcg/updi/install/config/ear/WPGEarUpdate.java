/*
 * Applies the ear part of an update package to WPG applications through a deployment manager, then
 * synchronizes nodes. execute succeeds at once when the package has no ear changes, or when this
 * is a node machine or an "other location" install. Otherwise it gathers every file under the
 * package's ear folder with getFileList and connects a shared UpdateEarAPI client to localhost on
 * the user's SOAP port. Whole .ear files each go through their own InstallEarAPI client, while
 * single files inside an ear are queued on the shared client. Both kinds only touch applications
 * listed in GetApplicationsOnNode.WPGappsVector, and the shared client's final status decides the
 * result.
 */
package com.ibm.bcg.updi.install.config.ear;

import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.bcg.updi.uninstall.config.ear.InstallEarAPI;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The install framework calls execute; getOutput and getErrorOutput both return the empty string,
 * so this action reports nothing through them.
 */
public class WPGEarUpdate implements IJC 
{
	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69."
			+ " (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	public static  String filepath  = null;
	private final String S_EMPTY = "";
	public static Vector test=null;
	private UserInfo userInput = null;
	private static final Logger LOGGER = LoggerFactory.createLogger(WPGPakFileInfo.class);

	/**
	 * Caches the UserInfo singleton, whose SOAP port is the deployment manager port used by every
	 * client created in execute.
	 */
	public WPGEarUpdate() {
		userInput = UserInfo.getInstance();
	}

	

	public String getErrorOutput() {  //no error
		return S_EMPTY;
	}

	public String getOutput() {
		return S_EMPTY;
	}
	public boolean execute() {
		/**
		* If the fix has ear changes, apply each file that belongs to a WPG application
		* to the respective ear, then synchronize the nodes
		*/
		if(!WPGPakFileInfo.hasearfix)
		{
			LOGGER.log(Level.FINE,"No ear changes found in pak file , So skipping WPGEarUpdate Action");
			return true;
		}
		
		if(WPGServerType.nodemachine)
		{
			LOGGER.log(Level.FINE,"This is distributed mode and UPDI is being run on node loaction, So skipping WPGEarUpdate Action");
			return true;
		}
		
		if(WPGServerType.otherlocation)
		{
			LOGGER.log(Level.FINE," Skipping WPGEarUpdate Action because this the location where just bcgapps , ftpsever or common is installed");
			return true;
		}
		
		
		// getFileList reads no instance fields, so a fresh instance collects the same list this
		// one would.
		WPGEarUpdate ls = new WPGEarUpdate();
		// Holds a mix of File objects and String paths from getFileList; the loop below calls
		// toString() on each entry, so both kinds behave the same.
		Vector Filesinfix=new Vector();
		ls.getFileList(WPGPakFileInfo.fixearfile , Filesinfix);
	     
		LOGGER.log(Level.FINE,"List of files in ear fix " +Filesinfix);
	    LOGGER.log(Level.FINE,"Number of files in the ear fix "+Filesinfix.size());
		String DMGRPort =userInput.getSoapPort();
		//Apply the changes to master config , i.e. distribute the files in master location				 
				 UpdateEarAPI jmxClient =new UpdateEarAPI("localhost", DMGRPort);
				 // init reports a connection failure through the static exitCode, so it is zeroed
				 // first; a nonzero value left from an earlier call would otherwise abort here
				 // even on a good connection.
				 UpdateEarAPI.exitCode = 0;
				 jmxClient.init();
				 	if(UpdateEarAPI.exitCode!=0)
				 		{
				 			LOGGER.log(Level.FINE,"Got some exception while connecting to DMGR");
				 			return false;
				 		}
				 // Set only when a single-file update is queued on the shared client; the final
				 // status check fails the action only in that case.
				 boolean fileupdated = false;
				 for(int i=0;i<Filesinfix.size();i++)
				 {
					 LOGGER.log(Level.FINE,"Going to apply"+Filesinfix.get(i)+ "file in master location");
				  	if(Filesinfix.get(i).toString().endsWith(".ear"))
					 {
				  		String filefound= Filesinfix.get(i).toString();
				  		// On Unix, "/x/pak/ear/App1.ear" gives substring "App1.ear" (the +4 skips
				  		// "ear/"), and the text before ".ear" yields application name "App1".
				  		int indexofear=filefound.indexOf("ear"+File.separator);
						String substring= filefound.substring(indexofear+4);
				  		int indexofseparator=substring.indexOf(".ear");
						String applicationName=substring.substring(0, indexofseparator);
				  		 if(GetApplicationsOnNode.WPGappsVector.contains(applicationName)) // it de enter only if application belongs to WPGApps
						   {
				  		   LOGGER.log(Level.FINE,"Application Name going to be reverted back is "+applicationName);
				  		   // Each whole ear gets its own client, which is connected, used, saved
				  		   // and closed before the next file; a failed ear closes the shared
				  		   // client and returns false, and ears updated before it stay saved.
				  		   InstallEarAPI installClient =new InstallEarAPI("localhost", DMGRPort);
				  		   		 installClient.init();
				  				    String appName	= applicationName;
				  				    String contentURI = null;
				  				    String pathToContents	= Filesinfix.get(i).toString();
				  				    String operation = "update";
				  					String contentType = "app";
					
				  					LOGGER.log(Level.INFO,"applicationname"+appName);
				  					LOGGER.log(Level.INFO,"path of ear locally"+pathToContents);
				  					
				  				installClient.updateApp(appName, contentURI, pathToContents, operation, contentType);
				  						
				  						
				  				installClient.saveConfig();  						
				  				installClient.close(); // disconnect from DMGR
				  				// The status is read after close, so it reflects the update, the
				  				// save and the disconnect together.
				  				InstallEarAPI.exitCode = installClient.getStatus() ? 0 : -1;
				  				LOGGER.log(Level.INFO,"now End - exitCode: "+InstallEarAPI.exitCode);
				  				if(InstallEarAPI.exitCode==-1)
						  	      {
						  	    	  jmxClient.close(); // disconnect from DMGR
						  	    	  return false;
						  	      }
				  		   
						   }
					}				   
				  	else
				  	{
				  		// a single file inside an ear: update that file in the application
					String filelocallocation="";
					String filefound= Filesinfix.get(i).toString();
					// For "/x/pak/ear/App1/lib/a.jar", the substring is "App1/lib/a.jar", so the
					// application is "App1" and the text after its separator, "lib/a.jar", becomes
					// the content URI inside the ear.
					int indexofear=filefound.indexOf("ear"+File.separator);
					String substring= filefound.substring(indexofear+4);
					int separatorIndex=substring.indexOf(File.separator);
					String applicationName=substring.substring(0, separatorIndex);
					if(GetApplicationsOnNode.WPGappsVector.contains(applicationName)) // it de enter only if application belongs to WPGApps
							{
							LOGGER.log(Level.FINE,"Application Name going to be updated is "+applicationName);
					              separatorIndex=substring.indexOf(File.separator);
					             String localpathoffile=substring.substring(separatorIndex+1, substring.length());
					             LOGGER.log(Level.INFO,"local path of file which is going to be updated in ear is "+localpathoffile);
		                               LOGGER.log(Level.INFO,"Files in fix are ="+Filesinfix.get(i).toString());				                              
				          if(!Filesinfix.get(i).toString().endsWith(".jar"))
				                               {
				                               	filelocallocation=Filesinfix.get(i).toString().replace(".jar", "~jar");            
				                               }
				          else
				                               filelocallocation=Filesinfix.get(i).toString();
				          LOGGER.log(Level.INFO,"file location"+filelocallocation);
					                            
				                            
					              			    String appName	= applicationName;
					              			    String contentURI = localpathoffile;
					              			    String pathToContents	= filelocallocation;
					              			    String operation = "update";
					              				String contentType = "file";
						
					              				// Only queued on the shared client here; all
					              				// single-file updates are written together by the
					              				// one saveConfig call after the loop.
					              				jmxClient.updateApp(appName, contentURI, pathToContents, operation, contentType);
					              				fileupdated = true;
					              	
							 }
							
				  	}
				 }
				 
				 // Saves the master configuration before any node is synchronized, so the sync
				 // calls below distribute the updated applications.
				 jmxClient.saveConfig();
				 
				 // Without a DB fix and without a whole-cluster choice, only the user's selected
				 // nodes are synced, and only on the deployment manager machine; in every other
				 // case the else branch syncs all WPG nodes unless the install is in simple mode.
				 if(!WPGPakFileInfo.hasdbfix && !UserInfo.getInstance().getSyncCluster())
						{
					// even if there is no DB fix but if user selects certain nodes in that case also sync only those
						if(WPGServerType.dmgrmachine) 
							{
					Vector Sync=UserInfo.getInstance().getSelectedNodes();
					for(int i=0;i<Sync.size();i++)
					{
					LOGGER.log(Level.FINE,"Selected nodes size is = "+Sync.size()+"and those are " +Sync.get(i));
					
					ArrayList Nodesinacell=null;
					try
					{
					 // The WPG node list is fetched again for each selected node; any failure
					 // closes the shared client and fails the action.
					 Nodesinacell=GetWPGNodes.getAllWPGnodes();
					}
					catch(Exception e)
					{
						LOGGER.log(Level.FINE,"Error while getting WPG nodes due to "+e.getMessage());
						jmxClient.close(); // disconnect from DMGR
						return false;
					}
					
					// Each selected entry holds a node name before a colon, e.g. "nodeA:server1"
					// gives "nodeA"; the name is trimmed before lookup and sync, and nodes not in
					// the WPG list are only logged.
					int index=Sync.get(i).toString().indexOf(":");
					
					String node=Sync.get(i).toString().substring(0,index);
						LOGGER.log(Level.FINE,"** Node name is "+node);
						if(Nodesinacell.contains(node.trim()))
							{
							LOGGER.log(Level.FINE,"As per the selection going to sync node =  "+node.trim());
							jmxClient.syncNode(node.trim());
							}
							else
								LOGGER.log(Level.FINE,"did not find the node to sycn");
					}
				}
						}
						else
						
						if (!WPGServerType.simplemode) 
						{
						try 
						{
							// An empty node list counts as failure, since a package with a DB fix
							// or a whole-cluster choice needs at least one node to sync.
							ArrayList Nodesinacell=GetWPGNodes.getAllWPGnodes();
							Iterator iter=Nodesinacell.iterator();
							if(Nodesinacell.size()==0)
							{
								LOGGER.log(Level.SEVERE," Nodelist in a cell is empty ");
								jmxClient.close(); // disconnect from DMGR
								return false;
							}
							while(iter.hasNext())
							{
								LOGGER.log(Level.FINE,"Going to sync all the nodes because pack file has DB fix or Usre selected whole cluster");
								String nodetosync=(String) iter.next();
								LOGGER.log(Level.INFO,"Node list has --  "+nodetosync);
								jmxClient.syncNode(nodetosync);
							}
						} catch (Exception e) 
						{
							LOGGER.log(Level.SEVERE,"Unable to sync the nodes  ");
							jmxClient.close(); // disconnect from DMGR
							return false;
						}
						}
				
				
                jmxClient.close(); // disconnect from DMGR
                // The action's outcome comes from the shared client's status after close;
                // whole-ear failures have already returned false above.
                UpdateEarAPI.exitCode = jmxClient.getStatus() ? 0 : -1;
                LOGGER.log(Level.INFO,"End - exitCode: "+ UpdateEarAPI.exitCode);
                // Fails when the shared client updated a file and reports failure; a failed
                // whole-ear update has already returned above.
                if(fileupdated && UpdateEarAPI.exitCode!=0)
                    {
                	LOGGER.log(Level.INFO,"WPGEarUpdate failed ");
                    return false;
                    }
               LOGGER.log(Level.INFO," WPGEarUpdate completed successfully. " );
    
		return true;
	}
	/**
	 * Get the filelist for in given directory
	 * @param file - Directory
	 * @param selectedFiles getFileList output parameter
	 */
	public void getFileList(File file, Vector selectedFiles) 
	{
		 // Walks the tree depth first, appending files to selectedFiles in listFiles order and
		 // recursing into every non-file entry.
		 File[] filesList = file.listFiles();
		 for(int i=0;i<filesList.length;i++)
		 {
	  		if(filesList[i].isFile())
	  		{					
	  		//selectedFiles is passed as an output parameter; '~' in a path stands for '.'
	  			if(filesList[i].getPath().contains("~"))
				{
	  				// Every '~' in the whole path, directory names included, becomes '.', e.g.
	  				// "lib/a~jar" becomes "lib/a.jar"; such entries are stored as String, all
	  				// others as File.
	  				String dottedPath = filesList[i].getPath().replace("~", ".");
					selectedFiles.addElement(dottedPath);
				}
				else
					selectedFiles.add(filesList[i]);
	  		 }
	  		else{
	  			//Recursive call
	  			getFileList(filesList[i], selectedFiles);
	  		}
		 }
	}

}
