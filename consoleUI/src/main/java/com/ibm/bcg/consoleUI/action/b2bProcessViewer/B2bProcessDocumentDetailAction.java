/*
 * Struts action for the process document detail page. It delegates all loading to
 * B2bProcessActionUtility.getProcessDocDetail and picks the forward from the outcome:
 * ebms-process-doc-detail on success, ebms-viewer if any exception is thrown.
 */
package com.ibm.bcg.consoleUI.action.b2bProcessViewer;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class B2bProcessDocumentDetailAction extends VCBaseAction {

    public static final String copyright = "Licensed Material - Property of Examplesoft "
            + ", 5724-L68, 5724-L69.  "
            + "(C) Copyright Examplesoft 2007 - All Rights"
            + " Reserved. US Government Users Restricted Rights -"
            + " Use, duplication or disclosure restricted by GSA ADP"
            + " Schedule Contract with Examplesoft.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException {
        Logger logger = LoggerFactory.getLoggerInstance();
        // Success is the default; the catch block below replaces it with the viewer page.
        String forward = "ebms-process-doc-detail";
        try {
            B2bProcessActionUtility actionUtility = new B2bProcessActionUtility();
            actionUtility.getProcessDocDetail(mapping, form, request, response,
                    clientInfo);
        } catch (Exception e) {
            // Exceptions are logged with level 1 and a stack trace, and are not rethrown. The user
            // lands on the viewer page instead of an error.
            logger.log(this.getClass(), 1,
                    "An Exception occurred in B2bProcessDocumentDetailAction: "
                            + e);
            forward = "ebms-viewer";
            e.printStackTrace();
        }
        return (mapping.findForward(forward));
    }
}
