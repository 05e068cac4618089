/*
 * Loads the public API settings for read-only display. It fetches a PublicApiInfo through
 * SystemAdminUI, clears the form and copies the fetched values onto it. Nothing is put in the
 * session, so the "publicApiInfo" entry read by the save action comes only from
 * PublicApiInfoEditAction. Errors are printed and rethrown as ServletException.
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PublicApiInfoInitAction extends VCBaseAction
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
			// The returned session is discarded. By the servlet API, this call creates a session
			// when none exists.
			request.getSession(); 
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			PublicApiInfoForm publicApiInfoForm = (PublicApiInfoForm) form;
			PublicApiInfo publicApiInfo = systemAdminUI.getPublicApiInfo(clientInfo);
			// The reset comes after the fetch and before mapping, so the form ends up holding only
			// the defaults from reset plus the fetched values.
			publicApiInfoForm.reset();
			DataMapper.object2Object(publicApiInfo, form);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ServletException(e);
		}

		return mapping.findForward("success");
	}

}
