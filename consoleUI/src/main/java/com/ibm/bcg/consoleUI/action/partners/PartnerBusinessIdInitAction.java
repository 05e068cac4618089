/*
 * Prepares the business-id exclusion edit page by clearing the submitted exclusion form, loading
 * the partner list into the HTTP session through ActionLists, and forwarding to
 * "partner-businessid-edit". Any failure along the way is logged and printed, and the forward
 * still happens.
 */
package com.ibm.bcg.consoleUI.action.partners;

import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.BusinessIdExclusiveForm;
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

public final class PartnerBusinessIdInitAction extends
		VCBaseAction implements PartnerConstants {

	public static final String copyright = "Licensed Material - "
			+ "Property of Example Corp , 5724-E75, 5724-E87. "
			+ "(C) Copyright Example Corp. 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Corp.";
	/**
	 * Resets the business id exclusion form, loads the partner list into the
	 * session and forwards to the edit page.
	 */
	@Override
	public ActionForward vcPerform(
		ActionMapping mapping, 
		ActionForm form, 
		HttpServletRequest request, 
		HttpServletResponse response, 
		ClientInfo clientInfo) throws IOException, ServletException
	{
		// Catching every exception here means a bad form or a failed list load never stops the
		// request from reaching the edit page.
		try {

			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, "vcPerform() begin......");

			// getSession() creates a session when none exists, so ActionLists always has one to
			// store the partner list in.
			HttpSession session = request.getSession();
			
			// If the mapping binds another form type, this cast throws, the catch below handles
			// it, and the page is still shown.
			BusinessIdExclusiveForm businessIdExclusiveForm = (BusinessIdExclusiveForm) form;
			
			//Make sure that the form bean is empty before we start showing it.
			businessIdExclusiveForm.reset();
			ActionLists.getPartnerList(clientInfo, session);
		
		} catch (Exception e) {

			logger.log(this.getClass(), 1, e);

			e.printStackTrace();
		}
		// Both the normal path and the catch path end here, so the same forward is returned
		// whatever happened above.
		return mapping.findForward("partner-businessid-edit");
	}

}
