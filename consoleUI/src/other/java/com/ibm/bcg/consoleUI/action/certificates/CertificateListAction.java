/*
 * Loads the certificates listed on the certificate module page. It clears the form and any earlier
 * certificateList, then chooses a partner id and a search flag. These come from the delegated
 * partner when one is in the session, otherwise from the signed-in client.
 * CertificateUI.getPartnerCertificates returns the list. Errors are only logged, and the request
 * always forwards to certificate-module.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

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
 * <p>
 * Title: CertificateListAction.java
 * </p>
 * <p>
 * Description: Retrieves list of certicates field value
 * </p>
 */

public final class CertificateListAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of Acme Software , 5724-L68,5724-L69. (C) Copyright "
			+ "Acme Software 2008 - All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Acme Software.";

	public ActionForward vcPerform(

	ActionMapping mapping,

	ActionForm form,

	HttpServletRequest request,

	HttpServletResponse response,

	ClientInfo clientInfo)

	throws IOException, ServletException {

		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4,
				"---| CertificateListAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		CertificateUI certificateUI = new CertificateUI();
		HttpSession session = request.getSession();
		try {

			CertificateWizardForm certificateWizardForm = (CertificateWizardForm) form;
			certificateWizardForm.reset();
			
			// This is removed first, so a list from an earlier request never survives a failed or
			// empty lookup.
			session.removeAttribute("certificateList");

			// Check if the hub operator user is looking at some else's
			// certificates.
			Integer partnerId = null;
			Integer searchFlg = null;
			DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session
					.getAttribute("delegatedClientInfo");
			// The flag is 1 for a delegated HubOwner, 2 for a delegated HubPartner, and 0 for any
			// other delegated type or for the client's own partner. For example, a delegated hub
			// partner with id 5 leads to getPartnerCertificates(clientInfo, 5, 2).
			if (delegatedClientInfo != null) {
				PartnerInfo partnerinfo = delegatedClientInfo.getPartnerInfo();
				partnerId = partnerinfo.getPartnerId();
				if (partnerinfo.getPartnerType_NLSKey().equals("HubOwner"))
					searchFlg = 1;
				else if (partnerinfo.getPartnerType_NLSKey().equals(
						"HubPartner"))
					searchFlg = 2;
				else
					searchFlg = 0;
			} else {
				partnerId = clientInfo.getPartnerId();
				searchFlg = 0;
			}

			List certificateList = certificateUI.getPartnerCertificates(
					clientInfo, partnerId, searchFlg);
			// A null or empty result leaves certificateList absent from the session. The page
			// therefore sees the same state for no certificates as for a failed lookup.
			if (certificateList != null && certificateList.size() > 0) {
				session.setAttribute("certificateList", certificateList);
			}

		} catch (Exception e) {
			// After an exception certificateList stays removed, and the forward below still
			// happens.
			logger.log(this.getClass(), 4, e);
		}
		return mapping.findForward("certificate-module");

	}
}
