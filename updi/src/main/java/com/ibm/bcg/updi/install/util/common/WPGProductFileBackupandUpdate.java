/*
 * Runs as an install step only for packages whose type is FixPack. It first swaps the product
 * version file, then, on node or simple-mode machines, fills the product type into
 * bcgversion.properties files. Paths are built from the install root and pak name held in the
 * shared UserInfo singleton. The machine kind comes from the static flags that
 * WPGServerType.execute sets, so that step must run first. Each stage returns false at its first
 * failure and skips the rest, leaving earlier changes in place.
 */
package com.ibm.bcg.updi.install.util.common;

import com.ibm.bcg.updi.install.config.nonear.BackupandUpdateNonear;
import com.ibm.io.file.exception.FileNotFoundException;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Copies WPG.txt from the WPGUpdate location over WPG.product in the product version folder,
 * after taking a backup of WPG.product under the WPGBackup/pak name folder.
 * On node or simple mode machines it also updates the bcgversion.properties files.
 */

public class WPGProductFileBackupandUpdate implements IJC {
	
	public static final String copyright = "Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. (C) Copyright Examplesoft 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	private String errorOutput = "";
	private String output = "";	
	private final static Logger LOGGER = LoggerFactory.createLogger(WPGProductFileBackupandUpdate.class);
	private UserInfo userinformation = UserInfo.getInstance();
	
	public WPGProductFileBackupandUpdate() {
	
	}
	
	public boolean execute() {
		
		// Any other pak type, compared case-insensitively, is a no-op that reports success.
		if (!userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack")){
			return true;
		}
		
		LOGGER.log(Level.FINE,"Going to backup WPG.Product file ");
		if (!BackupandUpdateFile()){
			return false;
		}
		String filepath="";
		Boolean status = false;
		// Only node and simple-mode machines get the version files. The console, router and
		// receiver copies are processed in that order, and the first false stops the rest.
		if (WPGServerType.nodemachine || WPGServerType.simplemode){
			filepath = userinformation.getINSTALL_ROOT()
							+File.separator+"console"+File.separator+"lib"
							+File.separator+ "config"+File.separator+"bcgversion.properties";
			status = UpdatebcgVersionFile(filepath);	
			if (!status){
				return false;
			}
			filepath = userinformation.getINSTALL_ROOT()+
						File.separator+"router"+File.separator+"lib"+
						File.separator+ "config"+File.separator+"bcgversion.properties";			
			status = UpdatebcgVersionFile(filepath);
			if (!status){
				return false;
			}
			filepath = userinformation.getINSTALL_ROOT()+
						File.separator+"receiver"+File.separator+"lib"+
						File.separator+ "config"+File.separator+"bcgversion.properties";
			status = UpdatebcgVersionFile(filepath);
			if (!status){
				return false;
			}
		 }	
		return true;
	}

