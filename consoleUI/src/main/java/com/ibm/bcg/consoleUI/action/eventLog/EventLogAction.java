/*
 * Prepares the event log search page and keeps any stored search. It fills the page's dropdown
 * lists by passing the session to ActionLists, picks the event code list by the form's severity,
 * and forwards to eventlogs-view. Results already held in the session under eventLogResultsList
 * are left in place; the criteria panel is set to show only when none are held. Any exception is
 * printed and the same view is still returned.
 */
package com.ibm.bcg.consoleUI.action.eventLog;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.EventLogSearchForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class EventLogAction extends VCBaseAction
{
    //Copyright
    public static final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

    public EventLogAction()
    {
    }

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
            throws IOException, ServletException
    {
    	HttpSession       session       = null;
    	EventLogSearchForm evForm = null;

        try
        {
        	session          = request.getSession();
        	evForm = (EventLogSearchForm) form;
        	//Populate page Lists
    	    ActionLists.getPartnerList(clientInfo, session);
            ActionLists.getEventFaultList(clientInfo, session);
			ActionLists.getEventSeverityList(clientInfo, session);
			// An empty severity means no filter, so all event codes are loaded. Any other value
			// must parse as an int, or parseInt throws NumberFormatException; the catch below
			// takes it and the later list calls are skipped.
			if (evForm.getSeverity().equals("")) {
			    ActionLists.getEventCodeList(clientInfo, session, false);
            }
            else {
				ActionLists.getEventCodeBySeverityList(clientInfo, session, Integer.parseInt(evForm.getSeverity()), false);
			}

			ActionLists.getPageSizeList(clientInfo, session);
			ActionLists.getSortEventsByList(clientInfo, session);
		    ActionLists.getRefreshRateList(clientInfo, session);
		    ActionLists.getSortDirList(clientInfo, session);

		    // The criteria panel opens when there is no stored result list or the list is empty.
		    // Otherwise showCriteria keeps whatever value the form already holds.
		    if (session.getAttribute("eventLogResultsList")==null ||
		                 ((List) session.getAttribute("eventLogResultsList")).size() == 0 ) {
				evForm.setShowCriteria("show");
			}
        }
        catch (Exception e)
        {
            // Errors are only printed. The view is still forwarded, and any list after the failing
            // call is not refreshed.
            e.printStackTrace();
        }

        return mapping.findForward("eventlogs-view");
    }

}
