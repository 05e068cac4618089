/*
 * Prepares the workflow form and the handler lists for the page that creates a workflow. When the
 * form already carries a workflow id, that workflow's configured handlers seed the configured
 * list; otherwise it starts empty. Available handlers are derived from that list, and mandatory
 * handlers are stripped from both. The lists go into the same session attributes the edit action
 * uses, unless the request returns from the intermediate page.
 */
package com.ibm.bcg.consoleUI.action.workflow;

import com.ibm.bcg.consoleEJB.workflow.WorkflowConstants;
import com.ibm.bcg.consoleEJB.workflow.WorkflowFilter;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.WorkflowUI;
import com.ibm.bcg.consoleUI.forms.WorkflowForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the form and the handler lists for creating a new workflow.
 */
public final class WorkflowNewAction extends VCBaseAction implements WorkflowConstants {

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

        try {

            //Create the Objects
            HttpSession session = request.getSession();
            WorkflowForm workflowForm = (WorkflowForm) form;
            WorkflowUI workflowUI = new WorkflowUI();
            List configuredHandlerList = new ArrayList();
            
            // A blank id such as "  " trims to length zero and counts as absent; a non-numeric one
            // makes the Integer constructor throw and ends on the list view.
            if (workflowForm.getWorkflowId() != null && workflowForm.getWorkflowId().trim().length() > 0) {
                configuredHandlerList = workflowUI.getConfiguredHandlers(clientInfo,
                    new Integer(workflowForm.getWorkflowId()));
                
                WorkflowFilter.removeMandatoryHandlerFromList(configuredHandlerList, session);
            }
            /*
             * Set parentView Request Attribute.
             */
            request.setAttribute("parentView", "workflow-new.do");
            
            List availableHandlers = workflowUI.getAvailableHandlers(clientInfo, configuredHandlerList);
            WorkflowFilter.removeMandatoryHandlerFromList(availableHandlers, session);
            
            //check whether the call is from Intermediate  page, if not add value and handler list to session
            if (!workflowForm.isFromIntermediatePage()) {
                // The form is reset only on a fresh entry; a return from the intermediate page
                // keeps the form values already entered.
                workflowForm.reset();
                session.setAttribute("WF_CFG_HANDLER_LIST", configuredHandlerList);
                session.setAttribute("WF_AVL_HANDLER_LIST", availableHandlers);
            } else {
                workflowForm.setFromIntermediatePage(false);
            }

            workflowForm.setMode("new");

            // Cleared after the id was used to seed the handler list, so the form shows no id for
            // the workflow about to be created.
            workflowForm.setWorkflowId("");
            
        } catch (Exception e) {
            // Any exception leads to the list view with nothing logged and no error message saved.
            return mapping.findForward("workflow-view");
        }

        return mapping.findForward("workflow-edit");
    }

}
