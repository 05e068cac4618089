/*
 * Inspects an unpacked fix package under INSTALL_ROOT/WPGUpdate/<pak name> and records which kinds
 * of change it carries. execute reads the install root and pak name from the shared UserInfo
 * singleton and lists the package folder. For each entry named ear, nonear, database, masdatabase
 * or others, matched case-insensitively, it sets a public static flag and the matching File. Other
 * entries match nothing and are skipped, such as the WPG.txt file that the product-file step
 * copies from this same folder. It returns true when at least one of the five kinds is found, and
 * false when none is or the folder is absent.
 */
package com.ibm.bcg.updi.install.util.common;

import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WPGPakFileInfo implements IJC {

	public static final String copyright = "Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. (C) Copyright Examplesoft 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	private String errorOutput = "";
	private String output = "";
	
	/**
	 * Results of execute, kept as public statics so they stay readable after the instance is gone.
	 * They are only ever set to true or to a File here and never reset, so repeated calls in one
	 * JVM accumulate.
	 */
	public static boolean hasearfix = false;
	public static File fixearfile = null;
	public static File fixjaclfile = null;
	public static File fixnonearfile = null;
	public static File fixdbfile = null;
	public static File fixmasdbfile = null;
	public static boolean hasnonearfix = false;
	public static boolean fixhasvariablefiles = false;
	public static boolean hasdbfix = false;
	public static boolean hasmasdbfix = false;
	public static boolean hasotherfix = false;
	
	private final static Logger LOGGER = LoggerFactory.createLogger(WPGPakFileInfo.class);
	 	
	public WPGPakFileInfo() {
	
	}
	
	public boolean execute() {
		
		LOGGER.log(Level.FINE,"Going to start WPGPakfileInfo Action");		
		UserInfo userinformation = UserInfo.getInstance();
		
		
		//Get pak name
		String pakfilename = userinformation.getPAK_NAME();
		//Go to WPGUpdate directory under INSTALL_ROOT 
		String Installrootpath = userinformation.getINSTALL_ROOT();
		// Example: install root /opt/x with pak name P gives /opt/x/WPGUpdate/P, and each
		// component File below appends its own folder name to this same path.
		File fixfile = new File(Installrootpath+File.separator+"WPGUpdate"+File.separator+pakfilename);
		
		LOGGER.log(Level.FINE,"UPDI will lay down files  under location --  "+ fixfile.getAbsolutePath());
		if(fixfile.exists()){
		
		//get list of components availale for fix
			
		String [] componentsoffix = fixfile.list();
		LOGGER.log(Level.FINE,"There are "+ componentsoffix.length+ " components present in the pack file");
				
		for (int i=0;i<componentsoffix.length;i++){
			LOGGER.log(Level.FINE,i + "th  Content of pak is " + componentsoffix[i]);
			if (componentsoffix[i].equalsIgnoreCase("ear")){
				 hasearfix= true;
				 fixearfile = new File(Installrootpath+File.separator+"WPGUpdate"+File.separator+pakfilename+File.separator+"ear");
				 LOGGER.log(Level.FINE,"Pak file has ear changes");	
			}
			
			if (componentsoffix[i].equalsIgnoreCase("nonear")){
				 hasnonearfix= true;
				 LOGGER.log(Level.FINE,"Fix has nonear changes");
				 fixnonearfile = new File(Installrootpath+File.separator+"WPGUpdate"+File.separator+pakfilename+File.separator+"nonear");
				 LOGGER.log(Level.FINE,"Pak file has non ear changes");
				 
				 // The variable-replacement descriptor is chosen per platform: an os.name
				 // containing Windows looks under VariableReplace/win, and any other under
				 // VariableReplace/non-win. Its presence only sets fixhasvariablefiles; no path is
				 // kept.
				 String osName = System.getProperty("os.name");
				 File replaceVariablefile=null;
				 if (osName.indexOf("Windows") > -1){
					 replaceVariablefile = new File(Installrootpath+File.separator+"WPGUpdate"+
							 							File.separator+pakfilename+File.separator+componentsoffix[i]+
							 							File.separator+ "VariableReplace"+File.separator+
							 							"win"+File.separator+"VariableReplace.xml");
				 }else{
					 replaceVariablefile = new File(Installrootpath+File.separator+"WPGUpdate"+
								File.separator+pakfilename+File.separator+componentsoffix[i]+
								File.separator+ "VariableReplace"+File.separator+
								"non-win"+File.separator+"VariableReplace.xml");					 
				 }
				LOGGER.log(Level.FINE,"xml filepath is "+replaceVariablefile);
				     if (replaceVariablefile.exists()){
				    	 fixhasvariablefiles = true;		    	 
				     } 		
			}
			
			if (componentsoffix[i].equalsIgnoreCase("database")){
				 hasdbfix= true;
				 fixdbfile = new File(Installrootpath+File.separator+"WPGUpdate"+File.separator+pakfilename+File.separator+"database");
				 LOGGER.log(Level.FINE,"Pak file has db changes ");			
			}
			
			if (componentsoffix[i].equalsIgnoreCase("masdatabase")){
				 hasmasdbfix= true;
				 fixmasdbfile = new File(Installrootpath+File.separator+"WPGUpdate"+File.separator+pakfilename+File.separator+"masdatabase");
				 LOGGER.log(Level.FINE,"Pak file has mas db changes ");			
			}
			
			if (componentsoffix[i].equalsIgnoreCase("others")){
				 hasotherfix= true;
				 // Unlike the other kinds, the File kept for others points one level deeper, at
				 // its scripts subfolder.
				 fixjaclfile = new File(Installrootpath+File.separator+"WPGUpdate"+File.separator+pakfilename+File.separator+"others"+File.separator+"scripts");
				 LOGGER.log(Level.FINE,"Pak file has ear changes");	
			}
		}
		// Example: a listing of ear, database and WPG.txt sets hasearfix and hasdbfix and returns
		// true; a listing holding only WPG.txt returns false.
		if (hasdbfix || hasearfix || hasnonearfix || hasotherfix || hasmasdbfix){
			return true;
		}else{
			LOGGER.log(Level.SEVERE,"There is no fix present in the pak file , looks like format of pak file is wrong.");				
			return false;
		}	
		}else{
		LOGGER.log(Level.SEVERE,"UPDI could not put file  under WPGUpdate location ");			
		return false;
		}	
		
	}

	
	public String getErrorOutput() {
		return errorOutput;
	}

	public String getOutput() {
		return output;
	}

	
}
