/*
 * Adapts an UnPackagingHandler to BusinessProcess by passing each process and reset call, with its
 * arguments unchanged, to the wrapped handler and returning its result; the handler's applies and
 * getNewMessages are not exposed.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;

import java.sql.Connection;

/**
 * Runs the UnPackagingHandler that a workflow step factory chose as the step's business process.
 */
public class UnPackagingHandlerBPWrapper implements BusinessProcess {

	private final UnPackagingHandler handler;

	/**
	 * A null handler is accepted here and fails with NullPointerException only at the first
	 * forwarded call.
	 */
	public UnPackagingHandlerBPWrapper(UnPackagingHandler handler) {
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
