package com.ibm.bcg.bcgdk.workflow;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;

/**
 * One step of a workflow: processes the document and returns it (possibly another object).
 */
public interface BusinessProcessInterface {

	BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc);
}
