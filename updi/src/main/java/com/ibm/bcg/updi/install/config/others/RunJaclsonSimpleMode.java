/*
 * Runs the JACL scripts listed in a SimpleModeJacls.xml descriptor when a simple-mode install
 * applies a pack that has other fixes. execute chooses the descriptor path. For a FixPack it
 * visits one descriptor per folder in FixPackUpgradeController.UpgradeFolders; otherwise it uses a
 * single one under the pack's others/install/scripts directory. executeJaclOnSimpleMode reads each
 * install entry's script name and parameter value, Getcommand rewrites that value using variables
 * from the bcgSetupCmdLine script, and SimpleModeExecuteJacl launches bcgRunJacl against the
 * profile's wsadmin. The install root, pack name and pack type come from the UserInfo singleton,
 * and the platform and script extension come from WPGServerType.
 */
package com.ibm.bcg.updi.install.config.others;

import com.ibm.bcg.updi.install.util.common.FixPackUpgradeController;
import com.ibm.bcg.updi.install.util.common.JaclErrorReader;
import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class will run jacls on simple mode
 */
public class RunJaclsonSimpleMode implements IJC {
	
	public static final String copyright = "Licensed Materials - Property of Acme Systems , 5724-L68, 5724-L69. "
			+ "(C) Copyright Acme Systems 2008 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Systems";
	
	private final String S_EMPTY = "";
	private static final Logger LOGGER = LoggerFactory
			.createLogger(RunJaclsonSimpleMode.class);

	public static File backupfile = null;

	/**
	 * Both output getters return the empty string; results are reported only through the logger
	 * and through the boolean from execute.
	 */
	public String getErrorOutput() {
	
		return S_EMPTY;
	}

	public String getOutput() {		
		return S_EMPTY;
	}

