/*
 * Adds one blank email id row to the partner being edited. vcPerform rebuilds the IP address,
 * business id and email id lists from the request and session through PartnerActionUtility. It
 * appends an EmailIdInfo with an empty address that is linked to an empty business id. The three
 * lists are then stored on the form and in the session. On an exception the stack trace is printed
 * and the edit page is still returned.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.EmailIdInfo;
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

public final class PartnerNewEmailIdAction extends VCBaseAction implements PartnerConstants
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
      // A non-numeric partner id throws here, and the catch leaves the forward at partner-edit.
      if (!partnerForm.getPartnerId().equals(""))
      {
          partnerId = new Integer(partnerForm.getPartnerId());
      }
      
      // Get the session data
      ipAddresses = (Vector)utility.formatIpAddress(request, session, partnerId);
      bizIds      = (Vector)utility.formatBusinessId(request, session, partnerId);
      // The email list is formatted against the business id vector built on the line above, so
      // that call has to run first.
      emailIds      = (Vector)utility.formatEmailId(request, session, bizIds);
	  EmailIdInfo eii = new EmailIdInfo();
	  BusinessIdInfo bii = new BusinessIdInfo();
      bii.setBusinessId("");
      eii.setEmailId("");
      // The new row links to an empty business id, so no business id is chosen for it yet.
      eii.setEmailBuzIdInfo(bii);
	  // The blank entry is appended, so each request adds one more empty email row at the end.
	  emailIds.add(eii);
	  partnerForm.setBusinessIdList(bizIds);
	  partnerForm.setIpAddressList(ipAddresses);
	  partnerForm.setEmailIdList(emailIds);
	  // The page and the next partner action read these three attribute names.
	  session.setAttribute("businessIdList", bizIds);
	  session.setAttribute("ipAddressList", ipAddresses);
	  session.setAttribute("emailIdList", emailIds);
      forward = "partner-edit";


  } catch (Exception e)
    {
      // forward is still partner-edit, so the page is shown again without the new row.
      e.printStackTrace();
    }

    return(actionMapping.findForward(forward));
}


}
