/*
 * Prepares the set management tab of the certificate wizard in two modes, chosen by the loadSets
 * request parameter. Without it, the action clears the form and the session set lists and loads
 * destination type sets, packages and partner types. It then finds the hub owner and hub partner
 * type ids and fills the partner pick lists and per-partner certificate sets for the partner being
 * viewed. With it, the action reloads sets for the partners already chosen in the form and fetches
 * the saved set configuration for that selection. Any exception becomes one load error, and both
 * modes forward to certificate-set-management-module.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;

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

public class CertificateManagementAction extends VCBaseAction {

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
		PartnersUI partnerUI = new PartnersUI();
		CertificateUI certificateUI = new CertificateUI();
		CertificateUtilityAction certificateUtility = new CertificateUtilityAction();
		try {

			// A request without loadSets resets everything below. A request with it takes the else
			// branch, which keeps the form's partner and package selections and builds on them.
			if (request.getParameter("loadSets") == null) {
				certificateWizardForm.reset();
				session.removeAttribute("digSigSetsList");
				session.removeAttribute("sslSetsList");
				session.removeAttribute("encrytSetsList");
				session.removeAttribute("destinationTypesSetList");

				certificateWizardForm.reset();

				// Passing null here supplies no partner or package selection, unlike the else
				// branch, which passes the configuration fetched for the chosen ids.
				certificateUtility.getDestTypeSetList(clientInfo, session,
						null);
				ActionLists.getPackagesByRoutingObjId(clientInfo, session);
				ActionLists.getPartnerTypeList(clientInfo, session);

				// We need to fill for all partner's depending upon the partner
				// type
				List partnertypeInfoList = (List) session
						.getAttribute("partnerTypeList");

				// Find the partner type ids of the hub owner and the hub partners
				Integer internalPartnerTypeId = null;
				Integer externalPartnerTypeId = null;
				// A type whose NLS key matches neither HubOwner nor HubPartner is skipped. A key
				// that never appears leaves its id null, and that null is passed as is to
				// getPartnersByType below. If a key appears twice, the last match wins.
				for (int i = 0; i < partnertypeInfoList.size(); i++) {

					PartnerTypeInfo partnerTypeInfo = (PartnerTypeInfo) partnertypeInfoList
							.get(i);

					if (partnerTypeInfo.getPartnerType_NLSKey().equals(
							"HubOwner")) {

						internalPartnerTypeId = partnerTypeInfo
								.getPartnerTypeId();
					} else if (partnerTypeInfo.getPartnerType_NLSKey().equals(
							"HubPartner")) {

						externalPartnerTypeId = partnerTypeInfo
								.getPartnerTypeId();
					}
				}
				// constructing the Jsp and filling fields depending upon
				// partnerTypeCheck

				List internalPartnerList = null;
				List externalPartnerList = null;

				PartnerInfo partnerinfo = null;

				// Check if the hub operator user is looking at some else's
				// certificate
				DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session
						.getAttribute("delegatedClientInfo");
				// A delegated view shows another partner's data. A hub owner gets the hub partners
				// as receivers plus its own type 1 and 2 sets. A hub partner gets the hub owners
				// as senders plus its own type 3 sets. Any other type gets both partner lists and
				// no sets.
				if (delegatedClientInfo != null) {

					partnerinfo = delegatedClientInfo.getPartnerInfo();
					// The from-partner name is set for every delegated partner type, so it stays
					// filled even in the HubPartner branch, which also sets the to-partner.
					certificateWizardForm.setFromPartner(partnerinfo
							.getPartnerName());

					Integer certTypeId = null;
					// constructing the Jsp and filling fields depending upon
					// partnerTypeCheck
					if (partnerinfo.getPartnerType_NLSKey().equals("HubOwner")) {
						// setting from partner
						certificateWizardForm.setFromPartner(String
								.valueOf(partnerinfo.getPartnerName()));
						certificateWizardForm.setFromPartnerId(String
								.valueOf(partnerinfo.getPartnerId()));

						// populating select list with Hub Partners
						externalPartnerList = partnerUI.getPartnersByType(
								clientInfo, externalPartnerTypeId);
						// retrieving digSig and sslCert type sets
						certTypeId = 1;
						// The type id 1 result is stored as sslSetsList and the type id 2 result
						// as digSigSetsList. Each is put in the session only when non-empty, so an
						// empty result leaves the attribute removed above.
						List sslSetsList = certificateUI.findPartnerCertSets(
								clientInfo, partnerinfo.getPartnerId(),
								certTypeId);
						certTypeId = 2;
						List digSigSetsList = certificateUI.findPartnerCertSets(
								clientInfo, partnerinfo.getPartnerId(),
								certTypeId);
						if (sslSetsList != null && sslSetsList.size() > 0)
							session.setAttribute("sslSetsList", sslSetsList);
						if (digSigSetsList != null
								&& digSigSetsList.size() > 0)
							session.setAttribute("digSigSetsList",
									digSigSetsList);
					} else if (partnerinfo.getPartnerType_NLSKey().equals(
							"HubPartner")) {

						// setting to partner
						certificateWizardForm.setToPartner(partnerinfo
								.getPartnerName());
						certificateWizardForm.setToPartnerId(String
								.valueOf(partnerinfo.getPartnerId()));
						// Only the internal list is filled in this branch, so externalPartnerList
						// stays null.
						internalPartnerList = partnerUI.getPartnersByType(
								clientInfo, internalPartnerTypeId);

						// retrieving encrypt sets
						certTypeId = 3;
						List encrytSetsList = certificateUI
								.findPartnerCertSets(clientInfo, partnerinfo
										.getPartnerId(), certTypeId);
						if (encrytSetsList != null && encrytSetsList.size() > 0)
							session.setAttribute("encrytSetsList",
									encrytSetsList);
					} else {
						partnerinfo = delegatedClientInfo.getPartnerInfo();
						internalPartnerList = partnerUI.getPartnersByType(
								clientInfo, internalPartnerTypeId);
						externalPartnerList = partnerUI.getPartnersByType(
								clientInfo, externalPartnerTypeId);
					}

				} else {
					// Without delegation, the signed-in client's own partner info supplies the
					// partner type key below, and both partner lists are filled.
					partnerinfo = clientInfo.getPartnerInfo();
					internalPartnerList = partnerUI.getPartnersByType(
							clientInfo, internalPartnerTypeId);// collectionList
					// is an Collection
					// of
					// PartnerInfo
					externalPartnerList = partnerUI.getPartnersByType(
							clientInfo, externalPartnerTypeId);
				}
				// One of these lists may be null here. HttpSession.setAttribute with a null value
				// acts like removeAttribute, so a list left from an earlier visit is cleared.
				session.setAttribute("internalPartnerList", internalPartnerList);
				session.setAttribute("externalPartnerList", externalPartnerList);
				// The key stored here picks the path on the next loadSets submission, where only
				// HubOperator clears and rebuilds the set lists.
				certificateWizardForm.setPartnerTypeNLS_KEY(partnerinfo
						.getPartnerType_NLSKey());
			}

			else {

				// The form returns partner ids as strings, and an empty string means no partner
				// was chosen on that side.
				String initPartner = certificateWizardForm.getFromPartnerId();
				String rcvrPartner = certificateWizardForm.getToPartnerId();

				// constructing the Jsp and filling fields depending upon
				// partnerTypeCheck
				if (certificateWizardForm.getPartnerTypeNLS_KEY().equals(
						"HubOperator")) {

					// Only the HubOperator view clears and rebuilds the set lists. It uses the
					// initiating partner's type 1 and 2 sets and the receiving partner's type 3
					// sets, mirroring the delegated hub owner and hub partner cases above.
					session.removeAttribute("digSigSetsList");
					session.removeAttribute("sslSetsList");
					session.removeAttribute("encrytSetsList");
					session.removeAttribute("destinationTypesSetList");

					Integer certTypeId = null;

					if (!initPartner.equals("")) {

						// retrieving digSig and sslCert type sets
						certTypeId = 1;
						List sslSetsList = certificateUI.findPartnerCertSets(
								clientInfo, Integer.valueOf(initPartner),
								certTypeId);
						certTypeId = 2;
						List digSigSetsList = certificateUI.findPartnerCertSets(
								clientInfo, Integer.valueOf(initPartner),
								certTypeId);
						if (sslSetsList != null && sslSetsList.size() > 0)
							session.setAttribute("sslSetsList", sslSetsList);
						if (digSigSetsList != null
								&& digSigSetsList.size() > 0)
							session.setAttribute("digSigSetsList",
									digSigSetsList);

					}
					if (!rcvrPartner.equals("")) {
						// retrieving encrypt sets
						certTypeId = 3;
						List encrytSetsList = certificateUI
								.findPartnerCertSets(clientInfo, Integer
										.valueOf(rcvrPartner), certTypeId);
						if (encrytSetsList != null && encrytSetsList.size() > 0)
							session.setAttribute("encrytSetsList",
									encrytSetsList);

					}

				}

				// Each non-empty form id is parsed into the query object, and empty ones stay
				// unset. A non-numeric id throws NumberFormatException and ends in the load error
				// below. Example: fromPartnerId "12" with an empty toPartnerId sets only
				// fromPartnerId to 12.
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

				// The returned SetMgmtInfo replaces the query object. getDestTypeSetList then
				// receives the stored configuration rather than the bare selection.
				setMgmtInfo = certificateUI.getSetConfigInfo(clientInfo,
						setMgmtInfo);

				certificateUtility.getDestTypeSetList(clientInfo, session,
						setMgmtInfo);
			}

			// This is skipped when an exception occurs, because it sits inside the try.
			certificateWizardForm.setWizardTab("CERTIFICATE_SET_MANAGEMENT");

		} catch (Exception e) {
			// Every failure, from session lookups to service calls, maps to one generic load
			// error, and the details reach only the log.
			logger.log(this.getClass(), 4, e);
			errors.add("setManagementLoadError", new ActionError(
					"certificate-set.error.set-management-load-error"));
			saveErrors(request, errors);
		}

		return mapping.findForward("certificate-set-management-module");
	}

}
