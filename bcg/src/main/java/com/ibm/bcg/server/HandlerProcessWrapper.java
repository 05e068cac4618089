package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

/**
 * Runs the configured handler that a workflow step factory chose as the step's business process.
 */
public class HandlerProcessWrapper implements BusinessProcessInterface {

	private final BusinessProcessHandlerInterface handler;

	public HandlerProcessWrapper(BusinessProcessHandlerInterface handler) {
		this.handler = handler;
	}

	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
		return handler.process(bDoc);
	}
}
