package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Loads the document, then the child tree for the form's flow direction, and stores both in the
 * session for the detail view.
 */
public class DocumentChildAction extends VCBaseAction implements DocumentConstants {

    public static final String copyright = "Licensed Material - Property of IBM 5724-E75,5724-E87,5724-L68,5724-L69 (C) Copyright IBM Corp. 2001,2005,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * This is the main action called from the Struts framework.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance.
     * @param form
     *            The optional ActionForm bean for this request (if any)
     * @param request
     *            The HTTP request we are processing.
     * @param response
     *            The HTTP response we are creating.
     * 
     * 
     * @exception IOException
     *                if an input/output error occurs
     * @exception ServletException
     *                if a servlet exception occurs
     */
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

        try {
            DocumentForm docForm = (DocumentForm) form;
            // Read before getDocument, which resets the form. The value is put back on the form
            // after getDocument returns.
            int flowDirection = docForm.getDocumentFlow();  
            DocumentActionUtility utility = new DocumentActionUtility();
            // Exceptions from getDocument are caught by the outer catch, which skips the child
            // tree and paging info.
            utility.getDocument(mapping, form, request, response, clientInfo);
            String vuid = request.getParameter("vuid");

            PagingInfo pagingInfo = docForm.buildPagingInfo(vuid);

            // A missing parameter makes new Integer(null) throw, skipping that setter and all
            // later ones. Example: without pageNbr, all five values stay as buildPagingInfo set
            // them.
            try {
                pagingInfo.setPageNbr(new Integer(request.getParameter("pageNbr")));
                pagingInfo.setJumpPageNbr(new Integer(request.getParameter("jumpPageNbr")));
                pagingInfo.setTotalPagesNbr(new Integer(request.getParameter("totalPagesNbr")));
                pagingInfo.setTotalRowsNbr(new Integer(request.getParameter("totalRowsNbr")));
                pagingInfo.setScroller(new Integer(request.getParameter("scroller")));
            } catch (Exception exp) {
                // missing or invalid paging parameters are ignored
            }

            HttpSession session = request.getSession();
            // Removed before rebuilding, so a flow of 100 or a null tree leaves no tree from an
            // earlier document. DocumentAcknowledgementAction reads this attribute.
            session.removeAttribute("ChildTree"); 
            session.removeAttribute("docPagingInfo");

            docForm.setDocumentFlow(flowDirection);
            if (docForm.getDocumentFlow() != 100) {

                DocumentUI documentUI = new DocumentUI();
                docForm.setShowUserField(false);

                // Retrieve the child tree
                Node root = null;               
                // A null root leaves "ChildTree" absent.
                root = documentUI.getChildTree(clientInfo, docForm.getDocumentFlow(), pagingInfo);

                if (root != null) {
                    session.setAttribute("ChildTree", root);
                }
            }

            // Set the docPagingInfo values.
            session.setAttribute("docPagingInfo", pagingInfo);
        } catch (Exception e) {
            // Failures are only printed, and the detail view is shown with whatever the session
            // holds.
            e.printStackTrace();         
        }
        return mapping.findForward("document-detail-view");
    }
}
