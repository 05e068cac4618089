/*
 * Processes each file in one sub directory on its own thread. From each file name it derives an ID
 * and a two-character sub ID, then hands the file to DBFileCopyDelete for a copy or a delete
 * chosen by iTask. For DELETE the sub directory itself is removed once its files are handled. For
 * COPY any exception is recorded and reported by isError.
 */
package com.ibm.bcg.archiver;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies or deletes the files of one sub directory for archiving data.
 */

public class DBArchivalThread extends Thread {
	private File subDir = null;
	private String iTask = null;

	String strURIPath = null, strSUBVUID = null, strVUID = null;

	StringBuffer sb = null;

	String URI = null, subVol = null;
	
	/**
	 * Passed only to fileDelete.
	 */
	ArrayList modules = null;

	private static String sourceClass = DBArchivalThread.class.getName();

	private static BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);
	
	private boolean error = false;

	public DBArchivalThread (File subDir, String iTask, String URI, String subVol, ArrayList modules) {
		this.subDir = subDir;
		this.iTask = iTask;
		this.URI = URI;
		this.subVol = subVol;
		this.modules = modules;
	}

	public void run() { 
		try {
			// retrieve all the files inside the subXXDir
			File[] files = subDir.listFiles();
			DBFileCopyDelete objDBFileCopyDelete = new DBFileCopyDelete();

			for (int index = 0; index < files.length; index++) {

				// Extract VUID from filename
				sb = new StringBuffer(files[index].getName());
				// Drops the last four characters, e.g. "ab12cd.dat" gives "ab12cd"; the sub ID
				// below is its last two characters, "cd".
				strVUID = sb.substring(0, sb.length() - 4);
				//extract subXX
				sb = new StringBuffer(strVUID);
				strSUBVUID = sb.substring(strVUID.length() - 2, strVUID.length());
				
				// An iTask other than DELETE or COPY (case ignored) skips every file.
				if (iTask.equalsIgnoreCase("DELETE")) {
					objDBFileCopyDelete.fileDelete(files[index].getAbsolutePath(), subVol, URI, modules,strSUBVUID,strVUID);

				}
				// else perform fileCopy task
				else if (iTask.equalsIgnoreCase("COPY")) {
					objDBFileCopyDelete.fileCopy(files[index].getAbsolutePath(), subVol, URI, strVUID, strSUBVUID);
				}
			}
			// delete the subDir after iterating through its contents
			if (iTask.equalsIgnoreCase("DELETE")) {
				m_logger.debug(sourceClass, "run", "deleting subXXDir : "
						+ subDir.getAbsolutePath());
				// File.delete removes only an empty directory, so this succeeds only if fileDelete
				// has cleared every file.
				if (subDir != null && subDir.exists()) {
					subDir.delete();
				}
			}
			m_logger.debug(sourceClass, "run", "after delete subXXdir");
		} catch (Exception e) {
			// An exception stops the remaining files; only a COPY failure sets error, while a
			// DELETE failure is only logged.
			if (iTask.equalsIgnoreCase("COPY")) {
				error = true;
			}
			m_logger.error(sourceClass, "run", "Error in non rep copy ", e);
		}
	}

	public boolean isError() {
		return error;
	}
}
