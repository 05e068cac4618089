/*
 * Loads and saves the default certificate-set configuration for the partner taken from the
 * delegated client in the session. A HubOwner partner becomes the from-partner of the SetMgmtInfo
 * query object, and a HubPartner becomes the to-partner. Without a save parameter, the
 * configuration is read, the destination-type set list is built through CertificateUtilityAction,
 * and the partner's candidate sets are put in the session. With save, the posted values become
 * destination-type entries that are written back. Both paths end on the set-management default
 * tab.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DefaultSetEditAction extends VCBaseAction {
    
    static public final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68,5724-L69. (C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public ActionForward vcPerform(ActionMapping mapping,
			                       ActionForm aform, 
								   HttpServletRequest request,
								   HttpServletResponse response,
								   ClientInfo clientInfo) throws IOException, ServletException {
        
    	HttpSession session = request.getSession();
        ActionErrors errors = new ActionErrors();
        CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
        CertificateUI certificateUI = new CertificateUI();
        CertificateUtilityAction certificateUtility = new CertificateUtilityAction();
        SetMgmtInfo setConfigInfo = new SetMgmtInfo();
        
        try{
        	certificateWizardForm.reset();

        	// Delegation
        	DelegatedClientInfo dci = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
        	PartnerInfo partnerinfo = dci.getPartnerInfo();
        	certificateWizardForm.setPartnerTypeNLS_KEY(partnerinfo.getPartnerType_NLSKey());
        	Integer partnerId = partnerinfo.getPartnerId();

        	// Any other partner type leaves both partner ids unset on the query object.
        	if (certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOwner")){
        		setConfigInfo.setFromPartnerId( partnerId);
        	} else if ( certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubPartner")){
        		setConfigInfo.setToPartnerId( partnerId);
        	}
        	
        	if(request.getParameter("save")== null){
        		// The four lists are cleared first because the lookups below store a list only
        		// when it is non-empty. Without this, a list from an earlier request could stay on
        		// the page.
        		session.removeAttribute("destinationTypesSetList");	
        		session.removeAttribute("sslSetsList");	        		
        		session.removeAttribute("digSigSetsList");
        		session.removeAttribute("encrytSetsList");
        		
        		setConfigInfo = certificateUI.getSetConfigInfo(clientInfo, setConfigInfo);
        		certificateUtility.getDestTypeSetList( clientInfo, session, setConfigInfo);
        		
        		// HubOwner partners get two lists: one fetched with 1 and stored as sslSetsList,
        		// one fetched with 2 and stored as digSigSetsList. Other types get a single list
        		// fetched with 3 and stored as encrytSetsList.
        		if( partnerinfo.getPartnerType_NLSKey().equals("HubOwner")){
            		Integer setId = new Integer(1);
            		
                	List sslSetsList = certificateUI.findPartnerCertSets( clientInfo, partnerinfo.getPartnerId(), setId);
                	setId =  new Integer(2);
            		List  digSigSetsList = certificateUI.findPartnerCertSets( clientInfo, partnerinfo.getPartnerId(), setId);
            		
            		if( sslSetsList != null && sslSetsList.size()>0 ){	
            			session.setAttribute("sslSetsList", sslSetsList);
            		}
            		
            		if ( digSigSetsList != null && digSigSetsList.size() > 0){
            			session.setAttribute("digSigSetsList", digSigSetsList );
            		}
        		} else {

            		Integer setId =  new Integer(3);
            		// Getting the parternsets
                	List partnerSetsList = certificateUI.findPartnerCertSets( clientInfo, partnerinfo.getPartnerId(), setId);
            		if( partnerSetsList != null && partnerSetsList.size() > 0){
            			session.setAttribute("encrytSetsList", partnerSetsList );
            		}
        		}
        		
        		
        	}else{
        		// The posted values are read from the request, session and form and become the
        		// config's destination-type list. A null return from updateSetConfig is the only
        		// failure signal besides an exception.
        		List setDestList = certificateUtility.generateSetMgmtInfoObj(request, session, certificateWizardForm);
        		setConfigInfo.setSetDestTypeInfo(setDestList);
        		
        		setConfigInfo = certificateUI.updateSetConfig(clientInfo, setConfigInfo);
        		if ( setConfigInfo == null ){
        			errors.add("setManagementSaveError", new ActionError("certificate-set.error.set-management-save-error"));
        			saveErrors(request, errors);
        			
        		}
        	}
        		  
        		// Set wizardTab
        		certificateWizardForm.setWizardTab("CERTIFICATE_SET_MANAGEMENT_DEFAULT");
        }catch(Exception e){
        	// Exceptions are logged and reported on the same page.
        	logger.log(this.getClass(),4,e);
        	// The error key depends on whether save was present, so a failed load and a failed
        	// save show different messages even though both use setManagementSaveError.
        	errors.add("setManagementSaveError", new ActionError(request.getParameter("save") == null
        			? "certificate-set.error.set-management-load-error" : "certificate-set.error.set-management-save-error"));
        	saveErrors(request, errors);
        }// end catch

        // The forward is fixed. Results and errors reach the page only through the session lists
        // and the saved request errors.
        return mapping.findForward("certificate-set-management-module");
	}
}
