/*
 * Builds the document detail for one process chosen from the "vttProcessList" Vector already held
 * in the session. A process is picked when its chor id, init DUNS number and process instance id
 * all equal the "chId", "busId" and "procId" parameters. For a match, it stores the process as
 * "vttProcessInfo" and fills the document form from that process's activity. It also stores the RN
 * document as "activeDoc" and the activity's events as "docEvents". The forward is always
 * "vtt-document-detail", with errors saved to the request when something throws.
 */
package com.ibm.bcg.consoleUI.action.vtt;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleEJB.rnProcess.RNDocumentInfo;
import com.ibm.bcg.consoleEJB.vtt.VttProcess;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.beans.RNProcessUI;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class VttDocDetailAction extends VCBaseAction implements
		DocumentConstants, EventLogConstants {

	public static final String copyright = "Licensed Material - Property of IBM "
			+ ", 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003"
			+ " - All Rights Reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
			throws IOException, ServletException {

        new Vector();
        HttpSession session = request.getSession();

		// This value is replaced by the session's Vector once all four inputs are present.
		Vector vttProcessList = new Vector();
    	ActionErrors errors = new ActionErrors();

		Logger logger;
		logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4,"---| VttDocDetailAction |---");
		logger.log(this.getClass(), 4, "vcPerform() begin.....");
		
    	try {
            DocumentUI documentUI = new DocumentUI();
        	RNProcessUI rnProcessUI = new RNProcessUI();
        	DocumentForm docForm = (DocumentForm) form;
        	
        	// Removing the previous selection first means that missing parameters, or no matching
        	// process, leave no stale "vttProcessInfo" in the session.
        	session.removeAttribute("vttProcessInfo");
        	if ( (session.getAttribute("vttProcessList") != null) &&
        			(request.getParameter("chId") != null) &&
        			(request.getParameter("busId") != null) &&
        			(request.getParameter("procId") != null) ) {
        	 	// A non-numeric chId throws NumberFormatException, caught below as a process-list
        	 	// error.
        	 	Integer cId = new Integer(request.getParameter("chId")); 
        	    String busId = request.getParameter("busId");
        	    String procId = request.getParameter("procId");
        	    VttProcess vttProc;
        	
        	    vttProcessList = (Vector)session.getAttribute("vttProcessList");
                Enumeration e = vttProcessList.elements();
                while (e.hasMoreElements()) {
                    vttProc = (VttProcess) e.nextElement();
                    // All three keys must match. If several entries match, each overwrites the
                    // session attributes in turn, so the last match wins.
                    if (cId.equals(vttProc.getChorId()) && 
                            busId.equals(vttProc.getInitDunsNbr()) &&
                            procId.equals(vttProc.getProcessInstanceId())) {
                         session.setAttribute("vttProcessInfo", vttProc);
                         // Old events are cleared before the new lookup, so a failure in the steps
                         // below leaves no events from another process.
                         session.removeAttribute("docEvents");
                         DocumentInfo info =
                				documentUI.getDocument(clientInfo, vttProc.getActivityId());
                		
                		// The form is reset before the copy, so fields absent from the fetched
                		// document do not carry values from an earlier request.
                		docForm.reset();
                		DataMapper.object2Object(info, docForm);
                		logger.log(this.getClass(), 4,"activityId="+vttProc.getActivityId());
                		
                        RNDocumentInfo defaultDoc =
                                rnProcessUI.getRNDocument(clientInfo, vttProc.getActivityId());
                		// "activeDoc" is set even when getRNDocument returns null, which clears
                		// any earlier value.
                		session.setAttribute("activeDoc", defaultDoc);
                		// its events, as the document detail loads them
                		PagingInfo events = new PagingInfo(1, 2);
                		events.pageSizeNbr = 500;
                		// Two search columns are filled: docVuid with an empty value and
                		// activityId with this process's activity id.
                		events.searchCols[0] = new SearchColInfo("docVuid", "");
                		events.searchCols[1] = new SearchColInfo("activityId", vttProc.getActivityId());
                		// Events are sorted by EVENTTS ascending, oldest first.
                		events.sortCols[0] = new SortColInfo("EVENTTS", "ASC");
                		// Only the result list is kept in the session. The paging info of the
                		// event query is not stored.
                		session.setAttribute("docEvents", documentUI.getActivityEvents(clientInfo, events).results);
                                          
                    }
                }
        	    
        	}    		
	 	} catch (Exception e) {
			e.printStackTrace();
			// Any failure, from a bad chId to a lookup error, is reported with the exception
			// message under the same process-list key.
			errors.add(
					"getVttProcessesError",
					new ActionError("vtt.error.processlist", e.getMessage()));
			saveErrors(request, errors);
	 	}
 	
		return (mapping.findForward("vtt-document-detail"));
	}

}
