/*
 * Prepares the FTP other property page, or relays an FTP server start or stop request from that
 * page. With a stopOrStart parameter, it calls FTPUserUI and stores the returned flag as a request
 * attribute without reloading properties. Otherwise it loads GROUP_FTP_OTHER_PROPERTIES through
 * SystemAdminUI into the reset form. Both paths end with the form's mode normalized, and every
 * path, including a failure, forwards to "success".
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

/**
 * Initializes the system property group.
 */

public class FTPOtherPropertyInitAction extends VCBaseAction {

	public static final String copyright = "Licensed Materials - Property of IBM "
			+ ", 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2008- "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ " disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.";

	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response, ClientInfo clientInfo)
			throws IOException, ServletException {

		SystemPropertyInfo systemPropInfo = null;
		
		try{
		SystemAdminUI systemAdminUI = new SystemAdminUI();
		SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm) actionForm;
		if(request.getParameter("stopOrStart")!=null)
		{
			FTPUserUI ftpuserUi = new FTPUserUI();
						
			// The parameter is trimmed and compared ignoring case, so " 1" starts the server and
			// "0" stops it. Any other value does neither but still normalizes the mode.
			if(request.getParameter("stopOrStart").trim().equalsIgnoreCase("1"))
			{
				//start the ftp server
				Integer startFlag = ftpuserUi.startFTPServer(clientInfo);
				request.setAttribute("startServerFlag", startFlag);				
			}
			else if(request.getParameter("stopOrStart").trim().equalsIgnoreCase("0"))
			{
				//stop the ftp server
				Integer stopFlag = ftpuserUi.stopFTPServer(clientInfo);
				request.setAttribute("stopServerFlag", stopFlag);												
			}
			// The mode stays "readwrite" only when it already matches that ignoring case, so
			// "ReadWrite" becomes "readwrite" and any other value becomes "readonly".
			if(systemPropertiesForm.getMode().equalsIgnoreCase(
			"readwrite")) {
				// Set read/write mode
				systemPropertiesForm.setMode("readwrite");
			} else {
				// Set read only mode
				systemPropertiesForm.setMode("readonly");
			}				
		}
		else{
		systemPropInfo = systemAdminUI
				.getAdminProperties(
						clientInfo,
						SystemAdminConstants.GROUP_FTP_OTHER_PROPERTIES);

			systemPropertiesForm.reset();
			// The changed-entry arrays are replaced with zero-length arrays, so no submitted
			// changes from an earlier request remain on the freshly loaded form.
			String[] dummy = new String[0];
			systemPropertiesForm.setChangedIds(dummy);
			systemPropertiesForm.setChangedValues(dummy);
			systemPropertiesForm.setRowTSAttr(dummy);
		
			DataMapper.object2Object(systemPropInfo, actionForm);

		// Check if this is a read only view.
		if (request.getParameter("edit") == null) {

			// Without an edit parameter, the view is forced read-only. With one, the mode keeps
			// whatever value the form holds after reset and mapping.
			systemPropertiesForm.setMode("readonly");
		}
		if (systemPropertiesForm.getMode().equalsIgnoreCase(
				"readwrite")) {
			// Set read/write mode
			systemPropertiesForm.setMode("readwrite");
		} else {
			// Set read only mode
			systemPropertiesForm.setMode("readonly");
		}
		}
		}catch (Exception ex) {
			// A page error is added only for a VCBaseException whose event argument equals
			// "communication failure", ignoring case. It goes under ftpConsoleServerError with key
			// ftp.consoleserver.notrunning. Any other exception adds no error, and the action
			// still forwards to "success".
			if(ex instanceof VCBaseException)
			{
				VCBaseException vcbexp = (VCBaseException)ex;
				EventInfo eventInfo = vcbexp.getEvent();
				if(eventInfo.getArgString()!=null && eventInfo.getArgString().equalsIgnoreCase("communication failure"))				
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
