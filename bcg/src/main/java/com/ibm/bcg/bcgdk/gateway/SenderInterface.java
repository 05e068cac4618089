package com.ibm.bcg.bcgdk.gateway;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.server.SenderResult;

/**
 * A transport sender of a gateway, named by its transport and created by the sender framework for
 * each attempt: init with the context (the gateway under "GATEWAY") and the gateway's
 * configuration, then send the document. Failures are reported in the result.
 */
public interface SenderInterface {

	public void init(Context context, Config deliveryConfig) throws BCGSenderException;

	public SenderResult send(BusinessDocumentInterface document);

	public SenderResult cancel();
}
