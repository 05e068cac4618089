/*
 * Loads one certificate set for display on the set edit screen in read-only mode. The setId
 * request parameter selects the set. Partner context comes from a delegated client held in the
 * session, or defaults to the hub operator when none is there. The set's data is copied onto the
 * shared CertificateWizardForm, and any failure sends the user back to the set list instead.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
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

public class SetViewAction extends VCBaseAction {

	/** defines the copyright for this module */
	public static final String copyright = "Licensed Materials - Property of IBM" + 
	" , 5724-L68,5724-L69. (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government " + 
	"Users Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with IBM Corp.";	
	/**
	 * process the Set view
	 */
	public ActionForward vcPerform(ActionMapping mapping, ActionForm aform, 
			HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
	throws IOException, ServletException{
		HttpSession session = request.getSession();
		CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
		CertificateUI certificateUI = new CertificateUI();
		String forward = "certificate-set-edit-module";		

		try {
			// Clears values left on the wizard form by an earlier request before this set's data
			// is copied onto it.
			certificateWizardForm.reset();
			// A missing or non-numeric setId throws here. The catch below logs it and returns to
			// the set list.
			Integer setId = new Integer(request.getParameter("setId"));
			if(setId != null){						
				// A delegated client in the session supplies the partner type and id that scope
				// the screen; without one the user is treated as the hub operator.
				DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
				if(delegatedClientInfo != null){
					PartnerInfo partnerinfo = delegatedClientInfo.getPartnerInfo();
					certificateWizardForm.setPartnerTypeNLS_KEY(partnerinfo.getPartnerType_NLSKey());
					certificateWizardForm.setPartnerId(partnerinfo.getPartnerId());
				}else{
					certificateWizardForm.setPartnerTypeNLS_KEY("HubOperator");
				}

				SetMgmtInfo setMgmtInfo = certificateUI.getSetInfo(clientInfo, setId);		

				// Copies matching properties from the fetched set onto the form, so the form
				// fields mirror the stored set.
				DataMapper.object2Object(setMgmtInfo, certificateWizardForm);
				// Records the primary and secondary certificates as loaded, apart from the fields
				// that DataMapper filled.
				certificateWizardForm.setPrimaryCertPrevVal(setMgmtInfo.getPrimaryCert());
				certificateWizardForm.setSecondryCertPrevVal(setMgmtInfo.getSecondryCert());
				// Read-only mode plus the SET_VIEW_EDIT tab are the form state that the
				// certificate-set-edit-module forward is rendered with.
				certificateWizardForm.setMode("readonly");							
				certificateWizardForm.setWizardTab("SET_VIEW_EDIT");				
			}else{
				forward = "certificate-set";
			}
		}catch (Exception e) {	
			// Failures are logged and the set list is shown instead of an empty edit screen.
			logger.log(this.getClass(), 4, e);
			forward = "certificate-set";
		}

		return mapping.findForward(forward);
	}

}
