/*
 * Loads one document for the package detail page. It first clears event and package-document data
 * held in the session, then hands the whole request to DocumentActionUtility, and forwards to
 * "doc-pkg-detail" whether or not loading throws.
 */
package com.ibm.bcg.consoleUI.action.docPkg;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.documents.DocumentActionUtility;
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
 * Implementation of <strong>Action</strong> that processes a user request for specified document package/document Id.
 */

public final class DocPkgDocDetailAction extends VCBaseAction implements DocumentConstants, EventLogConstants{
    public static final String copyright = 
	"Licensed Material - Property of IBM , 5724-E75, 5724-E87. " + 
	"(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "+
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
	"GSA ADP Schedule Contract with IBM Corp.";
	

	public ActionForward vcPerform(	ActionMapping pMapping, ActionForm pForm,
									HttpServletRequest pReq, HttpServletResponse pRes, ClientInfo pClientInfo)
                            		throws IOException, ServletException {

		//Retrieive the session object for the request
		try {
			HttpSession session = pReq.getSession();

	 		//clear session attributes
			session.removeAttribute	  ("docEvents");
			// DocPkgDetailAction stores the package document list under this key, so removing it
			// keeps a list from an earlier package request off this page.
			session.removeAttribute	  ("as2docList");

	    	//get Document detail
	    	DocumentActionUtility utility = new DocumentActionUtility();
			// All request, form and client details pass through unchanged, so the utility decides
			// which document is loaded and what it stores.
			utility.getDocument(pMapping, pForm, pReq, pRes, pClientInfo);
	    		
		}catch (Exception e) {
			e.printStackTrace();
			// A failure reaches the same forward as success and is only printed, not logged
			// through the logger.
			return pMapping.findForward("doc-pkg-detail");
		}

	 	// Forward control to the specified success URI
	 	return (pMapping.findForward("doc-pkg-detail"));
	}
}
