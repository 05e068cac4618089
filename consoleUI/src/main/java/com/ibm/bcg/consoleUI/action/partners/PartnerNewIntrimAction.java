/*
 * Shows the partner edit page again in create mode, with the ids entered so far and the chosen
 * partner type carried over. vcPerform rebuilds the IP address, business id and email id lists
 * through PartnerActionUtility and stores them on the form and in the session. It then finds the
 * session partner type entry whose id matches the form's type id and passes that entry's name to
 * getEnUsPartnerType, which sets the form's type to a fixed English label. The default internal
 * flag comes from the request, is then cleared for any type other than Internal Partner, and is
 * restored from the previous flag for Internal Partner. Any exception sends the user to
 * partner-view instead.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.PartnerForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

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
public final class PartnerNewIntrimAction extends VCBaseAction
{
	public final static String copyright = 	"Licensed Material - Property of IBM , 5724-E75, 5724-E87. "						+
                                           	"(C) Copyright IBM Corp.2008 - All Rights Reserved. "								+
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
        PartnersUI partnersUI = new PartnersUI();
        // Only the catch block changes this, so every successful pass returns to the edit page.
        String forward = "partner-edit";
		PartnerForm partnerForm = (PartnerForm) actionForm;
		partnerForm.setMode("create");
		String isDefault = request.getParameter("isDefault");
		// new Boolean(String) is true only for "true" in any letter case, so a missing parameter
		// (null) or any other text gives false; the type checks below may still override it.
		partnerForm.setDefaultInternalFlg((new Boolean(isDefault)).booleanValue());
		Integer partnerId = null;
    	try
    	{
    		/*
				Rebuild the form lists from the request and session
    		*/
    		PartnerActionUtility utility = new PartnerActionUtility();
			utility.updatePartnerLists(clientInfo, request, session);
			// An empty id leaves partnerId null; a non-empty id that is not numeric makes new
			// Integer throw NumberFormatException, which the catch turns into the partner-view
			// forward.
			if (!partnerForm.getPartnerId().equals(""))
			{
				partnerId = new Integer(partnerForm.getPartnerId());
			}
			// Get the session data
			Vector ipAddresses = (Vector)utility.formatIpAddress(request, session, partnerId);
			Vector bizIds      = (Vector)utility.formatBusinessId(request, session, partnerId);
			// The email ids are formatted against the business id vector built on the line above,
			// so formatBusinessId has to run first.
			Vector emailIds      = (Vector)utility.formatEmailId(request, session, bizIds);
    		partnerForm.setBusinessIdList(bizIds);
			partnerForm.setIpAddressList(ipAddresses);
			partnerForm.setEmailIdList(emailIds);
			// The other partner actions read and write these same three attribute names, so the
			// next request starts from the lists stored here.
			session.setAttribute("businessIdList", bizIds);
  			session.setAttribute("emailIdList", emailIds);
    		session.setAttribute("ipAddressList", ipAddresses);
			
			// If the session holds no partner type list, the iterator stays null and the loop
			// below is skipped, leaving the form's type as posted.
			List partnerTypeColl = (List) session.getAttribute("partnerTypeList");
			Iterator partnerTypeIter = null;
			if(partnerTypeColl != null)
			{
				partnerTypeIter = partnerTypeColl.iterator(); 
			}
			// The loop does not stop at a match, so if two entries share the id,
			// getEnUsPartnerType runs for each. The type id is trimmed before parsing, so " 3 "
			// matches id 3, while a non-numeric id throws and ends in partner-view.
			while(partnerTypeIter!=null && partnerForm.getPartnerTypeId()!=null && partnerTypeIter.hasNext())
			{
				PartnerTypeInfo partnerTypeInfoObj = (PartnerTypeInfo)partnerTypeIter.next();
				if(partnerTypeInfoObj.getPartnerTypeId().intValue() == Integer.parseInt(partnerForm.getPartnerTypeId().trim()))
				{					
					// The matching entry's plain type name is passed on; the form's type changes
					// only if that name resolves to one of the three keys getEnUsPartnerType
					// knows.
					getEnUsPartnerType(clientInfo,partnerTypeInfoObj.getPartnerType(),partnerForm);
				}
			}
			// For example, with isDefault=true and type External Partner the flag ends false; with
			// Internal Partner it becomes true only when the previous flag is set, otherwise it
			// keeps the request value; a null type also keeps the request value.
			if(partnerForm.getPartnerType() != null && !partnerForm.getPartnerType().trim().equalsIgnoreCase("Internal Partner"))
			{
				partnerForm.setDefaultInternalFlg(false);
			} 
			else if (partnerForm.getPartnerType() != null && partnerForm.getPartnerType().trim().equalsIgnoreCase("Internal Partner")  && partnerForm.getPrevDefaultInternalFlg())
			{
				partnerForm.setDefaultInternalFlg(true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			forward = "partner-view";
		}
		
        return(actionMapping.findForward(forward));
    }

	// Sets the form's en_US partner type and NLS key for the partner type whose name matches partnerTypeName.
	public void getEnUsPartnerType(final ClientInfo clientInfo, final String partnerTypeName, final PartnerForm partnerForm) throws Exception 
	{
		
		// Every exception is passed on to the caller.
		try
		{
			// The type list is fetched through PartnersUI on each call, not taken from the session
			// list that vcPerform searched.
			PartnersUI partnersUI = new PartnersUI();
			List partnerTypeList = partnersUI.getPartnerTypes(clientInfo); 
			String partnerTypeRet = "";
			boolean exists = false;
			for(int i=0;i<partnerTypeList.size();i++)
			{
				PartnerTypeInfo info = (PartnerTypeInfo)partnerTypeList.get(i);
				String tempPartnerTypeName = "";
				// The below logic will take plain text if available else key else desc.
				if(info.getPartnerType() != null && !info.getPartnerType().trim().equals(""))
				{
					tempPartnerTypeName = info.getPartnerType();
				}
				else if(info.getPartnerType_NLSKey() != null && !info.getPartnerType_NLSKey().trim().equals(""))
				{
					tempPartnerTypeName = info.getPartnerType_NLSKey();
				}
				else if(info.getPartnerType_NLSDesc() != null && !info.getPartnerType_NLSDesc().trim().equals(""))
				{
					tempPartnerTypeName = info.getPartnerType_NLSDesc();
				}

				// The comparison is exact and case-sensitive, and only the entry's side is
				// trimmed. For example, an entry with an empty plain type and key HubOwner is
				// compared as "HubOwner".
				if(tempPartnerTypeName.trim().equals(partnerTypeName))
				{
					// A matching entry must have a non-null NLS key, since equals is called on it
					// directly; otherwise the exception reaches the caller.
					if(info.getPartnerType_NLSKey().equals("HubOwner"))
					{
						// HubOwner maps to Internal Partner, HubOperator to Hub Administrator and
						// HubPartner to External Partner; the first such match ends the loop,
						// while a match with any other key leaves the form unchanged and the scan
						// goes on.
						partnerForm.setPartnerType("Internal Partner");
						partnerForm.setPartnerType_NLSKey(info.getPartnerType_NLSKey());	
						exists = true;
						break;
						
					} 
					else if(info.getPartnerType_NLSKey().equals("HubOperator"))
					{
						partnerForm.setPartnerType("Hub Administrator");
						partnerForm.setPartnerType_NLSKey(info.getPartnerType_NLSKey());
						exists = true;
						break;
					}
					else if(info.getPartnerType_NLSKey().equals("HubPartner"))
					{
						partnerForm.setPartnerType("External Partner");
						partnerForm.setPartnerType_NLSKey(info.getPartnerType_NLSKey());
						exists = true;
						break;
					}
	
				}
			}
			
		}
		catch(Exception e)
		{
			// The exception is rethrown as is, so vcPerform's catch decides the forward.
			throw e;
		}
	}
	

	// Sets the form's partner type, id and NLS key for the partner type whose key matches partnerTypeName_NLSKey.
	// The lookup order is key, plain text, desc.
	public void getLocalPartnerType(final ClientInfo clientInfo, final String partnerTypeName_NLSKey, final PartnerForm partnerForm) throws Exception 
	{
		
		// Every exception is passed on to the caller.
		try
		{
			PartnersUI partnersUI = new PartnersUI();
			// As in getEnUsPartnerType, the list comes from PartnersUI on every call.
			List partnerTypeList = partnersUI.getPartnerTypes(clientInfo); 
			String partnerTypeRet = "";
			boolean exists = false;
			for(int i=0;i<partnerTypeList.size();i++)
			{
				PartnerTypeInfo info = (PartnerTypeInfo)partnerTypeList.get(i);
				String tempPartnerTypeName_NLSKey = "";
				// The below logic will take key if available else plain text else desc.
				if(info.getPartnerType_NLSKey() != null && !info.getPartnerType_NLSKey().trim().equals(""))
				{
					tempPartnerTypeName_NLSKey = info.getPartnerType_NLSKey();
				}
				else if(info.getPartnerType() != null && !info.getPartnerType().trim().equals(""))
				{
					tempPartnerTypeName_NLSKey = info.getPartnerType();
				}
				else if(info.getPartnerType_NLSDesc() != null && !info.getPartnerType_NLSDesc().trim().equals(""))
				{
					tempPartnerTypeName_NLSKey = info.getPartnerType_NLSDesc();
				}
				
				// There is no break here, so when several entries match, the last one decides the
				// form's type, id and key. The entry's own plain type is copied rather than a
				// fixed label, and its id is turned into text, so id 2 becomes "2".
				if(tempPartnerTypeName_NLSKey.trim().equals(partnerTypeName_NLSKey))
				{
					partnerForm.setPartnerType(info.getPartnerType());
					partnerForm.setPartnerTypeId(info.getPartnerTypeId()+"");
					partnerForm.setPartnerType_NLSKey(info.getPartnerType_NLSKey());
				}
			}
			
		}
		catch(Exception e)
		{
			throw e;
		}
	}



}
