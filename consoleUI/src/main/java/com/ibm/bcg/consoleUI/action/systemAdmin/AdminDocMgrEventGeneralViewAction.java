/*
 * Reads the property group named by GROUP_DOCMGR_EVENTGENERAL through SystemAdminUI, resets the
 * form and copies the loaded values onto it. It then decides the display mode: without an edit
 * request parameter the form is always read-only, and with one it stays read-write only if the
 * form's mode already reads "readwrite" in any case. Exceptions are rethrown as ServletException.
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

public class AdminDocMgrEventGeneralViewAction extends VCBaseAction {
    public static final String copyright =
        "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2006,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
		

    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {
        
        try {
            SystemAdminUI  systemAdminUI = new SystemAdminUI();
            SystemPropertiesForm systemPropertiesForm =(SystemPropertiesForm) form;
			SystemPropertyInfo  systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo,SystemAdminConstants.GROUP_DOCMGR_EVENTGENERAL);
			systemPropertiesForm.reset();
			
			// Empty rather than null, because the save actions size their loop by changedIds; if
			// these arrays reach a save untouched, no attributes are built and no
			// NullPointerException occurs.
			String[] dummy = new String[0];
			systemPropertiesForm.setChangedIds(dummy);
			systemPropertiesForm.setChangedValues(dummy);
			systemPropertiesForm.setRowTSAttr(dummy);
			
			DataMapper.object2Object(systemPropertyInfo,form);
			
			if(request.getParameter("edit") == null)
				systemPropertiesForm.setMode("readonly");
			
			// Normalises the mode, so "READWRITE" becomes "readwrite" and anything else, for
			// example "edit", becomes "readonly"; a null mode makes equalsIgnoreCase throw, and
			// the catch turns that into a ServletException.
			if(systemPropertiesForm.getMode().equalsIgnoreCase("readwrite") ){
				systemPropertiesForm.setMode("readwrite");
			} else {
				
				systemPropertiesForm.setMode("readonly");
						}
            
            
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServletException(ex);
        }

        return mapping.findForward("success");
    }
}
