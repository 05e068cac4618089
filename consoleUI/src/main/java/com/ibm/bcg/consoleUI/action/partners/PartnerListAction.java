/*
 * Struts action that lists partners one page at a time. It refreshes the partner-related lists,
 * builds a PagingInfo from the paging state held in the PartnerForm, and fetches that page of
 * partners through PartnersUI. The results reach the view as the request attribute "partnersList".
 * It then drops any "delegatedClientInfo" from the session and resets the form. Any exception in
 * this sequence is printed and swallowed, and the action forwards to "partner-view" either way.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.PartnerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action </strong>which receives requests to list
 * partners.
 * 
 */
public final class PartnerListAction extends VCBaseAction implements PartnerConstants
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
            HttpSession session = request.getSession();
            PartnersUI partners = new PartnersUI();
            PartnerForm partnerForm = (PartnerForm) form;
            PartnerActionUtility pau = new PartnerActionUtility();

            // populate related lists
            pau.updatePartnerLists(clientInfo, request, session);

            // check for existing paging info
            PagingInfo pagingInfo = pau.buildPagingObject(partnerForm);

            // Get partners
            List partnersList = partners.getPartners(clientInfo, pagingInfo).getResults();
            // The list is stored in request scope, so it lasts only for this render. The enable
            // action in this package removes a session attribute of the same name.
            request.setAttribute("partnersList", partnersList);
            session.removeAttribute("delegatedClientInfo");

            // reset the partnerForm
            partnerForm.reset();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return mapping.findForward("partner-view");
    }
}
