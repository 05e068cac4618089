/*
 * During uninstall on a node machine, runs a list of JACL scripts through a helper script, but
 * only in simple distributed mode. That mode holds when the console, receiver and router server
 * names read from the bcgSetupCmdLine file are equal. execute checks the node flag and hands off
 * to executeJaclOnSimpleDistMode, which finds SimpleDistModeJacls.xml and reads one script name
 * and parameter list per install element. For each entry it builds the argument string with
 * Getcommand and runs it with SimpleDistModeExecuteJacl, stopping at the first failure. Setting
 * values come from GetValuefromSetbcgSetupCmdLine, which re-reads the setup file on every call,
 * and folder versions come from getVersionInfo.
 */
package com.ibm.bcg.updi.uninstall.config.others;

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

/**
 * Both output getters always return the empty string, so callers get no captured script output
 * through this interface.
 */
public class RunReverseJaclsonSimpleDistMode implements IJC {
	private final String S_EMPTY = "";
	private static final Logger LOGGER = LoggerFactory.createLogger(RunReverseJaclsonSimpleDistMode.class);
	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. "
			+ "(C) Copyright Example Corp. 2008 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Corp.";
	/** 
	 * @return java.lang.String
	 */
	public String getErrorOutput() {
		return S_EMPTY;
	}

	/** 
	 * @return java.lang.String
	 */
	public String getOutput() {
		return S_EMPTY;
	}

	public static File backupfile=null;

	/**
	 * Returns true without running anything when WPGServerType.nodemachine is false. Otherwise it
	 * returns the result of executeJaclOnSimpleDistMode.
	 */
	public boolean execute() {
	UserInfo.getInstance();
	if(WPGServerType.nodemachine == true){
		LOGGER.log(Level.FINE,  "This is node location of simple distributed or fully distributed mode  , Here we need to run jacl");
		if(executeJaclOnSimpleDistMode()==true){
			return true;
		}else{

			return false;
		}

	}
	
	
		

	return true;

	}


