/*
 * Holds the document-manager properties loaded through PropertyReader and, on each refresh,
 * reloads them and pushes the change to the component that the refresh message names. refresh()
 * builds a new PropertyReader, replaces propsMap and drops cached prefix lookups. It then routes
 * to refreshReceiverExitCache when the reader's component ID is 2, or to refreshDocMgr otherwise.
 * refreshDocMgr walks the Message's attribute keys; for each key it recognises, it either fetches
 * a work or timer manager from the event source looked up in the constructor and tells it to
 * reload, or refreshes another cache taken from the cache manager by its ID. The getters read
 * propsMap, and the two prefix methods keep their results in propPrefixHash until the next
 * refresh.
 */
package com.ibm.bcg.server.cache.docmgr;

import com.ibm.bcg.alertEng.BatchAlertSchedulerTM;
import com.ibm.bcg.alertEng.NotificationAlertSchedulerTM;
import com.ibm.bcg.alertEng.VolumeAlertSchedulerTM;
import com.ibm.bcg.archiver.ArchiveServiceTimerManager;
import com.ibm.bcg.delivery.DeliveryNotifier;
import com.ibm.bcg.resend.ResendEngineWorkManager;
import com.ibm.bcg.server.ConnectionProfileUpdate;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.admin.BCGAdminService;
import com.ibm.bcg.server.admin.BCGAdminServiceException;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.asstate.ASStateWorkManager;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.cache.destinations.PartnerDestinations;
import com.ibm.bcg.server.dae.DAEWorkManager;
import com.ibm.bcg.server.rm.RMEngineWorkManager;
import com.ibm.bcg.server.rnstate.RNStateWorkManager;
import com.ibm.bcg.server.sponsor.SponsorStateWorkManager;
import com.ibm.bcg.server.summary.SummaryEngineWorkManager;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.PropertyReader;
import com.ibm.websphere.asynchbeans.EventSource;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The implementation class for DocMgr Configuration Cache. This class
 * will be used by all DocMgr components, such as SE, RN, DAE, ASEs etc,. This cache contains
 * all the kvPairs specific to Doc Mgr.
 */

public class DocMgrConfigCache implements CacheInterface {

	/**
	 * A variable to hold BCGLogger instance for this class
	 */
	private static BCGLogger logger = LoggerFactory
			.getLoggerInstance(DocMgrConfigCache.class.getName());

	/**
	 * A variable to hold DocumentManagerConfig instance
	 */
	private DocumentManagerConfig daeConfig = null;
	
	
	/**
	 * A variable to hold PartnerDestinations instance
	 */
	private PartnerDestinations partnerDests = null;

	/**
	 * The properties map
	 */
	private HashMap propsMap = new HashMap();

	/**
	 * For getting the Event Sources
	 */
	private transient EventSource es = null;

	/**
	 * Reassigned on every refreshReceiverExitCache call from BCGAdminServiceFactory, so it holds
	 * the most recently fetched admin service.
	 */
	private BCGAdminService adminSrvc = null;
	private JNDIUtility utility = JNDIUtility.getInstance();
	private String sourceClassName = getClass().getName();
	private PropertyReader propReader = null;
	/**
	 * Static, so one instance is shared by every DocMgrConfigCache. refreshDocMgr reloads it on
	 * the CCPFU key, and getConnectionProfileUpdate hands out the same object.
	 */
	private static ConnectionProfileUpdate connProfile = new ConnectionProfileUpdate();
	/**
	 * Overwritten with whatever the cache manager returns on each refreshChannelCache call;
	 * dpiCache works the same way in refreshDPI.
	 */
	private CacheInterface channelCache = null;
	private CacheInterface dpiCache = null;
	
	/**
	 * Stays null until the first prefix lookup. It holds Vectors under the lower-cased prefix and
	 * HashMaps under the prefix plus "_map". refresh() clears it so results are rebuilt from the
	 * reloaded properties.
	 */
	private Hashtable propPrefixHash = null;
	
	// constants
	private final String MAP = "_map";

