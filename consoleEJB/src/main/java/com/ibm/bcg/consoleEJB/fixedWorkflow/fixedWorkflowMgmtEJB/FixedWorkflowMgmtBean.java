/*
 * Session bean for the fixed workflow screens. Each method passes its arguments unchanged to the
 * same-named method of the FixedWorkflowMgmtService it owns and returns the result, so saving step
 * handlers also posts the cache reload event that the service sends.
 */
package com.ibm.bcg.consoleEJB.fixedWorkflow.fixedWorkflowMgmtEJB;

import com.ibm.bcg.consoleEJB.fixedWorkflow.FixedWorkflowMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the fixed workflow area: forwards every call to one FixedWorkflowMgmtService.
 */
public class FixedWorkflowMgmtBean extends SessionBeanBase {

    private final static String MODULE = "adminConsole.FixedWorkflowBean";

    /**
     * One service per bean instance, used by every call.
     */
    private FixedWorkflowMgmtService fixedWorkflowMgmtService = new FixedWorkflowMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public List getWorkflowStepHandlers(ClientInfo clientInfo, String workflowStep, boolean configuredHandlers)
        throws VCBaseException, RemoteException {
        // When configuredHandlers is true this returns the step's handlers; when false it returns
        // every handler, whatever workflowStep holds.
        return fixedWorkflowMgmtService.getWorkflowStepHandlers(clientInfo, workflowStep, configuredHandlers);
    }

    public List getWorkflowSteps(ClientInfo clientInfo, String workflowId) throws VCBaseException, RemoteException {
        return fixedWorkflowMgmtService.getWorkflowSteps(clientInfo, workflowId);
    }

    public void saveWorkflowStepHandlers(ClientInfo clientInfo, List handlerList, String workflowDirection, String stepId)
        throws VCBaseException, RemoteException {
        fixedWorkflowMgmtService.saveWorkflowStepHandlers(clientInfo, handlerList, workflowDirection, stepId);
    }
}
