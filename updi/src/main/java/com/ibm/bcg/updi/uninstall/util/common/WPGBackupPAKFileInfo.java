/*
 * Finds which backups of the current package exist under the install root's WPGBackup folder and
 * records them in public static flags and File fields. It handles four kinds: ear, nonear,
 * database and masdatabase. The install root and package name are read from the UserInfo
 * singleton, so they must be set before execute runs, as WPGServerType.execute does. Later actions
 * such as Warnings read the static flags. Nothing in this class resets them, so a value set by an
 * earlier run in the same JVM stays set.
 */
package com.ibm.bcg.updi.uninstall.util.common;

import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**This action checks which backups (ear, nonear, database, masdatabase) of a fix exist under the WPGBackup folder
 * of the install root and remembers where they can be picked up.
 * 
 */

public class WPGBackupPAKFileInfo implements IJC 
{
	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2008 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp.";
	
	private String errorOutput = "";
	private String output = "";
	
	/**
	 * These public static fields are shared state. They are written only by execute, and other
	 * actions read them after it has run.
	 */
	public static boolean hasearfix=false;
	public static File fixearfile=null;
	public static File fixnonearfile=null;
	public static File fixdbfile=null;
	public static File fixjaclfile=null;
	public static File xmlfile=null;
	public static boolean hasnonearfix=false;
	public static boolean hasdbfix=false;
	public static boolean hasotherfix=false;
	public static boolean hasmasdbfix=false;
	public static File fixmasdbfile=null;
	
	
	
	/* Defining the logger for this class */
	private static final Logger LOGGER = LoggerFactory.createLogger(WPGBackupPAKFileInfo.class );
	
	/**
	 * Returns true on every path. When the backup folder is missing, the flags and files simply
	 * keep their current values.
	 */
	public boolean execute() 
	{
		
		LOGGER.log(Level.FINE, "going to start WPGBackupPakfileInfo Action");
		UserInfo userinformation =UserInfo.getInstance();
		String pakfilename=userinformation.getPAK_NAME();
		LOGGER.log(Level.FINE, " Pak file name is "+pakfilename);
		String Installrootpath=userinformation.getINSTALL_ROOT();
		// For example, install root /opt/wpg and package name FixA give /opt/wpg/WPGBackup/FixA.
		File fixfile=new File(Installrootpath+File.separator+ "WPGBackup"+File.separator+pakfilename);
		
		if(fixfile.exists())
			{
			String[] componentsoffix=fixfile.list();
			LOGGER.log(Level.FINE, "There are "+componentsoffix.length+ " components present under "+ "WPGBackup"+" location");
			// Each entry is tested against all four names independently and case-insensitively. An
			// entry that matches none of them is only logged.
			for(int i=0;i<componentsoffix.length;i++)
			{
				LOGGER.log(Level.FINE, i+"th "+" Content of back up are "+componentsoffix[i]);
				if(componentsoffix[i].equalsIgnoreCase("ear"))
				{
					WPGBackupPAKFileInfo.hasearfix=true;
					// The stored path is rebuilt from the root and package name with the lowercase
					// folder name, rather than taken from the listed entry.
					WPGBackupPAKFileInfo.fixearfile=new File(Installrootpath+File.separator+"WPGBackup"
							+File.separator+pakfilename+File.separator+"ear");
					LOGGER.log(Level.FINE, "WPGBackup"+" has "+" ear backup");
				}
				if(componentsoffix[i].equalsIgnoreCase("nonear")){
					WPGBackupPAKFileInfo.hasnonearfix=true;
					WPGBackupPAKFileInfo.fixnonearfile=new File(Installrootpath+File.separator+"WPGBackup"+File.separator+pakfilename
			                                               +File.separator+"nonear");
					LOGGER.log(Level.FINE, "WPGBackup"+" has "+" nonear backup");
				}
				if(componentsoffix[i].equalsIgnoreCase("database"))
				{ 
					WPGBackupPAKFileInfo.hasdbfix=true;
					WPGBackupPAKFileInfo.fixdbfile=new File(Installrootpath+File.separator+"WPGBackup"+File.separator+pakfilename
							+File.separator+"database");
					LOGGER.log(Level.FINE, "WPGBackup"+" has "+" database backup");
				} 
				if(componentsoffix[i].equalsIgnoreCase("masdatabase"))
				{ 
					WPGBackupPAKFileInfo.hasmasdbfix=true;
					WPGBackupPAKFileInfo.fixmasdbfile=new File(Installrootpath+File.separator+"WPGBackup"+File.separator+pakfilename
							+File.separator+"masdatabase");
					LOGGER.log(Level.FINE, "WPGBackup"+" has "+" masdatabase backup");
				}
			}
				if(!(WPGBackupPAKFileInfo.hasdbfix)&&(!WPGBackupPAKFileInfo.hasearfix)&&(!WPGBackupPAKFileInfo.hasnonearfix)){
					return true;
				}
				return true;
			}
		return true;
	}

	@Override
	public String getErrorOutput() 
	{
		
		return this.errorOutput;
	}

	@Override
	public String getOutput() 
	{
		
		return this.output;
	}
	
	

}
