/*
 * Each thread handles one subdirectory. run lists its files, derives two identifiers from each
 * file name, and passes the file path, URI, sub-volume and identifiers to one shared
 * DBFileCopyDelete instance. For DELETE it then tries to remove the subdirectory itself. The
 * name-derived fields are instance state rewritten on every pass of the loop.
 */
package com.ibm.bcg.db.util;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Copies or deletes every file in one subdirectory, depending on iTask. Any other iTask value does
 * nothing, and an exception is logged and ends the thread.
 */
public class DBArchivalThread extends Thread
{
	private File subDir = null;
	private String iTask = null;
	String strURIPath;
	String strSUBVUID;
	String strVUID;
	StringBuffer sb = null;
	String URI = null;
	String subVol = null;
	ArrayList modules = null;
	

		
	private static String sourceClass =DBArchivalThread.class.getName();
	private static Logger m_logger = Logger.getLogger(sourceClass);
	
	
	
	public DBArchivalThread(File subDir, String iTask, String URI, String SUBVOL, ArrayList obj){
		this.subDir = subDir;
		this.iTask = iTask;
		this.URI = URI;
		this.subVol = SUBVOL;
		this.modules = obj;
	}
	
	public void run() {
		try{
			// listFiles returns null when subDir is not a readable directory, so files.length
			// throws and the handler below logs it.
			File [] files = subDir.listFiles();
			m_logger.info("in run of DBArchivalThread");
		
			DBFileCopyDelete objDBFileCopyDelete = new DBFileCopyDelete();
			
			for (int index=0; index < files.length; index++) {
				m_logger.info("files[index]"+files[index].getAbsolutePath());
				sb = new StringBuffer(files[index].getName());
				// Drops the last four characters of the file name, so "ab1234.dat" gives strVUID
				// "ab1234". A name shorter than four characters throws and stops the whole loop.
				strVUID = sb.substring(0, sb.length()-4);
				sb = new StringBuffer(strVUID);
				// Takes the last two characters of strVUID, "34" in that example. A strVUID
				// shorter than two characters throws.
				strSUBVUID = sb.substring(strVUID.length()-2,strVUID.length());
			  
				if (iTask.equalsIgnoreCase("DELETE")){
					objDBFileCopyDelete.fileDelete(files[index].getAbsolutePath(),subVol,URI,modules,strSUBVUID,strVUID);
				}else if (iTask.equalsIgnoreCase("COPY")){
					// fileCopy takes the two identifiers in the opposite order to fileDelete,
					// strVUID before strSUBVUID.
					objDBFileCopyDelete.fileCopy(files[index].getAbsolutePath(),subVol,URI,strVUID,strSUBVUID);
				}
			}
			
			if (iTask.equalsIgnoreCase("DELETE")){
				m_logger.info("deleting subXXDir : "+subDir.getAbsolutePath());
				if (subDir != null) {
					if (subDir.exists()) {
						// File.delete removes only an empty directory, and its false return is not
						// checked, so any leftover files keep the subdirectory in place.
						subDir.delete();
					}
				}
			
			}
			  m_logger.info("after delete subXXdir");
			 			
	  	}catch(Exception e){
	  		m_logger.log(Level.SEVERE, "archival failed in " + subDir + " for task " + iTask, e);
	   		
	   	}
	  
	}



}
