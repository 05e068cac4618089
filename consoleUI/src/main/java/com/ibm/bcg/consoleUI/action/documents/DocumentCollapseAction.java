/*
 * Handles a request to collapse one node of the document child tree stored in the HTTP session
 * under "ChildTree". The node is chosen by the form's current VUID, and only its expand flag is
 * changed, on the object read from the session; the attribute is not set again. The current
 * document is then reloaded through DocumentActionUtility, and the request forwards to the detail
 * view. Any failure, including a missing tree, is caught, and the same view is still returned.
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

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts Action class for Document Collapse
 * 
 */


public class DocumentCollapseAction extends VCBaseAction {

    public  static final String copyright =
    	   "Licensed Material - Property of Example Vendor , " +
    	   "5724-E75, 5724-E87. " +
    	   "(C) Copyright Example Vendor 2001,2003 - All Rights "+
    		"Reserved. "+
    	   "US Government Users Restricted Rights - Use, duplication or"+
    	   " disclosure restricted by"+
    	   " GSA ADP Schedule Contract with Example Vendor.";
    
    
    @Override
    public ActionForward vcPerform(ActionMapping mapping,ActionForm form, HttpServletRequest request,
    								  HttpServletResponse response,ClientInfo cInfo)
    								  throws IOException,ServletException {
		
		ActionErrors errors = new ActionErrors();
		ActionForward forward = new ActionForward();
		Node rootNode;
		Node collapseNode;
		
		DocumentForm dForm=(DocumentForm)form;
		
		
		try {
			HttpSession session = request.getSession();
			// With no tree stored under "ChildTree" this is null, so findNode below throws a
			// NullPointerException, which the catch absorbs.
			rootNode=(Node) session.getAttribute("ChildTree");
			DocumentUI dUI=new DocumentUI();
			String vuid=dForm.getCurrentVUID();
			
			// A VUID that is not in the tree gives null; nothing is collapsed, but the document is
			// still reloaded.
			collapseNode=rootNode.findNode(vuid);
			if(collapseNode!=null) {
				collapseNode.setExpand(false);
			}
			DocumentActionUtility duAction= new DocumentActionUtility();
			// Runs after the expand flag is cleared, whether or not a node matched.
			duAction.getDocument(mapping,form,request,response,cInfo);
		} catch(Exception e) {
			
			// After a failure the forward below is still taken, so the user lands on the detail
			// view either way.
			errors.add("name",new ActionError("id"));
			
		}
		
		forward = mapping.findForward("document-detail-view");
		
		return forward; 
    }

}
