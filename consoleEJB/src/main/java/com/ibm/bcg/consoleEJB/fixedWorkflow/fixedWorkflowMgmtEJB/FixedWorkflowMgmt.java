package com.ibm.bcg.consoleEJB.fixedWorkflow.fixedWorkflowMgmtEJB;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the fixed workflow management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface FixedWorkflowMgmt extends EJBObject {
    List getWorkflowStepHandlers(ClientInfo clientInfo, String workflowStep, boolean configuredHandlers) throws VCBaseException, RemoteException;

    List getWorkflowSteps(ClientInfo clientInfo, String workflowId) throws VCBaseException, RemoteException;

    void saveWorkflowStepHandlers(ClientInfo clientInfo, List handlerList, String workflowDirection, String stepId) throws VCBaseException, RemoteException;
}
