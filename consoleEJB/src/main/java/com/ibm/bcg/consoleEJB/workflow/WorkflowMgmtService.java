package com.ibm.bcg.consoleEJB.workflow;

import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.TxContext;
import com.ibm.bcg.shared.event.EventInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The business service of the workflow area (WorkflowMgmtBean -> WorkflowMgmtService -> WorkflowDB):
 * the variable workflows (actions) a routing channel runs, each a list of handlers with their
 * attributes. Every change is posted to the document manager's VariableWorkflowCache (104012),
 * which reloads the action (or drops it when it is deleted).
 */
public class WorkflowMgmtService extends ServiceBase {

    /** Cache code of the document manager's VariableWorkflowCache. */
    public static final String CACHECODE_VARIABLEWORKFLOW = "104012";

    private WorkflowDB workflowDB = new WorkflowDB();

    public List findWorkflows(ClientInfo clientInfo) throws VCBaseException {
        return workflowDB.selectWorkflows(clientInfo, null);
    }

    /**
     * @return the enabled workflows, the ones a channel may run
     */
    public List findValidWorkFlows(ClientInfo clientInfo, Integer fromCapabilityId, Integer toCapabilityId)
        throws VCBaseException {
        List valid = new ArrayList();
        for (Iterator i = workflowDB.selectWorkflows(clientInfo, null).iterator(); i.hasNext();) {
            WorkflowInfo info = (WorkflowInfo) i.next();
            if (info.getEnabledFlg()) {
                valid.add(info);
            }
        }
        return valid;
    }

    /**
     * @return the workflow with its configured handlers, or null
     */
    public WorkflowInfo findWorkflow(ClientInfo clientInfo, Integer workflowId) throws VCBaseException {
        List found = workflowDB.selectWorkflows(clientInfo, workflowId);
        if (found.isEmpty()) {
            return null;
        }
        WorkflowInfo info = (WorkflowInfo) found.get(0);
        info.setConfiguredHandlers(workflowDB.selectSteps(clientInfo, workflowId));
        return info;
    }

    public WorkflowInfo createWorkflow(ClientInfo clientInfo, WorkflowInfo info) throws VCBaseException {
        info.setWorkflowId(null);
        WorkflowInfo saved = workflowDB.saveWorkflow(clientInfo, info);
        postRefresh(clientInfo, saved.getWorkflowId(), false);
        return saved;
    }

    public WorkflowInfo updateWorkflow(ClientInfo clientInfo, WorkflowInfo info) throws VCBaseException {
        WorkflowInfo saved = workflowDB.saveWorkflow(clientInfo, info);
        postRefresh(clientInfo, saved.getWorkflowId(), false);
        return saved;
    }

    /**
     * Deletes the workflow; refused while a routing channel runs it.
     */
    public void removeWorkflow(ClientInfo clientInfo, Integer workflowId) throws VCBaseException {
        workflowDB.deleteWorkflow(clientInfo, workflowId);
        postRefresh(clientInfo, workflowId, true);
    }

    /**
     * @return the HandlerInfos of the workflow's steps in order (id and order only)
     */
    public List findHandlers(ClientInfo clientInfo, Integer workflowId) throws VCBaseException {
        return workflowDB.selectSteps(clientInfo, workflowId);
    }

