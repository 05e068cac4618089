/*
 * Shows the detail of one event log when the request carries an eventId.
 * EventLogActionUtility.getEventDetail does the lookup and fills the form, and the action then
 * forwards to eventlog-detail-view. With no eventId, or when the lookup throws, it returns to
 * eventlogs-view instead.
 */
package com.ibm.bcg.consoleUI.action.eventLog;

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
 * Displays event information for a given event log.
 *
 */
public final class EventLogDetailAction extends VCBaseAction {

	// Copyright
	public static final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

	public EventLogDetailAction() {
	}

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
		EventLogActionUtility utility = null;

	    try {
	        // This checks only that the parameter is present, so an empty eventId still reaches
	        // the lookup.
	        if (request.getParameter("eventId") != null) {
	            utility = new EventLogActionUtility();
		        utility.getEventDetail(mapping, form, request, response, clientInfo);
	        } else {
	            return mapping.findForward("eventlogs-view");
	        }
        } catch (Exception e) {
            // A failed lookup is printed and falls back to the list view rather than the detail
            // page.
            e.printStackTrace();
            return mapping.findForward("eventlogs-view");
        }
		return mapping.findForward("eventlog-detail-view");

	}
}
