/*
 * Handles the step on a certificate wizard's location page that moves the user to the next page or
 * finishes the wizard. It works out which partner the upload is for and checks that exactly one
 * input source was filled in: a certificate file (with private key and password) or a keystore
 * file with its password. It then either parses the certificate and may store it, or reads the
 * keystore's alias lists. vcPerform is the entry point: it clears stale session entries, calls
 * nextFinishAction (which calls validateFields) and turns any exception into Struts errors.
 * Results reach later pages through HttpSession attributes and the form's wizard tab, because the
 * forward stays on the wizard module except on cancel.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.FIPSUtil;
import com.ibm.security.pkcsutil.PKCSException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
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
import org.apache.struts.upload.FormFile;
import org.apache.struts.util.MessageResources;

/**
 * Declares no instance fields of its own, so all per-request data lives in the form, the request
 * and the session.
 */
public class CertificateWizardEndEntityAction extends VCBaseAction {

	public static final String copyright = "(C) Copyright Example Corp. All Rights Reserved.";


	/* (non-Javadoc)
	 * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
	 */
	public ActionForward vcPerform(ActionMapping mapping, ActionForm aform, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

		
		
		HttpSession session = request.getSession();
		CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
		ActionErrors errors = new ActionErrors();
		// This forward is kept on success and on every error; the wizard tab set on the form
		// decides which page is shown. Only cancel leaves the wizard.
		String forward = "certificate-wizard-module";
		try {
	
			// Any value of the cancel parameter counts, and it skips all validation and session
			// changes.
			if ((request.getParameter("cancel")) != null) {
				forward = "certificate-list-action";
			} else {
				

				// remove objects from session
				session.removeAttribute("leafCertInfo");
				// Cleared before any work starts, so if this attempt fails, values from an earlier
				// attempt are not left behind in the session.
				session.removeAttribute("trustedCertInfoList");

				// get list of destination types
				ActionLists.getDestinationTypeList(clientInfo, session);
				
				// Validation problems come back through the errors object and the form's wizard
				// tab, not as exceptions; only real failures reach the catch blocks below.
				nextFinishAction(request, clientInfo, session, certificateWizardForm, errors);
			} 
			

		}
		catch (VCBaseException ve) {
			// The wrapped exception chooses the message. If it is null, every instanceof test is
			// false and the generic create error is shown.
			Throwable ie = ve.getOriginalException();
			logger.log(this.getClass(),
					4, 
					ie);
			if (ie instanceof BcgException) {
				request.setAttribute("validateSelfSignedError", ie.getMessage());
			}
			else if (ie instanceof IOException && ie.getMessage() != null) {
				// Messages are matched by substring in this order and the first match wins. For
				// example, a message containing both "Unable to verify MAC" and "Invalid keystore
				// format" gets the incorrect-password error. An IOException with a null message
				// skips all of these and gets the generic create error.
				if (ie.getMessage().indexOf("Unable to verify MAC")!= -1) {
					logger.log(this.getClass(),
						1,
						"Incorrect key store password was supplied"
					);
					errors.add(
						"inCorrectPass",
						new ActionError("certificate.error.incorrectpass"));
					saveErrors(request, errors);			
				}
				else if (ie.getMessage().indexOf("Private key decryption error")!= -1) {
					logger.log(this.getClass(),
							1,
							"The private key could not be decrypted because of the use of Strong Cyrpto."
							);
						// The localized exception text fills the message's first placeholder.
						errors.add(
							"unSupportedKeySize",
							new ActionError("certificate.error.largekeysize",ie.getLocalizedMessage() ));
						saveErrors(request, errors);
				}
				else  if (ie.getMessage().indexOf("password was incorrect")!= -1) {
					logger.log(this.getClass(),
						1,
						"Incorrect key store password was supplied"
					);
					errors.add(
						"inCorrectPass",
						new ActionError("certificate.error.incorrectpass"));
					saveErrors(request, errors);
				}
				else  if (ie.getMessage().indexOf("Invalid keystore format")!= -1) {
					logger.log(this.getClass(),
						1,
						"Incorrect key store format was supplied"
					);
					// Unlike the other branches, no ActionError is saved; the raw message is
					// exposed only as a request attribute.
					request.setAttribute("inCorrectkeystoreType", ie.getMessage());
				}
				else  {
					logger.log(this.getClass(),
						4,
						ie
					);
					errors.add(
						"certificateCreateError",
						new ActionError("certificate.error.create"));
					saveErrors(request, errors);
				}
			}
			else if (ie instanceof UnrecoverableKeyException||ie instanceof PKCSException) {
				logger.log(this.getClass(),
					1,
					"Incorrect Password was supplied for the private key "
				);
				errors.add(
					"inCorrectPass",
					new ActionError("certificate.error.incorrectpass"));
				saveErrors(request, errors);
			}
			else {
				logger.log(this.getClass(),
					4,
					ie
				);
				errors.add(
					"certificateCreateError",
					new ActionError("certificate.error.create"));
				saveErrors(request, errors);
				
			}
			
			// The partner id is captured before the reset and put back only in secondary-load
			// mode, so that mode keeps the same partner across a retry.
			Integer partnerId = certificateWizardForm.getPartnerId();
			certificateWizardForm.resetLocationFields();
			if (certificateWizardForm.getLoadSecondry()) {
				certificateWizardForm.setPartnerId(partnerId);
			}

			forward = "certificate-wizard-module";
			// Every handled failure returns the user to the location tab to pick the input again.
			certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
		}
		catch (Exception e) {

			// Any other exception, including runtime ones such as a missing session list, gets the
			// generic create error and the same reset.
			logger.log(this.getClass(),
					4,
					e);
			errors.add(
							"certificateCreateError",
							new ActionError("certificate.error.create"));
			saveErrors(request, errors);
			
			Integer partnerId = certificateWizardForm.getPartnerId();
			certificateWizardForm.resetLocationFields();

			if (certificateWizardForm.getLoadSecondry()) {
				certificateWizardForm.setPartnerId(partnerId);
			}

			forward = "certificate-wizard-module";
			certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
		} //end catch	
		return mapping.findForward(forward);
	}
	
