/*
 * Prepares the certificate-set creation wizard for one partner: the delegated partner stored in
 * the session if there is one, otherwise the caller's own partner. The form is reset and then
 * given that partner's type key and id. For hub partners, primary and secondary encryption
 * certificates are queried and stored as session lists. For other partner types, any lists left in
 * the session are removed. The request always forwards to the edit module, even after a caught
 * exception.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the create-set page for the delegated partner.
 */
public class SetCreateAction extends VCBaseAction {
    
    static public final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68,5724-L69. (C) Copyright Example Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public ActionForward vcPerform(ActionMapping mapping,
			                       ActionForm aform, 
								   HttpServletRequest request,
								   HttpServletResponse response,
								   ClientInfo clientInfo) throws IOException, ServletException {
    	
    	HttpSession session = request.getSession();
        CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;

        CertificateUI certificateUI = new CertificateUI();
        CertificateInfo certInfo = new CertificateInfo();
        
        try{
        	// The reset comes before the partner fields and tab are set, so those values are not
        	// cleared by it.
        	certificateWizardForm.reset();
        	
        	DelegatedClientInfo dci = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
        	// If both the delegated info and the caller's partner info are null, the next line
        	// throws, and the catch block logs the error and skips the rest.
        	PartnerInfo partnerinfo = dci != null ? dci.getPartnerInfo() : clientInfo.getPartnerInfo();
        	certificateWizardForm.setPartnerTypeNLS_KEY(partnerinfo.getPartnerType_NLSKey());
        	certificateWizardForm.setPartnerId(partnerinfo.getPartnerId());

        		// Hub- partner scenario
        	if ( certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubPartner")){
        		// Hub partners get encryption-only sets. The certificate lists are preloaded and
        		// type "3" is preselected on the form.
        		certInfo.setPartnerId( certificateWizardForm.getPartnerId());
        		certInfo.setPriSecFlag( new Integer(1));
        		certInfo.setEncryptFlg( new Boolean(true));
        	
        		List primaryCertList = certificateUI.findCertTypeCertificates(clientInfo, certInfo);
        		// The same certInfo is reused. Only the primary/secondary flag changes (1, then
        		// 2), so both queries share the partner and encryption filters.
        		certInfo.setPriSecFlag( new Integer(2));
        		List secondryCertList = certificateUI.findCertTypeCertificates(clientInfo, certInfo);
        		// Only Encryption Checked
        		String[] certTypes ={"3"};
        		// This code matches the one the save action maps to the encryption flag.
        		certificateWizardForm.setCertTypes( certTypes);

        		// Save the Primary/Secondry Certs in session
        		session.setAttribute("primaryCertList", primaryCertList);
        		session.setAttribute("secondryCertList", secondryCertList); 	
        	} else {
    			// Cleaning cert lists
            	session.removeAttribute("primaryCertList");
            	// Removing the lists stops hub-partner certificates from an earlier request
            	// appearing for another partner type.
            	session.removeAttribute("secondryCertList");		
        	}

            certificateWizardForm.setWizardTab("SET_CREATE");
        }catch(Exception e){
        	// The exception is logged and not rethrown, so the wizard tab may be left unset.
        	logger.log(this.getClass(), 4, e);
        }// end catch

        return mapping.findForward("certificate-set-edit-module");
	}
}
