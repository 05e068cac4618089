/*
 * Struts action that shows the status of a single B2B process document. It fetches the document by
 * the activityId request parameter through B2bProcessViewerUI. It turns the document's numeric
 * status code into a localized description using the client's locale. It stores the document in
 * the session as documentInfo for the status page. On any exception it logs, prints the trace and
 * forwards to ebms-viewer instead.
 */
package com.ibm.bcg.consoleUI.action.b2bProcessViewer;

import com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcessDocumentInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.B2bProcessViewerUI;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public final class B2bProcessViewStatusAction extends VCBaseAction {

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
        String forward = "ebms-view-status-request";
        // The message bundle is looked up under the standard Struts message resources key, and
        // each description uses clientInfo's locale.
        MessageResources messageResources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
        try {
            B2bProcessViewerUI b2bProcessUI = new B2bProcessViewerUI();
            HttpSession httpSession = request.getSession();
            String activityId = request.getParameter("activityId");
            B2bProcessDocumentInfo documentInfo = null;
            // The activityId is passed as the raw string parameter. If getB2bProcessDocument
            // returns null, the status code check below throws, and the catch block sends the user
            // back to the viewer.
            documentInfo = b2bProcessUI.getB2bProcessDocument(clientInfo,
                    activityId);
            // With no status code, the document is stored without a description.
            if (documentInfo.getStatusCode() != null) {
                String statusDesc = "";
                // This chain matches the mapping in B2bProcessActionUtility. Codes 1 and 2 both
                // give the sent message, and 6 gives the timeout message. Codes 0 and 11 to 15
                // each get their own key, and anything else, for example 7, gives the fail
                // message. Both places must be changed together to keep the two pages consistent.
                if (documentInfo.getStatusCode().intValue() == 0)
                    statusDesc = messageResources.getMessage(clientInfo.getLocale(),
                            "ebms-viewer.info.status_request_initiated", null);
                else if (documentInfo.getStatusCode().intValue() == 1)
                    statusDesc = messageResources.getMessage(clientInfo.getLocale(),
                            "ebms-viewer.info.status_request_sent", null);
                else if (documentInfo.getStatusCode().intValue() == 2)
                    statusDesc = messageResources.getMessage(clientInfo.getLocale(),
                            "ebms-viewer.info.status_request_sent", null);
                else if (documentInfo.getStatusCode().intValue() == 6)
                    statusDesc = messageResources.getMessage(clientInfo.getLocale(),
                            "testpartnerconnection.info.ping.status_timeout", null);
                else if (documentInfo.getStatusCode().intValue() == 11)
                    statusDesc = messageResources.getMessage(clientInfo.getLocale(),
                            "ebms-viewer.info.status_request_unauthorized", null);
                else if (documentInfo.getStatusCode().intValue() == 12)
                    statusDesc = messageResources.getMessage(clientInfo.getLocale(),
                            "ebms-viewer.info.status_request_notrecognized", null);
                else if (documentInfo.getStatusCode().intValue() == 13)
                    statusDesc = messageResources.getMessage(clientInfo.getLocale(),
                            "ebms-viewer.info.status_request_received", null);
                else if (documentInfo.getStatusCode().intValue() == 14)
                    statusDesc = messageResources.getMessage(clientInfo.getLocale(),
                            "ebms-viewer.info.status_request_processed", null);
                else if (documentInfo.getStatusCode().intValue() == 15)
                    statusDesc = messageResources.getMessage(clientInfo.getLocale(),
                            "ebms-viewer.info.status_request_forwarded", null);
                else
                    statusDesc = messageResources.getMessage(clientInfo.getLocale(),
                            "testpartnerconnection.info.ping.status_fail", null);
                documentInfo.setStatusDesc(statusDesc);
            }
            // Stored in the session rather than the request, so the document outlives this request
            // until another call replaces it.
            httpSession.setAttribute("documentInfo", documentInfo);
        } catch (Exception e) {
            // The exception is swallowed after logging, and the forward switches to ebms-viewer.
            logger.log(this.getClass(), 1,
                    "An Exception occurred in B2bProcessViewStatusAction: " + e);
            forward = "ebms-viewer";
            e.printStackTrace();
        }
        return (mapping.findForward(forward));
    }
}
