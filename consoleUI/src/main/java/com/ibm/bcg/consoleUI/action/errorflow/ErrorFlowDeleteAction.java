/*
 * Deletes the error flow whose id the ErrorFlowForm carries, then replaces the errorFlowList
 * session attribute with a fresh list from ErrorFlowUI. Whatever happens, the request goes to the
 * error-flows-list forward. Exceptions are printed and no ActionErrors are saved, so the user sees
 * no message on failure.
 */
package com.ibm.bcg.consoleUI.action.errorflow;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ErrorFlowUI;
import com.ibm.bcg.consoleUI.forms.ErrorFlowForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The ErrorFlowDeleteAction is responsible for deleting the ErrorFlow with
 * the supplied id and refreshing the ErrorFlow list
 * 
 */
public final class ErrorFlowDeleteAction extends VCBaseAction {
    public static final String copyright = "Licensed Materials - Property of Exemplar , 5724-L68, 5724-L69. "
            + "(C) Copyright Exemplar Ltd. 2008- All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication "
            + "or disclosure restricted by GSA ADP Schedule Contract with Exemplar Ltd.";

    /**
     * Action implementation
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException {

        HttpSession session = request.getSession();
        ErrorFlowUI errorUI = new ErrorFlowUI();
        ErrorFlowForm errorForm = (ErrorFlowForm) form;
        List errorList = new Vector();
        try {
            String errorFlowId = errorForm.getErrorFlowId();
            // With a null or empty id nothing is deleted and the session list is left as it was.
            if (!((errorFlowId == null) || ((errorFlowId).equals("")))) {
                logger.log(this.getClass(), 4, "errorFlowId = "
                        + errorFlowId);
                errorUI.deleteErrorFlow(clientInfo, errorFlowId);
                // Fetched only after the delete returns; if the delete succeeds but this lookup
                // throws, the session keeps the list that still shows the deleted flow.
                errorList = errorUI.findAllErrorFlows(clientInfo);
                session.setAttribute("errorFlowList", errorList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapping.findForward("error-flows-list");
    }

}
