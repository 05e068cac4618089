/*
 * Loads the GROUP_DOCMGR_SECURITY property group and fills the SystemPropertiesForm with it for
 * display. The form is reset, its three change arrays are set to one empty array, and
 * DataMapper.object2Object maps the loaded SystemPropertyInfo onto it. The mode then becomes
 * readwrite only when an "edit" parameter is present and the mapped mode already equals
 * "readwrite" ignoring case.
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

public class AdminDocMgrSecurityViewAction extends VCBaseAction{

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " 
		+ "(C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. " 
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	public AdminDocMgrSecurityViewAction() {
		super();
	}

	public ActionForward vcPerform (ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo )
	throws IOException, ServletException {

		try {
			// Start by calling the local EJB
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;


			SystemPropertyInfo systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo, SystemAdminConstants.GROUP_DOCMGR_SECURITY);

			systemPropertiesForm.reset();
			 
			// Empty arrays rather than null mean a later loop over these arrays runs zero times.
			String[] dummy = new String[0];
			systemPropertiesForm.setChangedIds(dummy);
			systemPropertiesForm.setChangedValues(dummy);
			systemPropertiesForm.setRowTSAttr(dummy);

			
			DataMapper.object2Object ( systemPropertyInfo,form );
				// If user did not click the "Edit" to get into read-write mode, then set mode to readonly
						if (request.getParameter("edit") == null) {
							// A missing "edit" parameter forces readonly before the check below,
							// so that check then keeps readonly.
							systemPropertiesForm.setMode("readonly");
						}
			
						// If the mode is read-write, keep it read-write with the form repopulated
						if (systemPropertiesForm.getMode().equalsIgnoreCase("readwrite")) {
							// The case-insensitive test turns "READWRITE" into "readwrite"; a null
							// mode throws NullPointerException, which the catch wraps.
							systemPropertiesForm.setMode("readwrite");
						}
						else {
							// Otherwise, set the mode to readonly
							systemPropertiesForm.setMode("readonly");
						}

		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions are printed, then wrapped with the cause only.
			throw new ServletException(e);
		}
		return mapping.findForward("success");
		
		
		
	} //-- ActionForward vcPerform(mapping, form, request, response, clientInfo)
}
