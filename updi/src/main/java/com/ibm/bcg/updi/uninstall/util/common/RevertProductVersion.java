/*
 * Puts the saved WPG.product version file back when a FixPack is uninstalled. execute returns true
 * without work for any other package type. Otherwise BackupandUpdateFile copies WPGBackup/<package
 * name>/WPG.product over properties/version/WPG.product under the install root, using
 * BackupandUpdateNonear.Copy. A missing backup file counts as success.
 */
package com.ibm.bcg.updi.uninstall.util.common;

import com.ibm.bcg.updi.install.config.nonear.BackupandUpdateNonear;
import com.ibm.io.file.exception.FileNotFoundException;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RevertProductVersion implements IJC{

	public static final String copyright = "Licensed Materials - Property of Example Software "
			+ ", 5724-L68, 5724-L69. (C) Copyright Example Software Corp. 2008 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract "
			+ "with Example Software Corp.";
	/**
	 * Neither output string is changed in this class, so both getters return empty strings.
	 */
	private String errorOutput = "";
	private String output = "";
	private static final Logger LOGGER = LoggerFactory
			.createLogger(RevertProductVersion.class);
	private UserInfo userinformation = UserInfo.getInstance();
	/**
	 * 
	 * @return boolean "true" if execution happens successfully "false"
	 *         if it fails.
	 */
	public boolean execute() {
		// PAK_TYPE must be set in UserInfo: a null value throws NullPointerException here.
		if(! ((userinformation.getPAK_TYPE()).equalsIgnoreCase("FixPack")))
			return true;
		LOGGER.log(Level.FINE, "Going to revert back WPG.Product file ");
		if(BackupandUpdateFile())
			return true;
		else
			return false;
	}
	
	/**
	 * Only the two FileNotFoundException types are caught and turned into false; any other
	 * exception from Copy reaches the caller.
	 */
	public boolean BackupandUpdateFile()
	{
		String installroot = userinformation.getINSTALL_ROOT() + File.separator + "properties" + File.separator + "version" + File.separator + "WPG.product";
		String wpgbackup = userinformation.getINSTALL_ROOT() + File.separator+ "WPGBackup" + File.separator+ userinformation.getPAK_NAME()+ File.separator+"WPG.product";
		
		File backupfile = new File(wpgbackup);
		
		if (! backupfile.exists())
		{
			LOGGER.log(Level.FINE, "WPG product file is not yet present under WPGBackup folder ");
			return true;
		}
		try {
			LOGGER.log(Level.FINE, "Going to take revert of WPG.Product file from " + wpgbackup  + " to " + installroot);
			BackupandUpdateNonear.Copy(wpgbackup, installroot);			
			return true;
		} catch (FileNotFoundException e1) {
			LOGGER.log(Level.SEVERE, "error while copying Product file to backup " + e1.getMessage());
			return false;
		}
		catch (java.io.FileNotFoundException e1) {
			LOGGER.log(Level.SEVERE, "error1 while copying Product file to backup " + e1.getMessage());
			return false;
		}

	}

	// return Error Output
	public String getErrorOutput() {

		return errorOutput;
	}

	// return Output
	public String getOutput() {

		return output;
	}
}
