/*
 * Saves the edited periodic summary service settings. It reads the SummaryServiceInfo left under
 * "summaryServiceInfo" by SummaryServiceEditAction, copies the submitted form onto it and passes
 * it to SystemAdminUI.saveProcessingInterval. It then sets the form to read-only and removes the
 * session entry. Because the save reuses the edit request's object, that request must come first
 * in the same session. Errors are printed and rethrown as ServletException.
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

public final class SummaryServiceInfoSaveAction extends VCBaseAction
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
			SummaryServiceForm summaryServiceForm = (SummaryServiceForm) form;
		
			// Reading the stored object keeps any property that the form does not carry at its
			// loaded value.
			SummaryServiceInfo summaryServiceInfo =
				(SummaryServiceInfo) session.getAttribute("summaryServiceInfo");
			DataMapper.object2Object(summaryServiceForm, summaryServiceInfo);
			// The whole object is passed to this call, and any return value is not kept.
			systemAdminUI.saveProcessingInterval(clientInfo, summaryServiceInfo);
			summaryServiceForm.setMode("readonly");
			// This line runs only after the save returns, so a failed save leaves the entry in
			// place for another submit.
			session.removeAttribute("summaryServiceInfo");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ServletException(e);
		}
		return mapping.findForward("success");
	}

}
