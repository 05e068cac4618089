package com.ibm.bcg.server.sync;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverSyncCheckHandlerInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This object is responsible for checking an incoming rnif message for sync
 * response
 */
public class RnifSyncHdlr implements ReceiverSyncCheckHandlerInterface {
	public static final String copyright = "Licensed Materials - Property of IBM "
			+ ", 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with IBM Corp.";

	/**
	 * Static, set by init() and shared by every instance. init() must run before applies() or
	 * synCheck(), otherwise logger is null.
	 */
	private static String sourceClass = null; // Source Class
	private static BCGLogger logger = null;

	/**
	 * Sets up the logger used by this handler.
	 * 
	 * @param context
	 *            A Context
	 * @param handlerConfig
	 *            A Config
	 * @throws BCGReceiverException
	 */
	public void init(Context context, Config handlerConfig)
			throws BCGReceiverException {
		String sourceMethod = "init";
		sourceClass = RnifSyncHdlr.class.getName();
		logger = LoggerFactory.getLoggerInstance(sourceClass);
		logger.debug(sourceClass, "init",
				"inside init of the rnif synchk handler");
	}

	/**
	 * This method evaluates whether the RNIF deliverable can be sync checked
	 * for sync delivery
	 * 
	 * @param request
	 *            Document object
	 * @return boolean
	 * @throws BCGReceiverException
	 */

	public boolean applies(ReceiverDocumentInterface request)
			throws BCGReceiverException {

		String sourceMethod = "applies";

		// The cast requires the transport headers to be a HashMap. The clone keeps putAll from
		// changing the request's map, and attributes replace headers with the same key.
		HashMap transHdrs = (HashMap) request.getTransportHeaders().clone();

		transHdrs.putAll(request.getAttributes());
		Iterator iter = transHdrs.keySet().iterator();
		while (iter.hasNext()) {
			String element = (String) iter.next();
			// Header names are compared ignoring case, and the header's presence alone is enough.
			// If keys differing only in case exist, HashMap iteration order picks which one is
			// found.
			if (element.equalsIgnoreCase("x-RN-Response-Type")) {
				logger.debug(sourceClass, "applies",
						"before returning true in applies");
				return true;
			}

		}
		logger.debug(sourceClass, "applies",
				"before returning false in applies");
		return false;
	}

	/**
	 * This method evaluates the RNIF deliverable for synchronous delivery
	 * 
	 * @param request
	 *            Document object
	 * @return boolean
	 */
	public boolean synCheck(ReceiverDocumentInterface request)
			throws BCGReceiverException {
		String sourceMethod = "synCheck";
		
		HashMap transHdrs = (HashMap) request.getTransportHeaders().clone();

		transHdrs.putAll(request.getAttributes());

		Iterator iter = transHdrs.keySet().iterator();
		while (iter.hasNext()) {
			String element = (String) iter.next();

			if (element.equalsIgnoreCase("x-RN-Response-Type")) {
				// Only the first matching key decides. A value of "sync" in any case gives true,
				// while any other value or null gives false.
				if (transHdrs.get(element) != null) {
					if (((String) transHdrs.get(element))
							.equalsIgnoreCase("sync")) {
						logger.debug(sourceClass, "synCheck",
								"before returning true in synccheck");
						return true;
					} else {
						logger.debug(sourceClass, "synCheck",
								"before returning false in synccheck");
						return false;
					}

				}else{
					logger.debug(sourceClass, "synCheck",
					"before returning false in synccheck");
					return false;
				}
			}
		}
		logger.debug(sourceClass, "synCheck",
				"before returning false in synccheck");
		return false;
	}
}
