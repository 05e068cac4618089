/*
 * Rebuilds the session list of user-defined transport types for the manage screen and forwards
 * there. Along the way it moves any ActionErrors left in the session under "ActionErrors" into the
 * request, so that they are shown once and then discarded.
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

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class will retrieve lists of transports available for the logged in partner
 */
public final class ReceiverTransportListAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
			"(C) Copyright IBM Corp. " +
			"2001,2003 - All Rights Reserved. "+
			"US Government Users Restricted Rights - "+
			"Use, duplication or disclosure restricted by "+
			"GSA ADP Schedule Contract with IBM Corp.";
	

	public ActionForward vcPerform(	ActionMapping mapping, ActionForm form,
                                       HttpServletRequest request, HttpServletResponse response,
                                       ClientInfo clientInfo) throws IOException, ServletException {
		ReceiverUI receiverUI = new ReceiverUI();
		HttpSession session = request.getSession();
	
		try {
			
        		Logger logger = LoggerFactory.getLoggerInstance();
	        	logger.log(getClass(), 4, "---| ReceiverTransportListAction |---");
			// The attribute is cleared first, so if the lookup throws, the session holds null
			// rather than the previous list.
			session.setAttribute("userDefinedTransportTypes", null);
	            	Vector transportTypes = (Vector) receiverUI.getUserDefinedTransportTypes(clientInfo);
			// An empty Vector lets the screen iterate without a null check.
			if(transportTypes==null) transportTypes = new Vector(); //use an empty vector instead of null
			session.setAttribute("userDefinedTransportTypes", transportTypes);	
			ActionErrors errors = (ActionErrors)session.getAttribute("ActionErrors");
			// Struts' saveErrors removes the request attribute when given null or an empty set, so
			// an absent session entry is harmless.
			saveErrors(request, errors);
			// Clearing the stash after handing it over keeps the same messages from showing on the
			// next visit.
			session.setAttribute("ActionErrors",null);

	    } catch (Exception e) {
			this.logger.log(getClass(), 1, "Exception in ReceiverTransportListAction: " + e);
			e.printStackTrace();
			throw new ServletException(e);
	    }
		return (mapping.findForward("receiver-transport-manage-screen"));
	}
}
