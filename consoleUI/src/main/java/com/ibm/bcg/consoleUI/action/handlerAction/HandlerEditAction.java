package com.ibm.bcg.consoleUI.action.handlerAction;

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
 * <p>Title: HandlerEditAction.java</p>
 * <p>Description: This class is called when a drill-down on a handler
 * is made and the retrieved copy of the Handler page is sent back to
 * the browser to view.</p>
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

public class HandlerEditAction extends VCBaseAction {

  public final static String copyright = "Licensed Material - Property of Example Vendor , " + "5724-E75, 5724-E87. " + "(C) Copyright Example Vendor Corp. " + "2001,2003 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + "GSA ADP Schedule Contract with Example Vendor Corp.";
  

  /**
   * Loads an existing handler into the form for the edit page. Without an id it returns to
   * "handler-list" instead. If the lookup fails it returns to "handler-list" too, with the failure.
   */
  public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
    ActionErrors errors = new ActionErrors();
    ActionForward forward = new ActionForward();
    try
    {

      HandlerForm handlerForm = (HandlerForm)form;
      // Read before reset() so the requested id survives whatever reset() clears.
      Integer handlerId = handlerForm.getId();

      handlerForm.reset(mapping, request);

      System.out.println("Handler form after reset :"+handlerForm);

      handlerForm.setModuleName("Action");

      HandlerUI handlerUI = new HandlerUI();

      int componentId = 1000;

      request.setAttribute("MODULE_NAME", "handler-action-module");

      if (handlerId != null)
      {
        HandlerInfo handlerInfo = handlerUI.findHandler(clientInfo, componentId, handlerId);
        // Only the member fields are copied here, unlike the copy page, which uses object2Object.
        // The component id is then set separately.
        DataMapper.info2FormOnlyMemberFields(handlerInfo, handlerForm);
        handlerForm.setComponentId(componentId);
      }
      else
      {
      	return mapping.findForward("handler-list");
      }

    } catch(Exception e)
    {
      e.printStackTrace();
      errors.add("name", new ActionError("error.label.message", e.toString()));
      saveErrors(request, errors);
      return mapping.findForward("handler-list");
    }

    return mapping.findForward("handler-edit"); //$NON-NLS-1$
  }

}
