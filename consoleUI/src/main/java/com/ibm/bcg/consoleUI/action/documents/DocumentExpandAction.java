/*
 * Opens one node of the child document tree stored in the session under "ChildTree". The node
 * matching the form's current VUID is flagged as expanded. DocumentUI.loadChilds then fills it,
 * using a PagingInfo built from the form for that VUID. The current document is reloaded through
 * DocumentActionUtility before the node is changed, and every path ends at the detail view.
 * DocumentCollapseAction closes nodes on this same session tree.
 */
package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.Node;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;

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
 * Struts Action class for Document Expand
 *
 */

public class DocumentExpandAction extends VCBaseAction {

    public static final String copyright =
        "Licensed Material - Property of Example Vendor 5724-E75,5724-E87,5724-L68,5724-L69 (C) Copyright Example Vendor 2001,2005,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {

        ActionErrors errors = new ActionErrors();
        ActionForward forward = new ActionForward();
        Node rootNode;
        Node expandNode;

        DocumentForm dForm = (DocumentForm) form;

        try {
            HttpSession session = request.getSession();
            rootNode = (Node) session.getAttribute("ChildTree");
            DocumentUI dUI = new DocumentUI();
            String vuid = dForm.getCurrentVUID();
            // Built before the tree lookup, so the child load below pages for this VUID.
            PagingInfo pagingInfo = dForm.buildPagingInfo(vuid);

            // A null root (no tree in the session) throws here and is absorbed by the catch; a
            // VUID that is not in the tree gives null and skips the expand.
            expandNode = rootNode.findNode(vuid);
            DocumentActionUtility duAction = new DocumentActionUtility();
            // Called before the node is changed, whereas DocumentCollapseAction reloads only after
            // changing its node.
            duAction.getDocument(mapping, form, request, response, clientInfo);

			if(expandNode!=null) {
				expandNode.setExpand(true);
				// The node passed here comes from the session tree, so whatever loadChilds
				// attaches ends up on that tree.
				dUI.loadChilds(clientInfo, expandNode, pagingInfo);
			}
			
        } catch (Exception e) {
            // Failures still lead to the detail view below.
            errors.add("name", new ActionError("id"));
        }

        forward = mapping.findForward("document-detail-view");

        return forward;
    }
}
