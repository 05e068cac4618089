/*
 * Builds the handler list page. It asks HandlerUI for the handlers, converts them to form beans,
 * moves the trailing handler type map into a request attribute and stores the remaining forms in
 * the session under "handlerList". Every path forwards to "handler-list", and after any exception
 * the session still holds a list, only an empty one.
 */
package com.ibm.bcg.consoleUI.action.handlerTarget;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.HandlerUI;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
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
 * This Action class lists the handlers
 */
public class HandlerAction extends VCBaseAction {
    public static final String copyright = "Licensed Material - Property of Example Corp, 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
        ActionErrors errors = new ActionErrors();
        ActionForward forward = new ActionForward();
        HttpSession session = request.getSession();
        Logger _logger = LoggerFactory.getLoggerInstance();

        try {
            // Drops the list from an earlier visit, so the session holds only what this request
            // builds.
            session.removeAttribute("handlerList");

            List handlerList = null;

            HandlerUI hui = new HandlerUI();

            request.setAttribute("MODULE_NAME","handler-target-module");
            HandlerForm handlerForm = (HandlerForm)form;
            handlerForm.setModuleName("Target");
            handlerList = hui.findHandlers(clientInfo, 1001);        
            List formList = hui.infoList2Form(handlerList);
            // The last entry of the form list is the handler type map
            Object hm = formList.remove(formList.size()-1);
            request.setAttribute("handlerTypeMap",hm);

            session.setAttribute("handlerList", formList);
        } catch (Exception e) { 
            // Keeps "handlerList" present, so the page can iterate it even when loading failed.
            session.setAttribute("handlerList", new ArrayList());
            errors.add("name", new ActionError("id"));
            _logger.log(this.getClass(), 1, e);
        }
        return (mapping.findForward("handler-list"));
    }

}
