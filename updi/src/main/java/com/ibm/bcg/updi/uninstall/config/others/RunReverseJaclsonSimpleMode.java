/*
 * Runs JACL scripts through the bcgRunJacl launcher during a simple-mode uninstall, driven by
 * SimpleModeJacls.xml under the package's others/uninstall/scripts folder. execute succeeds
 * without work unless WPGServerType.simplemode is set; otherwise executeJaclOnSimpleMode walks
 * each install element, takes its jacl name and parameter value, builds a command string with
 * Getcommand and hands both to SimpleModeExecuteJacl. Parameter values and the profile name are
 * looked up line by line in the bcgSetupCmdLine script under the install root's bin folder. The
 * install root and package name come from the shared UserInfo singleton, so they must be set
 * before execute runs.
 */
package com.ibm.bcg.updi.uninstall.config.others;

import com.ibm.bcg.updi.install.util.common.JaclErrorReader;
import com.ibm.bcg.updi.uninstall.util.common.UserInfo;
import com.ibm.bcg.updi.uninstall.util.common.WPGServerType;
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

public class RunReverseJaclsonSimpleMode implements IJC {

	public static final String copyright = "Licensed Materials - Property of Example Software "
			+ ", 5724-L68, 5724-L69. (C) Copyright Example Software Corp. 2008 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract "
			+ "with Example Software Corp.";
	private final String S_EMPTY = "";
	private static final Logger LOGGER = LoggerFactory
	.createLogger(RunReverseJaclsonSimpleMode.class);
	public static File backupfile = null;
	
	/**
	 * Both output methods return the empty string; the JACL output is only written to the logger.
	 */
	public String getErrorOutput() {
		return S_EMPTY;
	}

	public String getOutput() {
		return S_EMPTY;
	}

	/**
	 * Outside simple mode this returns true at once; in simple mode the result is exactly that of
	 * executeJaclOnSimpleMode.
	 */
	public boolean execute() {

		// Makes sure the singleton exists before its settings are read below; the returned object
		// is not kept.
		UserInfo.getInstance();
		if(!WPGServerType.simplemode)
			return true;
		{
		LOGGER.log(Level.FINE, "This is the simple mode installation. Here we need to run jacl");
		
		if (WPGServerType.simplemode){
			if(executeJaclOnSimpleMode() == true)
				return true;
			else
				return false;
			
		}
		
		else return true;
		}
		}

	/**
	 * Returns true when the XML file is absent or every listed jacl ran, and false at the first
	 * jacl that fails, so later entries are not run. A parse error, or a missing jacl, name,
	 * paramname or paramvalue element or text (item(0) returning null), throws inside the try and
	 * is reported as false.
	 */
	public boolean executeJaclOnSimpleMode() {
		String jaclname = S_EMPTY;
		UserInfo userinformation = UserInfo.getInstance();	
		try {
			String xmlfilepath = S_EMPTY;	
			xmlfilepath = userinformation.getINSTALL_ROOT() + File.separator
			+ "WPGUpdate" + File.separator
			+ userinformation.getPAK_NAME() + File.separator
			+ "others" + File.separator
			+ "uninstall" + File.separator
			+ "scripts" + File.separator
			+ "SimpleModeJacls.xml";	
			File file = new File(xmlfilepath);		
			// A missing file is not an error: there are simply no scripts to run for this package.
			if(!(file.exists()))
			{
				LOGGER.log(Level.FINE, "Xml file does not exist under " + xmlfilepath);
				return true;
			}
			DocumentBuilderFactory dbf =  DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(file);
			// Normalizing merges adjacent text nodes, so item(0) of each child list below holds an
			// element's whole text.
			doc.getDocumentElement().normalize();
			NodeList nodeLst = doc.getElementsByTagName("install");
			for (int s = 0; s < nodeLst.getLength(); s++) {
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
					Element fstElmnt = (Element) fstNode;
					NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("jacl");
					// Only the first jacl element of each install is used, and only the first
					// name, paramname and paramvalue inside it.
					Node fstNodea = fstNmElmntLst.item(0);
					Element fstElmnta = (Element) fstNodea;
					NodeList fstNmElmntLsta = fstElmnta.getElementsByTagName("name");
					Element fstNmElmnta = (Element) fstNmElmntLsta.item(0);
	                NodeList fstNma = fstNmElmnta.getChildNodes();
	                jaclname = fstNma.item(0).getNodeValue();
	                LOGGER.log(Level.FINE, "jaclname name is " + jaclname);
	                // Get the parameter name
	                NodeList fstNmElmntLstb = fstElmnta.getElementsByTagName("paramname");
					Element fstNmElmntb = (Element) fstNmElmntLstb.item(0);
	                NodeList fstNmb = fstNmElmntb.getChildNodes();
	                // paramname is only logged; the command is built from paramvalue alone.
	                String paramname = fstNmb.item(0).getNodeValue();
	                LOGGER.log(Level.FINE, "parameter name is " + paramname);
	                // Get the parameter value
	                NodeList secNmElmntLstb = fstElmnta.getElementsByTagName("paramvalue");
					Element secNmb = (Element) secNmElmntLstb.item(0);
	                NodeList secNmba = secNmb.getChildNodes();
	                String paramvalue = secNmba.item(0).getNodeValue();
	                LOGGER.log(Level.FINE, "parameter value is " + paramvalue);
	                // A paramvalue of "null", in any letter case, means the script gets an empty
	                // command argument.
	                String command = S_EMPTY;
	                // Getcommand replaces the parameters in paramvalue with their values from bcgSetupCmdLine and returns the command to be added in the jacl.
	                if (paramvalue.equalsIgnoreCase("null"))
	                	command = S_EMPTY;
	                else
	                	command = Getcommand(paramvalue);
	        		LOGGER.log(Level.FINE, "Going to execute jacl - " + jaclname);
	        		if (!SimpleModeExecuteJacl(jaclname, command))
	        			return false;
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "error occurred due to" + e.getMessage());
			return false;
		}	
		return true;
	}
	
