/*
 * Serves the set configuration screen in two modes, chosen by whether the save request parameter
 * is present. In save mode, the destination type list is built from the request through
 * CertificateUtilityAction and sent to updateSetConfig together with the from/to partner and
 * package ids. A null result or any exception saves set-management-save-error, while success sets
 * the request attribute closeWindow. In load mode, old set lists are cleared from the session and
 * the current configuration is loaded for the same ids. Partner and package names are filled in
 * from the destination type list, and the certificate sets for the relevant partner are stored.
 * Both modes forward to the same screen.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo;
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

public class SetEditConfigAction extends VCBaseAction {

	/** Identify the Copyright */
	public static final String copyright =
		"Licensed Materials - Property of IBM "
			+ ", 5724-L68,5724-L69. "
			+ "(C) Copyright IBM Corp. 2008 - "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp.";
	public SetEditConfigAction() {
	}

	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm aform,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo) throws IOException, ServletException {

		HttpSession session = request.getSession();
		ActionErrors errors = new ActionErrors();
		CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
		CertificateUI certificateUI = new CertificateUI();
		CertificateUtilityAction certificateUtility = new CertificateUtilityAction();
		SetMgmtInfo setMgmtInfo = new SetMgmtInfo();
		String forward = "certificate-set-edit-config-screen";

		try {

			// Only presence is tested, so any value, even an empty one, selects save mode.
			if (request.getParameter("save") != null) {

				List setDestTypeInfoList =
					certificateUtility.generateSetMgmtInfoObj(request, session, certificateWizardForm);

				// Empty form ids are left unset rather than parsed. A non-numeric value throws,
				// and the catch below logs it and reports a failed save.
				if (!certificateWizardForm.getFromPartnerId().equals(""))
					setMgmtInfo.setFromPartnerId(Integer.valueOf(certificateWizardForm.getFromPartnerId()));
				if (!certificateWizardForm.getToPartnerId().equals(""))
					setMgmtInfo.setToPartnerId(Integer.valueOf(certificateWizardForm.getToPartnerId()));
				if (!certificateWizardForm.getFromPackageId().equals(""))
					setMgmtInfo.setFromPackageId(Integer.valueOf(certificateWizardForm.getFromPackageId()));
				if (!certificateWizardForm.getToPackageId().equals(""))
					setMgmtInfo.setToPackageId(Integer.valueOf(certificateWizardForm.getToPackageId()));

				setMgmtInfo.setSetDestTypeInfo(setDestTypeInfoList);

				// The returned object replaces setMgmtInfo, and a null return is the only failure
				// signal checked here besides exceptions.
				setMgmtInfo = certificateUI.updateSetConfig(clientInfo, setMgmtInfo);

				if (setMgmtInfo == null) {

					errors.add("setManagementSaveError", new ActionError("certificate-set.error.set-management-save-error"));
					saveErrors(request, errors);

				} else {

					// No error is saved on this path; the attribute is the only success marker the
					// page receives.
					request.setAttribute("closeWindow", true);

				}

			} else {

				// Clearing first matters because the lists below are only stored when non-empty,
				// so a partner with no sets would otherwise see lists from an earlier request.
				session.removeAttribute("destinationTypesSetList");
				session.removeAttribute("digSigSetsList");
				session.removeAttribute("sslSetsList");
				session.removeAttribute("encrytSetsList");
				session.removeAttribute("destinationTypesSetList");

				if (!certificateWizardForm.getFromPartnerId().equals(""))
					setMgmtInfo.setFromPartnerId(Integer.valueOf(certificateWizardForm.getFromPartnerId()));
				if (!certificateWizardForm.getToPartnerId().equals(""))
					setMgmtInfo.setToPartnerId(Integer.valueOf(certificateWizardForm.getToPartnerId()));
				if (!certificateWizardForm.getFromPackageId().equals(""))
					setMgmtInfo.setFromPackageId(Integer.valueOf(certificateWizardForm.getFromPackageId()));
				if (!certificateWizardForm.getToPackageId().equals(""))
					setMgmtInfo.setToPackageId(Integer.valueOf(certificateWizardForm.getToPackageId()));

				// The reloaded configuration is handed to getDestTypeSetList. That call's output
				// is then read back from the session under destinationTypesSetList.
				setMgmtInfo = certificateUI.getSetConfigInfo(clientInfo, setMgmtInfo);
				//Getting destination Type Details
				certificateUtility.getDestTypeSetList(clientInfo, session, setMgmtInfo);
				List setDestTypeList = (List) session.getAttribute("destinationTypesSetList");

				// Only the first entry supplies the partner and package names; a null or empty
				// list leaves the form's name fields as they were.
				if (setDestTypeList != null && setDestTypeList.size() > 0) {
					SetDestTypeInfo destTypeInfo = (SetDestTypeInfo) setDestTypeList.get(0);
					certificateWizardForm.setFromPartner(destTypeInfo.getFromPartnerName());
					certificateWizardForm.setToPartner(destTypeInfo.getToPartnerName());
					certificateWizardForm.setFromPackage(destTypeInfo.getFromPackageName());
					certificateWizardForm.setToPackage(destTypeInfo.getToPackageName());
				}

				String initPartner = "";
				String rcvrPartner = "";

				// The partner type picks the direction of the lookup. A HubOwner uses the from
				// partner id to load sets for certificate types 1 and 2, stored as sslSetsList and
				// digSigSetsList. Any other type uses the to partner id to load type 3 sets,
				// stored as encrytSetsList. For example, a HubOwner with from id "7" queries
				// partner 7 twice and never queries type 3.
				if (certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOwner")) {
					initPartner = certificateWizardForm.getFromPartnerId();
				} else {
					rcvrPartner = certificateWizardForm.getToPartnerId();
				}
				Integer certTypeId = null;

				// An empty from partner id leaves initPartner empty, so no SSL or signing lookup
				// runs.
				if (!(initPartner.equals(""))) {
					List sslSetsList;
					List digSigSetsList;
					certTypeId = 1;
					sslSetsList = certificateUI.findPartnerCertSets(clientInfo, Integer.valueOf(initPartner), certTypeId);
					certTypeId = 2;
					digSigSetsList = certificateUI.findPartnerCertSets(clientInfo, Integer.valueOf(initPartner), certTypeId);

					if (sslSetsList != null && sslSetsList.size() > 0) {
						session.setAttribute("sslSetsList", sslSetsList);
					}
					if (digSigSetsList != null && digSigSetsList.size() > 0) {
						session.setAttribute("digSigSetsList", digSigSetsList);
					}

				}

				if (!rcvrPartner.equals("")) {
					List encrytSetsList;
					certTypeId = 3;
					encrytSetsList = certificateUI.findPartnerCertSets(clientInfo, Integer.valueOf(rcvrPartner), certTypeId);
					if (encrytSetsList != null && encrytSetsList.size() > 0) {
						session.setAttribute("encrytSetsList", encrytSetsList);
					}
				}
			}

		} catch (Exception e) {

			// Failures in both modes are logged, but the error message is saved only in save mode.
			// A failed load shows the screen with the session lists cleared or only partly filled.
			logger.log(
				this.getClass(),
				4,
				e);

			if (request.getParameter("save") != null) {
				errors.add("setManagementSaveError", new ActionError("certificate-set.error.set-management-save-error"));
				saveErrors(request, errors);
			}

		}

		return mapping.findForward(forward);

	}

}
