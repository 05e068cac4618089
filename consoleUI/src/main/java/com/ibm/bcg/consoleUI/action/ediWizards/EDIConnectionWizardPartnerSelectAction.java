package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.EDIConnectionWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Runs the partner search for the wizard and stores the filtered results in the form.
 */
public class EDIConnectionWizardPartnerSelectAction extends VCBaseAction {

	public final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

	@Override
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
			throws IOException, ServletException {
		// initialize errors and messages
		ActionErrors errors = new ActionErrors();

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

			// get the ediConnectionWizardForm

			EDIConnectionWizardForm ediConnectionWizardForm = (EDIConnectionWizardForm) form;
			
			EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
			
			// get the search string and perform a search
			// set participant list to null
			ediConnectionWizardForm.setParticipantList(null);
			
			// The list was just cleared, so a null name (no search) or an exception leaves the
			// page with no results.
			String participantName = ediConnectionWizardForm.getParticipantNameTextField();
			
				if(participantName!=null)
				{
					// An empty name is stored as "*" before the paging object is built from the
					// form field.
					if(participantName.equals("")) ediConnectionWizardForm.setParticipantNameTextField("*");
					PartnersUI partnersUI = new PartnersUI();
				
					// page the results list.
					PagingInfo pagingInfo = null;
					ResultsList resultsList = null;
					pagingInfo = ediConnectionWizardForm.buildPagingObject(ediConnectionWizardForm.getParticipantNameTextField());
					resultsList = partnersUI.getPartners(clientInfo, pagingInfo); // populate the PM "resultsList"
					// Replaced by the paging info returned with the results, which carries the
					// total page count.
					pagingInfo = resultsList.getPagingInfo(); // update paging info in the form.					
				
					// flag the list as too long if we have more than one page of results.
					if (pagingInfo.getTotalPagesNbr() > 1) {
						// Two or more result pages set the flag; zero or one clear it.
						ediConnectionWizardForm.setParticipantListTooLong(true);
					} else {
						ediConnectionWizardForm.setParticipantListTooLong(false);
					}
				
					// set the partner list into the form by converting to partnerInfo.
					Vector partnerList = new Vector();
					for( int i = 0; i < resultsList.getResults().size(); i++) {
						PartnerInfo info = (PartnerInfo)resultsList.getResults().get(i);
					
						// leave out partners of type 3 (manager) and type 1
						if (!(info.getPartnerTypeId().equals(new Integer(3)) || info.getPartnerTypeId().equals(new Integer(1)))) {				 		
							partnerList.add(info);
						}
					}
					// The check uses the filtered list, so a search that returns only type 1 or 3
					// partners also reports none found.
					if (partnerList.size() == 0) {
						errors.add("noPartnersFoundError", new ActionError(
								"ediConnectionWizard.error.noPartnersFound"));
					}
					ediConnectionWizardForm.setParticipantList(partnerList);
				}

		} catch (Exception e) {
			// Any failure reports a generic search error; the participant list remains null unless
			// it was set before the failure.
			errors.add("searchError", new ActionError(
			"ediConnectionWizard.error.partnerSearchError"));
			e.printStackTrace();
		}

		String goTo = "ediConnectionWizardPartnerSelectForward";
		// success
		if (errors.size() > 0) {
			saveErrors(request, errors);
		}
		return mapping.findForward(goTo);
	}
}
