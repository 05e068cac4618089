package com.ibm.bcg.sample.handlers.actions;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

import com.ibm.bcg.server.util.DebugLogger;

/**
 * Factory that provides EDITransTypeBusinessProcess instances to the server.
 */
public class EDITransTypeBusinessProcessFactory implements BusinessProcessFactoryInterface {

    //set this member variable below with the name of the current class.
    private final String className = "com.ibm.bcg.sample.handlers.actions.EDITransTypeBusinessProcessFactory";
    private BusinessProcessInterface m_bp;
    //-------------------------------------------------------------------
    /** Creates a new instance of EDITransTypeBusinessProcessFactory */
    public EDITransTypeBusinessProcessFactory() {
        m_bp = new EDITransTypeBusinessProcess();
    }
    
    //-------------------------------------------------------------------
    /**
     * This is the public method normally called by the runtime engine of the server.
     */
    public BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig, BusinessDocumentInterface bDoc) {

        // context and workflowConfig are not used. Only bDoc decides the result.
        DebugLogger.debug(className, "EDITransTypeBusinessProcessFactory", "getBusinessProcess() init");
        return getInstance(bDoc);
    }
    
    //---------------------------------------------------------------------------------------------
    /**
     * Produce a business process exit
     */
    public BusinessProcessInterface getInstance(BusinessDocumentInterface vcDoc) {

        // Without a document no process is created, and the caller gets null.
        if(vcDoc == null) {
            return null;
        }
        // Each call returns a fresh instance rather than m_bp, so per-call processes share no
        // state.
        return new EDITransTypeBusinessProcess();
    }
    
    //---------------------------------------------------
    /**
     * Called to reset the factory
     */
    public boolean reset() {
        // Rebuilds m_bp and always reports success.
        m_bp = new EDITransTypeBusinessProcess();
        return true;
    }
    
    
    //----------------------------------------------------
    /**
     * this method gets called when the server gets done with a business process exit
     */
    public void returnBusinessProcess(BusinessProcessInterface bp) {
    }
    
} // end of class
