package com.ibm.bcg.eventEng.delivery;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;

/**
 * Loads the event delivery properties from the database into a static map that EventDeliverySender
 * reads directly. Each refresh rebuilds the whole map.
 */
public class EventDeliveryCache implements CacheInterface {

    /**
     * constants
     */
    public static final String copyright =
            "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. " +
            "(C) Copyright Example Corp. 2007 - All Rights Reserved. US Government Users Restricted " +
            "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
            "Example Corp.";

    private static final String sourceClass = EventDeliveryCache.class.getName();
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
    private final String strEvent = "event.delivery";
    
    /**
     * Null until the first successful refresh. EventDeliverySender.init dereferences it, so a
     * refresh has to run before any sender is initialised.
     */
    public static volatile HashMap eventDeliveryHashMap = null;
    /**
     * Stamped after every rebuild of the map. EventDeliverySender copies it after a successful
     * init.
     */
    public static Timestamp updatedTimestamp = null;
    
    private static final String EVENT_DELIVERY_PROCEDURE = "DB_SYSPROPERTIESS_AH1";
    
    /**
     * A null and a non-null refreshMsg take the same path. Any failure is logged and rethrown as
     * CacheException with the cause attached; otherwise this returns true.
     */
    public boolean refresh(Object refreshMsg) throws CacheException {

        String sourceMethod = "refresh";
        debug(sourceMethod,"Entered the refresh method od EventDeliveryCache");
        try {
            if (refreshMsg == null) {
                // batch operation
                refreshAllEventDelivery(null);
            } else
                refreshAllEventDelivery(refreshMsg);
        } catch (Exception e) {
            StringBuffer errMsg =
                    new StringBuffer("Failed to get event delivery config data due " + "to ") ;
            errMsg.append(e.getMessage());
            error(sourceMethod,errMsg.toString() + VMSLog.getStackTrace(e));
            throw new CacheException(errMsg.toString(), e);
        }
        
        debug(sourceMethod,"Exiting the refresh method od EventDeliveryCache");
        return true;
    }
    /**
     * Performs batch operation. Gets all Event Delivery configuration details 
     *
     * @param refreshMsg an object
     * @exception Exception when it encounters Exception
     */
    protected void refreshAllEventDelivery(Object refreshMsg) throws Exception {

        String sourceMethod = "refreshAllEventDelivery";
        CallableStatementWrapper st = null;
        ResultSet rs = null;
        int outParam1 = 0;
        
        debug(sourceMethod,"Entered the refresh method od refreshAllEventDelivery(Object refreshMsg) ");
        try {
            // prepare statement, input is the property group name
            st = DBManager.getStatement(EVENT_DELIVERY_PROCEDURE, 1, 0, 1);
           st.setString(1,strEvent);
            st.execute();
            processAllResultSet(st);
        } catch (Exception e) {
            error(sourceMethod,"Error in DB Operations" + VMSLog.getStackTrace(e));
            throw e;
        } finally {
            // Closed in finally, so the statement is released whether execute or result processing
            // throws.
            if (st != null)
                st.closeNoException();
        }
    }

    /**
     *  Process the result set of over-all event delivery properties
     *
     *  @param st a CallableStatementWrapper
     *  @exception Exception when it encounters Exception
     */
    private void processAllResultSet(CallableStatementWrapper st) throws Exception {

        // A null result set is treated as an error, not as an empty configuration. The previous
        // map then stays in place.
        ResultSet rs = st.getResultSet();
        if (rs != null) {
            setEventDeliveryConfig(rs,st);
        } else {
            throw new BcgException(
                    "EventDeliveryCache got null ResultSet", // message,
                    "EventDeliveryCache", // class,
                    null, // source method,
                    "340001"); // message ID

        }
    }
    /**
     * Loads the event delivery properties into the cache map
     *
     * @param rs a Resultset
     * @param st a CallableStatementWrapper
     * @exception Exception when it encounters Exception
     */
    private void  setEventDeliveryConfig(
        ResultSet rs,
        CallableStatementWrapper st
    )throws Exception{

        String sourceMethod = "setEventDeliveryConfig";
        String strSYSPROPID=null;
        String strPROPNAME=null;
        String strPROPVALUE=null;
        String strESOURCEKEY=null;
        String strROWTS=null;
        
        // A new map is built from the rows and replaces the old one only after all rows are read,
        // so properties removed from the table no longer appear after a refresh.
        HashMap newMap = new HashMap();
        debug(sourceMethod,"Entered the setEventDeliveryConfig method od EventDeliveryCache");
        while (rs.next()) {
         strSYSPROPID=rs.getString("SYSPROPID");
         strPROPNAME=rs.getString("PROPNAME");
         strPROPVALUE=rs.getString("PROPVALUE");
         strESOURCEKEY=rs.getString("RESOURCEKEY");
         strROWTS=rs.getString("ROWTS");
         
         // Only the name and value are stored. A later row with the same PROPNAME overwrites the
         // earlier value.
         newMap.put(strPROPNAME ,strPROPVALUE);
         debug(sourceMethod,"ProName="+strPROPNAME+"PropValue"+strPROPVALUE);            		   
        }
        eventDeliveryHashMap = newMap;
        // Taken from the local clock once loading finishes, not from any row's ROWTS.
        updatedTimestamp = new Timestamp(System.currentTimeMillis());
        debug(sourceMethod,"updated time is "+updatedTimestamp.getTime());
        
        debug(sourceMethod,"Exiting the setEventDeliveryConfig method od EventDeliveryCache");
    }
    
    /**
     * Returns the cache logger.
     */
    protected BCGLogger logger() {
        return logger;
    }

    /**
     * Logs the message to the cache logger in debug level.
     *
     * @param sourceMethod the calling method
     * @param message the message string
     */
    protected void debug(String sourceMethod, String message) {
        logger().debug(sourceClass, sourceMethod, message);
    }

    /**
     * Logs the message to the cache logger in info level.
     *
     * @param sourceMethod the calling method
     * @param message the message string
     */
    protected void info(String sourceMethod, String message) {
        logger().info(sourceClass, sourceMethod, message);
    }

    /**
     * Logs the message to the cache logger in warning level.
     *
     * @param sourceMethod the calling method
     * @param message the message string
     */
    protected void warn(String sourceMethod, String message) {
        logger().warning(sourceClass, sourceMethod, message);
    }

    /**
     * Logs the message to the cache logger in error level.
     *
     * @param sourceMethod the calling method
     * @param message the message string
     */
    protected void error(String sourceMethod, String message) {
        logger().error(sourceClass, sourceMethod, message);
    }

   
  /**
   * Runs one full refresh outside the server and prints any exception to the console.
   */
  public  static void main(String arg[]){
      try{
     	 EventDeliveryCache edc = new EventDeliveryCache();
          edc.refresh(null);
      }catch(Exception e){
      	System.out.println(" --------------Exception ------------------");
      	e.printStackTrace();
      }
      
      
  }

/**
 * @return the time of the last refresh
 */
public static Timestamp getUpdatedTimestamp() {
	return updatedTimestamp;
}

/**
 * @param updatedTimestamp the time of the last refresh
 */
public static void setUpdatedTimestamp(Timestamp updatedTimestamp) {
	EventDeliveryCache.updatedTimestamp = updatedTimestamp;
}

}
