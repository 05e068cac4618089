/*
 * Opens the process search page filtered to the process that owns a given document. The "procId"
 * parameter is read as a document id. The document gives an activity id, the RN document for that
 * activity gives a process instance id, and that id becomes the form's filter. With a missing or
 * empty parameter the filter is null. When there is no RN document it is the empty string. Earlier
 * results are cleared, selection lists are loaded into the session, and the RN process search
 * runs. Results and paging info are stored as "processResultsList" and "pagingInfo", and the page
 * always forwards to "process-viewer".
 */
package com.ibm.bcg.consoleUI.action.vtt;

import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.rnProcess.RNDocumentInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.beans.RNProcessUI;
import com.ibm.bcg.consoleUI.forms.RNProcessSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class VttProcessViewerAction extends VCBaseAction {

    public static final String copyright =
            "Licensed Material - Property of IBM "
                    + ", 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2007"
                    + " - All Rights Reserved. US Government Users Restricted "
                    + "Rights - Use, duplication or disclosure restricted by GSA "
                    + "ADP Schedule Contract with IBM Corp.";

    public ActionForward vcPerform(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo)
            throws IOException, ServletException {
        HttpSession session = request.getSession();
        RNProcessSearchForm rnProcSrchForm = (RNProcessSearchForm) form;
        new ActionErrors();
        Logger logger;
        logger = LoggerFactory.getLoggerInstance();
        logger.log(
                this.getClass(),
                4,
                "---| VttProcessViewerAction |---");
        logger.log(this.getClass(), 4, "vcPerform() begin.....");
        try {
        	RNProcessUI processUI = new RNProcessUI();
            DocumentUI docUI = new DocumentUI();

        	// Clearing old results first means a failed search leaves no results from an earlier
        	// query.
        	session.removeAttribute("processResultsList");
        	session.removeAttribute("pagingInfo");
            // The form is reset before the lists load, so getProtocols and getProcesses use the
            // reset package id and protocol.
            rnProcSrchForm.reset();
            String procId = null;
            
			ActionLists.getPartnerList(clientInfo, session);
        	ActionLists.getRnifPackages(clientInfo, session);
		    ActionLists.getProtocols(clientInfo, session, rnProcSrchForm.getPackageId());
		    ActionLists.getProcesses(clientInfo, session, rnProcSrchForm.getProtocol());
		    ActionLists.getPageSizeList(clientInfo, session);
		    ActionLists.getSortDocsByList(clientInfo, session);
            ActionLists.getSortDirList(clientInfo, session);
            ActionLists.getDocumentStatusList(clientInfo, session);
       	    ActionLists.getChannelStatusList(clientInfo, session);
       	    ActionLists.getHubOwner(clientInfo, session);
       	    ActionLists.getProcessStatusList(session);
       		ActionLists.getChannelPartners(clientInfo, session, clientInfo.getPartnerId());
      	    ActionLists.getDestinationTypeList(clientInfo, session);

		    if  ((request.getParameter("procId") != null) && (!request.getParameter("procId").equals("")) ) {
                // The parameter is passed to getDocument as a document id, not used directly as a
                // process id.
                DocumentInfo doc =
                    docUI.getDocument(clientInfo, request.getParameter("procId"));
                // The variable holds the document's activity id here, then is replaced by the
                // process instance id below.
                procId = doc.getActivityId();
                
                RNDocumentInfo rnDocInfo =
                        processUI.getRNDocument(clientInfo, procId);
                        
                // For example, if the document's activity has an RN document with instance id P,
                // the search is filtered to P. Without an RN document the filter becomes "".
                procId = (rnDocInfo != null) ? rnDocInfo.getProcessInstanceId() : "";
            }
		    
		    rnProcSrchForm.setProcessInstanceId(procId);
		    // Search mode with hidden criteria shows results directly. Criteria are revealed below
		    // only when nothing matches.
		    rnProcSrchForm.setMode("search");
		    rnProcSrchForm.setShowCriteria("hide");

            // Protocol and process name/version fields are cleared before paging info is built, so
            // they add no filter to the search.
            rnProcSrchForm.setProtocolName("");
            rnProcSrchForm.setProtocolVersion("");
            rnProcSrchForm.setProcessCd("");
            rnProcSrchForm.setProcessVersion("");

            // Paging info is built from the form after the instance id and cleared fields are set.
            PagingInfo pagingInfo = rnProcSrchForm.buildPagingInfo();

            ResultsList list = processUI.getRNProcesses(clientInfo, pagingInfo);
            
			// The paging info returned by the search replaces the one sent, then goes through
			// updatePagingInfo before being stored.
			pagingInfo = list.pagingInfo;
			List results = list.results;
			
            // No matching process shows the criteria panel so the user can change the search.
            if (list.results.size() == 0)
                rnProcSrchForm.setShowCriteria("show");
            
            // The form is logged before updatePagingInfo runs, so the log shows its state as
            // searched.
            logger.log(this.getClass(), 4,"before rnProcSrchForm="+rnProcSrchForm.toString());
            pagingInfo = rnProcSrchForm.updatePagingInfo(pagingInfo);
            session.setAttribute("processResultsList",results);
            session.setAttribute("pagingInfo",pagingInfo);
        }
        catch (Exception e) {
            // Exceptions are only printed. The forward below still runs, possibly with no results
            // in the session.
            e.printStackTrace();
        }
        return (mapping.findForward("process-viewer"));
    }
}
