/*
 * Disables one valid interaction picked on the search page, then reruns the current search so the
 * page shows its new state. The id arrives as a string on ValidInteractSearchForm. When it is
 * non-empty it is parsed and passed to ValidInteractMgmtUI to disable. The same bean then fetches
 * fresh results, using paging info built from the form. The list and paging info replace the
 * session attributes "ValidInteractResultsList" and "pagingInfo", which ValidInteractResultsAction
 * also fills. Every outcome forwards to "valid-interact-mgmt".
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ValidInteractDisableAction extends VCBaseAction {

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

        try {
            // get the session object
            HttpSession session = request.getSession();

            // create the bean to call the UI methods
            RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
            RoutingObjectMgmtUI ruUI = new RoutingObjectMgmtUI();
            ValidInteractMgmtUI ui = new ValidInteractMgmtUI();

            // get the form passed in from the action
            ValidInteractSearchForm viForm = (ValidInteractSearchForm) form;

            // An empty id skips the whole block and leaves the session's earlier list and paging
            // in place. A null id throws NullPointerException here, which the Throwable catch
            // absorbs.
            if (!viForm
                .getValidObjInteractId()
                .equals("")) {
                // The id must be a decimal integer: "42" becomes 42, while "42a" throws
                // NumberFormatException before anything is disabled or removed.
                Integer id =
                    new Integer(viForm.getValidObjInteractId());
                ui.disableValidObjectInteract(clientInfo, id);
                // Both attributes are removed before the search, so if the search throws, the
                // session holds neither rather than a list from before the disable.
                session.removeAttribute(
                    "pagingInfo");
                session.removeAttribute(
                    "ValidInteractResultsList");
                PagingInfo pagingInfo =
                    viForm.buildPagingInfo();
                ResultsList newResultsList =
                    ui.searchValidInteractions(
                        clientInfo,
                        pagingInfo);
                // The paging info returned by the search replaces the one built from the form, and
                // that is what the form's updatePagingInfo receives.
                pagingInfo = newResultsList.pagingInfo;
                List collection =
                    newResultsList.results;
                pagingInfo =
                    viForm.updatePagingInfo(pagingInfo);
                session.setAttribute(
                    "ValidInteractResultsList",
                    collection);
                session.setAttribute(
                    "pagingInfo",
                    pagingInfo);
            }
        } catch (Throwable ven) {
            // Failures are only printed. Unlike the enable action, no ActionErrors are saved, so
            // the page shows no message.
            ven.printStackTrace();
        }

        // Forward to the next view
        return (mapping.findForward(forward));
    }
}
