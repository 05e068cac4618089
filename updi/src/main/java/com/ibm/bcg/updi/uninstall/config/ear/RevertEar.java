/*
 * Restores applications from the ear fix backup during uninstall, but only when
 * WPGBackupPAKFileInfo.hasearfix is set and the machine is neither a node machine nor another
 * location. execute walks every file that getFileList gathers under
 * WPGBackupPAKFileInfo.fixearfile. A path ending in .ear is pushed back as a whole application
 * through InstallEarAPI, and any other file is pushed as one file inside its application through
 * UpdateEarAPI. Each push connects to the DMGR SOAP port on localhost, updates, saves, syncs nodes
 * outside simple mode, and closes; a failed connect or a failed final status makes execute return
 * false at once. GetValuefromSetbcgSetupCmdLine supplies the profile and cell names used to re-own
 * BCGConsole descriptor files on non-windows simple setups.
 */
package com.ibm.bcg.updi.uninstall.config.ear;

import com.ibm.bcg.updi.uninstall.util.common.UserInfo;
import com.ibm.bcg.updi.uninstall.util.common.WPGBackupPAKFileInfo;
import com.ibm.bcg.updi.uninstall.util.common.WPGServerType;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is responsible to Revert Ear back to original after uninstall IF IT HAS EARFIXES.  
 *
 */
public class RevertEar implements IJC {
	
	public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. (C) Copyright Example Vendor 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	public static String filepath = null;
	private final String S_EMPTY = ""; //denotes an empty string.
	public static Vector test = null;
	private static final Logger LOGGER = LoggerFactory.createLogger(RevertEar.class);
	/**
	 * Static, so it is shared by all instances; it is reset from UserInfo.getInstance() at the
	 * start of each execute.
	 */
	private static UserInfo userInput = null;
	
	public String getErrorOutput() {
		return S_EMPTY;
	}
	/* (non-Javadoc)
	 * @see com.ibm.ws.install.configmanager.ijc.IJC#getOutput()
	 */
	public String getOutput() {
		return S_EMPTY;
	}
	
	/**
	 * Node names from GetWPGNodes.getAllWPGnodes, used for the sync loops; if that call throws,
	 * the list from the previous call (initially empty) is used instead.
	 */
	ArrayList Nodesinacell = new ArrayList();
	
