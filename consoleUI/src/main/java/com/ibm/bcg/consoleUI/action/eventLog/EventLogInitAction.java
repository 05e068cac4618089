/*
 * Starts a fresh event log search. It first drops stored results and paging data from the session,
 * then refreshes the page lists through ActionLists, resets the search form and forwards to
 * eventlogs-view. Because results are cleared before the view opens, the page shows the search
 * criteria without an earlier result list.
 */
package com.ibm.bcg.consoleUI.action.eventLog;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.EventLogSearchForm;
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
 * Clicking on View Events Link, should just display an empty page with search criteria options only.
 *
*/
public final class EventLogInitAction extends VCBaseAction
{
    //Copyright
    public static final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

    public EventLogInitAction()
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
			// Both attributes are removed together so the view shows neither stale results nor
			// paging controls from an earlier search.
			session.removeAttribute("eventLogResultsList");
			session.removeAttribute("pagingInfo");

        	//Populate page Lists
    	    ActionLists.getPartnerList(clientInfo, session);
		    ActionLists.getEventFaultList(clientInfo, session);
			ActionLists.getEventSeverityList(clientInfo, session);
			// The event code list follows the severity posted with this request, because reset
			// runs only after all the lists are built.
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
				// Reset comes last, after the severity has been read. If any earlier call throws,
				// the catch skips this step and the form keeps its submitted values.
				evForm.reset();
	    } catch (Exception e) {
			e.printStackTrace();
		}

		return mapping.findForward("eventlogs-view");
	}
}
