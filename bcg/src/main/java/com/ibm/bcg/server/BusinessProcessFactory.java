package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;

/**
 * A workflow step factory of the document manager that picks the BusinessProcess for a document.
 */
public interface BusinessProcessFactory extends BusinessProcessFactoryInterface {

	BusinessProcess getInstance(BusinessDocument vcDoc);

	void returnInstance(BusinessProcess bp, boolean isValid);

	boolean reset();
}
