package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.document.Node;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.DocumentUI;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * DocumentAcknowledgementAction --- Gets All acknowledgements for a given vuid
 */
public class DocumentAcknowledgementAction  extends VCBaseAction implements DocumentConstants {
    /**
     * Builds the "Acknowledgements" request attribute for the document detail view from the node
     * in the session's child tree that matches the form's current vuid.
     */
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * This is the main action called from the Struts framework.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance.
     * @param request
     *            The HTTP Request we are processing.
     * @param response
     *            The HTTP Response we are processing.
     * 
     * 
     * @exception IOException
     *                if an input/output error occurs
     * @exception ServletException
     *                if a servlet exception occurs
     *  
     */
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

        ActionErrors errors = new ActionErrors();
        ActionForward forward = new ActionForward();

        DocumentForm docForm = (DocumentForm) form;
        try {

            HttpSession session = request.getSession();
            String vuid = docForm.getCurrentVUID();
            int docFlow = docForm.getDocumentFlow();
            List acknowledgements = null;

            // "ChildTree" is stored by DocumentChildAction. It is absent when the flow direction
            // there was 100 or no tree was returned.
            Node root = (Node) session.getAttribute("ChildTree");

            DocumentUI docBean = new DocumentUI();
            // If no node in the tree matches the vuid, no request attribute is set.
            Node currentNode = root.findNode(vuid);
            if (currentNode != null) {
                Node ackNode = (Node) currentNode.clone();
                ackNode.setFlowDirection(docFlow);
                acknowledgements = docBean.getAcknowledgements(clientInfo, ackNode.getActivityId());
                if (acknowledgements.size() > 0) {
                    // save the acknowledgements to the HTTP Request and return to the calling page
                    request.setAttribute("Acknowledgements", acknowledgements);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every path leads to the detail view, including exceptions caught and logged
        // above. The page must cope with a missing "Acknowledgements" attribute.
        return mapping.findForward("document-detail-view");
    }
}
