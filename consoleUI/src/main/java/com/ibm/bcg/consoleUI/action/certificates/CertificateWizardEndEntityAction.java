/*
 * Handles the submit and PGP sub-requests of a certificate import wizard step in a Struts console.
 * It resolves the owning partner, checks which input option was filled in, and then either parses
 * an uploaded certificate or opens a keystore. vcPerform dispatches on request parameters to
 * nextFinishAction, loadSubkeys or viewPGPKeyDetails, and turns exceptions thrown below it into
 * ActionErrors or request attributes before picking a forward. Wizard state travels between
 * requests in the HTTP session: parseLoadPGPKeys stores labelled maps of top-level keys and
 * subkeys, loadSubkeys reads them to build the subkey choice for a selected key, and
 * viewPGPKeyDetails reads either map to fill the form through assignKeyDetails. So the subkeys and
 * viewkeydetails requests depend on an earlier OpenPGP keystore load in the same session.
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
import com.ibm.bcg.openpgp.OpenPGPCertificate;
import com.ibm.bcg.openpgp.info.OpenPGPPublicKeyInfo;
import com.ibm.bcg.openpgp.info.OpenPGPSignatureInfo;
import com.ibm.bcg.openpgp.info.OpenPGPUserAttributeInfo;
import com.ibm.bcg.openpgp.info.OpenPGPUserIdInfo;
import com.ibm.bcg.security.plugin.BCGSecurityPluginFactory;
import com.ibm.bcg.security.plugin.CertificationPlugin;
import com.ibm.bcg.security.plugin.CertificationPluginException;
import com.ibm.bcg.server.util.BinaryLib;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.FIPSUtil;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.security.pkcsutil.PKCSException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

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
 * CertificateWizardEndEntityAction is used to parse the user-input certificate
 * and import into the appropriate list upon clicking finish button.
 * 
 */

public class CertificateWizardEndEntityAction extends VCBaseAction {
	public static final String copyright = "Licensed Materials - Property of IBM "
			+ ", 5724-L68,5724-L69."
			+ " (C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users"
			+ " Restricted Rights - Use, duplication or disclosure restricted by GSA"
			+ " ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * @param mapping
	 *            A standard mapping
	 * @param aform
	 *            The CertificateWizardForm
	 * @param request
	 *            The request
	 * @param response
	 *            The response
	 * @param clientInfo
	 *            A ClientInfo instance
	 * @return An action forward
	 */

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm aform,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
		// The session carries the wizard's state between requests (parsed certificate, key maps,
		// alias lists), so each branch below either reads what an earlier request stored or clears
		// it first.
		HttpSession session = request.getSession();
		final CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
		final ActionErrors errors = new ActionErrors();
		// This bundle is passed down so nextFinishAction and the PGP helpers can build localized
		// labels such as the common-name and key-id captions.
		final MessageResources resources = LocaleUtils
				.getMessageResources("org.apache.struts.action.MESSAGE");
		// Default forward redraws the wizard page; only cancel and the key-details view change it
		// on success, and both catch blocks set it back to this.
		String forward = "certificate-wizard-module";

