package com.ibm.bcg.updi.install.config.ear;

import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
* This is a Java class which does JMX operation to take the back up of appliations into the user install root folder
* 
* <br>
* BASIC OPERATIONS
* <br>
* <ol>
* <li> Create the ExportEarAPI or ExportWholeEarAPI object to do JMX operation
* <li> It loops through the files of the ear fix , takes the back up of each application based on the pak file fix files
* </ol>
*/
public class WPGEarBackup implements IJC
{
	public static final String copyright = "Licensed Materials - Property of Acme Vendor , 5724-L68, 5724-L69. (C) Copyright Acme Vendor 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";
	/**
	 * Set in execute and read by the backup methods, so execute must run before either of them.
	 */
	private static UserInfo userInput = null;
	private final String S_EMPTY = "";
	public static boolean hasjarsinearfix = false;
	private static final Logger LOGGER = LoggerFactory.createLogger(WPGPakFileInfo.class);
	/**
	 * Each application is exported at most once per instance, even if several fix files belong to
	 * it.
	 */
	public boolean consoleexported = false;
	public boolean docmgrexported=false;
	public boolean receiverexported=false;
	public boolean bpeexported=false;
	public boolean archiverexported=false;
	 /**
	   * All the backup of application happens in this method
	   * @return true if all backup of applications happen successfully, otherwise false
	   */
	public boolean execute()
	{
	
		// Each of these three early returns counts as success.
		if (WPGServerType.otherlocation)
		{
			LOGGER.log(Level.FINE," Skipping WPGEarBackup Action because this the the location where just bcgapps , ftpsever or common is installed");
			return true;
		}
		
		if((WPGPakFileInfo.hasearfix==false))
		{
			LOGGER.log(Level.FINE,"No ear changes found in pak file , So skipping WPGEarBackup Action");
			return true;
		}
		
		
		if(WPGServerType.nodemachine == true)
		{
			LOGGER.log(Level.FINE,"This is distributed mode and UPDI is being run on node loaction, So skipping WPGEarBackup Action");
			return true;
		}
		LOGGER.log(Level.FINE,"Going to start WPGEarBackup Action");
		// take input data from the user information
		userInput = UserInfo.getInstance();
		// This separate instance is used only to walk the fix directory. The export flags belong
		// to this object.
		WPGEarBackup ls=new WPGEarBackup();
		Vector Filesinfix=new Vector();
		ls.getFileList(WPGPakFileInfo.fixearfile, Filesinfix);
		LOGGER.log(Level.FINE,"List of files in ear fix " + Filesinfix);
		LOGGER.log(Level.FINE,"Number of files in ear fix " + Filesinfix.size());
		
		// Stops at the first failed backup, and the remaining files are not backed up.
		for(int i=0;i<Filesinfix.size();i++)
		{
			Boolean result=false;
			File WPGBackupfile=new File(userInput.getINSTALL_ROOT()+File.separator+"WPGBackup");
			LOGGER.log(Level.FINE,"For file "+Filesinfix.get(i).toString()+ " Going to take backup of ear file " );
			File earbackfile=new File(userInput.getINSTALL_ROOT()+File.separator+"WPGBackup"+File.separator+ userInput.getPAK_NAME()+File.separator+"ear" );
			if(!earbackfile.exists())
			{
				// A mkdirs failure is only logged and the loop continues.
				boolean parentCreated = earbackfile.mkdirs();
				if(!parentCreated)
				{
					LOGGER.log(Level.SEVERE,"ERROR: Unable to create file having backedup ");
				}
			}
			
			// Opens permissions on the whole WPGBackup tree and waits for chmod to finish.
			// Failures are only logged.
			if(WPGServerType.platform.equalsIgnoreCase("non-windows"))
			{
				String[] cmd = {"chmod", "-R", "755", WPGBackupfile.getPath()};
				Process p=null;
				try {
					p = Runtime.getRuntime().exec(cmd);
					LOGGER.log(Level.FINE,"Waiting for permissions to be set.");
					p.waitFor();
					LOGGER.log(Level.FINE," permissions provided");
				} catch (IOException e) {
					LOGGER.log(Level.SEVERE," exp while giving permissions" + e.getMessage());
				} catch (InterruptedException e) {
	        	LOGGER.log(Level.SEVERE," exp in giving permissions" + e.getMessage());
				}
			}
			
			// Archives are exported as whole applications; any other file is copied out of the
			// deployed application.
			if(Filesinfix.get(i).toString().endsWith(".jar") || Filesinfix.get(i).toString().endsWith(".ear") || Filesinfix.get(i).toString().endsWith(".war"))
			{
				LOGGER.log(Level.SEVERE,"for "+Filesinfix.get(i).toString()+" going to take backup of ear file");
				 result=BackupEarFile(Filesinfix.get(i).toString());
			}
			else
			{
				LOGGER.log(Level.FINE,"for "+Filesinfix.get(i).toString()+ "Going to take backup of same file ");
			 result=BackupClassfile(Filesinfix.get(i).toString());
			}
			if(result==false)
				return false;
		}
		
		
		return true;
	}
		
	
	
