/*
 * Runs an event log search from the form's criteria and stores the outcome in the session for the
 * eventlogs-view page. Old results and paging data are removed first. The form then builds a
 * PagingInfo, and EventLogUI runs either a quick search by event name or a full search. The
 * returned ResultsList supplies both the result rows and the paging info; the form adjusts the
 * paging info before both go back into the session. If anything throws, the error is printed and
 * the view shows with no stored results.
 */
package com.ibm.bcg.consoleUI.action.eventLog;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EventLogUI;
import com.ibm.bcg.consoleUI.forms.EventLogSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Takes form search criteria and performs a search for matching EventLog Objects.
 *
 */

public final class EventLogListAction extends VCBaseAction {

	// Copyright
	public static final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

	public EventLogListAction() {
	}

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
		HttpSession session = null;
		EventLogSearchForm evForm = null;
		EventLogUI eventLogUI = null;
		List results = null;
		PagingInfo pagingInfo = null;
		ResultsList list = null;

		try {
			session = request.getSession();
			evForm = (EventLogSearchForm) form;
			eventLogUI = new EventLogUI();

			// Clearing before the search means a failed search leaves no results, rather than the
			// previous ones.
			session.removeAttribute("eventLogResultsList");
			session.removeAttribute("pagingInfo");

			// Make sure Date and Time fields are cleared if refresh is on
			if (evForm.getRefreshMode().equals("on")) {
				// With refresh on, the start and end date and time fields are blanked before the
				// paging info is built from the form.
				evForm.setStartDate("");
				evForm.setStartDate(evForm.getStartDate());
				evForm.setStartTime("");
				evForm.setStartTime(evForm.getStartTime());
				evForm.setEndDate("");
				evForm.setEndDate(evForm.getEndDate());
				evForm.setEndTime("");
				evForm.setEndTime(evForm.getEndTime());
			}

			// Build paging info and columns for sorting
			pagingInfo = evForm.buildPagingInfo();

			// quickSearch mode searches by event name; any other mode runs the full criteria
			// search.
			if (evForm.getMode().equals("quickSearch")) {
				// Perform search for event name specified
				list = eventLogUI.getEventsByEventName(clientInfo, pagingInfo);
			} else {
				// Perform search
				list = eventLogUI.getEventLogs(clientInfo, pagingInfo);
			}

			// The paging info returned by the search replaces the one built from the form before
			// updatePagingInfo adjusts it.
			pagingInfo = list.pagingInfo;
			results = list.results;

			// No hits reopens the criteria panel so the search can be changed; any hits hide it.
			if (results.size() == 0) {
				evForm.setShowCriteria("show");
			} else {
				evForm.setShowCriteria("hide");
			}
			pagingInfo = evForm.updatePagingInfo(pagingInfo);
			session.setAttribute("eventLogResultsList", results);
			session.setAttribute("pagingInfo", pagingInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mapping.findForward("eventlogs-view");
	}
}
