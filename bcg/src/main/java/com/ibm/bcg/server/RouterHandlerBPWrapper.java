package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;

import java.sql.Connection;

/**
 * Runs the RouterHandler that a workflow step factory chose as the step's business process.
 */
public class RouterHandlerBPWrapper implements BusinessProcess {

	private final RouterHandler handler;

	public RouterHandlerBPWrapper(RouterHandler handler) {
		this.handler = handler;
	}

	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {
		return handler.process(vcDoc, transConn);
	}

	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
		return handler.process(context, bDoc);
	}

	public boolean reset() {
		return handler.reset();
	}
}
