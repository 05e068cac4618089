/*
 * Caches gateway configuration read from database stored procedures: one GatewayConfig per gateway
 * id, maps of pre-process and post-process handler Configs per gateway, and a list of known
 * gateway ids. refresh is the entry point. With no message it loads every gateway. With a Message
 * it reads a list of ids and an event type, then reloads or removes each gateway and asks
 * DeliveryManagerHelper to update its gateways. Loading one gateway row chains to its attribute
 * procedure, the global transport attributes, its forward-proxy settings and its handler
 * cross-references, and each handler in turn loads its own attributes. Every map here is keyed by
 * the gateway id as a decimal string such as "12".
 */
package com.ibm.bcg.delivery.cache;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.delivery.DeliveryManagerHelper;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.util.ProxyContext;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class GatewayCache implements CacheInterface
{

	public final static String copyright = "Licensed Materials - Property of IBM "
		+ ", 5724-L68, 5724-L69. "
		+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Both point markers are matched with indexOf, so any configuration point id that merely
	 * contains the marker is classified as that type.
	 */
	private final static String PRE_PROCESS = "GATEWAY.PREPROCESS";

	private final static String POST_PROCESS = "GATEWAY.POSTPROCESS";

	/**
	 * Procedure for the global transport attributes, which are copied into every gateway's
	 * attributes after the gateway's own attributes.
	 */
	private final static String SELECT_GW_GLOBAL_ATTRS = "PR_TRANSPORT_GLOBAL_ATTRS";

	/**
	 * Gateway attribute that selects the forward proxy: one of the two marker values below
	 * (compared case-insensitively), or else a numeric proxy id for getProxyConfig.
	 */
	private final static String PROXYATTRNAME = "bcg.fwdproxy.proxyName";

	private final static String PROXYATTR_SP_NAME = "PR_PROXYATTRS";

	private final static String DEFAULT_PROXY_SP_NAME = "PR_PROXYS_AH1";

	private final static String USE_NO_PROXY = "USE NO FORWARD PROXY";

	private final static String USE_DEFAULT_PROXY = "USE DEFAULT FORWARD PROXY";

	/**
	 * Main gateway procedure; getDefaultProxy also calls it by its literal name to look up a
	 * gateway's transport id.
	 */
	private final static String GWYTRPT_SP_NAME = "PR_GATEWAYS";

	/**
	 * Class name used in log entries
	 */
	private static final String sourceClass = GatewayCache.class.getName();

	/**
	 * Logger to be used
	 */
	private static final BCGLogger logger = LoggerFactory
			.getLoggerInstance(GatewayCache.sourceClass);

	/**
	 * These four helpers pass the class name and method name through to the shared logger.
	 */
	private static void debug(String sourceMethod, String message) {
		logger.debug(GatewayCache.sourceClass, sourceMethod, message);
	}

	private static void info(String sourceMethod, String message) {
		logger.info(GatewayCache.sourceClass, sourceMethod, message);
	}

	private static void warn(String sourceMethod, String message) {
		logger.warning(GatewayCache.sourceClass, sourceMethod, message);
	}

	private static void error(String sourceMethod, String message) {
		logger.error(GatewayCache.sourceClass, sourceMethod, message);
	}

	/**
	 * Constructor: GatewayCache
	 */
	public GatewayCache()
	{
		// The getters below read these maps without null checks, so the maps must exist before any
		// refresh or lookup.
		hsmGatewayConfigMap = new HashMap();
		hsmPreprocessHandlers = new HashMap();
		hsmPostprocessHandlers = new HashMap();
	}

	/**
	 * Gateway id string to its GatewayConfig.
	 */
	private HashMap hsmGatewayConfigMap;

	/**
	 * Gateway id string to a HashMap of handler id string to Config, holding handlers attached at
	 * a pre-process configuration point; the post-process map below has the same shape.
	 */
	private HashMap hsmPreprocessHandlers;

	private HashMap hsmPostprocessHandlers;

	/**
	 * Variable to store the gateway ids which are to be refreshed.
	 */
	ArrayList			arrGatewayIds	= null;

	/**
	 * Flag to indicate whether refresh is done or not
	 */
	private boolean		isRefreshDone	= false;

	/**
	 * This method is invoked when message is received by the Cache Manager on
	 * receiving the specific Message Type set by the Cache
	 * 
	 * @param refreshMsg -
	 *            Object of type Message, or null to load all gateways
	 * @return boolean
	 */
	 public boolean refresh (final Object refreshMsg) throws CacheException
	{
		String sourceMethod = "refresh";
		try
		{

			// Both branches make the same call; only the log text differs.
			if (refreshMsg == null)
			{
				debug(sourceMethod, "calling refreshAllGateways with null");
				refreshAllGateways(null);
			}
			else
			{
				debug(sourceMethod, "calling refreshAllGateways with refreshMsg " + refreshMsg.getClass());
				refreshAllGateways(refreshMsg);
			}
			// Not reached on failure, so a failed first refresh leaves the flag false.
			isRefreshDone = true;
		}

		catch (Exception exc)
		{
			final String msg = "Exception in GatewayCache. Exception is " + VMSLog.getStackTrace(exc);
			error(sourceMethod, msg);
			// Every failure reaches the caller as a CacheException with the stack trace in its
			// message; on success the method returns true, so it never returns false.
			throw new CacheException(msg, exc);
		}

		return true;
	}

	/*
	 * Method to check whether initial refresh is done or not
	 */
	public boolean getIsRefreshDone ()
	{
		return isRefreshDone;
	}

	/**
	 * Refreshes the gateways named in the message, or all gateways if the
	 * message is null.
	 */
	
	private void refreshAllGateways (Object refreshMsg) throws Exception
	{
		String sourceMethod = "refreshAllGateways";
		try
		{
			debug(sourceMethod, "in refreshAllGateways...");

			if(refreshMsg != null)
			{
				debug(sourceMethod, "in refreshAllGateways.refreshMsg is not null");
				
				Integer gatewayIdStr = null;

				Vector vecGatewayIds = null;
				
				ArrayList arrList = null;
				String eventType = null;
				try
				{
					// The "GatewayID" entry must be an ArrayList of Integer; any other type is
					// only logged, no gateway is reloaded, and the DeliveryManagerHelper updates
					// below still run.
					Object obj = ((Message)refreshMsg).getObject("GatewayID");
					
					if(obj instanceof ArrayList)
					{
						arrList = (ArrayList)((Message)refreshMsg).getObject("GatewayID");
						if(arrList == null)
						{
							debug(sourceMethod, "gateway cache .. arraylist obtained is null");
						}
					
						// The incoming list is adopted as arrGatewayIds only when the current list
						// exists and is empty; a null or non-empty current list is kept.
						if(arrGatewayIds != null && arrGatewayIds.isEmpty())
						{
							arrGatewayIds = arrList;
						}
					}
					else
					{
						debug(sourceMethod, "obj is not an instance of arraylist");
					}
					
					// A missing GwEventType defaults to add, which reloads the listed gateways
					// from the database.
					eventType = ((Message) refreshMsg).getValue("GwEventType");
					
					if(eventType == null)
					{
						eventType = "GwEventTypeAdd";
					}
				}

				catch (NumberFormatException nfe)
				{

				}
				catch (Exception e)
				{
					// Other read failures are only logged; processing goes on with whatever
					// arrList and eventType were already set, and a null eventType is handled
					// downstream as add.
					error(sourceMethod, "Exception in getting the message attributes. Exception is " + VMSLog.getStackTrace(e));
				}
				
				if(arrList != null)
				{
					int iSize = arrList.size();
					for(int iIndex = 0; iIndex < iSize; iIndex++)
					{
						// A null element is passed on as a null id, which for add or update
						// reloads every gateway.
						gatewayIdStr = (arrList.get(iIndex) == null) ? null : ((Integer)arrList.get(iIndex));
					    // Each id is handled separately, with its own procedure calls. For
					    // example, the list [4, 9] with event update reloads gateway 4 and then
					    // gateway 9.
					    processAllResultSet(gatewayIdStr, eventType);						
					}
				}
				// These updates run once, after all ids, even when no id list could be read.
				DeliveryManagerHelper dmHelper =new DeliveryManagerHelper();
				dmHelper.updateDMGateways();		
		    	debug(sourceMethod, "Invoking updateDSGateways...");
		    	dmHelper.updateDSGateways();
			}
			else
			{
				debug(sourceMethod, "in GatewayCache..calling processAllResultSet with null,null");
				// A full load passes a null id and a null event; every method below treats a null
				// event as add.
				processAllResultSet(null, null);
			}
		}
		catch (Exception e)
		{
			error(sourceMethod, "Exception in GatewayCache. Exception is  " + VMSLog.getStackTrace(e));
			// Rethrown so refresh can wrap it and leave isRefreshDone unchanged.
			throw e;
		}
	}

	/**
	 * <b>Description:</b><br>
	 * This method is called to load all cache information from the appropriate
	 * databases and procedures else it will refresh only the specified
	 * information in the cache.
	 * 
	 * @param strGatewayId -
	 *            Specifies the Gateway Id for which information needs to be set.
	 *            If this is null then the information in all the procedures is
	 *            set, else only the information which regards to the specified
	 *            gateway id is set.
	 * @exception Exception -
	 *                Throws an exception if it could not set information.
	 */
	
	private void processAllResultSet (Integer strGatewayId, String strEvent) throws Exception
	{
		String sourceMethod = "processAllResultSet";

		debug(sourceMethod, "Inside GatewayCache::processAllResultSet() ");

		CallableStatementWrapper st = null;
		ResultSet rs = null;
		try
		{
			// A null, add or update event (trimmed, any case) reloads from the database. Delete
			// removes the gateway from the cache. Any other event string changes nothing.
			if(strEvent == null || (strEvent != null && (strEvent.trim().equalsIgnoreCase("GwEventTypeAdd") || strEvent.trim().equalsIgnoreCase("GwEventTypeUpdate")))) 
		    {
			   st = DBManager.getStatement(GWYTRPT_SP_NAME, 1, 0, 1);
			   if (strGatewayId != null)
			   {
				   info(sourceMethod, "Loading gateway id= " + strGatewayId);
				   if(hsmGatewayConfigMap != null)
				   {
					   debug(sourceMethod, "Resetting Gatewayconfig for Gaetwayid " + strGatewayId);
				 
					   // The old entry is removed first so setGatewayConfig builds a fresh
					   // GatewayConfig instead of overwriting the old one, and attributes no
					   // longer stored in the database do not survive the reload.
					   hsmGatewayConfigMap.remove(String.valueOf(strGatewayId.intValue()));
				   }
				   st.setInt(1, strGatewayId.intValue());
			   }
			   else
			   {
			     // A null id asks the procedure for every gateway; existing entries are not
			     // removed first, so setGatewayConfig updates them in place.
			     st.setNull(1, Types.INTEGER);
			   }
			   st.execute();
			   
			   // A non-zero return code is turned into an SQLException, which the catch below logs
			   // and rethrows after finally closes the statement.
			   if(st.getReturnCode() != 0 )
			   {
				   throw new SQLException(GWYTRPT_SP_NAME + " failed with error code = " + st.getReturnCode());	
			   }
			   
			   rs = st.getResultSet();
			   
			   // The result set belongs to st, so it is consumed here, before finally closes st.
			   setGatewayConfig(rs, st, strEvent);
		    }
			else if(strEvent != null && strEvent.trim().equalsIgnoreCase("GwEventTypeDelete"))
			{
				// The gateway config, its handler maps (through refreshAllProcessHandlers) and its
				// entry in the gateway id list are removed here.
				if(hsmGatewayConfigMap != null)
					   hsmGatewayConfigMap.remove(String.valueOf(strGatewayId.intValue()));
				// The delete cascades to the handler maps, where the same event makes
				// refreshAllProcessHandlers remove this gateway's pre- and post-process entries.
				refreshAllProcessHandlers(strGatewayId, strEvent);
				if(arrGatewayIds != null)
				{
					// Removal works on a copy, so a list handed out earlier by getArrGatewayIds is
					// not changed. remove gets an Integer, so it removes by equal value, not by
					// index: from [3, 7, 9], removing 7 gives [3, 9].
					ArrayList remainingIds = new ArrayList(arrGatewayIds);
					remainingIds.remove(strGatewayId);
					arrGatewayIds = remainingIds;
				}
			}
			    
			debug(sourceMethod, "Exiting GatewayCache::processAllResultSet() ");
		}

		catch (Exception e)
		{
			error(sourceMethod, "Exception in GatewayCache. Exception is " + VMSLog.getStackTrace(e));
			throw e;
		}
		finally
		{
			if (st != null)
			{
				st.closeNoException();
				st = null;
			}
		}
	}

	/**
	 * Each result row describes one gateway and is written into that gateway's GatewayConfig; the
	 * st argument is not read here.
	 */
	private void setGatewayConfig (ResultSet rs, CallableStatementWrapper st, String strEvent) throws Exception
	{
		String sourceMethod = "setGatewayConfig";

		debug(sourceMethod, "Inside GatewayCache::setGatewayConfig() ");

		if (hsmGatewayConfigMap == null) hsmGatewayConfigMap = new HashMap();
		GatewayConfig gatewayconfig = null;
		int intTemp = 0;
		String strTemp = null;
		String strGatewayId = null;
		while (rs.next())
		{
			
			strGatewayId = rs.getString("GATEWAYID");
			
			// Rows without a GATEWAYID are skipped entirely.
			if (strGatewayId == null)
				continue;
			
			debug(sourceMethod, "In GatewayCache..adding gatewayId " + strGatewayId + " to the array list");			
			if(arrGatewayIds == null)
			{
				debug(sourceMethod, "arrGatewayIds is null");
				arrGatewayIds = new ArrayList();
			}
			boolean exists = false;
			// A non-numeric id throws NumberFormatException, which ends the load part-way, with
			// earlier rows already applied.
			Integer gwIDS = new Integer(strGatewayId);
			// Linear duplicate check by int value: with the list [3, 7], a row for "7" leaves the
			// list unchanged and a row for "8" appends 8.
			for(Iterator itr = arrGatewayIds.iterator(); itr.hasNext();)
			{
				Integer ii = (Integer) itr.next();
				
				debug(sourceMethod, "arrGatewayIds contains contains " + ii);
				if(ii.intValue() == gwIDS.intValue())
				{
					debug(sourceMethod, "GatewayID already exists");
					exists = true;
					break;
				}
				
			}
			if(!exists)
			arrGatewayIds.add(gwIDS);
			
			// A full load reuses any existing config for this id; a single-gateway reload always
			// finds none, because processAllResultSet removed it.
			gatewayconfig = (GatewayConfig) hsmGatewayConfigMap
					.get(strGatewayId);
			if (gatewayconfig == null)
			{
				gatewayconfig = new GatewayConfig(strGatewayId);
				hsmGatewayConfigMap.put(strGatewayId, gatewayconfig);
			}

			strTemp = rs.getString("GATEWAYNAME");
			// Text columns become "" when null and are trimmed; THREADNBR falls back to "0".
			strTemp = (strTemp == null ? "" : strTemp.trim());
			gatewayconfig.setGatewayName(strTemp);

			strTemp = rs.getString("GATEWAYDESC");
			strTemp = (strTemp == null ? "" : strTemp.trim());
			gatewayconfig.setGatewayDesc(strTemp);

			strTemp = rs.getString("PARTNERID");
			strTemp = (strTemp == null ? "" : strTemp.trim());
			gatewayconfig.setPartnerName(strTemp);

			strTemp = rs.getString("THREADNBR");
			strTemp = (strTemp == null ? "0" : strTemp.trim());
			gatewayconfig.setThreadNo(strTemp);

			strTemp = rs.getString("URI");
			// A blank URI becomes null and a non-blank one is kept untrimmed, while URILOGIN is
			// trimmed but an empty login is kept.
			strTemp = (strTemp == null || strTemp.trim().length() == 0) ? null
					: strTemp;
			gatewayconfig.setAttribute("URI", strTemp);

			strTemp = rs.getString("URILOGIN");
			strTemp = (strTemp == null ? null : strTemp.trim());
			gatewayconfig.setAttribute("URILOGIN", strTemp);

			gatewayconfig.setURIPassword(rs.getBytes("URIPASSWORD"));

			gatewayconfig.setGwRetry(rs.getInt("TRANSPORTRETRY"));
			gatewayconfig.setGwRetryInterval(rs.getInt("TRANSPORTINTERVAL"));

			// Stamped with the local load time, not with any database value.
			gatewayconfig.setLastUpdateTimeStamp(System.currentTimeMillis());

			gatewayconfig.setEnabledFlag(rs.getInt("ENABLEDFLG"));

			intTemp = rs.getInt("OFFLINEFLG");
			// A gateway counts as online unless OFFLINEFLG is exactly 1, while the two flags below
			// are true only when their value is exactly 1. JDBC getInt returns 0 for SQL NULL, so
			// a NULL column means online and false.
			gatewayconfig.setOnlineFlag(intTemp != 1);

			intTemp = rs.getInt("AUTOCONFIGFLG");
			gatewayconfig.setAutoConfigFlag(intTemp == 1);

			intTemp = rs.getInt("AuthenticationRqdFlg");
			gatewayconfig.setAuthenticationRqrd(intTemp == 1);

			intTemp = rs.getInt("ConnectionTimeOut");
			gatewayconfig.setConnectionTimeout(intTemp);

			strTemp = rs.getString("JMSQueueName");
			// The JMS and JNDI columns are stored raw, and several are stored under other keys,
			// for example JMSFactoryName is stored as "JMSConFactory".
			gatewayconfig.setAttribute("JMSQueueName", strTemp);

			strTemp = rs.getString("JMSFactoryName");
			gatewayconfig.setAttribute("JMSConFactory", strTemp);

			strTemp = rs.getString("JNDIFactoryName");
			gatewayconfig.setAttribute("JNDIFactory", strTemp);

			strTemp = rs.getString("ProviderURLPkg");
			gatewayconfig.setAttribute("JMSProviderURL", strTemp);

			strTemp = rs.getString("JMSMEssageClass");
			gatewayconfig.setAttribute("JMSMessageClass", strTemp);

			strTemp = rs.getString("JMSMessageType");
			gatewayconfig.setAttribute("JMSMessageType", strTemp);

			strTemp = rs.getString("TRANSPORTID");
			
			String strTempTransportId = strTemp;
			
			gatewayconfig.setTransportId(strTemp);

			// Stored as an Integer, unlike the string attributes around it.
			gatewayconfig.setAttribute("SSL_CLIENTAUTRQRD", new Integer(rs.getInt("VALIDATECLIENTSSLCERT")));

			debug(sourceMethod, "~~~~~~~~~~~~~~~~~~~~~~~GATEWAYID ---------------------> " + strGatewayId);

			// Called after the column values are set, so when names clash the attribute
			// procedure's value is written last.
			refreshAllGateWayAttributes(strGatewayId, gatewayconfig);
			hsmGatewayConfigMap.put(strGatewayId, gatewayconfig);
			// Both lists are cleared before refreshAllProcessHandlers appends handler ids through
			// setHandlers; without this a reload would add every id a second time.
			gatewayconfig.preProcessList.clear();
			gatewayconfig.postProcessList.clear();
			refreshAllProcessHandlers(new Integer(strGatewayId), strEvent);
			

		}
		// The count is the size of the whole map, including gateways that were already cached, not
		// the number of rows read in this call.
		info(sourceMethod, "successfully loaded " +
		"GateWayCache: " +
		"total gateways loaded: " + 
		hsmGatewayConfigMap.size());
	
		debug(sourceMethod, "Exiting GatewayCache::setGatewayConfig() ");
	}

	/**
	 * Loads the name/value attributes of one gateway (or of all gateways when the id is null) into
	 * the given config, resolves the forward proxy, and then copies in the global attributes.
	 */
	public void refreshAllGateWayAttributes (String strGatewayId, GatewayConfig gatewayconfig) throws Exception
	{
		String sourceMethod = "refreshAllGateWayAttributes";

		debug(sourceMethod, "Inside GatewayCache::refreshAllGateWayAttributes() ");

		CallableStatementWrapper st = null;
		ResultSet rs = null;
		try
		{
			st = DBManager.getStatement("PR_GWYATTRS", 1, 0, 2);
			debug(sourceMethod, "refresh all attributes for gateway id = " + strGatewayId);
			if (strGatewayId == null){
				st.setNull(1, Types.INTEGER);
			}else{
				st.setInt(1, Integer.parseInt(strGatewayId));
			}

			st.setNull(2, Types.INTEGER);
			// Unlike the main gateway procedure, no return code is checked here.
			st.execute();
			rs = st.getResultSet();

			String strATTRVALUE = null;
			String strATTRNAME = null;
			int i = 0;
			String strTemp = null;

			while (rs.next())
			{
				strATTRNAME = rs.getString("ATTRNAME");
				strATTRNAME = (strATTRNAME == null ? null : strATTRNAME.trim());

				strATTRVALUE = rs.getString("ATTRVALUE");
				// Names are trimmed. Blank values become null, but non-blank values keep their
				// surrounding spaces.
				strATTRVALUE = (strATTRVALUE == null || strATTRVALUE.trim()
						.length() == 0) ? null : strATTRVALUE;

				debug(sourceMethod, " AttrNAME :" + strATTRNAME + "AttrVALE  :" + strATTRVALUE + ":");
				// Every attribute is stored as read, including the proxy selector. The branches
				// below only add a ProxyContext.
				gatewayconfig.setAttribute(strATTRNAME, strATTRVALUE);
				
				//Check to get the Proxy Attribute and check its value and then take action..
				if(strATTRNAME != null && strATTRNAME.equalsIgnoreCase(PROXYATTRNAME)){
					debug(sourceMethod, "Checking attribute values for attribute..."+PROXYATTRNAME);
					if(strATTRVALUE!= null && strATTRVALUE.equalsIgnoreCase(USE_NO_PROXY)){
						debug(sourceMethod, "There is no proxy for gatewayId = "+strGatewayId);
						debug(sourceMethod, "Setting ProxyContext as Null..");
						// An empty ProxyContext is set rather than null.
						ProxyContext proxyContext = new ProxyContext();
						gatewayconfig.setProxyContext(proxyContext);
						debug(sourceMethod, "proxyContext is set to null as no forward proxy is used for the gateway.");
					} else if(strATTRVALUE!= null && strATTRVALUE.equalsIgnoreCase(USE_DEFAULT_PROXY)){
						debug(sourceMethod, "Using default proxy for gatewayId = "+strGatewayId);
						// The default proxy is found through the gateway's transport id, so it
						// needs the gateway's row in the main procedure.
						ProxyContext proxyContext = getDefaultProxy(strGatewayId);
						gatewayconfig.setProxyContext(proxyContext);
						debug(sourceMethod, "Default proxyContext is set for the Gateway");
					} else if(strATTRVALUE != null){
						debug(sourceMethod, "There is proxy = "+strATTRVALUE+"for gatewayId = "+strGatewayId);
						//Get the attributes for the given Proxy as a ProxyContext
						//and set it on the gateway Configuration.
						debug(sourceMethod, "Calling Get Proxy Config...");
						// Any other value is parsed as an integer proxy id; a non-numeric value
						// makes getProxyConfig throw, which aborts this gateway's load.
						ProxyContext proxyContext = getProxyConfig(strATTRVALUE);
						gatewayconfig.setProxyContext(proxyContext);
						debug(sourceMethod, "proxyContext is set for the Gateway");
					}
				
				}
			}

			debug(sourceMethod, "Exiting GatewayCache::refreshAllGateWayAttributes() ");           

			// global attributes
			debug(sourceMethod,"now going to get the global attributes");
		
			HashMap global = new HashMap();
			// The global attributes are fetched again from the database for each gateway that is
			// loaded.
			global = globalAttributes(rs);
			debug( sourceMethod, " global attributes are --"+ global);
			String key =null;
			// Global values are written after the gateway's own attributes, so on a name clash the
			// global value is written last.
			for( Iterator itr=global.keySet().iterator(); itr.hasNext();)
			{
				key =(String) itr.next();
				
				gatewayconfig.setAttribute(key, (String) global.get(key));
						
			}
		}

		catch (Exception e)
		{
			error(sourceMethod, "Exception in GatewayCache. Exception is "
					+ VMSLog.getStackTrace(e));
			throw e;
		}
		finally
		{
			if (st != null)
			{
				st.closeNoException();
				st = null;
			}
		}
		

	}
	

	/**
	 * The rs argument is replaced by this method's own result set before anything is read from it.
	 */
	private HashMap globalAttributes(ResultSet rs) {
		String sourceMethod = "globalAttributes";
		HashMap gtrs = new HashMap();
    		CallableStatementWrapper st = null;
	   	
			debug(sourceMethod, "entering the  try block in globalAtrributes ");

					try
					{
						st = DBManager.getStatement(SELECT_GW_GLOBAL_ATTRS, 1, 0, 2);
					
						st.setNull(1, Types.INTEGER);
						st.setInt(2, 16);
						
						st.execute();
						
						rs = st.getResultSet();
						

						while (rs.next()) 
						{
							
							debug(sourceMethod,"globar attr name is "+ rs.getString("ATTRNAME"));
							debug(sourceMethod,"globar attr value is " +rs.getString("ATTRVALUE"));
							// Values are stored without trimming or blank-to-null handling; if a
							// name repeats, HashMap.put keeps the last row's value.
							gtrs.put(rs.getString("ATTRNAME"),rs.getString("ATTRVALUE") );
							
						}	
					}
				
					catch (InstantiationException e)
					{
				  		error(sourceMethod,"error occured inside  globalAttributes "+e.getMessage());
						e.printStackTrace();
						
					}
					catch (IllegalAccessException e)
					{
						error(sourceMethod,"error occured inside  globalAttributes "+e.getMessage());
						e.printStackTrace();
					
						
					}
					catch (SQLException e)
					{
					error(sourceMethod,"error occured inside  globalAttributes "+e.getMessage());	
						e.printStackTrace();
						
					}
			        finally
					{
					   if(st != null)
						  {
						     st.closeNoException();
					         st = null;
						   }
					   // whatever failed, the attributes read so far are returned
					   return gtrs;
					}
			   }

	
	/**
	 * load the process Handlers of give Gateway id
	 * 
	 * @param strGatewayId
	 * @param strEvent 
	 * @throws Exception
	 */
	public void refreshAllProcessHandlers (Integer strGatewayId, String strEvent)
			throws Exception
	{
		String sourceMethod = "refreshAllProcessHandlers";
		
		debug(sourceMethod, "Inside GatewayCache::refreshAllProcessHandlers() ");
		
		debug(sourceMethod, "refreshAllProcessHandlers() called for GatewayID "
						+ strGatewayId);
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		int i = 0;
		String strCFGPOINTID = null;
		ArrayList arrGatewayIds;
		ArrayList arrCfgPointIds;
		try
		{
			// Same event rule as processAllResultSet: null, add or update reloads, and delete
			// removes.
			if (strEvent == null
					|| ((strEvent != null) && (strEvent.trim()
							.equalsIgnoreCase("GwEventTypeAdd") || strEvent
							.trim().equalsIgnoreCase("GwEventTypeUpdate"))))
			{
				st = DBManager.getStatement("CF_GWYHANDLER_XREFS", 1, 0, 3);

				// With a null id, cross-references for every gateway are read without clearing the
				// existing handler maps, so setHandlers reuses the Configs already there.
				if (strGatewayId == null) {
					st.setNull(1, Types.INTEGER);
				}
				else
				{
					st.setInt(1, strGatewayId.intValue());

					// For one gateway, its handler maps are dropped before the reload, so handlers
					// that are no longer attached do not linger.
					if (hsmPreprocessHandlers != null)
					{
						hsmPreprocessHandlers.remove(String
								.valueOf(strGatewayId.intValue()));
					}
					if (hsmPostprocessHandlers != null)
					{
						hsmPostprocessHandlers.remove(String
								.valueOf(strGatewayId.intValue()));
					}

				}

				st.setNull(2, Types.VARCHAR);

				st.setNull(3, Types.INTEGER);

				st.execute();

				rs = st.getResultSet();
				strCFGPOINTID = null;
				i = 0;

				arrGatewayIds = new ArrayList();
				arrCfgPointIds = new ArrayList();
				// Each row is routed by its configuration point id. The pre-process marker is
				// tested first, so an id containing both markers goes only to the pre-process map
				// here.
				while (rs.next())
				{
					i++;
					strCFGPOINTID = rs.getString("CFGPOINTID");

					if (strCFGPOINTID == null)
					{
						warn(
								sourceMethod,
								"CFGPOINTID is null. Ignoring current row of result set CF_GWYHANDLER_XREFS");
						continue;
					}
					else if (strCFGPOINTID.trim().indexOf(PRE_PROCESS) != -1)
					{
						setHandlers(rs, hsmPreprocessHandlers, strCFGPOINTID,
								strEvent);
					}
					else if (strCFGPOINTID.trim().indexOf(POST_PROCESS) != -1)
					{
						setHandlers(rs, hsmPostprocessHandlers, strCFGPOINTID,
								strEvent);
					}
					else
					{
						warn(
								sourceMethod,
								"A handler of unknown handlertype "
										+ strCFGPOINTID
										+ "is attached to gateway.Proc used is CF_GWYHANDLERATTR_LNKS");
					}
				}
				// The count includes the rows that were skipped or logged as an unknown type.
				info(sourceMethod, "CF_GWYHANDLER_XREFS returned " + i + " records");
				
			}
			else if (strEvent != null && strEvent.trim().equalsIgnoreCase("GwEventTypeDelete"))
			{
				// Delete removes both handler maps for this gateway.
				hsmPreprocessHandlers.remove(String.valueOf(strGatewayId.intValue()));
				hsmPostprocessHandlers.remove(String.valueOf(strGatewayId.intValue()));
			}

			debug(sourceMethod, "Exiting GatewayCache::refreshAllProcessHandlers() ");
		}
		
		catch (Exception e)
		{
			error(sourceMethod, "Exception in GatewayCache. Exception is "
					+ VMSLog.getStackTrace(e));
			throw e;
		}
		finally
		{
			if (st != null)
			{
				st.closeNoException();
				st = null;
			}
		}
		

	}

	/**
	 * @param rs
	 * @param hsmProcHandlers
	 * @throws Exception
	 */
	private void setHandlers (ResultSet rs, HashMap hsmProcHandlers, String strCFGPOINTID, String strEvent)
			throws Exception
	{
		// Creates the gateway's handler map and the handler's empty Config if they are absent; a
		// repeated row reuses the Config but still appends the handler id to the list again.
		String strGATEWAYID = rs.getString("GATEWAYID");
		String strHANDLERID = rs.getString("HANDLERID");
		HashMap hstTemp = (HashMap) hsmProcHandlers.get(strGATEWAYID);
		if (hstTemp == null)
		{
			hstTemp = new HashMap();
			hsmProcHandlers.put(strGATEWAYID, hstTemp);
		}
		Config config = (Config) hstTemp.get(strHANDLERID);
		if (config == null)
		{
			config = new Config(strHANDLERID, new HashMap());
			hstTemp.put(strHANDLERID, config);
		}
		// Relies on the GatewayConfig already being in hsmGatewayConfigMap; setGatewayConfig puts
		// it there before it calls refreshAllProcessHandlers.
		GatewayConfig gwConfig = getGatewayConfig(strGATEWAYID);
		// These two tests are independent, so an id containing both markers is added to both
		// lists.
		if ((strCFGPOINTID.trim().indexOf(PRE_PROCESS) != -1))
			gwConfig.preProcessList.add(strHANDLERID);
		if ((strCFGPOINTID.trim().indexOf(POST_PROCESS) != -1))
			gwConfig.postProcessList.add(strHANDLERID);
		// Runs one attribute procedure call per cross-reference row, passing this row's own
		// gateway, handler and point ids.
		this.refreshAllHndlrAttributes(new Integer(strGATEWAYID), new Integer(
				strHANDLERID), strCFGPOINTID, strEvent);
	}

	/**
	 * Loading the Process Handler's attribute of gateway
	 * 
	 * @param handlerID
	 * @param cfgPointID
	 * @param strEvent 
	 * @throws Exception
	 */
	public void refreshAllHndlrAttributes (Integer strGatewayId, Integer handlerID,
			String cfgPointID, String strEvent) throws Exception
	{
		String sourceMethod = "refreshAllHndlrAttributes";

		debug(sourceMethod, "Inside GatewayCache::refreshAllHndlrAttributes() ");
		debug(sourceMethod, "Getting Handler attributes for GatewayID" + strGatewayId+ "HandlerID" + handlerID + "Configuration PointID" + cfgPointID);
		
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		try
		{
			// Same event rule as refreshAllProcessHandlers.
			if(strEvent == null || (strEvent != null && (strEvent.trim().equalsIgnoreCase("GwEventTypeAdd") || strEvent.trim().equalsIgnoreCase("GwEventTypeUpdate")))) 
		    {
			
			   // The procedure is filtered by gateway, configuration point and handler, and any
			   // filter passed as null is sent as SQL NULL.
			   st = DBManager.getStatement("CF_GWYHANDLERATTR_LNKS", 1, 0, 4);
			
			   if (strGatewayId == null)
			     st.setNull(1, Types.INTEGER);
			   else
				 st.setInt(1, strGatewayId.intValue());
		    
			   if (cfgPointID == null)
			    st.setNull(2, Types.VARCHAR);
			   else
				st.setString(2, cfgPointID);

			   if (handlerID == null)
			    st.setNull(3, Types.INTEGER);
			   else
				 st.setInt(3, handlerID.intValue());
		
			   st.setNull(4, Types.INTEGER);
			
			   st.execute();
			
			   rs = st.getResultSet();
			   String strCFGPOINTID = null;
			   int i = 0;
			
			
			   while (rs.next())
			   {
				strCFGPOINTID = rs.getString("CFGPOINTID");
				
				if (strCFGPOINTID == null)
				{
					warn(
							sourceMethod,
							"CFGPOINTID is null. Setting ConfigurationPoint from CF_GWYHANDLER_XREFS for the handler");
					// A row without its own configuration point falls back to the one the caller
					// used for this handler.
					strCFGPOINTID = cfgPointID;
				}
				// Each row is routed by its own point id, and setHandlerConfig ignores rows whose
				// gateway or handler has no entry in the chosen map.
				if (strCFGPOINTID.trim().indexOf(PRE_PROCESS) != -1)
					setHandlerConfig(rs, hsmPreprocessHandlers, strGatewayId);
				else if (strCFGPOINTID.trim().indexOf(POST_PROCESS) != -1)
					setHandlerConfig(rs, hsmPostprocessHandlers, strGatewayId);
				else
				{
					warn(sourceMethod, "A handler of unknown handlertype "
									+ strCFGPOINTID
									+ "is attached to gateway. Proc used is CF_GWYHANDLERATTR_LNKS");
				}
				i++;
	
			}
		
			debug(sourceMethod, "CF_GWYHANDLERATTR_LNKS returned " + i + " records");

			
		   }
		   else if (strEvent != null && strEvent.trim().equalsIgnoreCase("GwEventTypeDelete"))
		   {
			   // Delete removes both handler maps for the gateway here as well.
			   hsmPreprocessHandlers.remove(String.valueOf(strGatewayId.intValue()));
			   hsmPostprocessHandlers.remove(String.valueOf(strGatewayId.intValue()));
		   }
		   debug(sourceMethod, "Exiting GatewayCache::refreshAllHndlrAttributes() ");
		 
		}

		catch (Exception e)
		{
			error(sourceMethod, "Exception in GatewayCache. Exception is "
					+ VMSLog.getStackTrace(e));
			throw e;
		}
		finally
		{
			if (st != null)
			{
				st.closeNoException();
				st = null;
			}
		}
	

	}

	/**
	 * load the handler's Configurations
	 * 
	 * @param rs
	 * @param hsmProcHandlers
	 * @throws Exception
	 */
	private void setHandlerConfig (ResultSet rs, HashMap hsmProcHandlers, Integer gatewayID)
			throws Exception
	{
		String sourceMethod = "setHandlerConfig";
		
		
		String strGATEWAYID = rs.getString("GATEWAYID");
		String strHANDLERID = rs.getString("HANDLERID");
		String strATTRNAME = rs.getString("ATTRNAME");
		String strATTRVALUE = rs.getString("ATTRVALUE");

		// A row without a gateway id is credited to the gateway being refreshed.
		if (strGATEWAYID == null)
		{
			debug(sourceMethod,
					"CF_GWYHANDLERATTR_LNKS returned gatewayID as null. Setting the gatewayID <"
							+ gatewayID + "> from CF_GWYHANDLER_XREFS");
			strGATEWAYID = String.valueOf(gatewayID.intValue());
		}

		// Attributes are stored only for gateways and handlers that the cross-reference pass
		// already created; anything else is logged and ignored.
		HashMap hstTemp = (HashMap) hsmProcHandlers.get(strGATEWAYID);
		if (hstTemp == null)
		{
			warn(
					sourceMethod,
					"Ignoring Handlrs and  HndlrAttributes of GatewayID '"
							+ strGATEWAYID + "'. CF_GWYHANDLER_XREFS did not return this gateway");
			return;
		}

		Config config = (Config) hstTemp.get(strHANDLERID);
		if (config == null)
		{
			warn(sourceMethod, "Ignoring Handlrid '" + strHANDLERID
			 + "'  of Gateway '"
			 + strGATEWAYID + "'. CF_GWYHANDLER_XREFS did not return this Handler");
			return;
		}

		// The value is stored as read, with no trimming.
		config.setAttribute(strATTRNAME, strATTRVALUE);

	}

	/**
	 * Returns null for an id not in the cache; the key must be the decimal string, for example
	 * "5".
	 */
	public GatewayConfig getGatewayConfig (String strGatewayId)
	{
		return (GatewayConfig) hsmGatewayConfigMap.get(strGatewayId);
	}

	/**
	 * Returns the handler-id-to-Config map for the gateway, or null if it has no pre-process
	 * handlers; the post-process getter below works the same way.
	 */
	public HashMap getPreprocessHndlrMap (String strGatewayId)
	{
		return (HashMap) hsmPreprocessHandlers.get(strGatewayId);
	}

	public HashMap getPostprocessHndlrMap (String strGatewayId)
	{
		return (HashMap) hsmPostprocessHandlers.get(strGatewayId);
	}
	
	
	/**
	 * Returns the cache's own list rather than a copy; the setter replaces the reference outright.
	 */
	public ArrayList getArrGatewayIds()
	{
		return arrGatewayIds;
	}
	
	
	public void setArrGatewayIds(ArrayList list)
	{
		arrGatewayIds = list;
	}
	
	/**
	 * Builds a ProxyContext from the attribute rows of one proxy id. A null id is sent to the
	 * procedure as SQL NULL.
	 */
	public ProxyContext getProxyConfig(final String strProxyId) throws Exception{
		
		final String sourceMethod = "getProxyConfig";
		
		debug(sourceMethod, "Inside getProxyConfig ");
		
		CallableStatementWrapper st 		= null;
		ResultSet rs						= null;
		String 
		arrtibuteName							= null;
		String 
		arrtibuteValue							= null;
		ProxyContext proxyContext  			=new ProxyContext();

		
		try	{
			st = DBManager.getStatement(PROXYATTR_SP_NAME, 1, 0, 2);
			
			//Set the Proxy Input parameteres
			if (strProxyId == null){
				st.setNull(1, Types.INTEGER);
			}else{
				st.setInt(1, Integer.parseInt(strProxyId));
			}

			st.setNull(2, Types.INTEGER);
			st.execute();

			// Return code 0 means rows are present, and 3 is handled as no data (an empty
			// ProxyContext is returned). Any other code is an error.
			if(st.getReturnCode() != 0 && st.getReturnCode() != 3){
				throw new SQLException(PROXYATTR_SP_NAME + "failed with error code = " + st.getReturnCode());
			}
			if(st.getReturnCode() == 3){
				debug(sourceMethod, PROXYATTR_SP_NAME + " No Data Found...");
			} else {
				rs = st.getResultSet();
				debug(sourceMethod, "Got the result set here...");
				//Now iterate through all the resultset rows and assign names and values to the attributes
				while (rs.next()){
					debug(sourceMethod, "Inside While...");
					arrtibuteName = rs.getString("ATTRNAME");
					arrtibuteName = (arrtibuteName == null ? null : arrtibuteName.trim());
					arrtibuteValue = rs.getString("ATTRVALUE");
					// Here both names and values are trimmed and blank values become null, unlike
					// gateway attributes, whose values are not trimmed.
					arrtibuteValue = (arrtibuteValue == null || arrtibuteValue.trim().length() == 0) ? null : arrtibuteValue.trim();
					debug(sourceMethod, " AttrNAME :" + arrtibuteName + "AttrVALE  :" + arrtibuteValue + ":");
					
					//Set the attribute to the ProxyContext Object.
					if(proxyContext.setAttribute(arrtibuteName, arrtibuteValue)){
						debug(sourceMethod,"Set the attribute on proxyContext:"+arrtibuteName);
					}else{
						error(sourceMethod,"Additinal Attribute obtained from database, not set on proxyContext"+arrtibuteName);
					}
			}			
			
			}
			debug(sourceMethod, "Returning Proxy...");
		 return proxyContext;
			
		}catch(Exception exp){
			error(sourceMethod, "Could not retrive the Proxy Config"+exp.getMessage());
			// Every failure, including a non-numeric id, is rethrown as a plain Exception that
			// carries only the message text.
			throw new Exception("Could not retrive the Proxy Configuration:"+exp.getMessage());
		}finally{
			if (st != null)
			{
				st.closeNoException();
				st = null;
			}
		}
	}
	
	
	/**
	 * Resolves the proxy in three steps (gateway to transport id, transport id to proxy id, proxy
	 * id to attributes), each step using its own statement.
	 */
	private ProxyContext getDefaultProxy(final String strGwId) throws Exception{
			
			final String sourceMethod = "getDefaultProxy";
			debug(sourceMethod, "Inside getDefaultProxy");			
			CallableStatementWrapper st 		= null;
			CallableStatementWrapper stTrId 	= null;
			CallableStatementWrapper stProxyAttrs 	= null;
			ProxyContext proxyContext						= new ProxyContext();
			
			String transportId = null;
			String proxyId = null;
			
			try{
				//Call the procedure to get the transportId for this gateway.								
				stTrId = DBManager.getStatement("PR_GATEWAYS", 1, 0, 1);
				stTrId.setInt(1, Integer.parseInt(strGwId));
				stTrId.execute();
				ResultSet rsTrId = stTrId.getResultSet();
				
				while (rsTrId.next()){
					transportId = rsTrId.getString("TRANSPORTID");
				}			
			}catch(Exception e){
				error(sourceMethod,"Could not retrive the Proxy Config"+e.getMessage());
				throw new Exception("Could not get the default proxy attributes:"+e.getMessage());				
			}finally {
				if (stTrId != null)
				{
					stTrId.closeNoException();
					stTrId = null;
				}
			}

			// Now call the proc PR_PROXYS_AH1
			try{
			
				st = DBManager.getStatement(DEFAULT_PROXY_SP_NAME, 1, 0, 1);
				if(transportId == null){
					// A gateway without a transport id is an error; the statement was already
					// obtained, and finally closes it.
					throw new Exception("Could not retrive the transport Id for Gateway"+strGwId);
				}
				st.setInt( 1,Integer.parseInt(transportId));
				debug(sourceMethod, "Set the parameters on Procedure:"+DEFAULT_PROXY_SP_NAME);
				st.execute();
				debug(sourceMethod, "Executed the procedure.."+DEFAULT_PROXY_SP_NAME);
				if(st.getReturnCode() != 0 && st.getReturnCode() != 3){
					throw new Exception("could not retrive data for Procedure..."+DEFAULT_PROXY_SP_NAME);
				}
				if(st.getReturnCode() == 3){
					debug(sourceMethod, DEFAULT_PROXY_SP_NAME + "No Data Found...");
				}else {
					ResultSet rs = st.getResultSet();
					debug(sourceMethod, "Got the Resultset for transport id in Default Proxy");
					// If several proxy rows come back, the last PROXYID wins.
					while (rs.next()){
							proxyId = rs.getString("PROXYID");
							proxyId = (proxyId == null ? null : proxyId.trim());
							debug(sourceMethod, " proxyId:" + proxyId);
					}
				}
				// A transport without a proxy gives an empty ProxyContext, not an error.
				if(proxyId == null){
						debug(sourceMethod, "Could not retrive the ProxyId for Gateway ID : "+strGwId);
						return proxyContext;
				} else {
				
				//Now run the query over PR_PROXYATTRS to retrive the Proxy Attributes
				stProxyAttrs = DBManager.getStatement("PR_PROXYATTRS", 1, 0, 2);
				stProxyAttrs.setInt(1, Integer.parseInt(proxyId));
				stProxyAttrs.setNull(2, Types.INTEGER);
				stProxyAttrs.execute();
				debug(sourceMethod, "Executed the procedure.."+PROXYATTR_SP_NAME);
				if(stProxyAttrs.getReturnCode() != 0 && stProxyAttrs.getReturnCode() != 3){
					throw new Exception("could not retrive data for Procedure..."+PROXYATTR_SP_NAME);
				}
				if(stProxyAttrs.getReturnCode() == 3){
					debug(sourceMethod, PROXYATTR_SP_NAME + "No Data Found...");
				} else {
					ResultSet rsProxyAttrs 	= stProxyAttrs.getResultSet();
					
					debug(sourceMethod, "Got the Resultset for Default Proxy");
				
					String 
					arrtibuteName							= null;
					String 
					arrtibuteValue							= null;
					while (rsProxyAttrs.next()){
						arrtibuteName = rsProxyAttrs.getString("ATTRNAME");
						arrtibuteName = (arrtibuteName == null ? null : arrtibuteName.trim());
						arrtibuteValue = rsProxyAttrs.getString("ATTRVALUE");
						arrtibuteValue = (arrtibuteValue == null || arrtibuteValue.trim().length() == 0) ? null : arrtibuteValue.trim();
						debug(sourceMethod, " AttrNAME :" + arrtibuteName + "AttrVALE  :" + arrtibuteValue + ":");
						
						//Set the attribute to the ProxyContext Object.
						if(proxyContext.setAttribute(arrtibuteName, arrtibuteValue)){
							debug(sourceMethod,"Set the default attribute on proxyContext:"+arrtibuteName);
						}else{
							error(sourceMethod,"Default Proxy attribute not set on proxyContext:"+arrtibuteName);
						}						
					}				
					
				} 
				
				}
				return proxyContext;			
		
			}catch(Exception e){
				error(sourceMethod,"Could not retrive the Proxy Config"+e.getMessage());
				// Failures in either try block are rethrown as a plain Exception with the same
				// message prefix.
				throw new Exception("Could not get the default proxy attributes:"+e.getMessage());				
			}finally {
				// Both remaining statements are closed whether the lookup returned or failed.
				if (st != null)
				{
					st.closeNoException();
					st = null;
				}
				if (stProxyAttrs != null)
				{
					stProxyAttrs.closeNoException();
					stProxyAttrs = null;
				}
			}

		}
	
}
