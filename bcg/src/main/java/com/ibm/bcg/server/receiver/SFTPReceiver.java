package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverInterface;
import com.ibm.bcg.bcgdk.receiver.ResponseCorrelation;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * This is an implementation of <code>ReceiverInterface</code>
 */
public class SFTPReceiver implements ReceiverInterface {

	public final static String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2008- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final String CLASSNAME = SFTPReceiver.class.getName();

	private final static BCGLogger logger = LoggerFactory
			.getLoggerInstance(CLASSNAME);
	/**
	 * Initialize a receiver. The invoker of this method must perform all the
	 * necessary check before invoking this method.
	 * 
	 * @param context
	 *            Specifies the context of the receiver.
	 * @param configuration
	 *            The configuration that needs to be passed on to the receiver.
	 * 
	 * @throws BCGReceiverException
	 *             on any error during this operation.
	 */
	public void init(Context context,
			ReceiverConfig configuration) throws BCGReceiverException {
		final String methodName = "init";
		// This receiver keeps no state. init, refreshConfig, startReceiving and stopReceiving only
		// write entry and exit trace, so none of them throws from this class.
		logger.entry(CLASSNAME, methodName, null);
		logger.exit(CLASSNAME, methodName, null);

	}

	/**
	 * Process a response. Note that a correlation object containing the
	 * reference information is provided as argument to the method.
	 * 
	 * @param responseCorrelation
	 *            Response to be correlated.
	 * @param responseDocument
	 *            The response attributes captured in a
	 *            <code>ReceiverDocumentInterface</code>.
	 * 
	 * @throws BCGReceiverException
	 *             on any error during this operation.
	 */
	public void processResponse(ResponseCorrelation responseCorrelation,
			ReceiverDocumentInterface responseDocument)
			throws BCGReceiverException {

	}

	/**
	 * Refresh the current configuration of this receiver with latest
	 * configuration information.
	 * 
	 * @param configuration
	 *            The configuration that needs to be passed on to the receiver.
	 * 
	 * @throws BCGReceiverException
	 *             on any error during this operation.
	 */
	public void refreshConfig(ReceiverConfig configuration)
			throws BCGReceiverException {
		// The given configuration is not read, so a refresh changes nothing.
		final String methodName = "refreshConfig";
		logger.entry(CLASSNAME, methodName, null);
		logger.exit(CLASSNAME, methodName, null);

	}

	/**
	 * Start the receiver.
	 * 
	 */
	public void startReceiving() throws BCGReceiverException {
		// Starting opens no connection and starts no thread.
		final String methodName = "startReceiving";
		logger.entry(CLASSNAME, methodName, null);
		logger.exit(CLASSNAME, methodName, null);

	}

	/**
	 * Stop the receiver.
	 * 
	 */
	public void stopReceiving() throws BCGReceiverException {
		// Nothing was acquired at start, so there is nothing to release here.
		final String methodName = "stopReceiving";
		logger.entry(CLASSNAME, methodName, null);
		logger.exit(CLASSNAME, methodName, null);

	}

}
