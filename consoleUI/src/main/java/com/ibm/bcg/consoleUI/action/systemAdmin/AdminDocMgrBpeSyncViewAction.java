/*
 * Loads the BPE sync settings for display. vcPerform reads them with
 * SystemAdminUI.getAdminProperties for GROUP_DOCMGR_BPESYNC, resets the form and empties its
 * change arrays, maps the properties onto the form, then fixes the mode. Any exception is printed
 * and rethrown as a ServletException.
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

public class AdminDocMgrBpeSyncViewAction extends VCBaseAction{

	public static final String copyright = "Licensed Materials - Property of IBM " +
	", 5724-L68,5724-L69. (C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform(ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response,
			ClientInfo clientInfo) 
	throws IOException, ServletException {
		try{
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
			SystemPropertyInfo systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo, SystemAdminConstants.GROUP_DOCMGR_BPESYNC);
			systemPropertiesForm.reset();
			// A shared empty array rather than null, so the form starts with zero pending changes
			// instead of leftovers from a previous edit.
			String  changedDummy[] = {};
			systemPropertiesForm.setChangedIds(changedDummy);
			systemPropertiesForm.setChangedValues(changedDummy);
			systemPropertiesForm.setRowTSAttr(changedDummy);
			DataMapper.object2Object(systemPropertyInfo, form);
			// A missing "edit" parameter forces read-only; when it is present, the form's existing
			// mode is kept.
			if(request.getParameter("edit") == null){
				systemPropertiesForm.setMode("readonly");
			}
			// Lower-cases the mode, so "READWRITE" becomes "readwrite" and anything else becomes
			// "readonly"; a null mode throws and is rethrown below.
			if(((SystemPropertiesForm)form).getMode().equalsIgnoreCase("readwrite")){
				systemPropertiesForm.setMode("readwrite");
				}else{
					systemPropertiesForm.setMode("readonly");
				}
		
		}catch (Exception e) {
            e.printStackTrace();
            throw new ServletException(e);
        }
		// Failures are printed and rethrown; the success forward is returned only after a successful load.
		return mapping.findForward("success");

	}

}
