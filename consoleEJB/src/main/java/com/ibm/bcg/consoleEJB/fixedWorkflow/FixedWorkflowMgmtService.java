package com.ibm.bcg.consoleEJB.fixedWorkflow;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;

import java.util.List;

/**
 * The business service of the fixed workflow area (FixedWorkflowMgmtBean -> FixedWorkflowMgmtService
 * -> FixedWorkflowDB): the inbound (1) and outbound (2) workflows the document manager runs on every
 * document, and the handlers of their configurable steps. A save is posted to the gateway's fixed
 * workflow cache (104010), which reloads the handlers of the step.
 */
public class FixedWorkflowMgmtService extends ServiceBase {

    /** Cache code of the document manager's FixedWorkflowCache. */
    public static final String CACHECODE_FIXEDWORKFLOW = "104010";

    private FixedWorkflowDB fixedWorkflowDB = new FixedWorkflowDB();

    /**
     * @return the FixedWorkflowStepInfos of the workflow, in order
     */
    public List getWorkflowSteps(ClientInfo clientInfo, String workflowId) throws VCBaseException {
        List steps = fixedWorkflowDB.selectSteps(clientInfo, Integer.valueOf(workflowId));
        for (int i = 0; i < steps.size(); i++) {
            FixedWorkflowStepInfo step = (FixedWorkflowStepInfo) steps.get(i);
            step.setConfiguredHandlers(fixedWorkflowDB.selectStepHandlers(clientInfo, step.getFixedWorkflowStepId()));
        }
        return steps;
    }

    /**
     * @return the HandlerInfos configured on the step in order, or else every handler the gateway has
     */
    public List getWorkflowStepHandlers(ClientInfo clientInfo, String workflowStep, boolean configuredHandlers)
        throws VCBaseException {
        return configuredHandlers ? fixedWorkflowDB.selectStepHandlers(clientInfo, workflowStep)
            : fixedWorkflowDB.selectHandlers(clientInfo);
    }

    /**
     * Stores the handlers of the step in the list's order and has the gateway reload them.
     */
    public void saveWorkflowStepHandlers(ClientInfo clientInfo, List handlerList, String workflowDirection, String stepId)
        throws VCBaseException {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < handlerList.size(); i++) {
            ids.append(i == 0 ? "" : ",").append(((HandlerInfo) handlerList.get(i)).getId());
        }
        String direction = fixedWorkflowDB.saveStepHandlers(clientInfo, Integer.valueOf(workflowDirection), stepId,
            ids.toString());

        EventInfo eventInfo = new EventInfo();
        eventInfo.argString = stepId;
        eventInfo.eventCode = Integer.valueOf(CACHECODE_FIXEDWORKFLOW);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        Message cacheMsg = new Message(CACHECODE_FIXEDWORKFLOW, "", "");
        cacheMsg.setValue("FixedWorkflowDirection", direction);
        cacheMsg.setValue("FixedWorkflowStepID", stepId);
        eventInfo.setMessage(cacheMsg);
        logger.postTopic(FixedWorkflowMgmtService.class, 3, eventInfo);
    }
}
