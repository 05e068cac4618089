package com.ibm.bcg.consoleUI.action.handlerSelection;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.HandlerSelectionForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class updates the attributes of selected parent attributes into
 * selected handlers
 */

public class HandlerSelectionParentAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of Example Corp, 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * All the implementation of the action processing rules.
     * @param form A form bean which will be used to exchange data between the controller and the view
     * @param request Http servlet request from client
     * @param response Http servlet response to be send back to the client.
     * @param clientInfo The representation of the client information
     * @exception IOException
     * @exception ServletException
     * @throws IOException IOException
     * @throws ServletException ServletException
     * @return ActionForward ActionForward
     */

    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
        ActionErrors errors = new ActionErrors();
        ActionForward forward = new ActionForward();
        try {
            HandlerSelectionForm hdForm = (HandlerSelectionForm)form;
            if (hdForm != null) {
                String setValues = hdForm.getSetValues();
                if ((setValues != null) && ((setValues.equalsIgnoreCase("true")))) {
                    // ----------PROCESS ----------------------
                    // Get the HandlerInfo stored against "selectedInstanceName+attributes"
                    HandlerInfo hdInfo = (HandlerInfo)request.getSession().getAttribute(hdForm.getSelectedInstanceName()+"attributes");
                    HandlerSelectionUtil.updateHandlerAttribute(hdInfo, hdForm.getHandlerSessionKey(), request);
                    // Remove the session attribute
                    request.getSession().removeAttribute(hdForm.getSelectedInstanceName()+"attributes");
                }
                forward.setPath(hdForm.getParentView());
            } else {
                forward = mapping.findForward("logon");
            }
        } catch (Exception e) {
            errors.add("name", new ActionError("error.label.message", e.toString()));
            saveErrors(request, errors);
            forward.setPath(((HandlerSelectionForm)form).getParentView());
        }
        return (forward);
    }

}