	/**
	   * This method is called when any ear of jar or war file has chaged in pak file, then backup of these files will be taken by UPDI
	   * @return true if the backup succeeded or nothing had to be exported, otherwise false
	   */	
	private boolean BackupEarFile(String Filetobackup)
	{
		LOGGER.log(Level.SEVERE,"Going to backup the ear file for "+Filetobackup);
		String DMGRPort = userInput.getSoapPort();
		ExportWholeEarAPI jmxClient = new ExportWholeEarAPI("localhost",DMGRPort);
		jmxClient.init();
		
		// exitCode is static, so this reads the result of the init call just above.
		if(ExportWholeEarAPI.exitCode!= 0)
		{
			LOGGER.log(Level.SEVERE,"Connection with DMGR is not possible due to the above exception ");
			return false;
		}
		Vector applicationtoexport=new Vector();
		for(int i=0;i<GetApplicationsOnNode.appsVector.size();i++)
		{
			LOGGER.log(Level.FINE,"debugging jdoe  "+GetApplicationsOnNode.appsVector.get(i));
		}	
		
		// The application name only needs to appear anywhere in the file path.
		if(GetApplicationsOnNode.WPGappsVector.contains("BCGConsole") && Filetobackup.contains("BCGConsole")&& !consoleexported)
		{	
			consoleexported=true;
			applicationtoexport.add("BCGConsole");
		}
		if(GetApplicationsOnNode.WPGappsVector.contains("BCGDocMgr") && Filetobackup.contains("BCGDocMgr") && !docmgrexported)
		{	
			docmgrexported=true;
			applicationtoexport.add("BCGDocMgr");
		}
		if(GetApplicationsOnNode.WPGappsVector.contains("BCGReceiver") && Filetobackup.contains("BCGReceiver")&& !receiverexported)
		{	
			receiverexported=true;
			applicationtoexport.add("BCGReceiver");
		}
		
		if(GetApplicationsOnNode.WPGappsVector.contains("BCGBPE") && Filetobackup.contains("BCGBPE") && !bpeexported)
		{		
			bpeexported=true;
			applicationtoexport.add("BCGBPE");
		}
		if(GetApplicationsOnNode.WPGappsVector.contains("BCGArchiver") && Filetobackup.contains("BCGArchiver") && !archiverexported)
		{		
			archiverexported=true;
			applicationtoexport.add("BCGArchiver");
		}
		
		for(int i=0;i<applicationtoexport.size();i++)
		{
			LOGGER.log(Level.FINE,"Application going to be exported is "+applicationtoexport.get(i));
			// For example <INSTALL_ROOT>/WPGBackup/<PAK_NAME>/ear/BCGConsole.ear.
			String destination = userInput.getINSTALL_ROOT()+File.separator+"WPGBackup"+File.separator+userInput.getPAK_NAME()+File.separator+"ear"+File.separator+applicationtoexport.get(i)+".ear";
			jmxClient.exportApp(applicationtoexport.get(i).toString(), destination);
			jmxClient.close();
			ExportEarAPI.exitCode =  (jmxClient.getStatus() ? 0:-1);
			LOGGER.log(Level.INFO,"End - exitCode: " + ExportEarAPI.exitCode);

			if (ExportEarAPI.exitCode== 0){
				LOGGER.log(Level.INFO,"Returning from WPGEarBackup successfully. ");
				return true;
			}
			else{
				LOGGER.log(Level.INFO," WPGEarBackup was unsuccessful. ");
				return false;
			}
		}
	jmxClient.close();
	return true;
	}
	
	/**
	   * This method is called when any classes in workflow components or in lib folder has change, then in that case class file has to be backed up 
	   * for roll back
	   * @return true if the backup succeeded or the application is not deployed, otherwise false
	   */	
	
