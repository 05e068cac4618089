/*
 * Prepares the ErrorFlow edit page for a new entry. The contact type list and the event codes of
 * error and critical severity are loaded into the session through ActionLists, and the web service
 * options are placed on the ErrorFlowForm. The three loads run in order inside one try, so a
 * failure skips the ones after it; the exception is only printed and the edit page is shown
 * anyway.
 */
package com.ibm.bcg.consoleUI.action.errorflow;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ErrorFlowUI;
import com.ibm.bcg.consoleUI.forms.ErrorFlowForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The ErrorFlowCreateAction is responsible for loading the lists needed by
 * the ErrorFlow edit page
 * 
 */
public final class ErrorFlowCreateAction extends VCBaseAction {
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

        ErrorFlowUI errorflowUI = new ErrorFlowUI();
        HttpSession session = request.getSession();
        ErrorFlowForm errorFlowForm = (ErrorFlowForm) form;

        try {
            ActionLists.getContactTypeList(clientInfo, session);
            ActionLists.getEventCodeFromSeverityErrorAndCritical(clientInfo, session);            
            // The web service options go on the form rather than the session, taken from the
            // ErrorFlowUI created above.
            errorFlowForm.setWsNameIdList(errorflowUI.findWebSericeOptions(clientInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapping.findForward("error-flows-edit");
    }

}
