/*
 * Guards the move to the wizard's FA maps page: the request passes only when the stored wizard
 * lock id equals this HTTP session's id, and every other outcome goes to the locked page.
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

public class EDIImportWizardFaMapsAction extends VCBaseAction {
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
		
		try {
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, 
					"vcPerform() begin...." + this.getClass().getName());
			
			// check the lock
			HttpSession session = request.getSession();
			EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
			// A null id means no session holds the lock. For example, with the lock held by
			// session "A", a request from session "B" is logged and sent to the locked page.
			String currentId = ediWizardsUI.selectEIFWizardSessionId(clientInfo);
			if (currentId == null || !currentId.equals(session.getId())){
				logger.log(this.getClass(), 1, 
					"ERROR: EIF Import Wizard: Current session id (" + session.getId()
					+ ") does not match the current Wizard lock id (" + currentId + ")");
				return mapping.findForward("eifImportWizardLockedForward");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return mapping.findForward("eifImportWizardLockedForward");
		}
		
		// Reached only when the lock check succeeds and this session holds the lock.
		return mapping.findForward("eifImportWizardFAMapsForward");
	}

}
