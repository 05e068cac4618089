package com.ibm.bcg.consoleUI.action.workflow;

import com.ibm.bcg.consoleEJB.workflow.WorkflowConstants;
import com.ibm.bcg.consoleEJB.workflow.WorkflowFilter;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.WorkflowUI;
import com.ibm.bcg.consoleUI.forms.WorkflowForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Saves the workflow from the form values together with its configured
 * handlers.
 */
public final class WorkflowSaveAction extends VCBaseAction implements WorkflowConstants {

    public static final String copyright =
        "Licensed Material - Property of Example"
            + " , 5724-E75, 5724-E87. "
            + "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {
        WorkflowInfo workflowInfo = null;

        try {
            //Create the Objects
            HttpSession session = request.getSession();
            WorkflowForm workflowForm = (WorkflowForm) form;
            WorkflowUI workflowUI = new WorkflowUI();

            /*
             * If the enableFlg is not specified in the request then set to
             * false.
             */
            if (request.getParameter("enabledFlg") == null) {
                // An unchecked checkbox sends no parameter, so its absence means disabled.
                workflowForm.setEnabledFlg("false");
            }

            /*
             * Create the Workflow Info from the Form Values
             */
            workflowInfo = new WorkflowInfo();
            DataMapper.object2Object(workflowForm, workflowInfo);
            Integer localId = workflowInfo.getWorkflowId();

            // Set after the form values are copied, so saved workflows always keep provider flag
            // 1, as on create.
            workflowInfo.setProviderFlg(new Integer(1));
            
            //Keep the selected handlers in the order in which they were selected.
            HandlerSelectionUtil.preserveOrder(request);
            /*
             * Get hold of the configured Transform List.
             */
            List configuredHandlers = (List) session.getAttribute("WF_CFG_HANDLER_LIST");
            
            // The edit page hides mandatory handlers, so they are added back before the handlers
            // are written.
            WorkflowFilter.addMandatoryHandler(configuredHandlers, session);
            
            /*
             * Restore the workflow id read from the form if it is missing.
             */
            if (workflowInfo.getWorkflowId() == null) {
                workflowInfo.setWorkflowId(localId);
            }
            // Handlers are written before the workflow itself, so a failure in setWorkflow leaves
            // the handler change in place.
            workflowUI.updateHandlers(
                    clientInfo,
                    configuredHandlers,
                    workflowInfo.getWorkflowId());
            // Both lists are cleared; the configured one is set again below from what was stored.
            session.removeAttribute("WF_CFG_HANDLER_LIST");

            session.removeAttribute("WF_AVL_HANDLER_LIST");

            //Remove the Workflow List
            session.removeAttribute("workflowList");

            //Update the Workflow
            workflowUI.setWorkflow(clientInfo, workflowInfo);

            //Remove the Workflow List
            ActionLists.removeWorkflowList(session);

            /*
             * Get The Configured Handlers 
            */
            List handlerList =
                workflowUI.getConfiguredHandlers(
                    clientInfo,
                    workflowInfo.getWorkflowId());
            // Mandatory handlers are taken out again so the session list matches what the edit
            // page shows.
            WorkflowFilter.removeMandatoryHandler(handlerList, session);
            //Convert Return Workflow Infor into Return Form
            DataMapper.object2Object(workflowInfo, workflowForm);

            workflowForm.setMode("readonly");
            // Reset so a later new or edit visit loads the lists again.
            workflowForm.setFromIntermediatePage(false);
            session.setAttribute("WF_CFG_HANDLER_LIST", handlerList);

            
        } catch (Exception e) {
            // Failures are logged and shown on the list view instead of the edit page.
            logger.log(this.getClass(), 1, "Workflow " + workflowInfo.getWorkflowName());
            logger.log(this.getClass(), 1, e);
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.label.message", e.toString()));
            saveErrors(request, errors);

            return mapping.findForward("workflow-view");
        }
        return mapping.findForward("workflow-edit");
    }
}