	/* (non-Javadoc)
	 * @see com.ibm.ws.install.configmanager.ijc.IJC#execute()
	 */
	public boolean execute()
	{
		userInput = UserInfo.getInstance();
		if(WPGBackupPAKFileInfo.hasearfix)
		{	
			if(!WPGServerType.nodemachine && !WPGServerType.otherlocation)
			{	
				// A separate instance is used only to run getFileList; its entries may be File
				// objects or Strings, so each one is read through toString.
				RevertEar ls = new RevertEar();
			    Vector Filesinfix = new Vector();
			    ls.getFileList(WPGBackupPAKFileInfo.fixearfile, Filesinfix);
			    for (int i =0 ; i<Filesinfix.size() ; i++ )
			    {
			    	if ( Filesinfix.get(i).toString().endsWith(".ear"))
			    	{
			    		LOGGER.log(Level.FINE,"Found a ear file in backup and the name and path of file is "+Filesinfix.get(i).toString());
			    		String filefound = Filesinfix.get(i).toString();
						
						String DMGRPort =  userInput.getSoapPort();
						InstallEarAPI jmxClient = new InstallEarAPI("localhost", DMGRPort);
						// exitCode is static and shared, so it is reset before init so that the
						// check below reflects only this connection attempt.
						InstallEarAPI.exitCode = 0;
						jmxClient.init();
						if (InstallEarAPI.exitCode != 0) {
							LOGGER.log(Level.FINE,"Got some exception while connecting to DMGR");
							return false;
						}
						// Takes the text between "ear" plus separator and ".ear" as the
						// application name; for example "backup/ear/BCGConsole.ear" gives
						// "BCGConsole" (the +4 skips "ear/").
						int indexofear = filefound.indexOf("ear"+File.separator);
						String substring = filefound.substring(indexofear+4);
						int indexofseparator = substring.indexOf(".ear");
						String applicationName = substring.substring(0,indexofseparator);
						LOGGER.log(Level.FINE,"Application Name going to be reverted back is "+applicationName);
						// A failure here is only logged, so the update still runs against the node
						// list held from before.
						try{
			                Nodesinacell  = GetWPGNodes.getAllWPGnodes();
						}catch (Exception e) {
							LOGGER.log(Level.FINE, "get Applications on nodes  failed due to - "+ e.getMessage());
						}
			            // An application not listed in WPGappsVector is not redeployed; its client
			            // is simply closed.
			            if (GetWPGNodes.WPGappsVector.contains(applicationName))
			            {
			            	if (InstallEarAPI.exitCode != 0) {
								return false;
							}
			            	String appName =  applicationName;
							// With contentType "app" and no content URI, the whole backed-up ear
							// at pathToContents replaces the deployed application.
							String contentURI = null;
							String pathToContents = filefound;
							String operation = "update";
							String contentType = "app";
							LOGGER.log(Level.INFO,"applicationname"+appName);
							LOGGER.log(Level.INFO,"path of ear locally"+pathToContents);
							jmxClient.updateApp(appName,contentURI, pathToContents, operation,contentType);
			            	if(WPGServerType.simplemode && applicationName.equalsIgnoreCase("BCGConsole"))
			            	{
			            		if(WPGServerType.platform.equalsIgnoreCase("non-windows")) 						// on non-windows need to change owner of the deployed BCGConsole descriptor files 
			            		{
			            			// Both names come from bcgSetupCmdLine and are empty if that
			            			// file cannot be opened.
			            			String Profilename = GetValuefromSetbcgSetupCmdLine("SimpleProfile");
			            			String Cellname = GetValuefromSetbcgSetupCmdLine("SimpleCell");
				            		File ibmwebextxmi = new File(userInput.getINSTALL_ROOT() + File.separator + "wasND" +
				            									File.separator + "Profiles" + File.separator + Profilename +
				            									File.separator + "config" + File.separator + "cells" +File.separator +
				            									Cellname + File.separator + "applications" + File.separator + "BCGConsole.ear" +
				            									File.separator + "deployments" +File.separator + "BCGConsole" + File.separator +
				            									"console.war" + File.separator + "WEB-INF" + File.separator +"ibm-web-ext.xmi" );
				            		if( ibmwebextxmi.exists())
			            			{	
				            			LOGGER.log(Level.FINE, " provide " +userInput.getWPG_USER() + " permissions to ibm-web-ext.xmi file found under " +ibmwebextxmi.getAbsolutePath());
				            			// Runtime.exec(String) splits this command on whitespace
				            			// into separate arguments.
				            			String cmd = "chown -R "+ userInput.getWPG_USER()+":"+userInput.getGroupName()+" "+ibmwebextxmi;
				            			LOGGER.log(Level.FINE, " command going to be executed is "+cmd);
				            			Process p = null ;
				            			try{
				            				p = Runtime.getRuntime().exec(cmd);
				            				LOGGER.log(Level.FINE,"Waiting for change owner .");
				            				// Blocks until chown ends; only IOException and
				            				// InterruptedException are logged, so a failing chown
				            				// does not stop the revert.
				            				p.waitFor();
				            				LOGGER.log(Level.FINE , " owner changed ");
				            			}catch (IOException e) {
				            				LOGGER.log(Level.SEVERE," exp while changing owner "+e.getMessage());
				            			}catch (InterruptedException e) {
				            				LOGGER.log(Level.SEVERE ," exp in changing owner"+e.getMessage());
				            			}
				            		}
				            		
				            		// Same ownership change, applied to the application binding
				            		// descriptor of the deployed BCGConsole.
				            		File ibmapplicationbndxmi = new File(userInput.getINSTALL_ROOT() + File.separator + "wasND" +
		        							File.separator + "Profiles" + File.separator + Profilename +
		        							File.separator + "config" + File.separator + "cells" +File.separator +
		        							Cellname + File.separator + "applications" + File.separator + "BCGConsole.ear" +
		        							File.separator + "deployments" +File.separator + "BCGConsole" + File.separator +
		        							"META-INF" + File.separator +"ibm-application-bnd.xmi" );
			            			if(ibmapplicationbndxmi.exists())
			            			{
			            				LOGGER.log(Level.FINE, " provide " +userInput.getWPG_USER() + " permissions to ibm-application-bnd.xmi file found under " +ibmapplicationbndxmi.getAbsolutePath());
				            			String cmd = "chown -R "+ userInput.getWPG_USER()+":"+userInput.getGroupName()+" "+ibmapplicationbndxmi;
				            			LOGGER.log(Level.FINE, " command going to be executed is "+cmd);
				            			Process p = null ;
				            			try{
				            				p = Runtime.getRuntime().exec(cmd);
				            				LOGGER.log(Level.FINE,"Waiting for change owner .");
				            				p.waitFor();
				            				LOGGER.log(Level.FINE , " owner changed ");
				            			}catch (IOException e) {
				            				LOGGER.log(Level.SEVERE," exp while changing owner "+e.getMessage());
				            			}catch (InterruptedException e) {
				            				LOGGER.log(Level.SEVERE ," exp in changing owner"+e.getMessage());
				            			}
			            			}
			            		}
		        			}	
			            	// Config is saved before any node sync runs.
			            	jmxClient.saveConfig();
							// This status is only logged; it is overwritten after close, and only
							// that later value decides the result.
							InstallEarAPI.exitCode = jmxClient.getStatus() ? 0 : -1;
							LOGGER.log(Level.INFO,"End - exitCode: " + InstallEarAPI.exitCode);
							// In simple mode there are no nodes to sync, so the loop is skipped.
							if(!WPGServerType.simplemode)
							{
				                LOGGER.log(Level.INFO, "ear update is done , now going to sycn nodes");
				                try{
				                    for(Iterator iter = Nodesinacell.iterator(); iter.hasNext();)
				                    {
				                        String nodetosync = null;
				                        nodetosync = (String)iter.next();
				                        LOGGER.log(Level.INFO,"node LIST IS AS BELOW "+nodetosync);
				                        jmxClient.syncNode(nodetosync);
				                    }
				                }catch(Exception e){
				                    e.printStackTrace();
				                }
							}
							jmxClient.close();
							InstallEarAPI.exitCode = jmxClient.getStatus() ? 0 : -1;
							LOGGER.log(Level.INFO,"End - exitCode: " + InstallEarAPI.exitCode);
			            	// Returning false here stops all remaining backup files from being
			            	// processed.
			            	if (InstallEarAPI.exitCode != 0) {
			            		return false;
			            	}
			            }
			            else
			            {
			            	jmxClient.close();
			            }
			    	}
			    	else
			    	{		
			    		LOGGER.log(Level.FINE,"Found a class file in backup and the name and path of file is "+Filesinfix.get(i).toString());
		    			String DMGRPort =  userInput.getSoapPort();
						UpdateEarAPI jmxClient = new UpdateEarAPI("localhost", DMGRPort);
						UpdateEarAPI.exitCode = 0;
						jmxClient.init();
						if (UpdateEarAPI.exitCode != 0) {
							LOGGER.log(Level.FINE,"Got some exception while connecting to DMGR");
							return false;
						}
						LOGGER.log(Level.FINE,"Going to apply"+Filesinfix.get(i) +"file in master location");
						String filefound = Filesinfix.get(i).toString();
						// For a non-ear file the first segment after "ear" plus separator names
						// the application, e.g. "backup/ear/App/WEB-INF/lib/a.jar" gives "App".
						int indexofear = filefound.indexOf("ear"+File.separator);
						String substring = filefound.substring(indexofear+4);
						int indexofseparator = substring.indexOf(File.separator);
						String applicationName = substring.substring(0,indexofseparator);
						LOGGER.log(Level.FINE,"Application Name going to be updated is "+applicationName);
						try{
			                Nodesinacell  = GetWPGNodes.getAllWPGnodes();
						}catch (Exception e) {
							LOGGER.log(Level.FINE, "get Applications on nodes  failed due to - "+ e.getMessage());
						}
			            if (GetWPGNodes.WPGappsVector.contains(applicationName))
			            {
			            	indexofseparator = substring.indexOf(File.separator);
							// The rest of the path becomes the file's location inside the
							// application, e.g. "WEB-INF/lib/a.jar".
							String localpathoffile = substring.substring(indexofseparator + 1,substring.length());
							LOGGER.log(Level.INFO,"local path of file which is going to be updated in ear is "+localpathoffile);
							LOGGER.log(Level.INFO,"Files in fix are ="+Filesinfix.get(i).toString());
							String filelocallocation = null; 
							// Turns ".jar" back into "~jar", so segments that getFileList dotted
							// from "~jar" name the backed-up path again, while contentURI keeps
							// the dotted form.
							filelocallocation = Filesinfix.get(i).toString().replace(".jar", "~jar");
							LOGGER.log(Level.INFO,"file location" + filelocallocation);
				            String appName =  applicationName;
							String contentURI = localpathoffile;
							String pathToContents = filelocallocation;
							String operation = "update";
							String contentType = "file";
							jmxClient.updateApp(appName,contentURI,pathToContents, operation,contentType);
							jmxClient.saveConfig();
							if(!WPGServerType.simplemode)
							{
				                try{
				                    // Unlike the ear branch, the node list is fetched again right
				                    // before syncing.
				                    Nodesinacell  = GetWPGNodes.getAllWPGnodes();
				                    for(Iterator iter = Nodesinacell.iterator(); iter.hasNext();)
				                    {
				                        String nodetosync = null;
				                        nodetosync = (String)iter.next();
				                        LOGGER.log(Level.INFO,"node list is "+nodetosync);
				                        jmxClient.syncNode(nodetosync);
				                    }
				                }catch(Exception e){
				                    e.printStackTrace();
				                }
							}
							jmxClient.close();
			            	// Only the status after close decides whether processing continues.
			            	UpdateEarAPI.exitCode = jmxClient.getStatus() ? 0 : -1;
			        		LOGGER.log(Level.INFO,"End - exitCode: " + UpdateEarAPI.exitCode);
			        		if (UpdateEarAPI.exitCode != 0) {
								return false;
							}
			            }
			            else
			            {
			            	jmxClient.close();
			            }
			    	}
			    }	
			}
		}
	    return true;
	}
	
