/*
 * Decides which upgrade folders a FixPack install must process by matching the installed level
 * against the FixPackUpdgradeController.xml descriptor in the pack's WPGUpdate directory. execute
 * reads the version/current and version/upgrade text of each install entry. When current equals
 * WPGVersionInfo.versionifo, ignoring case, it stores the comma-separated upgrade list in the
 * static UpgradeFolders. Other install steps, such as RunJaclsonSimpleMode, read that shared
 * vector afterwards, so this action has to run before them.
 */
package com.ibm.bcg.updi.install.util.common;

import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.File;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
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

/**
 * This Class will check which should be run were based on the current version
 * of fixpack installed
 * 
 */
public class FixPackUpgradeController implements IJC {
	public static final String copyright = "Licensed Materials - Property of Acme Systems , 5724-L68, 5724-L69. "
			+ "(C) Copyright Acme Systems 2008 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Systems";

	private final String S_EMPTY = "";

	public static File viewfile = null;
	public static File funcfile = null;

	/**
	 * Stays null until execute finds a matching version; a later match replaces an earlier one,
	 * and a run with no match leaves any previous value in place.
	 */
	public static Vector UpgradeFolders = null;

	String[] procsinfix = null;
	public static String[] viewsinfix = null;
	public static String[] funcinfix = null;

	private static File FixPackUpdgradeControllerFile = null;

	ResultSet table = null;
	ResultSetMetaData meta = null;
	String sqlQuery = "";
	Writer output1 = null;

	public static File uninstallfile = null;

	private static final Logger LOGGER = LoggerFactory
			.createLogger(FixPackUpgradeController.class);

	public String getErrorOutput() {
		return S_EMPTY;
	}

	public String getOutput() {
		return S_EMPTY;
	}

	/**
	 * Returns true without reading anything when the pack is not a FixPack. It returns false when
	 * the descriptor is missing or any read fails, and true otherwise, even when no entry matched
	 * the installed version.
	 */
	public boolean execute() {

		//get the user information
		UserInfo userinformation = UserInfo.getInstance();

		if(!userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack"))
		{
			return true;
		}

		LOGGER.log(Level.FINE, "Going to start FixPackUpgradeController action to check which all Upgrade sqls  needed to be applied from current level");

		LOGGER.log(Level.FINE, "going to read FixPackUpdgradeController.xml file");
					
		String UpdgradeControllerxmlFile = "FixPackUpdgradeController.xml";
		
		FixPackUpdgradeControllerFile = new File(userinformation.getINSTALL_ROOT() +File.separator +"WPGUpdate" +File.separator + userinformation.getPAK_NAME() +File.separator +UpdgradeControllerxmlFile);

		if(FixPackUpdgradeControllerFile.exists())
		{
			LOGGER.log(Level.FINE, "FixPackUpdgradeController file path is " +FixPackUpdgradeControllerFile.getAbsolutePath());
			try
			{
				File file = new File(FixPackUpdgradeControllerFile.getAbsolutePath());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(file);
				doc.getDocumentElement ().normalize ();

				NodeList nodeLst = doc.getElementsByTagName("install");
				LOGGER.log(Level.FINE, "Nodelist lenght is"+nodeLst.getLength());
				for (int s = 0; s < nodeLst.getLength(); s++) 
				{
				    Node fstNode = nodeLst.item(s);
				    if (fstNode.getNodeType() == Node.ELEMENT_NODE) 
				    {
					    Element fstElmnt = (Element) fstNode;
					    NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("version");
					    
					    //Reading current version
					    Node fstNodea = fstNmElmntLst.item(0);				    
						Element fstElmnta = (Element) fstNodea;
						NodeList fstNmElmntLsta = fstElmnta.getElementsByTagName("current");
						Element fstNmElmnta = (Element) fstNmElmntLsta.item(0);
						NodeList fstNma = fstNmElmnta.getChildNodes();
						LOGGER.log(Level.FINE, "current version : " + fstNma.item(0).getNodeValue());
						String currentversion = fstNma.item(0).getNodeValue();
						
						//Reading upgrade nodes
						NodeList fstNmElmntLstb = fstElmnta.getElementsByTagName("upgrade");
						Element fstNmElmntb = (Element) fstNmElmntLstb.item(0);
						NodeList fstNmb = fstNmElmntb.getChildNodes();
						LOGGER.log(Level.FINE, "folders to be executed are : " + fstNmb.item(0).getNodeValue());
						String runfolderlist = fstNmb.item(0).getNodeValue();
						
						LOGGER.log(Level.FINE, "version is" + WPGVersionInfo.versionifo);
						LOGGER.log(Level.FINE, "version 1 is" + currentversion);
						
						// The comparison ignores letter case but not surrounding whitespace, so a
						// version text with spaces around it will not match.
						if(WPGVersionInfo.versionifo.equalsIgnoreCase(currentversion))
						{
							UpgradeFolders = GetDBUpgradeToBeExecuted(runfolderlist);
							LOGGER.log(Level.FINE, "folders to be executed for this set up are");	
						}
				    }
				}	
				return true;
			}
			catch (Exception e) 
			{
				LOGGER.log(Level.SEVERE, "Error occurred while reading DBUpdgradeController.xml file and exception is -- "+e.toString(), e.getMessage());
				return false;
			}					
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Turns a list such as fp1,fp2 into [fp1, fp2]. StringTokenizer drops empty fields, so
	 * fp1,,fp2 also gives two entries, while spaces around the names are kept. A list with no
	 * comma is returned whole as one entry, so the empty string gives a one-element list holding
	 * the empty string.
	 */
	private Vector<String> GetDBUpgradeToBeExecuted(String list)
	{
		String Foldername;
		
		Vector<String> upgradefolders = new Vector<String>();
		
		LOGGER.log(Level.FINE, "starts");
		
		if(!list.contains(","))
		{
			upgradefolders.add(list);
			
			LOGGER.log(Level.FINE, "folder list is "+list);
			return upgradefolders;
		}
		
		StringTokenizer foldernames = new StringTokenizer(list, ",");
		while(foldernames.hasMoreTokens())
		{
			Foldername = foldernames.nextToken();
			upgradefolders.add(Foldername);
		}
		for(int i=0;i<upgradefolders.size();i++)
		{
			LOGGER.log(Level.FINE, "folders"+upgradefolders.get(i));
		}
		return upgradefolders;
	}

}
