package com.ibm.bcg.consoleUI.action.rnProcess;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RNProcessUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RNProcessSearchForm;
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
 * This class is primarily responsible
 * to set up the correct context
 */

public final class RNProcessSearchAction extends VCBaseAction

{



public static final String copyright =

"Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";





//field attributes that can be searched
String  searchPartnerName;
String  searchDunsNbr;
String  searchIpAddress;


/**
 * Sets up context for the appropriate
 * Struts forwarding
 *
 * @param  mapping  Struts mapping
 * @param  form  Struts ActionForm
 * @param  request  the servlet request
 * @param  response  the servlet response
 * @param  clientInfo  client information
 * @return ActionForward  forwarding context for Action processors
 */

 @Override
 public ActionForward vcPerform
		  (ActionMapping mapping,
		   ActionForm form,
		   HttpServletRequest request,
		   HttpServletResponse response,
		   ClientInfo clientInfo)
		  throws IOException, ServletException {
		
		
		try {
			
			HttpSession session = request.getSession();
			RNProcessSearchForm searchForm = (RNProcessSearchForm) form;
			RNProcessUI processUI = new RNProcessUI();
			RoutingObjectMgmtUI roMgmtUI = new RoutingObjectMgmtUI();
			RoutingObjectRefInfo roRefInfo = null;
			String protocolVer = "";

			
			// These are cleared first, so a failed search leaves the viewer with no results or
			// paging from an earlier search.
			session.removeAttribute("processResultsList");
			session.removeAttribute("pagingInfo");
				
				
	        //get the protocol name and version for display purposes
	        //
			if (searchForm.getProtocol() != null && ! searchForm.getProtocol().equals("")) {
			 	// The protocol value must parse as an Integer. A failure is caught below and still
			 	// forwards to the viewer.
			 	roRefInfo = 
			 	roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(searchForm.getProtocol()));
			 	
	            // The name and version are for display only. Both are empty when no protocol is
	            // chosen.
	            searchForm.setProtocolName(roRefInfo.getRoutingObjName());
	            searchForm.setProtocolVersion(roRefInfo.getRoutingObjVer());
			} else {
				searchForm.setProtocolName("");
				searchForm.setProtocolVersion("");
			}
			
	        //get the Process name and version for display purposes
	        //
			if (searchForm.getProcessId() != null && ! searchForm.getProcessId().equals("")) {
				// The same roRefInfo variable is reused; it now holds the process, not the
				// protocol.
				roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(searchForm.getProcessId()));
	            searchForm.setProcessCd(roRefInfo.getRoutingObjCd());
	            searchForm.setProcessVersion(roRefInfo.getRoutingObjVer());
			} else {
				searchForm.setProcessCd("");
				searchForm.setProcessVersion("");
			}
			
			//set up search form parms
			//
			//Paging Info
			PagingInfo pagingInfo = searchForm.buildPagingInfo();
			ResultsList list = processUI.getRNProcesses(clientInfo, pagingInfo);
		    // The paging info returned with the results replaces the one built from the form.
		    pagingInfo = list.pagingInfo;
			List results = list.results;
		    
		    // An empty result shows the criteria box again. Otherwise showCriteria keeps its
		    // earlier value.
		    if (list.results.size() == 0) { //show the criteria select box again
            	searchForm.setShowCriteria("show");
            }
			

		    //be sure we store state of paging info
		    //
		    pagingInfo = searchForm.updatePagingInfo(pagingInfo);
		    //set the session list results
		    session.setAttribute("processResultsList", results);
		    session.setAttribute("pagingInfo", pagingInfo);			
			
		} catch (Exception e) {
			// Failures are logged. The forward is always "process-viewer".
			logger.log(this.getClass(), 1, e);
		}
		//set forwarding
		//
		return mapping.findForward("process-viewer");
}
}
