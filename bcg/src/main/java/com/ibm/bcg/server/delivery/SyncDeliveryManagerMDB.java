/*
 * Message-driven bean for synchronous delivery whose handler needs no cached dependency. It
 * constructs a SyncDeliveryManagerMessageHandler directly and then initializes the transaction
 * controller. Creation refreshes the sleep interval before the inherited readiness check.
 */
package com.ibm.bcg.server.delivery;

import com.ibm.bcg.delivery.SyncDeliveryManagerMessageHandler;
import com.ibm.bcg.server.common.BaseMDB;

public class SyncDeliveryManagerMDB extends BaseMDB {

	public static final String copyright = "Licensed Material - Property of Example Corp ," 
	    + "5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. "
        + "The source code for this program is not published or otherwise"
        + "divested of its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";

	public SyncDeliveryManagerMDB() {
		super();
		logDebug("SyncDeliverymanagerMDB", "Zero Argument constructor invoked");
	} // end no-arg constructor.

	public void ejbCreate() {
		super.updateSleepInterval();
		// The readiness result is discarded, so creation completes whether or not the application
		// is ready.
		isApplicationStart();
	}

	// creates the synchronous delivery message handler used by this MDB
	public boolean initalizeMessageHandler() {
		boolean initFlag = false;
		logDebug("initalizeMessageHandler", "Start Initalizing SyncDeliveryManagerMessageHandler");
		try {
			// Construction has no precondition here, but any exception from it or from
			// initTransController clears messageHandler and makes the method return false.
			messageHandler = new SyncDeliveryManagerMessageHandler();
			initTransController();
			initFlag = true;
			logDebug("initalizeMessageHandler",
					"End Initalizing SyncDeliveryManagerMessageHandler initalized " + messageHandler);
		} catch (Exception exp) {
			logError("initalizeMessageHandler", exp.getMessage());
			logError("initalizeMessageHandler", "Unable to intialize Sync Delivery messagehandler ");
			messageHandler = null;
		}
		return initFlag;
	}

}