	/**
	 * Constructor
	 */
	public DocMgrConfigCache() {
		String sourceMethod = "DocMgrConfigCache";
		debug(sourceMethod, "inside constructor DocMgrConfigCache()");

		daeConfig = DocumentManagerConfig.getInstance();
		// partnerDests is the target of both updatePartnerDestsCache and updateRequestURICache,
		// which refreshDocMgr triggers from message keys.
		partnerDests = PartnerDestinations.getInstance();

		// If this lookup fails, es stays null. Any later refreshDocMgr key that needs a work or
		// timer manager then ends in that method's catch block, and the method returns false.
		try {
			es = (EventSource) utility
					.lookup("java:comp/websphere/ApplicationNotificationService");
		} catch (Exception e) {
			if (logger.isLoggable(sourceClassName, 1)) {
				error(sourceMethod, "Error while looking up eventsource " + e);
			}
		}

	}

	/**
	 * Gets the value for property key.
	 * 
	 * @param key -
	 *            the property key
	 * @return - the value associated with property key
	 */
	public String getProperty(String key) {
		String sourceMethod = "getProperty";
		debug(sourceMethod, "the property key is " + key);
		// Returns null both for an absent key and for a key mapped to null. The cast below assumes
		// the loaded values are Strings.
		Object tObj = propsMap.get(key);
		if (tObj != null) {
			return (String) propsMap.get(key);
		}

		return null;
	}
	/**
	 * Gets the property map.
	 * 
	 * @return -the property map
	 */
	public HashMap getPropertyMap() {
		// Returns the live map, not a copy. Because refresh() replaces the field, a reference a
		// caller kept from before a refresh still points at the older map.
		return this.propsMap;

	}
	/**
	 * Refreshes the receiver cache.
	 * 
	 * @param obj -
	 *            the Message containing which key is modified
	 * @return - true if refresh is successful, false otherwise
	 */

	private boolean refreshReceiverExitCache(Object obj) {
		String sourceMethod = "refreshReceiverExitCache";

		BCGCacheMgr cacheMgr = null;
		// Only refreshDPI changes this flag. Without a TransportChanged or TransportTimeout key the
		// method returns true when the receiver cache refresh below succeeds.
		boolean success = true;
		try {
			debug(sourceMethod, "Entered....");

			// The admin service is fetched again on every call. Failing to obtain it returns false
			// before any cache is touched.
			adminSrvc = BCGAdminServiceFactory.getAdminService();
			if (adminSrvc == null) {
				debug(sourceMethod, "adminSrvc is null");
			}
		} catch (BCGAdminServiceException ase) {
			error(sourceMethod, "while getting admin service "
					+ ase.getMessage());
			return false;
		} catch (Exception e) {
			error(sourceMethod, "while getting admin service " + e.getMessage());
			return false;
		}

		try {

			// When the cache manager or the cache registered as 104011 is missing, the method
			// returns false before any DPI refresh runs.
			if (adminSrvc.getBcgCacheMgr() == null) {
				debug(sourceMethod, "cache mgr is null");
				return false;
			}

			if (adminSrvc.getBcgCacheMgr().getCache("104011") == null) {
				debug(sourceMethod, "receiver cache is null");
				return false;
			}
			Message msg = (Message) obj;
			Iterator iter = msg.getAttributes();
			// Each TransportChanged or TransportTimeout key triggers its own refreshDPI call, and
			// success takes that call's result. A message carrying both keys refreshes DPI twice,
			// and the second result is the one that counts.
			while (iter.hasNext()) {
				String key = (String) iter.next();
				debug("refreshRecieverExitCache", "Key is:" + key);

				if (key.equals("TransportChanged")
						|| key.equals("TransportTimeout")) {
					debug("refreshRecieverExitCache","Calling for refreshing DPI Cache.");
					success = refreshDPI(obj);
				}				
			}

			// The cache registered as 104011 is refreshed after the key loop whatever the DPI
			// outcome. If this refresh throws, the method returns false even when the DPI refresh
			// succeeded.
			CacheInterface receiverCache = (CacheInterface) adminSrvc
					.getBcgCacheMgr().getCache("104011");
			receiverCache.refresh(obj);

		} catch (CacheException ce) {
			if (logger.isLoggable(sourceClassName, 1)) {
				error(sourceMethod,
						"Exception in refreshReceiverExitCache()" + ce);
			}
			return false;
		} catch (Exception e) {
			if (logger.isLoggable(sourceClassName, 1)) {
				error(sourceMethod,
						"Exception in refreshReceiverExitCache()" + e);
			}
			return false;
		}
		return success;

	}


