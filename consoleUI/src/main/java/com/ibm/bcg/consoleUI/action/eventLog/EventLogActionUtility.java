package com.ibm.bcg.consoleUI.action.eventLog;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogInfo;
import com.ibm.bcg.consoleEJB.rnProcess.RNDocumentInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.beans.EventLogUI;
import com.ibm.bcg.consoleUI.beans.RNProcessUI;
import com.ibm.bcg.consoleUI.forms.EventLogForm;
import com.ibm.bcg.shared.ClientInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Contains common methods required of multiple Event Log classes
 *
 */
public final class EventLogActionUtility implements DocumentConstants, EventLogConstants
{

	//Copyright
    public static final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

    public void updateEventLogLists(ClientInfo clientInfo, HttpServletRequest request, HttpSession session)
    throws Exception
    {
    }

    public void removeEventLogLists(HttpSession session)
    {
    }

	/**
	 * Loads the event log for the request's eventId into the form. Document info goes in session
	 * only when it has an activityId, and the RN document goes in the request as "activeDoc".
	 * Exceptions reach the caller.
	 */
	public void getEventDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws Exception {
		try {
			HttpSession session = null;
			DocumentInfo docInfo = null;
			RNDocumentInfo rnDoc = null;
			EventLogForm evForm = null;
			EventLogUI eventLogUI = null;
			RNProcessUI bean = null;
			String eventId = null;
			EventLogInfo info = null;

			// Gather references.
			session = request.getSession();
			// Make sure activityId is clear in session before calling for event
			// detail
			session.removeAttribute("eventDocumentInfo");

			evForm = (EventLogForm) form;
			eventLogUI = new EventLogUI();
			bean = new RNProcessUI();

			// Get eventLog for eventId
			eventId = request.getParameter("eventId");

			// The returned info must be non-null and carry a timestamp. Otherwise the timestamp
			// formatting below throws and the caller receives the exception.
			info = eventLogUI.getEventLog(clientInfo, eventId);

			// Check that DocInfo has activityId in it before setting it in session
			docInfo = eventLogUI.getEventActivity(clientInfo, eventId);
			// A null or empty activityId leaves "eventDocumentInfo" absent, since it was removed
			// above. This keeps a previous event's document from showing.
			if (docInfo != null
					&& docInfo.getActivityId() != null
					&& !docInfo.getActivityId().equals("")) {
				session.setAttribute("eventDocumentInfo", docInfo);
			}
			// Copy the event log props to the form
			DataMapper.object2Object(info, evForm);
			// Format timestamp as a String
			evForm.setTimestamp(info.getTimestamp().toString());

			// Copy the arguments to the form
			evForm.setArgs(info.args);

			// "activeDoc" is set only when the RN lookup returns a document. Otherwise the request
			// carries none.
			if (docInfo != null) {
				rnDoc = bean.getRNDocument(clientInfo, docInfo.getActivityId());
				if (rnDoc != null) {
					request.setAttribute("activeDoc", rnDoc);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}


}
