/*
 * Runs a paged search of valid interactions and stores the page of results and its paging info in
 * the session for the management page. Paging values come from the search form, which is reset
 * first only when the request carries whereused=true. The two session attributes are cleared
 * before the search, so a failed search leaves no results in the session.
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

/**
 * Searches valid interactions and stores a page of results in the session.
 */
public final class ValidInteractResultsAction extends VCBaseAction {

    public static final String copyright = "Licensed Material - Property of ExampleVendor , "
            + "5724-E75, 5724-E87. "
            + "(C) Copyright ExampleVendor 2001,2008 - All Rights Reserved. "
            + "US Government Users Restricted Rights -"
            + " Use, duplication or disclosure restricted by "
            + "GSA ADP Schedule Contract with ExampleVendor.";

    Logger logger = LoggerFactory.getLoggerInstance();

    /*
     * (non-Javadoc) @see
     * com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse,
     *      com.ibm.bcg.shared.ClientInfo)
     */
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException {

        String forward = "valid-interact-mgmt";

        logger.log(this.getClass(), 4, "vcPerform() begin....");
        try {
            HttpSession session = request.getSession();
            RoutingObjectActionUtility rtUtil = new RoutingObjectActionUtility();
            RoutingObjectMgmtUI ruteObjMgmtUI = new RoutingObjectMgmtUI();
            ValidInteractMgmtUI uiBean = new ValidInteractMgmtUI();

            ValidInteractSearchForm viForm = (ValidInteractSearchForm) form;

            // clean up staled objects in session context
            session.removeAttribute("pagingInfo");
            // Both attributes are removed before the search, so a failed search shows no result
            // list and no paging info instead of earlier ones; pagingInfo is the key also used by
            // the where-used and delete actions, so their paging state is discarded too.
            session.removeAttribute("ValidInteractResultsList");

            // clean up staled objects from form bean
            if (request.getParameter("whereused") != null
                    && request.getParameter("whereused").equalsIgnoreCase(
                            "true"))
                viForm.reset();

            // Without whereused=true the form is not reset, so the paging info is built from
            // whatever paging values the form still holds from earlier requests.
            PagingInfo pagingInfo = viForm.buildPagingInfo();

            ResultsList list = uiBean.searchValidInteractions(clientInfo,
                    pagingInfo);

            pagingInfo = list.pagingInfo;
            List results = list.results;
            // The paging info returned by the search replaces the one sent, and the form's
            // updatePagingInfo result is what gets stored.
            pagingInfo = viForm.updatePagingInfo(pagingInfo);

            session.setAttribute("ValidInteractResultsList", results);
            session.setAttribute("pagingInfo", pagingInfo);
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "vcPerform() search failed: " + e);
            ActionErrors errors = new ActionErrors();
            // The exception text becomes the message argument of the general error.label.message
            // entry saved for the page.
            errors.add("error.label.message", new ActionError("error.label.message", e.toString()));
            saveErrors(request, errors);
        } catch (Throwable t) {
            // A Throwable that is not an Exception, such as an Error, is logged but not saved as a
            // page error.
            logger.log(this.getClass(), 1, "vcPerform() search failed: " + t);
        }
        // Every Exception and Throwable above is logged, an Exception is also shown as the general
        // failure message, and this forward is still returned.
        return mapping.findForward(forward);
    }

}
