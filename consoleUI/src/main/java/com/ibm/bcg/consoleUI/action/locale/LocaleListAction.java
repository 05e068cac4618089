/*
 * Rebuilds the list of locales for the locale-list page. It resets the form, replaces the
 * session's localeList with the locales fetched from LocaleMgmtUI, and forwards to locale-list.
 * The list is kept in the session, where the new-locale action reads it to check for a duplicate
 * code.
 */
package com.ibm.bcg.consoleUI.action.locale;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.LocaleMgmtUI;
import com.ibm.bcg.consoleUI.forms.LocaleForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts Action for locale List
 */
public final class LocaleListAction extends VCBaseAction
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
		List localeList = new Vector();
		LocaleMgmtUI localeMgmtUI = new LocaleMgmtUI();
		// The session is kept because the list must outlive this request.
		HttpSession session = request.getSession();	
		LocaleForm localeForm = (LocaleForm) form;

		try {
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, "---| " + "LocaleListAction" + " |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");

			// reset form. No data kept
			localeForm.reset();

			// remove any previous list
			session.removeAttribute("localeList");	

			// fetch locale list from ejb
			localeList = localeMgmtUI.getLocales(clientInfo);
			
			// size is called on the returned list, so a null result throws here. The new list is
			// then never stored, and since the old one was removed above, the session holds no
			// localeList.
			logger.log(this.getClass(), 4, "Records Found:" + localeList.size());
			session.setAttribute("localeList",localeList);	

		} catch (Exception e) {
			// Any failure is only printed; the list page is still shown, possibly with no list in
			// the session.
			e.printStackTrace();
		}

		return (mapping.findForward("locale-list"));
	}

}
