/*
 * Adds one blank IP address row to the partner being edited. vcPerform rebuilds the IP address,
 * business id and email id lists from the request and session through PartnerActionUtility. It
 * appends an IpAddressInfo with an empty address and one destination type. The three lists are
 * then stored on the form and in the session. On an exception the stack trace is printed and the
 * edit page is still returned.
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
 * Handle a request to add a new IpAddress
 */
public final class PartnerNewIpAddressAction extends VCBaseAction implements PartnerConstants
{

	public final static String copyright = 	"Licensed Material - Property of IBM , 5724-E75, 5724-E87. "						+
                                           	"(C) Copyright IBM Corp. 2001,2003,2008 - All Rights Reserved. "								+
                                           	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by "	+
                                           	"GSA ADP Schedule Contract with IBM Corp.";

    protected ActionForward vcPerform(ActionMapping actionMapping,
      ActionForm actionForm,
      HttpServletRequest request,
      HttpServletResponse response,
      ClientInfo clientInfo)
  throws IOException,
    ServletException
  {

      ActionErrors          errors     = new ActionErrors();
      HttpSession           session    = request.getSession();
      String                forward    = "partner-edit";
      List                  bizIds     = null;
      List				  ipAddresses = null;
      List				  emailIds = null;
      PartnerForm partnerForm = (PartnerForm)      actionForm;
      PartnerActionUtility utility = new PartnerActionUtility();
      Integer partnerId = null;
      String isDefault = request.getParameter("isDefault");
      // new Boolean(String) gives true only for "true" in any letter case, so a missing parameter
      // clears the flag.
      partnerForm.setDefaultInternalFlg((new Boolean(isDefault)).booleanValue());
      // Synchronize the session list with the partnerForm lists and vice versa

      try
      {
		  utility.updatePartnerLists(clientInfo, request, session);
          if (!partnerForm.getPartnerId().equals(""))
          {
              // A non-numeric partner id throws here, and the catch leaves the forward at
              // partner-edit.
              partnerId = new Integer(partnerForm.getPartnerId());
          }
          
          // Get the session data
          ipAddresses = (Vector)utility.formatIpAddress(request, session, partnerId);
          bizIds      = (Vector)utility.formatBusinessId(request, session, partnerId);
          // The email list is formatted against the business id vector built on the line above.
          emailIds      = (Vector)utility.formatEmailId(request, session, bizIds);

		  IpAddressInfo iai = new IpAddressInfo();
		  IpDestTypeInfo idti = new IpDestTypeInfo();
          // The destinationTypes attribute must be present in the session, since size() is called
          // on it directly; if it is absent, the catch runs and no row is added.
          List                  destTypes         = (Vector) session.getAttribute("destinationTypes");
          // The new row defaults to the first destination type in the session list. When the list
          // is empty, a placeholder type with id 0 and the label "No Destination Types Defined" is
          // created instead.
          if (destTypes.size() > 0) {
            idti.setDestType( (DestinationTypeInfo) destTypes.get(0));
          } else {
            idti.createDestType(new Integer(0), "No Destination Types Defined",
                                false);
          }
		  // The destination type is added to the entry before the entry joins the list, so the
		  // page can show it for the new row.
		  iai.addDestinationType(idti);
		  iai.setIpAddress("");
		  // The blank entry is appended, so each request adds one more empty IP address row at the
		  // end.
		  ipAddresses.add(iai);
		  partnerForm.setBusinessIdList(bizIds);
 		  partnerForm.setIpAddressList(ipAddresses);
		  partnerForm.setEmailIdList(emailIds);
		  session.setAttribute("businessIdList", bizIds);
  		  session.setAttribute("emailIdList", emailIds);
		  session.setAttribute("ipAddressList", ipAddresses);
	      forward = "partner-edit";
      } catch (Exception e)
        {
          // forward is still partner-edit, so the page is shown again with the lists as they were
          // before the failure.
          e.printStackTrace();
        }

        return(actionMapping.findForward(forward));
    }
}
