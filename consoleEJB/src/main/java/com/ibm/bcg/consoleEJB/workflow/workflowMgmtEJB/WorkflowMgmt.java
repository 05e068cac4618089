/*
 * Declares the remote calls a console client makes on the workflow bean. WorkflowMgmtBean carries
 * a method of the same name and parameters for each of the twelve, so adding or changing a call
 * here means changing the bean as well.
 */
package com.ibm.bcg.consoleEJB.workflow.workflowMgmtEJB;

import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's Workflow management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface WorkflowMgmt extends EJBObject {

    /**
     * The service clears the workflow id before saving, so any id the caller set is ignored and
     * the returned info carries the one the database gave it.
     */
    public WorkflowInfo createWorkflow(ClientInfo clientInfo, WorkflowInfo info) throws VCBaseException, RemoteException;

    public List findHandlers(ClientInfo clientInfo, Integer workflowId) throws VCBaseException, RemoteException;

    public List findValidWorkFlows(ClientInfo clientInfo, Integer fromCapabilityId, Integer toCapabilityId) throws VCBaseException, RemoteException;

    public WorkflowInfo findWorkflow(ClientInfo clientInfo, Integer workflowId) throws VCBaseException, RemoteException;

    public List findWorkflows(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public List getPartnerMap(ClientInfo clientInfo, Integer workflowId) throws VCBaseException, RemoteException;

    public List getTransformMap(ClientInfo clientInfo, Integer workflowId) throws VCBaseException, RemoteException;

    /**
     * Behaves like updateHandlers: the workflow's existing steps are deleted and replaced by the
     * list, not appended to.
     */
    public void insertHandlers(ClientInfo clientInfo, List configuredHandlers, Integer workflowId) throws VCBaseException, RemoteException;

    /**
     * The service posts a delete-type refresh event to the workflow cache once the row is removed.
     */
    public void removeWorkflow(ClientInfo clientInfo, Integer workflowId) throws VCBaseException, RemoteException;

    /**
     * Returns the same list it was given, each handler's original attributes overlaid with the
     * values stored for its step order.
     */
    public List updateHandlerAttributes(ClientInfo clientInfo, List handlers, Integer workflowId) throws VCBaseException, RemoteException;

    public void updateHandlers(ClientInfo clientInfo, List configuredHandlers, Integer workflowId) throws VCBaseException, RemoteException;

    public WorkflowInfo updateWorkflow(ClientInfo clientInfo, WorkflowInfo info) throws VCBaseException, RemoteException;
}
