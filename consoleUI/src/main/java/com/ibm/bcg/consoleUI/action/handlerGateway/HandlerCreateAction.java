/*
 * Opens the empty handler creation page for the gateway module. It marks the form and the request
 * with the gateway module names and forwards to "handler-create", without reading form data or
 * calling the back end.
 */
package com.ibm.bcg.consoleUI.action.handlerGateway;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HandlerCreateAction extends VCBaseAction
{
    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft Ltd. 2001,2003 " + "- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
                                            + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
    private Logger logger = LoggerFactory.getLoggerInstance();

    /**
     * Action for Handler creation
     * 
     * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
     */
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException,ServletException
    {
        ActionErrors errors = new ActionErrors();
        ActionForward forward = new ActionForward();
        try
        {

            Logger logger = LoggerFactory.getLoggerInstance();
            logger.log(getClass(), 4, "HandlerCreateAction starts***************");
            // If the form is not a HandlerForm the cast throws, the catch takes it, and the create
            // page is still returned.
            HandlerForm hdForm = (HandlerForm) form;
            hdForm.setModuleName("Gateway");
            // These are the gateway values, while the upload action sets "Action" and
            // "handler-action-module" on the same form type.
            request.setAttribute("MODULE_NAME", "handler-gateway-module");
        }
        catch (Exception e)
        {
            errors.add("name", new ActionError("id"));
        }

        // HandlerUploadAction returns its errors through the same forward name, so a failed upload
        // and a fresh create both lead to a page of that name.
        return mapping.findForward("handler-create");
    }

}
