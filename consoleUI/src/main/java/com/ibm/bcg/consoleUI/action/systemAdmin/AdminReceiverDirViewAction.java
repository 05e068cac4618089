/*
 * Loads the GROUP_RECEIVER_DIR property group through SystemAdminUI.getAdminProperties and
 * prepares the SystemPropertiesForm to show it. After reset, the three change arrays are set to an
 * empty array and DataMapper.object2Object maps the loaded SystemPropertyInfo onto the form. The
 * mode ends as readwrite only for a request with an "edit" parameter whose mapped mode matches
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

public class AdminReceiverDirViewAction extends VCBaseAction{

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " 
		+ "(C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. " 
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	public AdminReceiverDirViewAction() {
		super();
	} //-- AdminReceiverDirViewAction()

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


			SystemPropertyInfo systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo, SystemAdminConstants.GROUP_RECEIVER_DIR);

			systemPropertiesForm.reset();
			
			// A single zero-length array stands for "no changes" in all three fields, avoiding
			// null.
			String[] dummy = new String[0];
			systemPropertiesForm.setChangedIds(dummy);
			systemPropertiesForm.setChangedValues(dummy);
			systemPropertiesForm.setRowTSAttr(dummy);

			
			DataMapper.object2Object ( systemPropertyInfo,form );
				// If user did not click the "Edit" to get into read-write mode, then set mode to readonly
						if (request.getParameter("edit") == null) {
							// With no "edit" parameter the page opens readonly regardless of the
							// mapped mode.
							systemPropertiesForm.setMode("readonly");
						}
			
						// If the mode is read-write, keep it read-write with the form repopulated
						if (systemPropertiesForm.getMode().equalsIgnoreCase("readwrite")) {
							// A mapped "ReadWrite" is normalized to "readwrite", and any other
							// value falls to readonly; a null mode throws NullPointerException
							// inside the try.
							systemPropertiesForm.setMode("readwrite");
						}
						else {
							// Otherwise, set the mode to readonly
							systemPropertiesForm.setMode("readonly");
						}


		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is printed and rethrown with the original as its cause.
			throw new ServletException(e);
		}
		return mapping.findForward("success");
		
		
	} //-- ActionForward vcPerform(mapping, form, request, response, clientInfo)
}
