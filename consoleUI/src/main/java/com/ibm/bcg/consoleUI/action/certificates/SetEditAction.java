/*
 * Prepares the certificate set edit page by copying the partner id and the SSL, signing and
 * encryption flags from the wizard form into a certificate query. It runs that query twice and
 * stores the two resulting lists in the session. It then switches the form to readwrite mode on
 * the SET_VIEW_EDIT tab. Any failure is only logged, so the same forward is returned whether or
 * not the lists were stored.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SetEditAction extends VCBaseAction {

	/** Identify the Copyright */
	public static final String copyright =
		"Licensed Materials - Property of IBM "
			+ ", 5724-L68,5724-L69. "
			+ "(C) Copyright IBM Corp. 2008 - "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp.";
	public SetEditAction() {
	}

	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm aform,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo) throws IOException, ServletException {

		HttpSession session = request.getSession();
		CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
		CertificateUI certificateUI = new CertificateUI();
		CertificateInfo certificateInfo = new CertificateInfo();

		try {
			certificateInfo.setPartnerId(certificateWizardForm.getPartnerId());
			certificateInfo.setSSLFlg(certificateWizardForm.getSSLFlg());
			certificateInfo.setDigSigFlg(certificateWizardForm.getDigSigFlg());
			certificateInfo.setEncryptFlg(certificateWizardForm.getEncryptFlg());

			// One CertificateInfo serves both lookups and only PriSecFlag changes, from 1 for the
			// list stored as primaryCertList to 2 for secondryCertList, so both lists use the same
			// partner and flag filters.
			certificateInfo.setPriSecFlag(1);
			List primaryCertList = certificateUI.findCertTypeCertificates(clientInfo, certificateInfo);

			certificateInfo.setPriSecFlag(2);
			List secondryCertList = certificateUI.findCertTypeCertificates(clientInfo, certificateInfo);

			// The stored numeric ids are copied into the string fields PrimaryCert and
			// SecondryCert, e.g. id 42 becomes "42".
			certificateWizardForm.setPrimaryCert(String.valueOf(certificateWizardForm.getPrimaryCertId()));
			certificateWizardForm.setSecondryCert(String.valueOf(certificateWizardForm.getSecondryCertId()));

			session.setAttribute("primaryCertList", primaryCertList);
			session.setAttribute("secondryCertList", secondryCertList);

			certificateWizardForm.setMode("readwrite");
			certificateWizardForm.setWizardTab("SET_VIEW_EDIT");

		} catch (Exception e) {

			// The exception is logged at level 4 and swallowed, and no error message is saved. The
			// edit page is still shown, with whatever lists the session already held.
			logger.log(
				this.getClass(),
				4,
				e);
		}

		return mapping.findForward("certificate-set-edit-module");

	}

}
