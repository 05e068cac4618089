/*
 * Loads the current document and, when the form's parent document flow is not 100, builds a parent
 * tree for the document named by the request's "vuid" parameter. That tree is stored in the
 * session under "ParentTree", and the user field is hidden. Any earlier parent tree is removed
 * first, so a flow of 100 or a null tree leaves none. The parent expand and collapse actions later
 * work on that stored tree.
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts Action class for retrieving the details of a parent of Document
 *
 */

public class DocumentParentAction extends VCBaseAction{
	
	@Override
	protected ActionForward vcPerform ( ActionMapping mapping,
										ActionForm form,
										HttpServletRequest request,
										HttpServletResponse response,
										ClientInfo clientInfo
										) throws IOException, ServletException {
			Node pRoot=null;
			
			try {
			DocumentForm dForm= (DocumentForm) form;
			// The flow is read before getDocument and written back after it, so getDocument cannot
			// change the value tested below.
			int dFlow = dForm.getParentDocumentFlow();
			
			DocumentActionUtility duAction = new DocumentActionUtility();
			duAction.getDocument(mapping,form,request,response,clientInfo);
			String parentVuid=request.getParameter("vuid");
			
			HttpSession session = request.getSession();
			session.removeAttribute("ParentTree");
			dForm.setParentDocumentFlow(dFlow);
			if(dForm.getParentDocumentFlow()!=100) {
				DocumentUI dUI=new DocumentUI();
				dForm.setShowUserField(false);
				// Example: a parent flow of 100 skips this call; any other value builds the tree
				// for parentVuid.
				pRoot=dUI.getParentTree(clientInfo, dForm.getParentDocumentFlow(),parentVuid);
				if(pRoot!=null) {
					session.setAttribute("ParentTree", pRoot);
				}
			}
		 } catch(Exception e) {
		 	// The error goes to the log and to the printed stack trace; the detail view is still
		 	// returned.
		 	logger.log(this.getClass(),1,"Error occured in DocumentParentAction :");
		 	e.printStackTrace();
		 }
			return mapping.findForward("document-detail-view");

	}
}
