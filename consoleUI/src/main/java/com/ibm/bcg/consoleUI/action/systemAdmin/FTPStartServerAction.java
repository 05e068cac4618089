/*
 * Answers a request only by returning the mapping's "success" forward. It reads no parameters,
 * form data or client info, and changes no state.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Forwards to the success view.
 */

public class FTPStartServerAction extends VCBaseAction {
	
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
		
		// findForward looks the name up in this action's mapping configuration and then in the
		// global forwards. Struts returns null when neither defines "success".
		return mapping.findForward("success");
	}

}
