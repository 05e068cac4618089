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
 * Retrieve the process admin RM system properties.
 */

public class AdminDocMgrRmViewAction extends VCBaseAction {
	

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, " +
			"5724-L69. (C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure " +
			"restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public ActionForward vcPerform(ActionMapping mapping,
									ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response,
									ClientInfo clientInfo)
									throws IOException, ServletException {
		
		// The "success" forward is returned only if the lookup does not throw; the exception is
		// printed and passed on.
		try {
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
			SystemPropertyInfo systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo, SystemAdminConstants.GROUP_PROCESSADMIN_RM);
			// reset the list of strings to be cleared of old data
			systemPropertiesForm.reset();
			// A zero-length array lets a later save with no new rows loop zero times and send an
			// empty list. It is set after reset() so reset() cannot overwrite it.
			String[] tempList = new String[0];
			systemPropertiesForm.setChangedIds(tempList);
			systemPropertiesForm.setChangedValues(tempList);
			systemPropertiesForm.setRowTSAttr(tempList);
			// The copy follows reset() so the fetched GROUP_PROCESSADMIN_RM values are not
			// cleared.
			DataMapper.object2Object(systemPropertyInfo, form);
			// without the edit parameter the page is shown read-only
			if (request.getParameter("edit") == null) {
				// A missing "edit" parameter forces read-only even if the form still held
				// "readwrite".
				systemPropertiesForm.setMode("readonly");
			}
			// On refresh keep the mode
			if (systemPropertiesForm.getMode().equalsIgnoreCase("readwrite")) {
				// getMode() must be non-null. The value is normalized: any case of "readwrite"
				// becomes "readwrite", and everything else becomes "readonly".
				systemPropertiesForm.setMode("readwrite");
			}
			else {
				systemPropertiesForm.setMode("readonly");
			}	
		}
		catch( Exception e ) {
			e.printStackTrace();
			throw new ServletException(e);
		}

		return mapping.findForward("success");
	}
}
