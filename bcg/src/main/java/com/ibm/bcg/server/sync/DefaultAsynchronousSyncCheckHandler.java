package com.ibm.bcg.server.sync;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverSyncCheckHandlerInterface;

/**
 * Use this class to specify that all requests are asynchronous.  This class implements 
 * ReceiverSyncCheckHandlerInterface.
 * 
 * 
 *
*/

public class DefaultAsynchronousSyncCheckHandler implements ReceiverSyncCheckHandlerInterface {

	/** defines nothing
	*/
	public void init(Context context, Config handlerConfig)
		throws com.ibm.bcg.bcgdk.receiver.BCGReceiverException {

	}

	/** defines that this handler applies to all packages
	*/
	public boolean applies(ReceiverDocumentInterface request)
		throws com.ibm.bcg.bcgdk.receiver.BCGReceiverException {
		// Returns true without reading the request, so this handler matches every package,
		// including ones with no headers or attributes.
		return true;
	}

	/** all packages are specified as asynchronous.
	*/
	public boolean synCheck(ReceiverDocumentInterface request)
		throws com.ibm.bcg.bcgdk.receiver.BCGReceiverException {
		// Every matched package is reported as asynchronous, whatever its content or headers.
		return false;
	}
}
