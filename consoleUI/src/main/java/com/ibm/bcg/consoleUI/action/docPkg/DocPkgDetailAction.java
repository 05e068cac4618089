package com.ibm.bcg.consoleUI.action.docPkg;

import com.ibm.bcg.consoleEJB.docPackaging.DocPkgConstants;
import com.ibm.bcg.consoleEJB.docPackaging.DocPkgInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocPkgUI;
import com.ibm.bcg.shared.ClientInfo;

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

public final class DocPkgDetailAction extends VCBaseAction implements DocPkgConstants{
    public static final String copyright = 
	"Licensed Material - Property of IBM , 5724-E75, 5724-E87. " + 
	"(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "+
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
	"GSA ADP Schedule Contract with IBM Corp.";
	

	/**
	 * Handles a package detail request for the given initBizId and initMessageId. It clears the
	 * previous detail view from the session, then loads the package detail and its document list.
	 * Every outcome forwards to "doc-pkg-detail".
	 */
	public ActionForward vcPerform(	ActionMapping pMapping, ActionForm pForm,
									HttpServletRequest pReq, HttpServletResponse pRes, ClientInfo pClientInfo)
                            		throws IOException, ServletException {

		//Initiate vars
		List 		docList    = null;
		DocPkgInfo 	info 	   = null;
		DocPkgUI 	docPkgUI   = new DocPkgUI();
		String   	initBizId;
		String   	initMessageId;
		//Retrieive the session object for the request
		try {
			HttpSession session = pReq.getSession();
			logger.log(this.getClass(),3,"vcPerform() begin...");
		
			//clear session attributes
			session.removeAttribute  ("docPkgInfo");
			session.removeAttribute  ("as2docList");
			session.removeAttribute  ("docEvents");
			session.removeAttribute  ("DocumentForm");
			//retrieve init BizId
			if (pReq.getParameter("initBizId") == null || pReq.getParameter("initBizId").equals("")) {
				logger.log(this.getClass(),1,"No Init Biz Id Supplied!");
				// Throwing here skips both lookups. The catch still forwards to the detail page,
				// with the old session attributes already cleared.
				throw new Exception("No Init Biz Id Supplied!");
			}
    
	    	//retrieve init BizId from request
	    	initBizId =  pReq.getParameter("initBizId");

			//retrieve init MessageId
			if (pReq.getParameter("initMessageId") == null || pReq.getParameter("initMessageId").equals("")) {
				logger.log(this.getClass(),1,"No initMessageId Supplied!");
				throw new Exception("No initMessageId Supplied!");
			}
    
	    	//retrieve init MessageId from request
	    	initMessageId =  pReq.getParameter("initMessageId");
		
	 		//get doc Package detail
	 		info = docPkgUI.getAS2DocDetail(pClientInfo, initMessageId, initBizId);
	 		//set doc Package detail in session
	 		session.setAttribute("docPkgInfo", info);
			//get package document list
	 		docList = docPkgUI.getPkgDocuments(pClientInfo, initMessageId, initBizId);
			// An empty list leaves "as2docList" unset, since it was removed above. The page then
			// finds no attribute at all rather than an empty list.
			if (docList.size() >0) {
	 			session.setAttribute("as2docList", docList); 
	 		}
			
		}catch (Exception e) {
			e.printStackTrace();
			// Whatever was stored before the failure stays in the session. For example,
			// "docPkgInfo" is set but "as2docList" is absent if the document list lookup threw.
			logger.log(this.getClass(),1,e);
			return pMapping.findForward("doc-pkg-detail");
		}

	 	// Forward control to the specified success URI
	 	return (pMapping.findForward("doc-pkg-detail"));
	}
}
