/*
 * Loads the user-defined transport types through ReceiverUI and leaves them in the session for the
 * delete screen to render. The attribute is replaced on every call. The list and upload actions in
 * this package also write or clear that same attribute, so whichever ran last decides what the
 * screen sees.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class will retrieve lists of transports available for the logged in partner
 */
public final class ReceiverTransportDeleteInitAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	
    /**
     * Puts the user-defined transport types in the session under "userDefinedTransportTypes" for
     * the delete screen. It forwards to that screen; a failure is logged and passed on.
     */
    public ActionForward vcPerform(	ActionMapping mapping, ActionForm form,
                                    HttpServletRequest request, HttpServletResponse response,
                                    ClientInfo clientInfo) throws IOException, ServletException {
	ReceiverUI receiverUI = new ReceiverUI();
	HttpSession session = request.getSession();
	
	try {

	    Logger logger = LoggerFactory.getLoggerInstance();
	    logger.log(getClass(), 4, "---| ReceiverTransportDeleteInitAction |---");
	    logger.log(getClass(), 4, "vcPerform() begin.....");
	    // Unlike the list action, a null result is stored as is, not replaced by an empty Vector.
	    Vector transportTypes = (Vector) receiverUI.getUserDefinedTransportTypes(clientInfo);
	    session.setAttribute("userDefinedTransportTypes", transportTypes);
	    logger.log(getClass(), 4, "user defined transports:"+transportTypes);

	} catch (Exception e) {
		// The local logger exists only inside the try block, so the inherited field is used here.
		this.logger.log(getClass(), 1, "Exception:" + e);
		e.printStackTrace();
		// Wrapping the error leaves it to the container; no forward is returned on failure.
		throw new ServletException(e);
	}
	return (mapping.findForward("receiver-transport-delete-screen"));
    }
}
