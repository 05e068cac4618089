/*
 * Shows where a handler is used. It takes the handler id from the form and looks up both the
 * handler and the components that use it. The handler goes into the request and the component list
 * into the session for the handler-where-used page. The old component list is removed first, so
 * when the form has no id the page gets neither.
 */
package com.ibm.bcg.consoleUI.action.handlerTarget;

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

/** * Shows the components that use a handler. */
public class HandlerWhereUsedAction extends VCBaseAction {
  public static final String copyright =
    "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
      + "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public ActionForward vcPerform(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response,
    ClientInfo clientInfo)
    throws IOException, ServletException {

    ActionErrors errors = new ActionErrors();
    ActionForward forward = new ActionForward();
    try {

      HandlerForm handlerForm = (HandlerForm) form;

      HttpSession session = request.getSession();
      session.removeAttribute("componentList");

      // The id is read before reset, so it survives whatever reset clears on the form.
      Integer id = handlerForm.getId();
      handlerForm.reset(mapping, request);
      handlerForm.setModuleName("Target");

      HandlerUI handlerUI = new HandlerUI();
      request.setAttribute("MODULE_NAME", "handler-target-module");
      if (null != id) 
      {
        HandlerInfo handlerInfo =
          handlerUI.findHandler(
            clientInfo,
            1001,
            id);

        request.setAttribute("HandlerInfo", handlerInfo);
        handlerForm.setComponentId(1000);
        List componentList = handlerUI.findComponentsUsing(
          clientInfo,
          1001,
          id);
         
       // keep the components using this handler for the page
       session.setAttribute("componentList", componentList);
      }
    }
    catch (Exception e) {
      // The error is printed to standard output and the where-used page is still returned, with
      // its message.
      System.out.println("handler-edit action error "+ e);
      // The error is saved for the page, but control still falls through to the where-used forward
      // below.
      errors.add("name", new ActionError("error.label.message", e.toString()));
      saveErrors(request, errors);
    }

     
    
    // Both the success path and the error path end on this same forward.
    forward = mapping.findForward("handler-where-used");
    return forward;
  }

}
