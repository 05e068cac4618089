/*
 * Starts or stops the FTP or SFTP server through FTPUserUI, according to the "stopOrStart" and
 * "serverType" request parameters. The Integer result goes into a request attribute, and its name
 * depends on the server type and on the operation. A VCBaseException whose event argument is
 * "communication failure" becomes a Struts error under "ftpConsoleServerError". Every path ends at
 * the "success" forward.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FTPUserUI;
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

/***************************************************************************************
 * The class starts or stops the FTP or SFTP server. 
 ****************************************************************************************/


public class FTPServerStartStopAction extends VCBaseAction {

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
		// Only a case-insensitive match on "FTP" selects the FTP attribute names and error key;
		// any other value, such as "SFTP", selects the SFTP ones.
		String serverType = request.getParameter("serverType");
		try{
			FTPUserUI ftpuserUi = new FTPUserUI();
			// A value of "1" starts the server and "0" stops it. Any other value calls neither
			// method, sets no flag and still reaches the forward.
			if( request.getParameter("stopOrStart").trim().equalsIgnoreCase("1")){
				Integer startFlag = ftpuserUi.startFTPServer(clientInfo, serverType);
				if( serverType.equalsIgnoreCase("FTP")){
					request.setAttribute("startFTPServerFlag", startFlag);
				}				
				else{
					request.setAttribute("startSFTPServerFlag", startFlag);
				}					
			}	
			else if(request.getParameter("stopOrStart").trim().equalsIgnoreCase("0")){
				Integer stopFlag = ftpuserUi.stopFTPServer(clientInfo, serverType);
				if( serverType.equalsIgnoreCase("FTP")){
					request.setAttribute("stopFTPServerFlag", stopFlag);
				}
				else{
					request.setAttribute("stopSFTPServerFlag", stopFlag);
				}				
			}
		}
		catch(Exception e){
			// Other exceptions, and VCBaseExceptions with a different event argument, leave the
			// request with neither a flag nor an error before the forward.
			if(e instanceof VCBaseException ){
				VCBaseException vcbexp = (VCBaseException)e;
				EventInfo eventInfo = vcbexp.getEvent();
				if((eventInfo.getArgString()!= null) && (eventInfo.getArgString().equalsIgnoreCase("communication failure"))){
					ActionErrors errors = new ActionErrors();
					String serverErrStr;
					if( serverType.equalsIgnoreCase("FTP")){ 
						serverErrStr = "ftp.consoleserver.notrunning";
					}
					else{ 
						serverErrStr = "sftp.consoleserver.notrunning";
					}
					// The message key chosen above is stored under the property
					// "ftpConsoleServerError", and saveErrors attaches it to this request.
					errors.add("ftpConsoleServerError", new ActionError(serverErrStr));
					saveErrors(request, errors);
				}
			}
		}
		return mapping.findForward("success");
	}

}
