package com.ibm.bcg.consoleUI.action.docPkg;

import com.ibm.bcg.consoleEJB.docPackaging.DocPkgConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocPkgUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.DocPkgSearchForm;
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
 * Implementation of <strong>Action</strong> that processes a user request for specified document package Id / document Id.
 */

public final class DocPkgSearchAction extends VCBaseAction implements DocPkgConstants{
    public static final String copyright = 
	"Licensed Material - Property of IBM , 5724-E75, 5724-E87. " + 
	"(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "+
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
	"GSA ADP Schedule Contract with IBM Corp.";
	

	/**
	 * Runs a package search. It resolves the selected package, protocol and process ids to names,
	 * codes and versions on the form. It then fetches one page of results and stores it, with its
	 * paging info, in the session.
	 */
	public ActionForward vcPerform(	ActionMapping pMapping, ActionForm pForm,
									HttpServletRequest pReq, HttpServletResponse pRes, ClientInfo pClientInfo)
                            		throws IOException, ServletException {

		//Initiate vars
		List 				docList      = null;
		PagingInfo			pi			 = null;
		
		//Retrieive the session object for the request
		try {
			logger.log(this.getClass(),4,"vcPerform() begin.....");
			HttpSession session = pReq.getSession();
			DocPkgSearchForm f = (DocPkgSearchForm)pForm;
			DocPkgUI 			docPkgUI     = new DocPkgUI();
			RoutingObjectMgmtUI roMgmtUI     = new RoutingObjectMgmtUI();
			// The form carries the ids as strings. A non-numeric id makes new Integer throw, which
			// ends the request at the viewer page with no results in the session.
			RoutingObjectRefInfo roRefInfo   = null;
			
			 //clear session attributes
			session.removeAttribute  ("docPkgResultsList");
			// Results are removed before searching, so a search that fails leaves no list from a
			// previous query.
			session.removeAttribute  ("pagingInfo");
			//if package Id is present get the package name/version
			if (f.getPackageId() != null && !f.getPackageId().equals("")){
				//get the routing object RefId
				roRefInfo = roMgmtUI.findRoutingObjectRefChain(pClientInfo, new Integer (f.getPackageId()));		   				
		    		//set the package version and name
		    	f.setPackageName 	(roRefInfo.getRoutingObjName());  
		    	f.setPackageVersion (roRefInfo.getRoutingObjVer()); 
		    } else {
		    	// A blank id also blanks name and version, so values resolved for an earlier
		    	// selection do not stay on the form.
		    	f.setPackageName   	("");  
		    	f.setPackageVersion	("");
		    }
		    	
		    //if protocol id is present get the protocol name/version
		    if (f.getProtocol() != null && !f.getProtocol().equals("")){
		    	 
		    	//get the routing object RefId
		    	roRefInfo = roMgmtUI.findRoutingObjectRefChain(pClientInfo, new Integer (f.getProtocol()));		   				
		    		//set the protocol version and name
		    	f.setProtocolName 		(roRefInfo.getRoutingObjName());  
		    	f.setProtocolVersion 	(roRefInfo.getRoutingObjVer()); 
		    } else {
		    	f.setProtocolName 		("");  
		    	f.setProtocolVersion	("");
		    }
		    	
		    //if process id is present get the process code/version
		    if (f.getProcessId() != null && !f.getProcessId().equals("")){
		    	//get the routing object RefId
		    	roRefInfo = roMgmtUI.findRoutingObjectRefChain(pClientInfo, new Integer (f.getProcessId()));		   				
		    		//set the process code and version
		    	f.setProcessCd 		(roRefInfo.getRoutingObjCd());  
		    	// A process is recorded by its code, while package and protocol are recorded by
		    	// name.
		    	f.setProcessVersion (roRefInfo.getRoutingObjVer()); 
		    } else {
		    	f.setProcessCd 		("");  
		    	f.setProcessVersion	("");
		    }
		
		//build paging info
		 pi 	 = f.buildPagingInfo();
		 
		 logger.log(this.getClass(),4,">>>>>>>>>>>>>pagingInfo is: " + pi);
		 
		 ResultsList listInfo = docPkgUI.getDocPkgs(pClientInfo, pi);
		 // The paging info returned with the results replaces the one built from the form. It then
		 // goes through updatePagingInfo before it is stored.
		 pi = listInfo.pagingInfo;
		 docList = listInfo.results;
		 // if our document search results returned 0 then show search criteria
		 if (listInfo.results.size() == 0) {
		    	// With no hits the criteria panel is shown again, so the user can change the
		    	// search.
		    	f.setShowCriteria("show");
		    }
		 pi = f.updatePagingInfo ( pi);
	 		//set doc package list in session
	 		session.setAttribute("docPkgResultsList", docList);
			//set paging info in session
	 		session.setAttribute("pagingInfo", pi); 
		
		}catch (Exception e) {
			e.printStackTrace();
			return pMapping.findForward("doc-pkg-viewer");
		}

	 	// Forward control to the specified success URI
	 	return (pMapping.findForward("doc-pkg-viewer"));
	}
}
