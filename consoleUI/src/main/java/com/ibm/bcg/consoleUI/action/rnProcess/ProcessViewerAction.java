package com.ibm.bcg.consoleUI.action.rnProcess;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RNProcessSearchForm;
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
 * This class is primarily responsible
 * to set up the correct context
 */

public final class ProcessViewerAction extends VCBaseAction {

public static final String copyright =

"Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


//field attributes that can be searched
String searchPartnerName;
String searchDunsNbr;
String searchIpAddress;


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

			//Action form
			//
			RNProcessSearchForm searchForm = (RNProcessSearchForm) form;

			RoutingObjectMgmtUI roMgmtUI = new RoutingObjectMgmtUI();

			
			//clear out lists, etc if the user has hit reset button
			//
			if (searchForm.getMode().equals("reset") || ! searchForm.getMode().equals("updateForm")) {
				// Only an "updateForm" request keeps the form's current values. "reset" and every
				// other mode clear the form first.
				searchForm.reset();
			}
			
			//also show user the criteria selection box
			//
			
			searchForm.setShowCriteria("show");
		    
		    ActionLists.getPartnerList(clientInfo, session);
			ActionLists.getRNProtocolList(clientInfo, session);
			// The process list depends on the protocol on the form, so it must be loaded after the
			// reset above has run.
			ActionLists.getProcesses(clientInfo, session, searchForm.getProtocol()); //default to selected protocol
			ActionLists.getPageSizeList(clientInfo, session);
			ActionLists.getSortRNProcessByList(clientInfo, session);
			ActionLists.getSortDirList(clientInfo, session);
			
			ActionLists.getDocumentStatusList(clientInfo, session);
			ActionLists.getChannelStatusList(clientInfo, session);
	
			
			ActionLists.getHubOwner(clientInfo, session);
			ActionLists.getProcessStatusList(session);
			ActionLists.getChannelPartners(clientInfo, session, clientInfo.getPartnerId());
		    ActionLists.getDestinationTypeList(clientInfo, session);

		 	//now set the protocol version too
		 	//
		 	if (searchForm.getProtocol() != null && ! searchForm.getProtocol().equals("")) {
				// The protocol value must parse as an Integer. If it does not, the exception is
				// caught below and the viewer still opens, with the lists loaded so far left in
				// the session.
				RoutingObjectRefInfo roRefInfo =
						roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(searchForm.getProtocol()));
				searchForm.setProtocolVersion(roRefInfo.getRoutingObjVer());
		 	} else {
		 		searchForm.setProtocolVersion("");
		 	}
		    

			
			//clear out previous search results
			
			if (session.getAttribute("processResultsList") != null) {
				// Results from an earlier search are dropped, so the viewer opens with only the
				// criteria box.
				session.removeAttribute("processResultsList");
			}


			//always reset mode state
			searchForm.setMode(""); 
 	
				
				
		} catch (Exception e) {
			// Failures are only printed. The forward is always "process-viewer", whatever
			// completed.
			e.printStackTrace();
		}

		return mapping.findForward("process-viewer");
}
}
