/*
 * Submits a stop request for an in-progress document activity and records it. The target page is
 * chosen first from whether a gatewayId parameter is present, so that choice holds even when the
 * stop fails. The stop runs only when the activityId, statusCd and toVuid parameters are all
 * present. Each successful stop is flagged on the request, and its activity id is appended to a
 * session list kept across requests.
 */
package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/*******************************************************************************
 * DocumentStopInProgressAction handles request to stop a process for a found
 * document.
 * 
 ******************************************************************************/
public final class DocumentStopInProgressAction extends VCBaseAction implements DocumentConstants, EventLogConstants {

	public static final String copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";

	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException,
			ServletException {
		LoggerFactory.getLoggerInstance();
		ActionForward forward = null;

		HttpSession session = request.getSession();
		DocumentUI documentUI = new DocumentUI();
		DocumentForm docForm = (DocumentForm) form;
		ActionErrors errors = new ActionErrors();
		forward = mapping.findForward("document-detail-view");

		try {
			// The flag is cleared first, so it is set only when this request's stop call returns
			// without throwing.
			request.removeAttribute("stopSubmitted");

			String gatewayId = null;
			// Any non-null gatewayId, even one that trims to empty, selects the gateway queue
			// page.
			gatewayId = (request.getParameter("gatewayId") != null) ? request.getParameter("gatewayId").trim() : null;
			if (gatewayId != null)
				forward = mapping.findForward("gw-queue-search-module");
			else
				forward = mapping.findForward("document-detail-view");

			if (request.getParameter("activityId") != null && request.getParameter("statusCd") != null && request.getParameter("toVuid") != null) {
				String activityId = request.getParameter("activityId");
				// A blank toVuid falls back to the activity id.
				String toVuid = (request.getParameter("toVuid") == null || request.getParameter("toVuid").trim().equals("")) ? activityId : request.getParameter("toVuid");
				String statusCd = request.getParameter("statusCd");
				// A non-numeric statusCd throws NumberFormatException and ends in the stop-failed
				// error.
				Integer statusCdInt = new Integer(statusCd);
				documentUI.stopInProgressDoc(clientInfo, activityId, toVuid, statusCdInt, gatewayId);

				request.setAttribute("stopSubmitted", "true");
				List stopSubmittedList;
				// The list is created on first use and then grows with each stop; an activity id
				// stopped twice is added twice.
				if (session.getAttribute("stopsubmittedlist") == null) {
					stopSubmittedList = new ArrayList();
				} else {
					stopSubmittedList = (ArrayList) session.getAttribute("stopsubmittedlist");
				}
				stopSubmittedList.add(activityId);
				session.setAttribute("stopsubmittedlist", stopSubmittedList);
			}
		} catch (Exception e) {
			// Any failure, including one from the backend stop call, shows this message on the
			// page already chosen.
			errors.add("stopProcessRequestFailed", new ActionError("documentError.error.failedToStopProcess"));
			saveErrors(request, errors);
		}

		return forward;
	}
}
