/*
 * Deletes the workflow identified by the submitted form unless isUnderUse reports that it is still
 * in use. In that case nothing is deleted and its display name is passed to the page in the
 * workflowUnderUse request attribute. Either way the form is put in read-only mode and
 * workflowResultsList is reloaded. Every outcome, including a failure, ends on the workflow-view
 * forward.
 */
package com.ibm.bcg.consoleUI.action.workflow;

import com.ibm.bcg.consoleEJB.workflow.WorkflowConstants;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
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

public class WorkflowDeleteAction
    extends VCBaseAction
    implements WorkflowConstants {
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

            HttpSession session = request.getSession();
            WorkflowForm workflowForm = (WorkflowForm) form;
            WorkflowUI workflowUI = new WorkflowUI();

            WorkflowInfo workflowInfo = new WorkflowInfo();

            /*
             * Convert Form into DTO Object
             */
            DataMapper.object2Object(workflowForm, workflowInfo);

            /*
             * Delete the workflow unless it is still in use
             */
            boolean flag = workflowUI.isUnderUse(clientInfo, workflowInfo);
            // Only a workflow that is not in use is deleted, and only then is the cached workflow
            // list dropped from the session.
            if (!flag) {
                workflowUI.deleteWorkflow(
                        clientInfo,
                        workflowInfo.getWorkflowId());
                ActionLists.removeWorkflowList(session);
            } else {
                // The display name is set as a request attribute, so it lasts for this response
                // only.
                request.setAttribute(
                        "workflowUnderUse",
                        workflowInfo.getWorkflowDisplayName());
            }
            workflowForm.setMode("readonly");

            /*
             * Refresh the Result List
             */
            session.removeAttribute("workflowResultsList");
            // Reloaded in both branches, so the view reflects the delete when one happened.
            List workflowList = workflowUI.getWorkflows(clientInfo);
            session.setAttribute("workflowResultsList", workflowList);

        } catch (Exception e) {
            logger.log(
                    this.getClass(),
                    1,
                    "Failed to Delete Action: " + e.toString());
            // A failure is only logged; the user lands on the same forward as on success with no
            // error message, and if it happened after workflowResultsList was removed, that
            // attribute stays absent.
            return mapping.findForward("workflow-view");
        }

        return mapping.findForward("workflow-view");

    }

}
