/*
 * Reads the summary processing interval from the database through a stored procedure, then tells
 * the running summary engine to reload. refresh and getRefreshTimeInterval both call callDBProc,
 * which fills the public refreshTimeInterval field from the third column of the procedure's result
 * set. callDBProc then fires updateProperties through the application notification service's
 * SummaryEngineWorkManager trigger, which restarts the engine's work. The engine rereads its own
 * interval property, so the value stored here is not passed to it. Database errors are logged, not
 * thrown, and the notification still fires after most of them.
 */
package com.ibm.bcg.server.summary;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.util.BcgException;
import com.ibm.websphere.asynchbeans.EventSource;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * This class represents the BCG implementation of the CacheInterface Cache
 * Manager for summarization refresh time
 */
public class SummaryEngineCache implements SummaryEngineCacheInterface , 
			CacheInterface{
	  
  public static final String copyright =
        "Licensed Material - Property of Acme , " +
		"5724-E75,5724-E87,5724-L68,5724-L69. " +
        " (C) Copyright Acme Corp. 2001,2004,2007 - All Rights Reserved. " +
        "The source code for this program is not published or otherwise" +
		"divested of its trade secrets, irrespective of what has been" +
		"deposited with the U.S. Copyright Office. ";			
	public static final String MODULE = SummaryEngineCache.class.getName();
	/**
	 * Holds the last value read; if the result set has no rows or the call fails, the previous
	 * value, initially 0, is kept.
	 */
	public long refreshTimeInterval;
	/**
	 * Property key passed as the procedure's first parameter.
	 */
	public static final String REFRESHTIME = 
    		"event.summary.processingInterval";
	public static final String LASTTIME = "LastTimeExecuted";
    public static final String sourceClass = SummaryEngineCache.class.getName();
    private static final String SQL_PRC = "DB_SYSPROPERTIESS_AH1";
	
	
    /**
     * Loads refresh time time from database
     */
    public boolean refresh(Object obj) throws CacheException {

        String sourceMethod = "refresh";
        try{
            callDBProc();
        }catch(Exception exception){
            DebugLogger.error(sourceClass, sourceMethod, "refresh()",exception);
        }//catch 
        // always reports that the cache was not refreshed
        return false;
    }//refresh 
        
    /**
    * Method for running the stored procedure to colect the refresh time
    * interval
    * @throws Exception
    */
    private void callDBProc()throws Exception{
        String sourceMethod = "callDBProc";
        CallableStatementWrapper st = null;
        ResultSet rsSummaryObj = null;
        Connection conn = null;
        try{
            //  Get Connection from pool.
            conn = DBManager.getConnection();
            
            DebugLogger.debug(sourceClass, sourceMethod, "DB_SYSPROPERTIESS_AH01 called in oracle");

            // Prepare the stored procedure
            DebugLogger.debug(sourceClass, sourceMethod, "Caling.232.122.(),4 null");
            
            st = DBManager.getStatement(SQL_PRC, 1, 0, 1, conn);
           	st.setString( 1, REFRESHTIME );
	
			st.execute();
			
			DebugLogger.debug(sourceClass, sourceMethod, "Caling...()--(String)st.getLong(3)");
            // A nonzero return code becomes a BcgException, which the catch below only logs, so
            // processing still passes through finally to the notification step.
            if (st.getReturnCode() != 0) {
                // something weired happened; throw new exception
                throw new BcgException(    
                    "DB procedure call failed, errorCode=" + st.getReturnCode(),
					Integer.toString(st.getReturnCode()),
                    null, "110305");
            }//if
			rsSummaryObj = st.getResultSet();
			// Just to make sure someting has been returned.
			if( rsSummaryObj == null ){
				DebugLogger.error(sourceClass, sourceMethod, "DB procedure call did not return any summary objects" );				
				 return;
			}
			if(rsSummaryObj!=null)
				DebugLogger.debug(sourceClass, sourceMethod, "Some resultsets are there");													
			// Every row overwrites the field, so with several rows the last row's third column
			// wins; with none the old value stays.
			while (rsSummaryObj.next()) { 

       		refreshTimeInterval=rsSummaryObj.getLong(3);
			DebugLogger.debug(sourceClass, sourceMethod, "RefreshTimeInterval is"+refreshTimeInterval);

            }//while
            // These are closed here and again in finally; an error from the second close is only
            // logged.
            rsSummaryObj.close();
            st.close();
            conn.close();
			
        }catch(Exception exception){
            DebugLogger.error(sourceClass, sourceMethod, "callDBProc---()",exception);
			if (st != null)
				DebugLogger.error(sourceClass, sourceMethod, Integer.toString(st.getReturnCode()));			
        }// catch
        finally{
            try{
                // If getConnection or getStatement failed, st or conn is null, and the resulting
                // exception is caught and logged like any other close failure.
                st.close();
            }catch(Exception exception){
				DebugLogger.error(sourceClass, sourceMethod, "Unable to close statement in Finally", exception);
            }
            try{
                // close the DB connections
                conn.close();
            }catch(Exception exception){
				DebugLogger.error(sourceClass, sourceMethod, "Unable to close connections in Finally",exception);
            }       
        }//Finally 
        
        // Runs after the database step whatever its outcome, except after the early null-result
        // return. getEventTrigger returns an object implementing SummaryEngineWorkManager, and
        // calling updateProperties on it reaches the listeners registered on the service, such as
        // the SummaryEngine added by SummaryEngineBean.start.
        try {
			JNDIUtility jndiUtility = JNDIUtility.getInstance();
			jndiUtility.setLocalCTX(true);
            EventSource es = 
                (EventSource)jndiUtility.lookup("java:comp/websphere/ApplicationNotificationService");

            // Invoke the listeners
            SummaryEngineWorkManager summaryWM = 
                (SummaryEngineWorkManager) es.getEventTrigger(SummaryEngineWorkManager.class);
            if (summaryWM != null)
                summaryWM.updateProperties();
            else
                DebugLogger.debug(sourceClass, sourceMethod, "Unabale to get  SummaryEngineWorkManager"+
                            " from Notification service");
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
    }//callDBProc

		

	/**
	 * This method is used to retrieve the refresh time interval
	 */
	public long getRefreshTimeInterval(){
		String sourceMethod = "getRefreshTimeInterval";
	        try{
				DebugLogger.debug(sourceClass, sourceMethod, "In getRefreshTimweInterval");
	            callDBProc();
	        }// try
	        catch(Exception exception){
	            exception.printStackTrace();
	            DebugLogger.error(sourceClass, sourceMethod, 
	            	"getRefreshTimeInterval().callDBProc()",exception);
	        }// catch
		// Returns the field after the reload attempt; on failure this is the previous value, so
		// callers cannot tell a fresh value from an old one.
		return refreshTimeInterval;
	}
}//class