	//Take backup of WPG.Product file from version folder and update wpg.product file with wpg.txt file
	public boolean BackupandUpdateFile(){
		
		LOGGER.log(Level.FINE,"going to update "+ "WPG.product"+" file");
		// installroot holds the path of the live WPG.product file under
		// INSTALL_ROOT/properties/version.
		String installroot = userinformation.getINSTALL_ROOT()+File.separator+"properties"+
								File.separator+"version"+File.separator+"WPG.product";
		String wpgbackup = userinformation.getINSTALL_ROOT()+File.separator+"WPGBackup"+
							File.separator+userinformation.getPAK_NAME()+File.separator+"WPG.product" ;
		File backupfile = new File(wpgbackup);
		// The backup folder is created on demand; mkdirs also makes WPGBackup itself when it does
		// not exist yet.
		if (!backupfile.exists()){
			File parent=new File(backupfile.getParent());
			parent.mkdirs();
		}
		try {
			LOGGER.log(Level.FINE,"going to take backup of WPG.Product file from "+ installroot +" to " + wpgbackup);
			// The backup is taken before the overwrite below, so if this copy fails the method
			// returns false with WPG.product untouched.
			BackupandUpdateNonear.Copy(installroot,wpgbackup);
		} catch (com.ibm.io.file.exception.FileNotFoundException e1) {
		
			LOGGER.log(Level.SEVERE,"error while copying Product file to backup "+e1.getMessage());			
			return false;
		} catch (java.io.FileNotFoundException e1) {
			
			LOGGER.log(Level.SEVERE,"error1 while copying Product file to backup "+e1.getMessage());						
			return false;
		}	
		String wpgupdate = userinformation.getINSTALL_ROOT()+File.separator+"WPGUpdate"+
		File.separator+userinformation.getPAK_NAME()+File.separator+"WPG.txt" ;
		try {
			LOGGER.log(Level.FINE,"Going to copy "+ " WPG.txt" + " file from " + wpgupdate +" to "+ installroot );
			// Overwrites the live product file with WPG.txt from the unpacked package; a failure
			// here leaves the backup already taken in place.
			BackupandUpdateNonear.Copy(wpgupdate,installroot);
		} catch (com.ibm.io.file.exception.FileNotFoundException e1) {
		
			LOGGER.log(Level.SEVERE,"error while copying Product file to installroot "+e1.getMessage());						
			return false;
		} catch (java.io.FileNotFoundException e1) {
			
			LOGGER.log(Level.SEVERE,"error1 while copying Product file to installroot "+e1.getMessage());						
			return false;
		}
		return true;

	}
	
	//Replace the $ProductType$ placeholder in the full_product_name line of bcgversion.properties with the product type
	public boolean UpdatebcgVersionFile(String path){
		
		LOGGER.log(Level.FINE,"going to update "+ "bcgversion.properties"+" file");

		// A missing file returns true, so execute simply skips components that are absent on this
		// machine.
		File inputFile = new File(path);
		if (inputFile.exists()){
			
		BufferedReader br = null;
		FileReader fReader=null;
		try {
			fReader=new FileReader(inputFile);
			br = new BufferedReader(fReader);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		String line;		
		StringBuffer filebody = new StringBuffer();
		Writer output = null;
		
		try {
			// The whole file is read into memory before any writing, because opening a FileWriter
			// on the same path below truncates it; a read failure therefore leaves the file as it
			// was.
			while ( (line = br.readLine()) != null) {
				if(line.indexOf("full_product_name")> -1)
				{
					
					// Every occurrence of $ProductType$ on a full_product_name line is replaced,
					// while placeholders on other lines are kept. Example: full_product_name=Suite
					// $ProductType$ with product type T becomes full_product_name=Suite T.
					String newgroup=line.replace("$ProductType$",userinformation.getProductType());
					// Lines are rejoined with \n, so the rewritten file always ends with a newline
					// and any \r\n endings become \n.
					filebody.append(newgroup);
					filebody.append("\n");					
				}else{
					filebody.append(line);
					filebody.append("\n");
				}
				
		}}	catch (IOException e) {
				
				LOGGER.log(Level.SEVERE, "failed to read version file"+ " - " + e.getMessage());						
				return false;
			}catch (Exception e) {
				
				LOGGER.log(Level.SEVERE, "failed "+ "  - " + e.toString());						
				return false;
			} finally {
				try {
					br.close();
				} catch (IOException e) {
					LOGGER.log(Level.SEVERE, "error "+ e.getMessage());
				}
			}
		
		try {
			output = new BufferedWriter(new FileWriter(path));
		} catch (IOException e2) {
			e2.printStackTrace();
			return false;
		}
		try {
			output.write( filebody.toString() );
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
            try {
				// Closing flushes the BufferedWriter, so the content reaches disk only here, and a
				// close failure reports false.
				output.close();
				return true;
			} catch (IOException e) {
			
				LOGGER.log(Level.SEVERE, "error "+ e.getMessage());						
				return false;
			}
		}else{
			return true;
		}		
		
	}
	
	
	public String getErrorOutput() {
		return errorOutput;
	}

	public String getOutput() {
		return output;
	}
	
}
