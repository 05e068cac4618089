/*
 * Starts the EDI Connection Wizard by partly resetting the shared wizard form, then fetching
 * partners of type 3 and checking each one's name and id. If that list is null or empty, or an
 * entry has an empty name or id, one "noManager" error is saved on the request. Either way the
 * request goes to the start page, so the error changes only what that page shows, not where the
 * user goes.
 */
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
import java.util.Iterator;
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
 * This class sets up the beginning of the EDI Connection Wizard. If a Community
 * Manager has not been defined, an error message is issued.
 * 
 */
public class EDIConnectionWizardInitAction extends VCBaseAction {
	public final String copyright = "Licensed Material - Property of Example Corp. , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	@Override
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
		try {
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(getClass(), 4, "vcPerform() "
					+ "begin...." + getClass().getName());

			/* Obtain access to the session object */
			request.getSession();
			EDIConnectionWizardForm ediConnectionWizardForm = (EDIConnectionWizardForm) form;
			EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
			GatewayUI gatewayUI = new GatewayUI();
			// This collects at most one noManager error, and each branch saves it to the request
			// at the moment it is added.
			ActionErrors errors = new ActionErrors();
			// This runs before the manager check, so the form is partly reset on every entry, even
			// when the check then finds a problem.
			ediConnectionWizardForm.partialReset();

			// If no community manager has been defined, send message to user

			PartnersUI partnersUI = new PartnersUI();
			// These start empty and each loop pass overwrites them, so after the loop they hold
			// only the last partner examined.
			String managerName = "";
			String managerId = "";
			List managerList = partnersUI.getPartnersByType(clientInfo,
					new Integer(3));
			// A null or empty list takes the else branch and produces the same noManager error as
			// an entry with a blank name or id.
			if (managerList != null && managerList.size() > 0) {
				PartnerInfo partnerInfo;
				Iterator managerListIterator = managerList.iterator();
				while (managerListIterator.hasNext()) {
					partnerInfo = (PartnerInfo) managerListIterator.next();
					managerName = partnerInfo.getPartnerName();
					managerId = ((partnerInfo.getPartnerId()).toString());
					// Example: with two partners where the first has name "", the error is added
					// on the first pass and the check below stops the loop, so the second partner
					// is never read.
					if ((managerName.equals("")) || (managerId.equals(""))) {
						logger.log(getClass(), 1,
								"EDIConnectionWizard: Community Manager has not been defined.");
						errors.add("noManagerError", new ActionError(
								"ediConnectionWizard.error.noManager"));
						saveErrors(request, errors);
					}
					// The errors list is empty before the loop, so this break fires only once the
					// noManager error has been added, which stops further passes.
					if (errors.size() > 0) {
						break;
					}
				}
			} else {

				logger.log(getClass(), 1,
						"EDIConnectionWizard: Community Manager has not been defined.");
				errors.add("noManagerError", new ActionError(
						"ediConnectionWizard.error.noManager"));
				saveErrors(request, errors);
			}

		} catch (Exception e) {
			logger.log(getClass(), 1, "ERROR in" + getClass().getName()
					+ ": " + e);
			e.printStackTrace();
			throw new ServletException(e);
		}

		// Errors saved on the request are shown on this same start page. An exception is logged
		// and passed on.
		return mapping.findForward("ediConnectionWizardStartForward");
	}
}
