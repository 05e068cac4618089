/*
 * Hands out a new EDIFinalizeHandler on every call, ignoring the document argument, so no handler
 * or connection is shared.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;

public class FinalizeStepFactory {
		
	   public BusinessProcessHandlerInterface getBusinessProcess(
	      BusinessDocumentInterface vcDoc) {
	      return new EDIFinalizeHandler();
	    }


}
