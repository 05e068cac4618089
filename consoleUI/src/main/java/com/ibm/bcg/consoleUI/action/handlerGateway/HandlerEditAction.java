/*
 * Loads a gateway handler into HandlerForm for the edit page. The id is read and the form reset,
 * then the handler found for component 1002 is copied into the form by DataMapper.object2Object.
 * The result is the "handler-edit" forward. Without an id it returns to "handler-list" with no
 * message, and after a failed lookup it returns there with an error. Unlike the copy action it
 * does not clear the form id, sets no mode and loads no handler types.
 */
package com.ibm.bcg.consoleUI.action.handlerGateway;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.HandlerUI;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;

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
 * Action for Handler Edit Operation
 * 
 */
public class HandlerEditAction extends VCBaseAction
{
    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft Ltd. 2001,2003 "
                                            + "- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
                                            + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    /**
     * Retrieves the Handler for Editing
     * 
     * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response,
                                    ClientInfo clientInfo) throws IOException, ServletException
    {
        ActionErrors errors = new ActionErrors();
        ActionForward forward = new ActionForward();

        try
        {
            HandlerForm handlerForm = (HandlerForm) form;
            // Read before the reset so the lookup uses the submitted id.
            Integer id = handlerForm.getId();
            // Reset the Handler Form.
            handlerForm.reset(mapping, request);
            handlerForm.setModuleName("Gateway");
            HandlerUI handlerUI = new HandlerUI();
            request.setAttribute("MODULE_NAME", "handler-gateway-module");
            // A missing id goes back to the list with no message.
            if (id != null)
            {
                HandlerInfo handlerInfo = handlerUI.findHandler(clientInfo, 1002, id);
                DataMapper.object2Object(handlerInfo, handlerForm);
                // Set only after the handler was found and copied into the form.
                handlerForm.setComponentId(1002);
            }
            else
            {
                return mapping.findForward("handler-list");
            }
        }
        catch (Exception e)
        {
            // A failed lookup returns to the handler list with the failure, not to an edit page
            // holding whatever was set before it.
            errors.add("name", new ActionError("error.label.message", e.toString()));
            saveErrors(request, errors);
            return mapping.findForward("handler-list");
        }

        // Reached only when an id was given and the lookup and copy ended without an exception.
        return mapping.findForward("handler-edit");
    }
}
