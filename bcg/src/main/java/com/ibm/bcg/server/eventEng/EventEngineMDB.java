package com.ibm.bcg.server.eventEng;

import com.ibm.bcg.server.common.BaseMDB;
import com.ibm.bcg.server.eventEng.logging.EventEngineMessageHandler;

/** This class contains the business methods required for obtaining events
 * and handing them to the EventEngineMessageHandler.
 */
public class EventEngineMDB extends BaseMDB {

	public static final String copyright = "Licensed Material - Property of Example Corp " +
		",5724-L68,5724-L69.  " +
		"(C) Copyright Example Corp. 2001,2007 - All Rights Reserved. " +
		"The source code for this program is not published or otherwise" +
		"divested of its trade secrets, irrespective of what has been" +
		"deposited with the U.S. Copyright Office. ";

	/** Constructor
	 * Instantiates an instance of EventEngineMDB
	 */
	public EventEngineMDB() {
		logDebug("EventEngineMDB", "Zero Argument constructor invoked");
	}

	/** Called when the bean is created; updates the sleep interval and
	 * checks whether the application has started.
	 */
	public void ejbCreate() {
		updateSleepInterval();
		isApplicationStart();
	}

	/* (non-Javadoc)
	 * @see com.ibm.bcg.server.common.BaseMDB#initalizeMessageHandler()
	 */
	public boolean initalizeMessageHandler() {

		boolean initFlag = false;
		final String sourceMethod = "initalizeMessageHandler";
		logDebug(sourceMethod, "Start Initalizing EventEngineMessageHandler");
		try {
			// If the handler constructor or initTransController throws, the catch sets
			// messageHandler back to null and false is returned. A true result therefore means
			// both steps completed.
			messageHandler = new EventEngineMessageHandler();
			initTransController();
			initFlag = true;
			logDebug(sourceMethod, "End Initalizing EventEngineMessageHandler initalized " + messageHandler);
		} catch (Exception exp) {
			// Only the exception message is logged, not its stack trace.
			logError(sourceMethod, exp.getMessage());
			logError(sourceMethod, "Unable to intialize EventEngineMessagehandler ");
			messageHandler = null;
		}
		return initFlag;
	}
}
