/*
 * Runs the scripts listed in FullyDistModeJacls.xml against the deployment manager, but only when
 * both WPGServerType.nodemachine and WPGPakFileInfo.hasotherfix are set. execute picks one XML
 * file, or one per upgrade folder for a FixPack, and passes each to executeJaclOnFullyDistMode.
 * That method parses the install entries, builds each script's argument with Getcommand and
 * launches it through FullyDistModeExecuteJacl. Every setting lookup, from server names to DMGR
 * host and port, rereads the bcgSetupCmdLine file under the install root through
 * GetValuefromSetbcgSetupCmdLine. Results come back as booleans, and the first failing script
 * stops the rest of its file.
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

public class RunJaclsonFullyDistMode implements IJC {

	public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. "
			+ "(C) Copyright Example Vendor 2008 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.";

	private final String S_EMPTY = "";
	private static final Logger LOGGER = LoggerFactory
	.createLogger(RunJaclsonFullyDistMode.class);

	public static File backupfile = null;

	/**
	 * Both IJC output getters always return the empty string; script output is written to the
	 * logger rather than kept.
	 */
	public String getErrorOutput() {

		return S_EMPTY;
	}

	public String getOutput() {

		return S_EMPTY;
	}

	/**
	 * Returns true without doing anything unless both flags are set. Otherwise it returns false
	 * when any processed XML file fails, and for a FixPack also when no upgrade folder holds the
	 * file.
	 */
	public boolean execute() {
		if (WPGServerType.nodemachine == false ){
			return true;
		}
		if (WPGPakFileInfo.hasotherfix == false ) {
			return true;
		}
		LOGGER.log(Level.FINE,"This is node location of distributed mode , Here we need to run jacl");
		if (WPGServerType.nodemachine) {
			String xmllocation="";

			UserInfo userinformation = UserInfo.getInstance();

			Boolean Retult=false;

			// For a FixPack, each upgrade folder may hold its own FullyDistModeJacls.xml; folders
			// without one are skipped. A failure in any folder is kept, and Retult stays
			// false if no folder has the file.
			if((userinformation.getPAK_TYPE()).equalsIgnoreCase("FixPack"))
			{
				// Needed because Retult is overwritten by each folder, so a later success would
				// otherwise hide an earlier failure.
				boolean anyFolderFailed = false;
				for(int i=0;i<FixPackUpgradeController.UpgradeFolders.size(); i++)
				{
					xmllocation = userinformation.getINSTALL_ROOT()+File.separator+"WPGUpdate"+File.separator+userinformation.getPAK_NAME()+File.separator + "others" + File.separator + "install" + File.separator +FixPackUpgradeController.UpgradeFolders.get(i)+ File.separator + "scripts"
					+ File.separator + "FullyDistModeJacls.xml";
					File file = new File (xmllocation);
					if ((!file.exists())){   
						LOGGER.log(Level.FINE,"No jacl to be run as Xml file does not exist under "+xmllocation, ", No jacl to be applied");
						continue; 
					}
					else
					{
						Retult=executeJaclOnFullyDistMode(xmllocation);
						if (!Retult)
							anyFolderFailed = true;
					}
				}
				if (anyFolderFailed)
					Retult = false;
			}
			else {
				// Other pack types use one scripts folder with no upgrade folder level. A missing
				// file here shows up as a parse exception and a false result, unless the console,
				// receiver and router names match.
				xmllocation = userinformation.getINSTALL_ROOT()+File.separator+"WPGUpdate"+File.separator+userinformation.getPAK_NAME()+File.separator + "others" + File.separator + "install" + File.separator +  "scripts"
				+ File.separator + "FullyDistModeJacls.xml";
				Retult=executeJaclOnFullyDistMode(xmllocation);
			}
			if (Retult==true)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else{
			return true;
		}
	}

	/**
	 * Returns true early when the console, receiver and router server names are equal ignoring
	 * case, which is treated as not fully distributed. If the setup file cannot be opened, all
	 * three names are empty, so this also returns true.
	 */
	public boolean executeJaclOnFullyDistMode(String xmlfilepath)
	{
		String jaclname="";
		String Consoleservername  = GetValuefromSetbcgSetupCmdLine("ConsoleServer");

		String ReceiverServername  = GetValuefromSetbcgSetupCmdLine("ReceiverServer");
		String RouterServername = GetValuefromSetbcgSetupCmdLine("RouterServer");

		if (Consoleservername.equalsIgnoreCase(ReceiverServername) && Consoleservername.equalsIgnoreCase(RouterServername))
		{
			//Now not fully distributed mode    
			//Node on which your run the jacl may also have your console 
			return true;
		}

		LOGGER.log(Level.FINE,"This is fully distributed mode ");

		try
		{
			File file = new File(xmlfilepath);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(file);
			doc.getDocumentElement().normalize();
			NodeList nodeLst = doc.getElementsByTagName("install");


			// Each install element must hold a jacl element with name, paramname and paramvalue
			// children, each with a text node. Only the first of each is read, and a missing one
			// throws, which the catch below turns into false.
			for (int s = 0; s < nodeLst.getLength(); s++) {

				// Current install element
				Node fstNode = nodeLst.item(s);

				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

					Element fstElmnt = (Element) fstNode;
					NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("jacl");
					Node fstNodea = fstNmElmntLst.item(0);

					//Having descendant node of jacl tag of firstelement

					Element fstElmnta = (Element) fstNodea;
					NodeList fstNmElmntLsta = fstElmnta.getElementsByTagName("name");
					Element fstNmElmnta = (Element) fstNmElmntLsta.item(0);

					NodeList fstNma = fstNmElmnta.getChildNodes();
					jaclname=fstNma.item(0).getNodeValue();
					LOGGER.log(Level.FINE,"jaclname name is "+jaclname);


					NodeList fstNmElmntLstb = fstElmnta.getElementsByTagName("paramname");
					Element fstNmElmntb = (Element) fstNmElmntLstb.item(0);
					NodeList fstNmb = fstNmElmntb.getChildNodes();
					String paramname=fstNmb.item(0).getNodeValue();
					LOGGER.log(Level.FINE,"parameter name is "+paramname);

					NodeList secNmElmntLstb = fstElmnta.getElementsByTagName("paramvalue");
					Element secNmb = (Element) secNmElmntLstb.item(0);
					NodeList secNmba = secNmb.getChildNodes();
					String paramvalue=secNmba.item(0).getNodeValue();
					LOGGER.log(Level.FINE,"parameter value is "+paramvalue);

					String command="";

					// The literal text null, in any letter case, means the script gets an empty
					// argument.
					if(paramvalue.equalsIgnoreCase("null"))
					{
						command="";
					}
					else
					{
						command=Getcommand(paramvalue);
					}

					LOGGER.log(Level.FINE,"Going to execute jacl - "+jaclname);

					Boolean status=true;
					// A dollar sign left in the command means a token still refers to a variable,
					// so the script is only logged and skipped, not counted as a failure. The
					// first script that does fail ends the whole file with false.
					if (!command.contains("$"))
					{ 
						status=FullyDistModeExecuteJacl(jaclname,command);
						if (status == false)
							return false;
					}
					else
					{
						LOGGER.log(Level.FINE,"jacl - " +jaclname+" should be executed on the node where the respective component is installed");

					}

				}
			}
			return true;
		}
		catch (Exception e) {
			LOGGER.log(Level.SEVERE,"error occurred due to"+e.getMessage());
			return false;
		}

	}

	/**
	 * Builds a script argument from comma-separated tokens. A token naming a setting with a value
	 * in bcgSetupCmdLine is replaced by that value; other tokens pass through unchanged. For
	 * example, RouterServer,x with RouterServer=rt gives rt,x, which becomes rt x off Windows; any
	 * backslashes then become forward slashes.
	 */
	private String Getcommand(String commandvalues)
	{
		LOGGER.log(Level.FINE, "command to be added in the jacl is before replacing the variables is" +commandvalues);
		String Value ="";
		//Going get command and replace if any value in the command matching with the property in the bcgsetupcmdline file
		// Each token is swapped on its own, so text inside other tokens is left alone.
		StringTokenizer paramtoken = new StringTokenizer(commandvalues,",",true);
		StringBuffer replaced = new StringBuffer();
		while (paramtoken.hasMoreTokens()) {
			String param= paramtoken.nextToken();
			if (param.equals(","))
			{
				replaced.append(param);
				continue;
			}


			// A setting whose only values start with $ comes back as that $ text, which makes the
			// caller skip the script.
			Value=GetValuefromSetbcgSetupCmdLine(param);
			if (!Value.equalsIgnoreCase(S_EMPTY))
			{
				replaced.append(Value);
			}
			else
			{
				replaced.append(param);
			}
		}
		commandvalues = replaced.toString();


		// Commas are kept as separators only on Windows; on other platforms every comma becomes a
		// space.
		if (commandvalues.contains(",") && !(WPGServerType.platform.equalsIgnoreCase("windows")))
		{ 
			commandvalues=commandvalues.replaceAll(",", " ");
		}

		LOGGER.log(Level.FINE, "command to be added in the jacl after replacing the variables is " +commandvalues);
		//Modify commandvalue by \\ to / 
		if (commandvalues.contains("\\"))
		{
			commandvalues =commandvalues.replace("\\", "/");
		}
		return commandvalues;
	}

	/**
	 * Runs bcgRunJacl with these arguments in order: the profile's wsadmin path, the RMI connector
	 * type, the DMGR host and port, the script path under the install root's scripts folder, and
	 * the command string. The profile, host and port are each reread from the setup file on every
	 * call.
	 */
	private boolean FullyDistModeExecuteJacl(String jaclname,String command){

		String Profilename	= GetValuefromSetbcgSetupCmdLine("AllProfile");
		String DMGRHost	= GetValuefromSetbcgSetupCmdLine("DmgrHost");
		String DMGRRMIPort	= GetValuefromSetbcgSetupCmdLine("DmgrPort");

		LOGGER.log(Level.FINE,  "Going to run jacl");
		String InstallRoot = UserInfo.getInstance().getINSTALL_ROOT();


		String Cmd[] = {InstallRoot + File.separator + "bin" + File.separator +
		"bcgRunJacl"+WPGServerType.FileExt,InstallRoot + File.separator + "wasND" + File.separator + "Profiles" + File.separator +
		Profilename + File.separator + "bin" + File.separator +"wsadmin"+WPGServerType.FileExt,"RMI",DMGRHost,DMGRRMIPort,InstallRoot + File.separator + "scripts" + File.separator +jaclname,command};

		try{

			Process	ps = Runtime.getRuntime().exec(Cmd);

			BufferedReader stdInput = new BufferedReader(new 
					InputStreamReader(ps.getInputStream()));

			// Standard error is read by its own thread while standard output is read below.
			JaclErrorReader errorReader = new JaclErrorReader(ps, LOGGER);
			errorReader.start();

			String s = null;
			boolean erroroccured=false;

			LOGGER.log(Level.FINE, "Here is the traced output of the JACL  command:\n");
			// Standard output is drained to the log before waiting on the process, so a full pipe
			// cannot stall the child. The lines read here have no effect on the result.
			while ((s = stdInput.readLine()) != null) {
				LOGGER.log(Level.FINE,"output "+s);
				erroroccured=false;
			}

			// Success is judged only by whether anything was written to standard error.
			erroroccured = errorReader.errorSeen();
			stdInput.close();
			ps.getOutputStream().close();
			ps.waitFor();

			if (!erroroccured)
			{
				return true;
			}
			else
			{
				LOGGER.log(Level.SEVERE, "ERROR while executing the JACL "+jaclname);
				return false;

			}
		}
		catch (Exception e){
			LOGGER.log(Level.SEVERE, "exception while executing the JACL  -"+e.getMessage());
			return false;

		}
	}

	/**
	 * Scans bcgSetupCmdLine line by line and returns the trimmed text after the first = on the
	 * first usable line, or an empty string when the file is missing or nothing matches. A line is
	 * usable when it does not start with # or @ and the first occurrence of the parameter is
	 * followed directly by =. Values starting with $ are kept but scanning continues, so the last
	 * such value is returned when no plain value is found.
	 */
	private String GetValuefromSetbcgSetupCmdLine(String parameter)
	{

		boolean parameterisprofilehome=false;

		LOGGER.log(Level.FINE,"Going to read value of " +parameter+"in bcgSetupCmdLine file");

		// On Windows, BCG_PROFILE_HOME is read as BCGHUB_HOME, and a plain value gets the wasND
		// Profiles subpath appended, so C:\hub becomes C:\hub\wasND\Profiles.
		if((WPGServerType.platform.equalsIgnoreCase("windows")) && (parameter.equalsIgnoreCase("BCG_PROFILE_HOME")))
		{
			parameter="BCGHUB_HOME";
			parameterisprofilehome=true;
		}
		String value="";
		String installRoot = UserInfo.getInstance().getINSTALL_ROOT();
		File bcgSetupCmdLine = new File(installRoot + File.separator + "bin" + File.separator + "bcgSetupCmdLine"+WPGServerType.FileExt);

		File inputFile = new File(bcgSetupCmdLine.getAbsolutePath());
		BufferedReader br = null;
		FileReader flReader = null;
		try { flReader = new FileReader(inputFile); }
		catch (FileNotFoundException e) 
		{ e.printStackTrace(); return value; }
		br = new BufferedReader(flReader);
		try {
			String line;
			while ((line = br.readLine()) != null)
			{
				if ((line.indexOf(parameter) > -1 && (!line.startsWith("#")) && (!line.startsWith("@"))))
				{
					int ind=line.indexOf(parameter)+parameter.length();
					if (line.length() > ind && line.charAt(ind)=='=')
					{
						LOGGER.log(Level.FINE,"Substring value calculated "+line.charAt(line.indexOf(parameter)+parameter.length()));
						// The value starts after the first = anywhere on the line, which is the
						// one checked above only when no = comes earlier.
						int index = line.indexOf("=");
						value = line.substring(index + 1);
						LOGGER.log(Level.SEVERE,"The value of parameter "+parameter+" is "+value);
						if (!(value.trim().startsWith("$")))
						{
							if((WPGServerType.platform.equalsIgnoreCase("windows")) && (parameterisprofilehome))
							{
								value= value.concat(File.separator +"wasND"+File.separator +"Profiles");
							}
							return (value.trim());
						}
					}
				}
			}
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE,"Failed to read bcgSetupCmdLine due to exception - " + e.getMessage());
		}
		finally
		{
			try
			{
				// Runs whether the scan returned a value, reached the end of the file or hit an
				// IOException, so both readers are released on every path past the open.
				br.close();
				flReader.close();

			} catch (IOException e)
			{
				LOGGER.log(Level.SEVERE,"Failed to close bcgSetupCmdLine " + e.getMessage());
			}
		}
		return (value.trim());
	}

}
