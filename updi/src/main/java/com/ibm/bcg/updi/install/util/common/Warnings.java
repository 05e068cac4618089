/*
 * Writes a post-install message file, WPGUpdateInformation.log, under logs/update/<pak
 * name>.install/WPGUpdateLogs in the install root. The message is chosen from flags read from
 * WPGServerType and WPGPakFileInfo, and the pak name comes from UserInfo. The non-EAR component
 * list comes from the wpgnonearcomponents argument. In silent mode each message is also printed to
 * standard output; otherwise the same branches write only to the file. If nothing was written, the
 * file is reopened and a success message is written into it. Every return in execute is true.
 */
package com.ibm.bcg.updi.install.util.common;

import com.ibm.bcg.updi.install.util.resourcebundle.WPGUPDIResourceBundleUtils;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.launcher.ArgumentValueFetcher;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Warnings implements IJC
{
	
	public static final String copyright= 
		"Licensed Materials - Property of IBM , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private String errorOutput = "";
	private String output = "";
	 private static final Logger LOGGER = LoggerFactory.createLogger(Warnings.class);
	
	public boolean execute() 
	{

		String wpgcomponents=ArgumentValueFetcher.getArgumentValue("wpgnonearcomponents");	
		String  pakname= UserInfo.getInstance().getPakFullName();
		LOGGER.log(Level.FINE,"list of non ear components is " + wpgcomponents);
		LOGGER.log(Level.FINE,"wpg logger pak name is" + pakname);
		
		String match="";
		
		// The base name between the last separator and ".pak" is used as the folder and message
		// name. For example, "/tmp/paks/FP1.pak" gives "FP1", and "C:\paks\FP1.pak" takes the
		// backslash branch and also gives "FP1".
		if(pakname.contains("/"))
		{
		 match = pakname.substring(pakname.lastIndexOf("/")+1,pakname.indexOf(".pak"));
		}
		else
		{
			
		 match = pakname.substring(pakname.lastIndexOf("\\")+1,pakname.indexOf(".pak"));	
		}
		
		LOGGER.log(Level.FINE,"match is " + match);
		File warningfile = new File(UserInfo.getInstance().getINSTALL_ROOT()+File.separator+"logs" + File.separator + "update" + File.separator + match+".install"+File.separator+"WPGUpdateLogs"+File.separator+"WPGUpdateInformation.log");
		LOGGER.log(Level.FINE,"logpath is " + warningfile.getAbsolutePath());
		// Parent folders are created only when the log file does not yet exist; a mkdirs failure
		// is only logged and the method carries on.
		if(!warningfile.exists())
			
		{
			File warningfolder = warningfile.getParentFile();
			
			if(!warningfolder.mkdirs())
			{
				LOGGER.log(Level.SEVERE,"Unable to create warning folder folders :" + warningfolder.getAbsolutePath());
			}
		}
			
		try{
		// FileWriter(File) below truncates the file anyway, so each run replaces whatever an
		// earlier run wrote.
		warningfile.createNewFile();
		}
		 catch
		 (IOException e1)
		 {
			 LOGGER.log(Level.SEVERE,"Unable to create warning file due to :" + e1.getMessage());
			 }
		    Writer output = null;
		    LOGGER.log(Level.FINE,"warningpath"+ warningfile.getAbsolutePath());
		    try {
		    	
		      output = new BufferedWriter(new FileWriter(warningfile));
		    } catch (IOException e) {
				e.printStackTrace();
				// If the writer cannot be opened, nothing is written and the action still
				// succeeds.
				return true;
			}
		    
		    if(UpdiConst.isSilent())
		    {
		    
		
			try {
				// Branch order sets precedence. A DB or EAR fix on a node or other location wins
				// over any non-EAR warning. A deployment manager with a non-EAR fix gets one
				// message that lists all the components. Any other machine with a non-EAR fix gets
				// checks per component. Only when no flag matches is the success message written
				// directly.
				if((WPGServerType.nodemachine || WPGServerType.otherlocation ) && (WPGPakFileInfo.hasdbfix|| WPGPakFileInfo.hasearfix ))
				{
					output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.DBorEarApplyonDMGR"));
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.DBorEarApplyonDMGR"));
				}
			else if(WPGServerType.dmgrmachine && WPGPakFileInfo.hasnonearfix )
				
			{
				
				
				// When wpgcomponents is null nothing is written here, so the file stays empty and
				// the length check below writes the success message.
				if(wpgcomponents != null)	
				{
					output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.applyonNode",wpgcomponents));
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.applyonNode",wpgcomponents));
					
				}
			
			}
			else if(WPGPakFileInfo.hasnonearfix)
				
			{
				
				
				if(wpgcomponents != null)	
				{
					// For "bcgapps,bcgmas,router" there are three tokens. bcgapps is warned unless
					// bcgappslocation is set, and bcgmas unless bcgmaslocation is set. router is
					// warned unless WPGServerType.comp contains it, and that lookup is
					// case-sensitive, while the bcgapps and bcgmas names match ignoring case.
					StringTokenizer compsfromxml= new StringTokenizer(wpgcomponents, ",");
					// The count is taken once before the loop, so nextToken is called exactly that
					// many times.
					int count= compsfromxml.countTokens();
					for(int i=0;i<count;i++)
					{
					String componentname=	compsfromxml.nextToken();
					
					if(componentname.equalsIgnoreCase("bcgapps"))
					{
					if(!WPGServerType.bcgappslocation)
					{	
						output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.applyonAppropriateNode",componentname));
						System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.applyonAppropriateNode",componentname));
						// Two newlines separate entries in the file; the console copy gets its
						// line ending from println.
						output.write("\n");
						output.write("\n");
					
					}
					}
		   if(componentname.equalsIgnoreCase("bcgmas") )
					{
					if(!WPGServerType.bcgmaslocation)
					{	
						output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.applyonAppropriateNode",componentname));
						System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.applyonAppropriateNode",componentname));
						output.write("\n");
						output.write("\n");
					
					}
					}
					if(!componentname.equalsIgnoreCase("bcgmas") && !componentname.equalsIgnoreCase("bcgapps")&& !WPGServerType.comp.contains(componentname))
					{
						output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.applyonAppropriateNode",componentname));
						System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.applyonAppropriateNode",componentname));
						output.write("\n");
						output.write("\n");
						
						
					}
					
					
					
					}
					
				}
			}
			else
			{
				output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.successfullapplication",match));
				System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.successfullapplication",match));
			}
			
			}
			 catch (IOException e)
			 {
				e.printStackTrace();
			}
			try {
				// Closing flushes the BufferedWriter, so the warningfile.length() check below sees
				// everything written so far.
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}  
			
			
			LOGGER.log(Level.FINE,"size of file is " + warningfile.length());
			// A zero length means no branch wrote anything, for example when every listed
			// component is present on this machine or the list is null. In that case the success
			// message is written instead.
			if(warningfile.length() == 0)
			{
			    try {
				      output = new BufferedWriter(new FileWriter(warningfile));
				    } catch (IOException e) {
						e.printStackTrace();
					}
				
				 try {
					output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.successfullapplication",match));
					System.out.println(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.successfullapplication",match));
				} catch (IOException e) {
					e.printStackTrace();
				}
			    try {
			    	LOGGER.log(Level.FINE,"closing output");
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}   
				
			}
			
			
			}
		    else
		    {
		    	// Follows the same branch logic and empty-file fallback as the silent path, but
		    	// messages go only to the file and not to standard output.
		    	LOGGER.log(Level.FINE,"going to start writing warnings");
		    
	    
	    
	    		try {
	    			
	    			if((WPGServerType.nodemachine || WPGServerType.otherlocation ) && (WPGPakFileInfo.hasdbfix|| WPGPakFileInfo.hasearfix ))
	    			{
	    				output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.DBorEarApplyonDMGR"));
	    			}
	    		else if(WPGServerType.dmgrmachine && WPGPakFileInfo.hasnonearfix )
	    			
	    		{
	    			
	    			
	    			if(wpgcomponents != null)	
	    			{
	    				output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.applyonNode",wpgcomponents));
	    				
	    			}
	    		
	    		}
	    		else if(WPGPakFileInfo.hasnonearfix)
	    			
	    		{
	    			
	    			
	    			if(wpgcomponents != null)	
	    			{
	    				StringTokenizer compsfromxml= new StringTokenizer(wpgcomponents, ",");
	    				int count= compsfromxml.countTokens();
	    				for(int i=0;i<count;i++)
	    				{
	    				String componentname=	compsfromxml.nextToken();
	    				
	    				
	    				if(componentname.equalsIgnoreCase("bcgapps"))
	    				{
	    				if(!WPGServerType.bcgappslocation)
	    				{	
	    					output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.applyonAppropriateNode",componentname));
	    					output.write("\n");
	    					output.write("\n");
	    				
	    				}
	    				}
	    				if(componentname.equalsIgnoreCase("bcgmas"))
	    				{
	    				if(!WPGServerType.bcgmaslocation)
	    				{	
	    					output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.applyonAppropriateNode",componentname));
	    					output.write("\n");
	    					output.write("\n");
	    				
	    				}
	    				}
	    					if(!componentname.equalsIgnoreCase("bcgmas") && !componentname.equalsIgnoreCase("bcgapps")&& !WPGServerType.comp.contains(componentname))
	    				    {
	    						output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.applyonAppropriateNode",componentname));
	    						output.write("\n");
	    						output.write("\n");
	    						
	    					}
	    				
	    				
	    				
	    				}
	    				
	    			}
	    		}
	    		else
	    		{
	    			output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.successfullapplication",match));
	    		}
	    		
	    		}
	    		 catch (IOException e)
	    		 {
	    			e.printStackTrace();
	    	}
	    		try {
	    			LOGGER.log(Level.FINE,"closing output");
	    			// This close must come before the size check below, or buffered text would not
	    			// yet be counted in the file length.
	    			output.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}  
	    		
	    		
	    		LOGGER.log(Level.FINE,"size of file is " + warningfile.length());	
	    		if(warningfile.length() == 0)
	    		{
	    		    try {
	    			      output = new BufferedWriter(new FileWriter(warningfile));
	    			    } catch (IOException e) {
	    					e.printStackTrace();
	    				}
	    			
	    			 try {
	    				output.write(WPGUPDIResourceBundleUtils.getLocaleString("updi.wpg.warning.install.successfullapplication",match));
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
	    		    try {
	    		    	LOGGER.log(Level.FINE,"closing output");
	    				output.close();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}   
	    			
	    		}
			}
		
		// Problems while writing warnings are only printed or logged and never make the action
		// fail.
		return true;
		
	}

	public String getErrorOutput()
	{
		return errorOutput;
	}

	public String getOutput()
	{
		return output;
	}

}
