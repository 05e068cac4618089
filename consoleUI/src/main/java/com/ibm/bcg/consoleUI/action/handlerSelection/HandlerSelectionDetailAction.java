package com.ibm.bcg.consoleUI.action.handlerSelection;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.consoleUI.forms.HandlerSelectionForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Action class is used to display the details of a handler
 */

public class HandlerSelectionDetailAction extends VCBaseAction {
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
            HttpSession session = request.getSession();
            HandlerSelectionForm hdForm = (HandlerSelectionForm)form;
            // -----------------------PROCESS -------------------------------------
            // Create the handler form
            HandlerForm handlerForm = new HandlerForm();
            handlerForm.setModuleName("Action");
            // --------------------------------------------------------------------
            HandlerSelectionUtil.preserveOrder(request);
            // Get the HandlerInfo for the 'selectedInstanceName'
            HandlerInfo hdInfo = HandlerSelectionUtil.getHandler4(hdForm.getHandlerID(), hdForm.getSelectedInstanceName(), request);
            // Map the HandlerInfo to the handler form
            DataMapper.info2FormOnlyMemberFields(hdInfo, handlerForm);
            handlerForm.setRestricted("true");
            handlerForm.setMode("readonly");
            handlerForm.setParentMode(hdForm.getMode());
            handlerForm.setParentView(hdForm.getParentView());
            request.setAttribute("MODULE_NAME", hdForm.getParentModuleName());
            // Set the View specific parameters
            session.setAttribute("HandlerForm", handlerForm);
            form = handlerForm;
            session.setAttribute("HandlersList", new ArrayList());
        } catch (Exception e) {
            errors.add("name", new ActionError("id"));
        }

        return (mapping.findForward("handler-edit"));
    }

}
