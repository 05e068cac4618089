/*
 * Builds the gateway handler list. Handlers of component 1002 are fetched through HandlerUI,
 * turned into form beans and stored in session attribute "handlerList", with the handler type map
 * split off into request attribute "handlerTypeMap". On any failure the session gets an empty list
 * and the exception is logged at level 1. The page is "handler-list" either way.
 */
package com.ibm.bcg.consoleUI.action.handlerGateway;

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
 * Action for Handler Gateway Operation
 * 
 */
public class HandlerAction extends VCBaseAction
{
    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft Ltd. 2001,2003 " + "- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
                                            + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    /**
     * Retrieves all handler details from the database to construct the UI.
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
        HttpSession session = request.getSession();
        Logger logger = LoggerFactory.getLoggerInstance();
        try
        {

            // The list is rebuilt on every call, so the old one is dropped before the lookup.
            session.removeAttribute("handlerList");
            List list = null;
            HandlerUI handlerUI = new HandlerUI();
            request.setAttribute("MODULE_NAME", "handler-gateway-module");

            HandlerForm handlerForm = (HandlerForm) form;
            handlerForm.setModuleName("Gateway");

            // Component id 1002 is the one each gateway action in this package that calls
            // HandlerUI passes to it.
            list = handlerUI.findHandlers(clientInfo, 1002);
            // The map is removed from the end before the list is stored: if infoList2Form returns
            // 4 entries, remove(3) takes the map and leaves 3 handler forms. An empty result makes
            // remove(-1) throw, and the catch turns that into an empty list.
            List formList = handlerUI.infoList2Form(list);
            // The last entry of the form list is the handler type map
            request.setAttribute("handlerTypeMap", formList.remove(formList.size() - 1));
            session.setAttribute("handlerList", formList);

        }
        catch (Exception e)
        {
            // After a failure the session holds an empty list rather than none.
            session.setAttribute("handlerList", new ArrayList());
            errors.add("name", new ActionError("id"));
            logger.log(getClass(), 1, e);
        }

        return mapping.findForward("handler-list");
    }

}
