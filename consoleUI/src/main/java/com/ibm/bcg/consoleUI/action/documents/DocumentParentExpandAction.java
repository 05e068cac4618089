/*
 * Expands one node of the parent tree stored in the session under "ParentTree". After reloading
 * the current document, it finds the node for the form's current VUID, marks it expanded, and has
 * DocumentUI.loadParent fill it for that VUID. The user field is hidden on each run that gets past
 * the tree lookup, and all paths end at the detail view.
 */
package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.Node;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *	Struts Action class to expand the parent tree for a document
 *
 */

public class DocumentParentExpandAction extends VCBaseAction {

	@Override
	protected ActionForward vcPerform ( ActionMapping mapping,
										ActionForm form,
										HttpServletRequest request,
										HttpServletResponse response,
										ClientInfo clientInfo )
										throws IOException, ServletException {
		ActionErrors errors= new ActionErrors();
		ActionForward forward = new ActionForward();
		Node rootNode;
		Node expandNode;
		DocumentForm dForm= (DocumentForm) form;

		try {
			HttpSession session = request.getSession();
			DocumentUI dUI = new DocumentUI();
			rootNode= (Node) session.getAttribute("ParentTree");
			String vuid = dForm.getCurrentVUID();
			DocumentActionUtility duAction= new DocumentActionUtility();
			// The reload happens before the tree lookup, the same order DocumentExpandAction uses.
			duAction.getDocument(mapping,form,request,response,clientInfo);	
			expandNode = rootNode.findNode(vuid); 
			// Set after the lookup, so a missing tree skips it, unlike the parent collapse action,
			// which hides the field first.
			dForm.setShowUserField(false);
			if(expandNode!=null) {
				expandNode.setExpand(true);
				// The same VUID serves as the lookup key and as the loadParent argument, and the
				// node passed in belongs to the session tree.
				dUI.loadParent(clientInfo, expandNode,vuid);
			}
		} catch(Exception e) {
			// Failures are logged and printed, and the detail view below is still returned.
			logger.log(this.getClass(),1,"Exception occured in DocumentParentExpandAction :");
		 	e.printStackTrace();	
		}
		return mapping.findForward("document-detail-view");
	}
}
