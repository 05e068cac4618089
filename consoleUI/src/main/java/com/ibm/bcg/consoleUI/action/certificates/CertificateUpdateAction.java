/*
 * Handles the submitted edit of one certificate. It loads the stored certificate, copies the form
 * onto a fresh CertificateInfo, and checks the primary/secondary usage flag against the partner's
 * other certificates before saving. Which usages are checked depends on the caller: a hub provider
 * editing its own certificates checks signature and SSL usage, and every other case checks
 * encryption usage. Failed checks either return to the detail screen at once, or clear persist so
 * the stored state is put back. Any exception sends the user to the certificate module instead.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateConstants;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleUI.action.ActionConstants;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Updates a certificate from the submitted certificate form.
 *
 */
public final class CertificateUpdateAction extends VCBaseAction
	implements CertificateConstants {

	public static final String copyright = "Licensed Material - Property of Example Corp. 5724-E75,5724-E87,5724-L68,5724-L69 "
		+ "(C) Copyright Example Corp. 2001,2005,2007 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * @param mapping
	 * @param form      - CertificateForm
	 * @param request
	 * @param response
	 * @param clientInfo
	 * @return ActionForward - Display the certificate detail screen   
	 * @exception IOException, ServletException
	 */
	@Override
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "---| CertificateUpdateAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		// Stays true unless a duplicate primary or secondary, or the demotion of the old primary,
		// is found. At the end it decides whether info is saved or reverted to oldCert.
		boolean persist = true;
		CertificateInfo tempCert = null;

		ActionErrors errors = new ActionErrors();
		HttpSession session = request.getSession();

		// Default target, reused by every early return; only the catch block replaces it.
		String forward = "certificate-detail-screen";
		CertificateForm certificateForm = (CertificateForm) form;

		ArrayList certTypes = null;
		PartnerActionUtility partnerUtility = new PartnerActionUtility();
		// Partner whose certificates are being edited; it is compared with the caller's own
		// partner id to tell whether the hub provider is editing itself.
		Integer partnerId = partnerUtility.getPartnerId(clientInfo, request, session);

		int certType = 0;
    	boolean isHubProvider = clientInfo.getRole().equals("Hub Provider");
    	boolean isSelf = clientInfo.getPartnerId().equals(partnerId);
    	boolean checkUsage = false;
		try {
			CertificateUI certificateUI = new CertificateUI();
			CertificateInfo info = new CertificateInfo();
			
			//get old cert data
			Integer certificateId = new Integer(certificateForm.getCertId());
			// The stored certificate is read before the form is copied, so its old usage flag and
			// usage types are still available for the checks below.
			CertificateInfo oldCert = certificateUI.getCertificate(clientInfo, certificateId);		
			int oldUsage = oldCert.getPriSecFlag();
			// Used only when the usage is dropped. Promotion then covers the usages the
			// certificate had before the edit, not the ones ticked now.
			ArrayList oldCertTypes = certificateUI.getCertificateTypes(oldCert);

			// The form is mapped field by field into info; the destination type is then set on its
			// own from the form.
			DataMapper.object2Object(certificateForm, info);
			info.setDestType(certificateForm.getDestType());

			// The partner's stored certificates, read once, are the basis for every primary and
			// secondary lookup below.
			List certificateList = certificateUI.getPartnerCertificates(clientInfo, partnerId);
			certTypes = certificateUI.getCertificateTypes(info);
			// Only one of the two loops that read this iterator runs per request, so it is
			// consumed once.
			Iterator certTypesIter = certTypes.iterator();
			
			// For example, a hub provider editing its own certificate with only encryption ticked
			// gets checkUsage false, while any other partner's certificate with encryption ticked
			// gets true.
			if (isHubProvider && isSelf){
				if (info.getDigSigFlg() || info.getSSLFlg()){
					checkUsage = true;
				}
			}else{
				if (info.getEncryptFlg()){
					checkUsage = true;
				}
			}

			if (checkUsage){
				if (info.getEnableFlg()) {
					// Primary/Secondary checks apply only to non-root certificates
					if (!info.getRootCertFlg()) {
						// A flag of -1 means no usage was chosen. Enabling such a certificate adds
						// an error and forces it disabled, and since persist stays true, it is
						// saved disabled.
						if (info.getPriSecFlag().intValue() != -1) {
							//Checking each of certificate Usage if Certificate is a Dual usage cert
							while (certTypesIter.hasNext()) {
								certType = ((Integer) certTypesIter.next()).intValue();
	
								// For SSL, a certificate that was primary and stays primary is
								// rejected when checkDestTypes returns false. The method returns
								// at once, before anything is saved.
								if (certType == ActionConstants.SSL_CERT && info.getPriSecFlag().intValue() == 1 && oldCert.getPriSecFlag().intValue() == 1 && !certificateUI.checkDestTypes(clientInfo, certificateList, info, oldCert)){
									errors.add(
										"secondaryWithoutPrimary",
										new ActionError("certificate.error.secondarywithoutprimary"));
									saveErrors(request, errors);
									forward = "certificate-detail-screen";
									logger.log(this.getClass(), 2, 
										"The selected Updation could cause a secondary without a primary");
									return mapping.findForward(forward);
	
								} else {
									//Primary?
									if (info.getPriSecFlag().intValue() == 1) {
										// The lookup answers through the "Exists" key of the
										// returned map. A duplicate primary does not end the loop,
										// so errors for later usage types still accumulate before
										// the final revert.
										HashMap primaryExistsMap =
											certificateUI.primaryExists(certificateList, certType, info, clientInfo, true);
										boolean primaryExists =
											((Boolean) primaryExistsMap.get("Exists")).booleanValue();
										//Display Error
										if (primaryExists == true) {
											errors.add(
												"primaryCertAlreadyExists",
												new ActionError(
													"certificate.error.primaryexists",
													certificateUI.getCertType(certType,clientInfo)));
											saveErrors(request, errors);
											logger.log(this.getClass(), 1, "Attempt to create a duplicate Primary Certificate");
											persist = false;
										}
									//Secondary: does a Primary exist to pair with?
									} else {
										boolean secondryExists;
										List primaryCertList = certificateUI.getPrimaryCert(certificateList, certType, info);
										//true = Primary Certificate Exists
										if (primaryCertList != null && primaryCertList.size() > 0) {
											Iterator iter = primaryCertList.iterator();
											CertificateInfo primaryCert;

											// Check if a Certificate with the same Serial Number as one of these Primaries is being imported
											// and skip the Primary/Secondary pair check
											while (iter.hasNext()) {
												primaryCert = (CertificateInfo) iter.next();
												// The certificate itself is skipped by id. Any other
												// primary with the same serial number rejects the
												// edit immediately, without saving.
												if (!info.getCertId().equals(primaryCert.getCertId())) {	
													if (primaryCert.getSerialNbr().equals(info.getSerialNbr())) {
														errors.add(
															"duplicateCertBySerialNbr",
															new ActionError("certificate.error.dupcert"));
														saveErrors(request, errors);
														forward = "certificate-detail-screen";
														return mapping.findForward(forward);
													}
												}
											}
											
											HashMap secondryExistsMap = certificateUI.secondaryExists(certificateList, certType, info, clientInfo, true);
											secondryExists =
												((Boolean) secondryExistsMap.get("Exists")).booleanValue();
	
											//Display Error
											if (secondryExists) {
												errors.add(
													"secondaryCertAlreadyExists",
													new ActionError(
													"certificate.error.secondaryexists",
													certificateUI.getCertType(certType,clientInfo)));
												saveErrors(request, errors);
												logger.log(this.getClass(), 1, "Attempt to create a duplicate Secondary Certificate");
												persist = false;
	
											} else {
												// Here no duplicate secondary exists. A certificate
												// that was primary is still refused as a secondary,
												// because demoting it would leave a secondary
												// without a primary.
												if (oldUsage == 1) {
													certificateUI.restoreState(oldCert, info);
													errors.add("secondaryWithoutPrimary",
														new ActionError("certificate.error.secondarywithoutprimary"));
													saveErrors(request, errors);
													logger.log(this.getClass(), 1, 
														"Attempt to set a primary certificate as a secondary certificate, " + 
														"which would result in a secondary certificate without a primary");
													persist = false;
												}

											}
										} else {
											// With no primary for this usage type, the form is
											// reverted and the request ends without saving.
											certificateUI.restoreState(oldCert, info);
											errors.add(
												"secondaryWithoutPrimary",
												new ActionError(
													"certificate.error.secondarywithoutprimary"));
											saveErrors(request, errors);
											logger.log(this.getClass(), 1, "Attempt to set a secondary without a primary");
											forward = "certificate-detail-screen";
											return mapping.findForward(forward);
										}
									}
								}
							}
						} else {
							errors.add(
								"nopreferable",
								new ActionError(
									"certificate.error.noprefernce"));
							saveErrors(request, errors);
							info.setEnableFlg(false);
							logger.log(this.getClass(), 1, "Attempt to enable a certificate whose certificate usage was not selected. ");
						}
					} else {
						//Root Certificate cannot be Primary or Secondary
						if (info.getPriSecFlag().intValue() != -1) {
							// A root certificate with a usage flag is saved with flag 0, and the
							// warning is still shown, because persist is not cleared.
							info.setPriSecFlag(new Integer(0));
							errors.add(
								"rootcertnoprisec",
								new ActionError("certificate.error.rootcertnoprisec"));
							saveErrors(request, errors);
							logger.log(this.getClass(), 1, "Attempt to set a Root Certificate as a Primary or Secondary.");
						}
					}
				} else {
					if (!info.getEnableFlg()) {
						// A former primary being disabled loses its flag. For each current usage
						// type, the code then tries to promote the remaining secondaries.
						if (oldUsage == 1) {
							info.setPriSecFlag(new Integer(-1));
							while (certTypesIter.hasNext()) {
								certType = ((Integer) certTypesIter.next()).intValue();
								HashMap secondryExistsMap =
									certificateUI.secondaryExists(
										certificateList,certType, info, clientInfo, false);
								boolean secondryExists =
									((Boolean) secondryExistsMap.get("Exists")).booleanValue();
								// A missing or empty "DestTypecertNotExists" list is the only case
								// in which promotion is attempted; otherwise a no-primary error is
								// reported.
								Vector destTypecertNotExists =
									(Vector) secondryExistsMap.get("DestTypecertNotExists");
	
								// To check if there is no Primary and Secondary Cert are being disabled
								//and for the signer only one primary can exist for a destination type
								if ((destTypecertNotExists == null)
									|| destTypecertNotExists.size() == 0) {
									List certInfoSecList =
										certificateUI.getSecondaryCert(certificateList,certType, info);
									if (certInfoSecList != null && certInfoSecList.size() > 0) {
										// A successful promotion is reported through the error
										// list as an informational message; a failure adds
										// nothing.
										boolean txsuccess =
											certificateUI.updateSecCertToPri(clientInfo, certInfoSecList);
										//Display Warning
										if (txsuccess) {
											errors.add(
												"secondaryToPrimary",
												new ActionError("certificate.info.secondaryToPrimary"));
											saveErrors(request, errors);
										}
									} else {
										errors.add(
											"noPrimary",
											new ActionError("certificate.error.noprimary"));
										saveErrors(request, errors);
										logger.log(this.getClass(), 2, "No primary and Secondary certificate in WBIC");
									}
								} else {
									errors.add(
										"noPrimary",
										new ActionError("certificate.error.noprimary"));
									saveErrors(request, errors);
									logger.log(this.getClass(), 2, "No primary and Secondary certificate in WBIC");
								}
							}
						} else {
							// A certificate that was not primary is simply stored with no usage.
							info.setPriSecFlag(new Integer(-1));
						}
					}
				}			
			}else {
				// When the ticked usages are not the ones checked here, the flag only follows the
				// enable state: 0 when enabled, -1 when disabled.
				if (info.getEnableFlg()) {
					info.setPriSecFlag(new Integer(0));
				} else {
					info.setPriSecFlag(new Integer(-1));
				}
				
				// A certificate that was primary but no longer carries a checked usage still
				// triggers promotion of its secondaries.
				if (oldUsage == 1) {
					if (info.getEnableFlg()) {
						info.setPriSecFlag(new Integer(0));
					} else {
						info.setPriSecFlag(new Integer(-1));
					}
					
					//for each usage of the old primary certificate, promote a secondary to primary
					Iterator oldCertTypesIter = oldCertTypes.iterator();
					while (oldCertTypesIter.hasNext()) {
						certType = ((Integer) oldCertTypesIter.next()).intValue();
						HashMap secondryExistsMap =
							certificateUI.secondaryExists(
								certificateList,certType, info, clientInfo, false);
						boolean secondryExists =
							((Boolean) secondryExistsMap.get("Exists")).booleanValue();
						Vector destTypecertNotExists =
							(Vector) secondryExistsMap.get("DestTypecertNotExists");

						// To check if there is no Primary and Secondary Cert are being disabled
						//and for the signer only one primary can exist for a destination type
						if ((destTypecertNotExists == null)
							|| destTypecertNotExists.size() == 0) {
							// The result handling is the same as in the disable branch: promote
							// when secondaries exist, otherwise report that no primary remains.
							List certInfoSecList =
								certificateUI.getSecondaryCert(certificateList,certType, info);
							if (certInfoSecList != null && certInfoSecList.size() > 0) {
								boolean txsuccess =
									certificateUI.updateSecCertToPri(clientInfo, certInfoSecList);
								//Display Warning
								if (txsuccess) {
									errors.add(
										"secondaryToPrimary",
										new ActionError("certificate.info.secondaryToPrimary"));
									saveErrors(request, errors);
								}
							} else {
								errors.add(
									"noPrimary",
									new ActionError("certificate.error.noprimary"));
								saveErrors(request, errors);
								logger.log(this.getClass(), 2, "No primary and Secondary certificate in WBIC");
							}
						} else {
							errors.add(
								"noPrimary",
								new ActionError("certificate.error.noprimary"));
							saveErrors(request, errors);
							logger.log(this.getClass(), 2, "No primary and Secondary certificate in WBIC");
						}
					}
				}
			}

			if (persist) {
				// The saved certificate returned by setCertificate replaces info, so the form
				// shows what was stored.
				info = certificateUI.setCertificate(clientInfo, info);
			} else {
				// Puts the stored values back into info, so the form does not display the rejected
				// edit.
				certificateUI.restoreState(oldCert, info);
			}

			// Info is copied back into the form in either case, and the detail screen opens
			// read-only.
			DataMapper.object2Object(info, certificateForm);
			certificateForm.setMode("readonly");
		} catch (Exception e) {
			// Errors already saved on the request remain, but the user is sent to the module
			// forward rather than the detail screen.
			e.printStackTrace();
			forward = "certificate-module";
		}

		return mapping.findForward(forward);
	}
}
