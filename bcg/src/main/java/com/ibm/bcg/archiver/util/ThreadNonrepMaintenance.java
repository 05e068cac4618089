package com.ibm.bcg.archiver.util;

import com.ibm.bcg.archiver.ArchiveProcessor;
import com.ibm.bcg.archiver.DBArchiveObj;
import com.ibm.bcg.archiver.config.ArchiverConfig;
import com.ibm.bcg.archiver.config.PartnerData;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.work.Work;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class performs the PURGE/EXPORT+PURGE of Non-rep Data.
 *
 */
public class ThreadNonrepMaintenance implements Work {

	private static String sourceClass = ThreadNonrepMaintenance.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	private Vector dataObj = null;
	
	private ArchiverConfig archConfig = null;
	
	private volatile boolean active = true;
	
	/** Instance of other ArchiveProcessor */
	private ArchiveProcessor dbExportCert = null;
	
	/** Instance of other ArchiveProcessor */
	private ArchiveProcessor dbExportData = null;
	
	/** Instance of other ArchiveProcessor */
	private ArchiveProcessor dbPurge = null;
	
	/** The ArrayList of exceptions */
	private ArrayList nonRepExceptions = null;
	
	/**
	 *	The ctor for this class
	 *	@param dataObj The Vector of data corresponding to the non-rep CFS
	 *	@param archConfig The Config object corresponding to the ArchiverConfig
	 */
	public ThreadNonrepMaintenance(Vector dataObj, ArchiverConfig archConfig) {
		this.dataObj = dataObj;
		this.archConfig = archConfig;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		String sourceMethod = "run";
		
		long start = System.currentTimeMillis();
		long end   = 0;
		HashMap args = null;
		
		// One map serves every partner. It is cleared at the end of each pass so no keys carry
		// over.
		args = new HashMap();
		ArrayList partnerList = archConfig.getPartnerList();
		
		Iterator it = partnerList.iterator();
		PartnerData prData ;	
		
		while(it.hasNext()){
	
			prData = (PartnerData)it.next();
			
			/* Populate the additional info for procedures */
			args.put("DBDate",archConfig.getCutOffDate());
			args.put("Partner",prData.partner);
			args.put("Package",prData.pkgName);
			args.put("PackageVer",prData.pkgVer);
			args.put("Protocol",prData.protocol);
			args.put("ProtocolVer",prData.protocolVer);
			args.put("Process",prData.process);
			args.put("ProcessVer",prData.processVer);
			args.put("ArchiveTaskID", new Long(archConfig.getArchiverTaskID()));
			args.put("ArchiverRefID", new Long(archConfig.getArchReportRefId()));
			
			if(dataObj != null && !dataObj.isEmpty())
			{
				/* In case of PURGE only option , export should not be done */
				if(0 == archConfig.getArchiveAction() && this.active)
				{
					String subVolDir;
					String dirToCreate;
					String certDirectory;
					HashSet set;
					
					m_logger.debug(sourceClass, sourceMethod, "Starting export of non rep data from database");
					String archiveDBDir = archConfig.getArchiveDBDir();
					
					
					certDirectory = archiveDBDir + File.separator + "certificates";
					int done = ArchiverUtil.createDirectory(certDirectory);
					/*The export certificates procedure is called at this point in time because
					 * irrespective of how many subvolume are present in the non-rep table the
					 * export certificates procedure will only have to be called once.*/
					
					args.put("ArchiveDest",certDirectory);
					dbExportCert = new ArchiveProcessor(archConfig.getParallelism());
					dbExportCert.callProcedures("AR_EXPORT_CERT",args);
					// Started before the data exports are queued, so the certificate export runs
					// alongside them.
					dbExportCert.start();
				
					/* PREPARATION OF DIRECTORY STRUCTURE STARTS HERE for EXPORTING DATA */
					
					/* Instantiate set to store unique subvolumes */
					set = new HashSet();
					Iterator itr = dataObj.iterator();
						
					while(itr.hasNext())
					{
						String subvol = ((DBArchiveObj) itr.next()).getSUBVOL();
						set.add(subvol);
					
					}
					
					/* Invoke the appropriate procedure now for exporting non - rep data */
					dbExportData = new ArchiveProcessor(archConfig.getParallelism());
					
					Iterator itr1 = set.iterator();
					while(itr1.hasNext()){
						
						String subvol = (String)itr1.next();
						/* Clone the HashMap values so it can be used in parallel threads */
						HashMap tmpArgs = (HashMap)args.clone() ;
						tmpArgs.put("SubVolName",subvol);
						
						// A subvolume must contain "/" or "\"; if it has neither, indexOf stays -1
						// and substring throws StringIndexOutOfBoundsException.
						int indexOfSlash = subvol.indexOf("/");
						/* Check for back slash in relative subvolume in case / is not found */
						if(indexOfSlash == -1)
						{
							indexOfSlash = subvol.indexOf("\\");
						}						
						// Only the first path segment names the directory, e.g. "sv1/part2" gives
						// "sv1".
						subVolDir = subvol.substring(0,indexOfSlash);
						
						
						dirToCreate = archiveDBDir + File.separator + subVolDir ;
						done = ArchiverUtil.createDirectory(dirToCreate);
						tmpArgs.put("ArchiveDest",dirToCreate);
						
						dbExportData.callProcedures("AR_EXPORT_DATA",tmpArgs);	
					}
					dbExportData.start();
					
					m_logger.debug(sourceClass,sourceMethod,">>Waiting for all export threads to complete..");
					/* Wait till export of both certs and data completes */
					dbExportCert.join();
					dbExportData.join();
					m_logger.debug(sourceClass,sourceMethod,">>All export threads completed..");							
				} /* Not executing this block in case of PURGE only options*/		
				
				end = System.currentTimeMillis();
				m_logger.info(sourceClass, "run", "Time taken to export data/cert = "+ (end-start)/1000.0 +" sec's");				
				
			} /* End if for dataObj non empty */		
			
			start = System.currentTimeMillis();
			
			// A fresh processor for each partner, made with no parallelism argument.
			dbPurge = new ArchiveProcessor();
		
			if(this.active)
			{
				if(0 == archConfig.getArchiveAction()) /* In some cases we are only supposed to purge */
				{
					// Both processors are non-null only after the export branch has run.
					if(dbExportCert != null && dbExportData != null)
					{
						if(!(dbExportCert.isFailNextStep()) && !(dbExportData.isFailNextStep()))
						{
							dbPurge.callProcedures("AR_NONREP_MAINTENANCE",args);
							dbPurge.start();
							dbPurge.join();
						}
						else
						{
							if (dbExportCert.isFailNextStep())
							{
								nonRepExceptions = dbExportCert.getNonRepExceptions();
							}
							// When both exports failed, the data export's exceptions replace the
							// certificate ones.
							if (dbExportData.isFailNextStep())
							{
								nonRepExceptions = dbExportData.getNonRepExceptions();
							}
							m_logger.error(sourceClass, sourceMethod, "There is an error in exporting either the Non Rep data or the associated Certificates");
							m_logger.error(sourceClass,sourceMethod,"Export is unsuccessful. Purging of non rep table data will not be done.");
						}
						/* If there is no error, an attempt would be made to DELETE the now exported entries (data and certificates) from non-rep table */
							
					} /* End if for dbExportCert != null .. */
					else if (dataObj!=null && dataObj.isEmpty()){ /* No exception in case there is no data */
						
						dbPurge.callProcedures("AR_NONREP_MAINTENANCE",args);
						dbPurge.start();
						dbPurge.join();
					}
				}
				else if(1 == archConfig.getArchiveAction()) /* Only PURGE the non-rep data */
				{
					dbPurge.callProcedures("AR_NONREP_MAINTENANCE",args);
					dbPurge.start();
					dbPurge.join();
				}
				
			}	
			
			if(args != null){
				args.clear();
			}
			
		} //End While	
		// start is reset in every pass, so this covers only the last partner's purge.
		end = System.currentTimeMillis();
		m_logger.info(sourceClass, "run", "Time taken to call AR_NONREP_MAINTENANCE = "+ (end-start)/1000.0 +" sec's");		
	
	} /* End + run() */
	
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
	
		// The flag is cleared first, so the remaining partners skip their purge, then running
		// processors are stopped.
		this.active = false;
		if (null != dbExportCert) {
			dbExportCert.stop();
		}
		if (null != dbExportData) {
			dbExportData.stop();
		}
		if (null != dbPurge) {
			dbPurge.stop();
		}
		
		
	}	
	
	/**
	 * This method returns the ArrayList of nonrep exceptions.
	 * @return ArrayList of nonrep exceptions.
	 */
	public ArrayList getNonRepExceptions() {
		return this.nonRepExceptions;
	}
	
}
