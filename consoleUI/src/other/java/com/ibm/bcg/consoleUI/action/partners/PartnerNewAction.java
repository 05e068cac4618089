/*
 * Starts the create partner page with an empty form that defaults to External Partner. vcPerform
 * clears the partner type edit flag and fills the language, format and time zone lists for the
 * page's select boxes. It queries partners with paging built from the form, and both default
 * internal flags are set only when that query returns an empty list. It then sets create mode,
 * removes the three id lists from the session and refreshes the session lists through
 * PartnerActionUtility. Any exception leads to partner-view.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleUI.action.ActionLists;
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
 * Handle a request to create a new Partner
 */
public final class PartnerNewAction extends VCBaseAction
{
	public final static String copyright = 	"Licensed Material - Property of IBM , 5724-E75, 5724-E87. "						+
                                           	"(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "								+
                                           	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by "	+
                                           	"GSA ADP Schedule Contract with IBM Corp.";


    /**
     * Handle a request for the New Partner function
     */
    public ActionForward vcPerform(ActionMapping actionMapping,
                                   ActionForm actionForm,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
        throws IOException,
               ServletException
    {

        HttpSession    session    = request.getSession();
        String forward = "partner-edit";
        PartnersUI partnersUI = new PartnersUI();
    	try
    	{
    		// This attribute is removed so the edit page for the new partner does not carry an
    		// allowance over from an earlier partner.
    		session.removeAttribute("bcg.allow.partner.type.edit");
            // Build select boxes
            ActionLists.getLanguageLocaleList(clientInfo, session);
            ActionLists.getFormatLocaleList(clientInfo, session);
            ActionLists.getTimeZoneLocaleList(clientInfo, session);
    		/*
				The first state of the partner page defaults
				to a partner of type External Partner
    		*/
    		PartnerActionUtility utility = new PartnerActionUtility();
    		PartnerForm partnerForm = (PartnerForm) actionForm;
    		partnerForm.reset();
			// The type and key are set after the reset and before buildPagingObject, so the paging
			// query is built from a form carrying only these values.
			partnerForm.setPartnerType("External Partner");
			partnerForm.setPartnerType_NLSKey("HubPartner");
			
			//get paging info based on the partnerform  
			PagingInfo pagingInfoCurrent = utility.buildPagingObject(partnerForm);
			// getResults supplies the partner list that decides the default internal flag below.
			List listPartners=partnersUI.getPartners(clientInfo, pagingInfoCurrent).getResults();
			
			partnerForm.reset();
			/*
			 * Preselect the default Internal partner flag when
			 * no partners exist yet
			 */
			if (listPartners != null && listPartners.size() == 0)
			{
				// Only a non-null empty list turns both flags on; a null list goes to the else
				// branch, as does any non-empty list. The previous flag is what
				// PartnerNewIntrimAction later uses to restore the flag for an Internal Partner.
				partnerForm.setPrevDefaultInternalFlg(true);
				partnerForm.setDefaultInternalFlg(true);
			}
			else
			{
				partnerForm.setPrevDefaultInternalFlg(false);
				partnerForm.setDefaultInternalFlg(false);
			}
			partnerForm.setMode("create");
    		// The other partner actions build their lists from these attributes, so removing them
    		// starts the new partner with no IP addresses, business ids or email ids.
    		session.removeAttribute("businessIdList");
    		session.removeAttribute("ipAddressList");
    		session.removeAttribute("emailIdList");
			utility.updatePartnerLists(clientInfo, request, session);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			// The stack trace is printed and the user is sent to the partner view page instead of
			// the edit page.
			forward = "partner-view";
		}		
        return(actionMapping.findForward(forward));
    }
}
