/*
 * Loads a locale by the localeId request parameter and fills the locale form from it for the
 * locale-edit page. Without the parameter, the form keeps the values it already has and the page
 * opens with them.
 */
package com.ibm.bcg.consoleUI.action.locale;

import com.ibm.bcg.consoleEJB.locale.LocaleConstants;
import com.ibm.bcg.consoleEJB.locale.LocaleInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.LocaleMgmtUI;
import com.ibm.bcg.consoleUI.forms.LocaleForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts Action class for locale edit
 */
public final class LocaleEditAction  
	extends VCBaseAction
	implements LocaleConstants
{
	public static final String copyright = "Licensed Material - Property of Example Corp, 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException
	{
		// Extract attributes and parameters we will need
		LocaleMgmtUI localeMgmtUI = new LocaleMgmtUI();
		// This empty LocaleInfo is replaced by the lookup result before it is read.
		LocaleInfo localeInfo = new LocaleInfo();
		// Called only for its effect of making sure a session exists.
		request.getSession();	
		LocaleForm localeForm = (LocaleForm) form;

		try {
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, "---| " + "LocaleEditAction" + " |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");

			// retrieve from EJB (first time)  
			if (request.getParameter("localeId") != null)
            {
                // A localeId that is not a decimal integer throws NumberFormatException, which the
                // catch below prints. The form is then left unfilled and the page still opens.
                Integer id = new Integer(request.getParameter("localeId"));
                localeInfo = localeMgmtUI.getLocale(clientInfo, id);
				// Copies the fetched locale's values into the form the edit page reads.
				DataMapper.object2Object (localeInfo,localeForm);
			}        
        } catch (Exception e) {
            // Errors are only printed to standard error. No ActionErrors are saved, so the page
            // shows no message.
            e.printStackTrace();
        }

		return (mapping.findForward("locale-edit"));
	}

}
