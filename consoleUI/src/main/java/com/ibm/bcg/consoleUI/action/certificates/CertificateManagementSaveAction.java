/*
 * Saves the certificate set configuration edited on the set management tab.
 * CertificateUtilityAction turns the request, session and form into a list of set destination type
 * entries. That list is attached to a SetMgmtInfo keyed by the form's partner and package ids and
 * sent to CertificateUI.updateSetConfig. A null result or any exception adds the same save error,
 * and the action always forwards back to certificate-set-management-module.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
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

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CertificateManagementSaveAction extends VCBaseAction {

	public static final String copyright = "Licensed Materials - Property of Acme Software , 5724-L68,5724-L69. (C) Copyright "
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

		HttpSession session = request.getSession();
		ActionErrors errors = new ActionErrors();
		CertificateWizardForm certificateWizardForm = (CertificateWizardForm) form;
		CertificateUtilityAction certificateUtility = new CertificateUtilityAction();
		CertificateUI certificateUI = new CertificateUI();

		try {

			// This list is built before any id is parsed, so a failure here also ends in the save
			// error below.
			List setDestTypeInfoList = certificateUtility
					.generateSetMgmtInfoObj(request, session,
							certificateWizardForm);

			// The same id mapping as in CertificateManagementAction applies. Only non-empty ids
			// are parsed, and a non-numeric one throws and is reported as a save error.
			SetMgmtInfo setMgmtInfo = new SetMgmtInfo();
			if (!certificateWizardForm.getFromPartnerId().equals(""))
				setMgmtInfo.setFromPartnerId(Integer
						.valueOf(certificateWizardForm.getFromPartnerId()));
			if (!certificateWizardForm.getToPartnerId().equals(""))
				setMgmtInfo.setToPartnerId(Integer
						.valueOf(certificateWizardForm.getToPartnerId()));
			if (!certificateWizardForm.getFromPackageId().equals(""))
				setMgmtInfo.setFromPackageId(Integer
						.valueOf(certificateWizardForm.getFromPackageId()));
			if (!certificateWizardForm.getToPackageId().equals(""))
				setMgmtInfo.setToPackageId(Integer
						.valueOf(certificateWizardForm.getToPackageId()));
			setMgmtInfo.setSetDestTypeInfo(setDestTypeInfoList);

			setMgmtInfo = certificateUI
					.updateSetConfig(clientInfo, setMgmtInfo);

			// A null return counts as a failed save. The wizard tab below is still set in this
			// case, unlike after an exception.
			if (setMgmtInfo == null) {
				errors.add("setManagementSaveError", new ActionError(
						"certificate-set.error.set-management-save-error"));
				saveErrors(request, errors);
			}

			certificateWizardForm.setWizardTab("CERTIFICATE_SET_MANAGEMENT");

		} catch (Exception e) {
			logger.log(this.getClass(), 4, e);
			errors.add("setManagementSaveError", new ActionError(
					"certificate-set.error.set-management-save-error"));
			saveErrors(request, errors);
		}

		return mapping.findForward("certificate-set-management-module");
	}

}
