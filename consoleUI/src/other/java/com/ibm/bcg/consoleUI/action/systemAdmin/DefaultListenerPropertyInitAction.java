/*
 * Loads the FTP default listener system properties into the form. SystemAdminUI supplies the
 * property group, the form is reset, and its changed ids, values and row timestamps become empty
 * arrays before the fetched properties are mapped onto it. An absent edit parameter forces
 * readonly mode; otherwise a case-insensitive readwrite stays readwrite and anything else becomes
 * readonly. Exceptions are printed, not rethrown, and the action always forwards to success.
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
 * Description : To load the system properties into the form
 */


public class DefaultListenerPropertyInitAction extends VCBaseAction {

  public static final String copyright = "Licensed Materials - Property of IBM "
          + ", 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2008,2010- All Rights Reserved. US "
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
			SystemPropertiesForm systemPropertiesForm	=	(SystemPropertiesForm)	form;
			SystemPropertyInfo systemPropertyInfo = null;

			systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo, SystemAdminConstants.GROUP_FTP_DEFAULT_LISTENER_PROPERTIES);
			// The reset runs after the fetch, so a fetch failure leaves the form as it was, and
			// before the empty arrays and the mapping, so it cannot clear them.
			systemPropertiesForm.reset();

			//Initialize the attrributes which get checked everytime, to set default value
			String[] dummy = new String[0];
		      // Empty arrays rather than null give any loop over these fields zero entries.
		      systemPropertiesForm.setChangedIds(dummy);
		      systemPropertiesForm.setChangedValues(dummy);
		      systemPropertiesForm.setRowTSAttr(dummy);

			// Move details from instance of SystemPropertyInfo to instance of SystemPropertiesForm
			DataMapper.object2Object(systemPropertyInfo, form);
			
			// Only a request carrying an edit parameter can end in readwrite mode.
			if(request.getParameter("edit") == null)
			      systemPropertiesForm.setMode("readonly");

		      // If the mode=readwrite, then set that in the form
		      if( systemPropertiesForm.getMode().equalsIgnoreCase("readwrite") ){
		         systemPropertiesForm.setMode("readwrite");
             }else {
		         systemPropertiesForm.setMode("readonly");
             } /* End of else */

		}catch(Exception e) {
			e.printStackTrace();
		}
		
		// The result is success whether or not an exception occurred above.
		return mapping.findForward("success");
		
	}

}
