/*
 * Prepares the FTP client-authentication listener properties page for a Struts request. A request
 * with a stopOrStart parameter starts or stops the FTP server through FTPUserUI and only
 * normalizes the form's mode. Any other request loads the property group through SystemAdminUI,
 * clears the form's pending-change arrays and maps the loaded info onto the form. A communication
 * failure in either branch becomes a page error, and the success forward is returned after a
 * caught exception too.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminConstants;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FTPUserUI;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.SystemPropertiesForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ClientAuthListenerPropertyInitAction extends VCBaseAction {
	
	public static final String copyright = "Licensed Materials - Property of Examplesoft "
		+ ", 5724-L68, 5724-L69. (C) Copyright Examplesoft Corp. 2008- All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) 
		throws IOException, ServletException {
		
		try {
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form;
			// The value is trimmed and compared ignoring case: "1" starts the server, "0" stops
			// it, and any other value does neither. The property load below is skipped in all
			// three cases.
			if(request.getParameter("stopOrStart")!=null)
			{
				FTPUserUI ftpuserUi = new FTPUserUI();
				//call start FTP server action
				if(request.getParameter("stopOrStart").trim().equalsIgnoreCase("1"))
				{
					//start the FTP server
					Integer startFlag = ftpuserUi.startFTPServer(clientInfo);
					//set start flag to init display tel
					request.setAttribute("startServerFlag",startFlag);
				}

				//call stop FTP server action
				else if(request.getParameter("stopOrStart").trim().equalsIgnoreCase("0"))
				{
					//stop the FTP server
					Integer stopFlag = ftpuserUi.stopFTPServer(clientInfo);
					//set stop flag to init display tel
					request.setAttribute("stopServerFlag",stopFlag);
				}
				
				// Normalizes the form's mode: "ReadWrite" becomes "readwrite", and any other
				// value, in any case, becomes "readonly".
				if(systemPropertiesForm.getMode().equalsIgnoreCase("readwrite"))
				{
					systemPropertiesForm.setMode("readwrite");
				}else{//mode is readonly
					systemPropertiesForm.setMode("readonly");
				}
			}else{
					SystemPropertyInfo systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo, SystemAdminConstants.GROUP_FTP_CLIENTAUTH_LISTENER_PROPERTIES);				
					systemPropertiesForm.reset();
					// One zero-length array is shared by all three setters. The reset form then
					// holds no changed ids, values or row timestamps before the loaded properties
					// are mapped in.
					String[] dummy = new String[0];
					systemPropertiesForm.setChangedIds(dummy);
					systemPropertiesForm.setChangedValues(dummy);
					systemPropertiesForm.setRowTSAttr(dummy);

					DataMapper.object2Object(systemPropertyInfo, form);
					//Mode update( make it readonly)
					if (request.getParameter("edit")==null) {
						// With no edit parameter the page opens read-only. With one, the mode
						// already on the form decides, and the check below normalizes it.
						systemPropertiesForm.setMode("readonly");
					}
					if (systemPropertiesForm.getMode().equalsIgnoreCase("readwrite")) {
						systemPropertiesForm.setMode("readwrite");
					}
					else {//mode is readonly
						systemPropertiesForm.setMode("readonly");
					}
			}
		}
		catch(Exception e) {
			//get exception is communication failure, forward to the same page
			if (e instanceof VCBaseException) {
				VCBaseException vcbexp = (VCBaseException)e;
				EventInfo eventInfo = vcbexp.getEvent();
				// Only a VCBaseException whose event argument equals "communication failure",
				// ignoring case, adds the ftpConsoleServerError message. Any other exception is
				// dropped without an error.
				if(eventInfo.getArgString()!= null && 
				   eventInfo.getArgString().equalsIgnoreCase("communication failure"))
				{
					ActionErrors errors = new ActionErrors();
					errors.add("ftpConsoleServerError", new ActionError("ftp.consoleserver.notrunning"));
					saveErrors(request, errors);
				}
			}
		}
		return mapping.findForward("success");
	}
}
