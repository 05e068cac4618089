/*
 * Loads the SFTP group of system administration properties through SystemAdminUI and shows them in
 * a SystemPropertiesForm. Before the loaded values are copied onto the form, the form is reset and
 * its change arrays are replaced with empty ones. The display mode is settled last: "readwrite"
 * only when the request carries an "edit" parameter and the form already holds "readwrite" after
 * mapping, and "readonly" otherwise.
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

/***************************************************************************************
 * The main purpose of this file is to initialize system administration properties
 * of SFTP group
 ****************************************************************************************/

public class SFTPPropertyInitAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2010- "
			+ "All Rights Reserved. US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * @see VCBaseAction#vcPerform(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, ClientInfo)
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
			// Any failure while loading is passed to the caller as a ServletException, and the
			// "success" forward is not returned.
			try{
				SystemAdminUI systemAdminUI = new SystemAdminUI();				
				SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
				SystemPropertyInfo systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo, SystemAdminConstants.GROUP_SFTP_PROPERTIES); 
				// The form is cleared before mapping so that the loaded values are not wiped. The
				// zero-length change arrays make a later save that posts no changes build an empty
				// attribute list.
				systemPropertiesForm.reset();
				String[] dummy = new String[0];
				systemPropertiesForm.setChangedIds(dummy);
				systemPropertiesForm.setChangedValues(dummy);
				systemPropertiesForm.setRowTSAttr(dummy);
				// Copies the loaded SystemPropertyInfo onto the form, which fills the fields that
				// the page and the save action read.
				DataMapper.object2Object(systemPropertyInfo, form);
				// Without an "edit" request parameter the page is forced read-only. With one, the
				// mode the form holds after mapping is kept for the check below.
				if(request.getParameter("edit") == null){
					systemPropertiesForm.setMode("readonly");
				}
				// Brings the mode to one of two values: any casing of "readwrite" becomes
				// "readwrite", and every other value becomes "readonly". For example, "ReadWrite"
				// becomes "readwrite" and "view" becomes "readonly".
				if(systemPropertiesForm.getMode().equalsIgnoreCase("readwrite")){
					systemPropertiesForm.setMode("readwrite");
				}
				else{
					systemPropertiesForm.setMode("readonly");
				}
			}
			catch(Exception e){
				throw new ServletException(e);
			}
		return mapping.findForward("success");
	}

}
