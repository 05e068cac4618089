/*
 * Handles the submit of the new-partner page. It settles the default-internal flag and partner
 * type on the PartnerForm, and it refuses to replace an existing default internal partner unless
 * the request overrides it. It then validates the form, the business ids and the email ids,
 * creates the partner and stores its business ids. Every outcome forwards to "partner-edit", and
 * the form's mode (create, readWrite or readonly) tells that page what to show. The session
 * attributes businessIdList, emailIdList, ipAddressList and delegatedClientInfo carry the lists
 * and the new partner to later requests. updatePartnerLists runs again before most returns so that
 * the page's lists are current.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.EmailIdInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.PartnerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.logging.LoggerFactory;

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

public final class PartnerCreateAction extends VCBaseAction
{
    public static final String copyright = "Licensed Material - Property of Acme Software " +
        "5724-E75,5724-E87,5724-L68,5724-L69" +
        " (C) Copyright Acme Software 2001,2007,2008 - All Rights Reserved. US Government Users Restricted " +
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
    	
        ActionErrors errors = new ActionErrors();
        HttpSession session = request.getSession();
        String       forward       = "partner-edit";

        PartnerForm   partnerForm = (PartnerForm) form;
        PartnerNewIntrimAction partnerNewIntrimAction = new PartnerNewIntrimAction();
        LoggerFactory.getLoggerInstance();
        EventInfo event = null;
        PartnerActionUtility utility = new PartnerActionUtility();

        // new Boolean(String) gives true only for "true" in any case, so a missing or other
        // isDefault value means false.
        String isDefault = request.getParameter("isDefault");
        partnerForm.setDefaultInternalFlg(new Boolean(isDefault));

        try
        {
            PartnersUI  partnersUI  = new PartnersUI();

            PartnerInfo partner = new PartnerInfo();

        	utility.updatePartnerLists(clientInfo, request, session);
            
            List list = (List)session.getAttribute("partnerTypeList");
            Iterator partnerTypeIter = list != null ? list.iterator() : null;
            PartnerTypeInfo partnerTypeInfoObj;

            // The loop runs only when the session holds a partnerTypeList and the form has a type
            // id. A non-numeric id makes parseInt throw, and the final catch reports that as
            // partner.error.save. Every entry whose id matches is passed to getEnUsPartnerType
            // together with the form.
            while(partnerTypeIter != null && partnerForm.getPartnerTypeId() != null && partnerTypeIter.hasNext()) {
            	partnerTypeInfoObj = (PartnerTypeInfo)partnerTypeIter.next();
            	if (partnerTypeInfoObj.getPartnerTypeId().intValue() == Integer.parseInt(partnerForm.getPartnerTypeId().trim())) {
            		partnerNewIntrimAction.getEnUsPartnerType(clientInfo, partnerTypeInfoObj.getPartnerType(), partnerForm);
            	}
            }

    		// An External Partner is never kept as the default internal partner, so the flag is
    		// cleared whatever isDefault said.
    		if(partnerForm.getPartnerType() != null && partnerForm.getPartnerType().trim().equals("External Partner")) {
    			partnerForm.setDefaultInternalFlg(false);
    		}
    		
    		// Changing the default internal partner needs an explicit override
    		session.removeAttribute("partnersList"); //Clean up Cache
    		String overrideDefault = request.getParameter("override");
    		PartnerInfo defaultInternalPartner = utility.getDefaultInternalPartner(clientInfo);
    		// Stops before validation when three things hold: the form asks to be default
    		// internal, the request has no override=Yes (in any case), and a different login
    		// already holds that role. The page gets that login in the request and stays in create
    		// mode, so a resubmit with override=Yes passes this check.
    		if (partnerForm.getDefaultInternalFlg() == true && (overrideDefault == null || !overrideDefault.equalsIgnoreCase("Yes")) && 
    			defaultInternalPartner != null && !defaultInternalPartner.getPartnerLogin().equals(partnerForm.getPartnerLogin()) ) {          	
    			request.setAttribute("defaultDefaultInternalPartnerLoginName", defaultInternalPartner.getPartnerLogin());
            	partnerForm.setMode("create");
            	return mapping.findForward(forward);
    		}
    		
            // ValueCentral partnerForm validation
            errors = partnerForm.vcValidate(request);
        	
            // Form-level errors return in create mode before anything is mapped or stored.
            if (!errors.isEmpty())
            {
            	partnerForm.setMode("create");
                saveErrors(request, errors);
                return mapping.findForward(forward);
            }
            
            // temporarily store the admin password in the request
            request.setAttribute("adminPassword", partnerForm.getPassword());
            // convert the partnerform to a partner info object
            DataMapper.object2Object(partnerForm, partner);
            
            // Business ids are formatted first because formatEmailId takes them as input.
            Vector bizIds   = (Vector)utility.formatBusinessId(request, session, null);
            Vector ipAddresses   = (Vector)utility.formatIpAddress(request, session, null);
            Vector emailIds   = (Vector)utility.formatEmailId(request, session, bizIds);
            
            // validateBusinessId returns the list marked with its errors. On failure that list
            // goes to the session as businessIdList so the page can redisplay each id, and the
            // mode is readWrite rather than create.
            if (bizIds != null && bizIds.size() != 0) {
            	bizIds = (Vector)utility.validateBusinessId(bizIds, session);
            	if (utility.hasBusinessIdValidationError(bizIds)) {
            		session.setAttribute("businessIdList", bizIds);
            		partnerForm.setMode("readWrite");
                	utility.updatePartnerLists(clientInfo, request, session);
                	errors.add("businessIdValidError", new ActionError("partner.error.businessId.general"));
                    saveErrors(request, errors);
                    return mapping.findForward(forward);
            	}
            }
            
            if (emailIds != null && emailIds.size() != 0) {
            	// The new email ids are checked against the list that getEmailIdsByPartnerId
            	// returns for a null partner id. A failure is handled the same way as for business
            	// ids.
            	Vector completeEmailIds   = (Vector)partnersUI.getEmailIdsByPartnerId(clientInfo, null);
            	emailIds = (Vector)utility.validateEmailId(emailIds, completeEmailIds, session);
            	if (utility.hasEmailIdValidationError(emailIds)) {
            		session.setAttribute("emailIdList", emailIds);
            		partnerForm.setMode("readWrite");
                	utility.updatePartnerLists(clientInfo, request, session);
                	errors.add("businessIdValidError", new ActionError("partner.error.businessId.general"));
                    saveErrors(request, errors);
                    return mapping.findForward(forward);
            	}
            }

            // set the business id list, ip address list and email id list
            
            partner.setBusinessIdList(bizIds);
            partner.setIpAddressList(ipAddresses);
            partner.setEmailIdList(emailIds);
		

            // The billing id is stored as the two form halves joined. For example, "123456" and
            // "789" become "123456789", which PartnerEditAction splits back after the sixth
            // character.
            partner.setBillingId(partnerForm.getBillingId1()+partnerForm.getBillingId2());

            // create the partner
            partner = partnersUI.createPartner(clientInfo, partner);
        // The result of createPartner replaces the local partner, so the lists are set on it
        // again. Each business id also gets the new partner id before updateBusinessIds stores
        // them. A VCBaseException here is shown on the page in readWrite mode, but the method goes
        // on to refresh the session and form from the created partner.
        try{    
			partner.setBusinessIdList(bizIds);
        	partner.setEmailIdList(emailIds);
        	if (bizIds != null) {
        		for (int i = 0; i < bizIds.size(); i++) { 
        			BusinessIdInfo bizInfo = (BusinessIdInfo)bizIds.get(i);
        			bizInfo.setPartnerId(partner.getPartnerId());
        		}
        	}
			
			partnersUI.updateBusinessIds(clientInfo, partner);
            partnerForm.setMode("readonly");
        }catch(VCBaseException e){
            if ((e.getEvent() != null) && (e.getEvent().getEventCode() != null)) {
                errors = utility.getErrorMsg(e, errors);
                errors.add("partner.error.general", new ActionError("partner.error.savedWithError"));	
            }else {//no event or no event code
                errors.add("partner.error.general", new ActionError("partner.error.save"));
                e.printStackTrace();
            } 
            saveErrors( request, errors );
            partnerForm.setMode("readWrite");
        }
            ipAddresses = partner.getIpAddressList();
            session.setAttribute("ipAddressList", ipAddresses);
            bizIds = (Vector)partner.getBusinessIdList();

            // The business id list read back from the partner is checked again. If it carries
            // validation errors, the page shows it in readWrite mode without adding a new message
            // here.
            if (bizIds != null && bizIds.size() != 0 && utility.hasBusinessIdValidationError(bizIds)) {
            	session.setAttribute("businessIdList", bizIds);
            	partnerForm.setMode("readWrite");
            	utility.updatePartnerLists(clientInfo, request, session);
            	return mapping.findForward(forward);
            }
            
            // Email ids are read again by the new partner id. Each one is linked to the first
            // business id of the stored partner whose busIdentifierId equals its own.
            emailIds = (Vector)partnersUI.getEmailIdsByPartnerId(clientInfo, partner.getPartnerId());
            Iterator iter = emailIds.iterator();
            List mailBizList = partnersUI.getPartner(clientInfo, partner.getPartnerId()).getBusinessIdList();
            EmailIdInfo emailInfo=null;
            BusinessIdInfo busInfo=null;
            while(iter.hasNext()) 
            {
             emailInfo = (EmailIdInfo)iter.next();
            if(mailBizList!=null){
	             for(int i=0 ; i<mailBizList.size();i++)
	             {
	                 busInfo =(BusinessIdInfo)mailBizList.get(i);
	                 if((busInfo!=null)&&(busInfo.getBusIdentifierId() != null )&& (busInfo.getBusIdentifierId().intValue() == emailInfo.getBusIdentifierId().intValue()))
	                 	{
	                    emailInfo.setEmailBuzIdInfo(busInfo);
	                    break;
	                 	}
	             }
            }
            }
            partner.setEmailIdList(emailIds);
            session.setAttribute("businessIdList", bizIds);
            if (emailIds == null) {
            	emailIds = new Vector();	
            }
            session.setAttribute("emailIdList", emailIds);
            // The form is mapped back from the saved partner, and then the three lists are set on
            // it directly so that it matches what was stored.
            DataMapper.object2Object(partner, partnerForm);		
            partnerForm.setBusinessIdList((Vector)partner.getBusinessIdList());
            partnerForm.setIpAddressList(partner.getIpAddressList());
            partnerForm.setEmailIdList(emailIds);
            utility.updatePartnerLists(clientInfo, request, session);
            // keep the delegated client info for the new partner in the session
            DelegatedClientInfo delegatedClientInfo = new DelegatedClientInfo(partner);
            // Later requests in the session work on behalf of the new partner through this
            // delegatedClientInfo, as PartnerEditAction sets it when a partner is loaded.
            session.setAttribute("delegatedClientInfo",delegatedClientInfo);
        }
        catch (VCBaseException vcbe) {
            // Failures from createPartner and the later lookups end here. The form goes back to
            // create mode and the held admin password is removed from the request. A failure while
            // refreshing the lists is only printed, so the error page still renders.
            if ((vcbe.getEvent() != null) && (vcbe.getEvent().getEventCode() != null)){
                errors = utility.getErrorMsg(vcbe, errors);
            }else {
                errors.add("partner.error.general", new ActionError("partner.error.save"));
            }
            saveErrors( request, errors );
            
            partnerForm.setMode("create");
            request.removeAttribute("adminPassword");
            try{
                utility.updatePartnerLists(clientInfo, request, session);
            }catch (Exception e){e.printStackTrace();}	
            return mapping.findForward(forward);
        }
        catch (Exception e) {
         //for update problems, if userId is duplicate
        	if(e.getMessage() != null && e.getMessage().trim().equalsIgnoreCase("userExists")) { 
        		// An exception whose message is "userExists" (trimmed, any case) gets its own
        		// message. Anything else, such as a bad partner type id, gets partner.error.save.
        		errors.add("userExistsError", new ActionError("user.error.userExists"));
        	}else {
        		errors.add("partner.error.general", new ActionError("partner.error.save"));
        	}
            partnerForm.setMode("create");
        	saveErrors(request, errors);
            request.removeAttribute("adminPassword");
           try{
                utility.updatePartnerLists(clientInfo, request, session);
            }catch (Exception e1){e1.printStackTrace();}
         }
        // Reached after success or after the general catch. Both use the same partner-edit page,
        // told apart by the form mode.
        return mapping.findForward(forward);
    }
}
