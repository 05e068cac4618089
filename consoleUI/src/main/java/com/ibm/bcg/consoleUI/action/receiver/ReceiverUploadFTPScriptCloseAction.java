/*
 * Closes the FTP script upload window by discarding the unsaved script under
 * "tempRcvrScriptString" and forwarding to "close-screen".
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ReceiverUploadFTPScriptCloseAction extends VCBaseAction {

	protected ActionForward vcPerform(	ActionMapping mapping, 
										ActionForm form,
							   			HttpServletRequest request, 
							   			HttpServletResponse response,
								 		ClientInfo clientInfo) throws IOException, ServletException {
		
		HttpSession session = request.getSession();
		// A script already saved under "uploadedRcvrScriptString" is left in the session.
		session.removeAttribute("tempRcvrScriptString");
		return(mapping.findForward( "close-screen" ));
	}
}
