/*
 * Fills HandlerForm from an existing gateway handler so the edit page starts as a copy of it.
 * After the form reset, DataMapper.object2Object copies the handler found for component 1002 into
 * the form, and the list of handler types is kept in session attribute "HandlerTypes". Then the
 * form id is cleared and the mode set to "readwrite". The result is always the "handler-edit"
 * forward.
 */
package com.ibm.bcg.consoleUI.action.handlerGateway;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.HandlerUI;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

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
 * Action for Handler Copy Operation
 * 
 */
public class HandlerCopyAction extends VCBaseAction
{
    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft Ltd. 2001,2003 " + "- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
                                            + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    /**
     * Retrieves the Handler for copying
     * 
     * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException,
                                    ServletException
    {

        ActionErrors errors = new ActionErrors();
        ActionForward forward = new ActionForward();

        try
        {
            HandlerForm handlerForm = (HandlerForm) form;
            HttpSession session = request.getSession();
            // Dropped first so that a missing id or a failed lookup leaves no types list from an
            // earlier request.
            session.removeAttribute("HandlerTypes");
            // Read before the reset so the source handler can still be found.
            Integer id = handlerForm.getId();
            // Reset the data of the Handler Form.
            handlerForm.reset(mapping, request);
            handlerForm.setModuleName("Gateway");
            HandlerUI handlerUI = new HandlerUI();
            request.setAttribute("MODULE_NAME", "handler-gateway-module");
            if (id != null)
            {
                HandlerInfo handlerInfo = handlerUI.findHandler(clientInfo, 1002, id);
                // Whatever object2Object copies, the id is cleared below, so the form no longer
                // points at the source handler.
                DataMapper.object2Object(handlerInfo, handlerForm);
                handlerForm.setComponentId(1002);
                List handlerTypesList = handlerUI.listHandlerTypes(clientInfo, 1002);
                request.getSession().setAttribute("HandlerTypes", handlerTypesList);

            }
            // This also runs when no id was given. It is skipped when a lookup throws, which
            // leaves the form as the reset and any partial copy left it.
            handlerForm.setId(null);

            handlerForm.setMode("readwrite");

        }
        catch (Exception e)
        {
            errors.add("name", new ActionError("id"));
        }

        return mapping.findForward("handler-edit");
    }
}
