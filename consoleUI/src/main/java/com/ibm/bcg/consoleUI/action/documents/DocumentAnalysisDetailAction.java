package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.beans.EventLogUI;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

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
 * DocumentAnalysisDetailAction
 *
 * Loads a document and its events for the volume analysis detail screen.
 */
public final class DocumentAnalysisDetailAction extends VCBaseAction implements DocumentConstants, EventLogConstants {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * This is the main action called from the Struts framework.
	 * 
	 * @param mapping The ActionMapping used to select this instance.
	 * @param form The optional ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing.
	 * @param response The HTTP response we are creating.
	 * 
	 * 
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
		// Uses the same document and event loading as DocumentActionUtility.getDocument, without
		// toggle handling, timestamps or associated documents.
		List docEvents = new Vector();
		HttpSession session = request.getSession();
		try {
			DocumentUI documentUI = new DocumentUI();
			EventLogUI eventLogUI = new EventLogUI();
			DocumentForm docForm = (DocumentForm) form;
			String activityId = null;
			String vuid;
			PagingInfo pagingInfo;
			//store the initial pagingInfo
			pagingInfo = new PagingInfo(1, 2);
			pagingInfo.jumpPageNbr = 1;
			pagingInfo.pageSizeNbr = 500; // just get all the events for this doc
			// Without activityId nothing is loaded, and any earlier "docEvents" stays in the
			// session.
			if (request.getParameter("activityId") != null) {
				//Get the Document
				session.removeAttribute("docEvents");
				activityId = request.getParameter("activityId");
				vuid = (request.getParameter("vuid") != null) ? request.getParameter("vuid") : "";
				DocumentInfo info = documentUI.getDocument(clientInfo, activityId);
				// The form is cleared before copying, so fields of an earlier document do not
				// remain.
				docForm.reset();
				DataMapper.object2Object(info, docForm);
				docForm.setChannelStatus(ActionLists.getChannelStatus(clientInfo, session, info.getChannelStatusId()));
				//Get the Document's Events
				SearchColInfo searchColInfo = new SearchColInfo("docVuid", "");
				// Events are selected by activityId alone. docVuid is left empty.
				pagingInfo.searchCols[0] = searchColInfo;
				searchColInfo = new SearchColInfo("activityId", activityId);
				pagingInfo.searchCols[1] = searchColInfo;
				// Oldest events come first.
				SortColInfo sort = new SortColInfo("EVENTTS", "ASC");
				pagingInfo.sortCols[0] = sort;
				docEvents = documentUI.getActivityEvents(clientInfo, pagingInfo).results;
				session.setAttribute("docEvents", docEvents);
			}
		} catch (Exception e) {
			// Failures are printed and passed on, so the details screen is not shown half loaded.
			e.printStackTrace();
			throw new ServletException(e);
		}
		return mapping.findForward("volume-analysis-document-details-screen");
	}
} // End Class
