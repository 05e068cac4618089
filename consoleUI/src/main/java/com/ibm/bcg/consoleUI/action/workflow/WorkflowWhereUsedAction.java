/*
 * Shows where a workflow is used. The id from the form selects the workflow, whose values are
 * copied back into the form, and getTransformMap and getPartnerMap supply the lists stored in the
 * request as transformMap and partnerMap. Both attributes are set on the normal and the error
 * path, empty when nothing was loaded. A failure is reported as an error under the name key, while
 * the request still ends on the workflow-where-used forward.
 */
package com.ibm.bcg.consoleUI.action.workflow;

import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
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

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class WorkflowWhereUsedAction
    extends VCBaseAction {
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

        ActionErrors errors = new ActionErrors();
        ActionForward forward = new ActionForward();
        List transformMap = new ArrayList();
        List partnerMap = new ArrayList();

        try {
            WorkflowForm workflowForm = (WorkflowForm) form;
            request.getSession();

            // Read before reset, which may clear the form's fields; the saved id is what selects
            // the workflow below.
            String id = workflowForm.getWorkflowId();
            workflowForm.reset(mapping, request);

            WorkflowUI workflowUI = new WorkflowUI();

            // A null id skips all loading and leaves both lists empty; an empty or non-numeric id
            // makes the Integer constructor throw and is reported as an error.
            if (id != null) {
                Integer ID = new Integer(id);
                WorkflowInfo wi = workflowUI.getWorkflow(clientInfo, ID);
                DataMapper.object2Object(wi, workflowForm);

                transformMap = workflowUI.getTransformMap(clientInfo, ID);
                partnerMap = workflowUI.getPartnerMap(clientInfo, ID);

            }

            request.setAttribute("transformMap", transformMap);
            request.setAttribute("partnerMap", partnerMap);

        } catch (Exception e) {

            // If getPartnerMap fails, transformMap already holds the loaded list while partnerMap
            // is still empty.
            request.setAttribute("transformMap", transformMap);
            request.setAttribute("partnerMap", partnerMap);
            errors.add("name", new ActionError("error.label.message", e.toString()));
            saveErrors(request, errors);

        };

        return mapping.findForward("workflow-where-used");

    }
}
