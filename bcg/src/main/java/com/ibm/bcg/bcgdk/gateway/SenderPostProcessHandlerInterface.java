package com.ibm.bcg.bcgdk.gateway;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.server.SenderResult;

/**
 * A handler configured on a gateway, called by the sender framework after the send with the
 * sender's result; a non-null result it returns replaces the sender's.
 */
public interface SenderPostProcessHandlerInterface {

	public void init(Context context, Config handlerConfig) throws BCGSenderException;

	public boolean applies(BusinessDocumentInterface document) throws BCGSenderException;

	public SenderResult process(SenderResult result, BusinessDocumentInterface document) throws BCGSenderException;
}
