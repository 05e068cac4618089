/*
 * Runs the valid interaction search for the management page, using the paging fields held on
 * ValidInteractSearchForm. Earlier results are cleared from the session, and ValidInteractMgmtUI
 * searches with paging info built from the form. The returned list and the paging info passed back
 * through the form's updatePagingInfo are stored as "ValidInteractResultsList" and "pagingInfo".
 * The disable and enable actions refresh the same two attributes the same way after changing an
 * interaction. The forward is "valid-interact-mgmt" whether or not the search succeeds.
 */
package com.ibm.bcg.consoleUI.action.validInteract;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.ValidInteractSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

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

public final class ValidInteractResultsAction extends VCBaseAction {

    public static final String copyright =
        "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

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
        String forward = "valid-interact-mgmt";

        try {
            // get the session object
            HttpSession session = request.getSession();

            // create the bean to call the UI methods
            RoutingObjectActionUtility utility =
                new RoutingObjectActionUtility();
            RoutingObjectMgmtUI ruUI = new RoutingObjectMgmtUI();
            ValidInteractMgmtUI viUI = new ValidInteractMgmtUI();

            // get the form passed in from the action
            ValidInteractSearchForm viForm = (ValidInteractSearchForm) form;
            
			// Clear out the previous paging info and results list
			session.removeAttribute("pagingInfo");
			// Cleared first, so a failed search leaves the page with no results and no paging info
			// rather than stale ones.
			session.removeAttribute("ValidInteractResultsList");
				
			PagingInfo pagingInfo = viForm.buildPagingInfo();
            ResultsList resultsList	= viUI.searchValidInteractions(
                clientInfo, pagingInfo);
            // The search's own paging info replaces the one built from the form before the form
            // updates it.
            pagingInfo			= resultsList.pagingInfo;
            List results = resultsList.results;
            pagingInfo			= viForm.updatePagingInfo(pagingInfo);
            session.setAttribute("ValidInteractResultsList", results);
            session.setAttribute("pagingInfo", pagingInfo);

        } catch (Exception ex) {
            // errors fall through to the default forward
            logger.log(this.getClass(), 1, "vcPerform() search failed: " + ex);
            ActionErrors errors = new ActionErrors();
            // An Exception reaches the user through the "error.label.message" message, with the
            // exception text as its argument. An Error caught by the Throwable branch below is
            // only logged.
            errors.add("error.label.message", new ActionError("error.label.message", ex.toString()));
            saveErrors(request, errors);
        } catch (Throwable ven) {
            // errors fall through to the default forward
            logger.log(this.getClass(), 1, "vcPerform() search failed: " + ven);
        }

        // Forward to the next view
        return (mapping.findForward(forward));
    }
}
