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
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class deals with the Partner Selection screen of the EDI Connection
 * Wizard. This screen allows the user to search for a partner and then choose a
 * partner with whom an EDI connection is to be established
 * 
 */
public class EDIConnectionWizardPartnerSelectAction extends VCBaseAction {
	public final String copyright = "Licensed Material - Property of Example Corp. , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * When a name was submitted, searches partners by it and keeps those whose type matches the
	 * selected type. The matches go to the internal list for type 3 and to the external list
	 * otherwise. The form is then stored in the session under "EDIConnectionWizardForm". Errors
	 * are saved only when at least one exists.
	 */
	@Override
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
		ActionErrors errors = new ActionErrors();
		try {
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(getClass(), 4, "vcPerform() "
					+ "begin...." + getClass().getName());

			/* Obtain access to the session object */
			HttpSession session = request.getSession();
			EDIConnectionWizardForm ediConnectionWizardForm = (EDIConnectionWizardForm) form;
			EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
			/*
			 * reset the value of the participantList
			 */

			ediConnectionWizardForm.setParticipantList(null);

			// A null name field means no search was submitted; the init action sets it to null. In
			// that case only the participant list is cleared and no search runs.
			if (ediConnectionWizardForm.getParticipantNameTextField() != null) {
				if (ediConnectionWizardForm.getParticipantNameTextField()
						.equals("")) {
					// An empty name is replaced by "*" before the paging object is built. The form
					// keeps "*" afterwards.
					ediConnectionWizardForm.setParticipantNameTextField("*");
				}

				// This section queries for the partner participants associated
				// with
				// the criteria in the ediConnectionWizardForm

				PartnersUI partnersUI = new PartnersUI();
				PagingInfo pagingInfo = null;
				ResultsList resultsList = null;
				pagingInfo = ediConnectionWizardForm
						.buildPagingObject(ediConnectionWizardForm
								.getParticipantNameTextField()); /*
																 * contstuct the
																 * paging object
																 * that will be
																 * used to query
																 * for partners
																 */
				resultsList = partnersUI.getPartners(clientInfo, pagingInfo);/*
																			 * Perform
																			 * the
																			 * partner
																			 * search
																			 */
				pagingInfo = resultsList.getPagingInfo();/*
														 * get the paging
														 * info of the
														 * search results
														 */
				if (pagingInfo.getTotalPagesNbr() > 1) {/*
														 * If there is more than
														 * one "screen" of
														 * results corresponding
														 * to the search, too
														 * many partners have
														 * been found that meet
														 * the search criteria
														 */
					ediConnectionWizardForm.setParticipantListTooLong(true);
				} else {
					ediConnectionWizardForm.setParticipantListTooLong(false);
				}

				Vector partnerList = new Vector();
				for (int i = 0; i < (resultsList.getResults()).size(); i++) {
					PartnerInfo info = (PartnerInfo) (resultsList.getResults()
							.get(i));/* Loop over the partners found with the search */

					// getParticipantTypeField must hold an integer string. A null or non-numeric
					// value throws and is reported as a searchError. Integer.equals compares by
					// value.
					if ((info.getPartnerTypeId()).equals(new Integer(
							ediConnectionWizardForm.getParticipantTypeField()
									.trim()))/*
											 * is the partner the type of
											 * partner that is being filtered
											 * for?
											 */
					) {
						partnerList.add(info);/*
											 * if so, add it to the partnerList
											 */
					}
				}
				// The error is queued, but the empty list is still stored below and replaces the
				// earlier list of that type.
				if (partnerList.size() == 0) {
					errors.add("noPartnersFoundError", new ActionError(
							"ediConnectionWizard.error.noPartnersFound"));/*
																		 * if
																		 * there
																		 * are
																		 * no
																		 * partners
																		 * found
																		 * in
																		 * the
																		 * search,
																		 * send
																		 * back
																		 * an
																		 * error
																		 */
				}

				/*
				 * assign the current subset (by partner type) of the partners
				 * found in the search to the external list or the internal list
				 * based on the selected partner type
				 */
				if ((new Integer(
						ediConnectionWizardForm.getParticipantTypeField()
								.trim())).intValue() == 3) {
					// Only the list matching the selected type is replaced; the other list keeps
					// its earlier contents.
					ediConnectionWizardForm
							.setInternalParticipantList(partnerList);
				} else {
					ediConnectionWizardForm
							.setExternalParticipantList(partnerList);
				}
			}

			/*
			 * Put the ediConnectionWizardform back in the session so all
			 * changes are seen by the multiple actions and forms involved in
			 * the Wizard
			 */

			session.setAttribute("EDIConnectionWizardForm",
					ediConnectionWizardForm);

		} catch (Exception e) {
			// Any failure, including a bad type value, becomes this one generic error. The session
			// update above is then skipped.
			errors.add("searchError", new ActionError(
					"ediConnectionWizard.error.partnerSearchError"));
			e.printStackTrace();
		}

		if (errors.size() > 0) {
			saveErrors(request, errors);
		}

		return mapping.findForward("ediConnectionWizardPartnerSelectForward");
	}
}
