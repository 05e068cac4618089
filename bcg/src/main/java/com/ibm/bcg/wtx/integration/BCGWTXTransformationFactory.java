/*
 * Supplies the workflow with a business process: getBusinessProcess builds a new
 * BCGWTXTransformationProcess on every call, and returnBusinessProcess does nothing with the
 * instance handed back.
 */
package com.ibm.bcg.wtx.integration;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

/**
 * FileName: BCGWTXTransformationFactory.java
 * 
 */

public class BCGWTXTransformationFactory implements BusinessProcessFactoryInterface {

	/*
	 * Get the BusinessProcess instance
	 * 
	 */
	public BusinessProcessInterface getBusinessProcess(Context context,
			Config workflowConfig, BusinessDocumentInterface bDoc) {
		BusinessProcessInterface busProc = null;
		// The context, workflow config and document are ignored, and no instance is pooled or
		// reused.
		busProc = new BCGWTXTransformationProcess();
		return busProc;

	}

	/*
	 * Return the BusinessProcess instance
	 */
	public void returnBusinessProcess(BusinessProcessInterface bp) {

	}

}
