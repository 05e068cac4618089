/*
 * Decides, for AS2 traffic, whether the receiver answers synchronously. Both checks merge a clone
 * of the transport headers with the document attributes, so an attribute overrides a header with
 * the same exact key, and then scan the keys without regard to case. applies accepts any request
 * that carries an AS2-From key. synCheck returns true only when a receipt is requested through
 * Disposition-Notification-To and no Receipt-Delivery-Option asks for it to be sent separately.
 * The logger and class name are static and set in init, so init must run before the other methods,
 * and every instance shares them.
 */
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
* @hidden
*/
public class As2SyncHdlr
	implements ReceiverSyncCheckHandlerInterface {
	public static final String copyright =
		"Licensed Materials - Property of IBM "
			+ ", 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP"
			+ " Schedule Contract with IBM Corp.";
	private static String sourceClass = null;
	private static BCGLogger logger;

	public void init(Context context, Config handlerConfig)
		throws BCGReceiverException {
		String sourceMethod = "init";
		sourceClass=As2SyncHdlr.class.getName();
		logger=LoggerFactory.getLoggerInstance(sourceClass);
		logger.debug(sourceClass,sourceMethod,"inside init of the as2 proc handler");
	}

	public boolean applies(ReceiverDocumentInterface request)
		throws BCGReceiverException {
		String sourceMethod = "applies";
		// The clone keeps putAll from changing the request's own header map. Both
		// getTransportHeaders and getAttributes must return non-null maps here.
		HashMap transHdrs = (HashMap) request.getTransportHeaders().clone();
		transHdrs.putAll(request.getAttributes());
		logger.debug(sourceClass,sourceMethod,"dumping trans hdrs in as2hdlr"+transHdrs);
		logger.debug(sourceClass,sourceMethod,"rcvrdoc trans handlers"+request.getTransportHeaders());
		Iterator iter = transHdrs.keySet().iterator();
		while (iter.hasNext()) {
			String element = (String) iter.next();
			// The key is compared ignoring case because a HashMap lookup is exact-case, so a
			// single get("AS2-From") would miss "as2-from".
			if (element.equalsIgnoreCase("AS2-From")) {
				logger.debug(sourceClass,sourceMethod,"before returning true in applies");
				return true;
			}
		}

		logger.debug(sourceClass,sourceMethod,"before returning false n applies");
		return false;
	}

	/** 
	 * @hidden
	 * This method returns whether the the incoming package is for the synchronous delivery or asynchronous delivery.
	 * @param request bcg receiver request
	 * @return true or false
	 * @throws BCGReceiverException
	 */
	public boolean synCheck(ReceiverDocumentInterface request)
		throws BCGReceiverException {
		String sourceMethod = "synCheck";

		HashMap transHdrs = (HashMap) request.getTransportHeaders().clone();
		transHdrs.putAll(request.getAttributes());
		logger.debug(sourceClass,sourceMethod,"trans hdrs in as2hdlr" + transHdrs);

		// synchronous only when Disposition-Notification-To is present
		// and Receipt-Delivery-Option is absent
		String dispositionNotification = null;
		String rcvDlvrOption = null;

		// If two keys differ only in case, the one iterated last wins, and HashMap iteration order
		// is not defined.
		Iterator iter = transHdrs.keySet().iterator();
		while (iter.hasNext()) {

			String element = (String) iter.next();

			if (element
				.equalsIgnoreCase("Disposition-Notification-To"))
			{
				dispositionNotification =
					(String) transHdrs.get(element);
			}
			else
				if (
					element.equalsIgnoreCase(
						"Receipt-Delivery-Option"
			)) {
				rcvDlvrOption = (String) transHdrs.get(element);
			}

		}
		// A key whose value is null counts as absent. With Disposition-Notification-To set and no
		// Receipt-Delivery-Option the result is true, and with both set it is false.
		if (dispositionNotification != null && rcvDlvrOption == null)
		{
			logger.debug(sourceClass,sourceMethod,
				"before returning true in synccheck");
			return true;
		}
		else
		{
			logger.debug(sourceClass,sourceMethod,
				"before returning false in syncheck");
			return false;
		}

	}
}
