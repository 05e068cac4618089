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
 * Retrieve the document manager others system properties.
 */

public class AdminDocMgrOthersViewAction extends VCBaseAction {
	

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
		
		// The "success" forward is returned only when the lookup and the copy complete; an exception
		// is printed and passed on as a ServletException.
		try {
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
			SystemPropertyInfo systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo, SystemAdminConstants.GROUP_DOCMGR_OTHER);
			// reset the list of strings to be cleared of old data
			systemPropertiesForm.reset();
			// Empty arrays mean a later save of this page with no new rows loops zero times and
			// sends an empty list. They are set after reset() so reset() cannot undo them.
			String[] tempList = new String[0];
			systemPropertiesForm.setChangedIds(tempList);
			systemPropertiesForm.setChangedValues(tempList);
			systemPropertiesForm.setRowTSAttr(tempList);
			// The copy runs after reset() so the fetched values are not cleared again.
			DataMapper.object2Object(systemPropertyInfo, form);
			// without the edit parameter the page is shown read-only
			if (request.getParameter("edit") == null) {
				systemPropertiesForm.setMode("readonly");
			}
			// getMode() must not be null here. The mode is normalized to exactly "readwrite" or
			// "readonly"; "ReadWrite" becomes "readwrite", and any other value becomes "readonly".
			if (systemPropertiesForm.getMode().equalsIgnoreCase("readwrite")) {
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
