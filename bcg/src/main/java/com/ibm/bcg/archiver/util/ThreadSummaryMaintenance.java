/*
 * Calls the AR_SUMMARY_MAINTENANCE procedure once as a commonj Work item. It builds named
 * arguments from the archiver config and the first partner entry, then starts an ArchiveProcessor.
 * The volatile active flag and processor field are shared with release(), which may run on another
 * thread. release() clears the flag and stops any processor, and run() checks the flag before the
 * call and again after start.
 */
package com.ibm.bcg.archiver.util;

import com.ibm.bcg.archiver.ArchiveProcessor;
import com.ibm.bcg.archiver.config.ArchiverConfig;
import com.ibm.bcg.archiver.config.PartnerData;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.work.Work;

import java.util.HashMap;

public class ThreadSummaryMaintenance implements Work {
	private static String sourceClass = ThreadSummaryMaintenance.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	private ArchiverConfig archConfig = null;
	private volatile boolean active = true;
	volatile ArchiveProcessor dbSummaryPurge = null;
	
	public ThreadSummaryMaintenance(ArchiverConfig archConfig) {
		this.archConfig = archConfig;
	}
	
	public void run() {
		
		long start = System.currentTimeMillis();
		HashMap args = null;
		args = new HashMap();
		// only the first partner entry is used
		PartnerData prData = archConfig.getPartnerList().get(0);
		
		args.put("DBDate", archConfig.getCutOffDate());
		args.put("Partner",prData.partner);
		args.put("Package", prData.pkgName);
		args.put("PackageVer", prData.pkgVer);
		args.put("Protocol", prData.protocol);
		args.put("ProtocolVer", prData.protocolVer);
		args.put("Process", prData.process);
		args.put("ProcessVer", prData.processVer);
		args.put("ArchiveDest", archConfig.getArchiveDBDir());
		// The ids are boxed as Long because the map holds objects.
		args.put("ArchiverRefID", new Long(archConfig.getArchReportRefId()));
		args.put("ArchiveTaskID", new Long(archConfig.getArchiverTaskID()));
		dbSummaryPurge = new ArchiveProcessor();
		// The processor is created before this check, so a concurrent release() after this point
		// finds a non-null field and can stop it.
		if(!active)
			return;
		dbSummaryPurge.callProcedures("AR_SUMMARY_MAINTENANCE", args);
		dbSummaryPurge.start();
		if(!active)
			dbSummaryPurge.stop();
		long end = System.currentTimeMillis();
		m_logger.info(sourceClass,"run","Time taken to call AR_SUMMARY_MAINTENANCE = "+((end -start)/1000.0)+" sec's");	
	}	
	public boolean isDaemon() {
		return false;
	}


	public void release() {
		active = false;
		if(dbSummaryPurge != null)
			dbSummaryPurge.stop();
		
	}
			
}
