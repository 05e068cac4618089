package com.ibm.bcg.bcgdk.workflow;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;

/**
 * The factory a workflow step names: the business process engine creates it by class name (public
 * no-argument constructor) and asks it for the process that handles each document.
 */
public interface BusinessProcessFactoryInterface {

	BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig,
			BusinessDocumentInterface bDoc);

	void returnBusinessProcess(BusinessProcessInterface bp);
}
