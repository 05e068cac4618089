/*
 * Checks whether the interaction the user is building between an initiating context and a
 * receiving context already exists. It first refreshes the session's workflow list and then looks
 * up the interactions found for the icontext value. If one of them has the rcontext value as its
 * destination, it saves a "Duplicate" error and clears both contexts on the form. The result
 * always goes to the "valid-interact-edit" forward. Any exception is rethrown as a
 * ServletException, so no error message is saved for it.
 */
package com.ibm.bcg.consoleUI.action.validInteract;

import com.ibm.bcg.consoleEJB.validInteract.ValidInteractConstants;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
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

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ValidInteractCheckAction extends VCBaseAction implements
        ValidInteractConstants {

    public static final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87. "
            + "(C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted "
            + "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
    /**
     * The logger is held per action instance and created when the instance is built.
     */
    Logger logger = LoggerFactory.getLoggerInstance();

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException {

        // The forward never changes, so every normal outcome returns to the edit page.
        String forward = "valid-interact-edit";

        logger.log(this.getClass(), 4, "vcPerform() begin....");

        try {
            HttpSession session = request.getSession();
            new RoutingObjectActionUtility();
            new RoutingObjectMgmtUI();
            ValidInteractMgmtUI vimui = new ValidInteractMgmtUI();
            ValidInteractForm co = (ValidInteractForm) form;
            new RoutingObjectForm();
            // maintain current list of worflows
            ActionLists.getWorkflowList(clientInfo, session);

            // Check for duplicates only when both contexts are set
            if (co.getIcontext().equals("") || co.getRcontext().equals("")) {
                // nothing to check
            } else {
                // Both contexts must parse as integers. Otherwise the exception is caught below
                // and passed on to the caller as a ServletException.
                Integer iRef = new Integer(co.getIcontext());
                Integer rRef = new Integer(co.getRcontext());
                // Check for Duplicates
                List validDesitations = vimui.findValidInteractions(clientInfo,
                        iRef, 1);
                ValidObjInteractInfo dup = new ValidObjInteractInfo();
                ActionErrors errors = new ActionErrors();
                // An empty list leaves errors unsaved, and the page shows no duplicate message.
                if (validDesitations.size() > 0) {
                    for (int x = 0; x < validDesitations.size(); x++) {
                        dup = (ValidObjInteractInfo) validDesitations.get(x);
                        // The ids are compared with intValue() because == on two Integer objects
                        // compares references. For example, with rRef 9 and destinations 7 and 9,
                        // the second entry matches.
                        if (dup.getToRoutingObjRefId().intValue() == rRef
                                .intValue()) {
                            // add messages to context, forward to validInteract
                            // page with errors
                            errors.add("Duplicate", new ActionError(
                                    "validinteract.error.duplicate"));
                            saveErrors(request, errors);
                            // Both contexts are cleared so the edit page comes back with no pair
                            // selected. An immediate recheck of the cleared form then takes the
                            // nothing-to-check branch.
                            co.setIcontext("");
                            co.setRcontext("");
                            // The loop stops at the first match, so several matching entries still
                            // give one error.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The trace is printed before wrapping, so the cause also appears on standard error.
            e.printStackTrace();
            throw new ServletException(e);
        }
        // Forwards here on every path that completes normally.
        return mapping.findForward(forward);
    }
}
