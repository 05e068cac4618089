/*
 * Loads the handler types for the target module and keeps them in the session under "HandlerTypes"
 * for the handler-types page. The old list is removed before the lookup. If listHandlerTypes
 * throws, the session holds no list and the action forwards to the handler list instead.
 */
package com.ibm.bcg.consoleUI.action.handlerTarget;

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

/** * Lists the available handler types for the target module. */
public class HandlerTypesAction extends VCBaseAction {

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
    HttpSession session = request.getSession();
    
    try
    {
      // make sure there are no old lists
      HandlerForm handlerForm = (HandlerForm) form;
	  session.removeAttribute("HandlerTypes");
      handlerForm.setModuleName("Target");
      HandlerUI handlerUI = new HandlerUI();
      request.setAttribute("MODULE_NAME", "handler-target-module");
      // The list goes into the session, not the request, so it stays available to later requests
      // until this action removes it again.
      List componentList = handlerUI.listHandlerTypes(clientInfo, 1001);
      session.setAttribute("HandlerTypes", componentList);
      
    }
    catch (Exception e) 
    {
      errors.add("name", new ActionError("id"));
      return mapping.findForward("handler-list");
    }
    
      
 
    // This forward is reached only when the lookup and the session update both completed without
    // an exception.
    forward = mapping.findForward("handler-types");
    return forward;
  }

 
}
