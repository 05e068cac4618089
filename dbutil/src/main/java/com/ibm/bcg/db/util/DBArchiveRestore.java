/*
 * Command-line tool that copies a source directory tree to a destination. main passes the two
 * arguments to executeProc, which normalizes separators with pathSeparator and runs copyFile. An
 * exception or a non-zero exit code from the copy command sets the failed flag, and main turns
 * that into exit status 1. Missing arguments only print a message, and the program exits normally.
 */
package com.ibm.bcg.db.util;

import java.io.File;

public class DBArchiveRestore {

	/**
	 * Set by executeProc and copyFile and read only by main. It is never reset, so after one
	 * failure the instance reports failure for all later copies.
	 */
	private boolean failed = false;
	
	private void executeProc(String strSourceRoot, String strDestination) {
		try {			
			strSourceRoot=pathSeparator(strSourceRoot); 
			strDestination=pathSeparator(strDestination); 
			System.out.println("Paths:"+strSourceRoot+"----"+strDestination);

			if (strSourceRoot != null && strDestination != null) {
				copyFile(strSourceRoot, strDestination);
			}		
		} catch (Exception ne) {			
			ne.printStackTrace();
			failed = true;
		} finally {
			
		} //end try
	} //end method

	 public void copyFile(String strSourceRoot, String strPath){
		Process process = null;
		String cmd = null;

		try{		
			// Chooses the command by the os.name property: names starting with Windows use xcopy,
			// and all others use cp.
			String strOSName = System.getProperty("os.name");	
			
			if(strOSName != null && strOSName.startsWith("Windows")){												
				// /E copies subdirectories including empty ones, /I treats the destination as a
				// directory, and /Y overwrites without prompting.
				cmd = new String("xcopy "+ strSourceRoot+ " \""+ strPath+ "\" /E /I /Y");
				System.out.println("cmd"+cmd);
				// The arguments go in as an array, so paths with spaces need no quoting, and cmd
				// is only logged. The process is waited on below and its exit code is checked.
				process = new ProcessBuilder("xcopy", strSourceRoot, strPath, "/E", "/I", "/Y").inheritIO().start();	
			} else {
				cmd = new String("cp -r " +strSourceRoot+" "+strPath);
				System.out.println("cmd"+cmd);
				process = new ProcessBuilder("cp", "-r", strSourceRoot, strPath).inheritIO().start();										
			}				
			// waitFor blocks until the copy ends. inheritIO sends the command's own output to this
			// console.
			int exitCode = process.waitFor();
			if (exitCode != 0) {
				System.out.println("Copy command failed with exit code " + exitCode);
				failed = true;
			}
		}catch(Exception e){ 
			e.printStackTrace();	
			failed = true;
		}	
	}


public String pathSeparator(String strFilePath){
		String strCorrectPath="";
		try{
			String strOSName = System.getProperty("os.name");	
			 
			if(strOSName != null && strOSName.startsWith("Windows")){
				// On Windows both slash kinds become File.separatorChar, so C:/arc/in becomes
				// C:\arc\in.
				strCorrectPath=strFilePath.replace('\\', File.separatorChar);
				strCorrectPath=strCorrectPath.replace('/', File.separatorChar);				
			}else{
				strCorrectPath=strFilePath;
			}
		}catch(Exception ep){
			System.out.println("Exception occured while converting path");
			ep.printStackTrace();
		}
		return strCorrectPath; 
	
	
	}
   
	public static void main(String args[])
	{
		DBArchiveRestore dbcl = new DBArchiveRestore();
		// Only the first two arguments are used, and any extra ones are ignored.
		if(args.length >= 2 && args[0] != null && args[1] != null){ 
			dbcl.executeProc(args[0],args[1] );
			if (dbcl.failed) {
				System.exit(1);
			}
		}else{
			System.out.println("Missing input parameters.");
		}
	} //end method	
	
	
	 
 	
}
