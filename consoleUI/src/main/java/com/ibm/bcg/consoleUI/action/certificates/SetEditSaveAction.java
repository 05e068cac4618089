/*
 * Handles submissions from the set edit wizard, choosing a path by which request parameter is
 * present. The parameters are checked in the order statusChangeEnable, finish or next, cancel, and
 * otherwise the where-used listing. Finish and next validate the form, reject disabling a default
 * set or reusing another set's name, and then save through updateSet. Finish reloads the form from
 * the result in read-only mode, while next fills the where-used table. generateWhereusedConfigInfo
 * is shared by next and the fallback path and leaves its output in the session under
 * whereUsedSetMgmt and pagingInfo. Any exception is logged and reported as set-update-error,
 * keeping whatever forward was already chosen.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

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

public class SetEditSaveAction extends VCBaseAction {

	/** Identify the Copyright */
	public static final String copyright =
		"Licensed Materials - Property of IBM "
			+ ", 5724-L68,5724-L69. "
			+ "(C) Copyright IBM Corp. 2008 - "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp.";
	public SetEditSaveAction() {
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
		ActionErrors errors = new ActionErrors();
		String forward = "certificate-set-edit-module";

		try {
			// Because this check comes first, a request carrying statusChangeEnable is treated as
			// a status toggle even if finish or next is also present.
			if (request.getParameter("statusChangeEnable") != null) {
				forward = "certificate-set-list";
				// A missing or non-numeric setId throws here. The catch then saves
				// set-update-error but still forwards to the set list, since forward was already
				// changed.
				Integer setId = new Integer(request.getParameter("setId"));
				SetMgmtInfo setMgmtInfo = certificateUI.getSetInfo(clientInfo, setId);
				if (!setMgmtInfo.isDefaultFlg()) {
					// The certificate string fields are filled from the numeric ids, e.g. 42
					// becomes "42", and stay null when no id is stored. The update is therefore
					// sent with the set's current certificates alongside the new enabled flag.
					setMgmtInfo.setPrimaryCert(
						setMgmtInfo.getPrimaryCertId() != null
							? "" + setMgmtInfo.getPrimaryCertId()
							: null);
					setMgmtInfo.setSecondryCert(
						setMgmtInfo.getSecondryCertId() != null
							? "" + setMgmtInfo.getSecondryCertId()
							: null);
					// The partner id comes from the delegated partner when the session holds one,
					// else from the logged-in client.
					DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
					if (delegatedClientInfo != null) {
						PartnerInfo partnerinfo = delegatedClientInfo.getPartnerInfo();
						setMgmtInfo.setPartnerId(partnerinfo.getPartnerId());
					} else {
						setMgmtInfo.setPartnerId(clientInfo.getPartnerId());
					}
					// Boolean.valueOf yields true only for "true" in any letter case, so any other
					// value disables the set.
					boolean statusChangeEnable = Boolean.valueOf(request.getParameter("statusChangeEnable")).booleanValue();
					setMgmtInfo.setEnableFlg(statusChangeEnable);
					setMgmtInfo = certificateUI.updateSet(clientInfo, setMgmtInfo);
				} else {
					// A default set is never toggled on this path, and the error is shown on the
					// set list page.
					errors.add("setDefaultDisabledError", new ActionError("certificate-set-edit.error.set-default-disbaled"));
					saveErrors(request, errors);
				}
			} else if (request.getParameter("finish") != null || request.getParameter("next") != null) {
				nextFinishAction(request, clientInfo, session, certificateWizardForm, certificateUI, errors);
			} else if (request.getParameter("cancel") != null) {

				certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
				certificateWizardForm.setMode("readonly");
				forward = "certificate-set-view";

			} else {
				generateWhereusedConfigInfo(clientInfo, session, certificateWizardForm, certificateUI);
			}

		} catch (Exception e) {

			logger.log(this.getClass(), 4, e);
			errors.add("setUpdateError", new ActionError("certificate-set.error.set-update-error"));
			saveErrors(request, errors);
		}

		return mapping.findForward(forward);

	}

	private void nextFinishAction(
		HttpServletRequest request,
		ClientInfo clientInfo,
		HttpSession session,
		CertificateWizardForm certificateWizardForm,
		CertificateUI certificateUI,
		ActionErrors errors) throws Exception {
		// Validation adds to the shared errors object, and the save steps run only if it is still
		// empty afterwards.
		validateSetFields(certificateWizardForm, errors, request);

		if (errors.isEmpty()) {
			// The stored set, not the form, decides whether the set is the default. A default set
			// can be saved only while the form keeps it enabled.
			SetMgmtInfo setMgmtInfoOld = certificateUI.getSetInfo(clientInfo, certificateWizardForm.getSetId());
			if (setMgmtInfoOld.isDefaultFlg() && !certificateWizardForm.getEnableFlg()) {
				errors.add("setDefaultDisabledError", new ActionError("certificate-set-edit.error.set-default-disbaled"));
				saveErrors(request, errors);
				certificateWizardForm.setWizardTab("SET_VIEW_EDIT");
			} else {
				SetMgmtInfo setMgmtInfoTmp =
					certificateUI.getSetInfoByName(
						clientInfo,
						certificateWizardForm.getPartnerId(),
						certificateWizardForm.getSetName().trim());
				// A set found under the trimmed name counts as a duplicate only when its id
				// differs, so saving a set under its own name passes. Renaming set 5 to a name
				// held by set 9 fails.
				if (setMgmtInfoTmp != null
					&& setMgmtInfoTmp.getSetId() != null
					&& !setMgmtInfoTmp.getSetId().equals(certificateWizardForm.getSetId())) {
					errors.add("setNameDuplicate", new ActionError("certificate-set.error.set-name-duplicate"));
					saveErrors(request, errors);
					certificateWizardForm.setWizardTab("SET_VIEW_EDIT");
				} else {
					// A fresh object is built from the form rather than from the loaded set. Blank
					// certificate fields are left unset instead of being sent as empty strings.
					SetMgmtInfo setMgmtInfo = new SetMgmtInfo();
					setMgmtInfo.setSetId(certificateWizardForm.getSetId());
					setMgmtInfo.setPartnerId(certificateWizardForm.getPartnerId());
					setMgmtInfo.setSetName(certificateWizardForm.getSetName().trim());
					setMgmtInfo.setSetDesc(certificateWizardForm.getSetDesc());
					setMgmtInfo.setEnableFlg(certificateWizardForm.getEnableFlg());
					setMgmtInfo.setDigSigFlg(certificateWizardForm.getDigSigFlg());
					setMgmtInfo.setSSLFlg(certificateWizardForm.getSSLFlg());
					setMgmtInfo.setEncryptFlg(certificateWizardForm.getEncryptFlg());
					setMgmtInfo.setTimeStamp(certificateWizardForm.getTimeStamp());

					if (certificateWizardForm.getPrimaryCert() != null && !certificateWizardForm.getPrimaryCert().equals("")) {
						setMgmtInfo.setPrimaryCert(certificateWizardForm.getPrimaryCert());
					}
					if (certificateWizardForm.getSecondryCert() != null && !certificateWizardForm.getSecondryCert().equals("")) {
						setMgmtInfo.setSecondryCert(certificateWizardForm.getSecondryCert());
					}

					setMgmtInfo = certificateUI.updateSet(clientInfo, setMgmtInfo);
					if (setMgmtInfo != null) {
						if (request.getParameter("finish") != null) {
							// On finish, the saved result is mapped back onto the form. Its
							// certificate values are also recorded as the previous values before
							// the view turns read-only.
							DataMapper.object2Object(setMgmtInfo, certificateWizardForm);
							certificateWizardForm.setPrimaryCertPrevVal(setMgmtInfo.getPrimaryCert());
							certificateWizardForm.setSecondryCertPrevVal(setMgmtInfo.getSecondryCert());
							certificateWizardForm.setWizardTab("SET_VIEW_EDIT");
							certificateWizardForm.setMode("readonly");
						} else {
							// On next, the where-used table is built and the wizard moves to its
							// tab.
							generateWhereusedConfigInfo(clientInfo, session, certificateWizardForm, certificateUI);
							certificateWizardForm.setWizardTab("SET_EDIT_WHERE_USED");
						}
					} else {
						errors.add("setUpdateError", new ActionError("certificate-set.error.set-update-error"));
						saveErrors(request, errors);
						certificateWizardForm.setWizardTab("SET_VIEW_EDIT");
					}
				}
			}
		} else {
			// When validation fails, the edit tab stays in readwrite mode so the fields can be
			// corrected.
			certificateWizardForm.setWizardTab("SET_VIEW_EDIT");
			certificateWizardForm.setMode("readwrite");
		}
	}

	public void generateWhereusedConfigInfo(
		ClientInfo clientInfo,
		HttpSession session,
		CertificateWizardForm certificateWizardForm,
		CertificateUI certificateUI)
		throws Exception {
		// A HubPartner gets search flag "1" and any other type gets "0". The flag is set on the
		// form before the paging info is built from it.
		if (certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubPartner")) {
			certificateWizardForm.setSearchFlg("1");
		} else {
			certificateWizardForm.setSearchFlg("0");
		}

		PagingInfo pagingInfo = certificateWizardForm.buildPagingInfo();
		List results = certificateUI.getWhereusedSetMgmt(clientInfo, pagingInfo);
		// The result is read as a two-element list. Index 0 is a ResultsList holding one page of
		// sets and its paging info, and index 1 holds the destination types for those sets.
		ResultsList list = (ResultsList) results.get(0);
		List setDestTypeInfoList = (List) results.get(1);
		pagingInfo = list.pagingInfo;
		List setMgmtInfoList = list.results;

		// The returned paging info is merged into the form, and the merged value is what goes into
		// the session.
		pagingInfo = certificateWizardForm.updatePagingInfo(pagingInfo);

		if (setMgmtInfoList != null) {

			for (int i = 0; i < setMgmtInfoList.size(); i++) {

				SetMgmtInfo setMgmtInfoWhereused = (SetMgmtInfo) setMgmtInfoList.get(i);

				if (setDestTypeInfoList != null) {

					StringBuffer destTypeSSL = new StringBuffer();
					StringBuffer destTypeSigning = new StringBuffer();
					StringBuffer destTypeEncryption = new StringBuffer();

					// Each set gets three semicolon-terminated name lists, built from the
					// destination types whose PartnerRTObjLnkId matches the set's. For example,
					// type A with SSL and signing plus type B with SSL gives SSL "A;B;", signing
					// "A;" and encryption "". Comparing intValue compares the numbers rather than
					// Integer identity.
					for (int j = 0; j < setDestTypeInfoList.size(); j++) {

						SetDestTypeInfo setDestTypeInfo = (SetDestTypeInfo) setDestTypeInfoList.get(j);

						if (setDestTypeInfo.getPartnerRTObjLnkId().intValue()
							== setMgmtInfoWhereused.getPartnerRTObjLnkId().intValue()) {

							if (setDestTypeInfo.isSslFlg()) {
								destTypeSSL = destTypeSSL.append(setDestTypeInfo.getDestTypeName() + ";");
							}

							if (setDestTypeInfo.isDigSigFlg()) {
								destTypeSigning = destTypeSigning.append(setDestTypeInfo.getDestTypeName() + ";");
							}

							if (setDestTypeInfo.isEncryptFlg()) {
								destTypeEncryption = destTypeEncryption.append(setDestTypeInfo.getDestTypeName() + ";");
							}

						}

					}

					setMgmtInfoWhereused.setDestTypeSSL(destTypeSSL.toString());
					setMgmtInfoWhereused.setDestTypeSigning(destTypeSigning.toString());
					setMgmtInfoWhereused.setDestTypeEncryption(destTypeEncryption.toString());

				}

			}

		}

		// A null list removes any earlier whereUsedSetMgmt, since the servlet API treats setting a
		// null value as removal.
		session.setAttribute("whereUsedSetMgmt", setMgmtInfoList);
		session.setAttribute("pagingInfo", pagingInfo);
	}

	/**
	 * Both checks always run, so one submission can collect both errors. An empty primary
	 * certificate with a non-empty secondary certificate is rejected.
	 */
	private void validateSetFields(CertificateWizardForm certificateWizardForm, ActionErrors errors, HttpServletRequest request) {
		String setName = certificateWizardForm.getSetName();
		String primaryCert = certificateWizardForm.getPrimaryCert();
		String secondryCert = certificateWizardForm.getSecondryCert();

		if (setName == null || setName.trim().equals("")) {
			errors.add("setNameError", new ActionError("certificate-set.error.set-name"));
			saveErrors(request, errors);
		}

		if (primaryCert.equals("") && !secondryCert.equals("")) {
			errors.add("secondryWithoutPrimaryCertError", new ActionError("certificate-set.error.secondry-without-primary"));
			saveErrors(request, errors);
		}
	}

}
