/*
 * Detects the platform, reads the install root and package name arguments, and stores them in
 * UserInfo. It then classifies the install by reading BCG_INSTALL_MODE from the bcgSetupCmdLine
 * script in the root's bin folder. The results go into public static fields, such as the
 * machine-role flags, the component-location flags and the list of install root entries. Warnings
 * and WPGBackupPAKFileInfo rely on these fields, so execute must run before them. The two helper
 * methods scan the script line by line for a key and return the text after the first '=' on the
 * first matching line.
 */
package com.ibm.bcg.updi.uninstall.util.common;

import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.launcher.ArgumentValueFetcher;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**This WPGAction figures out information about the machines like is this DMGR machine or nodemachine or simplemode
 *  info in this installation.
 * 
 *         
 */

public class WPGServerType implements IJC
{

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2009 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp.";
	private String errorOutput = "";
	private String output = "";
	public static boolean dmgrmachine=false;
	public static boolean nodemachine=false;
	public static boolean simplemode=false;
	/**
	 * This value is cached across calls. A later lookup that finds no BCG_INSTALL_MODE line
	 * returns the previous value, or an empty string on the first call.
	 */
	private static String wpgmode = "";
	private static String wpguser = "";
	public static String machineinfo=null;
	public static String[] InstalledComponents=null;
	/**
	 * Gets one entry per install root entry on each execute. It is never cleared here, so entries
	 * accumulate if execute runs more than once in the same JVM.
	 */
	public static Vector comp=new Vector<String>();
	public static boolean otherlocation=false;
	public static boolean bcgappslocation=false;
	public static boolean bcgmaslocation=false;
	public static String platform="";
	public static String FileExt="";

	/* Defining the logger for this class */
	private static final Logger LOGGER = LoggerFactory.createLogger(WPGServerType.class );

