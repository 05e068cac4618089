package com.ibm.bcg.consoleUI.action.validInteract;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.consoleUI.forms.ValidInteractSearchForm;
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

/**
 * Struts action that starts a fresh valid-interaction search. It loads the package list, drops the
 * lists cached by earlier searches and resets the search form.
 */
public final class ValidInteractInitAction extends VCBaseAction {

    public static final String copyright =
        "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    Logger logger = LoggerFactory.getLoggerInstance();

    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {
        // Log call to vcPerform()
        logger.log(this.getClass(), 4, "vcPerform() begin....");

        // Forward used for every outcome
        String forward = "valid-interact-mgmt";

        // If loading the packages throws, the removals and the form reset have already run and
        // the error is logged. The forward is still returned.
        try {
            // get the session object
            HttpSession session = request.getSession();

            // Remove the cached lists; the packages are loaded once the form is reset
            // ValidInteractSearchAction fills these four lists from the chosen packages and
            // protocols. Removing them keeps choices from an earlier search off the new page.
            session.removeAttribute("fromProtocolList");
            session.removeAttribute("fromProcessList");
            session.removeAttribute("toProtocolList");
            session.removeAttribute("toProcessList");
            // With the results and paging info gone, the management page opens with no result
            // list.
            session.removeAttribute("ValidInteractResultsList");
            session.removeAttribute("pagingInfo");

            // create the bean to call the UI methods
            RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
            RoutingObjectMgmtUI ruUI = new RoutingObjectMgmtUI();

            // get the form passed in from the action
            ValidInteractSearchForm viForm = (ValidInteractSearchForm) form;

            RoutingObjectForm roForm = new RoutingObjectForm();

            // Reset form
            viForm.reset();

            ActionLists.getPackages(clientInfo, session);

        } catch (Exception ex) {
            // errors fall through to the default forward
            logger.log(this.getClass(), 1, "vcPerform() failed: " + ex);
        } catch (Throwable ven) {
            // errors fall through to the default forward
            logger.log(this.getClass(), 1, "vcPerform() failed: " + ven);
        }

        // Forward to the next view
        return (mapping.findForward(forward));
    }
}
