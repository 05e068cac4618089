/*
 * Prepares the certificate wizard's first step. It clears the form, loads the partner-type list
 * and pre-fills the partner from the delegated client held in the session, or from the logged-in
 * client when there is none, then marks the location tab. Any exception is only logged, so the
 * forward to certificate-wizard-module happens in every case, possibly with a partly filled form.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CertificateWizardFileLoadAction extends VCBaseAction {
    
    static public final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68,5724-L69. (C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public ActionForward vcPerform(ActionMapping mapping,
			                       ActionForm aform, 
								   HttpServletRequest request,
								   HttpServletResponse response,
								   ClientInfo clientInfo) throws IOException, ServletException {
    	
    	HttpSession session = request.getSession();
        CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
        
        try{
        	certificateWizardForm.reset();
        	ActionLists.getPartnerTypeListAll(clientInfo,session);
        	
            // Delegation
        	DelegatedClientInfo dci = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
        	if (dci != null) {
        		PartnerInfo pi = dci.getPartnerInfo();
        		// A delegated partner that is not a hub operator gets its id and type fixed on the
        		// form. A delegated hub operator is filled in by name only, leaving id and type as
        		// reset left them.
        		if (!pi.getPartnerType_NLSKey().equals("HubOperator")){
        			certificateWizardForm.setPartnerId(pi.getPartnerId());
        			certificateWizardForm.setPartnerTypeId(pi.getPartnerTypeId());
        		}else{
        			certificateWizardForm.setPartnerName(pi.getPartnerName());
        		}
        	} else {
        		// Default out the partner
        		// Not a partner, so the name will be the hub name
        		certificateWizardForm.setPartnerName(clientInfo.getPartnerName());
        	}	        	
        	
//        	 Set wizardTab
        	certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");

        }catch(Exception e){
        	// Logged at level 4 and swallowed. No error is saved to the request, so the page shows
        	// whatever the form holds at that point.
        	logger.log(this.getClass(), 4, e);
        }// end catch

        return mapping.findForward("certificate-wizard-module");
	}
}
