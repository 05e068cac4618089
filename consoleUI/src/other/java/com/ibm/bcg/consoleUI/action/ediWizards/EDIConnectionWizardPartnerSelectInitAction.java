/*
 * Prepares the partner search screen by clearing the shared wizard form's participant lists, both
 * selected participants and the name search text, then forwarding to the partner select page.
 * Nothing is looked up here. Only an exception changes the outcome: it is printed, and the same
 * forward is still returned.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.forms.EDIConnectionWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class sets up the Partner Search screen of the EDI Connection Wizard.
 * 
 */
public class EDIConnectionWizardPartnerSelectInitAction extends VCBaseAction {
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
			ActionErrors errors = new ActionErrors();
			/* initialize some values in the ediConnectionWizardForm */

			ediConnectionWizardForm.setParticipantList(null);
			// Clearing both lists as well as the combined one means the select page opens with no
			// results left over from an earlier search.
			ediConnectionWizardForm.setExternalParticipantList(null);
			ediConnectionWizardForm.setInternalParticipantList(null);
			// Both selections are nulled, so a choice from an earlier pass cannot carry into the
			// exit step, which reads these values to set participants 1 and 2.
			ediConnectionWizardForm.setSelectedParticipant(null);
			ediConnectionWizardForm.setSelectedInternalParticipant(null);
			// The select action searches only when this field is non-null, so after this reset no
			// search runs until the user submits the field.
			ediConnectionWizardForm.setParticipantNameTextField(null);

			PartnersUI partnersUI = new PartnersUI();
			String managerName = "";
			String managerId = "";

		} catch (Exception e) {
			logger.log(getClass(), 1, "ERROR in" + getClass().getName()
					+ ": " + e);
			e.printStackTrace();
		}
		return mapping.findForward("ediConnectionWizardPartnerSelectForward");
	}
}
