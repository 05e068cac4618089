/*
 * Loads the UPDI property group through SystemAdminUI, copies it onto the submitted
 * SystemPropertiesForm for display, then puts the form in readwrite or readonly mode. Any failure
 * is printed and rethrown as a ServletException; a successful call forwards to "success".
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminConstants;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.SystemPropertiesForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Performs the view of the UPDI system properties.
 *
 * @see com.ibm.bcg.consoleUI.action.VCBaseAction
 */
public class AdminUPDIViewAction extends VCBaseAction {
	public static final String copyright = "Licensed Materials - Property of Example , 5724-L68,5724-L69. (C) Copyright Example Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Obtains the UPDI system properties and fills the form with them.
	 *
	 * @param mapping ActionMapping
	 * @param form ActionForm
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param clientInfo ClientInfo
	 * @exception IOException (none specified)
	 * @exception ServletException (none specified)
	 */


	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException {
		try {
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form; 

			SystemPropertyInfo systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo, SystemAdminConstants.GROUP_UPDI);
			// The change arrays are emptied after reset so that a following save, which loops over
			// the length of the changed ids and indexes the other arrays with it, sees no leftover
			// edits.
			systemPropertiesForm.reset();
			String[] dummy = new String[0];
			systemPropertiesForm.setChangedIds(dummy);
			systemPropertiesForm.setChangedValues(dummy);
			systemPropertiesForm.setRowTSAttr(dummy);
			DataMapper.object2Object(systemPropertyInfo, form);
			// Without an edit request parameter the page is read only; with one, the mode the form
			// already carries decides.
			if ((request.getParameter("edit") == null)) {
				systemPropertiesForm.setMode("readonly");
			} 
			// Normalizes the mode: "readwrite" in any letter case becomes exactly "readwrite", and
			// any other value becomes "readonly"; a null mode throws here and ends as a
			// ServletException.
			if (systemPropertiesForm.getMode().equalsIgnoreCase("readwrite")) {
				systemPropertiesForm.setMode("readwrite");
			} else {
				systemPropertiesForm.setMode("readonly");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
		return mapping.findForward("success");
	}
}
