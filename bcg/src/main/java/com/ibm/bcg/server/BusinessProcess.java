package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

import java.sql.Connection;

/**
 * A workflow step of the document manager that works on the gateway's own BusinessDocument,
 * inside the caller's transaction connection.
 */
public interface BusinessProcess extends BusinessProcessInterface {

	BusinessDocument process(BusinessDocument vcDoc, Connection transConn);

	boolean reset();
}