	/**
	 * Relies on refresh() having set propReader first; refresh() is the only caller.
	 */
	private boolean refreshDocMgr(Object obj) throws CacheException {
		String sourceMethod = "refreshDocMgr";
		boolean success = true;
		try {

			// Re-reads the map from the reader that refresh() has just updated, replacing propsMap
			// a second time.
			propsMap = propReader.getPropertiesMap();
			debug(sourceMethod, "after reading properties from db)");
			// With a null obj, only the properties are reloaded and the method returns true. With
			// a non-Message obj, it returns false after propsMap has already been replaced.
			if (obj != null) {

				if (!(obj instanceof Message)) {
					return false;
				}

				Message msg = (Message) obj;

				Iterator iter = msg.getAttributes();

				// Keys are handled in the message's iterator order. An exception on one key skips
				// the remaining keys and makes the method return false. Only the DPI and channel
				// branches assign success, so the last such assignment decides the result.
				while (iter.hasNext()) {
					String key = (String) iter.next();
					debug(sourceMethod, "Key is:" + key);
					// This key and the other equals() checks need an exact-case match, while the
					// equalsIgnoreCase branches accept any case. The DAE manager also receives the
					// attribute's own value.
					if (key.equals("DAEInstanceType")) {
						DAEWorkManager daeWM = (DAEWorkManager) es
								.getEventTrigger(DAEWorkManager.class);
						String daeInstanceType = msg.getValue("DAEInstanceType");
						daeWM.updateProperties(daeInstanceType);
					} else if (key.equalsIgnoreCase("docmgrAsState")) {
						ASStateWorkManager asWM = (ASStateWorkManager) es
								.getEventTrigger(ASStateWorkManager.class);
						asWM.updateProperties();
					} else if (key.equalsIgnoreCase("docmgrRN")) {
						RNStateWorkManager rnWM = (RNStateWorkManager) es
								.getEventTrigger(RNStateWorkManager.class);
						rnWM.updateProperties();
					} else if (key.equalsIgnoreCase("docmgrSE")) {
						SummaryEngineWorkManager summaryWM = (SummaryEngineWorkManager) es
								.getEventTrigger(SummaryEngineWorkManager.class);
						summaryWM.updateProperties();
					} else if (key.equalsIgnoreCase("docmgrSS")) {
						SponsorStateWorkManager sponWM = (SponsorStateWorkManager) es
								.getEventTrigger(SponsorStateWorkManager.class);
						sponWM.updateProperties();
					} else if (key.equalsIgnoreCase("docmgrReE")) {

						ResendEngineWorkManager resendWM = (ResendEngineWorkManager) es
								.getEventTrigger(ResendEngineWorkManager.class);
						// For this key the resend manager is told to start resending rather than
						// to reload properties.
						resendWM.startResend();

					} else if (key.equalsIgnoreCase("docmgrRM")) {

						RMEngineWorkManager rmWM = (RMEngineWorkManager) es
								.getEventTrigger(RMEngineWorkManager.class);
						rmWM.updateProperties();

					} else if (key.equalsIgnoreCase("CCPFU")) {
						connProfile.updateProperties();
					} else if (key.equalsIgnoreCase("docmgrARC")) {
						ArchiveServiceTimerManager asTM = (ArchiveServiceTimerManager) es
								.getEventTrigger(ArchiveServiceTimerManager.class);
						asTM.updateProperties();
					} else if (key.equalsIgnoreCase("docmgrAlert")) {
						// Reloads the three alert schedulers in this order. An exception from one
						// skips the ones after it.
						VolumeAlertSchedulerTM alertSchedulerTimerManager = (VolumeAlertSchedulerTM) es
								.getEventTrigger(VolumeAlertSchedulerTM.class);
						alertSchedulerTimerManager.updateProperties();
						NotificationAlertSchedulerTM notSchedulerTM = (NotificationAlertSchedulerTM) es
								.getEventTrigger(NotificationAlertSchedulerTM.class);
						notSchedulerTM.updateProperties();
						BatchAlertSchedulerTM batchSchedulerTM = (BatchAlertSchedulerTM) es
								.getEventTrigger(BatchAlertSchedulerTM.class);

						batchSchedulerTM.updateProperties();
					} else if (key.equalsIgnoreCase("docmgrDelivery")) {

						String appName = BCGAdminServiceFactory
								.getApplicationName(null);
						debug(sourceMethod, "tha application name is " + appName);
						DeliveryNotifier dn = BCGAdminServiceFactory
								.getDeliveryNotifier();
						debug(sourceMethod, "got DeliveryNotifier");
						// The notifier is reloaded only when one is returned and the application
						// name is not BPE, compared without regard to case.
						if (dn != null && !appName.equalsIgnoreCase("BPE")) {
							debug(sourceMethod,
									"BPE doesnt have Delivery Notifier bound with its application");
							dn.updateProperties();
						}

						debug(sourceMethod, "finished updateprops");
					} else if (key.equalsIgnoreCase("EVENT_ALERT_TYPE")
							|| key.equalsIgnoreCase("eventGeneral")) {
						refreshAlertableEvents(obj);
					} else if (key.equals("DocMgrDestType")) {
						String partnerId = msg.getValue("DocMgrDestType");
						updatePartnerDestsCache(partnerId);
						debug(sourceMethod,"Cleared Partner Destinations Cache for key: "+key);
					} else if (key.equals("RECEIVEREXIT_TARGETID")) {
						String transportId = msg.getValue("RECEIVEREXIT_TRANSPORTID");
						String eventType = msg.getValue("VariableWorkFlowEventType");
						// Reads both attributes and refreshes the request-URI cache only when the
						// transport ID equals "9" and the event type is the Delete or Modify
						// value, compared without regard to case.
						if(transportId.equals("9") 
								&& (eventType.equalsIgnoreCase("VariableWorkFlowEventType_Delete") 
										|| eventType.equalsIgnoreCase("VariableWorkFlowEventType_Modify"))) {
							updateRequestURICache();
						}

					} else if (key.equals("TransportChanged")
							|| key.equals("TransportTimeout")) {
						
							debug(sourceMethod,
									"Calling for refreshing DPI Cache.");
							success = refreshDPI(obj);

					} else if (key.equals("ParticipantConnection")
							|| key.equals("ParticipantCapabilities")) {
						debug(sourceMethod,
								"Calling for clearing Channel Cache for key: "
										+ key);
						String appName = BCGAdminServiceFactory
								.getApplicationName(null);
						// The channel cache is refreshed only inside the BPE application;
						// elsewhere this key changes nothing and leaves success as it was.
						if(appName.equalsIgnoreCase("BPE")) {
							success = refreshChannelCache(obj);
						}

					} else if (key.equals("ParticipantProfile")
							|| key.equals("ParticipantCertificate")) {
						debug(sourceMethod,
								"Calling for clearing Channel Cache for key: "
										+ key);
						String appName = BCGAdminServiceFactory
								.getApplicationName(null);
						if(appName.equalsIgnoreCase("BPE")) {
							success = refreshChannelCache(obj);
						}
						debug(sourceMethod,
								"Calling for clearing Partner Destinations Cache for key: "
										+ key);
						// Under BPE, the partner-destinations cache is also refreshed using the
						// DocMgrDestType attribute of the same message.
						if(appName.equalsIgnoreCase("BPE")) {
							String partnerId = msg.getValue("DocMgrDestType");
							updatePartnerDestsCache(partnerId);
							debug(sourceMethod,"Cleared Partner Destinations Cache for key: "+key);
						}
					}

				} // while Iter
				} // if obj is not null

			} // end try

		catch (Exception ex) {
			if (logger.isLoggable(sourceClassName, 1)) {
				error(sourceMethod, "Error in refreshing the cache " + ex);
			}

			// Every exception ends here, including a CacheException from refreshAlertableEvents.
			// Failures are reported through the return value rather than thrown.
			success = false;
		}
		if (logger.isLoggable(sourceClassName, 4)) {
			debug(sourceMethod, ">>> refresh() with success" + success);
		}
		return success;
	}
	
