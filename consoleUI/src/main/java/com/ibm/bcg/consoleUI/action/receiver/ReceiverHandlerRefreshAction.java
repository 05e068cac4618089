package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles the communication between the receiver-edit JSP and the Receiver delegate 
 */

public final class ReceiverHandlerRefreshAction extends VCBaseAction {


    public static final String copyright = 
        "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. " +
        "(C) Copyright Examplesoft 2001,2003 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft.";
        	

	// --------------------------------------------------------- Public Methods


    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The optional ActionForm bean for this request (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @param clientInfo The ClientInfo object
     */
    public ActionForward vcPerform (
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo)
        throws IOException, ServletException {

		// Set up Objects
		ReceiverUI receiverUI = new ReceiverUI();
		HttpSession session = request.getSession();
		ReceiverForm rcvForm = (ReceiverForm) form;

		return (mapping.findForward("receiver-edit"));

    }
}
