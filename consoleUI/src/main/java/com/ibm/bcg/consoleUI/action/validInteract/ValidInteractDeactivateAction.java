/*
 * Deactivates the valid interaction whose id is on the search form, then reruns the interaction
 * search with the form's paging settings. The new results list and paging info are stored in the
 * session for the management page. The forward is always "valid-interact-mgmt". Failures are only
 * logged at level 1 and no error message is saved to the request.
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

public final class ValidInteractDeactivateAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87. "
            + "(C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted "
            + "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    Logger logger = LoggerFactory.getLoggerInstance();

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException {

        String forward = "valid-interact-mgmt";

        logger.log(this.getClass(), 4, "vcPerform() begin....");

        try {
            Integer validObjectInteractId;
            HttpSession session = request.getSession();
            new RoutingObjectActionUtility();
            new RoutingObjectMgmtUI();
            ValidInteractMgmtUI vimui = new ValidInteractMgmtUI();
            ValidInteractSearchForm form1 = (ValidInteractSearchForm) form;

            // deactivate valid interaction
            if (!form1.getValidObjInteractId().equals("")) {
                validObjectInteractId = new Integer(form1
                        .getValidObjInteractId());

                // The deactivation runs before the search, so the refreshed list reflects it.
                vimui.deactivateValidObjectInteract(clientInfo,
                        validObjectInteractId);

                // maintain a list of searched results for Interactions
                // page
                session.removeAttribute("ValidInteractResultsList");
                session.removeAttribute("pagingInfo");
                PagingInfo pagingInfo = form1.buildPagingInfo();
                ResultsList results = vimui.searchValidInteractions(clientInfo,
                        pagingInfo);
                // The paging info that the search returns replaces the one that was sent. It is
                // then passed through the form's updatePagingInfo before being stored.
                pagingInfo = results.pagingInfo;
                List Interactions = results.results;
                pagingInfo = form1.updatePagingInfo(pagingInfo);
                session.setAttribute("ValidInteractResultsList", Interactions);
                session.setAttribute("pagingInfo", pagingInfo);
            }
        } catch (Exception e) {
            logger.log(this.getClass(), 1, "vcPerform() failed: " + e);
        } catch (Throwable e) {
            logger.log(this.getClass(), 1, "vcPerform() failed: " + e);
        }
        return mapping.findForward(forward);
    }
}