	/**
	 * Refreshes the cache from the stored properties.
	 * @param obj the Message containing which key is modified
	 * @return true or false
	 * @exception CacheException
	 */
	public boolean refresh(Object obj) throws CacheException {
		String sourceMethod = "refresh";
		
		// A new reader is built on every call. updateProperties loads the values, and the reader's
		// map then replaces propsMap.
		propReader = new PropertyReader();
		if (logger.isLoggable(sourceClassName, 4)) {
			debug(sourceMethod, "the obj is  " + obj);
		}
		
		propReader.updateProperties();
		propsMap = propReader.getPropertiesMap();
		// Clearing the prefix cache makes the next prefix lookup rescan the freshly loaded
		// properties instead of returning stale results.
		if (propPrefixHash != null) {
			propPrefixHash.clear();
		}
		
		// A component ID of 2 takes only the receiver-exit path; every other ID goes through
		// refreshDocMgr's key handling.
		if(propReader.getComponentID() == 2) {
			if (logger.isLoggable(sourceClassName, 4)) {
				debug(sourceMethod, "component code is "+propReader.getComponentID());
			}
			return refreshReceiverExitCache(obj);
		} else {
			return refreshDocMgr(obj);	
		}		
	}
	
	private void updatePartnerDestsCache(String partnerId) {
		partnerDests.updatePartnerDestinationsCache(partnerId);
	}

