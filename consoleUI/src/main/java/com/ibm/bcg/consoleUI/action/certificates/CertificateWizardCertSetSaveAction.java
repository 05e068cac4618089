/*
 * Drives the set step of the certificate wizard for the next, finish and cancel buttons. On next
 * or finish it either looks up an existing set by the form's update set id or builds a new set
 * from the form fields. The result is stored on the form as a finish object keyed "updateset" or
 * "createset". If no error was raised, next loads the partner's certificate set lists and
 * destination type configuration into the session and moves to the default settings or
 * configuration tab, while finish hands the form to CertificateWizardCertDtlsSaveAction. Errors
 * keep the user on the set tab, and any exception sends the request to the location page.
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

	public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68,5724-L69. (C) Copyright Example Vendor 2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {

		HttpSession session = request.getSession();
		CertificateWizardForm certificateWizardForm = (CertificateWizardForm) actionForm;
		CertificateUI certificateUI = new CertificateUI();
		CertificateUtilityAction certificateUtility = new CertificateUtilityAction();	
		ActionErrors errors = new ActionErrors();
		// The default target is the wizard module; only cancel and the exception path switch to
		// the location page.
		String forward = "certificate-wizard-module" ;

		try {

			// This runs before any button check, so it happens on every request, including cancel.
			ActionLists.getDestinationTypeList(clientInfo,
					session);
	
			
			// Both the next and finish parameters are expected on the request; their values tell
			// which button was pressed.
			if (request.getParameter("next").equals("next") || request.getParameter("finish").equals("finish")) {

				SetMgmtInfo setMgmtInfo = null;			
				
				// A false set flag means the user picked an existing set to update; true means a
				// new set is to be created.
				if (!certificateWizardForm.getSetFlg()){
					
					setMgmtInfo = updateSet(request, clientInfo,
							certificateWizardForm, certificateUI,
							certificateUtility, errors);
					
					// A null result means updateSet already recorded an error, so the errors check
					// below fails and the wizard does not advance.
					if (setMgmtInfo != null) {
						certificateWizardForm.setFinishObj("updateset",
								setMgmtInfo);
						
						// Set the Set ID and Name only if it's from Next
						if (request.getParameter("next").equals("next")) {
							certificateWizardForm.setSetId(setMgmtInfo
									.getSetId());
							certificateWizardForm.setSetName(setMgmtInfo
									.getSetName());
						}

					}										
				}
				else{ // create Set
				
					// The new set is only described here; createSet returns null after adding an
					// error when the name is already taken.
					setMgmtInfo = createSet(request, clientInfo,
							certificateWizardForm, certificateUI,
							certificateUtility, errors);
					
					if (setMgmtInfo != null) {
						certificateWizardForm.setFinishObj("createset",
								setMgmtInfo);
						
						// Set the Set ID and Name
						if (request.getParameter("next").equals("next")) {
							//  Set Id to zero for new certificate creation
							certificateWizardForm.setSetId(0);
							certificateWizardForm.setSetName(setMgmtInfo
									.getSetName());
						}

					}	

				}
				
				
				// Errors from updateSet or createSet stop the wizard from advancing.
				if (errors.isEmpty()) {
					
					// The lists below are put back only when non-empty, so clearing them first
					// keeps an empty lookup from leaving a list from an earlier pass in the
					// session.
					session.removeAttribute("digSigSetsList");
					session.removeAttribute("sslSetsList");
					session.removeAttribute("encrytSetsList");
					session.removeAttribute("destinationTypesSetList");				
					if (request.getParameter("next").equals("next")) {
						
						// Once the set step succeeds, a finish-object error recorded under
						// errorKey on an earlier pass is dropped and the key is cleared.
						if (!certificateWizardForm.getErrorKey().equals("")){
							certificateWizardForm.removeFinishObjectErrors(certificateWizardForm.getErrorKey());
							certificateWizardForm.setErrorKey("");
						}							
						// Get the relationship Id list
						if (certificateWizardForm.getPartnerTypeNLS_KEY()
								.equals("HubOwner")) {
							// A hub owner's sets are looked up for the from partner with cert
							// types 1 and 2, and the to partner id is cleared. Other partner types
							// use cert type 3 for the to partner. Integer.valueOf needs the id to
							// hold a numeric string.
							certificateWizardForm.setToPartnerId(null);
							Integer certTypeId = Integer.valueOf(1);
							List sslSetsList = certificateUI.findPartnerCertSets(
									clientInfo, Integer.valueOf(certificateWizardForm
											.getFromPartnerId()), certTypeId);
							certTypeId = Integer.valueOf(2);
							List digSigSetsList = certificateUI.findPartnerCertSets(
									clientInfo, Integer.valueOf(certificateWizardForm
											.getFromPartnerId()), certTypeId);

							if (sslSetsList != null && sslSetsList.size() > 0)
								session.setAttribute("sslSetsList", sslSetsList);

							if (digSigSetsList != null
									&& digSigSetsList.size() > 0)
								session.setAttribute("digSigSetsList",
										digSigSetsList);
						} else {
							certificateWizardForm.setFromPartnerId(null);
							Integer certTypeId = Integer.valueOf(3);

							List encrytSetsList = certificateUI.findPartnerCertSets(
									clientInfo, Integer.valueOf(certificateWizardForm
											.getToPartnerId()), certTypeId);

							if (encrytSetsList != null
									&& encrytSetsList.size() > 0)
								session.setAttribute("encrytSetsList",
										encrytSetsList);
						}

						// Get the signing and Encryption fields with default destination type configuration
						
						// default Settings Config set
						if (certificateWizardForm.getDefaultSettingFlg()) {

							// Only non-empty partner ids are copied, and one side was nulled
							// above, so the query carries at most one of them.
							SetMgmtInfo setMgmtInfo1 = new SetMgmtInfo();
							if (certificateWizardForm.getFromPartnerId() != null
									&& !certificateWizardForm.getFromPartnerId()
											.equals(""))
								setMgmtInfo1.setFromPartnerId(Integer
										.valueOf(certificateWizardForm
												.getFromPartnerId()));

							
							if (certificateWizardForm.getToPartnerId() != null
									&& !certificateWizardForm.getToPartnerId()
											.equals(""))
								setMgmtInfo1.setToPartnerId(Integer
										.valueOf(certificateWizardForm.getToPartnerId()));

							
							// The returned object replaces the query object and is handed, with
							// the session, to getDestTypeSetList.
							setMgmtInfo1 = certificateUI.getSetConfigInfo(
									clientInfo, setMgmtInfo1);

							certificateUtility.getDestTypeSetList(clientInfo,
									session, setMgmtInfo1);
							
							
							certificateWizardForm.setWizardTab("WIZARD_DEFAULT_SETTINGS");
						} else { // Destination config set

							// This is the same query as in the default-settings branch; only the
							// extra management parameters and the tab differ.
							SetMgmtInfo setMgmtInfo1 = new SetMgmtInfo();
							if (certificateWizardForm.getFromPartnerId() != null
									&& !certificateWizardForm.getFromPartnerId()
											.equals(""))
								setMgmtInfo1.setFromPartnerId(Integer
										.valueOf(certificateWizardForm
												.getFromPartnerId()));

							
							if (certificateWizardForm.getToPartnerId() != null
									&& !certificateWizardForm.getToPartnerId()
											.equals(""))
								setMgmtInfo1.setToPartnerId(Integer
										.valueOf(certificateWizardForm.getToPartnerId()));

							
							setMgmtInfo1 = certificateUI.getSetConfigInfo(
									clientInfo, setMgmtInfo1);

							certificateUtility.getDestTypeSetList(clientInfo,
									session, setMgmtInfo1);
							

							// Management parameters are built from the form and session after the
							// destination type list has been loaded above.
							CertificateWizardCertMgmtSaveAction certMgmtSaveAction = new CertificateWizardCertMgmtSaveAction();
							// Get th List of Destination types with Management params
							certMgmtSaveAction.generateConfigManagementParams(
									clientInfo, session, certificateWizardForm);
							certificateWizardForm
									.setWizardTab("WIZARD_CONFIGURATION");
	

						}
						
					} else if (request.getParameter("finish").equals("finish")) {
						
						// The error key is cleared as in the next path, before checking for
						// pending finish errors.
						if (!certificateWizardForm.getErrorKey().equals("")){
							certificateWizardForm.removeFinishObjectErrors(certificateWizardForm.getErrorKey());
							certificateWizardForm.setErrorKey("");
						}
						
						CertificateWizardCertDtlsSaveAction saveAction = new CertificateWizardCertDtlsSaveAction();
						// finishTxn runs only when no finish-object errors are pending, whether
						// the list is null or empty.
						if (certificateWizardForm.getFinishObjErrors() == null
								|| certificateWizardForm.getFinishObjErrors().size() <= 0) {
							saveAction.finishTxn(clientInfo,
									certificateWizardForm);
						}

						// Only a null error list leads to the finish tab; any non-null list, even
						// an empty one, is passed to chkTxErrors with this request's errors.
						if (certificateWizardForm.getFinishObjErrors() == null){
							certificateWizardForm.setWizardTab("WIZARD_FINISH");
						}
						else{
							saveAction.chkTxErrors(certificateWizardForm,
								request, errors, clientInfo, session);
						}
							

					}
				} else {
					// On errors the wizard stays on the set tab so the name or the chosen set can
					// be changed.
					certificateWizardForm.setWizardTab("WIZARD_SET");
				}

			} else if (request.getParameter("cancel") != null) {
				// Cancel is checked only when neither next nor finish matched.
				forward = "certificate-wizard-location" ;
			}

		} catch (Exception e) {
			// Any exception, including one from the lookups or the finish calls, is logged,
			// reported as a create error, and sends the user back to the location step.
			logger.log(getClass(), 4, e);
			errors.add("certificateCreateError",new ActionError("certificate.error.create"));
			saveErrors(request, errors);
			forward = "certificate-wizard-location" ;
			certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
		}

		return mapping.findForward( forward);

	}

	// Looks up the existing Target Set to update
	public SetMgmtInfo updateSet(HttpServletRequest request,
			ClientInfo clientInfo, CertificateWizardForm certificateWizardForm,
			CertificateUI certificateUI,
			CertificateUtilityAction certificateUtility, ActionErrors errors)
			throws Exception {
		// The update set id is parsed from its string form, so a non-numeric value throws to the
		// caller's catch block.
		Integer updateSetId = Integer.valueOf(certificateWizardForm
				.getUpdateSetId());
		SetMgmtInfo setMgmtInfo = certificateUI.getSetInfo(clientInfo,
				updateSetId);

		// A set counts as found only when the lookup returns an object carrying a set id;
		// otherwise the error is saved on the request and null is returned.
		if (setMgmtInfo != null && setMgmtInfo.getSetId() != null) {
			return setMgmtInfo;
		} else {
			errors.add("setUpdateError", new ActionError(
					"certificate-set.error.set-update-error"));
			saveErrors(request, errors);
		}
		return null;
	}

	// Creates new Target Set
		private SetMgmtInfo createSet(HttpServletRequest request,
				ClientInfo clientInfo, CertificateWizardForm certificateWizardForm,
				CertificateUI certificateUI,
				CertificateUtilityAction certificateUtility, ActionErrors errors)
				throws Exception {
			
			// create new set
			SetMgmtInfo setMgmtInfo = new SetMgmtInfo();
			// Fields are copied from the form. The name is trimmed here and again for the
			// duplicate check, so "Sales " and "Sales" count as the same name.
			setMgmtInfo.setPartnerId(certificateWizardForm.getPartnerId());
			setMgmtInfo.setSetName(certificateWizardForm.getSetName().trim());
			setMgmtInfo.setSetDesc(certificateWizardForm.getSetDesc());
			setMgmtInfo.setEnableFlg(certificateWizardForm.getEnableFlg());

			setMgmtInfo.setDigSigFlg(certificateWizardForm.getDigSigFlg());
			setMgmtInfo.setSSLFlg(certificateWizardForm.getSSLFlg());
			setMgmtInfo.setEncryptFlg(certificateWizardForm.getEncryptFlg());
			
			// Sets the Set Cert Type Flg to 2 for OpenPGP encryption					
			if (certificateWizardForm.getKeystoreType().equalsIgnoreCase("OpenPGP")){
				setMgmtInfo.setSetCertTypeFlg(2);
			}
				
			
			// Check if Target set name is duplicate
			SetMgmtInfo setMgmtInfoTmp = certificateUI.getSetInfoByName(
					clientInfo, certificateWizardForm.getPartnerId(),
					certificateWizardForm.getSetName().trim());

			// A match for this partner and trimmed name means the name is taken, so the error is
			// saved and null is returned. Nothing here stores the new set; the caller keeps it as
			// the "createset" finish object.
			if (setMgmtInfoTmp != null && setMgmtInfoTmp.getSetId() != null) {
				errors.add("setNameDuplicate", new ActionError(
						"certificate-set.error.set-name-duplicate"));
				saveErrors(request, errors);
			} else {
				return setMgmtInfo;
			}
			return null;
	}
		
}
