/*
 * Adds one blank business id row to the partner being edited. vcPerform rebuilds the IP address,
 * business id and email id lists from the request and session through PartnerActionUtility, as the
 * other partner actions do. It appends an empty BusinessIdInfo whose type has id 0 and empty name
 * and description. It then stores the lists on the form and in the session. The email list is
 * stored only in the session here. On an exception the stack trace is printed and the edit page is
 * still returned.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.BusinessIdTypeInfo;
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
 * Handle a request to add a new Business Id
 */
public final class PartnerNewBusinessIdAction extends VCBaseAction implements PartnerConstants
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
      Integer partnerId = null;
      PartnerActionUtility utility = new PartnerActionUtility();
      String isDefault = request.getParameter("isDefault");
      // new Boolean(String) gives true only for "true" in any letter case, so a missing parameter
      // clears the flag.
      partnerForm.setDefaultInternalFlg((new Boolean(isDefault)).booleanValue());
      // Synchronize the session list with the partnerForm lists and vice versa

      try
      {
		  utility.updatePartnerLists(clientInfo, request, session);
          // A non-numeric partner id throws here; since the catch does not change the forward, the
          // edit page is shown without the new row.
          if (!partnerForm.getPartnerId().equals(""))
          {
              partnerId = new Integer(partnerForm.getPartnerId());
          }
          
          // Get the session data
          ipAddresses = (Vector)utility.formatIpAddress(request, session, partnerId);
          bizIds      = (Vector)utility.formatBusinessId(request, session, partnerId);
          // The email list is built from the business id vector made just above, before the blank
          // row is appended to it.
          emailIds      = (Vector)utility.formatEmailId(request, session, bizIds);          
		  BusinessIdInfo bii = new BusinessIdInfo();
		  BusinessIdTypeInfo bti = new BusinessIdTypeInfo();
		  bti.setBusinessIdName("");
		  // Type id 0 with empty name and description gives a blank row with no business id type
		  // set.
		  bti.setBusinessIdTypeId(new Integer("0"));
		  bti.setBusinessIdDesc("");
		  bii.setBusinessId("");
		  bii.setBusinessIdType(bti);
		  // The blank entry goes at the end, so each request adds one more empty row after the
		  // existing ids.
		  bizIds.add(bii);
		  partnerForm.setBusinessIdList(bizIds);
		  partnerForm.setIpAddressList(ipAddresses);
		  // Storing the vector that now holds the blank row lets the next request see it in the
		  // session.
		  session.setAttribute("businessIdList", bizIds);
		  session.setAttribute("ipAddressList", ipAddresses);
  		  session.setAttribute("emailIdList", emailIds);
	      forward = "partner-edit";


      } catch (Exception e)
        {
          // forward is still partner-edit, so the page is shown again with whatever the form holds
          // at this point.
          e.printStackTrace();
        }

        return(actionMapping.findForward(forward));
    }
}
