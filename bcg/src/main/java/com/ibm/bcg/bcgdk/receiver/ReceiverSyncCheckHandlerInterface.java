package com.ibm.bcg.bcgdk.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;

/**
 * A handler configured on a receiver target, called by the receiver framework: init with its
 * configuration, then synCheck on the first handler that applies to the request.
 */
public interface ReceiverSyncCheckHandlerInterface {

	public void init(Context context, Config handlerConfig) throws BCGReceiverException;

	public boolean applies(ReceiverDocumentInterface request) throws BCGReceiverException;

	public boolean synCheck(ReceiverDocumentInterface request) throws BCGReceiverException;
}
