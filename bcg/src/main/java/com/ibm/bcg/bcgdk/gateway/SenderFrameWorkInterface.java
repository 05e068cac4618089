package com.ibm.bcg.bcgdk.gateway;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;

/**
 * The framework that runs a gateway's handlers and sender for a document.
 */
public interface SenderFrameWorkInterface {

	public void send(Config deliveryConfig, BusinessDocumentInterface document) throws BCGSenderException;

	public void cancel() throws BCGSenderException;

	public void close() throws BCGSenderException;
}