	/**
	 * Resolves the partner, validates the inputs, then processes option 1 (certificate) or option
	 * 2 (keystore). It reports problems by adding to errors and setting the wizard tab; only
	 * unexpected failures are thrown to vcPerform.
	 */
	private void nextFinishAction( HttpServletRequest request, ClientInfo clientInfo, HttpSession session,
			CertificateWizardForm certificateWizardForm, ActionErrors errors)
			throws Exception, FileNotFoundException, IOException {

		CertificateInfo certInfo = new CertificateInfo();
		CertificateUI certificateUI = new CertificateUI();
		// The default Struts message bundle, used here to build localized labels for the session
		// summary and the root description.
		MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
		CertificateUtilityAction certificateUtility = new CertificateUtilityAction();
		
		// Removed up front so that certificateInfo is in the session only when this run reaches
		// the end of option 1.
		session.removeAttribute("certificateInfo");
			
		// In secondary-load mode partner resolution is skipped, and the form's existing partner id
		// and partner type key are used as they are.
		if (!certificateWizardForm.getLoadSecondry()){
			PartnerInfo partnerInfo = null;
    		DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo)session.getAttribute("delegatedClientInfo");
    		// Starts true, so the partner is looked up by the typed name unless a delegated client
    		// exists whose partner is not the hub operator.
    		boolean navigationFromHubOperator = true;
    		
			if(delegatedClientInfo!=null){
				
				partnerInfo = delegatedClientInfo.getPartnerInfo();
				
				if(!partnerInfo.getPartnerType_NLSKey().equals("HubOperator")){
					navigationFromHubOperator = false;
				}	
			}

			if (navigationFromHubOperator){	
			
				PartnersUI partnersUI = new PartnersUI();
				partnerInfo = new PartnerInfo();
				partnerInfo.setPartnerName(certificateWizardForm.getPartnerName());
				// A match also needs the partner's type id to equal the type chosen on the form; a
				// name that exists under another type counts as not found.
				partnerInfo = partnersUI.findPartnerByName(clientInfo, partnerInfo);
				if (partnerInfo != null && partnerInfo.getPartnerTypeId().equals(certificateWizardForm.getPartnerTypeId())) {
					
					certificateWizardForm.setPartnerId(partnerInfo.getPartnerId());
					
				} else {
					errors.add("noPartnerNameFoundError", new ActionError("certificate-wizard.error.partner-name"));
					saveErrors(request, errors);
					certificateWizardForm.setPartnerSearchList(null);
				}
			}else{
				// A delegated non-operator user is bound to their own partner, which replaces the
				// form's partner id and type.
				certificateWizardForm.setPartnerId(partnerInfo.getPartnerId());
				certificateWizardForm.setPartnerTypeId(partnerInfo.getPartnerTypeId());
			}
			if (errors.empty()) {
				
				// partnerTypeListAll must already be in the session; if it is null, the exception
				// ends in vcPerform's generic catch.
				List partnerTypeList = (List) session.getAttribute("partnerTypeListAll");
				
				//Get NLS Key
				for (int inx = 0; inx < partnerTypeList.size(); inx++) {
					PartnerTypeInfo partnerTypeInfo = (PartnerTypeInfo) partnerTypeList.get(inx);								
					if (partnerTypeInfo.getPartnerTypeId().equals(certificateWizardForm.getPartnerTypeId())) {
						certificateWizardForm.setPartnerTypeNLS_KEY(partnerTypeInfo.getPartnerType_NLSKey());
					}
					
					if (partnerTypeInfo.getPartnerType_NLSKey().equals("HubOperator")) {
						certificateWizardForm.setHubOperatorPartnerTypeId(partnerTypeInfo.getPartnerTypeId());
					}
					
				}
				
				//Save Id and name in approproate fields
				if (certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOwner")) {
					certificateWizardForm.setFromPartnerId(String.valueOf(certificateWizardForm.getPartnerId()));
					certificateWizardForm.setFromPartner(partnerInfo.getPartnerName());
				}else if (certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubPartner")) {
					certificateWizardForm.setToPartnerId(String.valueOf(certificateWizardForm.getPartnerId()));
					certificateWizardForm.setToPartner(partnerInfo.getPartnerName());
				}
				
			}
		}

