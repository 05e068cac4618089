/*
 * Loads or saves the default set configuration for the partner the console is acting for. The form
 * is reset first. The partner comes from a delegated client info in the session when one exists,
 * and from the logged-in client otherwise; its type decides which side of the query holds its id
 * and which search flag is used. Without a save parameter, the configuration and the partner's
 * certificate set lists are put into the session. With one, destination type settings built from
 * the request go to updateSetConfig, and success forwards to the set list page.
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

	public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68,5724-L69. (C) Copyright Example Vendor 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";


	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
		
		Integer searchFlg = null;
		HttpSession session = request.getSession();
		ActionErrors errors = new ActionErrors();
		CertificateWizardForm certificateWizardForm = (CertificateWizardForm) actionForm;
		CertificateUI certificateUI = new CertificateUI();
		CertificateUtilityAction certificateUtility = new CertificateUtilityAction();
		SetMgmtInfo setMgmtInfo = new SetMgmtInfo();
		
		try {

			// The form is reset on every request, so the values shown come from the lookups below
			// rather than from an earlier wizard pass.
			certificateWizardForm.reset();
 
			// Get the Client info to see what type of relationship the
			// partner is
			DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session
					.getAttribute("delegatedClientInfo");
			// A delegated client info in the session takes precedence over the logged-in client's
			// own partner.
			PartnerInfo partnerinfo = delegatedClientInfo != null ? delegatedClientInfo.getPartnerInfo() : clientInfo.getPartnerInfo();

			certificateWizardForm.setPartnerTypeNLS_KEY(partnerinfo
					.getPartnerType_NLSKey());
			
			Integer partnerId = partnerinfo.getPartnerId();
			
			// Get the list of source partners/destination partners in this relationship
			if (certificateWizardForm.getPartnerTypeNLS_KEY().equals(
					"HubOwner")) {
				// A hub owner's id goes on the from side with search flag 1 and a hub partner's on
				// the to side with flag 2. Any other type sets neither side and uses flag 0.
				setMgmtInfo.setFromPartnerId(partnerId);
				searchFlg = 1;
			} else if (certificateWizardForm.getPartnerTypeNLS_KEY().equals(
					"HubPartner")) {
				setMgmtInfo.setToPartnerId(partnerId);
				searchFlg = 2;
			} else {
				searchFlg = 0;
			}
			
		
			if (request.getParameter("save") == null) {
				
			
				// The lists are set again below only when non-empty, so clearing them keeps lists
				// left from earlier pages from showing.
				session.removeAttribute("destinationTypesSetList");
				session.removeAttribute("sslSetsList");
				session.removeAttribute("digSigSetsList");				
				session.removeAttribute("encrytSetsList");
					
				// Get the set and cert configuration information
				setMgmtInfo = certificateUI.getSetConfigInfo(clientInfo, setMgmtInfo);

				// getDestTypeSetList receives the looked-up configuration together with the
				// session.
				certificateUtility.getDestTypeSetList(clientInfo, session, setMgmtInfo);

				
				// Get the relationship set Id list				
				if (partnerinfo.getPartnerType_NLSKey().equals("HubOwner")){
					// Hub owners get set lists for cert types 1 and 2; every other partner type
					// gets type 3.
					Integer certTypeId = Integer.valueOf(1);
					List sslSetsList = certificateUI.findPartnerCertSets(
							clientInfo, partnerinfo.getPartnerId(), certTypeId);
					certTypeId = Integer.valueOf(2);
					List digSigSetsList = certificateUI.findPartnerCertSets(
							clientInfo, partnerinfo.getPartnerId(), certTypeId);

					if (sslSetsList != null && sslSetsList.size() > 0)
						session.setAttribute("sslSetsList", sslSetsList);
					
					if (digSigSetsList != null && digSigSetsList.size() > 0)
						session.setAttribute("digSigSetsList", digSigSetsList);
				}
				else{
					Integer certTypeId = Integer.valueOf(3);
					List encrytSetsList = certificateUI.findPartnerCertSets(
							clientInfo, partnerinfo.getPartnerId(), certTypeId);

					if (encrytSetsList != null && encrytSetsList.size() > 0)
						session.setAttribute("encrytSetsList", encrytSetsList);

				}

			} else if (request.getParameter("save") != null) {

				// Save the data
				List setDestTypeInfoList = certificateUtility
						.generateSetMgmtInfoObj(request, session, certificateWizardForm);

				// The query object still holds the partner id set above, so the update targets
				// this partner's configuration.
				setMgmtInfo.setSetDestTypeInfo(setDestTypeInfoList);

				
				setMgmtInfo = certificateUI.updateSetConfig(clientInfo,
						setMgmtInfo);

				// A null result from updateSetConfig is treated as a failed save.
				if (setMgmtInfo != null) {

					// Get the list of sets
					List setList = certificateUI.getPartnerSets(clientInfo,
							partnerId, searchFlg);

					if (setList != null && setList.size() > 0)
						session.setAttribute("setList", setList);

					// After a successful save, the set list is refreshed with the same search flag
					// and the user leaves the management page.
					return mapping.findForward("certificate-set");

				} else {
					errors.add("setManagementSaveError", new ActionError(
							"certificate-set.error.set-management-save-error"));
					saveErrors(request, errors);

				}

			}

			// This is reached after a load or a failed save, and both show the default management
			// tab.
			certificateWizardForm.setWizardTab("CERTIFICATE_SET_MANAGEMENT_DEFAULT");

		} catch (Exception e) {
			
			logger.log(getClass(), 4, e);
			// The error key depends on the save parameter, so a failed load and a failed save
			// report different messages.
			errors.add("setManagementSaveError", new ActionError(request.getParameter("save") == null
					? "certificate-set.error.set-management-load-error"
					: "certificate-set.error.set-management-save-error"));
			saveErrors(request, errors);
			
		}

		return mapping.findForward("certificate-set-management-module");
	}
}
