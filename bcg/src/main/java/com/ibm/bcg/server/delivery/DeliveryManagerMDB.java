/*
 * Message-driven bean whose delivery message handler wraps a DeliveryManager read from a
 * distributed cache under the key "bcg.deliverymanager". On creation it refreshes the sleep
 * interval and then checks readiness. The handler is built only when the admin service, the cache
 * manager and the cached DeliveryManager are all present; otherwise it is cleared. The
 * messageHandler field is inherited from BaseMDB and shared by both paths.
 */
package com.ibm.bcg.server.delivery;

import com.ibm.bcg.delivery.DeliveryManager;
import com.ibm.bcg.delivery.DeliveryManagerMessageHandler;
import com.ibm.bcg.server.admin.BCGAdminServiceException;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.common.BaseMDB;
import com.ibm.websphere.cache.DistributedMap;

public class DeliveryManagerMDB extends BaseMDB {

	public static final String copyright = "Licensed Material - Property of Example Corp ," 
	    + "5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. "
        + "The source code for this program is not published or otherwise"
        + "divested of its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";

	private final String JNDI_NAME_KEY = "bcg/dmJNDIName";

	public DeliveryManagerMDB() {
		super();
		logDebug("DeliveryManagerMDB", "Zero Argument constructor invoked");
	} // end no-arg constructor.

	public void ejbCreate() {
		// The result of isApplicationStart is ignored, so a bean created before startup has a null
		// handler until a later readiness check succeeds.
		super.updateSleepInterval();
		isApplicationStart();
	}

	// this MDB is used during delivery to obtain deliver related objects
	// at start up we will get reference of the delivery notifier to instantiate
	// the local delivery message handler
	public boolean initalizeMessageHandler() {
		boolean initFlag = false;
		try {
			logDebug("initalizeMessageHandler", "Start Initalizing DeliveryManagerMessageHandler");
			DeliveryManager dm = getDeliveryNotifier();
			// A missing DeliveryManager is thrown as an exception so that the catch block resets
			// messageHandler to null and false is returned.
			if (dm == null) {
				logDebug("initalizeMessageHandler", "DeliveryManager Object is not available allow DMStartup to start");
				throw new Exception("DeliveryManager Object is not available in DynaCache");
			}
			logDebug("initalizeMessageHandler", "DeliveryManager Object obtained :" + dm);
			// initTransController runs only after the handler exists, and initFlag becomes true
			// only if both steps succeed.
			messageHandler = new DeliveryManagerMessageHandler(dm);
			initTransController();
			initFlag = true;
			logDebug("initalizeMessageHandler", "End Initalizing DeliveryManagerMessageHandler " + messageHandler);
		} catch (Exception exp) {
			logDebug("initalizeMessageHandler", exp.getMessage());
			logError("initalizeMessageHandler", "Unable to retrieve environment variable " + JNDI_NAME_KEY);
			messageHandler = null;
		}
		return initFlag;
	}

	@Override
	public boolean isApplicationStart() {
		boolean start = false;
		logDebug("isApplicationStart", "Checking Application Status");
		try {
			if (BCGAdminServiceFactory.getAdminService() != null &&
					BCGAdminServiceFactory.getCacheManager() != null &&
					getDeliveryNotifier() != null) {
				logDebug("isApplicationStart", "Applicatoin Fully Started Delivery MBD can process");
				// The handler is built only once; if building it fails, messageHandler stays null
				// but start is still returned as true.
				if (messageHandler == null) {
					initalizeMessageHandler();
				}
				start = true;
			} else {
				logDebug("isApplicationStart", "Applicatoin not Started Delivery MBD can't proces document");
				// Dropping the handler while a dependency is missing makes the next successful
				// check rebuild it from the current cache entry.
				messageHandler = null;
			}
		} catch (Exception exp) {
			// Any exception leaves start false and leaves messageHandler as it was.
			logError("applicationStart", "Unable to start the application");
		}
		return start;
	}

	private DeliveryManager getDeliveryNotifier() throws BCGAdminServiceException {
		DeliveryManager dm = null;
		String methodName = "getDeliveryNotifier";
		logDebug(methodName, "Start fetching deliveryNotifier object");
		DistributedMap dMap= BCGAdminServiceFactory.getBCGCacheService(null);  
		// Map lookup by the fixed key gives null when nothing is cached, which the callers treat
		// as not yet started.
		dm= (DeliveryManager)dMap.get("bcg.deliverymanager");

		logDebug(methodName, "End fetching DeliveryNotifier object " + dm);
		return dm;
	}
}
