package com.ibm.bcg.consoleUI.action.docPkg;

import com.ibm.bcg.consoleEJB.docPackaging.DocPkgConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocPkgUI;
import com.ibm.bcg.consoleUI.forms.DocPkgSearchForm;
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
 * Implementation of <strong>Action</strong> that processes a user request for specified document package Id / document Id.
 */

public final class DocPkgViewerInitAction extends VCBaseAction implements DocPkgConstants{
    public static final String copyright = 
	"Licensed Material - Property of IBM , 5724-E75, 5724-E87. " + 
	"(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "+
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
	"GSA ADP Schedule Contract with IBM Corp.";
	

	/**
	 * Opens a fresh search page. It works like DocPkgViewerAction, but resets the form first and
	 * loads AS packages instead of all packages. It skips the channel status list and adds the
	 * search-for and MDN status lists.
	 */
	public ActionForward vcPerform(	ActionMapping pMapping, ActionForm pForm,
									HttpServletRequest pReq, HttpServletResponse pRes, ClientInfo pClientInfo)
                            		throws IOException, ServletException {

		//Retrieive the session object for the request
		try {
			HttpSession session	 = pReq.getSession();
			DocPkgSearchForm f   = (DocPkgSearchForm)pForm;
			new DocPkgUI();
			// The reset must come before the list loads. The protocol and process lists below are
			// then built from the reset package id and protocol, not from an earlier selection.
			f.reset();
	 		session.removeAttribute  ("docPkgResultsList");
			session.removeAttribute  ("pagingInfo");
			f.setShowCriteria("show");

				//Populate Lists
 		ActionLists.getPartnerList(pClientInfo, session);   	
 		//get partner packages
 		ActionLists.getASPackages(pClientInfo, session);
 		//get the protocols(wanted objects) between an init and peer Partner
 		ActionLists.getProtocols(pClientInfo, session, f.getPackageId());
 		//get the processes(initiating objects) between an init and peer Partner
 		ActionLists.getProcesses(pClientInfo, session, f.getProtocol());
 		//get list of available page sizes
 		ActionLists.getPageSizeList(pClientInfo, session);
    	//get list of available sort by 
    	ActionLists.getSortPkgsByList(pClientInfo, session);
    	//get list of available sort directions
    	ActionLists.getSortDirList(pClientInfo, session);
    	//get list of available document statuses
    	ActionLists.getDocumentStatusList(pClientInfo, session);
		//get hub owner
		ActionLists.getHubOwner(pClientInfo, session);
		ActionLists.getProcessStatusList(session);
		//get List of destination partners present in init packages
		ActionLists.getChannelPartners(pClientInfo, session, pClientInfo.getPartnerId());
		//Get list of initiating and destination processes available to the partner
		ActionLists.getDestinationTypeList(pClientInfo, session);
		ActionLists.getSearchForList(pClientInfo, session);
		ActionLists.getMDNStatusList(pClientInfo, session);

		}catch (Exception e) {
			// A failure while loading lists still forwards to the viewer. Lists loaded before the
			// failure remain in the session, and the later ones are missing.
			e.printStackTrace();
		}

	 	// Forward control to the specified success URI
	 	return (pMapping.findForward("doc-pkg-viewer"));
	}
}
