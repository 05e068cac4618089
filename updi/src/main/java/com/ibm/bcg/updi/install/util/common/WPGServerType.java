/*
 * Identifies the installation an update is being applied to and publishes the findings for later
 * steps. execute copies the install root and pak name from the launcher arguments into the shared
 * UserInfo singleton and picks the platform's bcgSetupCmdLine script. It reads BCG_INSTALL_MODE
 * and BCG_OWNER from that script to set the machine-kind flags and the user name. It also tests
 * for two marker files under the install root and records the root's top-level entries. All
 * results are public static fields, so they must be read after execute has run.
 */
package com.ibm.bcg.updi.install.util.common;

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

public class WPGServerType implements IJC {
	public static final String copyright = "Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. (C) Copyright Examplesoft 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	private final static Logger LOGGER = LoggerFactory.createLogger(WPGServerType.class);

	private String errorOutput = "";
	private String output = "";
	
	/**
	 * Machine-kind flags from BCG_INSTALL_MODE: dmgr, apps (nodemachine) or simple; otherlocation
	 * marks an install root with no bcgSetupCmdLine.
	 */
	public static boolean dmgrmachine= false;
	public static boolean nodemachine = false;
	public static boolean simplemode= false;
	public static boolean otherlocation = false;
	public static boolean bcgappslocation = false;
	public static boolean bcgmaslocation = false;
	/**
	 * Hold the last value read by the getters below, and double as their fallback result when no
	 * matching line is found.
	 */
	private static String wpgmode = "";
	private static String wpguser = "";
	public static  String machineinfo = null ;
	public static  String  platform = "";
	public static  String  FileExt= "";
	public static String[] InstalledComponents=null;
	/**
	 * Receives every top-level entry of the install root; execute appends without clearing, so a
	 * second call adds the names again.
	 */
	public static Vector comp = new Vector();
	
	public WPGServerType() {
	
	}
	
