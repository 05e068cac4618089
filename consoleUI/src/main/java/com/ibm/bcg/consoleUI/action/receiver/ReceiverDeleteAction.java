/*
 * Deletes the receiver named by the "receiverId" request parameter through ReceiverUI, then
 * forwards to "receiver-list-action". When the parameter is missing, nothing is deleted and the
 * same forward is returned. A failure resets the form and prints the error instead of propagating
 * it.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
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

/**
 * This Action is used for deleting receiver
 */
public final class ReceiverDeleteAction extends VCBaseAction {

    public static final String copyright =
            "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
                    + "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
                    + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
                    + "GSA ADP Schedule Contract with IBM Corp.";

    /**
     * This method performs cleanup in database. Delete receiver.
     *
     * @param mapping  - action mapping information
     * @param form     - Form Bean
     * @param request  - Servlet request
     * @param response - Servlet response
     * @param clientInfo     - ClientInfo object
     *
     * @return Forward to a destination jsp
     */
    @Override
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo )
            throws IOException, ServletException {

        ReceiverUI receiverUI = new ReceiverUI();
        request.getSession();
        ReceiverForm rcvForm = (ReceiverForm) form;

        try{
            Logger logger = LoggerFactory.getLoggerInstance();
            logger.log(this.getClass(), 4,"---| ReceiverDeleteAction |---");
            logger.log(this.getClass(), 4,"vcPerform() begin.....");
            // The id is read from the request parameter, not from the form bean.
            if (request.getParameter("receiverId") != null)
            {
                // A non-numeric id makes the Integer constructor throw, so no delete is attempted
                // and the catch block runs.
                Integer receiverId = new Integer(request.getParameter("receiverId"));
                receiverUI.deleteReceiver(clientInfo, receiverId);
            }
        }
        catch(Exception e){
            // The form is reset only when parsing or deletion fails, so the list page does not
            // show stale receiver data.
            rcvForm.reset();
            e.printStackTrace();
        }

        // Both success and failure lead to the same forward; a failed delete is shown only by the
        // printed stack trace.
        return (mapping.findForward("receiver-list-action"));
    }
}
