/*
 * Reloads the list of workflows from getWorkflows into the workflowResultsList session attribute
 * and shows the workflow-view forward; the create and delete actions refresh the same attribute.
 */
package com.ibm.bcg.consoleUI.action.workflow;

import com.ibm.bcg.consoleEJB.workflow.WorkflowConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.WorkflowUI;
import com.ibm.bcg.consoleUI.forms.WorkflowForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action class populates the list of Workflow objects in Workflow list
 * page.    
 */
public final class WorkflowListAction extends VCBaseAction implements WorkflowConstants {
    public static final String copyright =
            "Licensed Material - Property of Example"
            + " , 5724-E75, 5724-E87. "
            + "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

        try {

            //Create the required Objects
            HttpSession session = request.getSession();
            // The cast throws ClassCastException for any other form type, which the catch turns
            // into a ServletException.
            WorkflowForm workflowForm = (WorkflowForm) form;
            WorkflowUI workflowUI = new WorkflowUI();

            //Get the Workflow List.
            session.removeAttribute("workflowResultsList");
            // The old list is removed before this call, so if it throws, the session holds no
            // workflowResultsList at all.
            List workflowList = workflowUI.getWorkflows(clientInfo);

            session.setAttribute("workflowResultsList", workflowList);
        } catch (Exception e) {
            // Errors are printed and passed on, so the list view is not shown
            // without workflowResultsList.
            e.printStackTrace();
            throw new ServletException("Unable to load the workflow list", e);
        }
        return mapping.findForward("workflow-view");
    }
}