	/**
	 * Each comma-separated token is replaced by its value from bcgSetupCmdLine. Tokens with no
	 * value stay as written. Each token is swapped on its own, so text inside other tokens is left
	 * alone. Example on Windows: "BCG_PROFILE_HOME,X" with BCGHUB_HOME=C:\hub
	 * becomes "C:/hub/wasND/Profiles,X".
	 */
	private String Getcommand(String commandvalues)
	{
		// Each token is looked up exactly as written: there is no trimming, so " X" is searched
		// for with its leading space.
		LOGGER.log(Level.FINE,"command to be added in the jacl is before replacing the variables is" + commandvalues);
		String Value = S_EMPTY;
		//This method calls GetValuefromSetbcgSetupCmdLine which reads the value for each passed parameter and substitutes it in the command to be added in jacl 
		StringTokenizer paramtoken = new StringTokenizer(commandvalues, ",", true);
		StringBuffer replaced = new StringBuffer();
		while (paramtoken.hasMoreTokens())
		{
		String param = paramtoken.nextToken();
		if (param.equals(","))
		{
			replaced.append(param);
			continue;
		}
		Value = GetValuefromSetbcgSetupCmdLine(param);
		// if the value returned is not empty, the parameter is replaced by the value found in bcgSetupCmdLine file, otherwise it is kept.	
		if (!(Value.equalsIgnoreCase("")))		
			replaced.append(Value);
		else
			replaced.append(param);
		}
		// Off Windows, commas then become spaces, e.g. "C:/hub/x,Y" becomes "C:/hub/x Y".
		commandvalues = replaced.toString();
		// if command is having more than one values and os is other than windows then replace comma with space.
		if (commandvalues.contains(",") && (!(WPGServerType.platform.equalsIgnoreCase("windows"))))
			commandvalues = commandvalues.replaceAll(",", " ");
			
		LOGGER.log(Level.FINE,"command to be added in the jacl after replacing the variables is " + commandvalues);
		// replace backslash with forward slash else jacl fails during execution
		if (commandvalues.contains("\\"))
			commandvalues = commandvalues.replace("\\", "/");
		return commandvalues;
	}
	