	public boolean executeJaclOnSimpleDistMode(){
		LOGGER.log(Level.FINE,  "entered in  method executeJaclOnSimpleDistMode");
		String jaclname="";
		UserInfo userinformation=UserInfo.getInstance();
		String Consoleservername=this.GetValuefromSetbcgSetupCmdLine("ConsoleServer");
		String ReceiverServername=this.GetValuefromSetbcgSetupCmdLine("ReceiverServer");
		String RouterServername=this.GetValuefromSetbcgSetupCmdLine("RouterServer");

		// The three server names must match ignoring case. If the setup file cannot be opened,
		// each lookup returns an empty string, so the names still match and the scripts are looked
		// for anyway.
		if(!(Consoleservername.equalsIgnoreCase(ReceiverServername) && Consoleservername.equalsIgnoreCase(RouterServername))){//If not simple distributed mode, don't run this  
			return true;
		}else{
			LOGGER.log(Level.FINE,  "This is Simple Distributed node");
			try{
				File file=null;
				String xmlfilepath="";
					xmlfilepath=userinformation.getINSTALL_ROOT() + File.separator+"WPGUpdate"+File.separator+userinformation.getPAK_NAME()+File.separator+"others"+ File.separator+"uninstall"
					+File.separator+"scripts"+ File.separator+"SimpleDistModeJacls.xml";
				file = new File(xmlfilepath);
				// Fallback location: a folder named from the backed-up and installed product
				// versions. For example, old version 6.1 and current version 6.2 give the folder
				// 6.1_to_6.2.
				if(!file.exists()){
					//Look for the jacls under the folder named after the old and current version
					File WPGproductFile = new File(userinformation.getINSTALL_ROOT() + File.separator
							+ "properties" + File.separator + "version"+ File.separator+"WPG.product");
					LOGGER.log(Level.INFO, " WPG.product File path is "+WPGproductFile);
					String currentversion=getVersionInfo(WPGproductFile.getAbsolutePath());

					String wpgbackfile=userinformation.getINSTALL_ROOT()+File.separator+"WPGBackup"+File.separator+userinformation.getPAK_NAME()+File.separator+"WPG.product";;
					String oldversion=	getVersionInfo(wpgbackfile);
					String folderofjacl=oldversion+"_to_"+currentversion;
					LOGGER.log(Level.FINE,  "folderofjacl to be taken is "+folderofjacl);
					xmlfilepath=userinformation.getINSTALL_ROOT() + File.separator+"WPGUpdate"+File.separator+userinformation.getPAK_NAME()+File.separator+"others"+ File.separator+"uninstall"
						+File.separator+folderofjacl + File.separator+"scripts"+ File.separator+"SimpleDistModeJacls.xml";
					file = new File(xmlfilepath);
				}
				// When neither location has the XML file there is nothing to run, and this counts
				// as success, not failure.
				if(!file.exists()){
					//file does not exist,return
					LOGGER.log(Level.FINE,  "Xml file does not exist under "+xmlfilepath);
					return true;
				}
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// The parser is set to neither load external entities nor expand entity references
				// while reading the script list.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(file);
				doc.getDocumentElement().normalize();
				// Each install element is expected to hold a jacl element with name, paramname and
				// paramvalue children, and only the first of each is read. A missing element or an
				// empty text value leads to a null dereference, which the catch below turns into a
				// false result.
				NodeList nodeLst = doc.getElementsByTagName("install");

				for (int s = 0; s < nodeLst.getLength(); s++) {
					Node fstNode = nodeLst.item(s);

					if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

						Element fstElmnt = (Element) fstNode;
						NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("jacl");

						Node fstNodea = fstNmElmntLst.item(0);
						Element  fstElmnta = (Element) fstNodea;
						NodeList fstNmElmntLsta = fstElmnta.getElementsByTagName("name");
						Element nmElmn = (Element) fstNmElmntLsta.item(0);
						NodeList fstNma = nmElmn.getChildNodes();
						 // The script name is the value of the first child node of name, so the
						 // element must start with its text.
						 jaclname=fstNma.item(0).getNodeValue();
						LOGGER.log(Level.FINE,  "jaclname name is "+jaclname);


						NodeList fstNmElmntLstb = fstElmnta.getElementsByTagName("paramname");
						Element nmElmnta= (Element) fstNmElmntLstb.item(0);
						NodeList fstNmb = nmElmnta.getChildNodes();
						// The parameter name is only logged and plays no part in the command that
						// is run.
						String paramname=fstNmb.item(0).getNodeValue();
						LOGGER.log(Level.FINE, "parameter name is "+paramname);

						NodeList secNmElmntLstb = fstElmnta.getElementsByTagName("paramvalue");
						Element secNmbElmn= (Element) secNmElmntLstb.item(0);
						NodeList secNmba = secNmbElmn.getChildNodes();
						String paramvalue=secNmba.item(0).getNodeValue();
						LOGGER.log(Level.FINE,  "parameter value is "+paramvalue);

						//Populate command which is to be put at the end of commadn
						String command="";
						// The literal text null, in any case, means the script gets an empty
						// argument instead of a built one.
						if(paramvalue.equalsIgnoreCase("null")){
							command="";
						}else{
							command=Getcommand(paramvalue);
						}

						LOGGER.log(Level.FINE,  "Going to execute jacl - "+jaclname);
						// A failing jacl stops the later install entries.
						if(!SimpleDistModeExecuteJacl(jaclname,command))
							return false;
					}



				}
				return true;

			}catch(Exception e){
				LOGGER.log(Level.SEVERE,  "error occurred due to"+e.getMessage());
				return false;
			}

		}

	}








	//Method to get command to be added to jacl
	private String Getcommand(String commandvalues) {
		// Turns a comma-separated list of setup-file names into the script's argument string,
		// keeping any name with no value unchanged.
		String param="";
		String Value="";
		LOGGER.log(Level.FINE, "command to be added in the jacl is before replacing the variables is" + commandvalues);
		// The list holds setup-file names separated by commas. Each name with a non-empty value is
		// replaced on its own. A name with no value stays as written.
		StringTokenizer paramtoken=new StringTokenizer(commandvalues,",",true);
		StringBuffer replaced=new StringBuffer();
		while( paramtoken.hasMoreTokens()){
			param=paramtoken.nextToken();
			if(param.equals(",")){
				replaced.append(param);
				continue;
			}
			Value=GetValuefromSetbcgSetupCmdLine(param);
			if(!Value.equalsIgnoreCase("")){
				replaced.append(Value);
			}else{
				replaced.append(param);
			}
		}
		commandvalues=replaced.toString();

		LOGGER.log(Level.FINE, "command after having values is " + commandvalues);
		// Commas are kept on Windows and become spaces elsewhere, so a,b stays a,b on Windows but
		// becomes a b on other platforms.
		if(commandvalues.contains(",")){
			if(!WPGServerType.platform.equalsIgnoreCase("windows")){
			commandvalues=commandvalues.replaceAll(",", " ");
			}
		}
		LOGGER.log(Level.FINE, "command to be added in the jacl after replacing the variables is "+commandvalues );
		// Backslashes become forward slashes on every platform. For example, C:\hub,host becomes
		// C:/hub,host.
		if(commandvalues.contains("\\")){
			commandvalues=commandvalues.replace("\\", "/");
		}
		return commandvalues;
	}



	private boolean SimpleDistModeExecuteJacl(String jaclname,String command) {
		boolean isSuccess=false;
		// Each of these lookups re-reads the setup file, and a missing key gives an empty string
		// argument.
		String Profilename=GetValuefromSetbcgSetupCmdLine("AllProfile");
		String DMGRHost=GetValuefromSetbcgSetupCmdLine("DmgrHost");
		String DMGRRMIPort=GetValuefromSetbcgSetupCmdLine("DmgrPort");
		LOGGER.log(Level.FINE,  "Going to run jacl");

			String InstallRoot=UserInfo.getInstance().getINSTALL_ROOT();
			LOGGER.log(Level.FINE, " jacl command is - "+InstallRoot+File.separator+ "bin" + File.separator + "bcgRunJacl" + WPGServerType.FileExt+" "+
					InstallRoot + File.separator + "wasND"+ File.separator + "Profiles"+ File.separator + Profilename +
					File.separator + "bin"+File.separator + "wsadmin" + WPGServerType.FileExt +"RMI"+DMGRHost +DMGRRMIPort+InstallRoot+ File.separator+"scripts"+ File.separator+jaclname+
					 command);
		
			// The arguments go to exec as an array, so no shell splits them. The whole command
			// string, spaces included, reaches the helper as one last argument, and it is empty
			// when the parameter value was null.
			String[] Cmd = {
					InstallRoot+File.separator+ "bin" + File.separator + "bcgRunJacl" + WPGServerType.FileExt,
					InstallRoot + File.separator + "wasND"+ File.separator + "Profiles"+ File.separator + Profilename +
					File.separator + "bin"+File.separator + "wsadmin" + WPGServerType.FileExt,"RMI",DMGRHost ,DMGRRMIPort,InstallRoot+ File.separator+"scripts"+ File.separator+jaclname,
					 command
								
			};
		

		Process ps=null;
		try {
			ps=Runtime.getRuntime().exec(Cmd);
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(ps.getInputStream()));
			// Standard error is drained on its own thread so the child cannot block on a full
			// error pipe while standard output is being read. The one-element array lets the
			// anonymous thread report back to this method.
			final BufferedReader stdError = new BufferedReader(new InputStreamReader(ps.getErrorStream()));
			final boolean[] errorSeen = new boolean[1];
			Thread errorReader = new Thread() {
				public void run() {
					try {
						String errLine;
						while ((errLine = stdError.readLine()) != null) {
							// Error lines go to the console through System.out, not to the logger.
							System.out.println("error"+errLine);
							errorSeen[0]=true;
						}
					} catch (IOException ex) {
						LOGGER.log(Level.SEVERE, "exception while reading the JACL error output -"+ex.getMessage());
						errorSeen[0]=true;
					}
				}
			};
			errorReader.start();


			String s = null;
			boolean erroroccured=false;
			LOGGER.log(Level.FINE, "Here is the traced output of the JACL  command:\n");
			// Standard output is read to its end while standard error is read alongside it. Success means
			// nothing at all was written to standard error, whatever the exit code.
			while ((s = stdInput.readLine()) != null) {
				LOGGER.log(Level.FINE, "output "+s);
				erroroccured=false;
			}
			// Joining the thread makes sure every error line has been read, and the flag's final
			// value can be seen here, before it decides the result.
			errorReader.join();
			erroroccured=errorSeen[0];

			if(erroroccured==false){
				isSuccess=true;
			}

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "exception while executing the JACL  -"+e.getMessage());
			return false;
		} finally {
			// The process streams are closed and the process destroyed on every path, including
			// success and after an exception.
			if (ps != null) {
				closeProcess(ps);
			}
		}
		if (isSuccess == true) {
			return isSuccess;

		}else {
			LOGGER.log(Level.SEVERE, "ERROR while executing the JACL "+jaclname);
		}
		return isSuccess;
	}


	/**
	 * Closes the child's input, output and error streams in that order. If one close throws, the
	 * later ones are skipped, but destroy still runs.
	 */
	private void closeProcess(Process ps) {
		try {
			ps.getOutputStream().close();
			ps.getInputStream().close();
			ps.getErrorStream().close();
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "Failed to close JACL process streams "+ e.getMessage());
		}
		ps.destroy();
	}

	private String GetValuefromSetbcgSetupCmdLine(String parameter) {
		boolean parameterisprofilehome=false;
		LOGGER.log(Level.FINE, "Going to read value of "+ parameter+"in bcgSetupCmdLine file");
		// On Windows, BCG_PROFILE_HOME is looked up under the key BCGHUB_HOME, and the Profiles
		// folder is added to the value below.
		if (WPGServerType.platform.equalsIgnoreCase("windows") && parameter.equalsIgnoreCase("BCG_PROFILE_HOME")){
		parameter="BCGHUB_HOME";
		parameterisprofilehome=true;//This will be used to take value beyond profile home i.e /wasND/Profiles
		}
		String line;
		String value="";
		String installRoot = UserInfo.getInstance().getINSTALL_ROOT();
		// The file name ends in the platform's script extension from WPGServerType.FileExt.
		File bcgSetupCmdLine = new File(installRoot+File.separator+"bin"+File.separator+"bcgSetupCmdLine"+WPGServerType.FileExt);
		LOGGER.log(Level.FINE, "path of file is "+bcgSetupCmdLine.getAbsolutePath());
		File inputFile = new File(bcgSetupCmdLine.getAbsolutePath());
		BufferedReader br = null;
		FileReader flReader=null;
		try {
			flReader = new FileReader(inputFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing setup file is reported only as a stack trace, and every caller then
			// receives an empty string.
			return value;
		}
		br = new BufferedReader(flReader);
		try {
			while((line= br.readLine()) != null) {
				// A line matches when it is not a comment or @ line and the character right after
				// the first occurrence of the key is an equals sign. The value is everything after
				// the first equals sign on the line. For example, set DmgrHost=host1 gives host1.
				if ((line.indexOf(parameter) > -1) && (! line.startsWith("#")) && (! line.startsWith("@"))){
					if (line.length() > line.indexOf(parameter) + parameter.length() && line.charAt(line.indexOf(parameter) + parameter.length()) == '=') {
						LOGGER.log(Level.FINE, "Substring value calculated " + line.charAt(line.indexOf(parameter) + parameter.length()));
						int index = line.indexOf("=");
						value=line.substring(index+1);
						LOGGER.log(Level.SEVERE, "The value of parameter "+ parameter+" is "+value);
						// A value starting with $ refers to another variable, so scanning goes on
						// to a later line that holds a literal value.
						if (value.trim().startsWith("$"))
							continue;//skip the line with is containing - CONSOLE_HOME=${BCG_CONSOLE_HOME}
						else{
							// For example, a BCGHUB_HOME value of C:\hub becomes
							// C:\hub\wasND\Profiles before trimming.
							if (WPGServerType.platform.equalsIgnoreCase("windows") && parameterisprofilehome == true) 
								value = value.concat(File.separator+"wasND"+File.separator+"Profiles");
							
							return value.trim();
						}
					}else{
						continue;
					}
				}
			}
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE,"Failed to read bcgSetupCmdLine due to exception - "+e.getMessage());
		}finally{
			try {
				br.close();
				flReader.close();
			} catch (IOException e) {
				LOGGER.log(Level.SEVERE,"Failed to close bcgSetupCmdLine "+ e.getMessage());
			}
		}
		// With no usable line, this returns the last value taken. That is empty when nothing
		// matched, or the trimmed text of the last skipped $ line.
		return value.trim();
	}




	
	
	/**
	 * Returns the trimmed text between the first > on the first line containing <version> and the
	 * closing </version> tag. For example, <version>7.0</version> gives 7.0, and a file with no
	 * such line gives an empty string.
	 */
	static String getVersionInfo(String path)
	{
		File inputFile = new File(path);
		BufferedReader br = null;
		FileReader flReader=null;
		String version="";
		try
		{
			flReader = new FileReader(inputFile);
			br = new BufferedReader(flReader);
		}
		catch (Exception e)
		{
			// If the file cannot be opened the reader stays null, so the read below throws a
			// runtime exception that reaches the caller instead of returning an empty version.
			LOGGER.log(Level.SEVERE,"Failed to find WPG.product due to exception - "+e.getMessage());
		}

		try
		{
			String line;
			while((line= br.readLine()) != null)
			{
				if ((line.indexOf("<version>") > -1))
				{
					int index = line.indexOf(">");
					 version=line.substring(index+1, line.indexOf("</version>"));
					LOGGER.log(Level.SEVERE, "This WPG version  is "+ version);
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

}
