/*
 * Prepares the periodic summary service edit page. It fetches a SummaryServiceInfo through
 * SystemAdminUI, stores it in the session as "summaryServiceInfo" and copies its values onto the
 * form. SummaryServiceInfoSaveAction later reads the same session entry and maps the submitted
 * form onto it, so this action must run first in the same session. Failures are printed and
 * rethrown as ServletException.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.SummaryServiceInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.SummaryServiceForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The following class will regulate the details of the edit properties page
 * of the Periodic Summary Service page.
 */

public final class SummaryServiceEditAction extends VCBaseAction
{
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. "
	+ "(C) Copyright Example Corp. 2001,2003,2004 - All Rights Reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Unlike the init actions, this method does no form reset, so form fields the mapping leaves
	 * untouched keep their prior values.
	 */
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException
	{
		try
		{
			HttpSession session = request.getSession();
		
			SummaryServiceForm summaryServiceForm = (SummaryServiceForm) form;
		
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			SummaryServiceInfo summaryServiceInfo =
				systemAdminUI.getSummaryServiceInfo(clientInfo);
			// The object is stored before mapping so the later save updates this exact instance
			// rather than a fresh fetch.
			session.setAttribute("summaryServiceInfo", summaryServiceInfo);
			// The direction is object to form, which is the reverse of the save action's mapping.
			DataMapper.object2Object(summaryServiceInfo, form);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ServletException(e);
		}
		return mapping.findForward("success");
	}

}
