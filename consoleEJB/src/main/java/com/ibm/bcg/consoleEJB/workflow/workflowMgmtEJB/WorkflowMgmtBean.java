/*
 * Serves the workflow EJB by passing every call's arguments unchanged to a single
 * WorkflowMgmtService and returning its result. The transaction in updateHandlers, the cache
 * refresh events and any VCBaseException all come from that service, not from the bean.
 */
package com.ibm.bcg.consoleEJB.workflow.workflowMgmtEJB;

import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.consoleEJB.workflow.WorkflowMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the workflow area: forwards every call to one WorkflowMgmtService.
 */
public class WorkflowMgmtBean extends SessionBeanBase {

    /**
     * Name reported by getModule for this bean.
     */
    private final static String MODULE = "adminConsole.WorkflowBean";

    /**
     * Created with the bean instance and used by all its calls; the service holds its own
     * WorkflowDB helper.
     */
    private WorkflowMgmtService workflowMgmtService = new WorkflowMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * The new id is assigned on save, and the refresh event is posted for that id.
     */
    public WorkflowInfo createWorkflow(ClientInfo clientInfo, WorkflowInfo info) throws VCBaseException, RemoteException {
        return workflowMgmtService.createWorkflow(clientInfo, info);
    }

    public List findHandlers(ClientInfo clientInfo, Integer workflowId) throws VCBaseException, RemoteException {
        return workflowMgmtService.findHandlers(clientInfo, workflowId);
    }

    public List findValidWorkFlows(ClientInfo clientInfo, Integer fromCapabilityId, Integer toCapabilityId) throws VCBaseException, RemoteException {
        return workflowMgmtService.findValidWorkFlows(clientInfo, fromCapabilityId, toCapabilityId);
    }

    public WorkflowInfo findWorkflow(ClientInfo clientInfo, Integer workflowId) throws VCBaseException, RemoteException {
        return workflowMgmtService.findWorkflow(clientInfo, workflowId);
    }

    public List findWorkflows(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return workflowMgmtService.findWorkflows(clientInfo);
    }

    public List getPartnerMap(ClientInfo clientInfo, Integer workflowId) throws VCBaseException, RemoteException {
        return workflowMgmtService.getPartnerMap(clientInfo, workflowId);
    }

    public List getTransformMap(ClientInfo clientInfo, Integer workflowId) throws VCBaseException, RemoteException {
        return workflowMgmtService.getTransformMap(clientInfo, workflowId);
    }

    /**
     * The service's insertHandlers just calls updateHandlers, so both entries end in the same
     * delete-and-reinsert of steps.
     */
    public void insertHandlers(ClientInfo clientInfo, List configuredHandlers, Integer workflowId) throws VCBaseException, RemoteException {
        workflowMgmtService.insertHandlers(clientInfo, configuredHandlers, workflowId);
    }

    public void removeWorkflow(ClientInfo clientInfo, Integer workflowId) throws VCBaseException, RemoteException {
        workflowMgmtService.removeWorkflow(clientInfo, workflowId);
    }

    /**
     * Returns the caller's own list with stored attribute values merged in.
     */
    public List updateHandlerAttributes(ClientInfo clientInfo, List handlers, Integer workflowId) throws VCBaseException, RemoteException {
        return workflowMgmtService.updateHandlerAttributes(clientInfo, handlers, workflowId);
    }

    /**
     * Steps are numbered 1 to n from the list's order inside one TxContext transaction; if any
     * insert fails it rolls back and the refresh event is never posted, because the exception
     * leaves the method first.
     */
    public void updateHandlers(ClientInfo clientInfo, List configuredHandlers, Integer workflowId) throws VCBaseException, RemoteException {
        workflowMgmtService.updateHandlers(clientInfo, configuredHandlers, workflowId);
    }

    /**
     * Saves with the id already in the info and posts a refresh event for that id.
     */
    public WorkflowInfo updateWorkflow(ClientInfo clientInfo, WorkflowInfo info) throws VCBaseException, RemoteException {
        return workflowMgmtService.updateWorkflow(clientInfo, info);
    }
}
