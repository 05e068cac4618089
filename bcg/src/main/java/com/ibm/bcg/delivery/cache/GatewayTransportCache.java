/*
 * Caches a TransportConfig for each transport id, holding the trimmed transport type and sender
 * class name read from the PR_TRANSPORTS statement. refresh with no message reloads every
 * transport. With a Message it takes one id from GwTransHandlerID and reloads it on add or update,
 * or removes it on delete. A message with no transport id is first offered to the
 * EventDeliveryCache through CacheManager, and fails only if that cache does not accept it.
 * Entries are only put or removed one id at a time, never cleared.
 */
package com.ibm.bcg.delivery.cache;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.cache.CacheManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;

public class GatewayTransportCache implements CacheInterface {
	public static final String copyright = "Licensed Materials - Property of IBM , "
		+ "5724-L68, 5724-L69. (C) Copyright IBM Corp. 2007"
		+ " - All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP "
		+ "Schedule Contract with IBM Corp.";

	/**
	 * Keys are the TRANSPORTID column strings of loaded rows, matched on delete against the
	 * message's id string.
	 */
	private HashMap hsmTransportConfigMap =new HashMap();
	
	private static final String sourceClass = GatewayTransportCache.class.getName();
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
	public GatewayTransportCache() {
	}

	/**
	 * Failures are logged and wrapped in a CacheException; true means the refresh completed.
	 */
	public boolean refresh(Object refreshMsg) throws CacheException {
		String sourceMethod = "refresh";

		try {
			if  (refreshMsg == null) {
				refreshAllGatewayTransportCache(null);
			} else {
				// single row entry or modification
				refreshAllGatewayTransportCache(refreshMsg);
			}
		} catch (Exception exc) {
			String msg =
				"Exception in GatewayTransportCache. Exception is " + VMSLog.getStackTrace(exc);
			error(sourceMethod, msg);
			throw new CacheException(msg, exc);
		}
		return true;
	}
	
	private void refreshAllGatewayTransportCache(Object refreshMsg) throws Exception {

		try {
			
			if  (refreshMsg != null) {
				String transportIdStr = null;
				String eventType = null;
				
				transportIdStr = (String) ((Message) refreshMsg).getObject("GwTransHandlerID");
				// the console's publishing page posts this code naming no transport: its event
				// delivery settings changed (SystemAdminConstants.PUBLISHING_INFO_CODE)
				if (transportIdStr == null && CacheManager.getInstance().refreshCache("EventDeliveryCache", refreshMsg))
					return;
				// Reached with a null id only when EventDeliveryCache's refreshCache returned
				// false.
				if (transportIdStr==null){
					throw (new Exception("Value of GwTransHandlerID is null in message object"));
				}
				
				// An absent GwEventType defaults to an add, reloading the named transport.
				eventType = (String) ((Message) refreshMsg).getObject("GwEventType");
				if  (eventType == null) {
					eventType = "GwEventTypeAdd";
				}														  
				processAllResultSet(transportIdStr, eventType);
			} else {
				processAllResultSet(null, null);
			}
		} catch (Exception e) {
			throw e;
		}
		
	}

	private void processAllResultSet(String transportIdStr, String strEvent) throws Exception {

		String sourceMethod = "processAllResultSet";
		
		debug(sourceMethod, "Inside GatewayTransportCache::processAllResultSet() ");
		CallableStatementWrapper st = null;
		
		try {
			// Event names are trimmed and compared ignoring case; any other name leaves the map
			// unchanged.
			if (strEvent == null ||
				 (strEvent != null && 
				 (strEvent.trim().equalsIgnoreCase("GwEventTypeAdd") || 
				  strEvent.trim().equalsIgnoreCase("GwEventTypeUpdate")))){
				st = DBManager.getStatement("PR_TRANSPORTS", 1, 0, 1);

				if (transportIdStr != null) {
					info(sourceMethod,"Loading transport id=" + transportIdStr);
					// The id must be a decimal string: "12" binds 12, while a non-numeric value
					// throws NumberFormatException, which refresh reports as a CacheException.
					st.setInt(1, Integer.parseInt(transportIdStr));					
				} else {
					st.setNull(1,Types.INTEGER);	
				}
				st.execute();
		
				ResultSet rs = st.getResultSet();
				setGatewayTransportConfig(rs, st);
				
			}else if (strEvent != null &&
					strEvent.trim().equalsIgnoreCase("GwEventTypeDelete")){
				// Removes by the message's string exactly as given, so it must match the
				// TRANSPORTID text stored at load time, e.g. "12" but not " 12".
				hsmTransportConfigMap.remove(transportIdStr);
			}
			
			debug(sourceMethod, "Exiting GatewayTransportCache::processAllResultSet() ");
		} catch (Exception e) {
			error(sourceMethod, "Exception in GatewayTransportCache. Exception is " + VMSLog.getStackTrace(e));
			throw e;
		} finally {
           // The statement is closed on every path that opened it; the delete path leaves it null.
           if (st != null ){
               st.closeNoException();
           }
		}
	}

	private void setGatewayTransportConfig(ResultSet rs, CallableStatementWrapper st) throws Exception {
		String sourceMethod = "setGatewayTransportConfig";
		debug(sourceMethod, "Inside GatewayTransportCache::setGatewayTransportConfig() ");
		
		if (hsmTransportConfigMap == null) {
			hsmTransportConfigMap = new HashMap();
		}

		while (rs.next()) {
			String strTransportId = rs.getString("TRANSPORTID");
			TransportConfig transportconfig = new TransportConfig(strTransportId);
			String strTemp = rs.getString("TRANSPORTTYPE");
			// Null columns become empty strings and other values are trimmed, so a loaded entry's
			// getTransportType and getSenderClassName return "" rather than null.
			strTemp = (strTemp == null)?"":strTemp.trim();
			transportconfig.setTransportType(strTemp);

			strTemp = rs.getString("CLASSNAME");
			strTemp = (strTemp == null)?"":strTemp.trim();
			transportconfig.setSenderClassName(strTemp);

			// A later row or reload with the same id replaces the earlier TransportConfig.
			hsmTransportConfigMap.put(strTransportId, transportconfig);
		}
		info(sourceMethod, "Successfully loaded GatewayTransportCache : " + "Total objects loaded: " + hsmTransportConfigMap.size());
		debug(sourceMethod, "Exiting GatewayTransportCache::setGatewayTransportConfig() ");
	}
	
	/**
	 * Returns null for an unknown id; the result is typed as Config, but only TransportConfig
	 * objects are ever put in the map.
	 */
	public Config getGatewayTransportConfig(String strTransportId) {
		return (TransportConfig) hsmTransportConfigMap.get(strTransportId);
	}
}
