/*
 * Loads the certificate sets shown on the set list page. The wizard form is reset and any earlier
 * setList is removed from the session before the query runs. The partner id and search flag come
 * from the delegated partner when the session holds one. Otherwise the client's own partner is
 * used with flag 0. The result is stored under setList only when it is non-empty.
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

public final class SetListAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Material - Property of IBM "
			+ ", 5724-L68,5724-L69. "
			+ "(C) Copyright IBM Corp. 2008 - "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		// A local logger from LoggerFactory is used for the two entry messages, both at level 4.
		Logger logger = LoggerFactory.getLoggerInstance();

		logger.log(
			this.getClass(),
			4,
			"---| CertificateListAction |---");
		logger.log(
			this.getClass(),
			4,
			"vcPerform() begin......");

		CertificateUI certificateUI = new CertificateUI();

		HttpSession session = request.getSession();

		try {
			// Cast it to our form
			CertificateWizardForm certificateWizardForm = (CertificateWizardForm) form;
			certificateWizardForm.reset();
			// Removing the attribute first means an empty or null result shows no list instead of
			// one from an earlier request.
			session.removeAttribute("setList");
			DelegatedClientInfo delegatedClientInfo =
				(DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
			Integer partnerId = null;
			Integer searchFlg = null;
			if (delegatedClientInfo != null) {
				PartnerInfo partnerinfo = delegatedClientInfo.getPartnerInfo();
				partnerId = partnerinfo.getPartnerId();
				// The delegated partner's type sets the search flag: 1 for HubOwner, 2 for
				// HubPartner and 0 for any other type. Delegating to a HubPartner, for example,
				// calls getPartnerSets with flag 2.
				if (partnerinfo.getPartnerType_NLSKey().equals("HubOwner"))
					searchFlg = 1;
				else if (partnerinfo.getPartnerType_NLSKey().equals("HubPartner"))
					searchFlg = 2;
				else
					searchFlg = 0;
			} else {
				// Without delegation, the flag is always 0.
				partnerId = clientInfo.getPartnerId();
				searchFlg = 0;
			}

			List setList = certificateUI.getPartnerSets(clientInfo, partnerId, searchFlg);
			if (setList != null && setList.size() > 0) {
				session.setAttribute("setList", setList);
			}

		} catch (Exception e) {
			// Failures are printed and rethrown, so the list page is not shown without setList.
			e.printStackTrace();
			throw new ServletException(e);
		}

		return mapping.findForward("certificate-set");
	}

}
