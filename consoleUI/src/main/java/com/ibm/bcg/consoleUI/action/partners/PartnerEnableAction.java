package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.PartnerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action </strong>which receives requests to enable the
 * chosen partner.
 * 
 */
public final class PartnerEnableAction extends VCBaseAction implements PartnerConstants
{
    public static final String copyright =
        "Licensed Material - Property of Acme "
        + ", 5724-E75, 5724-E87. "
        + "(C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with Acme Corp.";
        
    /**
     * Enables the partner whose id the form carries, then forwards to "partners"; a failed update
     * is raised as a ServletException.
     */
    @Override
    protected ActionForward vcPerform(ActionMapping mapping,
                                       ActionForm form,
                                       HttpServletRequest request,
                                       HttpServletResponse response,
                                       ClientInfo clientInfo)
		 throws IOException, ServletException
    {
		ActionErrors errors = new ActionErrors();
        HttpSession session = request.getSession();
        String forward = "partners";
        PartnerForm partnerForm = (PartnerForm) form;
        
		LoggerFactory.getLoggerInstance();
		EventInfo event = null;
		boolean disable = false;
		try {
        	// Any session copy of the partner list is dropped so a list read before this change is
        	// not shown again.
        	session.removeAttribute("partnersList");
            
			// Get the collection of parnters
			PartnersUI partners = new PartnersUI();
			PartnerInfo partner = new PartnerInfo();
            // An empty or non-numeric id throws here; the catch below rethrows it and no partner
            // is changed.
            Integer partnerId = new Integer(partnerForm.getPartnerId());

			// Get partner to be enabled
			partner = partners.getPartner(clientInfo, partnerId);
			
			// Enable Partner
			partner.setEnabled(true);							
			partner = partners.setPartner(clientInfo, partner);
			
			
		}catch(Exception e){
			// Failures are printed and rethrown, so the user does not reach the partners view.
			e.printStackTrace();
			throw new ServletException(e.getMessage(), e);
		}
        return mapping.findForward(forward);
    }
}
