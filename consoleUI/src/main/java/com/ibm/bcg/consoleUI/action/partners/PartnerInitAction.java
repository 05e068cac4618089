/*
 * Struts action that prepares the partner view. It asks PartnerActionUtility to fill the
 * partner-related lists for the current client into the request and session, then forwards to
 * "partner-view". The form is not read. Any exception from the list update is printed and
 * swallowed, so the view is shown even when the lists could not be refreshed.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action </strong>which receives requests to
 * initialize the partner view.
 * 
 */
public final class PartnerInitAction extends VCBaseAction implements PartnerConstants
{
    public static final String copyright =
        "Licensed Material - Property of Acme "
        + ", 5724-E75, 5724-E87. "
        + "(C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with Acme Corp.";
        
    @Override
    public ActionForward vcPerform(ActionMapping mapping,
                                       ActionForm form,
                                       HttpServletRequest request,
                                       HttpServletResponse response,
                                       ClientInfo clientInfo)
		 throws IOException, ServletException
    {
        try {
            // getSession() creates a session when none exists, so the utility always has a session
            // to store lists in.
            HttpSession session = request.getSession();

            // Populate partner related lists
            PartnerActionUtility pau = new PartnerActionUtility();
            pau.updatePartnerLists(clientInfo, request, session);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The same forward is used on success and on failure, so the target alone does not show
        // whether the lists were loaded.
        return mapping.findForward("partner-view");
    }
}