    /**
     * Gives each handler (at its order's step) the attribute values stored for the workflow: a value
     * stored replaces the handler's default one; none changed yet.
     */
    public List updateHandlerAttributes(ClientInfo clientInfo, List handlers, Integer workflowId) throws VCBaseException {
        List stored = workflowDB.selectStepAttributes(clientInfo, workflowId);
        for (Iterator h = handlers.iterator(); h.hasNext();) {
            HandlerInfo handler = (HandlerInfo) h.next();
            List attributes = handler.getOriginalHandlerAttributes() == null ? new ArrayList()
                : new ArrayList(handler.getOriginalHandlerAttributes());
            for (Iterator s = stored.iterator(); s.hasNext();) {
                HandlerAttributes value = (HandlerAttributes) s.next();
                if (!value.getId().equals(handler.getOrder())) {
                    continue;
                }
                HandlerAttributes attribute = null;
                for (int i = 0; i < attributes.size() && attribute == null; i++) {
                    if (value.getName().equals(((HandlerAttributes) attributes.get(i)).getName())) {
                        attribute = (HandlerAttributes) attributes.get(i);
                    }
                }
                if (attribute == null) {
                    attribute = new HandlerAttributes();
                    attribute.setName(value.getName());
                    attributes.add(attribute);
                }
                attribute.setValue(value.getValue());
            }
            handler.setOriginalHandlerAttributes(attributes);
            if (handler.getChangedHandlerAttributes() == null) {
                handler.setChangedHandlerAttributes(new ArrayList());
            }
        }
        return handlers;
    }

    public void insertHandlers(ClientInfo clientInfo, List configuredHandlers, Integer workflowId) throws VCBaseException {
        updateHandlers(clientInfo, configuredHandlers, workflowId);
    }

    /**
     * Makes the handlers, in the list's order, the workflow's steps, each with its changed (else its
     * original) attributes.
     */
    public void updateHandlers(ClientInfo clientInfo, List configuredHandlers, Integer workflowId) throws VCBaseException {
        TxContext.beginTx();
        boolean done = false;
        try {
            workflowDB.deleteSteps(clientInfo, workflowId);
            for (int i = 0; configuredHandlers != null && i < configuredHandlers.size(); i++) {
                HandlerInfo handler = (HandlerInfo) configuredHandlers.get(i);
                workflowDB.insertStep(clientInfo, workflowId, i + 1, handler.getId(), handler.getHandlerClassName());
                List attributes = handler.getChangedHandlerAttributes() != null && !handler.getChangedHandlerAttributes().isEmpty()
                    ? handler.getChangedHandlerAttributes() : handler.getOriginalHandlerAttributes();
                for (int a = 0; attributes != null && a < attributes.size(); a++) {
                    HandlerAttributes attribute = (HandlerAttributes) attributes.get(a);
                    if (attribute.getName() != null && attribute.getValue() != null) {
                        workflowDB.insertStepAttribute(clientInfo, workflowId, i + 1, attribute.getName(), attribute.getValue());
                    }
                }
            }
            done = true;
        } finally {
            if (done) {
                TxContext.commitTx();
            } else {
                TxContext.rollbackTx();
            }
        }
        postRefresh(clientInfo, workflowId, false);
    }

    /**
     * @return the names of the partners of the routing channels that run the workflow
     */
    public List getPartnerMap(ClientInfo clientInfo, Integer workflowId) throws VCBaseException {
        return workflowDB.selectNames(clientInfo, "CF_ACTION_PARTNERS", workflowId);
    }

    /**
     * @return the file names of the transform maps of the routing channels that run the workflow
     */
    public List getTransformMap(ClientInfo clientInfo, Integer workflowId) throws VCBaseException {
        return workflowDB.selectNames(clientInfo, "CF_ACTION_TRANSFORMMAPS", workflowId);
    }

    private void postRefresh(ClientInfo clientInfo, Integer workflowId, boolean deleted) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.argString = String.valueOf(workflowId);
        eventInfo.eventCode = Integer.valueOf(CACHECODE_VARIABLEWORKFLOW);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        Message cacheMsg = new Message(CACHECODE_VARIABLEWORKFLOW, "", "");
        cacheMsg.setValue("VariableWorkflowEventActionID", String.valueOf(workflowId));
        if (deleted) {
            cacheMsg.setValue("VariableWorkFlowEventType", "VariableWorkFlowEventType_Delete");
        }
        eventInfo.setMessage(cacheMsg);
        logger.postTopic(WorkflowMgmtService.class, 3, eventInfo);
    }
}
