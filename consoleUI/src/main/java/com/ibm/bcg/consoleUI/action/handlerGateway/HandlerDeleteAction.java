/*
 * Deletes the gateway handler whose id the form holds, for component 1002. It then hands the
 * request to the fixed path "/handlerGateway.do" rather than to a named forward. A failed delete
 * is caught and leads to the same path.
 */
package com.ibm.bcg.consoleUI.action.handlerGateway;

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

public class HandlerDeleteAction extends VCBaseAction
{
    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft Ltd. 2001,2003 " + "- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
                                            + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException,
                                    ServletException
    {

        ActionErrors errors = new ActionErrors();
        ActionForward forward = new ActionForward();
        try
        {
            HandlerForm handlerForm = (HandlerForm) form;
            // The id is read before the reset so the delete still targets the submitted handler.
            Integer id = handlerForm.getId();
            // Reset the data of the Handler Form.
            handlerForm.reset(mapping, request);
            handlerForm.setModuleName("Gateway");
            HandlerUI handlerUI = new HandlerUI();
            // Without an id nothing is deleted, and the path below is still returned.
            if (id != null)
            {
                handlerUI.deleteHandler(clientInfo, 1002, id);
                handlerForm.setComponentId(1002);
            }
            request.setAttribute("MODULE_NAME", "handler-gateway-module");
        }
        catch (Exception e)
        {
            errors.add("name", new ActionError("id"));
        }

        // A new ActionForward is not a redirect by default, so Struts forwards to this path inside
        // the same request, with the form as reset above.
        forward.setPath("/handlerGateway.do");
        return forward;
    }

}
