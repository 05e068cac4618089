/*
 * Loads the document manager admin properties for display. It fetches a DocMgrAdminInfo through
 * SystemAdminUI, keeps it in the session as "docMgrInfo" for DocMgrAdminSaveAction to read back,
 * and copies it onto the form. Failures are printed and rethrown as ServletException.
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

public class DocMgrAdminInitAction extends VCBaseAction
{
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException
	{
		try
		{
			HttpSession session = request.getSession();
			String edit = request.getParameter("edit");
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			DocMgrAdminForm docMgrInfoForm = (DocMgrAdminForm) form;
			// The form is cleared unless "edit" equals "readwrite" in any letter case. A missing
			// parameter (null) also clears it, while "READWRITE" keeps it.
			if (edit == null || !edit.equalsIgnoreCase("readwrite"))
				docMgrInfoForm.reset();
			DocMgrAdminInfo docMgrInfo = systemAdminUI.getDocMgrAdminProps(clientInfo);
			// The entry is stored before mapping, so a later save works on this same object.
			session.setAttribute("docMgrInfo", docMgrInfo);
			// The direction here is object to form, so the fetched values overwrite the matching
			// form fields.
			DataMapper.object2Object(docMgrInfo, docMgrInfoForm);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ServletException(e);
		}

		return mapping.findForward("success");
	}

}
