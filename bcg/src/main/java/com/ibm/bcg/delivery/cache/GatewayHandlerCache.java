/*
 * Caches a map from handler id strings to handler class names, filled from the result set of the
 * CF_GWYHANDLER_XREFS statement. refresh with no message reloads every row. With a Message it
 * reads a list of handler ids and an event type, then for each id either reloads that id's rows on
 * add or update, or removes its entry on delete. Loading only puts entries, so rows no longer
 * returned stay in the map until a delete event names them; getHandlerClassName reads the map.
 */
package com.ibm.bcg.delivery.cache;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

public class GatewayHandlerCache implements CacheInterface {
	public static final String copyright = "Licensed Materials - Property of IBM , "
		+ "5724-L68, 5724-L69. (C) Copyright IBM Corp. 2007"
		+ " - All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP "
		+ "Schedule Contract with IBM Corp.";

	/**
	 * Keys are HANDLERID column values as strings; values are CLASSNAME column values.
	 */
	private HashMap hsmTransportConfigMap =new HashMap();
	
	private static final String sourceClass = GatewayHandlerCache.class.getName();
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	private static void debug(String sourceMethod, String message) {
		logger.debug(sourceClass, sourceMethod, message);
	}
	
	private static void info(String sourceMethod, String message) {
		logger.info(sourceClass, sourceMethod, message);
	}
	
	private static void warn(String sourceMethod, String message) {
		logger.warning(sourceClass, sourceMethod, message);
	}
	
	private static void error(String sourceMethod, String message) {
		logger.error(sourceClass, sourceMethod, message);
	}
	public GatewayHandlerCache() {
	}

	/**
	 * Any failure is logged and rethrown wrapped in a CacheException, so a true result means the
	 * whole refresh finished; both branches pass the message through unchanged.
	 */
	public boolean refresh(Object refreshMsg) throws CacheException {
		String sourceMethod = "refresh";

		try {
			if  (refreshMsg == null) {
				refreshAllGatewayHandlerCache(null);
			} else {
				// single row entry or modification
				refreshAllGatewayHandlerCache(refreshMsg);
			}
		} catch (Exception exc) {
			String msg =
				"Exception in GatewayHandlerCache. Exception is " + VMSLog.getStackTrace(exc);
			error(sourceMethod, msg);
			throw new CacheException(msg, exc);
		}
		return true;
	}
	
	private void refreshAllGatewayHandlerCache(Object refreshMsg) throws Exception {

		String sourceMethod = "refreshAllGatewayHandlerCache";

		try {
			
			if  (refreshMsg != null) {
				Integer handlerIdStr = null;
				String eventType = null;
				ArrayList arrList = null;
				
				// GwHandlerID must hold an ArrayList; any other type or a missing value leaves
				// arrList null and aborts the refresh with an exception.
				Object obj = ((Message) refreshMsg).getObject("GwHandlerID");
				if (obj instanceof ArrayList){
					arrList = (ArrayList) ((Message) refreshMsg).getObject("GwHandlerID");
				}
				
				
				if (arrList==null){
					throw (new Exception("Value of GwHandlerID is null in message object"));
				}
				// A missing GwEventType is treated as an add, so the listed ids are reloaded.
				eventType = (String) ((Message) refreshMsg).getObject("GwEventType");
				if  (eventType == null) {
					eventType = "GwEventTypeAdd";
				}														  
				
				int iSize = arrList.size();
				if (arrList != null && iSize > 0) {
					// Ids are handled in list order with one statement each; an exception on one
					// id stops the loop, and the later ids are not processed.
					for (int i=0; i< iSize;i++){
						handlerIdStr = arrList.get(i)==null?null:(Integer)arrList.get(i);
						processAllResultSet(handlerIdStr, eventType);
						handlerIdStr = null;
					}
				}					
			} else {
				processAllResultSet(null, null);
			}
		} catch (Exception e) {
			error(sourceMethod,
					"Exception in GatewayHandlerCache. Exception is " + VMSLog.getStackTrace(e));
			throw e;
		}
		
	}

	private void processAllResultSet(Integer handlerIdStr, String strEvent) throws Exception {

		String sourceMethod = "processAllResultSet";
		CallableStatementWrapper st = null;
		
		try {
			debug(sourceMethod, "Inside GatewayHandlerCache::processAllResultSet() ");
			debug(sourceMethod, "HandlerIdStr = "+handlerIdStr);
			
			// Event names are matched after trimming and ignoring case, so " gweventtypeupdate "
			// counts as an update; a name matching none of the three changes nothing.
			if (strEvent == null ||
				 (strEvent != null && 
				 (strEvent.trim().equalsIgnoreCase("GwEventTypeAdd") || 
				  strEvent.trim().equalsIgnoreCase("GwEventTypeUpdate")))){
				st = DBManager.getStatement("CF_GWYHANDLER_XREFS", 1, 0, 3);
				// Parameters 1 and 2 are always bound as null; only parameter 3 varies, carrying
				// the handler id, or null for a full load.
				st.setNull(1, Types.INTEGER);
				st.setNull(2,Types.VARCHAR);
				if (handlerIdStr!=null){
					st.setInt(3, handlerIdStr.intValue());
				} else {
					st.setNull(3,Types.INTEGER);
				}									
				st.execute();                
				ResultSet rs = st.getResultSet();
				setGatewayTransportConfig(rs, st);
				info(sourceMethod, "Successfully loaded GatewayHandlerCache : " + "Total objects loaded: " + hsmTransportConfigMap.size());
			}else if (strEvent != null &&
					strEvent.trim().equalsIgnoreCase("GwEventTypeDelete")){
				// The Integer becomes its decimal string to match the String keys put by
				// setGatewayTransportConfig, e.g. id 7 removes key "7".
				hsmTransportConfigMap.remove(String.valueOf(handlerIdStr.intValue()));
			}
			debug(sourceMethod, "Exiting GatewayHandlerCache::processAllResultSet()");
		} catch (Exception e) {
			error(sourceMethod, "Exception in loading GatewayTransportCache. Exception is " + VMSLog.getStackTrace(e));
			throw e;
		} finally {
			// Closed on success and failure alike; st stays null on the delete path, which never
			// opens a statement.
			if (st != null ){
           		st.closeNoException();
			}
		}
	}

	private void setGatewayTransportConfig(ResultSet rs, CallableStatementWrapper st) throws Exception {
		String sourceMethod = "setGatewayTransportConfig";
		
		debug(sourceMethod, "Inside GatewayHandlerCache::setGatewayTransportConfig()");
		
		if (hsmTransportConfigMap == null) {
			hsmTransportConfigMap = new HashMap();
		}

		while (rs.next()) {
			// A later row with the same HANDLERID overwrites the class name stored for an earlier
			// one.
			String strHandlerId = rs.getString("HANDLERID");
			String strHandlerClassName = rs.getString("CLASSNAME");
			hsmTransportConfigMap.put(strHandlerId, strHandlerClassName);
		}
		debug(sourceMethod, "Exit GatewayHandlerCache::setGatewayTransportConfig()");
	}
	
	public String getHandlerClassName(String strHandlerID) {
	    // Returns null for an id never loaded or since removed.
	    return hsmTransportConfigMap.get(strHandlerID) == null ? null :(String)hsmTransportConfigMap.get(strHandlerID);
	}
}
