package com.ibm.bcg.consoleUI.action.handlerAction;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.HandlerUI;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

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
 * <p>Title: HandlerDeleteAction.java</p>
 * <p>Description: This class is called when deleting a handler
 * is made and the retrieved list of all Handlers is sent back to
 * the browser to be viewed in list form.</p>
 *
 * <ul type="disc">
 *  <li><b>Fields:</b>
 *   <ul type="circle">
 *    <li> +copyright : String
 *   </ul>
 *  </li>
 *  <li><b>Methods:</b>
 *    <ul type="circle">
 *     <li> +vcPerform(): ActionForward
 *    </ul>
 *  </li>
 * </ul>
 * 
 */

public class HandlerDeleteAction extends VCBaseAction {

  public final static String copyright = "Licensed Material - Property of Example Vendor , " + "5724-E75, 5724-E87. " + "(C) Copyright Example Vendor Corp. " + "2001,2003 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + "GSA ADP Schedule Contract with Example Vendor Corp.";
  

  /**
   * Deletes the handler named by the form id, then sends the request on to "handlerAction.do".
   * That path is set directly rather than through the mapping, and is used even when the delete
   * fails.
   */
  public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
    ActionErrors errors = new ActionErrors();
    ActionForward forward = new ActionForward();
    try
    {

      HandlerForm handlerForm = (HandlerForm)form;
      // Read before reset() so the id to delete survives whatever reset() clears.
      Integer handlerId = handlerForm.getId();

      handlerForm.reset(mapping, request);

      handlerForm.setModuleName("Action");

      HandlerUI handlerUI = new HandlerUI();

      int componentId = 1000;


     

      HttpSession session = request.getSession();
      // Dropped so the list page cannot show a list that still holds the deleted handler.
      session.removeAttribute("handlerList");

      // With no id nothing is deleted, and the request still goes on to the list.
      if (handlerId != null)
      {
        handlerUI.deleteHandler(clientInfo, componentId, handlerId);
        handlerForm.setComponentId(componentId);
      }

      request.setAttribute("MODULE_NAME", "handler-action-module");

    } catch(Exception e)
    {
      errors.add("name", new ActionError("id"));
    }

    forward.setPath("/handlerAction.do");
    return forward;
  }

}
