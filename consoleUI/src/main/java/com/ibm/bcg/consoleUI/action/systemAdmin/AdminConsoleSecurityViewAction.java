/*
 * Loads the console security system properties into the form for display. The group is fetched
 * from SystemAdminUI, the form is reset and its changed ids, values and row timestamps are set to
 * empty arrays, and the fetched properties are mapped onto it. Without an edit parameter the mode
 * becomes readonly. Otherwise a mode of readwrite in any letter case becomes readwrite and any
 * other mode becomes readonly. Any exception is printed and rethrown as a ServletException.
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

public class AdminConsoleSecurityViewAction extends VCBaseAction {

  public static final String copyright = "Licensed Materials - Property of IBM "
          + ", 5724-L68,5724-L69. (C) Copyright IBM Corp. 2010 - All Rights Reserved. US "
          + "Government Users Restricted " + "Rights - Use, duplication or disclosure restricted "
          + "by GSA ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform(ActionMapping mapping, 
								  ActionForm form,
								  HttpServletRequest request,
								  HttpServletResponse response,
						 		  ClientInfo clientInfo)
					throws 	IOException
							, ServletException {
		
		try{
		
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			SystemPropertiesForm	systemPropertiesForm	=	(SystemPropertiesForm)	form;	
			SystemPropertyInfo systemPropertyInfo = null;

			systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo, SystemAdminConstants.GROUP_CONSOLE_SECURITY);
			// reset runs before the empty arrays are set and before the mapping, so it cannot undo
			// either of them.
			systemPropertiesForm.reset();
			//Initialize the attrributes which get checked everytime, to set default value
			String[] dummy = new String[0];
		    // Empty arrays rather than null mean that later loops over their lengths have zero
		    // entries to process.
		    systemPropertiesForm.setChangedIds(dummy);
		    systemPropertiesForm.setChangedValues(dummy);
    	    systemPropertiesForm.setRowTSAttr(dummy);

			// Move details from instance of SystemPropertyInfo to instance of SystemPropertiesForm
			DataMapper.object2Object(systemPropertyInfo, form);
			
			// When an edit parameter is present, the mode the form holds after reset and mapping
			// is kept for the check below.
			if(request.getParameter("edit") == null)
			   systemPropertiesForm.setMode("readonly");

		    // If the mode=readwrite, then set that in the form
		    if( systemPropertiesForm.getMode().equalsIgnoreCase("readwrite") ){
		      systemPropertiesForm.setMode("readwrite");
            }else {
		      systemPropertiesForm.setMode("readonly");
            } /* End of else */

		}catch(Exception e) {
			// Failures are printed and passed on, so no stale form is shown.
			e.printStackTrace();
			throw new ServletException(e);
		}
		
		return mapping.findForward("success");
		
	}
}
