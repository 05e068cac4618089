/*
 * Applies security-data change events to the WBICSecurityManager singleton: refresh takes a
 * Message, reads its message code and, for each of three known codes, pulls one named value from
 * the message and passes it to the matching manager method. Input that is not a Message returns
 * false; a missing or unknown code, or a missing value, throws CacheException, and any other
 * failure is logged with its stack trace and wrapped in a CacheException.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;

import org.apache.log4j.Category;

/**
 * The class WBICSecurityManagerCache implements the CacheInterface.
 */
public class WBICSecurityManagerCache implements
		CacheInterface {

	private static Category logger = Category.getInstance(WBICSecurityManagerCache.class);

	public static final String COPYRIGHT = "Licensed Material - Property of ExampleSoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright ExampleSoft 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
	

	private static void debug(String message) {

		logger.debug(message);
	}


	private static void error(String message) {

		logger.error(message);
	}

	/**
	 * Called when security information in the database has changed; acts on
	 * the event code carried by the message.
	 */
	public boolean refresh(Object msg) throws CacheException {

		Message refreshMsg = null;
		debug("Entered the refresh method od WPGSecurityManagerCache");
		// A null msg also fails this instanceof test, so null input returns false.
		if (msg instanceof Message) {

			refreshMsg = (Message) (msg);
			try {

				if (refreshMsg != null) {

					String messageCode = refreshMsg.getMessageCode();
					if (messageCode == null) {
						error("No Event ID has Set in the Message");
						throw new CacheException(
								"No Event Code has been set in the Message");
					}

					// The null check above lets equals be called on messageCode without a
					// NullPointerException.
					if (messageCode
							.equals("103020")) {

						Object partnerid = refreshMsg.getObject("PartnerId1");
						if (partnerid == null) {
							throw new CacheException(
									"For the Event Type Code 103020 Partner ID is null");
						} else {

							WBICSecurityManager.getInstance()
									.securityInfoChanged(partnerid.toString());
						}

					} else if (messageCode
							.equals("103022")) {

						Object partnerid = refreshMsg.getObject("PartnerId1");

						if (partnerid == null) {
							error("PartnerID is null ");
							throw new CacheException(
									"For the Event Type Code 103022 Partner ID is null");
						} else if (partnerid.equals(""
								 + WBICSecurityManager.getInstance()
										.getHubOwnerPartnerId())) {
							error("PartnerID is equal to the Hub OwnerId");
							throw new CacheException(
									"For the Event Type Code 103022 Partner ID Cant not be "
											+ partnerid);
						} else {

							WBICSecurityManager.getInstance().partnerDeleted(
									partnerid.toString());
						}

					}

					else if (messageCode
							.equals("103025")) {

						// A GatewayTypeName value that is not a String throws ClassCastException
						// here, which the generic catch below wraps.
						String gatewayName = (String) refreshMsg
								.getObject("GatewayTypeName");
						if ((gatewayName == null)
								|| (gatewayName.trim().length() == 0)) {
							throw new CacheException(
									"For the Event Type Code 103025 GatewayName Cant not be null");
						} else {

			
							WBICSecurityManager.getInstance().gatewayTypeAdded(
									gatewayName);

						}

					} else {
						error("Wrong Event ID has Set in the Message");
						throw new CacheException(
								"Wrong Event Code has been set in the Message");
					}
				} else {

					error("Message passed in the method is null");

				}
			} catch (CacheException exp) {

				// Rethrown unchanged so the generic catch below does not wrap it a second time.
				throw exp;
			} catch (Exception e) {
				StringBuffer errMsg = new StringBuffer(
						"Failed to get WPGSecurityManagerCache config data due to ");
				errMsg.append(e.getMessage());
				error(errMsg.toString() + VMSLog.getStackTrace(e));
				throw new CacheException(errMsg.toString(), e);
			}
		} else {

			return false;
		}
		debug("Exiting the refresh method od WPGSecurityManagerCache");

		// Reached after a recognised code has been passed to the manager without an exception.
		return true;
	}
}