	/**
	*This method is responsible for collecting all files found recursively under "file" into the given vector;
	*paths containing "~" are added as strings with "~" replaced by ".". 
	*/
	public void getFileList(File file, Vector selectedFiles) {
    	// file must be a directory; listFiles returns null otherwise, and that null is not checked
    	// before the loop.
    	File[] filesList = file.listFiles();
    	String dottedPath = null;
    	for( int i=0; i<filesList.length; i++ ) 
    	{
    		if( filesList[i].isFile() )
    		{
    			// Only regular files are collected; a path containing "~" is stored as a String
    			// with every "~" changed to ".", e.g. "a~jar" becomes "a.jar", while other files
    			// are stored as File objects.
    			if ( filesList[i].getPath().contains("~"))
    			{	
    				dottedPath = filesList[i].getPath().replace("~", ".");
    				selectedFiles.addElement(dottedPath);
    			}
    			else
    				selectedFiles.add(filesList[i]);
    		}
    		else  
    			getFileList(filesList[i], selectedFiles);
    	}
    }
	/**
	 *  returns value of Input paramter read from bcgSetupCmdLine file.
	 *  
	 */
	private String GetValuefromSetbcgSetupCmdLine(String parameter)
	{
		LOGGER.log(Level.FINE, "Going to read value of " + parameter + " in bcgSetupCmdLine file");
		boolean parameterisprofilehome = false;
		// On windows BCG_PROFILE_HOME is looked up as BCGHUB_HOME, and the profiles path is
		// appended to its value.
		if(WPGServerType.platform.equalsIgnoreCase("windows") && parameter.equalsIgnoreCase("BCG_PROFILE_HOME"))
		{
			parameter = "BCGHUB_HOME" ;
			parameterisprofilehome = true;
		}
		String value = "";
		String installRoot = UserInfo.getInstance().getINSTALL_ROOT();
		File bcgSetupCmdLine = new File(installRoot + File.separator + "bin" + File.separator + "bcgSetupCmdLine" + WPGServerType.FileExt);
		File inputFile = new File(bcgSetupCmdLine.getAbsolutePath());
		
		BufferedReader br = null;
		FileReader flReader = null;
		try
		{
			flReader = new FileReader(inputFile);
			
		}
		catch(FileNotFoundException e)
		{
			// A missing file yields the empty string.
			e.printStackTrace();
			return value;
		}
		br = new BufferedReader(flReader);
		
		try
		{
			String line=null;
			while((line = br.readLine())!= null)
			{
				// A line matches only when the name is followed directly by '='.
				if((line.indexOf(parameter) > -1)
						&& (line.indexOf(parameter) + parameter.length() < line.length())
						&& (line.charAt(line.indexOf(parameter) + parameter.length()) == '='))
				{
					LOGGER.log(Level.FINE, "Substring value calculated " + line.charAt(line.indexOf(parameter) + parameter.length()));
					// The value is taken after the first '=' in the line, e.g. "SimpleCell=cell1"
					// gives "cell1".
					int index = line.indexOf("=");
					value = line.substring(index + 1);
					LOGGER.log(Level.SEVERE, "The value of parameter " + parameter + " is " + value);
					// A value starting with "$" refers to another variable, so the search goes on
					// for a literal assignment; if none is found, the last matched value, "$" and
					// all, is returned after the loop.
					if(value.trim().startsWith("$"))
						continue;
					else
					{
						if(WPGServerType.platform.equalsIgnoreCase("windows") && parameterisprofilehome)
						{
							value = value.concat(File.separator + "wasND" + File.separator + "Profiles");
						}
						return (value.trim());
					}
				}
				
			}
		}
		catch(IOException e)
		{
			LOGGER.log(Level.SEVERE, "Failed to read bcgSetupCmdLine due to exception - " + e.getMessage());
		}
		finally
		{
			try
			{
				// br is closed before the underlying FileReader.
				br.close();
				flReader.close();
			}
			catch(IOException e)
			{
				LOGGER.log(Level.SEVERE, "Failed to close bcgSetupCmdLine " + e.getMessage());
			}
		}
		return value.trim();
	}	
}
