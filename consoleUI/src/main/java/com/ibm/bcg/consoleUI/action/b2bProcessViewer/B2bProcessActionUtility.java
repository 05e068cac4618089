/*
 * Loads the documents of one B2B process for the document detail page, and can first record a
 * status request against one of them. The caller supplies the process id in processHdrId. When
 * requestStatus is "true", the document whose id matches docId is looked up in the b2bProcessDocs
 * session list, enriched from the first b2bProcesses entry, and passed to setPingRequestStatus.
 * Only after that are both lists fetched again and written back to the session under the same
 * keys. The last business-level document in the refreshed list then gets a localized status
 * description. These session keys are read by later calls of this method, so calls must run in
 * request order within one session.
 */
package com.ibm.bcg.consoleUI.action.b2bProcessViewer;

import com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcess;
import com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcessDocumentInfo;
import com.ibm.bcg.consoleUI.beans.B2bProcessViewerUI;
import com.ibm.bcg.consoleUI.forms.B2bProcessForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public final class B2bProcessActionUtility {

    public static final String copyright = "Licensed Material - Property of Examplesoft "
            + ", 5724-L68, 5724-L69.  "
            + "(C) Copyright Examplesoft 2007 - All Rights"
            + " Reserved. US Government Users Restricted Rights -"
            + " Use, duplication or disclosure restricted by GSA ADP"
            + " Schedule Contract with Examplesoft.";

    public B2bProcessActionUtility() {
    }

    /**
     * Fills session attributes for the detail page and returns nothing; the mapping, form cast and
     * response are not used to build the result.
     */
    public void getProcessDocDetail(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws Exception {

        B2bProcessForm processForm = (B2bProcessForm) form;
        LoggerFactory.getLoggerInstance();
        MessageResources messageResources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
        try {
            B2bProcessViewerUI b2bProcessUI = new B2bProcessViewerUI();
            HttpSession httpSession = request.getSession();
            String processHdrId = request.getParameter("processHdrId");
            // A missing or non-numeric processHdrId throws NumberFormatException, which propagates
            // to the caller.
            Integer processId = new Integer(processHdrId);
            // The status request branch runs only for the exact string "true"; any other value, or
            // no parameter, skips it.
            if (request.getParameter("requestStatus") != null
                    && request.getParameter("requestStatus").equals("true")) {
                String tpDocId = request.getParameter("docId");
                B2bProcessDocumentInfo pingDocumentInfo = null;
                // This reads the list this method stored at the end of an earlier call in the same
                // session, not the freshly fetched one. The loop stops at the first document whose
                // tpDocId equals docId. If none matches, no status request is sent.
                List documentList = (List) httpSession.getAttribute("b2bProcessDocs");
                for (int i = 0; i < documentList.size(); i++) {
                    B2bProcessDocumentInfo candidate = (B2bProcessDocumentInfo) documentList.get(i);
                    if (candidate.getTpDocId().equals(tpDocId)) {
                        pingDocumentInfo = candidate;
                        break;
                    }
                }
                if (pingDocumentInfo != null) {
                    List processList = (List) httpSession.getAttribute("b2bProcesses");

                    // Destination type and conversation id come from the first entry of the
                    // b2bProcesses list stored by the earlier call, so that list must hold at
                    // least one element.
                    String destinationType = ((B2bProcess) (processList.get(0))).getDestinationType();
                    String conversationId = ((B2bProcess) (processList.get(0))).getConversationId();

                    // These setters fill in the fields the status request carries before it is
                    // handed to setPingRequestStatus. Its status code starts at 0, which the
                    // mapping below shows as the initiated message.
                    pingDocumentInfo.setProcessHdrId(processId);
                    pingDocumentInfo.setConversationId(conversationId);
                    pingDocumentInfo.setDestinationType(destinationType);
                    pingDocumentInfo.setActionName("StatusRequest");
                    pingDocumentInfo.setActionTypeId(new Integer(3));
                    pingDocumentInfo.setStatusCode(new Integer(0));
                    b2bProcessUI.setPingRequestStatus(clientInfo,
                            pingDocumentInfo);
                }
            }
            // The refetch runs after the status request is recorded, so the lists stored in the
            // session are read afterwards.
            List b2bProcessList = b2bProcessUI.getProcessDocumentsByChoreography(
                    clientInfo, processId);

            httpSession.setAttribute("b2bProcesses", b2bProcessList);

            List list = b2bProcessUI.getProcessDocuments(clientInfo, processId);

            if (request.getParameter("requestStatus") != null
                    && request.getParameter("requestStatus").equals("true")) {
                String tpDocId = request.getParameter("docId");
                B2bProcessDocumentInfo pingDocumentInfo = null;
                for (int i = 0; i < list.size(); i++) {
                    pingDocumentInfo = (B2bProcessDocumentInfo) list.get(i);
                    if (pingDocumentInfo.getTpDocId().equals(tpDocId)) {
                        break;
                    }
                }
                // These attributes last for this request only. They tell the page that a status
                // request was made and for which document.
                request.setAttribute("requestStatus", "true");
                request.setAttribute("statusRequestDocId", tpDocId);
            }

            // The loop walks from the end of the list and stops at the first document it accepts.
            // A document is accepted when its action signal is non-null and is not ERROR,
            // ACKNOWLEDGMENT, STATUSREQUEST, STATUSRESPONSE, PING or PONG, compared without regard
            // to case. For example, with signals [order, ACKNOWLEDGMENT, pong], the walk skips the
            // last two and picks the order document. Only that one document can get a description,
            // and the loop still stops there if its status code is null.
            for (int i = list.size() - 1; i >= 0; i--) {
                B2bProcessDocumentInfo docInfo = (B2bProcessDocumentInfo) list.get(i);
                if (docInfo.getActionSignal() != null
                        && !docInfo.getActionSignal().equalsIgnoreCase("ERROR")
                        && !docInfo.getActionSignal().equalsIgnoreCase(
                                "ACKNOWLEDGMENT")
                        && !docInfo.getActionSignal().equalsIgnoreCase(
                                "STATUSREQUEST")
                        && !docInfo.getActionSignal().equalsIgnoreCase(
                                "STATUSRESPONSE")
                        && !docInfo.getActionSignal().equalsIgnoreCase("PING")
                        && !docInfo.getActionSignal().equalsIgnoreCase("PONG")) {
                    if (docInfo.getStatusCode() != null) {
                        String statusDesc = "";
                        // Codes 1 and 2 both map to the sent message, and 6 maps to the timeout
                        // message. Codes 0 and 11 to 15 each have their own key. Any other code,
                        // such as 3, falls through to the fail message.
                        if (docInfo.getStatusCode().intValue() == 0)
                            statusDesc = messageResources.getMessage(clientInfo
                                    .getLocale(),
                                    "ebms-viewer.info.status_request_initiated",
                                    null);
                        else if (docInfo.getStatusCode().intValue() == 1)
                            statusDesc = messageResources.getMessage(clientInfo
                                    .getLocale(),
                                    "ebms-viewer.info.status_request_sent",
                                    null);
                        else if (docInfo.getStatusCode().intValue() == 2)
                            statusDesc = messageResources.getMessage(clientInfo
                                    .getLocale(),
                                    "ebms-viewer.info.status_request_sent",
                                    null);
                        else if (docInfo.getStatusCode().intValue() == 6)
                            statusDesc = messageResources.getMessage(clientInfo
                                    .getLocale(),
                                    "testpartnerconnection.info.ping.status_timeout",
                                    null);
                        else if (docInfo.getStatusCode().intValue() == 11)
                            statusDesc = messageResources.getMessage(clientInfo
                                    .getLocale(),
                                    "ebms-viewer.info.status_request_unauthorized",
                                    null);
                        else if (docInfo.getStatusCode().intValue() == 12)
                            statusDesc = messageResources.getMessage(clientInfo
                                    .getLocale(),
                                    "ebms-viewer.info.status_request_notrecognized",
                                    null);
                        else if (docInfo.getStatusCode().intValue() == 13)
                            statusDesc = messageResources.getMessage(clientInfo
                                    .getLocale(),
                                    "ebms-viewer.info.status_request_received",
                                    null);
                        else if (docInfo.getStatusCode().intValue() == 14)
                            statusDesc = messageResources.getMessage(clientInfo
                                    .getLocale(),
                                    "ebms-viewer.info.status_request_processed",
                                    null);
                        else if (docInfo.getStatusCode().intValue() == 15)
                            statusDesc = messageResources.getMessage(clientInfo
                                    .getLocale(),
                                    "ebms-viewer.info.status_request_forwarded",
                                    null);
                        else
                            statusDesc = messageResources.getMessage(clientInfo
                                    .getLocale(),
                                    "testpartnerconnection.info.ping.status_fail",
                                    null);
                        docInfo.setStatusDesc(statusDesc);
                    }
                    break;
                }
            }
            // The next call's status request branch reads this list back, which is why it is
            // stored under the same key it reads.
            httpSession.setAttribute("b2bProcessDocs", list);
            httpSession.setAttribute("fromEbmsViewer", "true");
        } catch (Exception e) {
            // Rethrows unchanged, so the calling action decides the error handling.
            throw e;
        }
    }
}
