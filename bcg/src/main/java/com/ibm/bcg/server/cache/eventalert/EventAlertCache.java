package com.ibm.bcg.server.cache.eventalert;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.util.RouterProperty;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Holds the alertable event codes, as strings, loaded from the PR_ALERTS_AH5 result set and capped
 * at maxAlerts entries; isEventAlertable answers lookups against this list.
 */
public class EventAlertCache implements CacheInterface {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004,2007 - All Rights Reserved. The source code for this program is not published or otherwise" + "divested of its trade secrets, irrespective of what has been" + "deposited with the U.S. Copyright Office. ";
	private static final int CAPACITY = 100;
	private volatile Vector hEventAlert = new Vector(CAPACITY);
	private static final String sourceClass = EventAlertCache.class.getName();
	private static final Category logger = Category.getInstance(sourceClass);
	private RouterProperty vcp = null;
	int maxAlerts = CAPACITY;
	//alertCache is a static variable holding the instance of the class EventAlertCache
	private static EventAlertCache alertCache = null;

	/**
	 * Constructor of the EventAlertCache class.
	 */
	private EventAlertCache() {
		String sourceMethod = "EventAlertCache";
		debug("Entry into Constructor");
		try {
			vcp = RouterProperty.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setMaxAlerts();
		// Set the hEventAlert vector with the Alertable EventCode as strings
		// by calling getEventAlert method
		if (getEventAlert()) {
			debug("got Alertable Events Code from DB");
		} else {
			warn("could not get Alertable Event Codes from DB");
		}
		debug("exit from Constructor");
	}

	/**
	 * return references to an EventAlertCache object
	 * @return An instance of EventAlertCache
	 */
	public static EventAlertCache getInstance() {
		// The instance is created on the first call, which also loads the list from the DB; later
		// calls return that same instance.
		if (alertCache == null) {
			alertCache = new EventAlertCache();
		}
		return alertCache;
	}

	/**
	 * refresh the cache
	 * @param msg the message
	 * @return true if msg is a Message, false otherwise
	 * 
	 */
	public boolean refresh(Object msg) throws CacheException {
		String sourceMethod = "refresh";
		debug("Entry into refresh");
		Message refreshMsg = null;
		if ((msg != null) && (msg instanceof Message)) {
			refreshMsg = (Message) msg;
			String messageCode = (String) refreshMsg.getObject("EVENT_ALERT_TYPE");
			String genEventCode = (String) refreshMsg.getObject("eventGeneral");
			String eventIdStr11 = (String) ((Message) msg).getObject("AlertableEventCD");
			// Only a message with neither field is rejected; a message with just eventGeneral set
			// reloads the whole list below.
			if ((messageCode == null) && (genEventCode == null)) {
				debug("exit from refresh messageCode is null ");
				throw new CacheException("No Event Code has been set in the Message");
			}
			if (messageCode != null) {
				// When the list already holds maxAlerts entries, an ADD fails this test and falls
				// through to the warning branch, so the code is dropped.
				if (messageCode.equals("EVENT_ALERT_ADD") && (maxAlerts > hEventAlert.size())) {
					// if the cache needs to be refreshed with a new Event, add to the 'hEventAlert' Vector
					// the Message object contains the EventIdStr of that Event					
					String eventIdStr = (String) ((Message) msg).getObject("AlertableEventCD");
					debug("ADD " + eventIdStr);
					// Duplicates are not checked, and Vector.remove drops only the first match, so
					// a code added twice stays alertable after one DELETE.
					hEventAlert.add(eventIdStr);
				} else if (messageCode.equals("EVENT_ALERT_DELETE")) {
					// if the cache needs to be refreshed with the removal of an Event, remove from the 'hEventAlert' Vector
					// the Message object contains the EventIdStr of that Event
					String eventIdStr = (String) ((Message) msg).getObject("AlertableEventCD");
					debug("Remove " + eventIdStr);
					hEventAlert.remove(eventIdStr);
				} else {
					warn("Message code " + messageCode + " sent by Console is wrong ");
				}
			} else // if messageCode is null and generalEvent messageCode is there, call the getEventAlert Method
			{
				// Reads the size property again first, so a changed limit applies to the reload.
				setMaxAlerts();
				getEventAlert();
			}
			debug("exit from refresh");
			return true;
		}
		debug("exit from refresh Message is null or not of type Message");
		return false;
	}

	/**
	 * The method loads the alertable event codes from the DB, up to maxAlerts
	 * @return true if no exception has taken place
	 */
	private boolean getEventAlert() {
		String sourceMethod = "getEventAlert";
		debug("Entry into getEventAlert");
		CallableStatementWrapper st = null;
		String eventID; 
		// The codes are read into a new list that replaces the cache only after a successful
		// query, so a database failure leaves the previous codes in place.
		Vector loaded = new Vector(CAPACITY);
		int count = 0;
		try {
			st = DBManager.getStatement("PR_ALERTS_AH5", 1, 0, 0);
			st.execute();
			debug("excecuted the SP for getEventAlert");
			ResultSet rs = st.getResultSet();
			debug(" maxAlerts = " + maxAlerts);
			// The count test comes before rs.next(), so no row past the limit is read; a limit of
			// zero or below loads nothing.
			while (count < maxAlerts && rs.next()) {
				//get the eventID for the event alert code
				eventID = rs.getString("EVENTCODE");
				//add it to the new Vector
				loaded.add(eventID);
				debug("eventID = " + eventID);
				count++;
			}
			hEventAlert = loaded;
		} catch (Exception e) {
			error("Exception in getEventAlert" + e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			if (st != null) {
				// Closes the statement on success and on failure.
				st.closeNoException();
			}
		}
		return true; //return true if no exception has taken place
	}

	/**
	 * check if a particular event is alertable
	 * @param strEventCode - the event code
	 * @return return the boolean value as per its event code exists in the hEventAlert vector 
	 */
	public boolean isEventAlertable(String strEventCode) {
		String sourceMethod = "isEventAlertable";
		// strEventCode must not be null. Stored codes carry the BCG prefix, so "00001" is looked
		// up as "BCG00001".
		if (!strEventCode.startsWith("BCG")) {
			strEventCode = "BCG" + strEventCode;
		}
		debug("Entry into isEventAlertable strEventCode " + strEventCode);
		if (hEventAlert.isEmpty()) //no event is alertable yet
		{
			debug("no Event is alertable ");
			return false;
		} else if (hEventAlert.contains(strEventCode)) //here we check if the eventcode is a alertable Event
		{
			debug("strEventCode " + strEventCode + " is alertable ");
			return true;
		} else {
			debug("strEventCode " + strEventCode + " is not alertable ");
			return false;
		}
	}

	private void setMaxAlerts() {
		// if for some reason the property is not set then set the MaxAlerts size to 100
		String strmxAlerts = vcp.getProp("bcg.eventeng.alertscache.size");
		try {
			// A blank or non-numeric property gives 100; " 250 " gives 250. A negative number is
			// kept and then admits no entries.
			if (strmxAlerts == null || strmxAlerts.trim().length() <= 0) {
				maxAlerts = CAPACITY;
			} else {
				maxAlerts = Integer.parseInt(strmxAlerts.trim());
			}
		} catch (NumberFormatException exp) {
			maxAlerts = CAPACITY;
		}
	}

	/**
	   * For DEBUG Statements
	   * @param msg debug string.
	   */
	protected void debug(String msg) {
		logger().debug(msg);
	}

	/**
	   * For INFORMATIONAL Statements
	   * @param msg informational string.
	   */
	protected void info(String msg) {
		logger().info(msg);
	}

	/**
	  * For WARNING Statements
	  * @param msg warning string.
	  */
	protected void warn(String msg) {
		logger().warn(msg);
	}

	protected void error(String msg) {
		logger().error(msg);
	}

	/**
	   * Get the Logger object
	   * @return Category.
	   */
	protected Category logger() {
		return logger;
	}
}
