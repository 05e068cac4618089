/*
 * Creates a new workflow from the submitted form. The form values are copied into a WorkflowInfo,
 * the display name is checked with isValidWorkflowName, and the workflow is created. Then the
 * handler selection kept in session under WF_CFG_HANDLER_LIST, plus the mandatory handlers, is
 * inserted for the id that creation returned. Creation has to come first because insertHandlers
 * needs that id. Once the handlers are inserted, the handler lists are removed from session and
 * workflowResultsList is reloaded.
 */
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
 * Creates a workflow from the form values and stores its configured handlers.
 */
public final class WorkflowCreateAction
    extends VCBaseAction
    implements WorkflowConstants {
    public static final String copyright =
            "Licensed Material - Property of Example"
            + " , 5724-E75, 5724-E87. "
            + "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Returns the workflow-edit forward when the name is refused and workflow-view after a
     * successful create; any exception raised inside the try becomes a ServletException.
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
        try {


            /*
             * Create Workflow required objects
             */
            HttpSession session = request.getSession();
            WorkflowForm workflowForm = (WorkflowForm) form;
            WorkflowUI workflowUI = new WorkflowUI();
            WorkflowInfo workflowInfo = new WorkflowInfo();

            session.removeAttribute("workflowList");

            /*
             * Convert Form Values and Set to Workflow Info and Create in
             * Database
             */
            DataMapper.object2Object(workflowForm, workflowInfo);
            // Set after the form copy, so 1 replaces whatever providerFlg the copy may have left.
            workflowInfo.setProviderFlg(new Integer(1));
            boolean b = workflowUI.isValidWorkflowName(clientInfo,
                    workflowInfo.getWorkflowDisplayName());
            
            // A refused name returns before anything is created and before the session handler
            // lists are removed, so the edit page can show the same selection again together with
            // the workflowNameExist error.
            if (!b) {
                ActionErrors error = new ActionErrors();
                error.add("workflowNameExist",
                        new ActionError("workflow.error.workflowNameExist"));
                saveErrors(request, error);
                return mapping.findForward("workflow-edit");
            }
            // The returned object replaces the local one; it carries the workflow id used when
            // inserting the handlers below.
            workflowInfo = workflowUI.createWorkflow(clientInfo, workflowInfo);

            /*
             * Remove the Workflow List.
             */
            ActionLists.removeWorkflowList(session);

            /*
             * Set the Returned Values from DB Call into Form and Set Mode
             */
            DataMapper.object2Object(workflowInfo, workflowForm);
            workflowForm.setMode("readonly");

            /*
             * Insert the mandatory handlers and Configured Handlers into the table.
             * Get the selected Transform List.
             */
            HandlerSelectionUtil.preserveOrder(request);
            // Read only after preserveOrder has run on the request, so the list keeps the handlers
            // in the order in which they were selected.
            List selectedTransforms =
                    (List) session.getAttribute("WF_CFG_HANDLER_LIST");

            // Mandatory handlers are added back here because the edit and new actions strip them
            // from the lists they put in session.
            WorkflowFilter.addMandatoryHandler(selectedTransforms,session);
            workflowUI.insertHandlers(
                    clientInfo,
                    selectedTransforms,
                    workflowInfo.getWorkflowId());
            // Both handler lists are dropped only after the insert, so a later new or edit request
            // starts from freshly loaded lists.
            session.removeAttribute("WF_CFG_HANDLER_LIST");
            session.removeAttribute("WF_AVL_HANDLER_LIST");

            session.removeAttribute("workflowResultsList");
            List workflowList = workflowUI.getWorkflows(clientInfo);
            // Reloaded after creation so the list view includes the new workflow.
            session.setAttribute("workflowResultsList", workflowList);

        } catch (Exception e) {
            // Any failure, even after the workflow was created, is logged and passed on to the
            // container instead of ending on the list view.
            logger.log(
                    this.getClass(),
                    1,
                    "Failed to create action " + e);
            throw new ServletException("Failed to create workflow", e);
        }
        return mapping.findForward("workflow-view");
    }

}