	private boolean BackupClassfile(String Filetobackup)
	{
		String DMGRPort = userInput.getSoapPort();
		ExportEarAPI jmxClient = new ExportEarAPI("localhost",DMGRPort);
		jmxClient.init();
		
		if(ExportEarAPI.exitCode!= 0)
		{
			LOGGER.log(Level.SEVERE,"Connection with DMGR is not possible due to the above exception ");
			return false;
		}
		LOGGER.log(Level.FINE,"Going to backup of "+Filetobackup+" from master ear ");
		//Get application Name of given file
		int indexofear=Filetobackup.indexOf("ear"+File.separator);
		// The offset 4 skips "ear" and the one-character separator.
		String substring=Filetobackup.substring(indexofear+4);
		int indexofseparator=substring.indexOf(File.separator);
		String applicationName=substring.substring(0, indexofseparator);
		LOGGER.log(Level.FINE,"Application Name  is ----  "+applicationName);
		if(!GetApplicationsOnNode.WPGappsVector.contains(applicationName))
		{
			// An application that is not deployed needs no backup, so this counts as success.
			jmxClient.close();
			return true;
		}
		
		LOGGER.log(Level.FINE,"Application Name going to be backed up is "+ applicationName);
		
		//Getting name from file name and path
		int indexofseparator1=substring.indexOf(File.separator);
		String localpathoffile=substring.substring(indexofseparator1+1,(substring.length()));
		LOGGER.log(Level.INFO,"local path of file which is going to be backed up  is "+ localpathoffile);
		LOGGER.log(Level.INFO,"Files in fix are ="+Filetobackup);
		
		// replace . in jar name with ~ so that unwanted .* files does not come
		String filelocallocation=Filetobackup.replace(".jar", "~jar");
		LOGGER.log(Level.INFO,"File location "+filelocallocation);
	
		String appName = applicationName;
        String contentURI = localpathoffile;
        
		byte[] file = jmxClient.exportApp(appName, contentURI);
		
		//creating back up file
		String wpgbackuppath=filelocallocation.replace("WPGUpdate","WPGBackup" );
		LOGGER.log(Level.FINE," Backed up file name and path is "+ wpgbackuppath);
		File backupfile=new File(wpgbackuppath);
		if (!backupfile.exists()) 
		{
			File destLocation = backupfile.getParentFile();
			if (!destLocation.exists()) 
			{
				boolean parentCreated = destLocation.mkdirs();
				if (!parentCreated) 
				{
					LOGGER.log(Level.SEVERE," Could not create  WPGBackup folder ");
					jmxClient.close();
					return false;
				}
			 }
		}
		try {
			// A failure here is only logged. The stream opened below creates the file or truncates
			// it.
			backupfile.createNewFile();
		} catch (IOException e1) {
			LOGGER.log(Level.SEVERE," Could not create  backup file ");
		}
		
		FileOutputStream output=null;
		LOGGER.log(Level.FINE," Backed up location is "+ backupfile.getAbsolutePath());
		try {
			output = new FileOutputStream(backupfile);
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE," Could not create  WPGBackup folder due to "+e.getMessage());
			jmxClient.close();
			return false;
		}
		
		try {
			output.write(file);
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE," Could not write backup into  WPGBackup folder due to "+e.getMessage());
			jmxClient.close();
			return false;
		}
		finally
		{
			// Runs even after a failed write, so the stream is always closed.
			try{
			   output.flush();
			   output.close();
			}
			catch(Exception exp)
			{
				LOGGER.log(Level.SEVERE," Error while closing the File. "+exp.getMessage());
			}
		}
		
		
		jmxClient.close();
		ExportEarAPI.exitCode =  (jmxClient.getStatus() ? 0:-1);
		LOGGER.log(Level.INFO,"End - exitCode: " + ExportEarAPI.exitCode);

		if (ExportEarAPI.exitCode== 0){
			LOGGER.log(Level.INFO,"Returning from WPGEarBackup successfully. ");
		}
		else{
			LOGGER.log(Level.INFO," WPGEarBackup was unsuccessful. ");
			return false;
		}
		
	return true;
	}

	public String getErrorOutput() {
	return S_EMPTY;
	}

	public String getOutput()
	{
	return S_EMPTY;
	}

	// Get a file list of a directory
	public void getFileList(File file,Vector selectedFiles) 
	{
		File[] filesList = file.listFiles();
		for (int i=0;i<filesList.length;i++) 
		{
			if (filesList[i].isFile()) 
			{
				if(filesList[i].getPath().contains("~"))
				{
					String dottedPath= filesList[i].getPath().replace("~", ".");
					selectedFiles.addElement(dottedPath);
				}
				else
				{
					selectedFiles.add(filesList[i]);
				}
			} 
			else 
			{
				getFileList(filesList[i], selectedFiles);
			}
		}
	}
}
