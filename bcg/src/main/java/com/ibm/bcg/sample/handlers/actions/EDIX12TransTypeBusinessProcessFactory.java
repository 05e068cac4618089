/*
 * Supplies the workflow with EDIX12TransTypeBusinessProcess instances. getBusinessProcess only
 * logs and delegates to getInstance, which builds a fresh process for each non-null document. The
 * process held in m_bp is created by the constructor and by reset, but no method here returns it.
 */
package com.ibm.bcg.sample.handlers.actions;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.util.DebugLogger;

/**
 * This class returns the business process for a business document.
 *
 */
public class EDIX12TransTypeBusinessProcessFactory implements BusinessProcessFactoryInterface
{
	private final String className = "com.ibm.bcg.sample.handlers.actions.EDIX12TransTypeBusinessProcessFactory";
	private BusinessProcessInterface m_bp = null;
	
	public EDIX12TransTypeBusinessProcessFactory() {
		m_bp = new EDIX12TransTypeBusinessProcess();
	}


    public BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig, BusinessDocumentInterface bDoc) {
        DebugLogger.debug(className, "EDIX12TransTypeBusinessProcessFactory","getBusinessProcess() init");
        return getInstance(bDoc);
    }

    /**
     * Each call creates a new process, so callers never share parsing state.
     */
    public BusinessProcessInterface getInstance(BusinessDocumentInterface vcDoc) 
      {
            // A null document yields null instead of a process, so callers must check the result.
            if(vcDoc == null)
                  return null;
            else
                  return new EDIX12TransTypeBusinessProcess();
      }

	  public boolean reset() 
	   {
	        // Replaces the held process with a new one and always reports success.
	        m_bp = new EDIX12TransTypeBusinessProcess();
	    	return true;
	   }

	  public void returnBusinessProcess(BusinessProcessInterface bp)
	   {
		   return;
	   }
}
