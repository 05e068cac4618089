package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.EDIConnectionWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class captures the exit from the Participant Selection screen of the EDI
 * Connection Wizard. Its main function is to determine a participant role for the
 * internal partner and the external partner. It does so by determining whether 
 * the user selected Inbound or Outbound and then assigning Participant 1 or
 * Participant 2 in the EDIConnectionWizard's form to either the internal
 * participant or external partner.
 * 
 */

public class EDIConnectionWizardPartnerSelectExitAction extends VCBaseAction {
	public final String copyright = "Licensed Material - Property of Example Corp. , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Assigns participants 1 and 2 from the inbound/outbound choice and loads their names. Checks
	 * that participant 1 has an EDI business id, and that both partners have gateways and default
	 * gateways. Each failed check saves an error and points back to the partner select page.
	 */
	@Override
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
		ActionForward forward = null;
		// Defaults to the doc type step. Any failed check below switches it back to the partner
		// select page. All checks run, so several errors can be shown at once.
		String forwardLabel = "ediConnectionWizardDocTypeAction";
		try {

			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(getClass(), 4, "vcPerform() "
					+ "begin...." + getClass().getName());

			/* Obtain access to the session object */
			request.getSession();
			EDIConnectionWizardForm ediConnectionWizardForm = (EDIConnectionWizardForm) form;
			ActionErrors errors = new ActionErrors();
			EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
			PartnersUI partnersUI = new PartnersUI();
			GatewayUI gatewayUI = new GatewayUI();

			// Any value other than "true" counts as outbound. A null value throws and goes to the
			// catch.
			if (ediConnectionWizardForm.getInboundRadio().equals("true")) {
				/*
				 * Inbound was selected, making the External Partner 1 and the
				 * Internal Partner 2
				 */
				ediConnectionWizardForm
						.setParticipant1Id(ediConnectionWizardForm
								.getSelectedParticipant());
				ediConnectionWizardForm
						.setParticipant2Id(ediConnectionWizardForm
								.getSelectedInternalParticipant());

				/* capture the partner name of the selected partner participant */
				PartnerInfo partner1Info = partnersUI.getPartner(clientInfo,
						new Integer(ediConnectionWizardForm
								.getParticipant1Id()));
				ediConnectionWizardForm
						.setParticipant1Name(partner1Info.getPartnerName());

				/*
				 * capture the partner name of the selected internal participant
				 */
				PartnerInfo partner2Info = partnersUI.getPartner(clientInfo,
						new Integer(ediConnectionWizardForm
								.getParticipant2Id()));
				ediConnectionWizardForm
						.setParticipant2Name(partner2Info.getPartnerName());
				// Inbound makes participant 1 the external partner, so the EDI id check applies to
				// the external one here.
				List bizIdList = EDIConnectionWizardBizIdUtility
						.getEDIBizIds(partner1Info.getBusinessIdList());
				if (bizIdList.size() == 0) {
					errors.add("noEdiBizIds", new ActionError(
							"ediConnectionWizard.error.noPartnerEdiBizIds"));
					// The same ActionErrors object is saved each time, so errors added later are
					// part of what the page shows.
					saveErrors(request, errors);
					forwardLabel = "ediConnectionWizardPartnerSelectForward";

				}

			} else {
				/*
				 * Outbound was selected, making the Internal Partner 1 and the
				 * External Partner 2
				 */
				ediConnectionWizardForm
						.setParticipant1Id(ediConnectionWizardForm
								.getSelectedInternalParticipant());
				ediConnectionWizardForm
						.setParticipant2Id(ediConnectionWizardForm
								.getSelectedParticipant());

				/* capture the partner name of the selected partner participant */
				PartnerInfo partner2Info = partnersUI.getPartner(clientInfo,
						new Integer(ediConnectionWizardForm
								.getParticipant2Id()));
				ediConnectionWizardForm
						.setParticipant2Name(partner2Info.getPartnerName());

				/*
				 * capture the partner name of the selected internal participant
				 */
				PartnerInfo partner1Info = partnersUI.getPartner(clientInfo,
						new Integer(ediConnectionWizardForm
								.getParticipant1Id()));

				ediConnectionWizardForm
						.setParticipant1Name(partner1Info.getPartnerName());
				// Outbound makes participant 1 the internal partner, so here the EDI id check
				// applies to the internal one.
				List bizIdList = EDIConnectionWizardBizIdUtility
						.getEDIBizIds(partner1Info.getBusinessIdList());
				if (bizIdList.size() == 0) {
					errors.add("noEdiBizIds", new ActionError(
							"ediConnectionWizard.error.noPartnerEdiBizIds"));
					saveErrors(request, errors);
					forwardLabel = "ediConnectionWizardPartnerSelectForward";

				}
			}

			// Now for a section about gateways

			List externalPartnerGatewayList = gatewayUI.getGateways(clientInfo,
					new Integer(ediConnectionWizardForm
							.getSelectedParticipant()));
			List internalPartnerGatewayList = gatewayUI
					.getGateways(
							clientInfo,
							new Integer(
									ediConnectionWizardForm
											.getSelectedInternalParticipant()));

			// Gateway checks use the selected ids rather than participants 1 and 2. They therefore
			// cover the external and internal partner in either direction.
			if (externalPartnerGatewayList == null
					|| externalPartnerGatewayList.size() == 0) {
				errors.add("noExternalPartnerGatewaysError", new ActionError(
						"ediConnectionWizard.error.noPartnerGateways"));
				saveErrors(request, errors);
				forwardLabel = "ediConnectionWizardPartnerSelectForward";
			}

			if (internalPartnerGatewayList == null
					|| internalPartnerGatewayList.size() == 0) {
				errors.add("noInternalPartnerGatewaysError", new ActionError(
						"ediConnectionWizard.error.noPartnerGateways"));
				saveErrors(request, errors);
				forwardLabel = "ediConnectionWizardPartnerSelectForward";
			}

			// Default gateways are checked separately. A partner with gateways but no default one
			// still sends the user back.
			List externalPartnerDefaultGatewayList = gatewayUI
					.findDefaultGateways(clientInfo,
							new Integer(ediConnectionWizardForm
									.getSelectedParticipant()));
			if (externalPartnerDefaultGatewayList == null
					|| externalPartnerDefaultGatewayList.size() == 0) {
				errors.add("noExternalPartnerDefaultGatewaysError",
						new ActionError(
								"ediConnectionWizard.error.noDefaultPartnerGateways"));
				saveErrors(request, errors);
				forwardLabel = "ediConnectionWizardPartnerSelectForward";
			}

			List internalPartnerDefaultGatewayList = gatewayUI
					.findDefaultGateways(
							clientInfo,
							new Integer(
									ediConnectionWizardForm
											.getSelectedInternalParticipant()));
			if (internalPartnerDefaultGatewayList == null
					|| internalPartnerDefaultGatewayList.size() == 0) {
				errors.add("noInternalPartnerDefaultGatewaysError",
						new ActionError(
								"ediConnectionWizard.error.noDefaultPartnerGateways"));
				saveErrors(request, errors);
				forwardLabel = "ediConnectionWizardPartnerSelectForward";
			}

		} catch (Exception e) {

			// An exception, such as a non-numeric participant id, is printed. The user is sent
			// back to the partner select page.
			e.printStackTrace();
			forwardLabel = "ediConnectionWizardPartnerSelectForward";
		}
		forward = mapping.findForward(forwardLabel);
		return forward;
	}
}