	private void updateRequestURICache() {
		partnerDests.updateRequestURIDestinationCache();
	}
	/**
	 * Gets the connection profile update utility.
	 * 
	 * @return - the connection profile udate
	 */
	public static ConnectionProfileUpdate getConnectionProfileUpdate() {
		// The field is already initialised statically, so this branch only recreates the object if
		// it has been set to null.
		if (connProfile == null) { 
			connProfile = new ConnectionProfileUpdate();
		}
		return connProfile;
	}
	/**
	 * Tries to refresh the Channel Cache.
	 * 
	 * @param obj
	 * @return - true if able to refresh the cache successfully, false otherwise 
	 */
	private boolean refreshChannelCache(Object obj) {

		String sourceMethod = "refreshChannelCache";
		BCGCacheMgr CacheManager = null;
		boolean success = true;
		try {
			debug(sourceMethod, "Modified DocMgrConfigCache called...");
			CacheManager = BCGAdminServiceFactory.getCacheManager();
			channelCache = (CacheInterface) CacheManager
					.getCache("109001");
			// A missing channel cache is logged as an error but success stays true; only an
			// exception yields false.
			if(channelCache == null) {
				error(sourceMethod, "Unable to get Channel Cache.");
			}
			debug(sourceMethod,	"Got the instance for Channel Cache.");
			
			if (channelCache != null) {				
				channelCache.refresh(obj);
				debug(sourceMethod,	"Cache cleared...");
			}

		} catch (Exception ex) {
			if (logger.isLoggable(sourceClassName, 1)) {
				error(sourceMethod, "Error in refreshing Channel cache " + ex);
			}
			success = false;
		}
		if (logger.isLoggable(sourceClassName, 4)) {
			debug(sourceMethod, "Channel Refresh with success" + success);
		}
		return success;
	}
	/**
	 * Tries to refresh the DPI Cache
	 * 
	 * @param obj
	 * @return - true if refreshed successfully, false otherwise
	 */
	private boolean refreshDPI(Object obj) {

		String sourceMethod = "refreshDPI";
		BCGCacheMgr CacheManager = null;
		boolean success = true;
		try {
			CacheManager = BCGAdminServiceFactory.getCacheManager();
			dpiCache = (CacheInterface) CacheManager
					.getCache("108000");
			// As in refreshChannelCache, a missing cache is logged but still returns true.
			if(dpiCache == null) {
				error(sourceMethod, "Unable to get cache instance.");
			} else {
				debug(sourceMethod, "Got the cache instance.");				
				dpiCache.refresh(obj);
				debug(sourceMethod, "Cache refreshed successfully.");
			}			

		} catch (Exception ex) {
			if (logger.isLoggable(sourceClassName, 1)) {
				error(sourceMethod, "Error in refreshing: Error Message: " + ex);
			}
			success = false;
		}
		if (logger.isLoggable(sourceClassName, 4)) {
			debug(sourceMethod, "Returning with status: " + success);
		}
		return success;
	}
	/**
	 * Gets a map of properties and corresponding values for a given prefix
	 * @param prefix
	 * @return the map of property values for the prefix
	 */
	public HashMap<PropertyHolder, String> getPropertyMapByPrefix(String prefix) {
		String sourceMethod = "getPropertyMapByPrefix";
		HashMap<PropertyHolder, String> propertyMap = null;
		
		if(propPrefixHash != null) {
			// A hit returns the stored map without scanning propsMap.
			propertyMap = (HashMap)propPrefixHash.get(prefix + MAP);
		}
		if(propertyMap == null) {
			propertyMap = new HashMap<PropertyHolder, String>();

			Iterator e = propsMap.keySet().iterator();
					
			// Matching ignores case and surrounding spaces in key names. Example: prefix "Alert"
			// matches key " alert.level " because the trimmed, lower-cased name starts with
			// "alert". Values are trimmed here but keep their case.
			prefix = prefix.toLowerCase();
			String name = null;
			String valueObj = null;
			while(e.hasNext()){
				name = (String)e.next();
				
				if(name.trim().toLowerCase().startsWith(prefix)){					
					valueObj = (String)propsMap.get(name);
					// Keys whose value is null add nothing to the result.
					if(valueObj != null) {
						valueObj = valueObj.trim();
						propertyMap.put(new PropertyHolder(valueObj), valueObj);

					}					

				}
			}
		}
		if(propPrefixHash == null) {
			propPrefixHash = new Hashtable();
		}
		// The "_map" suffix keeps these entries apart from the Vectors that
		// getPropertyValuesByPrefix stores under the bare prefix in the same table. refresh()
		// clears this table, so cached results are rebuilt from the reloaded properties.
		propPrefixHash.put(prefix + MAP, propertyMap);
		return propertyMap;
	}
	
