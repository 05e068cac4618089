package com.ibm.bcg.server.event;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Event codes that the security helpers raise, and the event texts. A text is a description with
 * {0}, {1} ... placeholders for the event's "|"-separated arguments, kept in the EventText
 * resource bundle beside this class.
 */
public class EventTextId {

	public static final String EVENT_CERT_NOT_FOUND = "242001";

	public static final String EVENT_CERT_EXPIRED = "242002";

	public static final String EVENT_CERT_NOT_YET_VALID = "242003";

	public static final String EVENT_CERT_PATH_NOT_BUILT = "242004";

	public static final String EVENT_CERT_PATH_NOT_VALID = "242005";

	public static final String EVENT_SECURITYMANAGER_INIT_FAILED = "242006";

	private static final String BUNDLE = "com.ibm.bcg.server.event.EventText";

	private EventTextId() {
	}

	/**
	 * @return the description of the event text id, or null when there is none
	 */
	public static String getDescription(String textId) {
		if (textId == null) {
			return null;
		}
		try {
			return ResourceBundle.getBundle(BUNDLE).getString(textId);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * @param args the event arguments, separated by "|"
	 * @return the event text with the arguments in place; the arguments alone when the id has no
	 *         description
	 */
	public static String getEventText(String textId, String args) {
		return new EventDesc(textId, args).getEventText();
	}
}
