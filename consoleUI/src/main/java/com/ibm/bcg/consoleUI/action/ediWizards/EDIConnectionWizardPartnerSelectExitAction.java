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
 * Leaves the partner step: records the chosen partner as participant 1 (inbound) or 2 (outbound),
 * then checks business ids and gateways. Any failed check sends the user back to partner select.
 */
public class EDIConnectionWizardPartnerSelectExitAction extends VCBaseAction {

	public final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

	@Override
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
			throws IOException, ServletException {

		// Default next step. Each failed check overwrites it. Checks do not stop early, so several
		// errors can accumulate in the same ActionErrors and be saved together.
		String goTo = "ediConnectionWizardDocTypeAction";

		try {
			// Standard "preamble", before each method
			Logger logger;
			//add to logger 
			logger = LoggerFactory.getLoggerInstance();
			logger.log(getClass(),
							4, "vcPerform() begin...."
									+ getClass()
											.getName());
			request.getSession();

			// get form
			EDIConnectionWizardForm ediConnectionWizardForm = (EDIConnectionWizardForm) form;

				// get errors
				ActionErrors errors = new ActionErrors();
				
				// get helper beans
				EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
				PartnersUI partnersUI = new PartnersUI();
				GatewayUI gatewayUI = new GatewayUI();

				// based on inbound radio, set participant name and staff to participant id
				if (ediConnectionWizardForm.getInboundRadio().equals("true")) {
					// set participant 1 id
					ediConnectionWizardForm.setParticipant1Id(ediConnectionWizardForm
							.getSelectedParticipant());
					// With no participant selected, new Integer throws. The catch prints the
					// trace and sends the user back to partner select.
					PartnerInfo partnerInfo = partnersUI.getPartner(clientInfo, new Integer(
							ediConnectionWizardForm.getParticipant1Id()));
					ediConnectionWizardForm.setParticipant1Name(partnerInfo.getPartnerName());

					// need to get list of biz ids.   exit if none found, with error message
					List bizIdList = EDIConnectionWizardBizIdUtility.getEDIBizIds(partnerInfo.getBusinessIdList());
					// Only inbound requires EDI business ids; the outbound branch has no such
					// check.
					if(bizIdList.size()==0){
						errors.add("noEdiBizIds", new ActionError("ediConnectionWizard.error.noPartnerEdiBizIds"));
						// step "back"
						saveErrors(request, errors);							
						goTo = "ediConnectionWizardPartnerSelectForward";
					}							  
				} else {
					// set participant 2 id
					ediConnectionWizardForm.setParticipant2Id(ediConnectionWizardForm
							.getSelectedParticipant());
					PartnerInfo partnerInfo = partnersUI.getPartner(clientInfo, new Integer(
							ediConnectionWizardForm.getParticipant2Id()));
					ediConnectionWizardForm.setParticipant2Name(partnerInfo.getPartnerName());
				}

				// get gateway list
				List gatewayList = gatewayUI.getGateways(clientInfo, new Integer(ediConnectionWizardForm.getSelectedParticipant()));
				
				// if no gateways, then exit with note
				if (gatewayList == null || gatewayList.size() == 0) {
					// Gateways are looked up for the selected participant in both directions.
					errors.add("noGatewaysError", new ActionError(
							"ediConnectionWizard.error.noPartnerGateways"));
					// step "back"
					saveErrors(request, errors);							
					goTo = "ediConnectionWizardPartnerSelectForward";
				}
				
				// get defaultGatewayList
				List defaultGatewayList = gatewayUI.findDefaultGateways(clientInfo, new Integer(ediConnectionWizardForm.getSelectedParticipant()));

				// if no default gateways, then exit with note
				if (defaultGatewayList == null || defaultGatewayList.size() == 0) {
					// Runs even when no gateways were found, so both gateway errors can appear at
					// once.
					errors.add("noDefaultGatewaysError", new ActionError(
							"ediConnectionWizard.error.noDefaultPartnerGateways"));
					// step "back"
					saveErrors(request, errors);							
					goTo = "ediConnectionWizardPartnerSelectForward";
				}
			
		} catch(Exception e) {
			// Any failure steps "back" to partner select.
			e.printStackTrace();
			goTo = "ediConnectionWizardPartnerSelectForward";
		}

		// success
		return mapping.findForward(goTo);
	}
}