	/**
	 * Returns true without doing anything unless both WPGServerType.simplemode and
	 * WPGPakFileInfo.hasotherfix are set; otherwise it returns true only when the scripts ran and
	 * no error was reported.
	 */
	public boolean execute() {

		if(!WPGServerType.simplemode)
		{
			return true;
		}
		
		if(!WPGPakFileInfo.hasotherfix)
		{
			return true;
		}

		LOGGER.log(Level.FINE, "This is the simple mode installation. Here we need to run jacl");
								
		if(WPGServerType.simplemode)
		{
			String xmllocation = "";
			
			//get the user information
			UserInfo userinformation = UserInfo.getInstance();
			Boolean Retult = false;
			
			// For a FixPack this loop reads FixPackUpgradeController.UpgradeFolders, which starts
			// out null and is filled only by FixPackUpgradeController.execute, so that action must
			// have run first; a folder without a descriptor is only logged and skipped.
			if(userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack"))
			{
				boolean anyFolderFailed = false;
				for(int i=0;i<FixPackUpgradeController.UpgradeFolders.size();i++)
				{
					// For a folder named fp1 the path is
					// <INSTALL_ROOT>/WPGUpdate/<PAK_NAME>/others/install/fp1/scripts/SimpleModeJacls.xml,
					// with the platform's separator between the parts.
					xmllocation = userinformation.getINSTALL_ROOT() +File.separator +"WPGUpdate" +File.separator +userinformation.getPAK_NAME() +
												  File.separator +"others" +File.separator +"install" +File.separator +FixPackUpgradeController.UpgradeFolders.get(i) +File.separator + "scripts" +File.separator + "SimpleModeJacls.xml";;
					File file = new File(xmllocation);
					if(!file.exists())
					{
						LOGGER.log(Level.FINE, "No jacl to be run as Xml file does not exist under " +xmllocation, ", No jacl to be applied");	
					}
					else
					{
						// A failure in any folder that has the file is kept, and with no such
						// folder Retult stays false.
						Retult = executeJaclOnSimpleMode(xmllocation);
						if(!Retult)
						{
							anyFolderFailed = true;
						}
					}
				}
				// The loop keeps going after a folder fails, so Retult on its own would hold only
				// the last descriptor's result; this flag makes a failure in any earlier folder
				// decide the outcome.
				if(anyFolderFailed)
				{
					Retult = false;
				}
			}
			else
			{
				// Outside a FixPack there is no per-folder layer; if this one descriptor is
				// missing, parsing throws and executeJaclOnSimpleMode returns false.
				xmllocation = userinformation.getINSTALL_ROOT() +File.separator +"WPGUpdate" +File.separator +userinformation.getPAK_NAME() +File.separator +"others" +File.separator +"install" +File.separator +"scripts" +File.separator +"SimpleModeJacls.xml";
				Retult = executeJaclOnSimpleMode(xmllocation);
			}
					
			if(Retult)
			{
				return true;
			}
			else
			{
				return false;
			}			
		}
		else
		{
			return true;
		}
		
	}

	
	/**
	 * Runs the scripts in document order and stops at the first one that fails, so later entries
	 * are not run. Any exception is logged and gives false, including a parse error or a missing
	 * jacl, name, paramname or paramvalue element (each is read with item(0) and cast). A
	 * descriptor with no install elements gives true.
	 */
	public boolean executeJaclOnSimpleMode(String xmlfilepath)
	{
		String jaclname = "";
		
		try
		{
			File file = new File(xmlfilepath);			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are turned off before the builder is
			// created, so parsing the descriptor pulls in no outside content.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(file);
			doc.getDocumentElement ().normalize ();
			
			NodeList nodeLst = doc.getElementsByTagName("install");
						
			for (int s = 0; s < nodeLst.getLength(); s++) 
			{

			    Node fstNode = nodeLst.item(s);
			    
			    if (fstNode.getNodeType() == Node.ELEMENT_NODE) 
			    {

				    Element fstElmnt = (Element) fstNode;
				    // Only the first jacl element of each install entry is used, and name,
				    // paramname and paramvalue are looked up inside it; each needs a text child,
				    // or item(0) returns null and the resulting exception makes the method return
				    // false.
				    NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("jacl");
				    
				    //Reading jacl name
				    Node fstNodea = fstNmElmntLst.item(0);				    
					Element fstElmnta = (Element) fstNodea;
					NodeList fstNmElmntLsta = fstElmnta.getElementsByTagName("name");
					Element fstNmElmnta = (Element) fstNmElmntLsta.item(0);
					NodeList fstNma = fstNmElmnta.getChildNodes();
					jaclname = fstNma.item(0).getNodeValue();
					LOGGER.log(Level.FINE, "jaclname name is "+jaclname);					
					
					//Reading the parameter names					
					NodeList fstNmElmntLstb = fstElmnta.getElementsByTagName("paramname");
					Element fstNmElmntb = (Element) fstNmElmntLstb.item(0);
					NodeList fstNmb = fstNmElmntb.getChildNodes();
					// paramname is read only so it can be logged; it has no effect on the command.
					String paramname = fstNmb.item(0).getNodeValue();
					LOGGER.log(Level.FINE, "parameter name is "+paramname);
					
					
					//Reading parameter values					
					NodeList secNmElmntLstb = fstElmnta.getElementsByTagName("paramvalue");
					Element secNmb = (Element) secNmElmntLstb.item(0);
					NodeList secNmba = secNmb.getChildNodes();
					String paramvalue = secNmba.item(0).getNodeValue();
					LOGGER.log(Level.FINE, "parameter value is "+paramvalue);
					
					String command="";
					
					// A paramvalue of the word null, in any letter case, means the script gets an
					// empty command argument.
					if(paramvalue.equalsIgnoreCase("null"))
					{
						command="";
					}
					else
					{
						//From the parameter value get the values referring to bcgSetupCmdLine
						command = Getcommand(paramvalue);
					}
					
					// Now jacls will be executed here			
					LOGGER.log(Level.FINE, "Going to execute jacl - "+jaclname);										
					if(!SimpleModeExecuteJacl(jaclname,command))
					{
						return false;
					}
				    
			    }
			}
						
			return true;			
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "error occurred due to" + e.getMessage());
			return false;
		}
		
	}

