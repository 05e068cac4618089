package com.ibm.bcg.archiver.util;

import com.ibm.bcg.archiver.DBFileCopyDelete;
import com.ibm.bcg.archiver.config.ArchiverConfig;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.work.Work;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Performs the DBFileCopyDelete copy and delete operations for one CFS.
 */
public class CFSCopyDeleteWorker implements Work {
	
	private static String sourceClass = CFSCopyDeleteWorker.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	
	private Vector toBeArchivedData = null;
	private ArchiverConfig archConfig = null;
	private String cfsName = null;
	private boolean complete = false;
	private DBFileCopyDelete dbFileCopy = null;
	private volatile boolean active = true;
	private boolean errorFlag = false;
	/** ArrayList of exceptions */
	private ArrayList exceptions = null;
	private Vector toBeDeletedData = null;
	
	/**
	 * This public constructor initializes the object
	 * @param archConfig Configurations for the archiver
	 * @param cfsName Name of the cfs
	 */
	public CFSCopyDeleteWorker(ArchiverConfig archConfig, String cfsName) {
		this.archConfig = archConfig;
		this.cfsName = cfsName;
	}
	
	/**
	 * Sets List of to be archived data in the cfs
	 * @param toBeArchivedData
	 */
	public void setToBeArchivedData(Vector toBeArchivedData) {
		this.toBeArchivedData = toBeArchivedData;
	}
	
	/**
	 * Sets the list of to be deleted data 
	 * @param toBeDeletedData
	 */
	public void setToBeDeletedData(Vector toBeDeletedData) {
		this.toBeDeletedData = toBeDeletedData;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		long start = 0;   /* start time in mili sec */
		long end   = 0;     /* end time in mili sec */
		ArrayList <String>module;

			
		if(this.active && !(this.errorFlag))
		{
			module = new ArrayList<String>();
			start = System.currentTimeMillis();
			module.add(this.cfsName);
			m_logger.debug(sourceClass, "run", " cfsName = " + cfsName);
			m_logger.debug(sourceClass, "run", " archive action = " + archConfig.getArchiveAction());
			
			/* Copy is not required in case of only PURGE */
			if("NONREP".equalsIgnoreCase(this.cfsName) && (0 == archConfig.getArchiveAction()))
			{
				copyDeleteOperations("COPY", module);	
				end = System.currentTimeMillis();
				// Milliseconds to minutes, e.g. 90000 ms gives 1.5.
				m_logger.info(sourceClass, "run", "Time taken to copy "+ this.cfsName +" CFS = "+ (end-start)/(1000*60.0) +" min's");
			}
							
			start = System.currentTimeMillis();			
			// Checked again so that release() or a copy that set errorFlag skips the delete.
			if(this.active && !(this.errorFlag))
			{
				copyDeleteOperations("DELETE", module);
				// Set once the delete call returns, whether or not it set errorFlag.
				this.complete = true;
				end = System.currentTimeMillis();
				m_logger.info(sourceClass, "run", "Time taken to purge"+ this.cfsName +"  CFS = "+ (end-start)/(1000*60.0) +" min's");				
				
			}
		}
		
		// Exceptions are kept only when the last operation failed; otherwise getExceptions()
		// returns null.
		if(this.errorFlag && dbFileCopy != null)
		{
			this.exceptions = this.dbFileCopy.getExceptions();
		}
	}
	
	/**
	 * This method is responsible for making function calls to methods of class DBFileCopyDelete
	 * @param archiverAction The kind of operation performed
	 * @param module The module to be archived , only one value will be set in the list
	 */
	private void copyDeleteOperations(String archiverAction,ArrayList <String> module)
	{
		String sourceMethod ="copyDeleteOperations";
		// Both operations do nothing unless setToBeArchivedData was called with a non-null Vector.
		if(toBeArchivedData != null)
		{
			m_logger.debug(sourceClass, sourceMethod, "Action = " + archiverAction + " data size = "+ toBeArchivedData.size());
			
			/* Create DBFileCopyDelete object to call file system operations */
			
			dbFileCopy = new DBFileCopyDelete();
			dbFileCopy.setDeleteAllVuids(archConfig.isDeleteAllUUIDs());
			/*Invoke the copy utility to copy files on file system & also delete from non-rep CFS */
			this.errorFlag = dbFileCopy.fileCopyDelete(toBeArchivedData,
												toBeDeletedData,
												archConfig.getArchiveCFSDir(),
												archiverAction, 
												module, archConfig.getMediaURIs(),
												archConfig.isFolderOption(),
												archConfig.getMaxThreads());
		}
		else
		{
			m_logger.debug(sourceClass, sourceMethod, "Action = " + archiverAction + " toBeArchivedData is null");
		}
	}
	/* (non-Javadoc)
	 * @see commonj.work.Work#isDaemon()
	 */
	public boolean isDaemon() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see commonj.work.Work#release()
	 */
	public void release() {

		if(dbFileCopy != null)
		{
			dbFileCopy.release();
		}
		this.active=false;
		
	}
	
	/**
	 * This method returns the ArrayList of exceptions.
	 * @return ArrayList of exceptions.
	 */
	public ArrayList getExceptions() {
		return this.exceptions;
	}
	

}
