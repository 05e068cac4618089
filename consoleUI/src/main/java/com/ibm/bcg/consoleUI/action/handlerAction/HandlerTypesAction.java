/*
 * Loads the handler types into the session attribute "HandlerTypes" and forwards to
 * "handler-types". Any earlier list is removed first. The list is then fetched from HandlerUI for
 * the fixed component id and stored. If any step throws, the action skips the mapping and returns
 * a forward it builds itself, with the path "/handlerAction.do". HandlerCopyAction fills the same
 * session attribute.
 */
package com.ibm.bcg.consoleUI.action.handlerAction;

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
 * <p>Title: HandlerTypesAction.java</p>
 * <p>Description: This class is called after a new handler object is created and will set the 
 * list of handler types to be viewed on a browser.</p>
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

public class HandlerTypesAction extends VCBaseAction {

  public final static String copyright = "Licensed Material - Property of Example Vendor , " + "5724-E75, 5724-E87. " + "(C) Copyright Example Vendor Corp. " + "2001,2003 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + "GSA ADP Schedule Contract with Example Vendor Corp.";
  

  public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
    ActionErrors errors = new ActionErrors();
    ActionForward forward = new ActionForward();
    try
    {
      HandlerUI handlerUI = new HandlerUI();

      HttpSession session = request.getSession();
      // The removal comes before the lookup, so a failed lookup leaves no list from an earlier
      // visit in the session.
      session.removeAttribute("HandlerTypes");

      HandlerForm handlerForm = (HandlerForm)form;

      handlerForm.setModuleName("Action");

      int componentId = 1000;

      request.setAttribute("MODULE_NAME", "handler-action-module");

      
      List handlerTypesList = handlerUI.listHandlerTypes(clientInfo, componentId);
      // The list is kept in the session rather than the request, so it stays available to later
      // requests until it is removed or replaced.
      session.setAttribute("HandlerTypes", handlerTypesList);

    } catch(Exception e)
    {
      errors.add("name", new ActionError("id"));
      // This forward is built here, not looked up in the mapping. A new ActionForward is not a
      // redirect by default, so the path is served as a server-side forward.
      forward.setPath("/handlerAction.do");
      return forward;
    }

    return mapping.findForward("handler-types"); //$NON-NLS-1$
  }

}