	/**
	 * This method executes the given JACL through bcgRunJacl.
	 * 
	 * @return boolean "true" if the jacl executed successfully "false"
	 *         if it did not.
	 */
	private boolean SimpleModeExecuteJacl(String jaclname, String command ) {
		// The profile name is read from the SimpleProfile entry of bcgSetupCmdLine; if none is
		// found it is empty and the wsadmin path has an empty profile segment.
		String Profilename = GetValuefromSetbcgSetupCmdLine("SimpleProfile");
		LOGGER.log(Level.FINE, "Going to run jacl");
		String InstallRoot = UserInfo.getInstance().getINSTALL_ROOT();
		// Arguments in order: the launcher, the profile's wsadmin, the fixed values NONE,
		// localhost and 0, the script under the install root's scripts folder, and the command.
		// Passing an array to exec makes each element its own argument, with no shell parsing.
		String Cmd[] = { InstallRoot + File.separator + "bin" + File.separator +"bcgRunJacl"+ WPGServerType.FileExt, (InstallRoot + File.separator + "wasND" + File.separator + "Profiles" + File.separator + Profilename + File.separator + "bin" + File.separator + "wsadmin" + WPGServerType.FileExt),
				"NONE", "localhost", "0", (InstallRoot + File.separator + "scripts" + File.separator + jaclname), command};
		
		try {
			Process ps = Runtime.getRuntime().exec(Cmd);
			BufferedReader stdInput = new BufferedReader(
					new InputStreamReader(ps.getInputStream()));
			// Standard error is read by its own thread while standard output is read below.
			JaclErrorReader errorReader = new JaclErrorReader(ps, LOGGER);
			errorReader.start();

			String s = null;
			boolean erroroccured = false;
			LOGGER.log(Level.FINE, "Here is the traced output of the JACL "
					+ " command:\n");
			// Standard output is read to the end before waitFor, so the child can't stall on a
			// full output pipe.
			while ((s = stdInput.readLine()) != null) {
				LOGGER.log(Level.FINE, "output " + s);
				erroroccured = false;
			}
			// Success depends only on whether the error reader saw error output; the process exit
			// status is never inspected.
			erroroccured = errorReader.errorSeen();
			stdInput.close();
			ps.getOutputStream().close();
			ps.waitFor();
			if (erroroccured == false) {
				return true;
			} else {
				LOGGER.log(Level.SEVERE, "ERROR while executing the JACL "
						+ jaclname);
				return false;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,
					"exception while executing the jacl script -"
							+ e.getMessage());
			return false;
		}
	}
	
	/**
	 * Returns the trimmed text after the first '=' of the first matching line whose value does not
	 * start with '$'; matching lines with a '$' value are skipped, so a later literal assignment
	 * wins. If every matching line has a '$' value, the last one is returned; the result is empty
	 * only when the file is missing or no line matches. Example: for BCGHUB_HOME the line "set
	 * BCGHUB_HOME=C:\hub" gives "C:\hub".
	 */
	private String GetValuefromSetbcgSetupCmdLine(String parameter) {
		boolean parameterisprofilehome = false;
		LOGGER.log(Level.FINE, "Going to read value of " + parameter + "in bcgSetupCmdLine file");
		// On Windows, BCG_PROFILE_HOME is not read directly: BCGHUB_HOME is read, and
		// \wasND\Profiles is appended to its value at the return below.
		if(WPGServerType.platform.equalsIgnoreCase("windows"))
		{
			if (parameter.equalsIgnoreCase("BCG_PROFILE_HOME"))
			{	
			parameter="BCGHUB_HOME";
			parameterisprofilehome = true;
			}
		}
		String value = S_EMPTY;
		String installRoot = UserInfo.getInstance().getINSTALL_ROOT();
		File bcgSetupCmdLine = new File(installRoot + File.separator + "bin"
				+ File.separator + "bcgSetupCmdLine" + WPGServerType.FileExt);
		File inputFile = new File(bcgSetupCmdLine.getAbsolutePath());
		
		String Line = null;
		FileReader flReader = null;
		BufferedReader br  = null;
		try {
			flReader = new FileReader(inputFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return value;
		}
		br = new BufferedReader(flReader);
		try {
			while ((Line = br.readLine()) != null) {
				// A match needs the first occurrence of the name to be followed at once by '='.
				// This is a substring test, so the line "OLD_BCGHUB_HOME=x" also matches
				// BCGHUB_HOME.
				if (Line.indexOf(parameter) > -1 && Line.indexOf(parameter) + parameter.length() < Line.length()
						&& Line.charAt(Line.indexOf(parameter) + parameter.length()) == '=') {
					LOGGER.log(Level.FINE, "Substring value calculated " + Line.charAt(Line.indexOf(parameter) + parameter.length()));
					// The value is cut at the first '=' in the line, not at the one after the
					// name.
					int index = Line.indexOf("=");
					value = Line.substring(index + 1);
					LOGGER.log(Level.SEVERE, "The value of parameter " + parameter + " is " + value);
					if (value.trim().startsWith("$"))
						continue;
					else
					{	
						if (WPGServerType.platform.equalsIgnoreCase("windows") && parameterisprofilehome)
								value = value.concat(File.separator + "wasND" + File.separator + "Profiles");
						return value.trim();
					}	
				}
			}
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE,
					"Failed to read bcgSetupCmdLine due to exception - " + e.getMessage());
		} finally {
			// Both readers are closed even after a read error; a close failure is only logged.
			try {
				br.close();
				flReader.close();
			} catch (IOException e) {
				LOGGER.log(Level.SEVERE, "Failed to close bcgSetupCmdLine "
						+ e.getMessage());
			}

		}
		return value.trim();
	}
}
