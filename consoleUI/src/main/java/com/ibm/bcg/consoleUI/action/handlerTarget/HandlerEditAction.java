/*
 * Loads an existing target handler, under component 1001, into the form for the edit page. The
 * form's id is read, the form is reset, and if an id was present the stored handler is looked up
 * and copied into the form. Otherwise, or on failure, the user goes back to the handler list.
 */
package com.ibm.bcg.consoleUI.action.handlerTarget;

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
 * This Action class is used to edit and existing handler
 */

public class HandlerEditAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of Example Corp, 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
        ActionErrors errors = new ActionErrors();
        ActionForward forward = new ActionForward();

        try {
            HandlerForm handlerForm = (HandlerForm)form;
            // Taken before reset so the lookup uses the submitted id.
            Integer id = handlerForm.getId();

            handlerForm.reset(mapping, request);
            handlerForm.setModuleName("Target");
            HandlerUI hui = new HandlerUI();

            request.setAttribute("MODULE_NAME","handler-target-module");

            // Without an id there is nothing to edit, so the list is shown and no error is
            // recorded.
            if (id == null) {
                return (mapping.findForward("handler-list"));
            }

            // Get the specific handler
            HandlerInfo hi = hui.findHandler(clientInfo, 1001, id);

            // Fills the freshly reset form from the stored handler. The component id is set
            // afterwards, so it is 1001 whatever object2Object copied.
            DataMapper.object2Object(hi, handlerForm);
            handlerForm.setComponentId(1001);
        } catch (Exception e) {
            // Any failure, including a failed lookup, returns to the list with the exception text
            // as the message.
            errors.add("name", new ActionError("error.label.message", e.toString()));
            saveErrors(request, errors);
            return (mapping.findForward("handler-list"));
        }

        return (mapping.findForward("handler-edit"));
    }

}
