package com.ibm.bcg.bcgdk.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;

/**
 * A handler configured on a receiver target, called by the receiver framework: init with its
 * configuration, then process on the first handler that applies to the request.
 */
public interface ReceiverPostProcessHandlerInterface {

	public void init(Context context, Config handlerConfig) throws BCGReceiverException;

	public boolean applies(ReceiverDocumentInterface request) throws BCGReceiverException;

	public ReceiverDocumentInterface[] process(ReceiverDocumentInterface request) throws BCGReceiverException;
}
