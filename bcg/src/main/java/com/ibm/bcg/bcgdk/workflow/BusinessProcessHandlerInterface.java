package com.ibm.bcg.bcgdk.workflow;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;

/**
 * A handler configured on a workflow step: initialised with its handler configuration, asked
 * whether it applies to a document, and run on the first document it applies to.
 */
public interface BusinessProcessHandlerInterface {

	void init(Context context, Config config);

	boolean applies(BusinessDocumentInterface bDoc);

	BusinessDocumentInterface process(BusinessDocumentInterface bDoc);
}
