/*
 * Opens an existing workflow for editing, using the id from the workflowId request parameter. The
 * workflow, its configured handlers and the handlers still available are loaded, and mandatory
 * handlers are removed from both handler lists. The lists are then stored in session under
 * WF_CFG_HANDLER_LIST and WF_AVL_HANDLER_LIST for the create and save steps to read, unless the
 * form says the request returns from the intermediate page. Any failure logs the workflow name, if
 * known, and falls back to the list view.
 */
package com.ibm.bcg.consoleUI.action.workflow;

import com.ibm.bcg.consoleEJB.workflow.WorkflowConstants;
import com.ibm.bcg.consoleEJB.workflow.WorkflowFilter;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.WorkflowUI;
import com.ibm.bcg.consoleUI.forms.WorkflowForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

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
 * This action class gets called when an Workflow in the list is clicked from
 * the list view.
 */ 
public final class WorkflowEditAction
    extends VCBaseAction
    implements WorkflowConstants {
    public static final String copyright =
            "Licensed Material - Property of Example"
            + " , 5724-E75, 5724-E87. "
            + "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(this.getClass(), 4, "vcPerform() begin......");
        // Declared outside the try so the catch can log the name; it is still null if the failure
        // happens before the workflow is loaded.
        WorkflowInfo workflowInfo = null;
        try {
            //Create the Required Objects
            HttpSession session = request.getSession();
            WorkflowForm workflowForm = (WorkflowForm) form;
            WorkflowUI workflowUI = new WorkflowUI();

            /*
             * Check to see if The Workflow ID is null
             */
            Integer workflowId;
            // Without the parameter there is nothing to edit, so the list view is shown; a
            // non-numeric value makes the Integer constructor throw NumberFormatException, which
            // the catch also sends to the list view.
            if (request.getParameter("workflowId") == null) {
                return mapping.findForward("workflow-view");
            } else {
                workflowId = new Integer(request.getParameter("workflowId"));
            }

            //Get the Workflow Information on the Selected Workflow
            workflowInfo = workflowUI.getWorkflow(clientInfo, workflowId);
            
            List configuredHandlerList = workflowUI.getConfiguredHandlers(
                    clientInfo,
                    workflowId);

            // Computed while configuredHandlerList still holds the mandatory handlers; they are
            // removed from it only afterwards.
            List availableHandlers = workflowUI.getAvailableHandlers(
                    clientInfo,
                    configuredHandlerList);
            WorkflowFilter.removeMandatoryHandler(availableHandlers, session);
            
            //remove the mandatory handlers from the configured list as well
            WorkflowFilter.removeMandatoryHandler(configuredHandlerList, session);
            
            //check whether the call is from intermediate page, if not add handler list to session
            if (!workflowForm.isFromIntermediatePage()) {
                session.setAttribute("WF_CFG_HANDLER_LIST", configuredHandlerList);
                session.setAttribute("WF_AVL_HANDLER_LIST", availableHandlers);
            } else {
                // Returning from the intermediate page keeps the lists already in session and
                // discards the ones just loaded; the flag is cleared so the next plain request
                // stores fresh lists again.
                workflowForm.setFromIntermediatePage(false);
            }
                        
            //Convert the DTO Object Information into Form Class
            DataMapper.object2Object(workflowInfo, workflowForm);

            // WorkflowNewAction sets the same attribute to workflow-new.do.
            request.setAttribute("parentView", "workflow-edit.do");

        } catch (Exception e) {
            logger.log(
                this.getClass(),
                1,
                "Workflow Name " + (workflowInfo != null ? workflowInfo.getWorkflowName() : null));
            logger.log(this.getClass(), 1, e);
            e.printStackTrace();

            return mapping.findForward("workflow-view");
        }

        return mapping.findForward("workflow-edit");
    }
}
