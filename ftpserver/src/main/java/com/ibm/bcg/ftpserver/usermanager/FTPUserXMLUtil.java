/*
 * Loads and saves the FTP user list as an XML file whose path is read once from the management
 * server properties. Reads go through readFromXML, which parses the file with the mapping from
 * getUserMap, takes the FTPUserCollection it yields and rebuilds each user's authorities from the
 * flat limit fields. getUserByName, canCreateRemoveDirectory and getAllUsers re-read the file on
 * every call and keep no cache. writeToXML renders a user vector to XML in memory, then replaces
 * the file. Reading and writing are both static synchronized, so they share the class lock and
 * never overlap within one JVM.
 */
package com.ibm.bcg.ftpserver.usermanager;

import com.ibm.bcg.ftpserver.common.db.FTPManagementServerInitProperties;
import com.ibm.bcg.ftpserver.common.xml.ElementFieldMap;
import com.ibm.bcg.ftpserver.common.xml.XMLElementAttributeToObject;
import com.ibm.bcg.ftpserver.common.xml.XMLException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.ftpserver.ftplet.FtpException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FTPUserXMLUtil {
	public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. " +
	"(C) Copyright Example Corp. 2008 - All Rights Reserved." +
	" US Government Users Restricted Rights - Use, duplication " +
	"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Logger log = LoggerFactory.getLogger(FTPUserXMLUtil.class.getName());

	/**
	 * Property key whose value is the path of the user XML file.
	 */
	private static String serializedUserFileKey = "bcg.config.ftpmanagement.ftpuser.properties";
	
	/**
	 * Looked up once when the class is initialized, so later changes to the property are not seen.
	 * When it is null, readFromXML returns null instead of reading.
	 */
	private static String serializedUserFile =  FTPManagementServerInitProperties.getInstance().getProperty(
			serializedUserFileKey);

	public FTPUserXMLUtil() {
		
	}
	
	
	/**
	 * Case-insensitive comparison against one fixed login, so "FTPAdmin" and "ftpadmin" both
	 * count; the user file is not consulted.
	 */
	public static boolean isAdmin(String login) {
		if (login.equalsIgnoreCase("ftpadmin")) {
			return true;
		}
		return false;
	}
	

	/**
	 * This method retrieves information from the xml file to determine if the user is to be 
	 * given the permission to create remove directory
	 */
	public static boolean canCreateRemoveDirectory(String loginName) {
		FTPUser ftpUsr = null;
		boolean canCreateDir = false;
		
		// A failure to read the file is logged and gives false, and so does an unknown login, so
		// the caller cannot tell the two apart.
		try {
			ftpUsr = getUserByName(loginName);
			if (ftpUsr != null) {
				canCreateDir = ftpUsr.getUserCanCreateDir();
			}			
		} catch (FtpException ex) {
			log.error("Unable to get the user for "+ loginName, ex);
		}	
		return canCreateDir;
	}

	public static FTPUser getUserByName(String name) throws FtpException
	{
		FTPUser ftpUsr = null;
		Vector vUsers = null;

		vUsers = readFromXML();
		log.debug("User information Read from the xml file ");

		// Linear scan over a freshly read list; the first user whose stored name, once trimmed,
		// equals the argument exactly wins. For example a stored " bob " matches "bob" but not
		// "Bob" or " bob", since only the stored side is trimmed.
		for (int i = 0; i < vUsers.size(); i++) {
			FTPUser user = (FTPUser) vUsers.get(i);
			if (user.getName().trim().equals(name)) {
				log.debug("FOUND in xml file " + user);
				ftpUsr = user;
				break;
			}
		}
		log.debug("Returning ftp user = " + ftpUsr);
		return ftpUsr;
	}
	
	/**
	 * Any exception from parsing, casting or reading the collection is logged and rethrown as an
	 * FtpException carrying the cause's message.
	 */
	private static synchronized Vector readFromXML() throws FtpException {
		Vector vUsers = null;
		XMLElementAttributeToObject xmlToObj = null;
		FTPUserCollection coll = null;

		try {
			String serFileName = serializedUserFile;
			log.debug(" serFileName " + serFileName);
			if (serFileName != null) {
				xmlToObj = new XMLElementAttributeToObject(serFileName);
				xmlToObj.setElementFieldMap(getUserMap());
				xmlToObj.process();
				ArrayList users = (ArrayList) xmlToObj.getObject();
				// The mapping yields a list whose first entry is the FTPUserCollection built for
				// the root FTPUsers element.
				coll = (FTPUserCollection) users.get(0);
				vUsers = coll.getPersistUsers();
				if (vUsers != null) {
					Iterator it = vUsers.iterator();
					while (it.hasNext()) {
						FTPUser ftpUser = (FTPUser) it.next();
						if (ftpUser != null) {
							// Authorities are not kept in the file. They are rebuilt from
							// userWritePer and the four limits so that FTPUser's authorize and
							// limit getters answer from the loaded values.
							ftpUser.createAuthorities();
						}
					}
				}
				log.debug("Size of vector:" + vUsers.size());
			}
			return vUsers;
		} catch (Exception exp) {
			log.error("Exception in performing de-serialization. " + exp.getMessage(), exp);
			throw new FtpException("Exception in performing de-serialization. "
					+ exp.getMessage());
		}
	}

	/**
	 * XMLUtility renders the given vector, writeXML fills an in-memory buffer under the "User"
	 * name, and then the file is deleted, created anew and filled. A failure in process is only
	 * logged, so writing still goes on with whatever the engine holds.
	 */
	public static synchronized void writeToXML(Vector userCache) throws Exception {
		Iterator it = userCache.iterator();
		while (it.hasNext()) {
			FTPUser user = (FTPUser) it.next();
		}
		OutputStream xmlOut = null;
		File xmlSerializeFile = null;
		boolean created = true;

		XMLUtility xmlEngine = new XMLUtility();
		log.debug("Attempting to serialize in file..");
		try {
			xmlEngine.process(userCache);
		} catch (Exception e) {
			log.error("Exception in generating the User xml" + e.getMessage());
		}

		// serialized in memory first: a failure throws here and the old file stays
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		try {
			xmlEngine.writeXML(xml, "User");
		} catch (XMLException e) {
			log.error("Unable to serialize FTP user information to file system."
							+ e.getMessage());
			throw e;
		}

		//Create an xml file to serialize the data
		xmlSerializeFile = new File(serializedUserFile);

		try {
			boolean deleted = false;
			// If the old file cannot be deleted it still exists, so createNewFile below returns
			// false and the method throws, leaving the old file in place.
			if (xmlSerializeFile.exists()) {
				deleted = xmlSerializeFile.delete();
				if (deleted == false) {
					log.error("Unable to delete the file " + xmlSerializeFile.getName() + " on startup..using the old file");
				}
			}
			created = xmlSerializeFile.createNewFile();
			log.debug("XML file created = " + created);
			if (created == false) {
				throw new Exception("Unable to create serialize file."
						+ xmlSerializeFile.getAbsolutePath());
			} else {
				// The whole buffer goes out in one write call. An IOException from close is
				// ignored, while one from write or createNewFile is logged and rethrown below.
				xmlOut = new FileOutputStream(xmlSerializeFile);
				try {
					xmlOut.write(xml.toByteArray());
				} finally {
					try {
						if (xmlOut != null)
							xmlOut.close();
					} catch (IOException e1) {
					}
				}
			}
		} catch (IOException ioe) {
			log.error("Could not create the file "
					+ xmlSerializeFile.getAbsolutePath() + " due to:"
					+ ioe.getMessage());
			throw ioe;
		}
	}

	/**
	 * Builds the mapping used by readFromXML. The root FTPUsers element becomes an
	 * FTPUserCollection, each FTPUserInfo element becomes an FTPUser added to its persistUsers
	 * field, and each child element is set on the FTPUser field named in FTPUserMetaData.
	 */
	private static ElementFieldMap getUserMap() {
		ElementFieldMap root = new ElementFieldMap();

		root.setRoot(true);
		// Class names are given as strings, so the compiler does not catch a move or rename of
		// FTPUserCollection or FTPUser; the change must be made here too.
		root.setClassname("com.ibm.bcg.ftpserver.usermanager.FTPUserCollection");
		root.setElementName(FTPUserMetaData.ROOT_ELEMENT);
		root.setCollection(true);

		ElementFieldMap ftpUserInfo = new ElementFieldMap();
		ftpUserInfo.setClassname("com.ibm.bcg.ftpserver.usermanager.FTPUser");
		ftpUserInfo.setCollection(true);
		ftpUserInfo.setCollectionFieldName("persistUsers");
		ftpUserInfo.setElementName(FTPUserMetaData.DOC_USRINFO);

		ElementFieldMap userName = new ElementFieldMap();
		userName.setElementName(FTPUserMetaData.DOC_USRNAME);
		userName.setFieldName(FTPUserMetaData.USER_NAME);
		ftpUserInfo.addElement(userName);

		ElementFieldMap userPwd = new ElementFieldMap();
		userPwd.setElementName(FTPUserMetaData.DOC_USRPSWD);
		userPwd.setFieldName(FTPUserMetaData.USER_PASWD);
		ftpUserInfo.addElement(userPwd);

		ElementFieldMap userHomeDir = new ElementFieldMap();
		userHomeDir.setElementName(FTPUserMetaData.DOC_USRHOME);
		userHomeDir.setFieldName(FTPUserMetaData.USER_HOMEDIR);
		ftpUserInfo.addElement(userHomeDir);

		ElementFieldMap userWritePerm = new ElementFieldMap();
		userWritePerm.setElementName(FTPUserMetaData.DOC_USRWRTPER);
		userWritePerm.setFieldName(FTPUserMetaData.USER_WRTPERM);
		// Non-String fields carry their primitive type; name, password and home directory set
		// none.
		userWritePerm.setClassType(boolean.class);
		ftpUserInfo.addElement(userWritePerm);

		ElementFieldMap userMaxLogin = new ElementFieldMap();
		userMaxLogin.setElementName(FTPUserMetaData.DOC_MAXLOGIN);
		userMaxLogin.setFieldName(FTPUserMetaData.USER_MAXLOGIN);
		userMaxLogin.setClassType(int.class);
		ftpUserInfo.addElement(userMaxLogin);

		ElementFieldMap userMaxLoginSameIP = new ElementFieldMap();
		userMaxLoginSameIP
				.setElementName(FTPUserMetaData.DOC_MAXLOGINSAMEIP);
		userMaxLoginSameIP.setFieldName(FTPUserMetaData.USER_MAXLOGINSAMEIP);
		userMaxLoginSameIP.setClassType(int.class);
		ftpUserInfo.addElement(userMaxLoginSameIP);


		ElementFieldMap userMaxIdleTime = new ElementFieldMap();
		userMaxIdleTime.setElementName(FTPUserMetaData.DOC_MAXIDLETIME);
		userMaxIdleTime.setFieldName(FTPUserMetaData.USER_MAXIDLE);
		userMaxIdleTime.setClassType(int.class);
		ftpUserInfo.addElement(userMaxIdleTime);

		ElementFieldMap userMaxUpload = new ElementFieldMap();
		userMaxUpload.setElementName(FTPUserMetaData.DOC_MAXUPLOAD);
		userMaxUpload.setFieldName(FTPUserMetaData.USER_MAXUPLD);
		userMaxUpload.setClassType(int.class);
		ftpUserInfo.addElement(userMaxUpload);

		ElementFieldMap userMaxDownload = new ElementFieldMap();
		userMaxDownload.setElementName(FTPUserMetaData.DOC_MAXDOWNLOAD);
		userMaxDownload.setFieldName(FTPUserMetaData.USER_MAXDNLD);
		userMaxDownload.setClassType(int.class);
		ftpUserInfo.addElement(userMaxDownload);

		//Enabled flag of the user
		ElementFieldMap userEnabled = new ElementFieldMap();
		userEnabled.setElementName(FTPUserMetaData.DOC_USER_ENABLED);
		userEnabled.setFieldName(FTPUserMetaData.USER_ENABLED);
		userEnabled.setClassType(boolean.class);
		ftpUserInfo.addElement(userEnabled);
		
		//Permission to create and remove directories
		
		root.addElement(ftpUserInfo);		
		ElementFieldMap userCanCreateDir = new ElementFieldMap();
		userCanCreateDir.setElementName(FTPUserMetaData.DOC_CANCREATEDIR);
		userCanCreateDir.setFieldName(FTPUserMetaData.USER_CANCREATEDIR);
		userCanCreateDir.setClassType(boolean.class);
		ftpUserInfo.addElement(userCanCreateDir);
		
		root.addElement(ftpUserInfo);

		return root;
	}
	
	
	/**
	 * Re-reads the file on each call and returns null when no file path is configured.
	 */
	public static Vector getAllUsers() throws FtpException {
		Vector allUsers = null;
		allUsers = readFromXML();
		return allUsers;
	}
	
}
