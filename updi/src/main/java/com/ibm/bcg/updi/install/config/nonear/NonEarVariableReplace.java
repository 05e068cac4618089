/*
 * Substitutes response-file values into plain files of an install after a non-ear update. execute
 * does nothing unless the package has a non-ear fix and this is not a deployment manager machine.
 * It first loads each "-W update." or "-W product." line of the silent response file into the
 * static map, then reads VariableReplace.xml from the package's nonear folder. For each install
 * element it passes one relative path, a name list and a value list to ReplaceVariable, which
 * rewrites the target file in place. ReplaceVariable reads the map filled by execute, so execute
 * must run first in the same JVM.
 */
package com.ibm.bcg.updi.install.config.nonear;

import com.ibm.bcg.updi.install.util.common.SilentValidation;
import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NonEarVariableReplace implements IJC {
    public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69."
            + " (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    private static final Logger LOGGER = LoggerFactory.createLogger(NonEarVariableReplace.class);

    /**
     * Response-file key to value, shared by execute and ReplaceVariable; it is static, so entries
     * persist across calls, and a repeated key keeps the last value read.
     */
    private static HashMap map = new HashMap();

    public boolean execute() {

        LOGGER.log(Level.FINE, "going to start NonEarVariableReplace");
        // A package without non-ear changes, or a deployment manager machine, has nothing to
        // substitute, so the action succeeds without work.
        if (!WPGPakFileInfo.hasnonearfix)
            return true;
        if (WPGServerType.dmgrmachine)
            return true;
        UserInfo userinformation = UserInfo.getInstance();
        userinformation.getINSTALL_ROOT();
        // The response file is the one SilentValidation recorded; its lines supply the values that
        // get substituted.
        String path1 = SilentValidation.ReponseFile.getAbsolutePath();
        LOGGER.log(Level.FINE, "Location of response file is  --- " + path1);
        File inputFile = new File(path1);

        BufferedReader br = null;
        FileReader flReader = null;

        String xmlfilepath = "";
        // The descriptor lives at <install root>/WPGUpdate/<pak
        // name>/nonear/VariableReplace/VariableReplace.xml; without it there is nothing to replace
        // and the action succeeds.
        xmlfilepath = userinformation.getINSTALL_ROOT() + File.separator + "WPGUpdate" + File.separator
                + userinformation.getPAK_NAME() + File.separator + "nonear" + File.separator + "VariableReplace"
                + File.separator + "VariableReplace.xml";
        File file = new File(xmlfilepath);
        if (!file.exists()) {
            LOGGER.log(Level.FINE, "Xml file does not exist under " + xmlfilepath
                    + "means there is no bat of sh file for variable update");
            return true;
        }
        try {
            flReader = new FileReader(inputFile);
            br = new BufferedReader(flReader);

        } catch (FileNotFoundException e) {
            LOGGER.log(Level.SEVERE, "Unable to locate reponse file due to " + e.getMessage());
            return false;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ERROR occurred  due to " + e.getMessage());
            return false;

        }

        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                // Only lines that start exactly with these prefixes are read; indented or other
                // lines are ignored.
                if (line.startsWith("-W update.") || line.startsWith("-W product.")) {
                    String parameter;

                    // The key is the text before the first '=', e.g. "-W update.dbUser" for a line
                    // such as -W update.dbUser="admin".
                    parameter = line.trim().substring(0, line.indexOf("="));

                    // The value skips the '=' and the character after it and drops the last
                    // character; for -W update.dbUser="admin" this strips both quotes and gives
                    // admin.
                    String value = line.trim().substring(line.indexOf("=") + 2, line.trim().length() - 1);
                    LOGGER.log(Level.FINE, "PARAM IS " + parameter + "value  is " + value);
                    map.put(parameter, value)    ;

                }
            }
        } catch (IOException e) {

            // A read error is only logged; the steps below still run with whatever pairs were
            // loaded before it.
            LOGGER.log(Level.SEVERE, "failed to read response file due to exception - " + e.getMessage());
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                LOGGER.log(Level.FINE, "error " + e.getMessage());
            }
        }

        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            doc.getDocumentElement().normalize();
            // Each install element describes one file to rewrite; only its first file element and
            // the first relativepath, name and value inside it are used, read from each one's
            // first child node.
            NodeList nodeLst = doc.getElementsByTagName("install");

            for (int s = 0; s < nodeLst.getLength(); s++) {

                Node fstNode = nodeLst.item(s);

                if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element fstElmnt = (Element) fstNode;
                    NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("file");
                    Node earFileNode = fstNmElmntLst.item(0);
                    Element earFileElement = (Element) earFileNode;
                    NodeList relativePathNodes = earFileElement.getElementsByTagName("relativepath");
                    Element relativePathElement = (Element) relativePathNodes.item(0);
                    NodeList relativePathChildren = relativePathElement.getChildNodes();
                    String path3 = relativePathChildren.item(0).getNodeValue();

                    NodeList nameNodes = earFileElement.getElementsByTagName("name");
                    Element nameElement = (Element) nameNodes.item(0);
                    NodeList nameChildren = nameElement.getChildNodes();
                    String variable = nameChildren.item(0).getNodeValue();

                    NodeList valueNodes = earFileElement.getElementsByTagName("value");
                    Element valueElement = (Element) valueNodes.item(0);
                    NodeList valueChildren = valueElement.getChildNodes();
                    String value = valueChildren.item(0).getNodeValue();
                    // The first failing file stops the action with false; files rewritten earlier
                    // keep their changes.
                    if (!ReplaceVariable(path3, variable, value)) {
                        return false;
                    }

                }
            }

        }
        catch (Exception e) {
            // A missing element or text node ends up here as an exception, so a malformed
            // descriptor fails the action.
            LOGGER.log(Level.SEVERE, "error occurred due to" + e.getMessage());
            return false;
        }
        return true;
    }


    /**
     * Rewrites one file so that each placeholder named in parameter is replaced by the
     * response-file value whose key is at the same position in value. A missing file is not an
     * error and returns true.
     */
    static boolean ReplaceVariable(String filepath2, String parameter, String value)    {
        UserInfo userinformation = UserInfo.getInstance();
        // The relative path is appended to the install root with no separator added, so it must
        // begin with one.
        String filepath = userinformation.getINSTALL_ROOT() + filepath2;
        LOGGER.log(Level.FINE, "File which has variables to be replaced is" + filepath);
        File Filetobereplaced = new File(filepath);
        if (Filetobereplaced.exists()) {
            Vector paramvec = new Vector();
            Vector vcval = new Vector();
            LOGGER.log(Level.FINE, "Entered method to replce the variables file path is " + filepath + " param to be replaces is"
                    + parameter + "value of the param is" + value);
            // Both lists are split on ';' and paired by position; StringTokenizer drops empty
            // tokens, so "a;;b" gives two entries, not three.
            StringTokenizer tkparam = new StringTokenizer(parameter, ";");
            while (tkparam.hasMoreTokens()) {
                paramvec.add(tkparam.nextToken());
            }
            StringTokenizer tkvalue = new StringTokenizer(value, ";");
            while (tkvalue.hasMoreTokens()) {
                vcval.add(tkvalue.nextToken());
            }
            BufferedReader reader2 = null;
            FileReader fileReader2 = null;
            // One full read-and-write pass per value entry; each pass reads the file written by
            // the previous one, so the replacements add up. Fewer names than values makes
            // paramvec.get throw, which the generic catch turns into false.
            for (int i = 0; i < vcval.size(); i++) {
                String path = filepath;
                File inputFile = new File(path);
                reader2 = null;
                fileReader2 = null;
                try {
                    fileReader2 = new FileReader(inputFile);
                    reader2 = new BufferedReader(fileReader2);
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                    return false;

                }
                StringBuffer filebody = new StringBuffer();
                try {
                    String line;
                    // Each line is rebuilt with "\n", so the rewritten file uses "\n" line ends
                    // and always ends with one.
                    while ((line = reader2.readLine()) != null) {

                        LOGGER.log(Level.FINE, "param is " + paramvec.get(i).toString() + " in line " + line);
                        if (line.indexOf(paramvec.get(i).toString()) > -1) {
                            LOGGER.log(Level.FINE, "value of param is " + vcval.get(i));
                            LOGGER.log(Level.FINE, "map is  " + vcval.get(i));
                            LOGGER.log(Level.FINE, "going to replace" + map.get(vcval.get(i)));
                            // Every occurrence of the placeholder on the line is replaced; a value
                            // entry with no matching response-file key makes map.get return null,
                            // and the resulting exception fails the method.
                            String newgroup = line.replace(paramvec.get(i).toString(), map.get(vcval.get(i).toString()).toString());
                            filebody.append(newgroup);
                            filebody.append("\n");
                          
                        } else if (line.indexOf("$JDBC_DRIVER$") > -1) {
                            if (userinformation.getDB_TYPE().equalsIgnoreCase("Oracle")) {

                                File Driverlocation = new File(userinformation.getINSTALL_ROOT() + File.separator + "properties"
                                        + File.separator + "version" + File.separator + "nif"
                                        + File.separator + "update" + File.separator + "config" + File.separator
                                        + "install" + File.separator + "lib" + File.separator + "ojdbc14.jar");

                                // Points the placeholder at ojdbc14.jar under <install
                                // root>/properties/version/nif/update/config/install/lib, written
                                // as an absolute path.
                                String newgroup = line.replace("$JDBC_DRIVER$", Driverlocation.getAbsolutePath());
                                filebody.append(newgroup);
                                filebody.append("\n");                                


                            } else {
                                filebody.append(line);
                                filebody.append("\n");
                            }
                        }
                        else {
                            filebody.append(line);
                            filebody.append("\n");

                        }
                    }
                } catch (IOException e) {
                    LOGGER.log(Level.SEVERE, "failed to read RESPONSE FILE  - " + e.getMessage());
                    return false;
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "failed   - " + e.toString());
                    return false;
                } finally {
                    try {
                        reader2.close();
                    } catch (IOException e) {
                        LOGGER.log(Level.FINE, "error " + e.getMessage());
                    }
                }
                Writer output = null;
                try {
                    // FileWriter truncates the file and writes the rebuilt body in place of the
                    // original contents.
                    output = new BufferedWriter(new FileWriter(path));
                } catch (IOException e1) {
                    e1.printStackTrace();
                    return false;
                }

                try {
                    output.write(filebody.toString());
                } catch (IOException e1) {
                    e1.printStackTrace();
                    try {
                        output.close();
                    } catch (IOException e2) {
                        LOGGER.log(Level.FINE, "error " + e2.getMessage());
                    }
                    return false;

                }
                try {
                    output.close();
                } catch (IOException e) {
                    LOGGER.log(Level.SEVERE, "error " + e.getMessage());
                    return false;

                }

            }
        }
        return true;
    }
    /**
     * Both output methods return null, so this action reports no text to the framework.
     */
    public String getErrorOutput() {
        return null;
    }

    public String getOutput() {
        return null;
    }



}
