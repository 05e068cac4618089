/*
 * Prepares the edit page for a new error flow: the form is reset, and the contact type list and
 * the error and critical event code list are loaded into the session through ActionLists. Unlike
 * ErrorFlowCreateAction, no web service options are put on the form. A failure sends the user back
 * to the error-flows-list forward instead of the edit page, and the exception is only printed.
 */
package com.ibm.bcg.consoleUI.action.errorflow;

import com.ibm.bcg.consoleEJB.contact.ContactConstants;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ErrorFlowUI;
import com.ibm.bcg.consoleUI.beans.EventCodeUI;
import com.ibm.bcg.consoleUI.forms.ErrorFlowForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The ErrorFlowNewAction is responsible for preparing an empty ErrorFlow
 * form and the lists needed by the edit page
 * 
 */
public final class ErrorFlowNewAction extends VCBaseAction implements
        ContactConstants {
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

        Integer partnerId=null;
        List partnerTypeList = new Vector();
        ErrorFlowUI errorflowUI = new ErrorFlowUI();
        HttpSession session = request.getSession();
        ErrorFlowForm errorflowForm = (ErrorFlowForm) form;
        EventCodeUI eventcodeUI = new EventCodeUI();
        ActionErrors errors = new ActionErrors();
        try {
            errorflowForm.reset();
            ActionLists.getContactTypeList(clientInfo, session);
            ActionLists.getEventCodeFromSeverityErrorAndCritical(clientInfo, session);  
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the reset or either list load ends here, so the edit page is never
            // shown after a load has thrown.
            return mapping.findForward("error-flows-list");
        }
        return mapping.findForward("error-flows-edit");
    }

}