		if (errors.empty()) {
			// Runs only after the partner is resolved. It also sets the form's option to 1 or 2,
			// which the branches below read.
			errors = validateFields(certificateWizardForm, errors, request, clientInfo);
		}
		
		if (errors.empty()) {
			
			if(certificateWizardForm.getOption() == 1) {
				
				FormFile cert = certificateWizardForm.getCert();
				FormFile privateKey = certificateWizardForm.getPrivateKey();
				
				// For HubPartner, no private key or password is attached, only the certificate.
				if (!certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubPartner")) {
					if (certificateWizardForm.hasFileData(certificateWizardForm.getPrivateKey())) {
						certInfo.setPrivateKey(privateKey.getFileData());
					}
	
					certInfo.setPassword(certificateWizardForm.getPassword());
				}
				
				certInfo.setCert(cert.getFileData());
				certInfo.setPartnerId(certificateWizardForm.getPartnerId());
				certInfo.setRootCertFlg(certificateWizardForm.getRootCertFlg());
				
				// The returned object holds the parsed CN, serial number and fingerprint read
				// below.
				certInfo = certificateUI.parseCertificate(clientInfo, certInfo);
				
				 String CNStr = (resources.getMessage(clientInfo.getLocale(),
				 "certificate-detail.label.commonname", null)).trim();
				 String serialNbrStr = (resources.getMessage(clientInfo.getLocale(),
				 "certificate-detail.label.serial", null)).trim();
				
				 // With labels "Common Name" and "Serial Number", CN host1 and serial 0A1, this
				 // gives "Common Name=host1; Serial Number=0A1".
				 String leafCertInfo = CNStr + "=" + certInfo.getCN() + "; "
				 + serialNbrStr + "=" + certInfo.getSerialNbr();
				
				 session.setAttribute("leafCertInfo", leafCertInfo);
				
				if (certificateWizardForm.getRootCertFlg()) {
					
					//If the certificate is a root certificate, check to see if it is already in the trustStore
					List rootcertList = certificateUI.selectRootCertificates(clientInfo, null);
					boolean exists = false;
					CertificateInfo certInfoTmp = null;
					
					if (rootcertList.size()>0){
						for (int i=0; i < rootcertList.size(); i++) {
						    certInfoTmp = (CertificateInfo) rootcertList.get(i);								    
						    
							// A fingerprint matches on exact string equality, and the loop stops
							// at the first match, so certInfoTmp holds that entry's alias for the
							// log message.
							if ((certInfoTmp.getFingerPrint()).compareTo(certInfo.getFingerPrint()) == 0) {
								exists = true;
								break;
							}
							 
							
						} //end for
					}

					if (exists == false) {
						String  rootCertDesc = resources.getMessage(clientInfo.getLocale(), "certificate-detail.label.rootCertificate",  null) + " " + resources.getMessage(clientInfo.getLocale(), "certificate-upload.text.certificate", null);
						certInfo.setRootIntermediateDesc(rootCertDesc);
						// Stored only when no root with the same fingerprint exists. The returned
						// object replaces certInfo, so the session gets the stored version.
						certInfo = certificateUI.uploadCertificates(clientInfo, certInfo, false);
						certificateUtility.setLogMsgs(clientInfo, certificateWizardForm, certInfo, null, null);
					} else {
						
						String[] logArgs = {certInfo.getCN(), certInfo.getSerialNbr(), certInfoTmp.getAlias()};			
						// An existing root is not stored again; an informational log names the new
						// CN and serial and the alias of the stored copy.
						certificateUtility.setLogMsgs(clientInfo, certificateWizardForm, null, "certificate-wizard.info.root_cert_exists", logArgs);
						
					}
					// A root certificate goes straight to the finish tab; other certificates go to
					// the details tab.
					certificateWizardForm.setWizardTab("WIZARD_FINISH");
				}
				else {
					
					if(certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOperator")){
						// Only the hub operator gets its partner set list, which is kept in the
						// session for the details step.
						List setMgmtList = certificateUI.getCertTypePartnerSets(clientInfo, certInfo, 0);
						session.setAttribute("updateSetListOperator", setMgmtList);
					}
					
					certificateWizardForm.setWizardTab("WIZARD_CERT_DETAILS");
				}	
				// Set in both the root and the non-root branch.
				session.setAttribute("certificateInfo", certInfo);
			}
			else if (certificateWizardForm.getOption() == 2) {
				
				certInfo.setKeyStore(certificateWizardForm.getKeystoreLoc().getFileData());
				certInfo.setKeystorePassword(certificateWizardForm.getKeystorePassword());
				certInfo.setKeystoreType(certificateWizardForm.getKeystoreType()); 
				
				// Results come back by position: index 0 is stored as pkCertList, 1 as
				// caCertAliasList and 2 as publicCerts. The cast below needs element 0 to be an
				// ArrayList.
				List returnList = certificateUI.loadAliasesFromKeyStore(clientInfo, certInfo);
				
				List pkCertList = (ArrayList) returnList.get(0);
				
				session.setAttribute("pkCertList",pkCertList);
				
				List caCertAliasList = (List) returnList.get(1);
				session.setAttribute("caCertAliasList",caCertAliasList);
				
				List publicCerts = (List) returnList.get(2);
				session.setAttribute("publicCerts",publicCerts);
				
				// For HubPartner, pkCertList must be empty. In secondary-load mode it must be
				// non-empty, so loading a keystore with no pkCertList entries there gives the
				// truststore-secondry error.
				if (certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubPartner")) {
					
					if (pkCertList != null&&pkCertList.size()>0) {
						errors.add("keystorePartnerError", new ActionError("certificate-wizard.error.keystore-external-partner"));
						saveErrors(request, errors);
					}
				}else if(certificateWizardForm.getLoadSecondry()) {
					if (pkCertList == null || pkCertList.size()<=0) {
						
						errors.add("truststorePartnerSecondryError", new ActionError("certificate-wizard.error.truststore-secondry"));
						saveErrors(request, errors);
					}
				}
				
				if(errors.empty()){
					
					// Only the form's CA alias list is cleared; the session copy stored above
					// remains.
					certificateWizardForm.setCaCertAliasList(null);
						
					certificateWizardForm.setWizardTab("WIZARD_ENDENTITY");
				}
				else{
					
					// Same reset as in vcPerform's catch blocks, keeping the partner id only in
					// secondary-load mode.
					Integer partnerId = certificateWizardForm.getPartnerId();
					certificateWizardForm.resetLocationFields();
		
					if (certificateWizardForm.getLoadSecondry()) {
						certificateWizardForm.setPartnerId(partnerId);
					}
					
					certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
				}
			}
		}
		else{
			// Reached when partner resolution or field validation added an error.
			Integer partnerId = certificateWizardForm.getPartnerId();
			certificateWizardForm.resetLocationFields();
			
			if (certificateWizardForm.getLoadSecondry()) {
				certificateWizardForm.setPartnerId(partnerId);
			}
			
			certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
		}
	}
	
	/**
	 * Adds to and returns the same errors object, and sets the form's option as a side effect. The
	 * password and keystore password must be non-null because they are compared with equals
	 * directly.
	 */
	private ActionErrors validateFields(CertificateWizardForm certificateWizardForm, ActionErrors errors, HttpServletRequest request, ClientInfo clientInfo) throws Exception {
		
		boolean valid = true;
		
		// Exactly one of the two location options (certificate or keystore) must be filled in
		if( !certificateWizardForm.hasFileData(certificateWizardForm.getCert())
			&& !certificateWizardForm.hasFileData(certificateWizardForm.getPrivateKey()) 
			&& certificateWizardForm.getPassword().equals("")

			||
			
			!certificateWizardForm.hasFileData(certificateWizardForm.getKeystoreLoc())
			&& certificateWizardForm.getKeystorePassword().equals("")
			)
			 {

			// The outer test is true when at least one group is empty, because && binds tighter
			// than ||. This inner test then flags the case where both are empty; exactly one empty
			// group passes.
			if( !certificateWizardForm.hasFileData(certificateWizardForm.getCert())
					&& !certificateWizardForm.hasFileData(certificateWizardForm.getPrivateKey()) 
					&& certificateWizardForm.getPassword().equals("")

					&&

					!certificateWizardForm.hasFileData(certificateWizardForm.getKeystoreLoc())
					&& certificateWizardForm.getKeystorePassword().equals("")
					) {
				
				logger.log(this.getClass(), 4,
				"\n\n\n" +
				"Select either certificate,private key and password or keystore and password!!!" +
				"\n\n\n");

				if (!certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubPartner")) {
					errors.add("certificateOptionError", new ActionError("certificate-wizard.error.cert-location-options"));
				}else{
					errors.add("certificateOptionError", new ActionError("certificate-wizard.error.cert-location-options-externalpartner"));
				}
				saveErrors(request, errors);
				valid = false;
			}
		}
		else {
				
			// Reached when both groups have data. For example, a certificate file plus a keystore
			// password gets the same location-options error.
			logger.log(this.getClass(), 4,
			"\n\n\n" +
			"Select either certificate,private key and password or keystore and password!!!" +
			"\n\n\n");
			
		
			if (!certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubPartner")) {
				errors.add("certificateOptionError", new ActionError("certificate-wizard.error.cert-location-options"));
			}else{
				errors.add("certificateOptionError", new ActionError("certificate-wizard.error.cert-location-options-externalpartner"));
			}	
			saveErrors(request, errors);
			valid = false;
		}
		// Exactly one group has data here, so only one of the two blocks below runs and sets the
		// option.
		if (valid) {
		if (certificateWizardForm.hasFileData(certificateWizardForm.getCert())
				|| certificateWizardForm.hasFileData(certificateWizardForm.getPrivateKey()) 
				|| !certificateWizardForm.getPassword().equals("")) {
			
			// The certificate file is mandatory in this group; a private key or password given
			// without it gives the no-certificate error.
			if (certificateWizardForm.hasFileData(certificateWizardForm.getCert())) {
				
				certificateWizardForm.setOption(1);
				
				// A private key and password are required except for HubPartner, or for
				// HubOperator uploading a root certificate. The key is checked first, so at most
				// one of these two errors is added.
				if (!certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubPartner")  

					&& 

					!(certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubOperator")
					&& certificateWizardForm.getRootCertFlg())){
					if (!certificateWizardForm.hasFileData(certificateWizardForm.getPrivateKey())) {
						logger.log(this.getClass(), 4,
							"\n\n\n" +
							"Error Private Key Required!!!" +
							"\n\n\n");
						errors.add(
							"privateKeyRequiredError",
							new ActionError("certificate-wizard.error.privateKeyRequired"));
							saveErrors(request, errors);
					}
					else if (certificateWizardForm.getPassword() == null
						|| certificateWizardForm
							.getPassword()
							.trim()
							.equals("")) {
						logger.log(this.getClass(), 4,
							"\n\n\n" +
							"Password is required!!!" +
							"\n\n\n");
						errors.add(
							"passwordRequiredError",
							new ActionError("certificate.error.passwordRequired"));
							saveErrors(request, errors);						
					}
				}
			}
			else {
				
				logger.log(this.getClass(), 4,
					"\n\n\n" +
					"Error Certificate Required!!!" +
					"\n\n\n");
				errors.add(
					"certificateRequiredError",
					new ActionError("certificate.error.noCertificate"));
				saveErrors(request, errors);
			}
			
			
		}
				
		
		if (certificateWizardForm.hasFileData(certificateWizardForm.getKeystoreLoc())
				|| !certificateWizardForm.getKeystorePassword().equals("")) {

			// Option 2 is set before the file checks, so invalid keystore input is still marked as
			// option 2.
			certificateWizardForm.setOption(2);			
			
			if (certificateWizardForm.hasFileData(certificateWizardForm.getKeystoreLoc())) {					
				
				if (certificateWizardForm.getKeystorePassword().equals("")) {
					
					logger.log(this.getClass(), 4,
						"\n\n\n" +
						"Password is required!!!" +
						"\n\n\n");
						
					if (!certificateWizardForm.getPartnerTypeNLS_KEY().equals("HubPartner")) {
						errors.add("keystorepasswordRequiredError", new ActionError("certificate-wizard.error.keystore-password-required"));
					}else{
						errors.add("keystorepasswordRequiredError", new ActionError("certificate-wizard.error.truststore-password-required"));
					}
					saveErrors(request, errors);
					

				} else {	
					
					try {
						// The keystore type is checked against FIPS mode only when both the file
						// and the password are present; a BcgException becomes the FIPS error.
						FIPSUtil.validateKeystoreTypeForFIPSMode(certificateWizardForm.getKeystoreType(), null);
					} catch (BcgException ex) {
						logger.log(this.getClass(), 4,
								"\n\n\n" +
								"PKCS12 certificate is not supported in FIPS mode!!!" +
								"\n\n\n");
						errors.add("fipsmodeError", new ActionError("certificate-wizard.error.keystore-type-fips-error"));
						saveErrors(request, errors);
					}
				} 		
			}
			else {
				
				// A keystore password without a keystore file gives the keystore-required error.
				logger.log(this.getClass(), 4,
					"\n\n\n" +
					"Error Certificate Required!!!" +
					"\n\n\n");
				
				errors.add(
					"keystoreRequiredError",
					new ActionError("certificate-wizard.error.keystore-required"));
				saveErrors(request, errors);
			}
		}	
		}
		
		return errors;
	}
	
	/**
	 * A specific name gives at most one partner, matched by name and the form's type. An empty
	 * name or "*" lists all partners of that type and sets the name to "*". After any search the
	 * partner id is cleared, and the list is null when the name lookup fails. A null name changes
	 * nothing.
	 */
	private void searchPartners(HttpServletRequest request, ClientInfo clientInfo, CertificateWizardForm certificateWizardForm, ActionErrors errors) throws Exception {
		
		PartnersUI partnersUI = new PartnersUI();
		List partnersList = null;
		if (certificateWizardForm.getPartnerName() != null) {
				
			if (! certificateWizardForm.getPartnerName().equals("") && ! certificateWizardForm.getPartnerName().equals("*")) {
				PartnerInfo partnerInfo = new PartnerInfo();
				partnerInfo.setPartnerName(certificateWizardForm.getPartnerName());
				partnerInfo = partnersUI.findPartnerByName(clientInfo, partnerInfo);
				if (partnerInfo != null && partnerInfo.getPartnerTypeId().equals(certificateWizardForm.getPartnerTypeId())) {
					partnersList = new ArrayList();
					partnersList.add(partnerInfo);
				} else {
					errors.add("noPartnerNameFoundError", new ActionError("certificate-wizard.error.partner-name"));
					saveErrors(request, errors);
				}
				
			} else {
			
				certificateWizardForm.setPartnerName("*");
				partnersList = partnersUI.getPartnersByType(clientInfo, certificateWizardForm.getPartnerTypeId());
				if (partnersList == null || partnersList.size() == 0) {
					errors.add("noPartnersFoundError", new ActionError("ediConnectionWizard.error.noPartnersFound"));
					saveErrors(request, errors);
				}
			}
			certificateWizardForm.setPartnerId(null);
			certificateWizardForm.setPartnerSearchList(partnersList);
		}

	}
}
