package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles the communication between the receiver-list JSP and the Receiver delegate 
 */

public final class ReceiverListAction extends VCBaseAction {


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
		List receiverList = new Vector();
		ReceiverUI receiverUI = new ReceiverUI();
		HttpSession session = request.getSession();
		ReceiverForm rcvForm = (ReceiverForm) form;

		try {

			// Create Logger

			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, "---| ReceiverListAction |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");
    
			rcvForm.reset();
			
			// Load the receiver transport type, partner and destination type lists in session for the receiver action
			ActionLists.getRcvTransportTypeList(clientInfo, session);
			ActionLists.getPartnerList(clientInfo, session);
			ActionLists.getDestinationTypeList(clientInfo, session);

			// Get the receiver list
			receiverList = receiverUI.getReceivers(clientInfo);
			logger.log(this.getClass(), 4, "Records Found:" + receiverList.size());
			session.setAttribute("receiverList", receiverList);
			session.removeAttribute("uploadedRcvrScriptString");

		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}

		return (mapping.findForward("receiver-list"));

    }
}
