/*
 * Runs JACL scripts with wsadmin during a pack install, but only on a node machine when the pack
 * has other fixes. execute picks one control XML for a plain pack, or one per upgrade folder for a
 * FixPack. executeJaclOnSimpleDistMode checks that the console, receiver and router server names
 * match, then walks the install entries of that XML. Getcommand fills in each entry's parameters
 * and SimpleDistModeExecuteJacl launches bcgRunJacl. Every setting comes from the bcgSetupCmdLine
 * script under the install root, read by GetValuefromSetbcgSetupCmdLine, together with static
 * flags on WPGServerType, WPGPakFileInfo and the UserInfo singleton.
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

public class RunJaclsonSimpleDistMode implements IJC {

	public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69. (C) Copyright Acme Corp. 2008 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by"
			+ " GSA ADP Schedule Contract with Acme Corp.";
	private final String S_EMPTY = "";
    private static final Logger LOGGER = LoggerFactory.createLogger(RunJaclsonSimpleDistMode.class);
	public static File backupfile = null;

	/**
	 * Both output getters return the empty string; the launched script's output only goes to the
	 * logger.
	 */
	public String getErrorOutput() {
		return S_EMPTY;
	}

	public String getOutput() {
		return S_EMPTY;
	}

	public boolean execute() {

		// A machine that is not a node, or a pack with no other fixes, counts as success and
		// nothing is run.
		if (!WPGServerType.nodemachine) {
			return true;
		}
		if(!WPGPakFileInfo.hasotherfix)
				{
			return true;
				}
		LOGGER.log(Level.FINE,"This is node location of simple distributed or fully distributed mode  , Here we need to run jacl");

			String xmllocation = "";
			UserInfo userinformation = UserInfo.getInstance();
			Boolean Retult = false;

			// The pack type check ignores case, so "fixpack" also takes the per-folder path.
			if (userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack")) {
				// A failure in any folder whose XML exists is kept. A folder without XML leaves
				// Retult unchanged, so if no folder has one, execute returns false.
				boolean anyFolderFailed = false;
				for (int i = 0; i < FixPackUpgradeController.UpgradeFolders
						.size(); i++) {
					xmllocation = userinformation.getINSTALL_ROOT()
							+ File.separator
							+ "WPGUpdate"
							+ File.separator
							+ userinformation.getPAK_NAME()
							+ File.separator
							+ "others"
							+ File.separator
							+ "install"
							+ File.separator
							+ FixPackUpgradeController.UpgradeFolders
									.get(i) + File.separator + "scripts"
							+ File.separator + "SimpleDistModeJacls.xml";

					File file = new File(xmllocation);
					if (!file.exists()) {
						LOGGER.log(Level.FINE,"No jacl to be run as Xml file does not exist under "
										+ xmllocation,", No jacl to be applied");
					}

					else {
						// if this is Simple Distributed mode node, executing
						// Jacl
						Retult = executeJaclOnSimpleDistMode(xmllocation);
						if (!Retult)
							anyFolderFailed = true;
					}

				}
				if (anyFolderFailed)
					Retult = false;
			}

			else {
				// Unlike the FixPack path, this path does not check that the XML exists; parsing a
				// missing file throws, and the caught exception makes the result false.
				xmllocation = userinformation.getINSTALL_ROOT()
						+ File.separator + "WPGUpdate" + File.separator
						+ userinformation.getPAK_NAME() + File.separator
						+ "others" + File.separator + "install"
						+ File.separator + "scripts" + File.separator
						+ "SimpleDistModeJacls.xml";

					// if this is Simple Distributed mode node, executing Jacl
					Retult = executeJaclOnSimpleDistMode(xmllocation);
			}

			if (Retult) {
				return true;
			}

		
		return false;
	}

	public boolean executeJaclOnSimpleDistMode(String xmlfilepath) {
		LOGGER.log(Level.FINE,"entered in  method executeJaclOnSimpleDistMode");
		String jaclname = "";

		// If bcgSetupCmdLine cannot be opened, all three names come back empty, compare equal, and
		// the node is treated as simple distributed.
		String Consoleservername = GetValuefromSetbcgSetupCmdLine("ConsoleServer");
		String ReceiverServername = GetValuefromSetbcgSetupCmdLine("ReceiverServer");
		String RouterServername = GetValuefromSetbcgSetupCmdLine("RouterServer");

		// When the three names differ, ignoring case, nothing is run and the method returns true.
		if (Consoleservername.equalsIgnoreCase(ReceiverServername)
				&& Consoleservername.equalsIgnoreCase(RouterServername)) {
			LOGGER.log(Level.FINE,"This is Simple Distributed node");

			try {

				File file = new File(xmlfilepath);
				LOGGER.log(Level.FINE,"xml file which has jacl control is  "
						+ xmlfilepath);
				// reading the jacl control XML

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// External general and parameter entities are switched off and entity references
				// are not expanded, so the parser loads nothing beyond the control file.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(file);
				doc.getDocumentElement().normalize();
				NodeList nodeLst = doc.getElementsByTagName("install");

				// Each install element is handled in document order. Only its first jacl child,
				// and that child's first name, paramname and paramvalue, are read. Any of these
				// being absent or empty throws inside the try, so the method returns false.
				for (int s = 0; s < nodeLst.getLength(); s++) {

					Node fstNode = nodeLst.item(s);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
						Element fstElmnt = (Element) fstNode;
						// for name tag under jacl tag

						NodeList fstNmElmntLst = fstElmnt
								.getElementsByTagName("jacl");
						// getting the jacl name only from jacl tag
						Node fstNodea = fstNmElmntLst.item(0);
						Element fstElmnta = (Element) fstNodea;
						NodeList fstNmElmntLsta = fstElmnta
								.getElementsByTagName("name");
						Element fstNmElmnta = (Element) fstNmElmntLsta.item(0);
						NodeList fstNma = fstNmElmnta.getChildNodes();
						jaclname = fstNma.item(0).getNodeValue();

						LOGGER.log(Level.FINE,"jaclname name is " + jaclname);

						// for parameter name and parameter value tag under jacl
						// tag

						NodeList fstNmElmntLstb = fstElmnta
								.getElementsByTagName("paramname");
						Element fstNmElmntb = (Element) fstNmElmntLstb.item(0);
						NodeList fstNmb = fstNmElmntb.getChildNodes();
						String paramname = fstNmb.item(0).getNodeValue();
						LOGGER.log(Level.FINE,"parameter name is " + paramname);

						NodeList secNmElmntLstb = fstElmnta
								.getElementsByTagName("paramvalue");
						Element secNmb = (Element) secNmElmntLstb.item(0);
						NodeList secNmba = secNmb.getChildNodes();
						String paramvalue = secNmba.item(0).getNodeValue();
						LOGGER.log(Level.FINE,"parameter value is " + paramvalue);
						String command = "";
						// A paramvalue of the text null, in any case, passes an empty command
						// argument instead of going through substitution.
						if (paramvalue.equalsIgnoreCase("null"))
						
							command = ""; 
						
						else
						command = Getcommand(paramvalue);

						// now here Jacl is called and run using wsadmin
						// BCG_INSTALLDIR\bin\bcgRunJacl.bat/bat
						// BCG_PROFILE_HOME\bin\wsadmin.bat/sh RMI
						// DmgrHost DmgrPort BCG_INSTALLDIR\scripts\jacl command
						LOGGER.log(Level.FINE,"Going to execute jacl - "
								+ jaclname);
						// A failing jacl stops the later install entries.
						if (!SimpleDistModeExecuteJacl(jaclname, command))
							return false;

					}
				}
				return true;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE,"error occurred due to" + e.getMessage());
				return false;

			}
		}
		return true;

	}

	private String Getcommand(String commandvalues) {
		LOGGER.log(Level.FINE,"command to be added in the jacl is before replacing the variables is"
				+ commandvalues);
		String Value = "";
		// Each comma-separated token is looked up and replaced on its own; tokens with no value
		// stay as written. Example: DmgrHost,DmgrPort with DmgrHost=h1 and
		// DmgrPort=8879 gives h1,8879, then h1 8879 off Windows.
		StringTokenizer paramtoken = new StringTokenizer(commandvalues, ",", true);
		StringBuffer replaced = new StringBuffer();
		while (paramtoken.hasMoreTokens()) {
			String param = paramtoken.nextToken();
			if (param.equals(",")) {
				replaced.append(param);
				continue;
			}

			// A token that has no value is kept as written. Surrounding spaces are not trimmed, so
			// " DmgrPort" is looked up with its space.
			Value = GetValuefromSetbcgSetupCmdLine(param);
			if (!Value.equalsIgnoreCase(""))
				replaced.append(Value);
			else
				replaced.append(param);

		}
		commandvalues = replaced.toString();
		LOGGER.log(Level.FINE,"command after having values is " + commandvalues);
		// Commas survive on Windows. Elsewhere they become spaces, so the command is a
		// space-separated list.
		if (commandvalues.contains(",")) {
			if (!WPGServerType.platform.equalsIgnoreCase("windows"))
				commandvalues = commandvalues.replaceAll(",", " ");
		}
		LOGGER.log(Level.FINE,"command to be added in the jacl after replacing the variables is " + commandvalues);
		// Every backslash becomes a forward slash, for example C:\a\b becomes C:/a/b, and this
		// happens on every platform.
		if (commandvalues.contains("\\")) {

			commandvalues = commandvalues.replace("\\", "/");
		}
		return commandvalues;
	}

	private boolean SimpleDistModeExecuteJacl(String jaclname, String command) {

		String Profilename = GetValuefromSetbcgSetupCmdLine("AllProfile");
		String DMGRHost = GetValuefromSetbcgSetupCmdLine("DmgrHost");
		String DMGRRMIPort = GetValuefromSetbcgSetupCmdLine("DmgrPort");

		LOGGER.log(Level.FINE,"Going to run jacl");
		String InstallRoot = UserInfo.getInstance().getINSTALL_ROOT();

		LOGGER.log(Level.FINE," jacl command is - " + InstallRoot + File.separator
				+ "bin" + File.separator + "bcgRunJacl"
				+ WPGServerType.FileExt + " " + InstallRoot + File.separator + "wasND"
				+ File.separator + "Profiles" + File.separator + Profilename
				+ File.separator + "bin" + File.separator + "wsadmin"
				+ WPGServerType.FileExt + "RMI" + DMGRHost + DMGRRMIPort
				+ InstallRoot + File.separator + "scripts" + File.separator
				+ jaclname + command);

		// Each element of the array is one argument, so paths with spaces stay whole. Note that
		// command is passed as a single argument even when it contains spaces.
		String[] Cmd = {
				InstallRoot + File.separator + "bin" + File.separator
						+ "bcgRunJacl" + WPGServerType.FileExt,
				InstallRoot + File.separator + "wasND" + File.separator
						+ "Profiles" + File.separator + Profilename
						+ File.separator + "bin" + File.separator + "wsadmin"
						+ WPGServerType.FileExt,
				"RMI",
				DMGRHost,
				DMGRRMIPort,
				InstallRoot + File.separator + "scripts" + File.separator
						+ jaclname, command };

		try {

			Process ps = Runtime.getRuntime().exec(Cmd);

			// Standard output is read to its end before waitFor, so the child is not left blocked
			// on a full output pipe.
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(
					ps.getInputStream()));

			// Standard error is read by its own thread while standard output is read below.
			JaclErrorReader errorReader = new JaclErrorReader(ps, LOGGER);
			errorReader.start();

			String s = null;
			boolean erroroccured = false;
			// Read the ouput from the command
			LOGGER.log(Level.FINE,"Here is the traced output of the JACL  command:\n");
			while ((s = stdInput.readLine()) != null) {
				LOGGER.log(Level.FINE,"output " + s);
				erroroccured = false;

			}
			// Success depends only on whether the error reader reported error output; the loop
			// above only logs.
			erroroccured = errorReader.errorSeen();
			stdInput.close();
			// The child's input stream is closed, so a script that reads from it sees end of
			// input.
			ps.getOutputStream().close();
			ps.waitFor();
			if (!erroroccured) {
				return true;
			} else {
				LOGGER.log(Level.SEVERE,"ERROR while executing the JACL " + jaclname);
				return false;
			}

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"exception while executing the JACL  -"
					+ e.getMessage());

		}
		// Reached only when exec, reading or waiting throws; that failure is logged and reported
		// as false.
		return false;
	}

	/**
	 * Scans bcgSetupCmdLine line by line and returns the trimmed text after the first '=' of the
	 * first line that sets the parameter. A missing file returns the empty string.
	 */
	private String GetValuefromSetbcgSetupCmdLine(String parameter) {
		boolean parameterisprofilehome = false;
		LOGGER.log(Level.FINE,"Going to read value of " + parameter
				+ "in bcgSetupCmdLine file");
		// On Windows, BCG_PROFILE_HOME is looked up as BCGHUB_HOME, and the Profiles directory
		// under wasND is appended to its value.
		if ((WPGServerType.platform.equalsIgnoreCase("windows"))
				&& (parameter.equalsIgnoreCase("BCG_PROFILE_HOME"))) {
			parameter = "BCGHUB_HOME";
			parameterisprofilehome = true;
		}
		String value = "";
		String installRoot = UserInfo.getInstance().getINSTALL_ROOT();
		File bcgSetupCmdLine = new File(installRoot + File.separator + "bin"
				+ File.separator + "bcgSetupCmdLine" + WPGServerType.FileExt);
		File inputFile = new File(bcgSetupCmdLine.getAbsolutePath());
		BufferedReader br = null;
		FileReader flReader = null;

		try {
			flReader = new FileReader(inputFile);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return value;
		}
		br = new BufferedReader(flReader);
		String line;

		try {
			while ((line = br.readLine()) != null) {
				// Only the first occurrence of the name on a line is tested. Lines starting with #
				// or @ are skipped.
				if (line.indexOf(parameter) > -1) {
					if (!line.startsWith("#") && !line.startsWith("@")) {
						// The name must be followed directly by '='. For example, DmgrPort=8879
						// matches DmgrPort, but DmgrPortX=1 and a line ending in DmgrPort do not.
						if (line.indexOf(parameter) + parameter.length() >= line.length()
								|| line.charAt((line.indexOf(parameter) + parameter
								.length())) != '=')

							continue;

						LOGGER.log(Level.FINE,"Substring value calculated "
								+ line.charAt(line.indexOf(parameter)
										+ parameter.length()));

						// This takes the first '=' on the line, not necessarily the one after the
						// parameter name.
						int index = line.indexOf("=");
						value = line.substring(index + 1);

						LOGGER.log(Level.SEVERE,"The value of parameter "
								+ parameter + " is " + value);
						if (value.trim().startsWith("$")) {
								// value refers to another variable, keep looking
								continue;
							
						} else {
							if (WPGServerType.platform
									.equalsIgnoreCase("windows")) {
								if (parameterisprofilehome) {
									value = value
											.concat(File.separator + "wasND"
													+ File.separator
													+ "Profiles");
								}
							}

							return value.trim();

						}

					}
				}
			}
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE,"Failed to read bcgSetupCmdLine due to exception - "
					+ e.getMessage());
		} finally {
			try {
				// If the file was opened, both readers are closed whether the scan returned,
				// finished or failed.
				br.close();
				flReader.close();
			} catch (IOException e) {
				LOGGER.log(Level.SEVERE,"Failed to close bcgSetupCmdLine "
						+ e.getMessage());
			}
		}

		return value.trim();

	}
}
