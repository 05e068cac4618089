/*
 * Collapses one node of the parent tree stored in the session under "ParentTree", chosen by the
 * form's current VUID. It hides the user field, then reloads the current document and returns the
 * detail view. It follows the same steps as DocumentCollapseAction, which works on "ChildTree"
 * instead.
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
 * Struts Action class to collapse the parent tree for a document
 *
 */

public class DocumentParentCollapseAction extends VCBaseAction {

	@Override
	protected ActionForward vcPerform ( ActionMapping mapping,
										ActionForm form,
										HttpServletRequest request,
										HttpServletResponse response,
										ClientInfo clientInfo
										) throws IOException, ServletException {

		ActionErrors errors= new ActionErrors();
		ActionForward forward = new ActionForward();
		Node rootNode;
		Node collapseNode;
		DocumentForm dForm= (DocumentForm) form;
		
		try {
			HttpSession session = request.getSession();
			rootNode= (Node) session.getAttribute("ParentTree");
			DocumentUI dUI = new DocumentUI();
			String vuid = dForm.getCurrentVUID();
			// Hidden before the tree lookup, so the flag is cleared even if the lookup then fails.
			dForm.setShowUserField(false);
			// A missing parent tree throws here and the catch logs it; an unknown VUID returns
			// null, and nothing collapses.
			collapseNode = rootNode.findNode(vuid); 
			if(collapseNode!=null) {
				collapseNode.setExpand(false);
			}
			DocumentActionUtility duAction= new DocumentActionUtility();
			// The document is reloaded after the collapse, and also when no node matched.
			duAction.getDocument(mapping,form,request,response,clientInfo);	
			
		} catch(Exception e) {
			// Failures are logged and printed, and the detail view is returned regardless.
			logger.log(this.getClass(),1,"Exception occured in DocumentParentExpandAction :");
		 	e.printStackTrace();	
		}
		return mapping.findForward("document-detail-view");
	}
}
