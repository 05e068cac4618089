/*
 * Saves the edited document manager properties. It reads the DocMgrAdminInfo that
 * DocMgrAdminInitAction stored under "docMgrInfo", copies the submitted form onto it and sends it
 * through SystemAdminUI. It then sets the form to read-only and drops the session entry. Any
 * failure is printed and rethrown as ServletException.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.DocMgrAdminInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.DocMgrAdminForm;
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
 *
 * The following piece of code will occur only  when any change is made in the Edit
 * document manager properties page and when the update button is clicked.
 *
 */

public class DocMgrAdminSaveAction extends VCBaseAction
{
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException
	{
		try
		{
			HttpSession session = request.getSession();
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			DocMgrAdminForm docMgrForm = (DocMgrAdminForm) form;
			DocMgrAdminInfo docMgrInfo = (DocMgrAdminInfo) session.getAttribute("docMgrInfo");
			// The form is the source and the session object is the target.
			DataMapper.object2Object(form, docMgrInfo);
			// Only the local variable takes the result, and the session is cleared next.
			docMgrInfo = systemAdminUI.updateDocMgrAdminProps(clientInfo, docMgrInfo);
			docMgrForm.setMode("readonly");

			// This line is reached only after a successful update, so a failed save leaves
			// "docMgrInfo" in place for a retry.
			session.removeAttribute("docMgrInfo");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ServletException(e);
		}

		return mapping.findForward("success");
	}

}
