package com.ibm.bcg.bcgdk.gateway;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;

/**
 * A handler configured on a gateway, called by the sender framework before the send: init with
 * its configuration, then process on a handler that applies to the document.
 */
public interface SenderPreProcessHandlerInterface {

	public void init(Context context, Config handlerConfig) throws BCGSenderException;

	public boolean applies(BusinessDocumentInterface document) throws BCGSenderException;

	public BusinessDocumentInterface process(BusinessDocumentInterface document) throws BCGSenderException;
}
