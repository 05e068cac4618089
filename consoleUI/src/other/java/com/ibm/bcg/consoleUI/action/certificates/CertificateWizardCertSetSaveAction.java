/*
 * Runs the certificate wizard's set step when "next" or "finish" is sent. It either loads an
 * existing certificate set by the form's update id or builds a new, unsaved set after a
 * duplicate-name check, and stores the result in the form as a finish object. With no errors it
 * clears cached set lists from the session. On "next" it reloads the partner's set lists and
 * configuration data and moves to the default-settings or configuration tab; on "finish" it runs
 * the pending finish transaction. The helpers add to the same ActionErrors that vcPerform later
 * checks to choose the next tab.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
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

public class CertificateWizardCertSetSaveAction extends VCBaseAction {

	  public static final String copyright =
    "Licensed Materials - Property of IBM , 5724-L68,5724-L69. "
  + "(C) Copyright IBM Corp. 2008 - All Rights Reserved."
  + " US Government Users Restricted Rights - Use, duplication or disclosure " 
  + "restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * Returns the module forward unless the user cancels or an exception occurs; both of those
	 * return the location forward instead.
	 */
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm actionForm,
			    HttpServletRequest request, HttpServletResponse response,
				ClientInfo clientInfo) throws IOException,
				ServletException {

		HttpSession session = request.getSession();
		CertificateWizardForm certificateWizardForm = (CertificateWizardForm) actionForm;
		CertificateUI certificateUI = new CertificateUI();
		CertificateUtilityAction certificateUtility = new CertificateUtilityAction();
	    ActionErrors errors = new ActionErrors();
		String forward = "certificate-wizard-module";
		try {

			ActionLists.getDestinationTypeList(clientInfo, session);
			// Both the "next" and "finish" parameters are read with equals, so the wizard page is
			// expected to send each of them, holding its own name only when that button was used.
			if (request.getParameter("next").equals("next") || request.getParameter("finish").equals("finish") ) {

				// A false set flag means an existing set is being edited; a true flag means a new
				// set is being defined.
				if (!certificateWizardForm.getSetFlg()) {   // update set configuration
					SetMgmtInfo setMgmtInfo = updateSet(request,clientInfo,certificateWizardForm, certificateUI,certificateUtility,  errors);

					if (setMgmtInfo != null) {
						certificateWizardForm.setFinishObj("updateset", setMgmtInfo);
						// Only on "next" does the edited set's id and name go into the form, so
						// the certificate management step can refer to that set.
						if (request.getParameter("next").equals("next")) { // To take id of updated set for use in Certficate mgmt if needed
						certificateWizardForm.setSetId(setMgmtInfo.getSetId());
						certificateWizardForm.setSetName(setMgmtInfo.getSetName());
						}
					}
				} else {    // create new set configuration
					SetMgmtInfo setMgmtInfo = createSet(request,clientInfo,certificateWizardForm,certificateUI,certificateUtility,errors);

					if (setMgmtInfo != null) {
						certificateWizardForm.setFinishObj("createset", setMgmtInfo);
						if (request.getParameter("next").equals("next")) {
							// A created set is not stored yet and has no id, so the form's set id
							// is reset to 0 while the typed name is kept.
							certificateWizardForm.setSetId(0);
							certificateWizardForm.setSetName(setMgmtInfo.getSetName());
						}
					}

				}

				// Helpers only add errors on a failed lookup or a duplicate name; in either case
				// they have already saved the errors to the request.
				if (errors.empty()) {
					// Dropping these cached lists makes the next pages rebuild them after the set
					// change.
					session.removeAttribute("digSigSetsList");
					session.removeAttribute("sslSetsList");
					session.removeAttribute("encrytSetsList");
					session.removeAttribute("destinationTypesSetList");
					if (request.getParameter("next").equals("next")) {
						// A non-empty error key marks an earlier finish error for this step; it is
						// removed so the resubmitted data does not carry it forward.
						if (!certificateWizardForm.getErrorKey().equals("")) {
							certificateWizardForm.removeFinishObjectErrors( certificateWizardForm.getErrorKey());
							certificateWizardForm.setErrorKey("");
						}

						// A hub owner works from its own (from) partner, loading certificate types
						// 1 and 2 into the SSL and digital-signature lists. Any other partner type
						// uses the to partner and type 3 for the encryption list; a non-numeric id
						// throws and reaches the catch block.
						if (certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOwner")) {
							certificateWizardForm.setToPartnerId(null);

							List sslSetsList, digSigSetsList;
							Integer certTypeId = 1;
							sslSetsList = certificateUI.findPartnerCertSets(clientInfo, Integer.valueOf(certificateWizardForm.getFromPartnerId()), certTypeId);
							certTypeId = 2;
							digSigSetsList = certificateUI.findPartnerCertSets(clientInfo, Integer.valueOf(certificateWizardForm.getFromPartnerId()), certTypeId);
							// Lists are stored only when non-empty, so a missing session attribute
							// means no sets were found.
							if (sslSetsList != null && sslSetsList.size() > 0 ) {
								session.setAttribute("sslSetsList", sslSetsList);
							}
							if (digSigSetsList != null && digSigSetsList.size() > 0 ) {
								session.setAttribute("digSigSetsList", digSigSetsList);
							}
						} else {
							certificateWizardForm.setFromPartnerId(null);
							List encrytSetsList;
							Integer certTypeId = 3;
							encrytSetsList = certificateUI.findPartnerCertSets(clientInfo, Integer.valueOf(certificateWizardForm.getToPartnerId()), certTypeId);
							if (encrytSetsList != null && encrytSetsList.size() > 0 ) {
								session.setAttribute("encrytSetsList", encrytSetsList);
							}
						}

						if (certificateWizardForm.getDefaultSettingFlg()) {	// Get Default Settings
							SetMgmtInfo setMgmtInfo = new SetMgmtInfo();
							// Only non-empty partner ids are copied; after the branch above one of
							// the two has just been set to null.
							if (certificateWizardForm.getFromPartnerId() != null && !certificateWizardForm.getFromPartnerId().equals("")) {
								setMgmtInfo.setFromPartnerId(Integer.valueOf(certificateWizardForm.getFromPartnerId()));
							}
							if (certificateWizardForm.getToPartnerId() != null && !certificateWizardForm.getToPartnerId().equals("")) {
								setMgmtInfo.setToPartnerId(Integer.valueOf(certificateWizardForm.getToPartnerId()));
							}
							setMgmtInfo = certificateUI.getSetConfigInfo(clientInfo,setMgmtInfo);
							certificateUtility.getDestTypeSetList(clientInfo,session,setMgmtInfo);
							certificateWizardForm.setWizardTab("WIZARD_DEFAULT_SETTINGS");
						} else {
							SetMgmtInfo setMgmtInfo = new SetMgmtInfo();
							if (certificateWizardForm.getFromPartnerId() != null && !certificateWizardForm.getFromPartnerId().equals("")) {
								setMgmtInfo.setFromPartnerId(Integer.valueOf(certificateWizardForm.getFromPartnerId()));
							}
							if (certificateWizardForm.getToPartnerId() != null && !certificateWizardForm.getToPartnerId().equals("")) {
								setMgmtInfo.setToPartnerId(Integer.valueOf(certificateWizardForm.getToPartnerId()));
							}
							setMgmtInfo = certificateUI.getSetConfigInfo(clientInfo,setMgmtInfo);
							certificateUtility.getDestTypeSetList(clientInfo, session, setMgmtInfo);
							// The configuration tab also needs the management parameters, which
							// the default-settings path does not build.
							CertificateWizardCertMgmtSaveAction certMgmtSaveAction = new CertificateWizardCertMgmtSaveAction();
							certMgmtSaveAction.generateConfigManagementParams(clientInfo,session,certificateWizardForm);
							certificateWizardForm.setWizardTab("WIZARD_CONFIGURATION");
						}

					} else if (request.getParameter("finish").equals("finish")) {
						if (!certificateWizardForm.getErrorKey().equals("")) {
							certificateWizardForm.removeFinishObjectErrors( certificateWizardForm.getErrorKey());
							certificateWizardForm.setErrorKey("");
						}
						CertificateWizardCertDtlsSaveAction saveAction = new CertificateWizardCertDtlsSaveAction();
						// The finish transaction runs only when no finish errors are recorded.
						if (certificateWizardForm.getFinishObjErrors() == null || certificateWizardForm.getFinishObjErrors().size() <= 0)
							saveAction.finishTxn(clientInfo, certificateWizardForm);
						// A non-null but empty error list still goes through chkTxErrors instead
						// of moving straight to the finish tab.
						if (certificateWizardForm.getFinishObjErrors() == null)
							certificateWizardForm.setWizardTab("WIZARD_FINISH");
						else
							saveAction.chkTxErrors(certificateWizardForm, request, errors, clientInfo,session);
					}
				} else {
					// On errors the wizard stays on the set tab so the saved messages can be shown
					// there.
					certificateWizardForm.setWizardTab("WIZARD_SET");
				}


			} else if (request.getParameter("cancel") != null) {
				// Cancel returns to the location step without touching the form or session lists.
				forward = "certificate-wizard-location";
			}

		} catch (Exception e) {  // If we got caught by any generic exceptions.
		  // Any failure, including a missing request parameter or a bad partner id, is logged and
		  // reported as a generic create error, and the wizard goes back to the certificate
		  // location tab.
		  logger.log(getClass(), 4, e);
		  errors.add("certificateCreateError",
				  new ActionError("certificate.error.create"));
		  saveErrors(request,errors);
		  forward = "certificate-wizard-location";
		  certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
		}

		return mapping.findForward(forward);
	}

	/**
	 * Loads the set named by the form's update id and returns it unchanged; it returns null after
	 * saving a setUpdateError when the lookup finds nothing or the result has no set id.
	 */
	public SetMgmtInfo updateSet(HttpServletRequest request,ClientInfo clientInfo,
			CertificateWizardForm certificateWizardForm,
			    CertificateUI certificateUI,
			    CertificateUtilityAction certificateUtility,
			    ActionErrors errors) throws Exception  {

		// A blank or non-numeric update id throws NumberFormatException, which vcPerform's catch
		// block handles.
		Integer updateSetId = Integer.valueOf(certificateWizardForm.getUpdateSetId());
		SetMgmtInfo setMgmtInfo = certificateUI.getSetInfo(clientInfo, updateSetId);
		if (setMgmtInfo == null || setMgmtInfo.getSetId() == null) {
			errors.add("setUpdateError",
					new ActionError("certificate-set.error.set-update-error"));
			saveErrors(request, errors);
			return null;
		} else
			return setMgmtInfo;

	}


	/**
	 * Builds a new set from the form fields without storing it and returns it only when the
	 * partner has no set with the same trimmed name; otherwise it saves a setNameDuplicate error
	 * and returns null.
	 */
	private SetMgmtInfo createSet(HttpServletRequest request, ClientInfo clientInfo,
			CertificateWizardForm certificateWizardForm,
		    CertificateUI certificateUI,
		    CertificateUtilityAction certificateUtility,
		    ActionErrors errors) throws Exception {
		SetMgmtInfo setMgmtInfo = new SetMgmtInfo();
		setMgmtInfo.setPartnerId(certificateWizardForm.getPartnerId());
		setMgmtInfo.setSetName(certificateWizardForm.getSetName().trim());
		setMgmtInfo.setSetDesc(certificateWizardForm.getSetDesc());
		setMgmtInfo.setEnableFlg(certificateWizardForm.getEnableFlg());
		setMgmtInfo.setDigSigFlg(certificateWizardForm.getDigSigFlg());
		setMgmtInfo.setSSLFlg(certificateWizardForm.getSSLFlg());
		setMgmtInfo.setEncryptFlg(certificateWizardForm.getEncryptFlg());
		// The name is trimmed both here and on the stored object, so " Gold " is checked and saved
		// as "Gold" and cannot duplicate an existing "Gold".
		SetMgmtInfo setMgmtInfoTmp = certificateUI.getSetInfoByName(clientInfo, certificateWizardForm.getPartnerId(),certificateWizardForm.getSetName().trim());
			if (setMgmtInfoTmp == null || setMgmtInfoTmp.getSetId() == null) {
				return setMgmtInfo;
			} else {
				errors.add("setNameDuplicate",
						new ActionError("certificate-set.error.set-name-duplicate"));
				saveErrors(request, errors);
				return null;
			}
		}


}