	/**
	 * Returns a Vector with the lower-cased values for a given prefix
	 * @param prefix
	 * @return Vector
	 */
	public Vector getPropertyValuesByPrefix(String prefix) {
		String sourceMethod = "getPropertyValuesByPrefix";
		Vector v = null;
		
		if(propPrefixHash != null) {
			// Vectors are stored under the bare prefix, separate from the "_map" entries used by
			// getPropertyMapByPrefix.
			v =(Vector)propPrefixHash.get(prefix);
		} 
		if(v==null){
			v = new Vector();
			Iterator e = propsMap.keySet().iterator();
						
			String name = null;
			String valueObj = null;
			prefix = prefix.toLowerCase();
			while(e.hasNext()){
				name = (String)e.next();
				
				if(name.trim().toLowerCase().startsWith(prefix)){					
					valueObj = (String)propsMap.get(name);
					if(valueObj != null) {						
						// Each value is trimmed and lower-cased, so " Yes " is stored as "yes".
						// Element order follows the HashMap's iteration order, which is not fixed.
						v.add(valueObj.trim().toLowerCase());						

					}					

				}
			}
			if(propPrefixHash == null) {
				propPrefixHash = new Hashtable();
			}
			
			// Stored under the lower-cased prefix, and kept until refresh() clears the table.
			propPrefixHash.put(prefix, v);
		}		
		return v;
		
	}

	private void refreshAlertableEvents(Object obj) throws CacheException{
		debug("refreshAlertableEvents", "Strat refreshAlertableEvents ");
		BCGCacheMgr mgr = BCGAdminServiceFactory.getCacheManager();
		// When no cache is registered as 310023, the call does nothing and returns normally.
		CacheInterface cacheInt = (CacheInterface)mgr.getCache("310023");
		if (cacheInt != null){
			cacheInt.refresh(obj);
		}
		debug("refreshAlertableEvents", "Returning ");
		
		
	}	
    
	/**
	 * Debug output is written only at log level 4 and error output (below) only at level 1.
	 * Callers build their message strings before these checks run.
	 */
	protected void debug(String sourceMethod, String msg) {
		if (logger.isLoggable(sourceClassName, 4)) {
			logger.debug(sourceClassName, sourceMethod, msg);
		}
	}

	protected void error(String sourceMethod, String msg) {
		if (logger.isLoggable(sourceClassName, 1)) {
			logger.error(sourceClassName, sourceMethod, msg);
		}
	}

}
