/*
 * Loads the FTP database property group into the shared system properties form and decides whether
 * the page opens for viewing or editing. The form is reset and its change-tracking arrays are
 * emptied before the fetched values are copied in, so a later save starts from no recorded
 * changes. Any failure is printed and rethrown as a ServletException.
 */
package com.ibm.bcg.consoleUI.action.ftpuser;

import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminConstants;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo;
import com.ibm.bcg.consoleUI.action.ActionConstants;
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
 * This is the action class, that processes the request for FTP DB Properties retrieve action.
 */

public final class FTPDBPropertiesRetrieveAction extends VCBaseAction implements ActionConstants{

  public static final String copyright =
	    "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2008- All Rights Reserved. US Government Users " +
	    "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

@Override
public ActionForward vcPerform (ActionMapping mapping,
								  ActionForm form,
								  HttpServletRequest request,
								  HttpServletResponse response,
								  ClientInfo clientInfo)
	throws IOException, ServletException {
		
		try{
			
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
			SystemPropertyInfo systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo,SystemAdminConstants.GROUP_FTP_DB_PROPERTIES);
			systemPropertiesForm.reset();
			
			//Clear the hidden change-tracking fields.

			String[] dummy = new String[0];
			systemPropertiesForm.setChangedIds(dummy);
			systemPropertiesForm.setChangedValues(dummy);
			systemPropertiesForm.setRowTSAttr(dummy);
			
			DataMapper.object2Object(systemPropertyInfo, form);
			
			// Mode ends as readwrite only when an edit parameter is present and the form's mode
			// already reads readwrite in any case. A missing edit parameter, or any other mode
			// value, gives readonly. If edit is present and the mode is null, the call below
			// throws and the exception is wrapped like any other.
			if(request.getParameter("edit")== null ){
				systemPropertiesForm.setMode("readonly");
			}
			// Setting the value again normalizes its case, so "READWRITE" is stored as "readwrite"
			// for the page.
			if(systemPropertiesForm.getMode().equalsIgnoreCase("readwrite")){
				systemPropertiesForm.setMode("readwrite");				
			}
			else
			{
				systemPropertiesForm.setMode("readonly");				
			}
			
		}catch(Exception e){
			// Errors are printed and passed on, so the page does not forward to success.
			e.printStackTrace();
			throw new ServletException(e);
		}		
	    
		return mapping.findForward("success");
		
		
    }
}
