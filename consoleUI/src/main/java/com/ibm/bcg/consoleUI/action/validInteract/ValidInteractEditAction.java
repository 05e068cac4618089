/*
 * Handles the request for the valid interaction edit page. It logs the call, gets the session,
 * creates the UI helper objects and casts the submitted form to ValidInteractForm, then forwards
 * to "valid-interact-edit". No session attribute or form field is read or written here. The edit
 * page therefore renders whatever earlier actions left in the session, such as the trees and lists
 * ValidInteractNewAction stores before forwarding to the same name.
 */
package com.ibm.bcg.consoleUI.action.validInteract;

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

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ValidInteractEditAction extends VCBaseAction {

    public static final String copyright =
        "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    Logger logger = LoggerFactory.getLoggerInstance();

    /**
     * Returns what the mapping defines for "valid-interact-edit". Struts' findForward gives null
     * when no forward has that name.
     */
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

        // Any exception is swallowed without logging, including a ClassCastException when the
        // submitted form isn't a ValidInteractForm. The forward below is still returned.
        try {
            // get the session object
            HttpSession session = request.getSession();

            RoutingObjectActionUtility utility =
                new RoutingObjectActionUtility();
            RoutingObjectMgmtUI ruUI = new RoutingObjectMgmtUI();
            ValidInteractMgmtUI validInteractUI = new ValidInteractMgmtUI();

            // get the form passed in from the action
            ValidInteractForm viForm = (ValidInteractForm) form;

            RoutingObjectForm roForm = new RoutingObjectForm();

        } catch (Exception ex) {
            // errors fall through to the default forward
        } catch (Throwable ven) {
            // errors fall through to the default forward
        }

        // Forward to the next view
        return (mapping.findForward(forward));
    }
}
