/*
 * Shows one handler of component 1000 together with the components that use it. vcPerform takes
 * the id from HandlerForm and resets the form. It puts the found HandlerInfo in request attribute
 * "HandlerInfo" and the list from findComponentsUsing in session attribute "componentList". It
 * always forwards to "handler-where-used", with an error message if either lookup fails.
 */
package com.ibm.bcg.consoleUI.action.handlerAction;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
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
 * Action for Handler Where Used Operation
 * 
 */
public class HandlerWhereUsedAction extends VCBaseAction
{
    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft Ltd. 2001,2003 " + "- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
                                            + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    /**
     * Retrieves the Handler for viewing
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
            // Clearing the list first means a missing id or a failed lookup shows no components,
            // instead of those of a handler viewed earlier.
            session.removeAttribute("componentList");
            // The id is read before the reset, so the reset cannot change which handler is looked
            // up.
            Integer id = handlerForm.getId();
            // Reset the Handler Form.
            handlerForm.reset(mapping, request);
            handlerForm.setModuleName("Action");
            HandlerUI handlerUI = new HandlerUI();
            request.setAttribute("MODULE_NAME", "handler-action-module");
            // With no id nothing is looked up, and the page gets neither a HandlerInfo nor a
            // component list, and no error.
            if (id != null)
            {
                HandlerInfo handlerInfo = handlerUI.findHandler(clientInfo, 1000, id);
                // The handler is kept only for this request, while the component list below is
                // kept in the session.
                request.setAttribute("HandlerInfo", handlerInfo);

                handlerForm.setComponentId(1000);

                // findComponentsUsing runs only after findHandler succeeds, so a failed handler
                // lookup leaves the session without a componentList.
                List componentList = handlerUI.findComponentsUsing(clientInfo, 1000, id);
                request.getSession().setAttribute("componentList", componentList);

            }

        }
        catch (Exception e)
        {
            // Any lookup failure still ends on the where-used page, with its message.
            errors.add("name", new ActionError("error.label.message", e.toString()));
            saveErrors(request, errors);
        }

        return mapping.findForward("handler-where-used");
    }
}
