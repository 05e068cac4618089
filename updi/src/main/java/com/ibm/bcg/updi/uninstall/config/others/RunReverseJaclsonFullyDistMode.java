/*
 * Runs uninstall JACL scripts through wsadmin on a node machine when the console, receiver and
 * router servers named in bcgSetupCmdLine differ. execute hands control to
 * executeJaclOnSimpleDistMode, which finds FullyDistModeJacls.xml in the package's update folder
 * and reads one jacl entry per install element. Each entry's parameter value becomes a command
 * line through Getcommand and is run by FullyDistModeExecuteJacl. GetValuefromSetbcgSetupCmdLine
 * reads key=value lines for server names, dmgr settings and command tokens, and getVersionInfo
 * reads WPG.product versions to pick a version-pair folder. The first failing script ends the run
 * with false.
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

public class RunReverseJaclsonFullyDistMode implements IJC {

    public static final String copyright =
        "Licensed Materials - Property of Example Corp. " +
        "(C) Copyright Example Corp. All Rights Reserved."; 

    private final String S_EMPTY = "";

    private static final Logger LOGGER = LoggerFactory.createLogger(RunReverseJaclsonFullyDistMode.class);
    public static File backupfile = null;

    /**
     * Both getters return an empty string; results reach the caller only through execute's boolean
     * and the log.
     */
    public String getErrorOutput(){
        return S_EMPTY;
    }

    public String getOutput(){
        return S_EMPTY;
    }

    /**
     * Returns true on any machine that is not a node; on a node the result is that of
     * executeJaclOnSimpleDistMode.
     */
    public boolean execute(){ 
        UserInfo.getInstance();
        if(!WPGServerType.nodemachine)
            return true;
        else{
        LOGGER.log( Level.FINE,"This is node location of distributed mode , Here we need to run jacl");
            if(WPGServerType.nodemachine){
                    if(executeJaclOnSimpleDistMode()) return true;
                    else  return false;
                }
            }
        return true;
     }


 //Runs the jacls listed in FullyDistModeJacls.xml when console, receiver and router servers are not all the same
  public boolean executeJaclOnSimpleDistMode(){

    String jaclname = S_EMPTY;
    UserInfo userinformation = UserInfo.getInstance();
    //Get values from setBcgSetupCmdLine 
    String Consoleservername = GetValuefromSetbcgSetupCmdLine("ConsoleServer");
    String ReceiverServername = GetValuefromSetbcgSetupCmdLine("ReceiverServer");
    // Names missing from bcgSetupCmdLine come back empty, and the comparison ignores case, so
    // three empty names also count as one server and nothing runs.
    String RouterServername = GetValuefromSetbcgSetupCmdLine("RouterServer");

    //If all servers are the same, there is nothing to run
    if(Consoleservername.equalsIgnoreCase(ReceiverServername) && Consoleservername.equalsIgnoreCase(RouterServername)){
           return true;  
    }    
    else{

          LOGGER.log(Level.FINE,"This is fully distributed mode ");

          try {
          String xmlfilepath = S_EMPTY;
          // The version-independent list is tried first, at <install
          // root>/WPGUpdate/<package>/others/uninstall/scripts/FullyDistModeJacls.xml.
          xmlfilepath = userinformation.getINSTALL_ROOT() + File.separator + "WPGUpdate" + File.separator + userinformation.getPAK_NAME() + 
                                         File.separator +  "others" + File.separator +  "uninstall" + File.separator +"scripts" + File.separator + "FullyDistModeJacls.xml" ;

            File file = new File(xmlfilepath); 
            if(!file.exists()){
                  // Only when that list is absent are the installed and backed-up WPG.product
                  // files read.
                  File WPGproductFile = new File(userinformation.getINSTALL_ROOT() + File.separator + "properties" + File.separator + "version" + File.separator  + "WPG.product");
                  LOGGER.log(Level.INFO," WPG.product File path is "+ WPGproductFile );
                  String currentversion = getVersionInfo(WPGproductFile.getAbsolutePath());
                  String wpgbackfile = userinformation.getINSTALL_ROOT() + File.separator + "WPGBackup" + File.separator + userinformation.getPAK_NAME() + File.separator + "WPG.product" ;
                  String oldversion = getVersionInfo(wpgbackfile);
             
                  // The fallback folder is named from the backed-up and the installed version,
                  // e.g. backup 1.0 and installed 1.1 give "1.0_to_1.1"; a version that cannot be
                  // found leaves its side empty.
                  String folderofjacl  = oldversion + "_to_" + currentversion;
                  LOGGER.log(Level.FINE,"folderofjacl to be taken is " + folderofjacl);
                  xmlfilepath = userinformation.getINSTALL_ROOT() + File.separator + "WPGUpdate" + File.separator + userinformation.getPAK_NAME() + 
                                                 File.separator +  "others" + File.separator +  "uninstall" + File.separator + folderofjacl + File.separator + "scripts" + File.separator + "FullyDistModeJacls.xml" ;
                  file = new File(xmlfilepath); 
              }

            // if xml file does not exist then exit
            if(!file.exists()){
              // A missing list is treated as success, not as an error.
              LOGGER.log(Level.FINE,"Xml file does not exist under " + xmlfilepath );
              return true;
            }
            //Xml file exist ...get value from it
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setXIncludeAware(false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            doc.getDocumentElement().normalize();
            // Each install element yields at most one script run. A jacl entry lacking a name,
            // paramname or paramvalue element, or with one of them empty, throws here, and the
            // catch below returns false.
            NodeList nodeLst = doc.getElementsByTagName("install");

            for (int s = 0; s < nodeLst.getLength(); s++) {
                Node fstNode = nodeLst.item(s);

                if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

                  Element fstElmnt = (Element) fstNode;
                  NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("jacl"); // all jacl under install tag              

                  //Read only first jacl
                     Node fstNodea = fstNmElmntLst.item(0);
                     Element fstElmnta = (Element) fstNodea;
                      // getting jacl name                     
                      NodeList fstNmElmntLsta = fstElmnta.getElementsByTagName("name");
                      Element fstNmElmnta = (Element) fstNmElmntLsta.item(0);
                      NodeList fstNma = fstNmElmnta.getChildNodes();
                      jaclname = fstNma.item(0).getNodeValue();
                      LOGGER.log(Level.FINE,"jaclname name is " + jaclname);

                    // getting parameter name
                      NodeList fstNmElmntLstb = fstElmnta.getElementsByTagName("paramname");
                      Element fstNmElmntb = (Element) fstNmElmntLstb.item(0);
                      NodeList fstNmb = fstNmElmntb.getChildNodes();
                      // paramname is only logged; the command is built from paramvalue alone.
                      String paramname = fstNmb.item(0).getNodeValue();
                      LOGGER.log(Level.FINE,"parameter name is " + paramname);

                    // getting parameter value                   
                      NodeList secNmElmntLstb = fstElmnta.getElementsByTagName("paramvalue");
                      Element secNmb = (Element) secNmElmntLstb.item(0);
                      NodeList secNmba = secNmb.getChildNodes();
                      String paramvalue = secNmba.item(0).getNodeValue();
                      LOGGER.log(Level.FINE,"parameter value is " + paramvalue);

                 // getting command vlaue from setupcmdline ,sometime parameter value can be a command in setupcmdLine
                      String command = S_EMPTY;
                      // A paramvalue of "null", in any case, gives the script an empty command
                      // argument.
                      if(paramvalue.equalsIgnoreCase("null"))
                            command = S_EMPTY;
                      else
                            command = Getcommand(paramvalue);

                       LOGGER.log(Level.FINE,"Going to execute jacl - "+jaclname);
                          //WIll run the jacl if the command value does not contain '$' valaiable value ,otherwise it should be executed on the node where the component is installed
                            Boolean status =true;
                            // GetValuefromSetbcgSetupCmdLine can hand back a "$"-prefixed value
                            // when no literal one exists, so a "$" here marks a value not resolved
                            // to a literal. Such scripts are skipped with only a log line and do
                            // not change the result.
                            if(!command.contains("$")){
                                status = FullyDistModeExecuteJacl(jaclname,command);
                                if(!status)
                                    return false;
                            } else
                             {
                                   LOGGER.log( Level.FINE,"jacl - "+jaclname + " should be executed on the node where the respective component is installed" );
                             }  
                    }
              }
            // Reaching here means every listed script either ran without stderr output or was
            // skipped.
            return true;
        } catch (Exception e) {
            LOGGER.log( Level.SEVERE,"error occurred due to" + e.getMessage());
            return false;
          }
     }
  }

    /**
     * Turns a comma-separated list of bcgSetupCmdLine keys into a command string. Each key with a
     * non-empty value is replaced by that value, and other tokens stay as written. For example,
     * "ConsoleServer,RouterServer" with values srvA and srvB gives "srvA,srvB" on Windows and
     * "srvA srvB" elsewhere.
     */
    private String Getcommand(String commandvalues) {
         String Value = S_EMPTY;
         LOGGER.log(Level.FINE,"command to be added in the jacl is before replacing the variables is" + commandvalues);
         // Each token is swapped on its own, so text inside other tokens is left alone.
         StringTokenizer paramtoken = new StringTokenizer(commandvalues,",",true);
         StringBuffer replaced = new StringBuffer();
         while (paramtoken.hasMoreTokens()){
                  String param = paramtoken.nextToken();
                  if(param.equals(",")){
                      replaced.append(param);
                      continue;
                  }
                  Value = GetValuefromSetbcgSetupCmdLine(param);
                  if(!Value.equalsIgnoreCase(S_EMPTY)) 
                  replaced.append(Value);
                  else
                  replaced.append(param);
          }
          commandvalues = replaced.toString();
          // Off Windows, commas become spaces; as a regex, "," matches only a literal comma.
          if(commandvalues.contains(","))
          if(!WPGServerType.platform.equalsIgnoreCase("windows"))         
          commandvalues = commandvalues.replaceAll(",", " ");
          LOGGER.log( Level.FINE,"command to be added in the jacl after replacing the variables is " +commandvalues );  
          // Every backslash becomes a forward slash, so Windows paths taken from bcgSetupCmdLine
          // are passed with forward slashes.
          if(commandvalues.contains("\\"))
             commandvalues = commandvalues.replace("\\", "/");  
          return commandvalues;
    }

    // Method used to execute jacl in fully distributed mode 
    private boolean FullyDistModeExecuteJacl(String jaclname,String command) {

          // The profile name, dmgr host and dmgr port also come from bcgSetupCmdLine, and an empty
          // value is passed on as it is.
          String Profilename = GetValuefromSetbcgSetupCmdLine("AllProfile");
          String DMGRHost = GetValuefromSetbcgSetupCmdLine("DmgrHost");
          String DMGRRMIPort = GetValuefromSetbcgSetupCmdLine("DmgrPort");
          LOGGER.log(Level.FINE,"Going to run jacl");
          String InstallRoot =  UserInfo.getInstance().getINSTALL_ROOT();
            // Runtime.exec with an array passes each element as one argument without a shell, so
            // the whole command string, spaces included, reaches bcgRunJacl as its last argument.
            // Before it come the wsadmin path under wasND/Profiles/<profile>/bin, the RMI
            // connector, the dmgr host and port, and the script under <install root>/scripts.
            String[] Cmd = {InstallRoot + File.separator + "bin" + File.separator + "bcgRunJacl" + WPGServerType.FileExt, 
                            InstallRoot + File.separator + "wasND"+ File.separator +"Profiles"+ File.separator + Profilename + File.separator + "bin" + File.separator + "wsadmin"+ WPGServerType.FileExt,"RMI",DMGRHost,DMGRRMIPort,InstallRoot + File.separator + "scripts" +File.separator+ jaclname,  command  };
          try {  
                Process ps = Runtime.getRuntime().exec(Cmd);
                BufferedReader stdInput = new BufferedReader( new InputStreamReader(ps.getInputStream()));
                // stderr is read by its own thread while stdout is read below.
                JaclErrorReader errorReader = new JaclErrorReader(ps, LOGGER);
                errorReader.start();
                String s = null;
                boolean erroroccured =false;

                LOGGER.log(Level.FINE,"Here is the traced output of the JACL  command:\n");
                // Any stderr line counts as failure; the exit code is not read.
                while ((s = stdInput.readLine()) != null) {
                    // Reading stdout to its end keeps the child from blocking on a full pipe
                    // before waitFor is reached.
                    LOGGER.log(Level.FINE,"output " + s);
                    erroroccured = false;
                }
                // The value set inside the loop is replaced here, so only what the error reader
                // saw decides the outcome.
                erroroccured = errorReader.errorSeen();
                stdInput.close();
                // Closing the child's stdin lets a script that waits for input see end of stream,
                // and waitFor then blocks until the process exits.
                ps.getOutputStream().close();
                ps.waitFor();

                if(!erroroccured)
                        return true;
                  else{
                    LOGGER.log(Level.SEVERE,"ERROR while executing the JACL " + jaclname);
                    return false;
                   }
            }
                catch (Exception e) {
                LOGGER.log( Level.SEVERE,"exception while executing the JACL  -" + e.getMessage());
             return false;
        }
     
    }

    /**
     * Returns the trimmed text after '=' on a matching line of <install
     * root>/bin/bcgSetupCmdLine<ext>, or an empty string when the file is missing or no line
     * matches. On Windows, BCG_PROFILE_HOME is looked up as BCGHUB_HOME and gets wasND/Profiles
     * appended.
     */
    private String GetValuefromSetbcgSetupCmdLine(String parameter){
        boolean parameterisprofilehome = false;

       LOGGER.log(Level.FINE,"Going to read value of " + parameter + "in bcgSetupCmdLine file");
       if (WPGServerType.platform.equalsIgnoreCase("windows")){
            if(parameter.equalsIgnoreCase("BCG_PROFILE_HOME")){
                parameter = "BCGHUB_HOME";
                parameterisprofilehome = true;
            }
        }
        String value = S_EMPTY;
        String installRoot =  UserInfo.getInstance().getINSTALL_ROOT();
        File bcgSetupCmdLine = new File(installRoot + File.separator + "bin" + File.separator + "bcgSetupCmdLine" + WPGServerType.FileExt); 
      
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
                    // Lines starting with # or @ are skipped. A match needs '=' right after the
                    // first occurrence of the key, so "RouterServer=srv1" gives "srv1" for
                    // RouterServer. A longer key that ends with the requested one matches as well.
                    if (line.indexOf(parameter)>-1 && !line.startsWith("#")  && !line.startsWith("@")){
                          if ( line.length() > line.indexOf(parameter) + parameter.length() && (line.charAt(line.indexOf(parameter) + parameter.length()) == '=' ) ){      
                            LOGGER.log( Level.FINE,"Substring value calculated " + line.charAt(line.indexOf(parameter) + parameter.length()));       
                            // The value begins after the first '=' anywhere on the line, which is
                            // the matched one only when no '=' comes before the key.
                            int indexofcolan = line.indexOf("=");
                            value = line.substring(indexofcolan + 1);
                            LOGGER.log( Level.SEVERE,"The value of parameter "+ parameter + " is " + value );
                            // A value starting with "$" is kept but the scan goes on; if no later
                            // line gives another value, that "$" value is returned.
                            if(value.trim().startsWith("$"))
                                continue;
                            else{
                              if( WPGServerType.platform.equalsIgnoreCase("windows")){
                                if(parameterisprofilehome)
                                   value = value.concat(File.separator + "wasND" + File.separator + "Profiles");
                              }
                              break;
                           }
                      }
                    }
                }
            } catch (IOException e) {
                LOGGER.log( Level.SEVERE,"Failed to read bcgSetupCmdLine due to exception - "+ e.getMessage());
            }
            finally
            {
                    try {
                         br.close();
                         flReader.close();
                    } catch (IOException e) {
                       LOGGER.log( Level.SEVERE,"Failed to close bcgSetupCmdLine "+ e.getMessage());
                    }
            }
       
       
        return value.trim(); 
      } 



     /**
      * Returns the trimmed text between the first '>' and "</version>" on the first line
      * containing "<version>", e.g. "<version>1.1</version>" gives "1.1". The result is an empty
      * string when no such line exists. The version tag must come first on its line for the first
      * '>' to be its own.
      */
     static String getVersionInfo(String path){
          File inputFile = new File(path);          
            BufferedReader br = null;
            FileReader flReader = null;
            String version = "";

            try {
               flReader = new FileReader(inputFile);
               br = new BufferedReader(flReader);
            } catch (Exception e) {
                LOGGER.log( Level.SEVERE,"Failed to find WPG.product due to exception - "+ e.getMessage());
            }
            String line;

            try {
                while ((line = br.readLine()) != null) {
                   if (line.indexOf("<version>") > -1){
                      int indexofcolan = line.indexOf(">");
                      version = line.substring(indexofcolan + 1, line.indexOf("</version>"));
                      LOGGER.log( Level.SEVERE,"This WPG version  is "+ version);
                      break;
                   }
                }

            } catch (IOException e) {
                LOGGER.log( Level.SEVERE,"Failed to read WPG.Product file due to exception -" +  e.getMessage());
             }
            finally
            {
                try
                {
                    br.close();
                    flReader.close();
                } catch (IOException e) {
                   LOGGER.log( Level.SEVERE,"Failed to close WPG.Product "+ e.getMessage());
                }
            }

          return version.trim();
     }

}