	/**
	 * Splits the value on commas and replaces each token that names a bcgSetupCmdLine variable
	 * with that variable's value; unknown tokens stay as written. Off Windows the commas then
	 * become spaces, and on every platform backslashes become forward slashes. For example, on
	 * Linux with BCG_PROFILE_HOME=/opt/p in the setup script and no definition for x,
	 * BCG_PROFILE_HOME,x becomes /opt/p x.
	 */
	private String Getcommand(String commandvalues)
	{
				
		LOGGER.log(Level.FINE, "command to be added in the jacl is before replacing the variables is" + commandvalues);
		
		String Value = "";
		String param = "";
		
		// With returnDelims set to true, each comma comes back as its own token, so consecutive
		// commas are copied through unchanged even though the empty field between them yields no
		// token.
		StringTokenizer paramtoken = new StringTokenizer(commandvalues, ",", true);
		StringBuffer replaced = new StringBuffer();
		
		while(paramtoken.hasMoreTokens())
		{
			param = paramtoken.nextToken();
			
			if(param.equals(","))
			{
				replaced.append(param);
				continue;
			}
			
			Value = GetValuefromSetbcgSetupCmdLine(param);
			
			if(!Value.equalsIgnoreCase(""))
			{
				// Each token is swapped on its own, so text inside other tokens is left alone.
				replaced.append(Value);
			}
			else
			{
				replaced.append(param);
			}			
		}
		
		commandvalues = replaced.toString();
		
		if(commandvalues.contains(","))
		{
			if(!WPGServerType.platform.equalsIgnoreCase("windows"))
			{
				commandvalues= commandvalues.replaceAll(",", " ");
			}
		}
		
		LOGGER.log(Level.FINE, "command to be added in the jacl after replacing the variables is " + commandvalues);
		
		// This runs after the log line, so the logged command still shows backslashes; a path such
		// as C:\hub becomes C:/hub.
		if(commandvalues.contains("\\"))
		{
			commandvalues = commandvalues.replace("\\","/");		
		}
		return commandvalues;
	}

	/**
	 * Builds the argument array in this order: the bcgRunJacl launcher, the wsadmin script inside
	 * the profile named by the SimpleProfile variable, the fixed values NONE, localhost and 0, the
	 * script path under <INSTALL_ROOT>/scripts, and finally the command.
	 */
	private boolean SimpleModeExecuteJacl(String jaclname, String command)
	{
		// Get the profile name
		String Profilename = GetValuefromSetbcgSetupCmdLine("SimpleProfile");
		
		LOGGER.log(Level.FINE, "Going to run jacl");
						
		String InstallRoot = UserInfo.getInstance().getINSTALL_ROOT(); 
		String[] Cmd = { InstallRoot +File.separator +"bin" +File.separator +"bcgRunJacl" +WPGServerType.FileExt, InstallRoot +File.separator +"wasND" +File.separator +"Profiles" +File.separator + Profilename +File.separator +"bin" +File.separator +"wsadmin" +WPGServerType.FileExt , "NONE", "localhost", "0",
				InstallRoot +File.separator +"scripts" +File.separator +jaclname,
				command};		
		try {
	
		Process ps = Runtime.getRuntime().exec(Cmd);
	    BufferedReader stdInput = new BufferedReader(new InputStreamReader(ps.getInputStream()));
	    // JaclErrorReader drains standard error on its own thread while this thread drains
	    // standard output, so neither pipe can fill up and stall the child process.
	    JaclErrorReader errorReader = new JaclErrorReader(ps, LOGGER);
	    errorReader.start();
	
	    String s = null;
	    boolean erroroccured = false;
	    
	    LOGGER.log(Level.FINE, "Here is the traced output of the JACL  command:\n");
	    // Standard output is read here while a separate thread reads standard error.
	    while ((s = stdInput.readLine()) != null) 
	    {
	    	//Store the output in the log
	        LOGGER.log(Level.FINE, "output " + s);
	        erroroccured=false;
	    }
	    // Success depends only on whether the error reader saw an error; the exit status from
	    // waitFor is not checked.
	    erroroccured = errorReader.errorSeen();
	    stdInput.close();
	    // Closing this stream ends the child's standard input, so a script that reads input gets
	    // end of file instead of leaving waitFor blocked.
	    ps.getOutputStream().close();
	    ps.waitFor();
	    
    	if(!erroroccured) 
		{			
			return true;
		}
		else
		{
			LOGGER.log(Level.SEVERE, "ERROR while executing the JACL " +jaclname);
			return false;
		}
	}
	catch (Exception e) 
	{
		LOGGER.log(Level.SEVERE, "exception while executing the jacl script -"  +e.getMessage());
		return false;
	}
	
	}
	
