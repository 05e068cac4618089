/*
 * Abandons an EIF import: the four wizard lists are dropped from the HTTP session and the wizard
 * lock is unlocked for this session's id, then control goes to the wizard's start page.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EDIImportWizardCancelAction extends VCBaseAction {
	public final String copyright =
		"Licensed Material - Property of IBM"
			+ " , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2005"
			+ " - All Rights Reserved."
			+ " US Government Users Restricted Rights -"
			+ " Use, duplication or disclosure restricted by"
			+ " GSA ADP Schedule Contract with IBM Corp.";
	
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		
		// Failures are only printed; the start page is returned whether or not the removals and
		// the unlock succeed.
		try {
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, 
					"vcPerform() begin...." + this.getClass().getName());
			
			HttpSession session = request.getSession();
			EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
			
			// The removals run before the unlock, so an unlock failure still leaves the session
			// cleared; removeAttribute does nothing for a name that is not bound.
			session.removeAttribute("interactionVector");
			session.removeAttribute("transformationMapVector");
			session.removeAttribute("validationMapVector");
			session.removeAttribute("faMapVector");
			ediWizardsUI.unlockEIFWizard(clientInfo, session.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mapping.findForward("eifImportWizardStartForward");
	}

}
