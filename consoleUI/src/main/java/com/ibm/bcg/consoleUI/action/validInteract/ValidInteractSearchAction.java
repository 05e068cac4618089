/*
 * Rebuilds the cascading choice lists on the valid interaction search page from the package and
 * protocol ids the user picked. The four child lists are removed and the package list is reloaded
 * through ActionLists. Then each non-empty id on ValidInteractSearchForm loads the children of
 * that routing object into its own session attribute. A from or to package fills the matching
 * protocol list, and a from or to protocol fills the matching process list. The interaction search
 * itself isn't run, so the result list and paging info stay untouched. Every outcome forwards to
 * "valid-interact-mgmt".
 */
package com.ibm.bcg.consoleUI.action.validInteract;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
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

public final class ValidInteractSearchAction extends VCBaseAction {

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
            RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
            RoutingObjectMgmtUI ruUI = new RoutingObjectMgmtUI();
            ValidInteractMgmtUI viUI = new ValidInteractMgmtUI();

            // get the form passed in from the action
            ValidInteractSearchForm viForm = (ValidInteractSearchForm) form;

			// Removing all four first means a selection the user has cleared leaves no stale list
			// on the page.
			session.removeAttribute("fromProtocolList");
			session.removeAttribute("fromProcessList");
			session.removeAttribute("toProtocolList");
			session.removeAttribute("toProcessList");

			ActionLists.getPackages(
				clientInfo, 
				session);
				
			// Each id is parsed with new Integer, so a from package id of "7" stores the list
			// getChildRoutingObject loads for 7 under "fromProtocolList". A non-numeric id throws,
			// and because the catch is silent, the lists after it in this order stay removed.
			if (!viForm.getFrPackageId().equals("")){
				Integer pId = new Integer(viForm.getFrPackageId());
				ActionLists.getChildRoutingObject(
					clientInfo, 
					session, 
					pId, 
					"fromProtocolList");
			}
			if (!viForm.getToPackageId().equals("")){
				Integer pId = new Integer(viForm.getToPackageId());
				ActionLists.getChildRoutingObject(
					clientInfo, 
					session, 
					pId, 
					"toProtocolList");
			}
			// Only the protocol id is checked, not whether its package is still selected.
			if (!viForm.getFrProtocolId().equals("")){
				Integer pId = new Integer(viForm.getFrProtocolId());
				ActionLists.getChildRoutingObject(
					clientInfo, 
					session, 
					pId, 
					"fromProcessList");
			}
			if (!viForm.getToProtocolId().equals("")){
				Integer pId = new Integer(viForm.getToProtocolId());
				ActionLists.getChildRoutingObject(
					clientInfo, 
					session, 
					pId, 
					"toProcessList");
			}

        } catch (Exception ex) {
            // errors fall through to the default forward
        } catch (Throwable ven) {
            // errors fall through to the default forward
        }

        // Forward to the next view
        return (mapping.findForward(forward));
    }
}