	/**
	 * @see com.ibm.ws.install.configmanager.ijc.IJC#execute()
	 */
	public boolean execute() {

		LOGGER.log(Level.FINE, "going to start WPGServerType Action");
		String osName=System.getProperty("os.name");
		String cmdLineName="";

		// The test is a case-sensitive substring check on os.name. Every other system is treated
		// as non-windows and uses the .sh script.
		if(osName.indexOf("Windows") >-1)
		{
			cmdLineName ="bcgSetupCmdLine.bat";
			WPGServerType.platform = "windows";
			WPGServerType.FileExt = ".bat";
		}
		else
		{
			cmdLineName = "bcgSetupCmdLine.sh";
			WPGServerType.platform = "non-windows";
			WPGServerType.FileExt = ".sh";
		}
		File installRoot=new File( ArgumentValueFetcher.getArgumentValue(WPGConfigActionArgs.ARG_INSTALLROOT_PATH ));
		LOGGER.log(Level.FINE, "Update installer going to apply fix on location "+installRoot.getAbsolutePath());
		// WPGBackupPAKFileInfo and Warnings later build their paths from this absolute root.
		UserInfo.getInstance().setINSTALL_ROOT(installRoot.getAbsolutePath());

		String pakfilename= ArgumentValueFetcher.getArgumentValue(WPGConfigActionArgs.ARG_WPGPACKAGENAME );;
		UserInfo.getInstance().setPAK_NAME(pakfilename);
		LOGGER.log(Level.FINE,"the name of pak file going to be applied  is "+pakfilename);
		// For example, root /opt/wpg on a non-windows system gives
		// /opt/wpg/bin/bcgSetupCmdLine.sh.
		File bcgSetupCmdLine = new File(installRoot.getAbsolutePath() + File.separator + "bin" + File.separator + cmdLineName);
		LOGGER.log(Level.FINE," cmdLineName file  is  located under"+bcgSetupCmdLine.getAbsolutePath());


		// Without the script the location is marked otherlocation. In that case machineinfo and
		// the role flags are left untouched.
		if(!(bcgSetupCmdLine.exists()))
		{
			LOGGER.log(Level.FINE,"This is the location where Ftpserver or Common is installed");
			WPGServerType.otherlocation=true;
		}

		else
		{
			WPGServerType.machineinfo=getBCG_INSTALL_MODE(bcgSetupCmdLine.getAbsolutePath());
			LOGGER.log(Level.FINE,"This is "+ WPGServerType.machineinfo+"machine");
			// Only dmgr, apps and simple are recognised, ignoring case. Any other mode leaves all
			// three role flags false. Only simple mode also reads the BCG_OWNER user into
			// UserInfo.
			if ((WPGServerType.machineinfo.equalsIgnoreCase("dmgr")))
			{
				WPGServerType.dmgrmachine=true;
			}
			else if((WPGServerType.machineinfo.equalsIgnoreCase("apps")))
			{
				WPGServerType.nodemachine=true;
			}

			if(WPGServerType.machineinfo.equalsIgnoreCase("simple"))
			{
				WPGServerType.simplemode=true;
				WPGServerType.wpguser=getBCG_UserName(bcgSetupCmdLine.getAbsolutePath());
				UserInfo.getInstance().setWPG_USER(WPGServerType.wpguser);

			}

		}
		// These two location flags come from marker files. They are set whether or not the setup
		// script exists.
		File dbproperties=new File(installRoot.getAbsolutePath()+File.separator+"install_cfg.properties");
		if(dbproperties.exists()) WPGServerType.bcgappslocation=true;

		File masdbproperties=new File(installRoot.getAbsolutePath()+File.separator+"scripts"+ File.separator
				+"Oracle"+File.separator+"createsibdb_ora.sql");

		if(masdbproperties.exists())WPGServerType.bcgmaslocation=true;

		// File.list returns null when the root is not a directory or cannot be read. That is the
		// only case in which execute returns false, and by then the earlier fields are already
		// set.
		WPGServerType.InstalledComponents=installRoot.list();
		if(WPGServerType.InstalledComponents==null)
		{
			LOGGER.log(Level.SEVERE,"Failed to list install root "+installRoot.getAbsolutePath());
			return false;
		}
		for(int i=0;i<WPGServerType.InstalledComponents.length;i++)
		{
			LOGGER.log(Level.FINE,"This is the component installed "+WPGServerType.InstalledComponents[i] );
			WPGServerType.comp.add(WPGServerType.InstalledComponents[i]);
		} 

		return true;


	}
	/**
	 * This method is to find the current machine information from the BCG_INSTALL_MODE entry of bcgSetupCmdLine
	 * @param path path of the bcgSetupCmdLine file
	 * @return the install mode of this machine
	 */
	static String getBCG_INSTALL_MODE(String path)
	{
		File inputFile = new File(path);
		BufferedReader br =null ;
		FileReader flReader = null;

		try
		{
			flReader=new FileReader(inputFile);
			br = new BufferedReader(flReader);
		}
		catch(FileNotFoundException e)
		{
			LOGGER.log( Level.SEVERE, "Failed to find  bcgSetupCmdLine due to  -- " + e.getMessage());
		}
		try
		{
			String line;
			while((line=br.readLine())!=null)
			{
				// The key may appear anywhere on the line, and the first matching line wins. For
				// example, "set BCG_INSTALL_MODE=dmgr " yields "dmgr" after trimming.
				if (line.indexOf("BCG_INSTALL_MODE")>-1 )
				{
					int index=line.indexOf("=");
					// If the line holds no '=', indexOf gives -1, so substring(0) keeps the whole
					// line.
					WPGServerType.wpgmode=line.substring(index+1);
					LOGGER.log( Level.SEVERE, "This machine  is -- "+ WPGServerType.wpgmode);
					return WPGServerType.wpgmode.trim();
				}

			}
		} catch (IOException e) 
		{
			LOGGER.log(Level.SEVERE,"Failed to read bcgSetupCmdLine due to  -- "+e.getMessage());
		}
		finally
		{
			try 
			{
				// The finally block runs even after the early return above, so the readers are
				// closed on the found path too.
				br.close();
				flReader.close();
			} catch (IOException e) 
			{
				LOGGER.log(
						Level.SEVERE ,"Failed to close bcgSetupCmdLine due to --  "
						+ e.getMessage());
			}
		}
		// This is reached only when no line matched. It returns the cached mode from an earlier
		// call, or an empty string.
		return WPGServerType.wpgmode.trim();

	}
	/**
	 * This method is to find the WPG user name from the BCG_OWNER entry of bcgSetupCmdLine
	 * and keep it in the static variable wpguser.
	 * @param path path of the bcgSetupCmdLine file
	 * @return the WPG user name
	 */
	static String getBCG_UserName(String path)
	{
		File inputFile = new File(path);
		BufferedReader br=null;
		FileReader flReader=null;
		try
		{
			flReader=new FileReader(inputFile);
			br = new BufferedReader(flReader);
		}
		catch(FileNotFoundException e)
		{

			LOGGER.log( Level.SEVERE,  "Failed to find bcgSetupCmdLine due to exception - "  + e.getMessage());
		}

		try 
		{
			String line;
			while((line=br.readLine())!=null)
			{
				// The lookup works the same way as the install mode search. For example,
				// "BCG_OWNER=bcguser" yields "bcguser".
				if (line.indexOf("BCG_OWNER")>-1 )
				{
					int index=line.indexOf("=");
					// The field keeps the untrimmed text while the caller gets the trimmed value.
					// execute then assigns the trimmed result back to the field.
					WPGServerType.wpguser=line.substring(index+1);
					LOGGER.log( Level.SEVERE,  "WPG user name is "  + WPGServerType.wpguser);
					return WPGServerType.wpguser.trim();
				}
			}
		} 
		catch(IOException e) 
		{
			LOGGER.log(Level.SEVERE,"Failed to read bcgSetupCmdLine due to exception - "+ e.getMessage());
		}
		finally
		{
			try 
			{
				br.close();
				flReader.close();
			}
			catch (IOException e) 
			{
				LOGGER.log(Level.SEVERE,"Failed to close bcgSetupCmdLine due to "+ e.getMessage());
			}
		}
		// If no BCG_OWNER line exists, this returns whatever user an earlier call cached, or an
		// empty string.
		return WPGServerType.wpguser.trim();

	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.install.configmanager.ijc.IJC#getErrorOutput()
	 */
	public String getErrorOutput() {
		return this.errorOutput;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.install.configmanager.ijc.IJC#getOutput()
	 */

	public String getOutput() {
		return this.output;
	}

}
