package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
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
 * Opens the partner-select step and puts the type 3 partner on the manager side of the connection.
 */
public class EDIConnectionWizardPartnerSelectInitAction extends VCBaseAction {

	public final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

	@Override
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException {

		// actionForwardString for exits
		String actionForwardString="ediConnectionWizardPartnerSelectForward";

		try { 
				// Standard "preamble", before each method
				Logger logger;
				//add to logger 
				logger = LoggerFactory.getLoggerInstance();
				logger
						.log(
								getClass(),
								4,
								"vcPerform() begin...."
										+ getClass()
												.getName());
				request.getSession();

				// get form
				EDIConnectionWizardForm ediConnectionWizardForm = (EDIConnectionWizardForm) form;

				// get helper
				EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
				
				
				// get errors
				ActionErrors errors = new ActionErrors();

				// clear participant search results list if still there.
				ediConnectionWizardForm.setParticipantList(null);

				PartnersUI partnersUI = new PartnersUI();
				String managerName = "";
				String managerId= "";
				
				// get BCG Manager and set partner name and id in form	
				PartnerInfo partnerInfo = 
					(PartnerInfo)partnersUI.getPartnersByType(
						clientInfo, new Integer(3)).get(0);
				// Only the first type 3 partner is used. An empty result throws on get(0) before
				// this line, and the catch returns the user to the wizard start.
				managerName = partnerInfo.getPartnerName();
				managerId = partnerInfo.getPartnerId().toString();
				
				// Set participant 2 to Manager for inbound
				// Set participant 1 to Manager for outbound
				if (ediConnectionWizardForm.getInboundRadio().equals("true")) {
					//Set participant 2 to Manager for inbound
					ediConnectionWizardForm.setParticipant2Name(managerName);
					// Inbound places the manager as participant 2 without checking its business
					// ids.
					ediConnectionWizardForm.setParticipant2Id(managerId);
				}
				else {
					//Set participant 1 to Manager for outbound, but first check
					//for EDI BIZ Ids of the Manager.
					List ediBizIds = EDIConnectionWizardBizIdUtility.getEDIBizIds(clientInfo, new Integer(managerId)); 
					// Outbound needs manager EDI business ids. Without them the user returns to
					// the wizard start, not partner select, and participant 1 is left unset.
					if(ediBizIds.size()==0){
						errors.add("noEdiBizIds", new ActionError("ediConnectionWizard.error.noManagerEdiBizIds"));
						// step "back"
						saveErrors(request, errors);							
						return mapping.findForward("ediConnectionWizardStartForward");
					}							  
					ediConnectionWizardForm.setParticipant1Name(managerName);
					ediConnectionWizardForm.setParticipant1Id(managerId);
				}
		} catch (Exception e) {
			// Logged at level 1, then the user steps back to the wizard start.
			logger
					.log(
							getClass(),
							1,
							"ERROR in"
									+ getClass()
											.getName() + ": " + e);
			e.printStackTrace();
			actionForwardString = "ediConnectionWizardStartForward";
		}
    
		// success
		return mapping.findForward(actionForwardString);
  }
}