		try {

			// A non-empty cancel parameter wins over any pgpaction, so cancelling never runs PGP
			// parsing or validation.
			if ((request.getParameter("cancel") != null)
					&& !request.getParameter("cancel").equals("")) {
			
				forward = "certificate-list-action";
			} else if (request.getParameter("pgpaction") != null) {
				if (request.getParameter("pgpaction").equals("subkeys")) {
					// Forward stays on the wizard module so the page redraws with the subkey
					// choices stored in the session.
					loadSubkeys(request, clientInfo, session,
							certificateWizardForm, resources, errors);
				} else if (request.getParameter("pgpaction").equals(
						"viewkeydetails")) {
					viewPGPKeyDetails(request, clientInfo, session,
							certificateWizardForm, errors);
					forward = "pgp-view-details-screen";
				}

			} else {
				// A full submit starts from a clean slate, so a summary or partner-set list from
				// an earlier attempt cannot show up if this one fails.
				session.removeAttribute("leafCertInfo");
				session.removeAttribute("trustedCertInfoList");
				session.removeAttribute("pgpCertInfo");
				session.removeAttribute("updateSetListOperator");

				// The destination type list is placed in the session before processing, so it is
				// there even when nextFinishAction ends with errors.
				ActionLists.getDestinationTypeList(clientInfo, session);
				nextFinishAction(request, clientInfo, session,
						certificateWizardForm, resources, errors);
			}
		} catch (final VCBaseException ve) {

			// Lower layers wrap the real cause; the error shown is chosen by the wrapped
			// exception's class and, for IOException, by substrings of its message.
			final Throwable ie = ve.getOriginalException();
			logger.log(this.getClass(), 4, ie);
			/*
			 * While validating Self signed certificate is thrown
			 */
			if (ie instanceof BcgException) {
				// Failures of self-signed certificate validation reach the page as a raw message
				// in a request attribute rather than as an ActionError.
				request.setAttribute("validateSelfSignedError", ie.getMessage());
			} else if (ie instanceof IOException && ie.getMessage() != null) {
				// Message substrings are tested in order and the first match wins; any other
				// IOException text falls through to the generic create error.
				if (ie.getMessage().indexOf("Unable to verify MAC") != -1) {
					logger.log(this.getClass(), 1,
							"Incorrect key store password was supplied");
					errors.add("inCorrectPass", new ActionError(
							"certificate.error.incorrectpass"));
					saveErrors(request, errors);
				} else if (ie.getMessage().indexOf(
						"Private key decryption error") != -1) {
					logger
							.log(
									this.getClass(),
									1,
									"The private key could not be decrypted because of the use of Strong Cyrpto.");
					errors.add("unSupportedKeySize", new ActionError(
							"certificate.error.largekeysize", ie
									.getLocalizedMessage()));
					saveErrors(request, errors);

				} else if (ie.getMessage().indexOf("password was incorrect") != -1) {
					logger.log(this.getClass(), 1,
							"Incorrect key store password was supplied");
					errors.add("inCorrectPass", new ActionError(
							"certificate.error.incorrectpass"));
					saveErrors(request, errors);
				} else if (ie.getMessage().indexOf("Invalid keystore format") != -1) {
					logger.log(this.getClass(), 1,
							"Incorrect key store format was supplied");
					// A bad keystore format is reported only through this request attribute
					// holding the raw message; no ActionError is saved for it.
					request.setAttribute("inCorrectkeystoreType", ie.getMessage());
				} else {
					logger.log(this.getClass(), 4, ie);
					errors.add("certificateCreateError", new ActionError(
							"certificate.error.create"));
					saveErrors(request, errors);
				}
			} else if (ie instanceof UnrecoverableKeyException
					|| ie instanceof PKCSException) {
				// An unrecoverable key or a PKCS failure is reported to the user as a wrong
				// private-key password.
				logger.log(this.getClass(), 1,
						"Incorrect Password was supplied for the private key ");
				errors.add("inCorrectPass", new ActionError(
						"certificate.error.incorrectpass"));
				saveErrors(request, errors);

			} else {
				logger.log(this.getClass(), 4, ie);
				errors.add("certificateCreateError", new ActionError(
						"certificate.error.create"));
				saveErrors(request, errors);
			}
			// partnerId is read before resetLocationFields and written back only on a secondary
			// load, so that load keeps its partner whatever the reset clears.
			final Integer partnerId = certificateWizardForm.getPartnerId();
			certificateWizardForm.resetLocationFields();

			if (certificateWizardForm.getLoadSecondry()) {
				certificateWizardForm.setPartnerId(partnerId);
			}
			forward = "certificate-wizard-module";
			// Every failure handled here sends the user back to the location tab to pick the input
			// again.
			certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
		} catch (final Exception e) {
			// Any other exception, including runtime ones from the helpers, ends in the generic
			// create error with the same form reset as above.
			logger.log(this.getClass(), 4, e);
			errors.add("certificateCreateError", new ActionError(
					"certificate.error.create"));
			saveErrors(request, errors);
			final Integer partnerId = certificateWizardForm.getPartnerId();
			certificateWizardForm.resetLocationFields();
			if (certificateWizardForm.getLoadSecondry()) {
				certificateWizardForm.setPartnerId(partnerId);
			}
			forward = "certificate-wizard-module";
			certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
		}
		return mapping.findForward(forward);
	}

	/**
	 * Runs a full wizard submit: resolve the partner (unless this is a secondary load), validate
	 * the inputs, which also sets the option, then process option 1 (certificate file) or option 2
	 * (keystore). Errors build up in the shared ActionErrors, and each later stage runs only while
	 * it is still empty.
	 */
	private void nextFinishAction(final HttpServletRequest request,
			final ClientInfo clientInfo, final HttpSession session,
			final CertificateWizardForm certificateWizardForm,
			final MessageResources resources, ActionErrors errors)
			throws Exception, FileNotFoundException, IOException {

		CertificateInfo certInfo = new CertificateInfo();
		final CertificateUI certificateUI = new CertificateUI();
		final CertificateUtilityAction certificateUtility = new CertificateUtilityAction();

		session.removeAttribute("certificateInfo");
		// On a secondary load the partner id is already on the form, so name lookup and
		// partner-type resolution are skipped.
		if (!certificateWizardForm.getLoadSecondry()) {

			PartnerInfo partnerInfo = null;
			final DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session
					.getAttribute("delegatedClientInfo");
			// Stays true when there is no delegated client, so partner resolution then falls back
			// to the name typed on the form.
			boolean navigationFromHubOperator = true;
			if (delegatedClientInfo != null) {

				partnerInfo = delegatedClientInfo.getPartnerInfo();
				// A delegated partner is used directly unless its type key is HubOperator, in
				// which case the typed name decides the partner as it does without delegation.
				if (!partnerInfo.getPartnerType_NLSKey()
						.equals("HubOperator")) {
					navigationFromHubOperator = false;
				}
			}
			if (navigationFromHubOperator) {
				final PartnersUI partnersUI = new PartnersUI();
				partnerInfo = new PartnerInfo();
				partnerInfo.setPartnerName(certificateWizardForm
						.getPartnerName());
				// The name lookup must also match the partner type chosen on the form; a partner
				// found under another type id is reported as not found, exactly as a null result
				// is.
				partnerInfo = partnersUI.findPartnerByName(clientInfo,
						partnerInfo);

				if (partnerInfo == null
						|| !partnerInfo.getPartnerTypeId().equals(
								certificateWizardForm.getPartnerTypeId())) {
					errors.add("noPartnerNameFoundError", new ActionError(
							"certificate-wizard.error.partner-name"));
					saveErrors(request, errors);
					// The search list is cleared so the page does not offer a stale partner
					// selection next to the error.
					certificateWizardForm.setPartnerSearchList(null);

				} else {
					certificateWizardForm.setPartnerId(partnerInfo
							.getPartnerId());
				}
			} else {
				// Both ids come from the delegated partner, so the type loop below resolves that
				// partner's type.
				certificateWizardForm.setPartnerId(partnerInfo.getPartnerId());
				certificateWizardForm.setPartnerTypeId(partnerInfo
						.getPartnerTypeId());
			}

			if (errors.isEmpty()) {

				// partnerTypeListAll must already be in the session; a missing list throws
				// NullPointerException at size(), which vcPerform reports as the generic create
				// error.
				final List partnerTypeList = (List) session
						.getAttribute("partnerTypeListAll");

				// No break: the loop has to find both the form's partner type key and the
				// HubOperator type id, which may sit anywhere in the list.
				for (int inx = 0; inx < partnerTypeList.size(); inx++) {
					final PartnerTypeInfo partnerTypeInfo = (PartnerTypeInfo) partnerTypeList
							.get(inx);

					if (partnerTypeInfo.getPartnerTypeId().equals(
							certificateWizardForm.getPartnerTypeId())) {
						certificateWizardForm.setPartnerTypeNLS_KEY(
								partnerTypeInfo.getPartnerType_NLSKey());

					}
					if (partnerTypeInfo.getPartnerType_NLSKey().equals(
							"HubOperator")) {
						certificateWizardForm
								.setHubOperatorPartnerTypeId(partnerTypeInfo
										.getPartnerTypeId());
					}
				}

				// A HubOwner partner becomes the "from" side and a HubPartner the "to" side; other
				// types set neither.
				if (certificateWizardForm.getPartnerTypeNLS_KEY()
						.equals("HubOwner")) {

					certificateWizardForm.setFromPartnerId(String
							.valueOf(certificateWizardForm.getPartnerId()));
					certificateWizardForm.setFromPartner(partnerInfo
							.getPartnerName());
				} else if (certificateWizardForm.getPartnerTypeNLS_KEY()
						.equals("HubPartner")) {

					certificateWizardForm.setToPartnerId(String
							.valueOf(certificateWizardForm.getPartnerId()));
					certificateWizardForm.setToPartner(partnerInfo
							.getPartnerName());
				}
			}
		}

		// Validation runs only when the partner resolved cleanly; it also records which option (1
		// or 2) the user filled in.
		if (errors.isEmpty()) {
			errors = validateFields(certificateWizardForm, errors, request,
					clientInfo);
		}

		if (errors.isEmpty()) {
			// Option 1 is set by validateFields when a certificate file was uploaded.
			if (certificateWizardForm.getOption() == 1) {
				final FormFile cert = certificateWizardForm.getCert();
				final FormFile privateKey = certificateWizardForm
						.getPrivateKey();

				// Private key and password are never sent for a HubPartner, so only the
				// certificate is parsed for that type.
				if (!(certificateWizardForm.getPartnerTypeNLS_KEY()
						.equals("HubPartner"))) {
					if (certificateWizardForm
							.hasFileData(certificateWizardForm.getPrivateKey())) {
						certInfo.setPrivateKey(privateKey.getFileData());
					}
					certInfo
							.setPassword(certificateWizardForm.getPassword());
				}
				certInfo.setCert(cert.getFileData());
				certInfo.setPartnerId(certificateWizardForm.getPartnerId());
				certInfo.setRootCertFlg(certificateWizardForm.getRootCertFlg());
				// The parsed result replaces certInfo and supplies the CN, serial, end date and
				// fingerprint used below.
				certInfo = certificateUI.parseCertificate(clientInfo, certInfo);

				final Date cDate = new Date();

				/*
				 * converting end date (start date) to system's long date format
				 * pattern to obtain the just date (not date and time). Logic is
				 * used to remove the time component of the end date (start
				 * date) to display and compare just date.
				 */

				final DateFormat l_formatter = DateFormat.getDateTimeInstance(
						DateFormat.LONG, DateFormat.LONG, clientInfo
								.getFormatLocale());
				final DateFormat formatD = DateFormat.getDateInstance(
						DateFormat.LONG, clientInfo.getFormatLocale());
				// Formatting as long date-time and parsing with the long date-only format reads
				// just the leading date and ignores the time, so eDate is midnight of the end day:
				// an end of 10 May 14:30 becomes 10 May 00:00, and any moment after that midnight
				// counts as expired.
				final Date eDate = formatD.parse(l_formatter
						.format(certInfo.getEndDate().getTimestamp()));
				/*
				 * Rejecting certificates that have already expired
				 */
				if (cDate.after(eDate)) {
					errors.add("certificateExpired", new ActionError(
							"certificate-wizard.error.endentity-certexpired"));
					saveErrors(request, errors);
				} else {
					final String CNStr = resources.getMessage(clientInfo
							.getLocale(), "certificate-detail.label.commonname",
							null).trim();
					final String serialNbrStr = resources.getMessage(clientInfo
							.getLocale(), "certificate-detail.label.serial",
							null).trim();
					// Builds a summary like "Common Name=example; Serial Number=1234", using the
					// localized, trimmed labels, for the next wizard page.
					final String leafCertInfo = CNStr + "="
							+ certInfo.getCN() + "; " + serialNbrStr + "="
							+ certInfo.getSerialNbr();

					session.setAttribute("leafCertInfo", leafCertInfo);

					// Root certificates go straight to upload here and finish the wizard;
					// end-entity certificates move on to the details tab.
					if (certificateWizardForm.getRootCertFlg()) {
						final List rootcertList = certificateUI
								.selectRootCertificates(clientInfo, null);
						boolean exists = false;
						CertificateInfo certInfoTmp = null;
						if (rootcertList.size() > 0) {
							for (int i = 0; i < rootcertList.size(); i++) {
								certInfoTmp = (CertificateInfo) rootcertList
										.get(i);
								// Duplicates are found by fingerprint; on a match the loop stops
								// with certInfoTmp holding the stored copy, whose alias goes into
								// the log message.
								if (certInfoTmp.getFingerPrint().compareTo(
										certInfo.getFingerPrint()) == 0) {
									exists = true;
									break;
								}
							}
						}
						if (!exists) {
							final String rootCertDesc = resources.getMessage(
									clientInfo.getLocale(),
									"certificate-detail.label.rootCertificate",
									null)
									+ " "
									+ resources
											.getMessage(
													clientInfo.getLocale(),
													"certificate-upload.text.certificate",
													null);

							// The description joins the two localized labels with one space before
							// the certificate is uploaded.
							certInfo.setRootIntermediateDesc(rootCertDesc);
							certInfo = certificateUI.uploadCertificates(
									clientInfo, certInfo, false);
							certificateUtility.setLogMsgs(clientInfo,
									certificateWizardForm, certInfo,
									null, null);

						} else {
							// Arguments for the "root certificate exists" message: the new
							// certificate's CN and serial plus the alias already in use.
							final String[] logArgs = { certInfo.getCN(),
									certInfo.getSerialNbr(),
									certInfoTmp.getAlias() };
							certificateUtility.setLogMsgs(clientInfo,
									certificateWizardForm, null,
									"certificate-wizard.info.root_cert_exists",
									logArgs);
						}
						// Both the upload and the duplicate case end the wizard on the finish tab.
						certificateWizardForm
								.setWizardTab("WIZARD_FINISH");
					} else {

						if (certificateWizardForm.getPartnerTypeNLS_KEY()
								.equals("HubOperator")) {
							// The partner set form will appear, get the list
							// of partner sets for this certificate
							final List setMgmtList = certificateUI
									.getCertTypePartnerSets(clientInfo,
											certInfo,
											0);
							session.setAttribute("updateSetListOperator",
									setMgmtList);
						}
						certificateWizardForm
								.setWizardTab("WIZARD_CERT_DETAILS");
					}
					// Stored for the next wizard steps only when the certificate has not expired;
					// the expired branch leaves it absent, as cleared at the start of this method.
					session.setAttribute("certificateInfo", certInfo);
				}
				// End expiration date validation.
			} // end if option == 1

			else if (certificateWizardForm.getOption() == 2) {
				// Option 2 is set by validateFields when a keystore file or keystore password was
				// given; the raw bytes are also reused for OpenPGP parsing.
				byte[] storeData = certificateWizardForm.getKeystoreLoc()
						.getFileData();
				certInfo.setKeyStore(storeData);
				certInfo.setKeystorePassword(certificateWizardForm
						.getKeystorePassword());
				certInfo.setKeystoreType(certificateWizardForm
						.getKeystoreType());
				// PGP maps from an earlier load are dropped so a new keystore never shows stale
				// key choices.
				session.removeAttribute("topLevelkeyPGPMap");
				session.removeAttribute("subkeyPGPMap");
				session.removeAttribute("certificationsubkeysPGPMap");
				session.removeAttribute("userAttrInfoMap");
				if (!certificateWizardForm.getKeystoreType()
						.equalsIgnoreCase("OpenPGP")) {
					final List returnList = certificateUI
							.loadAliasesFromKeyStore(clientInfo, certInfo);

					// loadAliasesFromKeyStore returns three lists by position: private-key
					// certificates at 0, CA aliases at 1 and public certificates at 2.
					final List pkCertList = (ArrayList) returnList.get(0);
					session.setAttribute("pkCertList", pkCertList);

					final List caCertAliasList = (List) returnList.get(1);
					session.setAttribute("caCertAliasList", caCertAliasList);

					final List publicCerts = (List) returnList.get(2);
					session.setAttribute("publicCerts", publicCerts);

					if (certificateWizardForm.getPartnerTypeNLS_KEY().equals(
							"HubPartner")) {
						// A HubPartner keystore must not contain private-key entries; even one
						// entry triggers the external-partner error.
						if (pkCertList != null && pkCertList.size() > 0) {
							errors
									.add(
											"keystorePartnerError",
											new ActionError(
													"certificate-wizard.error.keystore-external-partner"));
							saveErrors(request, errors);
						}
					} else {
						if (certificateWizardForm.getLoadSecondry()) {
							// A secondary load needs at least one private-key entry; a null or
							// empty list triggers the truststore error.
							if (pkCertList == null || pkCertList.size() <= 0) {
								errors
										.add(
												"truststorePartnerSecondryError",
												new ActionError(
														"certificate-wizard.error.truststore-secondry"));
								saveErrors(request, errors);
							}
						}
					}
				} else {
					// For Open PGP certificate type.
					session.removeAttribute("pkCertList");
					// For OpenPGP the standard keystore lists are cleared so only the PGP key maps
					// are offered.
					session.removeAttribute("caCertAliasList");
					session.removeAttribute("publicCerts");

					parseLoadPGPKeys(request, clientInfo, session,
							certificateWizardForm, errors, resources, storeData);
				}
				// On success the alias list held on the form is cleared and the wizard moves to
				// the end-entity selection tab.
				if (errors.isEmpty()) {
					certificateWizardForm.setCaCertAliasList(null);
					certificateWizardForm.setWizardTab("WIZARD_ENDENTITY");
				} else {
					final Integer partnerId = certificateWizardForm
							.getPartnerId();
					certificateWizardForm.resetLocationFields();

					if (certificateWizardForm.getLoadSecondry()) {
						certificateWizardForm.setPartnerId(partnerId);
					}
					certificateWizardForm
							.setWizardTab("WIZARD_CERT_LOCATION");
				}

			}
		}
		// Catches errors from partner resolution, validation and option 1, and sends the form back
		// to the location tab while keeping a secondary load's partner id.
		if (!errors.isEmpty()) {
			final Integer partnerId = certificateWizardForm.getPartnerId();
			certificateWizardForm.resetLocationFields();

			if (certificateWizardForm.getLoadSecondry()) {
				certificateWizardForm.setPartnerId(partnerId);
			}
			certificateWizardForm.setWizardTab("WIZARD_CERT_LOCATION");
		}
	}

	/**
	 * Parses an OpenPGP key ring through the certification plugin and stores two insertion-ordered
	 * session maps: non-revoked top-level keys under a readable label, and bound, non-revoked
	 * subkeys under "subKey N". Plugin failures become ActionErrors instead of exceptions, and
	 * both maps are stored even when empty.
	 */
	private void parseLoadPGPKeys(final HttpServletRequest request,
			final ClientInfo clientInfo, final HttpSession session,
			final CertificateWizardForm certificateWizardForm,
			final ActionErrors errors, final MessageResources resources,
			byte[] storeData) throws Exception {

		final LinkedHashMap topLevelkeyPGPMap = new LinkedHashMap();
		final LinkedHashMap subkeyPGPMap = new LinkedHashMap();

		Certificate[] certificates = null;
		try {
			CertificationPlugin openPGPCertPlugin = null;

			if (certificateWizardForm.getPartnerTypeNLS_KEY().equals(
					"HubPartner")) {
				// The boolean argument tracks whether the partner is a HubPartner, the same split
				// that picks the public or secret key-ring error message below.
				openPGPCertPlugin = BCGSecurityPluginFactory
						.getCertificationPlugin((byte) 1,
								storeData, true);
			} else {
				openPGPCertPlugin = BCGSecurityPluginFactory
						.getCertificationPlugin((byte) 1,
								storeData, false);
			}
			certificates = openPGPCertPlugin.getCertificatesFromKeyRing();

		} catch (final CertificationPluginException cpe) {
			logger.log(this.getClass(), 4, cpe);
			// Exception codes 1 and 3 map to their own errors, logged as a null public and a null
			// secret key-ring collection; any other code is reported as an invalid key ring.
			if (cpe.getExceptionCode() == 1) {
				logger.log(this.getClass(), 1,
						"Public key ring collection is null");
				errors.add("publicKeyRingColError", new ActionError(
						"certificate-wizard.error.keyring-publickeynull"));
				saveErrors(request, errors);
			} else if (cpe.getExceptionCode() == 3) {
				logger.log(this.getClass(), 1,
						"Secret key ring collection is null");
				errors.add("secretKeyRingColError", new ActionError(
						"certificate-wizard.error.keyring-secretkeynull"));
				saveErrors(request, errors);
			} else {
				if (certificateWizardForm.getPartnerTypeNLS_KEY().equals(
						"HubPartner")) {
					errors.add("invalidKeyring", new ActionError(
							"certificate-wizard.error.publickeyring-invalid"));
				} else {
					errors.add("invalidKeyring", new ActionError(
							"certificate-wizard.error.secretkeyring-invalid"));
				}
				saveErrors(request, errors);
			}
		} catch (final BcgException bcgex) {
			logger.log(this.getClass(), 4, bcgex);
			// Only these three resource ids produce an error here; any other BcgException is
			// logged and then reported through the null-certificates branch below.
			if (bcgex.getResourceId().equals(
					"openpgp_plugin_class_not_found")) {
				logger.log(this.getClass(), 1,
						"certificate-wizard.error.openpgp_plugin_class_not_found");
				errors
						.add(
								"pluginclassnotfound",
								new ActionError(
										"certificate-wizard.error.openpgp_plugin_class_not_found",
										bcgex.getArgs()));
				saveErrors(request, errors);
			} else if (bcgex.getResourceId().equals(
					"openpgp_plugin_not_defined")) {
				logger
						.log(this.getClass(), 1,
								"certificate-wizard.error.openpgp_plugin_not_defined");
				errors
						.add(
								"pluginnotdefined",
								new ActionError(
										"certificate-wizard.error.openpgp_plugin_not_defined"));
				saveErrors(request, errors);

			} else if (bcgex.getResourceId().equals(
					"openpgp_class_def_not_found")) {
				logger
						.log(this.getClass(), 1,
								"certificate-wizard.error.openpgp_plugin_not_defined");
				errors
						.add(
								"pluginnotdefined",
								new ActionError(
										"certificate-wizard.error.openpgp_class_definition_not_found",
										bcgex.getException().getMessage()));
				saveErrors(request, errors);
			}
		} catch (final Exception e) {
			// Other exceptions go up to vcPerform, which shows the generic create error.
			throw e;
		}

		// Localized captions used to build the selection labels for top-level keys.
		final String keyIdResourceStr = resources.getMessage(clientInfo
				.getLocale(), "certificate-details.pgp.key.keyid", null);
		final String userNameResourceStr = resources.getMessage(clientInfo
				.getLocale(), "certificate-details.pgp.key.userids.userid", null);
		final String signUserIdResourceStr = resources.getMessage(clientInfo
				.getLocale(), "certificate-details.pgp.key.signature-signeruserid", null);
		final String issuerKeyIdResourceStr = resources.getMessage(clientInfo
				.getLocale(), "certificate-details.pgp.key.signature-issuer", null);

		// Numbers accepted subkeys from 0 in key-ring order; rejected subkeys do not use up a
		// number.
		int subKeyCntr = 0;

		// A null array, which also follows any handled plugin failure above, adds the
		// nocertifications error on top of any error already recorded.
		if (certificates != null) {
			for (int i = 0; i < certificates.length; i++) {
				// Every entry is expected to be an OpenPGPCertificate; anything else throws
				// ClassCastException.
				OpenPGPCertificate openPGPCert = (OpenPGPCertificate) certificates[i];
				// An entry with subkey info is a subkey; otherwise it is treated as a top-level
				// key.
				if (openPGPCert.getSubKeyPublicKeyInfo() != null) {
					OpenPGPPublicKeyInfo openPGPPublicKeyInfo = openPGPCert
							.getSubKeyPublicKeyInfo();
					OpenPGPSignatureInfo[] openPGPSignInfoList = openPGPPublicKeyInfo
							.getSignatureInfos();
					boolean isSubKeyRevoked = false;
					boolean isSubKey = false;
					// The loop stops at the first revocation, so a subkey with any revocation is
					// dropped even if a binding signature comes later.
					for (int j = 0; j < openPGPSignInfoList.length; j++) {
						OpenPGPSignatureInfo openPGPSignInfo = openPGPSignInfoList[j];
						// subkey binding signature
						if (openPGPSignInfo.getSignatureType() == 24) {
							isSubKey = true;
						}
						// subkey revocation signature
						if (openPGPSignInfo.getSignatureType() == 40) {
							isSubKeyRevoked = true;
							break;
						}
					}
					// Only subkeys with a binding signature and no revocation are offered, keyed
					// "subKey 0", "subKey 1" and so on.
					if (isSubKey && !isSubKeyRevoked) {
						String subKeyStr = "subKey " + subKeyCntr;
						subKeyCntr++;
						subkeyPGPMap.put(subKeyStr, openPGPCert);
					}
				} else {
					OpenPGPPublicKeyInfo openPGPPublicKeyInfo = openPGPCert
							.getTopLevelPublicKeyInfo();
					// Revoked top-level keys are skipped entirely.
					if (!openPGPPublicKeyInfo.isRevoked()) {
						String issuerKeyId = "";
						String signerUserId = "";
						String userName = "";
						boolean isCertificationRevoked = false;

						OpenPGPUserIdInfo openPGPUserIdInfo = openPGPCert
								.getUserIdInfo();

						if (openPGPUserIdInfo != null) {
							userName = openPGPUserIdInfo.getUserId();
							OpenPGPSignatureInfo[] openPGPCertSignInfoList = openPGPUserIdInfo
									.getSignatureInfos();
							// A certification revocation drops the key; among the four accepted
							// certification types the last one in the array supplies the issuer
							// and signer shown.
							for (int j = 0; j < openPGPCertSignInfoList.length; j++) {

								OpenPGPSignatureInfo openPGPSignInfo = openPGPCertSignInfoList[j];
								int signType = openPGPSignInfo.getSignatureType();
								// certification revocation signature
								if (signType == 48) {
									isCertificationRevoked = true;
									break;
								} else if (signType == 16
										|| signType == 17
										|| signType == 18
										|| signType == 19) {
									issuerKeyId = "" + openPGPSignInfo.getIssuerKeyId();
									signerUserId = openPGPSignInfo.getSignerUserId();
								}
							}
						}
						if (!isCertificationRevoked) {
							// Label example: "Key ID: 42,  User ID: alice,  Signer User ID: bob,
							// Issuer: 99"; issuerKeyId starts as "" and only receives strings, so
							// its part is always appended, while a null user or signer id leaves
							// its part out.
							String topKey = keyIdResourceStr
									+ ": "
									+ openPGPPublicKeyInfo.getKeyId()
									+ ((userName != null) ? (","
											+ "  " + userNameResourceStr
											+ ": " + userName) : "")
									+ ((signerUserId != null) ? (","
											+ "  " + signUserIdResourceStr
											+ ": " + signerUserId) : "")
									+ ((issuerKeyId != null) ? (","
											+ "  " + issuerKeyIdResourceStr
											+ ": " + issuerKeyId) : "");
							// Two keys that yield the same label share one map entry, and the
							// later one replaces the earlier.
							topLevelkeyPGPMap.put(topKey, openPGPCert);
						}
					}
				}
			}
		} else {
			errors.add("nocertifications", new ActionError(
					"certificate-wizard.error.secretkeyring-invalid"));
			saveErrors(request, errors);
		}

		// Maps are stored even when empty or after errors, so later requests always find these
		// attributes.
		session.setAttribute("topLevelkeyPGPMap", topLevelkeyPGPMap);
		session.setAttribute("subkeyPGPMap", subkeyPGPMap);
	}

	/**
	 * Builds the subkey choices for the top-level key chosen on the form: every subkey whose
	 * binding signature names that key as issuer is stored under a numbered label in
	 * certificationsubkeysPGPMap. An empty selection leaves the attribute removed.
	 */
	private void loadSubkeys(final HttpServletRequest request,
			final ClientInfo clientInfo, final HttpSession session,
			final CertificateWizardForm certificateWizardForm,
			final MessageResources resources, final ActionErrors errors)
			throws Exception {

		final String subkeyResourceStr = resources.getMessage(clientInfo
				.getLocale(), "certificate-details.pgp.key.subkey", null);
		final String keyIdResourceStr = resources.getMessage(clientInfo
				.getLocale(), "certificate-details.pgp.key.keyid", null);
		
		session.removeAttribute("certificationsubkeysPGPMap");
		// The stored LinkedHashMap can be read as a HashMap; if no PGP keystore was parsed this is
		// null and the lookup below throws.
		HashMap topLevelkeyPGPMap = (HashMap) session
				.getAttribute("topLevelkeyPGPMap");

		String selectedCertificationKey = certificateWizardForm
				.getEndEntityCert();
		// An empty selection means no top-level key was picked, so no subkey map is stored.
		if (!(selectedCertificationKey.equals(""))) {
			OpenPGPCertificate openPGPCert = (OpenPGPCertificate) topLevelkeyPGPMap
					.get(selectedCertificationKey);
			OpenPGPPublicKeyInfo openPGPCertPublicKeyInfo = openPGPCert
					.getTopLevelPublicKeyInfo();
			LinkedHashMap certificationsubkeysPGPMap = new LinkedHashMap();
			
			int certificationSubkeySeqNum = 1;
			
			HashMap subkeyPGPMap = (HashMap) session
					.getAttribute("subkeyPGPMap");

			// Iterates in the order parseLoadPGPKeys inserted, so subkeys keep their key-ring
			// order.
			Set subkeySet = subkeyPGPMap.keySet();
			Iterator subkeyiterator = subkeySet.iterator();
			while (subkeyiterator.hasNext()) {
				String subkeyName = (String) subkeyiterator.next();
				OpenPGPCertificate openPGPSubkeyCert = (OpenPGPCertificate) subkeyPGPMap
						.get(subkeyName);
				OpenPGPPublicKeyInfo openPGPSubkeyPublicKeyInfo = openPGPSubkeyCert
						.getSubKeyPublicKeyInfo();
				OpenPGPSignatureInfo[] openPGPSignInfoList = openPGPSubkeyPublicKeyInfo
						.getSignatureInfos();
				// Each matching binding signature adds an entry, so a subkey bound twice by the
				// same key appears twice with different numbers.
				for (int j = 0; j < openPGPSignInfoList.length; j++) {
					OpenPGPSignatureInfo openPGPSignInfo = openPGPSignInfoList[j];
					// subkey binding signature issued by the selected top level key
					if (openPGPSignInfo.getSignatureType() == 24
							&& openPGPSignInfo.getIssuerKeyId() == openPGPCertPublicKeyInfo
									.getKeyId()) {
						// Label example: "Subkey 1 - Key ID: 1234", numbered from 1 across all
						// matches.
						String subKeyStr = subkeyResourceStr
								+ " " + certificationSubkeySeqNum + " - "
								+ keyIdResourceStr + ": "
								+ openPGPSubkeyPublicKeyInfo.getKeyId();
						certificationSubkeySeqNum++;
						certificationsubkeysPGPMap.put(subKeyStr, openPGPSubkeyCert);
					}
				}
			}
			session.setAttribute("certificationsubkeysPGPMap",
					certificationsubkeysPGPMap);
		}
	}
 	/**
 	 * Looks up the key picked on the form, as a top-level key or as a subkey of the selected key,
 	 * and fills the form's detail fields through assignKeyDetails.
 	 */
 	private void viewPGPKeyDetails(final HttpServletRequest request,
			final ClientInfo clientInfo, final HttpSession session,
			final CertificateWizardForm certificateWizardForm,
			final ActionErrors errors) throws Exception {
		// Attribute data from a previously viewed key is dropped; assignKeyDetails stores new data
		// only when this key has some.
		session.removeAttribute("userAttrInfoMap");
		String viewDtlsKeytype = request.getParameter("viewDtlsKeytype");
		OpenPGPCertificate openPGPCert = null;
		// A missing viewDtlsKeytype parameter throws NullPointerException here; any value other
		// than "toplevelkey" is treated as a subkey.
		if (viewDtlsKeytype.equals("toplevelkey")) {
			HashMap topLevelkeyPGPMap = (HashMap) session
					.getAttribute("topLevelkeyPGPMap");
			String selectedCertificationKey = certificateWizardForm
					.getEndEntityCert();
	
			openPGPCert = (OpenPGPCertificate) topLevelkeyPGPMap.get(selectedCertificationKey);
		} else {
			HashMap subkeyPGPMap = (HashMap) session
					.getAttribute("certificationsubkeysPGPMap");
			String selectedSubKey = certificateWizardForm.getSubkeyCert();
			// Subkeys are looked up in the map built by loadSubkeys, not in the full subkey map,
			// so loadSubkeys must have run first.
			openPGPCert = (OpenPGPCertificate) subkeyPGPMap.get(selectedSubKey);
		}
		assignKeyDetails(session, clientInfo, certificateWizardForm, viewDtlsKeytype, openPGPCert, false);
	}

	/**
	 * Copies a PGP key's details onto the form: user id, signature arrays, algorithm and user
	 * attributes always; key id, version, fingerprint, public key and dates only when
	 * isFromCertEdit is false. viewDtlsKeytype "toplevelkey" selects the top-level key info, any
	 * other value the subkey info.
	 */
	public void assignKeyDetails(HttpSession session, ClientInfo clientInfo, CertificateWizardForm certificateWizardForm, String viewDtlsKeytype, OpenPGPCertificate openPGPCert, boolean isFromCertEdit ) {
		
		OpenPGPUserIdInfo openPGPUserIdInfo = openPGPCert.getUserIdInfo();
	
		if (openPGPUserIdInfo != null) {
			certificateWizardForm.setUserName(openPGPUserIdInfo.getUserId());
		}
		OpenPGPSignatureInfo[] openPGPCertSignInfoList = null;
		OpenPGPPublicKeyInfo openPGPPublicKeyInfo = null;
		// User-id signatures belong only to top-level keys; for a subkey only the key's own
		// signatures are listed.
		if (viewDtlsKeytype.equals("toplevelkey")) {
			openPGPPublicKeyInfo = openPGPCert.getTopLevelPublicKeyInfo();
			if (openPGPUserIdInfo != null) {
				openPGPCertSignInfoList = openPGPUserIdInfo.getSignatureInfos();
			}
		} else {
			openPGPPublicKeyInfo = openPGPCert.getSubKeyPublicKeyInfo();
		}

		// The list holds signature arrays, not single signatures: up to two entries, user-id
		// signatures first, then the key's own.
		List openPGPCertSignList = new ArrayList();
		if (openPGPCertSignInfoList != null) {
			openPGPCertSignList.add(openPGPCertSignInfoList);
		}
		OpenPGPSignatureInfo[] openPGPKeySignatureInfoList = openPGPPublicKeyInfo.getSignatureInfos();
		if (openPGPKeySignatureInfoList != null) {
			openPGPCertSignList.add(openPGPKeySignatureInfoList);
		}

		certificateWizardForm.setSignatureInfoList(openPGPCertSignList);

		certificateWizardForm.setPgpAlgorithm(openPGPPublicKeyInfo
				.getPublicKeyAlgorithmId());

		// Attributes are keyed "1", "2", and so on in the order kept.
		HashMap userAttrInfoMap = new HashMap();
		int cntr = 1;
		OpenPGPUserAttributeInfo[] openPGPUserAttributeInfoList = openPGPCert
				.getUserAttributeInfo();
		if (openPGPUserAttributeInfoList != null) {
			for (int k = 0; k < openPGPUserAttributeInfoList.length; k++) {
				OpenPGPUserAttributeInfo openPGPUserAttributeInfo = openPGPUserAttributeInfoList[k];
				int packetType = openPGPUserAttributeInfo
						.getSubPacketType();
				// Only attributes with subpacket type 0 are kept for display.
				if (packetType == 0) {
					openPGPUserAttributeInfo
							.getSubPacketData();
					userAttrInfoMap.put(cntr++ + "",
							openPGPUserAttributeInfo);
				}
			}
			// The map goes into the session only when at least one attribute was kept.
			if(userAttrInfoMap !=null && userAttrInfoMap.size()>0)
			{
			session.setAttribute("userAttrInfoMap", userAttrInfoMap);
			}
		}
		// Edit screens fill these fields themselves, so they are set only for the wizard view.
		if (!isFromCertEdit) {
			certificateWizardForm.setSerialNbr("" + (openPGPPublicKeyInfo.getKeyId()));

			certificateWizardForm.setCertVersion("" + (openPGPPublicKeyInfo.getVersion()));

			// Fingerprint bytes become a hex string grouped in fours for display.
			certificateWizardForm.setFingerPrint(formatHexString(BinaryLib
					.byteToHexString(openPGPPublicKeyInfo.getFingerprint(),
							false)));

			certificateWizardForm.setPublicKey(formatHexString(BinaryLib
					.byteToHexString(openPGPPublicKeyInfo.getPublicKey()
							.getEncoded(), false)));

			// Formatting date and time based on the client's time zone and locale
			final TimeZone timeZone = TimeZone.getTimeZone(clientInfo
					.getTimeZone());
			// Dates are shown in the client's time zone and locale, in long date and time form.
			final DateFormat l_formatter = DateFormat.getDateTimeInstance(
					DateFormat.LONG, DateFormat.LONG, clientInfo
							.getFormatLocale());
			l_formatter.setTimeZone(timeZone);

			// Both times must be non-null; a key without an expiration time throws
			// NullPointerException here.
			final Timestamp creationTime = new Timestamp(openPGPPublicKeyInfo
					.getKeyCreationTime().getTime());
			final Timestamp expirationTime = new Timestamp(
					openPGPPublicKeyInfo.getKeyExpirationTime().getTime());

			certificateWizardForm.setStartDateLong(l_formatter.format(creationTime));
			certificateWizardForm.setEndDateLong(l_formatter.format(expirationTime));
		}
	}

	/**
	 * Inserts a space before every fourth character after the first: "A1B2C3D4E5" becomes "A1B2
	 * C3D4 E5", an empty string stays empty, and null throws NullPointerException.
	 */
	public String formatHexString(final String in) {
		final int len = in.length();
		final char[] cArray = in.toCharArray();
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			if ((i % 4) == 0 && i != 0) {
				sb.append(" ");
			}
			sb.append(cArray[i]);
		}
		return sb.toString();
	}

	/**
	 * Checks that exactly one input group was used, either certificate, private key and password
	 * or keystore and keystore password, then checks the chosen group's required fields and
	 * records the option on the form. Errors are added to and returned in the same ActionErrors
	 * instance that was passed in.
	 */
	private ActionErrors validateFields(
			final CertificateWizardForm certificateWizardForm,
			ActionErrors errors, final HttpServletRequest request,
			final ClientInfo clientInfo) throws Exception {
		boolean valid = true;

		// Since && binds tighter than ||, this is true when the certificate group is fully empty
		// or the keystore group is fully empty; false means something was entered in both groups.
		if (!certificateWizardForm.hasFileData(certificateWizardForm.getCert())
				&& !certificateWizardForm
						.hasFileData(certificateWizardForm.getPrivateKey())
				&& certificateWizardForm.getPassword().equals("")
				|| (!certificateWizardForm
						.hasFileData(certificateWizardForm.getKeystoreLoc()) && certificateWizardForm
						.getKeystorePassword().equals(""))) {

			// Reached when at least one group is empty; an error follows only if all five inputs
			// are empty.
			if (!certificateWizardForm
					.hasFileData(certificateWizardForm.getCert())
					&& !certificateWizardForm
							.hasFileData(certificateWizardForm.getPrivateKey())
					&& certificateWizardForm.getPassword().equals("")
					&& !certificateWizardForm
							.hasFileData(certificateWizardForm
									.getKeystoreLoc())
					&& certificateWizardForm.getKeystorePassword().equals("")) {

				logger
						.log(this.getClass(), 4,
								"\n\n\nSelect either certificate,private key and password or keystore and password!!!\n\n\n");

				if (!certificateWizardForm.getPartnerTypeNLS_KEY().equals(
						"HubPartner")) {
					errors
							.add(
									"certificateOptionError",
									new ActionError(
											"certificate-wizard.error.cert-location-options"));
				} else {
					errors
							.add(
									"certificateOptionError",
									new ActionError(
											"certificate-wizard.error.cert-location-options-externalpartner"));
				}
				saveErrors(request, errors);
				valid = false;
			}
		} else {
			// Input in both groups is rejected with the same "choose one option" error as no input
			// at all.
			logger
					.log(this.getClass(), 4,
							"\n\n\nSelect either certificate,private key and password or keystore and password!!!\n\n\n");

			if (!certificateWizardForm.getPartnerTypeNLS_KEY().equals(
					"HubPartner")) {
				errors
						.add(
								"certificateOptionError",
								new ActionError(
										"certificate-wizard.error.cert-location-options"));
			} else {
				errors
						.add(
								"certificateOptionError",
								new ActionError(
										"certificate-wizard.error.cert-location-options-externalpartner"));
			}
			saveErrors(request, errors);
			valid = false;
		}

		// From here only one group has input, so option 1 and option 2 are never both set.
		if (valid) {
			if (certificateWizardForm.hasFileData(certificateWizardForm
					.getCert())
					|| certificateWizardForm.hasFileData(certificateWizardForm
							.getPrivateKey())
					|| !certificateWizardForm.getPassword().equals("")) {

				if (certificateWizardForm.hasFileData(certificateWizardForm
						.getCert())) {

					certificateWizardForm
							.setOption(1);
					// A private key is required unless the partner is a HubPartner or a
					// HubOperator loading a root certificate.
					if (!certificateWizardForm.getPartnerTypeNLS_KEY()
							.equals("HubPartner")
							&& !(certificateWizardForm.getPartnerTypeNLS_KEY()
									.equals("HubOperator") && certificateWizardForm
									.getRootCertFlg())) {
						if (!certificateWizardForm
								.hasFileData(certificateWizardForm
										.getPrivateKey())) {
							logger
									.log(this.getClass(), 4,
											"\n\n\nError Private Key Required!!!\n\n\n");
							errors
									.add(
											"privateKeyRequiredError",
											new ActionError(
													"certificate-wizard.error.privateKeyRequired"));
							saveErrors(request, errors);

						} else {
							// The password is trimmed, so one made only of spaces counts as
							// missing.
							if (certificateWizardForm.getPassword() == null
									|| certificateWizardForm.getPassword()
											.trim().equals("")) {
								logger
										.log(this.getClass(), 4,
												"\n\n\nPassword is required!!!\n\n\n");
								errors
										.add(
												"passwordRequiredError",
												new ActionError(
														"certificate.error.passwordRequired"));
								saveErrors(request, errors);
							}
						}
					}
				} else {
					// A private key or password without a certificate file is rejected.
					logger.log(this.getClass(), 4,
							"\n\n\nError Certificate Required!!!\n\n\n");
					errors.add("certificateRequiredError", new ActionError(
							"certificate.error.noCertificate"));
					saveErrors(request, errors);
				}
			}
			if (certificateWizardForm.hasFileData(certificateWizardForm
					.getKeystoreLoc())
					|| !certificateWizardForm.getKeystorePassword().equals("")) {
				certificateWizardForm
						.setOption(2);

				if (certificateWizardForm.hasFileData(certificateWizardForm
						.getKeystoreLoc())) {
					// An OpenPGP keystore may be loaded without a password; every other type needs
					// one.
					if (certificateWizardForm.getKeystorePassword().equals("")
							&& !certificateWizardForm
									.getKeystoreType()
									.equalsIgnoreCase(
											"OpenPGP")) {
						logger
								.log(this.getClass(), 4,
										"\n\n\nPassword is required!!!\n\n\n");

						if (!certificateWizardForm.getPartnerTypeNLS_KEY()
								.equals("HubPartner")) {
							errors
									.add(
											"keystorepasswordRequiredError",
											new ActionError(
													"certificate-wizard.error.keystore-password-required"));
						} else {
							errors
									.add(
											"keystorepasswordRequiredError",
											new ActionError(
													"certificate-wizard.error.truststore-password-required"));
						}
						saveErrors(request, errors);
					} else {
						 try {
                        // Any keystore that passes the password check is then checked against FIPS
                        // mode; a rejected type adds the FIPS error.
                        FIPSUtil.validateKeystoreTypeForFIPSMode(
                                  certificateWizardForm.getKeystoreType(), null);
						 }
						 catch (BcgException ex) {
							 	logger
									.log(this.getClass(), 4,
											"\n\n\nPKCS12 certificate is not supported in FIPS mode!!!\n\n\n");
                                errors
                                .add("fipsmodeError", new ActionError(
                                          "certificate-wizard.error.keystore-type-fips-error"));
							    saveErrors(request, errors);
						 }
					}
				} else {
					// A keystore password without a keystore file is rejected.
					logger.log(this.getClass(), 4,
							"\n\n\nError Certificate Required!!!\n\n\n");
					errors.add("keystoreRequiredError", new ActionError(
							"certificate-wizard.error.keystore-required"));
					saveErrors(request, errors);
				}
			}
		}
		// Returns the same instance it received, so nextFinishAction's reassignment keeps the
		// errors added earlier.
		return errors;
	}

	private void searchPartners(final HttpServletRequest request,
			final ClientInfo clientInfo,
			final CertificateWizardForm certificateWizardForm,
			final ActionErrors errors) throws Exception {
		final PartnersUI partnersUI = new PartnersUI();
		List partnersList = null;
		if (certificateWizardForm.getPartnerName() != null) {
			if (!certificateWizardForm.getPartnerName().equals("")
					&& !certificateWizardForm.getPartnerName().equals("*")) {
				PartnerInfo partnerInfo = new PartnerInfo();
				partnerInfo.setPartnerName(certificateWizardForm
						.getPartnerName());
				partnerInfo = partnersUI.findPartnerByName(clientInfo,
						partnerInfo);

				if (partnerInfo == null
						|| !partnerInfo.getPartnerTypeId().equals(
								certificateWizardForm.getPartnerTypeId())) {
					errors.add("noPartnerNameFoundError", new ActionError(
							"certificate-wizard.error.partner-name"));
					saveErrors(request, errors);
				} else {
					partnersList = new ArrayList();
					partnersList.add(partnerInfo);
				}
			} else {
				certificateWizardForm.setPartnerName("*");

				partnersList = partnersUI.getPartnersByType(clientInfo,
						certificateWizardForm.getPartnerTypeId());

				if (partnersList == null || partnersList.size() == 0) {
					errors.add("noPartnersFoundError", new ActionError(
							"ediConnectionWizard.error.noPartnersFound"));
					saveErrors(request, errors);
				}
			}
			certificateWizardForm.setPartnerId(null);
			certificateWizardForm.setPartnerSearchList(partnersList);
		}
	}

}
