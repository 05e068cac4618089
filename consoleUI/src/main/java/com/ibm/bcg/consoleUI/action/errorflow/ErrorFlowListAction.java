/*
 * Fills the error flow list page. The form is reset and every error flow from ErrorFlowUI is
 * stored in the session under errorFlowList, the same key ErrorFlowDeleteAction refreshes. A
 * failure is only printed: the session keeps its previous list and the list page is shown anyway.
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
 * The ErrorFlowListAction is responsible for retrieving all ErrorFlows
 * for the ErrorFlow list page
 * 
 */
public final class ErrorFlowListAction extends VCBaseAction {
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
        ErrorFlowForm errorFlowForm = (ErrorFlowForm) form;
        List errorFlowList = new Vector();
        
        try {
            // Reset runs first inside the try, so an exception from it also skips the lookup.
            errorFlowForm.reset();
            ErrorFlowUI errorUI = new ErrorFlowUI();
            errorFlowList = errorUI.findAllErrorFlows(clientInfo);
            // Stored in the session rather than the request, so the list outlasts this request and
            // is replaced only by the next successful lookup here or in ErrorFlowDeleteAction.
            session.setAttribute("errorFlowList", errorFlowList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapping.findForward("error-flows-list");
    }

}
