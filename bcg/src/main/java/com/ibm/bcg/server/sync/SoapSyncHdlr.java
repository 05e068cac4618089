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
 * This object is responsible for checking an SOAP message for sync response
 */
public class SoapSyncHdlr implements ReceiverSyncCheckHandlerInterface {
	public static final String copyright = "Licensed Materials - Property of IBM "
			+ ", 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with IBM Corp.";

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
		sourceClass = SoapSyncHdlr.class.getName();
		logger = LoggerFactory.getLoggerInstance(sourceClass);
		logger.debug(sourceClass, "init",
				"inside init of the soap syncchk handler");
	}

	/**
	 * This method evaluates whether the deliverable can be sync checked for
	 * sync delivery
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
			// Any key equal to SOAPAction ignoring case makes this handler apply, whatever its
			// value.
			if (element.equalsIgnoreCase("SOAPAction")) {
				logger.debug(sourceClass, "applies",
						"before returning true in applies of soap chk hdlr");
				return true;
			}

		}
		logger.debug(sourceClass, "applies",
				"before returning false in applies of soapchk hdlr");
		return false;
	}

	/**
	 * This method evaluates the deliverable for synchronous delivery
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

			if (element.equalsIgnoreCase("SOAPAction")) {
				// Any non-null SOAPAction value counts as sync, whatever its content. A null value
				// gives false.
				if (transHdrs.get(element) != null) {
					logger
							.debug(sourceClass, "synCheck",
									"before returning true in synch of soap sync hdlr");
					return true;
				} else {
					logger
							.debug(sourceClass, "synCheck",
									"before returning false in synch of soap sync hdlr");
					return false;
				}
			}
		}
		logger.debug(sourceClass, "synCheck",
				"before returning false in synch of soap sync hdlr");
		return false;
	}
}
