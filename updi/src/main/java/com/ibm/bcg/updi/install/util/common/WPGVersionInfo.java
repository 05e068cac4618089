/*
 * Reads the installed product version and, on some machine roles, the full product name, as an IJC
 * action that runs only for a FixPack package. execute reads the version from
 * properties/version/WPG.product under the install root. When WPGServerType marks a node or
 * simple-mode machine, it then reads the full product name from the first bcgversion.properties
 * found under console, router or receiver, and passes that name to UserInfo. getVersionInfo and
 * getProductType each scan a file line by line and keep their last result in a static field. They
 * return that cached value when the file cannot be opened. The action reports false only when
 * WPG.product is missing.
 */
package com.ibm.bcg.updi.install.util.common;

import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.launcher.ArgumentValueFetcher;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WPGVersionInfo implements IJC
{
	
public static final String copyright= 
	"Licensed Materials - Property of IBM , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
/**
 * errorOutput and output are assigned only here, so getErrorOutput and getOutput return empty
 * strings.
 */
private String errorOutput = "";
private String output = "";
public static boolean dmgrmachine=false;
public static boolean nodemachine=false;
public static boolean simplemode=false;
public static boolean otherlocation=false;
public static boolean bcgappslocation=false;
public static boolean bcgmaslocation=false;
private static String version="";
private static String type="";
/**
 * Holds the trimmed version from the last execute that found WPG.product; it stays null until
 * then.
 */
public static String versionifo=null;
public static String platform="";
public static String[] InstalledComponents=null;
public static Vector comp =new Vector();
	
 private static final Logger LOGGER = LoggerFactory.createLogger(WPGVersionInfo.class);
	
	public boolean execute() 
	{ 
		UserInfo userinformation = UserInfo.getInstance(); 
		String paktype =  ArgumentValueFetcher.getArgumentValue("package.type");
		  // Any package type other than FixPack, compared ignoring case, skips every check and
		  // succeeds.
		  if(!paktype.equalsIgnoreCase("FixPack"))
		 {
			return true;
		 }
		  else
			 {
		LOGGER.log(Level.FINE,"going to start WPGVersionInfo Action");
	    File installRoot=new File(ArgumentValueFetcher.getArgumentValue("installroot.path"));
	    LOGGER.log(Level.FINE,"Update installer going to apply fix on " + installRoot.getAbsolutePath());

	    File WPGproductFile=new File (installRoot.getAbsolutePath() + File.separator + "properties" + File.separator + "version" + File.separator + "WPG.product");
      LOGGER.log(Level.INFO," WPG.product File path is " + WPGproductFile.getAbsolutePath());
		
	    if(WPGproductFile.exists() )
		{
	    	
			versionifo= getVersionInfo(WPGproductFile.getAbsolutePath());
			LOGGER.log(Level.FINE,"WPG version is " + versionifo);
			
			
			// Only node or simple-mode machines look up the product type; other roles fall through
			// to return true once the version has been read.
			if(WPGServerType.nodemachine || WPGServerType.simplemode)
    		{
				String Producttype="";
				// The console copy is checked first, then router, then receiver. The first file
				// that exists wins and the later ones are not read. If none exists, no product
				// type is set and execute still returns true.
				File consolebcgversionpropertyfile =  new File(installRoot.getAbsoluteFile() + File.separator + "console" + File.separator + "lib" + File.separator + "config" + File.separator + "bcgversion.properties");
				if (consolebcgversionpropertyfile.exists())
				{
					Producttype=getProductType(consolebcgversionpropertyfile.getAbsolutePath());
					userinformation.setProductType(Producttype);
					return true;
				}
				else
				{
					File routerbcgversionpropertyfile =  new File(installRoot.getAbsoluteFile() + File.separator + "router" + File.separator + "lib" + File.separator + "config" + File.separator + "bcgversion.properties");
					if (routerbcgversionpropertyfile.exists())
					{
						Producttype=getProductType(routerbcgversionpropertyfile.getAbsolutePath());
						userinformation.setProductType(Producttype);
						return true;
					}
					else
					{
						
					     File receiverbcgversionpropertyfile =  new File(installRoot.getAbsoluteFile() + File.separator + "receiver" + File.separator + "lib" + File.separator + "config" + File.separator + "bcgversion.properties");
						if (receiverbcgversionpropertyfile.exists())
						{
							Producttype=getProductType(receiverbcgversionpropertyfile.getAbsolutePath());
							userinformation.setProductType(Producttype);
							return true;
						}
					}
				}
				
			
			}
			
		}
	    else
	    {
	    	// A missing WPG.product is the only case in which the action reports failure.
	    	return false;
	    }
	    
	    }
return true;
		
	}
	/**
	 * Takes the text between the first '>' and "</version>" on the first line that contains
	 * "<version>". For example, "  <version>6.2.0</version>" gives "6.2.0". The static version
	 * keeps its previous value when no line matches, so a later call can return a value read from
	 * an earlier file.
	 */
	static String getVersionInfo(String path)
	{
		File input = new File(path);
		BufferedReader br=null;
		FileReader flReader=null;
		try
		{
		 flReader = new FileReader(input);
		 br = new BufferedReader(flReader);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,"Failed to find WPG.product due to exception - " + e.getMessage());
			// When the file cannot be opened, the cached value (empty at first) is returned
			// trimmed, with nothing read.
			return version.trim();
		}
        try{ 
 	String line= "";
 	
 	while ((line = br.readLine()) != null) 
 	{
 		if(line.indexOf("<version>") > -1)
		{
		  int index=line.indexOf(">");
	       version= line.substring(index+1,line.indexOf("</version>"));
			LOGGER.log(Level.SEVERE,"This WPG version  is " + version);
              
		  break;
			
		}
 	}
		
        }
        catch (IOException e)
        {
        	LOGGER.log(Level.SEVERE,"Failed to read WPG.Product file due to exception -" + e.getMessage());

        }
        finally
        {
        	// The finally block is reached only after both readers were opened, because an open
        	// failure returns earlier.
        	try
        	{
        		br.close();
        		flReader.close();
        	}
        	catch (IOException e)
        	{
        		LOGGER.log(Level.SEVERE,"Failed to close WPG.Product " + e.getMessage());
        		
        	}
        }
        
		
		return version.trim();
		
	}
	/**
	 * Returns everything after the first '=' on the first line that contains full_product_name.
	 * For example, "full_product_name= Advanced " gives "Advanced" after the trim. It caches its
	 * result in the static type field in the same way getVersionInfo does.
	 */
	static String getProductType(String filepath)
	{
		File input = new File(filepath);
		BufferedReader br=null;
		FileReader flReader=null;
	
		try
		{
		 flReader = new FileReader(input);
		 br = new BufferedReader(flReader);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,"Failed to find bcgversion.properties due to exception - " + e.getMessage());
			return type.trim();
		}
        try{ 
 	String line= "";
 	
 	while ((line = br.readLine()) != null) 
 	{
 		if(line.indexOf("full_product_name") > -1)
		{
		  int index=line.indexOf("=");
		  // The substring keeps any further '=' characters; only the trim at the end removes the
		  // surrounding spaces.
		  type= line.substring(index+1);
			LOGGER.log(Level.SEVERE,"The Product type is " + type);
              
		  break;
			
		}
 	}
		
        }
        catch (IOException e)
        {
        	LOGGER.log(Level.SEVERE,"Failed to read bcgversion.properties file due to exception - " + e.getMessage());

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
        		LOGGER.log(Level.SEVERE,"Failed to close bcgversion.properties " + e.getMessage());
        		
        	}
        }
        
		return type.trim();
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
