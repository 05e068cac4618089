/*
 * Reads and updates archiver and restore configuration rows through stored procedures obtained
 * from DBManager, and supports the archive and purge jobs with report logging, database directory
 * creation, temp-table truncation and reseeding, partner filters and a database import. Every
 * method is static and shares only the class logger and the constant procedure names. Each method
 * acquires its own statement or connection and releases it in a finally block.
 * getArchiverConfiguration and getArchiverConfigurationForRestore attach properties from
 * getArchiverProperties, getArchiveReportRef delegates to updateArchiverTaskStatus, and
 * postArchiverProcess relies on truncateTempTableStrict so that a failed truncate stops the
 * reseeding.
 */
package com.ibm.bcg.archiver.util;

import com.ibm.bcg.archiver.config.ArchiverConfig;
import com.ibm.bcg.archiver.config.ArchiverSchedule;
import com.ibm.bcg.archiver.config.PartnerData;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Utility;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ArchiverUtil {
  	private static String sourceClass = ArchiverUtil.class.getName();
  	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
  	 /**
  	  * Number of seed rows that postArchiverProcess writes into db_purgebpwrk, numbered 0 to 9999;
  	  * every other work table is filled from those rows, so each ends with this many rows.
  	  */
  	 private static int BATCH_SIZE_INSERT = 10000 ;
  
	/**
	 * Procedure called by both configuration readers with a configuration name ("ARCHIVER" or
	 * "RESTORE") and an optional lock state.
	 */
	private static String CONFIG_PROC = "CF_ARCHIVER_CONFIGS_AH1";
	
	/**
	 * Procedure that executeDbRestore calls with a task id, a backup location and a file name.
	 */
	private static String IMPORT_PROC = "AR_IMPORT_DATA";
	
	/**
	 * Procedure that getPartnerConfiguration calls to fetch the partner filter rows for a report
	 * reference.
	 */
	private static String PARTNER_CONFIG_PROC = "LG_ARCH_CFG_PARAMS";
    
    /**
     * CREATE_DIR_FUNCTION1 and CREATE_DIR_FUNCTION2 bracket the path to form the DB2 query in
     * createDirectory; for the path /a/b the result is SELECT CREATEDIR('/a/b') FROM
     * SYSIBM.SYSDUMMY1.
     */
    private static String CREATE_DIR_FUNCTION1 = "SELECT CREATEDIR('";
    
    private static String CREATE_DIR_FUNCTION2 = "') FROM SYSIBM.SYSDUMMY1";
    
    private static String CREATE_DIR_FUNCTION3 = "') FROM DUAL";
  	
    private static String ORA_DIR = "WPGDBDATA";
    
	private static String GRANT_PROC = "JAVA_GRANT_DIR_PERMISSION";
    
	private static String CREATE_DIR_PROC = "AR_CREATE_DIRECTORY";
    
	private static String TRUCATE_PROC = "AR_TRUNCATE_TABLE";
    
	private static String LG_MSG_RESTORE = "LG_MSG_RESTORE";
    
	/**
	 * This method is used to get the the properties and details of archiver configuration
	 * @param int componentID
	 * @param int lockState
	 * @return ArchiverConfig
	 * @throws BcgException
	 */
	public  static ArchiverConfig getArchiverConfigurationForRestore(int componentID, int lockState) throws BcgException{
		// Reads the RESTORE configuration row through CONFIG_PROC and returns one of three
		// outcomes: null when no row comes back, a bare ArchiverConfig with lock state 4 when the
		// procedure returns code 4, or a filled config with lock state 0. Properties are attached
		// only in the last case, and only when componentID is not -1.
		String sourceMethodName = "getArchiverConfigurationForRestore";
		ArchiverConfig archConfig = null;
		String propName = "bcg.archive.%";
		CallableStatementWrapper cstmt = null;
		ResultSet rs = null;
		boolean lockObtained = true;
		int configId =-1;
		
		try{
			cstmt = DBManager.getStatement(CONFIG_PROC, 1, 0, 2);
			String configName = "RESTORE";
			cstmt.setString(1, configName);
			m_logger.debug(sourceClass,sourceMethodName, "Lock State is : "+lockState);
			// A lockState of -1 is sent as SQL NULL; any other value is cast to short, so values
			// outside -32768 to 32767 wrap around before they reach the procedure.
			if(lockState == -1){
				cstmt.setNull(2, java.sql.Types.SMALLINT);
			}else{
				cstmt.setShort(2, (short)lockState);	
			}
			
			cstmt.execute();
			int returnCode = cstmt.getReturnCode();
			// Return code 4 is handled as a lock failure: no result set is read, and lockObtained
			// stays false so the property lookup after the finally block is skipped.
			if(returnCode == 4){
				archConfig = new ArchiverConfig();
				archConfig.setLockState(4);
				m_logger.debug(sourceClass,sourceMethodName, "Server could not obtain/release Lock on archiver restore config");				
				lockObtained = false;				
			}else{
				if(lockState != -1)
					m_logger.debug(sourceClass,sourceMethodName, "Server obtained/released Lock on archiver restore config"); 
				rs = cstmt.getResultSet();
				// Only the first returned row is read; any further rows are ignored.
				if(rs != null && rs.next()){
					archConfig = new ArchiverConfig();
					archConfig.setAchiverTaskName("Archiver_Task");
					configId = rs.getInt("CONFIGID");
					archConfig.setArchiverTaskID(configId);					
					archConfig.setArchiverTaskStatus(rs.getInt("STATUSFLAG"));
					archConfig.setArchiveAction(rs.getInt("ARCHIVEFLAG"));
					archConfig.setArchiverConfigName(rs.getString("CONFIGNAME"));
					archConfig.setArchiveCFSDir(rs.getString("ARCHDEST_FL"));
					archConfig.setArchiveDBDir(rs.getString("ARCHDEST_DB"));
					
					// Lock state 0 marks a successful read and distinguishes it from the value 4
					// set on the lock-failure path.
					archConfig.setLockState(0);
					
					// The restore range is kept as the strings the procedure returns; nothing is
					// parsed here.
					archConfig.setRestoreFromDate(rs.getString("RESTORE_FRDATE"));
					archConfig.setRestoreToDate(rs.getString("RESTORE_TODATE"));
					
					m_logger.debug(sourceClass,sourceMethodName, archConfig.toString());					
				}else{
					m_logger.error(sourceClass,sourceMethodName, "No Configuration returned for the Restore");						
				}
			}
		}catch(SQLException ex){
			m_logger.error(sourceClass,sourceMethodName, "SQL Exception while getting the Archiver Configuration", ex);
			throw new BcgException("Error in executing DB statement", null, null, null, ex);	
		}catch(Exception ex){
			m_logger.error(sourceClass,sourceMethodName, "Unknown Exception while getting the Archiver Configuration", ex);
			throw new BcgException("Error in executing DB statement", null, null, null, ex);					
		}finally{
			// A failure while closing is swallowed, so it cannot replace the result or the
			// BcgException already on its way out.
			try{
				if(cstmt != null)
					cstmt.close();
				if(rs != null)
					rs.close();
			}catch(Exception e){
				
			}			
		}
		// The property lookup runs after this method's statement is closed and opens its own; its
		// BcgException propagates to the caller unchanged.
		if(archConfig != null && lockObtained == true && componentID != -1){
			archConfig.setArchProp(getArchiverProperties(componentID, propName));
			System.out.println("Using configuration " + archConfig.toString());
		}
		return archConfig;
	}
	
	
	/**
	 * This method is used to parse a date given in the yyyyMMdd format.
	 * @param date
	 * @return the parsed date, or null if it cannot be parsed
	 */
	public static Date getDateFromString(String date){
		// A new SimpleDateFormat is built on each call because that class is not safe to share
		// between threads. With the default lenient parsing, "20240131" gives 31 January 2024 at
		// local midnight, while "20240230" rolls over into March. Any parse failure is printed and
		// turns into a null result.
		final String sourceMethod = "getDateFromString";
		 m_logger.entry(sourceClass,sourceMethod, "getDateFromString  begin....."+date);	
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		 String formattedDate = null;
		 Date currentDate = null;
		    try {
		    	 currentDate = formatter.parse(date);
		    	
				m_logger.exit(sourceClass,sourceMethod, "getDateFromString  exit....."+date);					
				return currentDate;
			} catch (Exception e) {
				e.printStackTrace();
			}
		    return null;
	}
	
	/**
	 * This method is used to get the the properties and details of archiver configuration
	 * @param int componentID
	 * @param int lockState
	 * @return ArchiverConfig
	 * @throws BcgException
	 */
	public static ArchiverConfig getArchiverConfiguration(int componentID, int lockState) throws BcgException{
		// Follows the same steps as getArchiverConfigurationForRestore, but asks for the
		// "ARCHIVER" row. It also reads the scheduler task id, the last and next execution
		// timestamps, the retention days and the five schedule columns. The results are the same:
		// null for no row, lock state 4 on return code 4, or lock state 0 with properties when
		// componentID is not -1.
		final String sourceMethodName = "getArchiverConfiguration";
		ArchiverConfig archConfig = null;
		String propName = "bcg.archive.%";
		CallableStatementWrapper cstmt = null;
		ResultSet rs = null;
		ArchiverSchedule archiverSchedule = null;
		boolean lockObtained = true;
		int configId =-1;
		
		try{
			cstmt = DBManager.getStatement(CONFIG_PROC, 1, 0, 2);
			String configName = "ARCHIVER";
			cstmt.setString(1, configName);
			m_logger.debug(sourceClass,sourceMethodName, "Lock State is : "+lockState);
			if(lockState == -1){
				cstmt.setNull(2, java.sql.Types.SMALLINT);
			}else{
				// Same narrowing as in the restore reader: the lock state is cast to short, and -1
				// instead becomes SQL NULL.
				cstmt.setShort(2, (short)lockState);	
			}
			
			cstmt.execute();
			int returnCode = cstmt.getReturnCode();
			// Code 4 yields a config that carries only the lock state; callers must check
			// getLockState before using the other fields, which remain unset.
			if(returnCode == 4){
				archConfig = new ArchiverConfig();
				archConfig.setLockState(4);
				m_logger.debug(sourceClass,sourceMethodName, "Server could not obtain/release Lock on archiver config");				
				lockObtained = false;				
			}else{
				if(lockState != -1)
					m_logger.debug(sourceClass,sourceMethodName, "Server obtained/released Lock on archiver config"); 
				rs = cstmt.getResultSet();
				if(rs != null && rs.next()){
					archConfig = new ArchiverConfig();
					archConfig.setAchiverTaskName("Archiver_Task");
					configId = rs.getInt("CONFIGID");
					archConfig.setArchiverTaskID(configId);					
					archConfig.setArchiverTaskStatus(rs.getInt("STATUSFLAG"));
					archConfig.setArchiveAction(rs.getInt("ARCHIVEFLAG"));
					archConfig.setSchedulerTaskID(rs.getString("SCHEDULERTASKID"));
					archConfig.setLastExecTS(rs.getTimestamp("LASTEXECTS"));
					archConfig.setNextExecTS(rs.getTimestamp("NEXTEXECTS"));
					archConfig.setArchiveCFSDir(rs.getString("ARCHDEST_FL"));
					archConfig.setArchiveDBDir(rs.getString("ARCHDEST_DB"));
					// ResultSet.getInt returns 0 for SQL NULL, so a missing KEEP_NUMDAYS,
					// STATUSFLAG or SCHED_TYPE reads as 0.
					archConfig.setNoOfDaysToRetainData(rs.getInt("KEEP_NUMDAYS"));
					
					archConfig.setLockState(0);
					
					// The schedule columns are copied unparsed into the public fields of
					// ArchiverSchedule; interpreting them is left to ArchiverSchedule and its
					// users.
					archiverSchedule = new ArchiverSchedule();
					String dayOfMonth = rs.getString("DAYOFMONTH");
					String dayOfWeek = rs.getString("DAYOFWEEK");
					String hourOpt = rs.getString("HOUROPT");
					String minuteOpt = rs.getString("MINUTEOPT");
					int scheduleType = rs.getInt("SCHED_TYPE");
					
					archiverSchedule.daysOfMonth = dayOfMonth;
					archiverSchedule.daysOfWeek = dayOfWeek;
					archiverSchedule.hoursOfDay = hourOpt;
					archiverSchedule.minutesOfHour = minuteOpt;
					archiverSchedule.scheduleType = scheduleType;
					
					archConfig.setArchiverSchedule(archiverSchedule);
					m_logger.debug(sourceClass,sourceMethodName, archConfig.toString());					
				}else{
					m_logger.error(sourceClass,sourceMethodName, "No Configuration returned for the Archiver");						
				}
			}
		}catch(SQLException ex){
			m_logger.error(sourceClass,sourceMethodName, "SQL Exception while getting the Archiver Configuration", ex);
			throw new BcgException("Error in executing DB statement", null, null, null, ex);	
		}catch(Exception ex){
			m_logger.error(sourceClass,sourceMethodName, "Unknown Exception while getting the Archiver Configuration", ex);
			throw new BcgException("Error in executing DB statement", null, null, null, ex);					
		}finally{
			try{
				if(cstmt != null)
					cstmt.close();
				if(rs != null)
					rs.close();
			}catch(Exception e){
				
			}			
		}
		if(archConfig != null && lockObtained == true && componentID != -1){
			archConfig.setArchProp(getArchiverProperties(componentID, propName));
			System.out.println("Using configuration " + archConfig.toString());
		}
		return archConfig;
	}
	
    	
	/**
	 * This method is used to get the the properties from the DBProperties.
	 * @param propName
	 * @return HashMap
	 * @throws BcgException
	 */
	public static HashMap getArchiverProperties(int componentID, String propName) throws BcgException{
		// Calls DB_SYSPROPERTIESS_AH3 with the property name and the component id, and collects
		// PROPNAME to PROPVALUE pairs. Both configuration readers pass "bcg.archive.%". The map is
		// null when the procedure yields no result set, and empty when it yields no rows. A
		// repeated PROPNAME keeps the value from the later row. Log entries are tagged with the
		// name getProperties.
		final String sourceMethodName = "getProperties";
		m_logger.debug(sourceClass,sourceMethodName,"cid = "+componentID+" prop name = "+propName);
		ResultSet rs = null;
		CallableStatementWrapper st = null;
		HashMap<String, String> archProp = null;
		try{
			st = DBManager.getStatement("DB_SYSPROPERTIESS_AH3",
									1, 0, 2);
			st.setString(1, propName);
			st.setInt(2, componentID);
			st.execute();
			rs = st.getResultSet();
			String key = null;
			String val = null;
			if(rs != null){
				archProp = new HashMap<String, String>();
				while(rs.next()){
					key= rs.getString("PROPNAME");
					val = rs.getString("PROPVALUE");
					archProp.put(key, val);
				}
			}
		}catch(InstantiationException e){
			throw new BcgException("Error in Instantiating the DB statement",
						null, null, null, e);
		}catch(IllegalAccessException e){
			throw new BcgException("Illegal access",
											null, null, null, e);
		}catch(SQLException e){
			m_logger.error(sourceClass,sourceMethodName, "Error in executing statement "+e.getMessage(), e);
			throw new BcgException("Error in executing DB statement",
		    				null, null, null, e);			
		}finally{			
			try {
				if (st != null) {
					st.close();
				}
				// A failure while closing is logged at debug level and does not change the
				// returned map.
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e1) {
				m_logger.debug(sourceClass, sourceMethodName,
						"Error in closing DBresources in getProperties", e1);
			}	
			
		}
		return archProp;
	}
	
	/**
	 * This method marks the archiver task as running and returns the task id,
	 * which is used as the reference for the current invocation of the archive job.
	 * @param schedulerTaskId
	 * @return long
	 * @throws BcgException
	 */
	public static long getArchiveReportRef(String schedulerTaskId) throws BcgException{
		// Sets the archiver task to status 2, with no task id and no next fire time, and returns
		// the TASKID that comes back. Status 2 is the value for which updateArchiverTaskStatus
		// also stamps the last-execution parameter. The result is -1 when no row is returned, and
		// any failure is rethrown as BcgException with the cause's message appended.
		long archReportReference = -1;
		final String sourceMethod = "getArchiveReportRef";
		try{
			archReportReference = updateArchiverTaskStatus(schedulerTaskId, 2, -1, -1);
		}catch(Exception ex){		
			m_logger.debug(sourceClass, sourceMethod,
					"Error in closing DBresources in getProperties", ex);
			throw new BcgException("Error occured while trying to get the Report Reference Id "+ex.getMessage(), null,
					null, null, ex);			
		}
		return archReportReference;
	}
	
	/**
	 * This method is used to prepare a DB PurgeLog Statement.
	 * 
	 * @param conn
	 * @return PreparedStatement
	 * @throws BcgException
	 */
	public static PreparedStatement prepareLogStatement(Connection conn) throws BcgException{
		// The returned statement belongs to the caller, who must close it; logPurge can reuse it
		// for any number of entries. A prepare failure becomes a BcgException.
		PreparedStatement pst = null;
		try{
			pst = conn.prepareStatement("INSERT INTO DB_Purge_Log (TableName, RowsB4Purge, CutOffDate, RowsPurged, LogMsg, PurgeStartDate, PurgeEndDate) values (?, ?, ?, ?, ?, ?, ?)");
		}catch(SQLException e){
			throw new BcgException("error occurred in preparing the statemnet:"+ e.getMessage(),null, null, null, e);
				}
		
		return pst;
	}
	
	/**
	 * This method is used to write one entry to the DB_Purge_Log table.
	 * 
	 * @param  stmtlog
	 * @param  procName
	 * @param  rowsB4Purge
	 * @param  nextDay
	 * @param  rowsPurged
	 * @param  msg
	 * @param  beginTs
	 * @return int
	 * @throws java.sql.SQLException
	 */
	public static int logPurge(PreparedStatement stmtlog, 
								String procName, 
								int rowsB4Purge, 
								java.sql.Timestamp nextDay, 
								int rowsPurged, 
								String msg, 
								java.sql.Timestamp beginTs)
            throws java.sql.SQLException {
		// All seven parameters are rebound on every call, so a reused statement carries nothing
		// over from earlier entries. Parameter 7, PurgeEndDate, is taken as the current time at
		// the moment of logging. The update count is returned, and SQLException propagates
		// unwrapped.
		stmtlog.setString(1, procName);
        stmtlog.setInt(2, rowsB4Purge);
        stmtlog.setTimestamp(3, nextDay);
        stmtlog.setInt(4, rowsPurged);
        stmtlog.setString(5, msg);
        stmtlog.setTimestamp(6, beginTs);
        stmtlog.setTimestamp(7, new Timestamp((new java.util.Date()).getTime()));
        return(stmtlog.executeUpdate());
	}
	
	/**
	 * This method is used to update the status of the archiver task.
	 * @param schedulerTaskId
	 * @param archiverTaskStatus
	 * @param archiverTaskId
	 * @param nextFireTime
	 * @return long
	 * @throws Exception
	 */

	public static long updateArchiverTaskStatus(String schedulerTaskId, int archiverTaskStatus, long archiverTaskId, long nextFireTime)throws Exception{		
		// Binds six parameters for CF_ARCHIVER_CONFIGU_AH1 in this order: status, scheduler id
		// (NULL when null), task id (NULL when -1), current time only when the status is 2, next
		// fire time from epoch milliseconds (NULL when -1), and current time. For example,
		// getArchiveReportRef("T1") sends (2, "T1", NULL, now, NULL, now). The method returns
		// TASKID from the first result row, or -1.
		final String sourceMethod = "updateArchiverTaskStatus";
		
		long returnValue = -1;
		CallableStatementWrapper cstmt = null;
		ResultSet rs = null;
		Timestamp currentTS = null;
		Timestamp nextFireTS = null;
		m_logger.debug(sourceClass,sourceMethod, "updateArchiverTaskStatus invoked. schedulerTaskId = "+schedulerTaskId+" archiverTaskStatus = "+archiverTaskStatus);						
		try{
			cstmt = DBManager.getStatement("CF_ARCHIVER_CONFIGU_AH1",
									1, 0, 6);
			currentTS = new Timestamp(System.currentTimeMillis());			
			cstmt.setInt(1, archiverTaskStatus);
			if(schedulerTaskId != null){
				cstmt.setString(2, schedulerTaskId);
			}else{
				cstmt.setNull(2, Types.VARCHAR);
			}			
			if(archiverTaskId != -1){
				cstmt.setLong(3, archiverTaskId);
			}else{
				cstmt.setNull(3, Types.BIGINT);	
			}
			
			if(2 == archiverTaskStatus){
				cstmt.setTimestamp(4, currentTS);
			}else{
				cstmt.setNull(4, Types.TIMESTAMP);	
			}

			if(nextFireTime != -1){
				nextFireTS = new Timestamp(nextFireTime);
				cstmt.setTimestamp(5, nextFireTS);
			}else{
				cstmt.setNull(5, Types.TIMESTAMP);	
			}			
			// currentTS is assigned just above, so parameter 6 always receives the current time.
			if(currentTS != null){
				cstmt.setTimestamp(6, currentTS);
			}else{
				cstmt.setNull(6, Types.TIMESTAMP);
			}
			cstmt.execute();
			rs = cstmt.getResultSet();
			if(rs != null && rs.next()){
				returnValue = rs.getLong("TASKID");
			}
			
		}catch(SQLException ex){
			// SQLException is wrapped in a plain Exception; any other exception is rethrown as it
			// is, after logging.
			m_logger.error(sourceClass,sourceMethod, "SQLException occured while trying to update archiver status = ", ex);
			throw new Exception(ex);
		}catch(Exception ex){
			m_logger.error(sourceClass,sourceMethod, "Unknown Exception occured while trying to update archiver status = ", ex);
			throw ex;		
		}finally{
			try{
				if(cstmt != null)
					cstmt.close();
				if(rs != null)
					rs.close();
			}catch(Exception ex){
				
			}
		}
		m_logger.debug(sourceClass,sourceMethod, "Return Value from updateArchiverTaskStatus = "+returnValue);						
		return returnValue;
	}
	
	/**
	 * This method is used to update the status of the Restore.
	 * @param restoreConfig
	 * @param archiverTaskStatus
	 * @return long
	 * @throws Exception
	 */

	public static long updateRestoreTaskStatus(ArchiverConfig restoreConfig, int archiverTaskStatus)throws Exception{		
		// Uses CF_ARCHIVER_CONFIGU_AH2 with the same six-parameter layout, but the timestamp
		// choices depend on the config's current status, not on the new status. Passing a null
		// restoreConfig throws NullPointerException here, before any statement is obtained.
		final String sourceMethod = "updateRestoreTaskStatus";
		
		long returnValue = -1;
		CallableStatementWrapper cstmt = null;
		ResultSet rs = null;
		Timestamp currentTS = null;
		long restoreTaskId = restoreConfig.getRestoreTaskID();
		m_logger.debug(sourceClass,sourceMethod, "updateRestoreTaskStatus invoked. archiverTaskId = "+restoreTaskId +"next restore state = "+archiverTaskStatus);						
		try{
			cstmt = DBManager.getStatement("CF_ARCHIVER_CONFIGU_AH2",
									1, 0, 6);
			currentTS = new Timestamp(System.currentTimeMillis());			
			
			int currentRestoreState = restoreConfig.getArchiverTaskStatus();
			
			m_logger.debug(sourceClass,sourceMethod, "current restore state= "+currentRestoreState);
			cstmt.setInt(1, archiverTaskStatus);
			cstmt.setNull(2, Types.VARCHAR);					
	
			if(restoreTaskId != -1){
				cstmt.setLong(3, restoreTaskId);
			}else{
				cstmt.setNull(3, Types.BIGINT);	
			}
			
			// A current state of 9 stamps parameter 4 and a current state of 2 stamps parameter 6;
			// parameters 2 and 5 are always NULL. For example, moving from state 2 to state 3
			// sends (3, NULL, id, NULL, NULL, now).
			if(9 == currentRestoreState){
				cstmt.setTimestamp(4, currentTS);
			}else{
				cstmt.setNull(4, Types.TIMESTAMP);	
			}

		    cstmt.setNull(5, Types.TIMESTAMP);	
		    if(currentTS != null && 2 == currentRestoreState){
				cstmt.setTimestamp(6, currentTS);
			}else{
				cstmt.setNull(6, Types.TIMESTAMP);
			}
			cstmt.execute();
			rs = cstmt.getResultSet();
			
			// A returned TASKID is written back into restoreConfig, so later calls send that id as
			// parameter 3.
			if(rs != null && rs.next()){
				long taskID = rs.getLong("TASKID");
				restoreConfig.setRestoreTaskID(taskID);				
			}
			// Unlike updateArchiverTaskStatus, this method returns the procedure's return code,
			// not the task id.
			returnValue = cstmt.getReturnCode();
			
		}catch(SQLException ex){
			m_logger.error(sourceClass,sourceMethod, "SQLException occured while trying to update restore status = ", ex);
			throw new Exception(ex);
		}catch(Exception ex){
			m_logger.error(sourceClass,sourceMethod, "Unknown Exception occured while trying to update restore status = ", ex);
			throw ex;		
		}finally{
			try{
				if(cstmt != null)
					cstmt.close();
				if(rs != null)
					rs.close();
			}catch(Exception ex){
				
			}
		}
		m_logger.debug(sourceClass,sourceMethod, "Return Value from updateRestoreTaskStatus = "+returnValue);						
		return returnValue;
	}
    
	/**
	 * This method is used to create a database directory specified by dirToCreate-the directory to create.
	 * 
	 * @param dirToCreate
	 * @return int
	 */
    public static int createDirectory(String dirToCreate) {
        // Returns -1 when dirToCreate is null, when no row comes back, or when any exception
        // occurs; exceptions are logged, not thrown. On DB2 the method runs the CREATEDIR query.
        // On other databases it calls AR_CREATE_DIRECTORY with the directory object name from
        // Utility.getOraDir and the raw path. In both cases the result is the first column of the
        // first row.
        final String sourceMethod = "createDirectory";
        int done = -1;
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String toExecute = null;
        String dbType = Utility.getDBType();
        CallableStatementWrapper cstmtOraGrant = null;
        PreparedStatement pstmtOraCreateDir = null;
        CallableStatementWrapper cstmtOraCreateObject = null;
        
        m_logger.debug(sourceClass, sourceMethod,
                "Trying to create directory " + dirToCreate);
        if (dirToCreate != null) {
            try {
                // The method opens its own connection and closes it in the finally block, even
                // though the non-DB2 branch obtains its statement from DBManager separately.
                con = DBManager.getConnection();
                if (dbType.equalsIgnoreCase(Utility.DB2_TYPE)) {
                    // quotes inside the path are doubled so the SQL literal stays intact
                    toExecute = CREATE_DIR_FUNCTION1+dirToCreate.replace("'", "''")+CREATE_DIR_FUNCTION2;
                    m_logger.debug(sourceClass, sourceMethod,
                            "Directory creation toExecute = " + toExecute);
                    stmt = con.prepareStatement(toExecute);
                    stmt.execute();
                    rs = stmt.getResultSet();
                    if (rs.next()) {
                        done = rs.getInt(1);
                    }
                } else {
                      cstmtOraCreateObject = DBManager.getStatement(CREATE_DIR_PROC,
                                                   1, 0, 2);
                    m_logger.debug(sourceClass, sourceMethod,
                            "Directory creation toExecute = " + CREATE_DIR_PROC);
                    String oraDir = Utility.getOraDir(dirToCreate);
                    // File.pathSeparator is the separator between entries in a path list, not the
                    // separator between directory names; it is only logged here.
                    m_logger.debug(sourceClass, sourceMethod,
                            "path separator = " +File.pathSeparator);
                    m_logger.debug(sourceClass, sourceMethod,
                            "oraDir = " +oraDir);
                    cstmtOraCreateObject.setString(1, oraDir );    
                    cstmtOraCreateObject.setString(2, dirToCreate);
                    cstmtOraCreateObject.execute();
                    rs = cstmtOraCreateObject.getResultSet();
                    if(rs != null){
                      if(rs.next()){
                          done = rs.getInt(1);
                      }
                    }
                }
                m_logger.debug(sourceClass, sourceMethod,
                        "Directory creation for " + dirToCreate + " is = "
                                + done);
            } catch (SQLException ex) {
                m_logger.error(sourceClass, sourceMethod,
                        "Error in creating a new directory", ex);
            } catch (Exception e) {
                m_logger.error(sourceClass, sourceMethod,
                        "Unknown Exception Error in creating a new directory", e);
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (stmt != null) {
                        stmt.close();
                    }
                    if (cstmtOraGrant != null) {
                        cstmtOraGrant.close();
                    }
                    if (pstmtOraCreateDir != null) {
                        pstmtOraCreateDir.close();
                    }
                    if (cstmtOraCreateObject != null) {
                        cstmtOraCreateObject.close();
                    }
                    if (con != null) {
                        con.close();
                    }
                } catch (Exception ex) {
    
                }
            }
        }
        return done;
    }
    /**
	 * This method is used for post processing activities like deleting temp table entries.
	 * 
	 * @return boolean
	 */
    public static boolean postArchiverProcess() {
        // Empties the eleven purge work tables, seeds db_purgebpwrk with ROWCOUNTER values 0 to
        // 9999, and fills each of the other ten tables with one INSERT ... SELECT from that table,
        // so all of them end up keyed by the same counters. It returns false if any step throws,
        // which can leave the tables partly filled. The total time is printed in whole seconds.
        final String sourceMethod = "postArchiverProcess";
        Connection con = null;
        CallableStatementWrapper stmtDel = null;
        PreparedStatement insertStmt = null;
        boolean done = true;
        
        long start = System.currentTimeMillis(); // start
        long end = -1;
        
        String[] tableNames = { "DB_PurgeBPWrk", "DB_Purge_BPRN",
                "DB_Purge_RN", "DB_PurgeASWrk", "DB_PurgeEBMS",
                "DB_PurgeActId", "DB_PurgeActId_s1", "DB_PurgeActId_s2",
                "DB_PurgeActId_s3", "DB_PurgeActId_s4", "DB_PurgeEventWrk" };
        
        String dbType = Utility.getDBType();
        String charToUse = "char";
        // The DB2 default subtracts ROWCOUNTER days from now. Row 5, for example, gets a timestamp
        // five days back, so the seeded timestamps span the last 9999 days.
        String daysBack = "current_timestamp - ROWCOUNTER days";
        
        
        // Oracle converts numbers to strings with to_char, MariaDB with concat (and subtracts days as an
        // interval); DB2 uses char.
        if (dbType.equalsIgnoreCase(Utility.ORACLE_TYPE)) {
            charToUse = "to_char";
        } else if (dbType.equalsIgnoreCase(Utility.MARIADB_TYPE)) {
            charToUse = "concat";
            daysBack = "current_timestamp - INTERVAL ROWCOUNTER DAY";
        }
        
//        all stmts trunc then insert.
        try {
            con = DBManager.getConnection();
            
            long trunStart = System.currentTimeMillis();
            // All eleven temp tables are emptied before reseeding. A failed truncate stops this
            // step before any reseeding and makes the method return false.
            for (int i = 0; i < tableNames.length; i++) {
                String tempTable = tableNames[i];
                truncateTempTableStrict(tempTable);                
            }
            long truncEnd = System.currentTimeMillis();
            
            // db_purgebpwrk must be filled before the statements below run, because each of them
            // selects its rows from it.
            String db_PurgeBPWrkQuery = "insert into db_purgebpwrk(ROWCOUNTER,statehdrid) values (?,?)";
            
            insertStmt = con.prepareStatement(db_PurgeBPWrkQuery);

            // Each seed row is a separate executeUpdate, 10000 in all, with ROWCOUNTER and
            // statehdrid both set to i; row 42 becomes (42, 42).
            for(int i=0;i<BATCH_SIZE_INSERT;i++){
            	insertStmt.setInt(1, i);
            	insertStmt.setInt(2, i);
            	insertStmt.executeUpdate();
            }
            
            insertStmt.close();            
            
            
            // Each row gets its counter, the literal 'DummyBusi' and the counter converted to text
            // as ProcessInstanceId, using the conversion function picked above.
            String DB_Purge_BPRN = "insert into DB_Purge_BPRN "
                    + "(ROWCOUNTER, INITBUSINESSID, PROCESSINSTANCEID) "
                    + "SELECT ROWCOUNTER,'DummyBusi',"
                    + charToUse
                    + "(ROWCOUNTER)"
                    + "\tFROM db_purgebpwrk";
            insertStmt = con.prepareStatement(DB_Purge_BPRN);
            insertStmt.executeUpdate();
            insertStmt.close();            

            
            // DB_Purge_RN repeats the BPRN shape and also stores the counter in CID.
            String DB_Purge_RN = "insert into DB_Purge_RN "
                    + "(ROWCOUNTER, CID, InitBusinessId, ProcessInstanceId) "  
                    + "SELECT ROWCOUNTER,ROWCOUNTER,'DummyBusi',"
                    + charToUse
                    + "(ROWCOUNTER)"
                    + "\tFROM db_purgebpwrk";
            insertStmt = con.prepareStatement(DB_Purge_RN);
            insertStmt.executeUpdate();
            insertStmt.close();
            
            
            // The business-id column name comes from Utility.dbColumnASBusinessID rather than
            // being fixed in the SQL. That column gets the numeric counter, while InitASMessageId
            // and ActivityId get its text form.
            String DB_PurgeASWrk = "insert into DB_PurgeASWrk " 
                                + "(ROWCOUNTER, RcvDocTs, " 
                                + Utility.dbColumnASBusinessID()
                                + ", InitASMessageId, ActivityId) " 
                                + "SELECT ROWCOUNTER," + daysBack + ",ROWCOUNTER,"
                                + charToUse 
                                + "(ROWCOUNTER)," 
                                + charToUse
                                + "(ROWCOUNTER)"
                                + "\tFROM db_purgebpwrk";
            insertStmt = con.prepareStatement(DB_PurgeASWrk);
            insertStmt.executeUpdate();
            insertStmt.close();
            
            
            String DB_PurgeEBMS = "insert into DB_PurgeEBMS " 
                                + "(ROWCOUNTER, ProcessHDrId) "
                                + "SELECT ROWCOUNTER,ROWCOUNTER"
                                + "\tFROM db_purgebpwrk";  
            insertStmt = con.prepareStatement(DB_PurgeEBMS);
            insertStmt.executeUpdate();
            insertStmt.close();
            
            
            // DB_PurgeActId and its four numbered variants below are all filled with identical
            // rows: counter, days-back timestamp and the counter as text.
            String DB_PurgeActId = "insert into DB_PurgeActId "
                    + "(ROWCOUNTER, RcvDocTs,ActivityId) "
                    + "SELECT ROWCOUNTER," + daysBack + ","
                    + charToUse + "(ROWCOUNTER)" + " FROM db_purgebpwrk";
            insertStmt = con.prepareStatement(DB_PurgeActId);
            insertStmt.executeUpdate();
            insertStmt.close();
            
            
            String DB_PurgeActId_s1 = "insert into DB_PurgeActId_s1 "
                    + "(ROWCOUNTER, RcvDocTs,ActivityId) "
                    + "SELECT ROWCOUNTER," + daysBack + ","
                    + charToUse + "(ROWCOUNTER)" + " FROM db_purgebpwrk";
            insertStmt = con.prepareStatement(DB_PurgeActId_s1);
            insertStmt.executeUpdate();
            insertStmt.close();
            
            
            String DB_PurgeActId_s2 = "insert into DB_PurgeActId_s2 "
                    + "(ROWCOUNTER, RcvDocTs,ActivityId) "
                    + "SELECT ROWCOUNTER," + daysBack + ","
                    + charToUse + "(ROWCOUNTER)" + " FROM db_purgebpwrk";
            insertStmt = con.prepareStatement(DB_PurgeActId_s2);
            insertStmt.executeUpdate();
            insertStmt.close();
            
            
            String DB_PurgeActId_s3 = "insert into DB_PurgeActId_s3 "
                    + "(ROWCOUNTER, RcvDocTs,ActivityId) "
                    + "SELECT ROWCOUNTER," + daysBack + ","
                    + charToUse + "(ROWCOUNTER)" + " FROM db_purgebpwrk";
            insertStmt = con.prepareStatement(DB_PurgeActId_s3);
            insertStmt.executeUpdate();
            insertStmt.close();
            
            
            String DB_PurgeActId_s4 = "insert into DB_PurgeActId_s4 "
                    + "(ROWCOUNTER, RcvDocTs,ActivityId) "
                    + "SELECT ROWCOUNTER," + daysBack + ","
                    + charToUse + "(ROWCOUNTER)" + " FROM db_purgebpwrk";
            insertStmt = con.prepareStatement(DB_PurgeActId_s4);
            insertStmt.executeUpdate();
            insertStmt.close();
            
            
            // The event work table uses the same counter, timestamp and text-id shape, stored in
            // EventTS and EventID.
            String DB_PurgeEventWrk = "insert into DB_PurgeEventWrk"
                    + "(ROWCOUNTER,EventTS,EventID) "
                    + "SELECT ROWCOUNTER," + daysBack + ","
                    + charToUse + "(ROWCOUNTER)" + " FROM db_purgebpwrk";
            insertStmt = con.prepareStatement(DB_PurgeEventWrk);
            insertStmt.executeUpdate();
            insertStmt.close();
            
        } catch (SQLException ex) {
            m_logger.error(sourceClass, sourceMethod,
                    "PostArchiverProcess failure.", ex);
            done = false;
        } catch (Exception ex1) {
            m_logger.error(sourceClass, sourceMethod,
                    "PostArchiverProcess failure.", ex1);
            done = false;
        } finally {
            try {
                if (stmtDel != null) {
                    stmtDel.close();
                }
                
                // insertStmt is already closed on success, and a second close is a no-op under
                // JDBC. This close matters when an insert fails before its own close.
                if (insertStmt != null) {
                    insertStmt.close();
                }
                if (con != null) {
                    con.close();
                }
            } catch (Exception ex) {

            }
        }
    end = System.currentTimeMillis();
    // Integer division drops the fraction, so 2500 ms prints as 2 seconds.
    System.out.println("postArchiverProcess time taken = "+(end-start)/1000  +" seconds " );
        return done;
    }
    
    /**
	 * This method is used to to log archiver report.
	 * 
	 * @param taskId
	 * @param tableName
	 * @param cutOffDate
	 * @param rowsPurged
	 * @param procName
	 * @param logMsg
	 * @param purgeStart
	 * @return void
	 */
    public static void logForReport(long taskId, String tableName, 
			Timestamp cutOffDate, int rowsPurged,String procName, 
			String logMsg, Timestamp purgeStart){
    	// Writes one report row through LG_ARCH_TASK_PURGEDBI with parameters in this order: task
    	// id, table, cut-off date, rows purged, procedure name, message, purge start, and the
    	// current time as the end. Failures are logged and not thrown, so a caller's purge loop
    	// continues.
    	final String sourceMethod = "logForReport";
    	CallableStatementWrapper cstmt = null;
    	Timestamp currentTS = new Timestamp(System.currentTimeMillis());
    	
    	
    	
    	try{
    		String dbType = Utility.getDBType();
    		if(dbType.equalsIgnoreCase(Utility.DB2_TYPE)){
	    	     cstmt = DBManager.getStatement("LG_ARCH_TASK_PURGEDBI", 
	    	                 0, 0,8);
	    		cstmt.setLong(1, taskId);
	    		cstmt.setString(2, tableName);
	    		cstmt.setTimestamp(3, cutOffDate);    		
	    		cstmt.setInt(4, rowsPurged);
	    		cstmt.setString(5, procName);
	    		cstmt.setString(6, logMsg);
	    		cstmt.setTimestamp(7, purgeStart);
	    		cstmt.setTimestamp(8, currentTS);
    		
	    		
    		}else{
    		     cstmt = DBManager.getStatement("LG_ARCH_TASK_PURGEDBI", 
    	                 0, 0,8);
	    		// On non-DB2 databases the task id is bound as an int, which keeps only its low 32
	    		// bits; 4294967297 would be sent as 1. The DB2 branch binds the full long.
	    		cstmt.setInt(1, new Long(taskId).intValue());
	    		cstmt.setString(2, tableName);
	    		cstmt.setTimestamp(3, cutOffDate);
	    		
	    		cstmt.setInt(4, rowsPurged);
	    		cstmt.setString(5, procName);
	    		cstmt.setString(6, logMsg);
	    		cstmt.setTimestamp(7, purgeStart);
	    		cstmt.setTimestamp(8, currentTS);
    		}
    	
	    	cstmt.execute();

	    	m_logger.debug(sourceClass, sourceMethod, 
	    			"Logging for report done successfully for table = "+tableName +" rows purged = "+rowsPurged);
    	}catch(SQLException sx){
    		m_logger.error(sourceClass, sourceMethod, 
	    			"SQLException while trying to log for "+tableName, sx);
    	}
    	catch(Exception ex){
    		m_logger.error(sourceClass, sourceMethod, 
	    			"Unknown Exception while trying to log for "+tableName, ex);
    	}finally{
    		try{
    			if(cstmt != null)
    				cstmt.close();
    		}catch(SQLException sqx){
    			
    		}
    	}
    }
    
    /**
	 * This method is used to get partner configuration.
	 * 
	 * @param reportRefId
	 * @return ArrayList
	 * @throws BcgException
	 */
    public static ArrayList getPartnerConfiguration(long reportRefId)throws BcgException{
    	// Calls LG_ARCH_CFG_PARAMS with the report reference and a NULL second parameter, then
    	// reads columns 7 to 13 by position: partner, package, package version, protocol, protocol
    	// version, process and process version. Any value equal to "ALL", ignoring case, is
    	// replaced with the marker string allO0oxyz; other values, including null, are copied as
    	// they are. A row with partner "all" and package "X" yields the marker for partner and "X"
    	// for pkgName.
    	final String sourceMethod = "getPartnerConfiguration";    	
    	ArrayList partList =new ArrayList();
    	CallableStatementWrapper cstmt = null;
    	ResultSet rs = null;
    	try{
	    	cstmt = DBManager.getStatement(PARTNER_CONFIG_PROC, 
	    			1, 0,2);
	    	cstmt.setLong(1, reportRefId);
	    	cstmt.setNull(2, Types.INTEGER);
	    	cstmt.execute();
	    	rs = cstmt.getResultSet();
	    	if(rs != null){
		    	while(rs.next())	{
		    		System.out.println("Partners configured");
		    		PartnerData prData = new PartnerData();
		    		String partner = rs.getString(7);
		    		if("ALL".equalsIgnoreCase(partner)){
		    			prData.partner = "allO0oxyz";
		    		}else
		    			prData.partner = partner;
		    		
		    		String pkg = rs.getString(8);
		    		if("ALL".equalsIgnoreCase(pkg)){
		    			prData.pkgName = "allO0oxyz";
		    		}else
		    			prData.pkgName = pkg;
		    		
		    		String pkgVer = rs.getString(9);
		    		if("ALL".equalsIgnoreCase(pkgVer)){
		    			prData.pkgVer = "allO0oxyz";
		    		}else
		    			prData.pkgVer = pkgVer;
		    		
		    		String protocol = rs.getString(10);
		    		if("ALL".equalsIgnoreCase(protocol)){
		    			prData.protocol = "allO0oxyz";
		    		}else
		    			prData.protocol = protocol;
		    		
		    		String protocolVer = rs.getString(11);
		    		if("ALL".equalsIgnoreCase(protocolVer)){
		    			prData.protocolVer = "allO0oxyz";
		    		}else
		    			prData.protocolVer = protocolVer;
		    		
		    		String process = rs.getString(12);
		    		if("ALL".equalsIgnoreCase(process)){
		    			prData.process = "allO0oxyz";
		    		}else
		    			prData.process = process;
		    		
		    		String processVer = rs.getString(13);
		    		if("ALL".equalsIgnoreCase(processVer)){
		    			prData.processVer = "allO0oxyz";
		    		}else
		    			prData.processVer = processVer;
		    		partList.add(prData);
		    	}
	    	}
	    	// When no rows come back, or the result set is null, a single default PartnerData is
	    	// added, so a successful call never returns an empty list.
	    	if(partList.size() == 0){
	    		System.out.println("No Partners configured");
	    		PartnerData prData = new PartnerData();
	    		partList.add(prData);
	    	}
    	}catch(SQLException sx){
    		m_logger.error(sourceClass, sourceMethod, 
	    			"SQLException while trying to get Partner configuration", sx);
    		throw new BcgException(
					"SQLException while trying to get Partner configuration", 
					null,null,null,sx);
    	}catch(Exception ex){
    		m_logger.error(sourceClass, sourceMethod, 
	    			"Unknown Exception while trying to get Partner configuration", ex);
    		throw new BcgException(
					"Unknown Exception while trying to get Partner configuration", 
					null,null,null,ex);
    	}finally{
    		try{
    			if(cstmt != null)
    				cstmt.close();
    			if(rs != null)
    				rs.close();
    		}catch(Exception ex){
    			
    		}
    	}
    	System.out.println(" Partner list = "+partList+" size "+partList.size());
    	return partList;    	
    }
    
    /**
	 * This method is used to delete temporary table entries.
	 * 
	 * @param String tempTable
	 * @return void
	 */
    public static void truncateTempTable(String tempTable){
    	// Lenient wrapper around truncateTempTableStrict: a failure is logged and the method
    	// returns normally. postArchiverProcess calls the strict variant directly so that a
    	// failure aborts the reseeding.
    	final String sourceMethod = "truncateTempTable";
    	try{
    		// A null table name is not truncated.
    		if(tempTable != null){
    			truncateTempTableStrict(tempTable);
            }
    	}catch(SQLException ex){
    		m_logger.error(sourceClass, sourceMethod, 
				"SQL Exception while trying to clear temp table : "+tempTable, ex);
    	}catch(Exception e){
    		m_logger.error(sourceClass, sourceMethod, 
				"Unknown Exception while trying to clear temp table : "+tempTable, e);
    	}
    }
    
    /**
     * Truncates the table and passes a failure on; a failure to close the statement is ignored.
     */
    private static void truncateTempTableStrict(String tempTable) throws Exception {
    	// getStatement sits outside the try because there is nothing to close until it returns;
    	// from then on, the finally block closes the statement on both the success and the failure
    	// path. The single parameter is the table name.
    	CallableStatementWrapper stmtDel = DBManager.getStatement(Utility.TRUNCTATE_TABLE, 0, 0, 1);
    	try {
    		stmtDel.setString(1, tempTable);
    		stmtDel.execute();
    		m_logger.debug(sourceClass, "truncateTempTable", " Cleared temp table : "+tempTable);
    	} finally {
    		try{
    			stmtDel.close();
    		}catch(Exception ex){
    			
    		}
    	}
    }
    
    /**
	 * This method is used to execute db restore.
	 * 
	 * @param long taskID
	 * @param fileName
	 * @param backupLocation
	 * @return void
	 */

    public static void executeDbRestore(long taskID,String fileName,String backupLocation)throws BcgException{
    	// Calls AR_IMPORT_DATA with the task id, the backup location and the file name, sending
    	// null strings as SQL NULL. A return code of 0 is logged as success; other codes produce
    	// no log entry and no exception. Any exception is logged and rethrown as BcgException, and
    	// the exit is logged on both paths.
    	String sourceMethodName = "executeDbRestore";
    	CallableStatementWrapper cstmt = null;
    	ResultSet rs = null;
    	m_logger.entry(sourceClass, sourceMethodName,"import backups");
    	m_logger.debug(sourceClass, sourceMethodName,"task id="+taskID);
    	m_logger.debug(sourceClass, sourceMethodName,"backupLocation="+backupLocation);
    	m_logger.debug(sourceClass, sourceMethodName,"fileName="+fileName);
		try{
			cstmt = DBManager.getStatement(IMPORT_PROC,
									0, 0, 3);			
			cstmt.setLong(1, taskID);
			if (backupLocation == null) {
				cstmt.setNull(2, Types.VARCHAR);
			} else {
				cstmt.setString(2, backupLocation);
			}

			if (fileName == null) {
				cstmt.setNull(3, Types.VARCHAR);
			} else {
				cstmt.setString(3, fileName);
			}
			cstmt.execute();
			
			int returnCode = cstmt.getReturnCode();
			if(returnCode == 0){
				m_logger.debug(sourceClass, sourceMethodName, "DB restore suceeded");				
			}			
		}catch(Exception ex){
			m_logger.error(sourceClass, sourceMethodName, "Exception while doing the db restore",ex);
			throw new BcgException("Error in executing DB statement", null, null, null, ex);		
		}finally{
			try{
				if(cstmt != null){
					cstmt.close();
				}
				if(rs != null){
					rs.close();
				}
			}catch(Exception ex){
				
			}
			m_logger.exit(sourceClass, sourceMethodName,"");
		}
	}     


}
