/*
 * Saves the edited public API settings. It reads the PublicApiInfo stored under "publicApiInfo" by
 * PublicApiInfoEditAction, copies the submitted form onto it and sends it through
 * SystemAdminUI.savePublicApiInfo. It then sets the form to read-only and removes the session
 * entry. Because the save works on the object from the edit request, it needs that action to have
 * run first in the same session. Errors are printed and rethrown as ServletException.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.PublicApiInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.PublicApiInfoForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class PublicApiInfoSaveAction extends VCBaseAction
{
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. "
	+ "(C) Copyright Example Corp. 2001,2003,2004 - All Rights Reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Example Corp.";

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException
	{
		try
		{
			HttpSession session = request.getSession();
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			PublicApiInfoForm publicApiInfoForm = (PublicApiInfoForm) form;
			// The object must come from the session rather than a new fetch, so that values the
			// form does not map stay as they were loaded.
			PublicApiInfo publicApiInfo = (PublicApiInfo) session.getAttribute("publicApiInfo");
			DataMapper.object2Object(publicApiInfoForm, publicApiInfo);
			// Any return value of the save call is not kept.
			systemAdminUI.savePublicApiInfo(clientInfo, publicApiInfo);
			publicApiInfoForm.setMode("readonly");
			// This line runs only after the save returns, so a failed save leaves the entry in the
			// session for another attempt.
			session.removeAttribute("publicApiInfo");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ServletException(e);
		}

		// Reached only when the try block completed.
		return mapping.findForward("success");
	}

}
