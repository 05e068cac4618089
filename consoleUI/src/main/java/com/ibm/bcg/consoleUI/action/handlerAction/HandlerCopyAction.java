package com.ibm.bcg.consoleUI.action.handlerAction;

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
 * <p>Title: HandlerCopyAction.java</p>
 * <p>Description: This class is called when a drill-down on a handler
 * is made and the retrieved copy of the Handler page is sent back to
 * the browser to view.</p>
 *
 * <ul type="disc">
 *  <li><b>Methods:</b>
 *    <ul type="circle">
 *     <li> +vcPerform(): ActionForward
 *    </ul>
 *  </li>
 * </ul>
 * 
 */

public class HandlerCopyAction extends VCBaseAction {

  public final static String copyright = "Licensed Material - Property of Example Vendor , " + "5724-E75, 5724-E87. " + "(C) Copyright Example Vendor Corp. " + "2001,2003 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + "GSA ADP Schedule Contract with Example Vendor Corp.";
  

  /**
   * Prepares the edit page with a copy of an existing handler. It loads the handler named by the
   * form id, then clears the id and opens the form for editing. It always forwards to
   * "handler-edit".
   */
  public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
    ActionErrors errors = new ActionErrors();
    ActionForward forward = new ActionForward();
    try
    {

      HandlerForm handlerForm = (HandlerForm)form;
      // Read before reset() so the requested id survives whatever reset() clears.
      Integer handlerId = handlerForm.getId();

      HttpSession session = request.getSession();
      // Removed up front so a failed lookup or a null id leaves no handler types from an earlier
      // request.
      session.removeAttribute("HandlerTypes");

      handlerForm.reset(mapping, request);

      handlerForm.setModuleName("Action");
      
      HandlerUI handlerUI = new HandlerUI();

      int componentId = 1000;

      request.setAttribute("MODULE_NAME", "handler-action-module");

      // With no id the form stays as reset() left it and no handler types are stored, but it still
      // opens in readwrite mode.
      if (handlerId != null)
      {
        HandlerInfo handlerInfo = handlerUI.findHandler(clientInfo, componentId, handlerId);
        // The form takes the source handler's fields, so the copy starts out identical to it.
        DataMapper.object2Object(handlerInfo, handlerForm);
        handlerForm.setComponentId(componentId);
        List handlerTypesList = handlerUI.listHandlerTypes(clientInfo, componentId);
        session.setAttribute("HandlerTypes", handlerTypesList);
      }
      
      // clear the id so that saving the copy creates a new handler
      handlerForm.setId(null);
      handlerForm.setMode("readwrite");

    } catch(Exception e)
    {
      errors.add("name", new ActionError("id"));
    }

    return mapping.findForward("handler-edit"); //$NON-NLS-1$
  }

}
