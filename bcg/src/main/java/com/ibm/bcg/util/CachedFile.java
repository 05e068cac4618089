/*
 * Keeps a file's bytes in memory and reloads them only when the file's modification time moves
 * past the time recorded at the last read. getContent decides whether a read is needed, readFile
 * loads the bytes and records the timestamp, and isModified compares the file's current
 * lastModified with that stored value. Logging goes through DEBUG, which also prints to standard
 * output when the static standalone flag is set.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;

/**
 * SM file cache.
 *
 */ 

public class CachedFile {

	public static final String copyright = 

	"Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
	"(C) Copyright Example Vendor Inc. 2001,2007 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";

	/**
	 * m_timeStamp stays 0 until the first read; isModified treats 0 as never read.
	 */
	protected                String    m_name      = null;
	protected                long      m_timeStamp = 0l;
	protected                byte[]    m_rawData   = null;
	protected                File 	   m_file      = null;
	/**
	 * Starts true so that the first getContent call always reads the file.
	 */
	protected                boolean   m_doRead    = true;
	public    static         boolean   standalone = false;
	protected 		String	 sourceClass = null; 
        protected 		BCGLogger m_logger = null;

	/**
	 * Maps a numeric level to a logger method: 5 and above is debug, 3 to 4 is info, 1 to 2 is
	 * error, and 0 or below is fatal. For example, level 4 is logged as info.
	 */
	protected void DEBUG (String sourceMethod, String msg, int level) {

		if (standalone) {

			System.out.println(msg);
		}

		if (m_logger == null) {

			return;
		}

		if (level >= 5) {

			m_logger.debug(sourceClass, sourceMethod, msg);
		} else if (level >= 3) {

			m_logger.info(sourceClass, sourceMethod, msg);
		} else if (level >= 1) {

			m_logger.error(sourceClass, sourceMethod, msg);

		} else {

			m_logger.fatal(sourceClass, sourceMethod, msg); 
		}
	}

	/**
	 * In standalone mode this is always true; otherwise it needs a logger that accepts level 4 for
	 * sourceClass.
	 */
	protected boolean isDebugEnabled() {

		if (!standalone) {

			if (m_logger == null) {

				return false;
			} else if (!m_logger.isLoggable(sourceClass, 4)) {

				return false;
			}
		}

		return true;
	}

	public            CachedFile( String fileName , String sourceClass ) throws Exception {

		String sourceMethod = "CachedFile";

                this.sourceClass = sourceClass;

                m_logger = LoggerFactory.getLoggerInstance(sourceClass);

		if (isDebugEnabled()) {
			DEBUG(sourceMethod, sourceMethod + " - fileName = " + fileName, 5);
		}

		if( fileName!= null && fileName.startsWith("file://"))
			m_name = fileName.substring(7);
		else
			m_name = fileName;
		m_file = new File(m_name);
	}

	public byte[] getContent() throws java.lang.Exception {


		// After the first read, a reload is forced if no data is held or the file has changed
		// since the recorded timestamp.
		if (!m_doRead && (m_rawData == null || isModified())) {

			m_doRead = true;
		}

		if (m_doRead) {

			readFile();
		}	

		return m_rawData;
	}

	public boolean isModified() throws java.lang.Exception {

		String sourceMethod = "isModified";
         
		// The file hasn't been read yet.

		if (m_timeStamp == 0l) {

			return false;
		}

		try {

			if (isDebugEnabled()) {
				DEBUG(sourceMethod, "CachedFile." + sourceMethod + " - " +
							"m_name = " + m_name +
							", m_timeStamp = " + m_timeStamp +
							", m_file.lastModified() = " + m_file.lastModified(), 5);
			}

			// A missing file reports lastModified 0, which is never later than a recorded
			// timestamp, so the cached bytes are kept.
			if (m_file.lastModified() <= this.m_timeStamp) {

							//Since it has not changed since the last read, return false.
				return false;

			} else {
				//  Since it HAS changed since the last read, return true.
				return true;
			}
		} catch (java.lang.Exception e) {

			e.printStackTrace();
			return false;
		} 
	}	

	/**
	 * Synchronized and rechecking m_doRead, so that threads queued behind a read that has just
	 * finished return without reading again.
	 */
	protected synchronized void readFile() throws java.lang.Exception {

		String sourceMethod = "readFile";

		if (!m_doRead) {

			return;
		}

		if (isDebugEnabled()) {
			DEBUG(sourceMethod, "CachedFile." + sourceMethod + " - " +
							"m_name = " + m_name, 5);
		}

		m_rawData = Util.readFile(m_file);
		// The timestamp is taken after the read, and it is the value later compared in isModified.
		m_timeStamp = m_file.lastModified();
		m_doRead = false;
	}

	public String getName() {
		return m_name;
	}

	/**
	 * Records the file's current time as already seen, so a change made before this call does not
	 * trigger a reload.
	 */
	public void setToLastModified() {
		this.m_timeStamp = m_file.lastModified();
	}

	/**
	 * Polls the file named by the first argument every five seconds, printing debug output to
	 * standard output, until an exception ends the loop.
	 */
	public static void main(String[] args) {
	
		try {
		    standalone = true; 
		    CachedFile cfile = new CachedFile(args[0], null);
			
		    while(true) {
			  
		 		cfile.getContent();

				Thread.sleep(5000l);
		    }
		} catch(java.lang.Exception e) {
		    e.printStackTrace();
		}
 	}
}
