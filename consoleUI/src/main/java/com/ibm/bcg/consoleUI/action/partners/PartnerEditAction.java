/*
 * Prepares the partner-edit page for one of two requests: a type change on a form still being
 * filled in (mode "Intrim"), or the loading of an existing partner chosen by utility.getPartnerId.
 * Both paths first reset the session flag bcg.allow.partner.type.edit from the common admin
 * properties and refresh the session lists the page draws on. Loading a partner fills the form,
 * sets delegatedClientInfo, and puts the ip address, business id and email id Vectors in the
 * session. A missing partner or any exception sends the user to "partner-view".
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminConstants;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAttributeInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.PartnerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class PartnerEditAction extends VCBaseAction implements PartnerConstants
{
	public static final String copyright = "Licensed Material - Property of Acme Software " +
	", 5724-E75, 5724-E87." +
	" (C) Copyright Acme Software 2001,2003 - All Rights Reserved. US Government Users Restricted " +
	"Rights - Use, duplication or disclosure restricted " +
	"by GSA ADP Schedule Contract with Acme Software.";

	public ActionForward vcPerform(
				ActionMapping mapping,
				ActionForm form,
				HttpServletRequest request,
				HttpServletResponse response,
				ClientInfo clientInfo)
					throws IOException, ServletException
	{
		String forward = "partner-edit";	
		Logger logger = LoggerFactory.getLoggerInstance();
		try {
			HttpSession sess = request.getSession();

			PartnersUI PartnersUI = new PartnersUI();
			// The flag is removed first so that it is present only when the current property says
			// so.
			sess.removeAttribute("bcg.allow.partner.type.edit");
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			SystemPropertyInfo systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo,SystemAdminConstants.GROUP_COMMON);
			SystemAttributeInfo systemAtributeInfo;
			// Only a property named bcg.allow.partner.type.edit with the value "true" (both
			// compared in any case) sets the flag. The loop stops at the first such entry.
			for (int i=0; i < systemPropertyInfo.getInitialAttributesList().size();i++) {
				systemAtributeInfo = (SystemAttributeInfo)systemPropertyInfo.getInitialAttributesList().get(i);
				if(systemAtributeInfo != null && systemAtributeInfo.getPropName() != null && systemAtributeInfo.getPropValue() != null) {
					if(systemAtributeInfo.getPropName().equalsIgnoreCase("bcg.allow.partner.type.edit") && systemAtributeInfo.getPropValue().equalsIgnoreCase("true")) {
						sess.setAttribute("bcg.allow.partner.type.edit", "true");
						break;
					}
				}
			}
		
            PartnerNewIntrimAction partnerNewIntrimAction = new PartnerNewIntrimAction();
	        PartnerActionUtility utility = new PartnerActionUtility();
			PartnerInfo partner = null;
			PartnerForm partnerForm = (PartnerForm) form;
			Integer  partnerId = null;
			
       		utility.updatePartnerLists(clientInfo, request, sess);
		    ActionLists.getLanguageLocaleList(clientInfo, sess);
		    ActionLists.getFormatLocaleList(clientInfo, sess);
			ActionLists.getTimeZoneLocaleList(clientInfo, sess);			
			String isDefault = request.getParameter("isDefault");
			partnerForm.setDefaultInternalFlg(new Boolean(isDefault));
          		
			// In "Intrim" mode the form is only updated and redisplayed in readWrite mode; nothing
			// is loaded or saved.
			if(partnerForm.getMode() != null && partnerForm.getMode().trim().equalsIgnoreCase("Intrim")) {
				Integer temPartnerTypeId= new Integer(0);
				partnerForm.setMode("readWrite");
				
	            List list = (List)sess.getAttribute("partnerTypeList");
	            Iterator partnerTypeIter = list != null ? list.iterator() : null;
	            PartnerTypeInfo partnerTypeInfoObj;
	
	            while(partnerTypeIter != null && partnerForm.getPartnerTypeId() != null && partnerTypeIter.hasNext()) {
	            	partnerTypeInfoObj = (PartnerTypeInfo)partnerTypeIter.next();	            	
	            	if (partnerTypeInfoObj.getPartnerTypeId().intValue() == Integer.parseInt(partnerForm.getPartnerTypeId().trim())) {
					    partnerNewIntrimAction.getEnUsPartnerType(clientInfo, partnerTypeInfoObj.getPartnerType(), partnerForm);
	            		if (partnerForm.getPartnerType_NLSKey().equals("HubOwner")) {
	            			temPartnerTypeId = partnerTypeInfoObj.getPartnerTypeId();
	            		}
	            	}
	            }            	    					
				
				// A partner that was default internal cannot be switched to External Partner. The
				// type is set back to HubOwner and the page shows a warning instead.
				if(partnerForm.getPartnerType() != null && partnerForm.getPartnerType().trim().equals("External Partner") && partnerForm.getPrevDefaultInternalFlg()) {
					partnerNewIntrimAction.getLocalPartnerType(clientInfo, "HubOwner", partnerForm);
					ActionErrors errors = new ActionErrors();
					errors.add("defaultInternalPartner", new ActionError("partner.warning.defaultInternalPartner"));
			    	saveErrors(request, errors);
	        	    return mapping.findForward(forward);
				}
				// A fresh form with the HubOwner type is used only to build the paging query,
				// which leaves the user's form untouched.
				PartnerForm partnerForm1 = new PartnerForm();
				partnerForm1.reset();
				partnerNewIntrimAction.getLocalPartnerType(clientInfo, "HubOwner", partnerForm1);	            	    
	    		PagingInfo pagingInfo = utility.buildPagingObject(partnerForm1);
	    		List partnersList = PartnersUI.getPartners(clientInfo, pagingInfo).getResults();
	    		// When the query finds no HubOwner partners, the form is marked default internal,
	    		// both now and as its previous value.
	    		if (partnersList != null && partnersList.size() == 0) {
	    			partnerForm.setPrevDefaultInternalFlg(true);
	    			partnerForm.setDefaultInternalFlg(true);
	    		}
	    		
				return mapping.findForward(forward);
			}
			
			// A null id means no partner is selected, so the list page is shown instead.
			partnerId = utility.getPartnerId(clientInfo, request, sess);

			if (partnerId == null) {
				forward = "partner-view";
				return mapping.findForward(forward);
			}

			// The form is cleared so that fields left from an earlier partner are not carried into
			// this one.
			partnerForm.reset(); //reset the form, so the old wont cause a problem
           
			if (partnerId != null) {
				partner = PartnersUI.getPartner(clientInfo, partnerId);
			}

			if(partner != null) {
				DelegatedClientInfo delegatedClientInfo = new DelegatedClientInfo(partner);
				sess.setAttribute("delegatedClientInfo",delegatedClientInfo);	
				logger.log(getClass(),4,"****   partner is: " + partner.toString());
				DataMapper.object2Object(partner, partnerForm);
                if(partner.getParentPartnerId() != null) 
                  partnerForm.setParentPartnerId(partner.getParentPartnerId().toString());
                
                  // The stored billing id is split after the sixth character, the reverse of the
                  // join in PartnerCreateAction. An id shorter than six characters makes substring
                  // throw, and the outer catch then shows partner-view.
                  if ( partner.getBillingId() != null ) {
                	  partnerForm.setBillingId1(partner.getBillingId().substring(0,6));
                  	  partnerForm.setBillingId2(partner.getBillingId().substring(6));
                  }	

                // The mode comes from the request unless it is absent or "login"; in those cases
                // the page opens read-only.
                if ((request.getParameter("mode") != null) && !(request.getParameter("mode").equals("login"))) {
                	partnerForm.setMode(request.getParameter("mode"));
                }
                else {
                	partnerForm.setMode("readonly");
                }
				// The loaded flag is saved as the previous value so that a later "Intrim" request
				// can tell whether this partner was default internal.
				partnerForm.setPrevDefaultInternalFlg(partnerForm.getDefaultInternalFlg());
         		

                ActionLists.getPartnerTypeList(clientInfo, sess);
		        ActionLists.getBusinessIdTypeList(clientInfo, sess);
		        ActionLists.getPartnerClassificationList(clientInfo, sess);
		        // An empty Vector replaces each missing list, so the session and the form always
		        // hold a Vector for ip addresses, business ids and email ids.
		        Vector ipAddresses   = partner.getIpAddressList();
		        if(ipAddresses == null){
		        	ipAddresses = new Vector();
		        }
		        sess.setAttribute("ipAddressList", ipAddresses);
		        partnerForm.setIpAddressList(ipAddresses);
		        
		        Vector bizIds   = (Vector)partner.getBusinessIdList();
		        if(bizIds == null){
		        	bizIds = new Vector();
		        }
		       
		      sess.setAttribute("businessIdList", bizIds);
		      partnerForm.setBusinessIdList(bizIds);
		      
		        Vector emailIds   = partner.getEmailIdList();
		        if (emailIds == null) {
		        	emailIds = new Vector();
		        }
		        sess.setAttribute("emailIdList", emailIds);
		        partnerForm.setEmailIdList(emailIds);
		        
			}else {
               // With no partner found, any delegation left from an earlier partner is cleared.
               sess.removeAttribute("delegatedClientInfo");
               forward = "partner-view";
			}
		}
		catch (Exception e) {
		   // Every failure, including the lookups above, is printed and ends on the list page.
		   e.printStackTrace();
		   forward = "partner-view";
		}
		
		return (mapping.findForward(forward));

	}
}
