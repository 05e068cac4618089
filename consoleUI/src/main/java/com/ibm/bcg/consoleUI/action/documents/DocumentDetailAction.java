/*
 * Loads the document chosen in DocumentForm through DocumentActionUtility, then sets which fields
 * the detail view shows according to the form's origin. When the origin is "EVENT", the user field
 * is hidden unless the duplicate field is off and both document flow values equal 100. For any
 * other origin, both flow values are reset to 100 and the child tree, parent tree and document
 * paging info are dropped from the session. The event filter is set to "3", and the duplicate
 * field is hidden whenever the user field is shown. Errors are printed, and the detail view is
 * still returned.
 */
package com.ibm.bcg.consoleUI.action.documents;

import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.DocumentForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts Action class for Document Detail
 *
 */

public final class DocumentDetailAction extends VCBaseAction implements DocumentConstants, EventLogConstants {

    public static final String copyright =
        "Licensed Material - Property of Example Vendor , "
            + "5724-E75, 5724-E87. "
            + "(C) Copyright Example Vendor 2001,2003 - All Rights "
            + "Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or"
            + " disclosure restricted by"
            + " GSA ADP Schedule Contract with Example Vendor.";

    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {

        try {

            DocumentForm dForm = (DocumentForm) form;
            // A null origin makes the equals call below throw; the catch prints the stack trace,
            // and the view is returned with the form as getDocument left it.
            String orgin = dForm.getOrigin();

            DocumentActionUtility duAction = new DocumentActionUtility();
            // The document is loaded first; all flag changes below are made afterwards on the same
            // form.
            duAction.getDocument(mapping, form, request, response, clientInfo);

            if (orgin.equals("EVENT")) {
                // Example: with showDuplicateField false, documentFlow 100 and parentDocumentFlow
                // 100, showUserField is left unchanged; with documentFlow 50 and the others the
                // same, control falls to the else branch and the user field is hidden.
                if (!dForm.isShowDuplicateField()
                    && dForm
                        .getDocumentFlow() == 100
                    && dForm
                        .getParentDocumentFlow() == 100) {
                    if (dForm.getDocumentFlow()
                        != 100
                        || dForm
                            .getParentDocumentFlow() != 100) {
                        dForm.setShowUserField(false);
                        dForm.setShowDuplicateField(false);
                    }
                } else {
                    dForm.setShowUserField(false);
                }
            } else {
                // Both flow values are reset to 100, the same value the EVENT branch tests for.
                dForm.setDocumentFlow(100);
                dForm.setParentDocumentFlow(100);

                // The expand and collapse actions read "ChildTree" and "ParentTree", so removing
                // these entries means they find nothing left over from an earlier document.
                request.getSession().removeAttribute("ChildTree");
                request.getSession().removeAttribute("ParentTree");
                request.getSession().removeAttribute("docPagingInfo");
                dForm.setEventFilter("3");
            }

            // For origins other than EVENT, this check ensures the user field and the duplicate
            // field are never both shown.
            if (!orgin.equals("EVENT")) {
                if (dForm.isShowUserField())
                    dForm.setShowDuplicateField(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapping.findForward("document-detail-view");
    }
}
