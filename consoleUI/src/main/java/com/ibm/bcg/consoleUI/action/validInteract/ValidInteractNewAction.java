package com.ibm.bcg.consoleUI.action.validInteract;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.forms.ValidInteractForm;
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
 * Struts action that prepares the form for a new valid interaction. The workflow list is loaded on
 * every call, whether or not it is a reload.
 */
public final class ValidInteractNewAction extends VCBaseAction {

    public static final String copyright =
        "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    Logger logger = LoggerFactory.getLoggerInstance();

    public 
    ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {

    	// Log call to vcPerform()
        logger.log(this.getClass(), 4, "vcPerform() begin....");

        // Forward used for every outcome
        String forward = "valid-interact-edit";

        try {
            // get the session object
            HttpSession session = request.getSession();

            RoutingObjectActionUtility utility =
                new RoutingObjectActionUtility();

            // get the form passed in from the action
            ValidInteractForm viForm = (ValidInteractForm) form;
            
            // check for a workflow list
			ActionLists.getWorkflowList(
				clientInfo, 
				session);

			// On reload only the transformation map list is refreshed.
            String reload = request.getParameter("reload");
            // A "_reload_" request keeps the form and both trees and refreshes only the
            // transformation map list for the chosen from and to routing objects.
            if (reload != null && reload.equals("_reload_")) {
				// Both ids must be present and numeric. A missing or non-numeric one makes valueOf
				// throw NumberFormatException, which is logged below, and the map list is not
				// refreshed.
				Integer frRoutingObjRefId = Integer.valueOf(request.getParameter("frRoutingObjRefId"));
				Integer toRoutingObjRefId = Integer.valueOf(request.getParameter("toRoutingObjRefId"));
				ActionLists.getTransformMapList(
					clientInfo, 
					frRoutingObjRefId, 
					toRoutingObjRefId, 
					session);
            } else {
			    // Reset form
			    viForm.reset();

				// A new form starts with no transformation map list left over from an earlier
				// edit.
				ActionLists.removeTransformMapList(session);

				//get the LHS tree
				List initiatorLevel =
					utility.getTopLevel(clientInfo);

				//get the RHS tree
				List recipientLevel =
					utility.getTopLevel(clientInfo);

				//set the trees in the session variable
				session.setAttribute(
					"InitiatorTree",
					initiatorLevel);
				// The initiator and recipient trees both start from the top level returned by
				// getTopLevel, each from its own call.
				session.setAttribute(
					"RecipientTree",
					recipientLevel);
            }

        } catch (Exception ex) {
            // Exceptions are logged here. Other Throwables fall through with no log entry.
            logger.log(this.getClass(), 1, ex);
        } catch (Throwable ven) {
            // errors fall through to the default forward
        }

        // Forward to the next view
        return (mapping.findForward(forward));
    }
}
