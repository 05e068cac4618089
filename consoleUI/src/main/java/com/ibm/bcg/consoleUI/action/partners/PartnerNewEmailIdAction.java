/*
 * Struts action that adds one blank email id row to the partner being edited. It follows the same
 * sequence as the business id and IP address actions: refresh the partner-related lists, rebuild
 * the IP address, business id and email id lists from the request with PartnerActionUtility, and
 * append an empty entry. All three lists are then written to both the PartnerForm and the session.
 * The new EmailIdInfo points at a BusinessIdInfo whose id is an empty string. Exceptions are
 * printed and swallowed, and the forward is "partner-edit" in every case.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.EmailIdInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.PartnerForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action </strong>which receives requests to handle
 * parnter 'emailId' processing.
 * 
 */
public final class PartnerNewEmailIdAction extends VCBaseAction implements PartnerConstants
{
    public static final String copyright =
        "Licensed Material - Property of Acme "
        + ", 5724-E75, 5724-E87. "
        + "(C) Copyright Acme Corp. 2001,2003 - All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with Acme Corp.";
        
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
        String forward = "partner-edit";
        PartnerForm partnerForm = (PartnerForm) form;
        Integer partnerId = null;


        // Instantiate helper object
        PartnerActionUtility pau = new PartnerActionUtility();
        
        try 
        {               
			// Populate partner related lists
			pau.updatePartnerLists(clientInfo, request, session);	            
			
			// An empty id leaves partnerId null, and that null is what the format calls receive. A
			// non-numeric value throws here, and no list is stored.
			if(!(partnerForm.getPartnerId().equals("")))
				partnerId = new Integer(partnerForm.getPartnerId());
											
			// Build the current lists from the request
			Vector ipAddrList = null;
			ipAddrList = (Vector)pau.formatIpAddress(request, session, partnerId);
			Vector bizIdList = null;
			bizIdList = (Vector)pau.formatBusinessId(request, session, partnerId);
			Vector emailIdList = null;
			// This list is built from bizIdList, so the business ids must be formatted first.
			emailIdList = (Vector)pau.formatEmailId(request, session, bizIdList);
			
			// Create a new partners 'emailId' list object
			EmailIdInfo newEmailId = new EmailIdInfo();
			
			// Set this newEmailId's businessId to an empty one
			BusinessIdInfo newEmailBizId = new BusinessIdInfo();
			// The blank row links to a business id whose value is an empty string rather than to
			// null, so code that reads the link gets a non-null object.
			newEmailBizId.setBusinessId("");			
			newEmailId.setEmailId("");
			newEmailId.setEmailBuzIdInfo(newEmailBizId);

			// Add the new object to the list
			emailIdList.add(newEmailId);
						
			// Store the lists in the form
			partnerForm.setBusinessIdList(bizIdList);
			partnerForm.setIpAddressList(ipAddrList);
			partnerForm.setEmailIdList(emailIdList);

			// Store the lists in the session scope
			session.setAttribute("businessIdList", bizIdList);
			session.setAttribute("ipAddressList", ipAddrList);
			// The session lists are written after the form. A failure before this point therefore
			// leaves the session lists from the earlier request unchanged.
			session.setAttribute("emailIdList", emailIdList);
			forward = "partner-edit";
							
        } 
		catch(Exception e)
        {
            e.printStackTrace();
        }             
        return mapping.findForward(forward);
            
    }    
}