	/**
	 * Scans <INSTALL_ROOT>/bin/bcgSetupCmdLine<FileExt> line by line for the parameter directly
	 * followed by '=', and returns the text after the line's first '=', trimmed; for example,
	 * SimpleProfile=prof1 gives prof1. A value starting with $ is passed over and scanning
	 * continues, but if nothing else matches, that last value is still returned, trimmed. A
	 * missing file or no match at all gives the empty string.
	 */
	private String GetValuefromSetbcgSetupCmdLine(String parameter)
	{					
		LOGGER.log(Level.FINE, "Going to read value of "+parameter+" in bcgSetupCmdLine file");
		
		boolean parameterisprofilehome = false;
		
		// On Windows, BCG_PROFILE_HOME is looked up as BCGHUB_HOME and the value found gets wasND
		// and Profiles appended, so BCGHUB_HOME=C:\hub yields C:\hub\wasND\Profiles.
		if(WPGServerType.platform.equalsIgnoreCase("windows"))
		{
			if(parameter.equalsIgnoreCase("BCG_PROFILE_HOME"))
			{
				parameter="BCGHUB_HOME";
				//Going to calculate the path
				parameterisprofilehome=true;
			}
		}
		
		String line; 

		String value = "";
		
		String installRoot = UserInfo.getInstance().getINSTALL_ROOT();
		File bcgSetupCmdLine = new File(installRoot +File.separator +"bin" +File.separator +"bcgSetupCmdLine" +WPGServerType.FileExt); 		
		File inputFile = new File(bcgSetupCmdLine.getAbsolutePath());
		BufferedReader br = null;
		FileReader fl = null;
		String result = null;
		
		try{
			
			// If the file is missing, a stack trace is printed and the empty string is returned,
			// so callers treat it the same as an undefined variable.
			fl = new FileReader(inputFile);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return value;
		}
		br = new BufferedReader(fl);
		
		try
		{
			while((line=br.readLine())!= null)
			{
				
				// The match is a substring test, so a longer name ending in the parameter, such as
				// XSimpleProfile=, also matches; the length check keeps charAt inside the line.
				if(line.indexOf(parameter) > -1 && line.indexOf(parameter)+parameter.length() < line.length() && line.charAt(line.indexOf(parameter)+parameter.length()) == '=')
				{
										
					LOGGER.log(Level.FINE, "Substring value calculated " +line.charAt(line.indexOf(parameter)+parameter.length()));
					
					int index = line.indexOf("=");
					value = line.substring(index+1);
					
					LOGGER.log(Level.SEVERE, "The value of parameter "+parameter+" is "+value);
					
					if(value.trim().startsWith("$"))
					{
						//values referring to environment variables are skipped
						
					}
					else
					{
						if(WPGServerType.platform.equalsIgnoreCase("windows"))
						{
							if(parameterisprofilehome)
							{
								value = value.concat(File.separator +"wasND" +File.separator +"Profiles");
							}
						}			
						result = value.trim();
						return result;
					}
				}
			}		
		}
		catch (IOException ioe) 
		{
			LOGGER.log(Level.SEVERE, "Failed to read bcgSetupCmdLine due to exception - "+ioe.getMessage());
		}
		finally
		{
			try
			{
				br.close();
				fl.close();
			}
			catch (IOException ioe) 
			{
				LOGGER.log(Level.SEVERE, "Failed to close bcgSetupCmdLine " +ioe.getMessage());
			}
		}		
		return value.trim();
	}
}