	public boolean execute() {
		LOGGER.log(Level.FINE,"Going to start WPGServerType Action");
		UserInfo userinformation = UserInfo.getInstance();
		
		String osName = System.getProperty("os.name");
		String cmdLineName = "";
		// The platform is decided by os.name containing Windows, which picks the .bat or .sh
		// script and sets platform and FileExt to match.
		if (osName.indexOf("Windows") > -1){
			cmdLineName = "bcgSetupCmdLine.bat";
			platform ="windows";
			FileExt=".bat";
		} else {
			cmdLineName = "bcgSetupCmdLine.sh";
			 platform ="non-windows";
			FileExt = ".sh";
		}
		LOGGER.log(Level.FINE,"OS on which UPDI is being run on is -- " + osName );
		
		File installRoot = new File(ArgumentValueFetcher.getArgumentValue("installroot.path"));
		LOGGER.log(Level.FINE,"Update installer going to apply fix on -- " + installRoot.getAbsolutePath() );
		
		userinformation.setINSTALL_ROOT(installRoot.getAbsolutePath());
		
		String pakfilename = ArgumentValueFetcher.getArgumentValue("package.name");
		userinformation.setPAK_NAME(pakfilename);
		LOGGER.log(Level.FINE,"Pak file name is -- " + userinformation.getPAK_NAME());
		
		// Get Whether it is dmgr , node or simple machine
		// By reading bcgSetupCmdLine
		File bcgSetupCmdLine = new File(installRoot.getAbsolutePath()+ File.separator + "bin" + File.separator+cmdLineName);
		LOGGER.log(Level.INFO,cmdLineName +" File path is "+ bcgSetupCmdLine.getAbsolutePath() );
		if(bcgSetupCmdLine.exists()){
		// Mode values are compared ignoring case; a script with no BCG_INSTALL_MODE line yields
		// the previous mode, empty on first use, and then none of the three flags is set.
		machineinfo=getBCG_INSTALL_MODE(bcgSetupCmdLine.getAbsolutePath());		
		LOGGER.log(Level.FINE,"WPG mode on which UPDI is being run on is "+ machineinfo );		
			if (machineinfo.equalsIgnoreCase("dmgr")){
				dmgrmachine = true;
				
			}else if(machineinfo.equalsIgnoreCase("apps")){
				nodemachine = true;
			}
			if(machineinfo.equalsIgnoreCase("simple")){
				simplemode = true;
				}
			wpguser = getBCG_UserName(bcgSetupCmdLine.getAbsolutePath());
			userinformation.setWPG_USER(wpguser);
		}else{
			LOGGER.log(Level.FINE,"This is the location where bcgSetupCmdLine does not exists , means here  Ftpserver or Common is installed");			
			otherlocation=true;
			userinformation.setWPG_USER("NOTFOUND");

		}
	
		// These two marker files are tested independently of the machine kind, so both flags can
		// be true for one root.
		File appsdbproperty = new File(installRoot.getAbsolutePath()+ File.separator + "install_cfg.properties");
		if (appsdbproperty.exists()){
			bcgappslocation=true;
		}
		
		File masdbproperties = new File(installRoot.getAbsolutePath()+ File.separator +"scripts"+File.separator+"Oracle"+File.separator+"createsibdb_ora.sql");
		if (masdbproperties.exists()){
			bcgmaslocation=true;
		}
		
		InstalledComponents = installRoot.list();
		// File.list returns null when the root is not a readable directory; this is the only false
		// result, and it comes after the flags above are already set.
		if (InstalledComponents == null) {
			LOGGER.log(Level.SEVERE,"Failed to list install root "+ installRoot.getAbsolutePath());
			return false;
		}
		for (int i=0;i<InstalledComponents.length;i++)
		{
			LOGGER.log(Level.FINE,"This is the component installed "+ InstalledComponents[i]);
			comp.add(InstalledComponents[i]);
		}
		return true;
	}

	
	// Read bcgSetupCmdLine to get machine type , means whether it is dmgr,node or simple server 
	static String getBCG_INSTALL_MODE(String path){
				
		File inputFile = new File(path);
		
		BufferedReader br = null;
		FileReader flReader = null;
		try {
			flReader=new FileReader(inputFile);
			br = new BufferedReader(flReader);
		} catch (FileNotFoundException e) {
			LOGGER.log(Level.SEVERE,"Failed to find bcgSetupCmdLine due to exception - "+e.getMessage());
		}
		String line;
		
		try {
			// Only the first line containing BCG_INSTALL_MODE counts, wherever the text appears in
			// it, and the value is everything after the first =, trimmed. Example: set
			// BCG_INSTALL_MODE=apps gives apps; a line with no = gives the whole line, since
			// indexOf returns -1.
			while ( (line = br.readLine()) != null) {
				if(line.indexOf("BCG_INSTALL_MODE")> -1)
				{	
					int index = line.indexOf("=");
					wpgmode = line.substring(index+1);					
					LOGGER.log(Level.SEVERE,"This machine  is "+ wpgmode );
					return wpgmode.trim();
				}
				
		}}	catch (IOException e) {
				LOGGER.log(Level.SEVERE,"Failed to read bcgSetupCmdLine due to exception - "+e.getMessage());
			}finally {
				try {
					br.close();
					flReader.close();
				} catch (IOException e) {
					LOGGER.log(Level.SEVERE,"Failed to close bcgSetupCmdLine due to "+e.getMessage());
				}
			}
		// Reached when no line matches or reading fails; returns the static wpgmode, which still
		// holds any earlier value.
		return wpgmode.trim();
}
	
	// Read bcgsetupcmdLine file to get user name
	
	static String getBCG_UserName(String path){
	File inputFile = new File(path);
	
	BufferedReader br = null;
	FileReader flReader = null;
	try {
		flReader=new FileReader(inputFile);
		br = new BufferedReader(flReader);
	} catch (FileNotFoundException e) {
		LOGGER.log(Level.SEVERE,"Failed to find bcgSetupCmdLine due to exception - "+e.getMessage());
	}

	String line;
	
	try {
		while ( (line = br.readLine()) != null) {
			// Same scan as getBCG_INSTALL_MODE, but for the first line containing BCG_OWNER:
			// export BCG_OWNER= bcguser gives bcguser after trimming.
			if(line.indexOf("BCG_OWNER")> -1)
			{	
				int index = line.indexOf("=");
				wpguser = line.substring(index+1);					
				LOGGER.log(Level.SEVERE,"WPG user name is "+ wpguser );
				return wpguser.trim();
			}
			
	}}	catch (IOException e) {
			LOGGER.log(Level.SEVERE,"Failed to read bcgSetupCmdLine due to exception - "+e.getMessage());
		}finally {
			try {
				br.close();
				flReader.close();
			} catch (IOException e) {
				LOGGER.log(Level.SEVERE,"Failed to close bcgSetupCmdLine due to "+e.getMessage());
			}
		}
	return wpguser.trim();
}
	
	public String getErrorOutput() {
		return errorOutput;
	}
	public String getOutput() {
		return output;
	}
}
