/*
 * Struts action that adds one blank IP address row to the partner being edited. After refreshing
 * the partner-related lists, it rebuilds the IP address, business id and email id lists from the
 * request through PartnerActionUtility. It then appends a new IpAddressInfo with an empty address.
 * That row gets a destination type: the first one in the session's "destinationTypes" list, or a
 * placeholder created with id 0 when that list is empty. All three lists then go to the
 * PartnerForm and the session, and the action forwards to "partner-edit". Exceptions are printed
 * and swallowed.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.partner.IpAddressInfo;
import com.ibm.bcg.consoleEJB.partner.IpDestTypeInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.PartnerForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;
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
 * partner 'ipAddress' processing.
 * 
 */
public final class PartnerNewIpAddressAction extends VCBaseAction implements PartnerConstants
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
        
        // Instantiate helper object
        PartnerActionUtility pau = new PartnerActionUtility();
		Integer partnerId = null;
        
        try 
        {   		
			// Populate partner related lists
			pau.updatePartnerLists(clientInfo, request, session);	              
			
			// An empty id gives a null partnerId, which is passed to the format calls. A
			// non-numeric id throws, and nothing below runs.
			if(!(partnerForm.getPartnerId().equals("")))
				partnerId = new Integer(partnerForm.getPartnerId());
											
			// Build the current lists from the request
			Vector ipAddrList = null;
			ipAddrList = (Vector) pau.formatIpAddress(request, session, partnerId);
			Vector bizIdList = null;
			bizIdList = (Vector) pau.formatBusinessId(request, session, partnerId);
			Vector emailIdList = null;
			// This depends on bizIdList, so it stays after formatBusinessId.
			emailIdList = (Vector) pau.formatEmailId(request, session, bizIdList);
			
			// Create a new partners 'ipAddress' list object
			IpAddressInfo newIpAddress = new IpAddressInfo();
						
			// Populate with default destinationType object
			IpDestTypeInfo ipDestType = new IpDestTypeInfo();

			// Retrieve vector of available destinationTypes
			List destTypes = (Vector) session.getAttribute("destinationTypes");

			// Use the first available destinationType, if any
			if(destTypes.size() > 0) {
				// Taking element 0 makes the new row default to whichever type heads the session
				// list. The session must hold "destinationTypes"; if it is absent, the size check
				// above throws and the catch leaves the lists unstored.
				ipDestType.setDestType((DestinationTypeInfo)destTypes.get(0));
			}				
			else {
				// With no types defined, a placeholder with id 0, a descriptive name and false as
				// its third argument is attached, so the row still has one destination type.
				ipDestType.createDestType(new Integer(0), "No Destination Types Defined", false);	
			}
			
			// Set 'ipDestType' to the newIpAddress
			newIpAddress.addDestinationType(ipDestType);	
			newIpAddress.setIpAddress("");

			// Add the new object to the list
			ipAddrList.add(newIpAddress);
						
			// Store the lists in the form
			partnerForm.setBusinessIdList(bizIdList);
			partnerForm.setIpAddressList(ipAddrList);
			partnerForm.setEmailIdList(emailIdList);

			// Store the lists in the session scope
			session.setAttribute("businessIdList", bizIdList);
			session.setAttribute("emailIdList", emailIdList);
			session.setAttribute("ipAddressList", ipAddrList);
			forward = "partner-edit";
							
        } 
		catch(Exception e)
        {
            e.printStackTrace();
        }             
        return mapping.findForward(forward);
            
    }    
}
