package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.AlertSearchForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class AlertAction extends VCBaseAction
{
    /** Copyright Information */
    public final static String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Prepares the alert search page and forwards to the alerts module.
     *
     * @param mapping  The ActionMapping used to select this instance
     * @param form     ActionForm
     * @param request  The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @param clientInfo
     * @return the forward to the alerts module
     * @exception IOException      if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping,
                                   ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
            throws IOException, ServletException
    {
        // Any failure in the steps below is printed and raised as a ServletException, so the
        // page does not open with stale or missing session lists.
        try
        {
            HttpSession session = request.getSession();
            AlertSearchForm searchForm = (AlertSearchForm)form;

            // Loads the partner and page size choices into the session for the search page.
            ActionLists.getPartnerList(clientInfo, session);
            ActionLists.getPageSizeList(clientInfo, session);

            // Clears earlier search criteria. It must come before the role check, or the prefilled
            // partner ids would be wiped.
            searchForm.reset();

            // A hub user's search starts with their own partner as both owner and trigger.
            if (clientInfo.getRole().equals("Hub User"))
            {
                ((AlertSearchForm)form).setSrchOwnerPartnerId(clientInfo.getPartnerId().toString());
                ((AlertSearchForm)form).setSrchTriggerPartnerId(clientInfo.getPartnerId().toString());
            }
            // Drops results and subscribers left from an earlier visit, so the page does not show
            // them.
            if (session.getAttribute("alertResultsList") != null)
            {
                session.removeAttribute("alertResultsList");
            }
            session.removeAttribute("alertSubscribers");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new ServletException(e);
        }

        return mapping.findForward("alerts-module");
    }
}
