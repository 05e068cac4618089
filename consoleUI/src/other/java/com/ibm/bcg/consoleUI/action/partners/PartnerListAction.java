/*
 * Searches partners for the list page. The form's partner type id is matched against the session
 * partnerTypeList and passed to getEnUsPartnerType, and a paging query built from the form fills
 * the request attribute partnersList. The form is then reset, keeping only the type id, and
 * delegatedClientInfo is dropped from the session. Any exception is printed, and the forward is
 * always "partner-view".
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.PartnerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class PartnerListAction extends VCBaseAction implements PartnerConstants
{
	public static final String copyright = "Licensed Material - Property of Acme Software " +
	", 5724-E75, 5724-E87." +
	" (C) Copyright Acme Software 2001,2003, 2008 - All Rights Reserved. US Government Users Restricted " +
	"Rights - Use, duplication or disclosure restricted " +
	"by GSA ADP Schedule Contract with Acme Software.";

	public ActionForward vcPerform(
                ActionMapping mapping,
                ActionForm form,
                HttpServletRequest request,
                HttpServletResponse response,
                ClientInfo clientInfo )
                        throws IOException, ServletException
	{
        try {
            HttpSession session = request.getSession();
            PartnersUI PartnersUI = new PartnersUI();
            PartnerForm partnerForm = (PartnerForm) form;
            String partnerTypeId = partnerForm.getPartnerTypeId();
            PartnerNewIntrimAction partnerNewIntrimAction = new PartnerNewIntrimAction();
            PartnerActionUtility utility = new PartnerActionUtility();
            utility.updatePartnerLists(clientInfo, request, session);
            List list = (List)session.getAttribute("partnerTypeList");
            Iterator partnerTypeIter = list != null ? list.iterator() : null;
            PartnerTypeInfo partnerTypeInfoObj;

            // Unlike the create action, a blank type id also skips the lookup. A non-numeric one
            // makes parseInt throw and ends in the catch.
            while(partnerTypeIter != null && partnerForm.getPartnerTypeId() != null && !partnerForm.getPartnerTypeId().trim().equals("") && partnerTypeIter.hasNext()) {
            	partnerTypeInfoObj = (PartnerTypeInfo)partnerTypeIter.next();
            	if (partnerTypeInfoObj.getPartnerTypeId().intValue() == Integer.parseInt(partnerForm.getPartnerTypeId().trim())) {
					partnerNewIntrimAction.getEnUsPartnerType(clientInfo, partnerTypeInfoObj.getPartnerType(), partnerForm);
            	}
            }            	    					
    		// The query is built before the form is reset, because it reads the search fields from
    		// the form.
    		PagingInfo pagingInfo = utility.buildPagingObject(partnerForm);
    		List partnersList = PartnersUI.getPartners(clientInfo, pagingInfo).getResults();
    		request.setAttribute("partnersList", partnersList);
            // Showing the list ends work on behalf of any single partner.
            session.removeAttribute("delegatedClientInfo");
            // Reset clears the search fields, and the saved type id is put back so the type
            // selection stays on the page.
            partnerForm.reset(); //reset the form, so the old wont cause a problem
            partnerForm.setPartnerTypeId(partnerTypeId);
         }
		catch (Exception e) {
            // A failure leaves partnersList unset in the request, and the page is still shown.
            e.printStackTrace();
		}


		return (mapping.findForward("partner-view"));

	}
}
