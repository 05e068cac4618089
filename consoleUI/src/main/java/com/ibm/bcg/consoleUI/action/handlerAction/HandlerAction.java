/*
 * Builds the data for the handler list page. Any list left in the session is dropped, and
 * HandlerUI returns the handlers for a fixed component id, which it then converts for the form.
 * The converted list is split in two: its final element becomes the request attribute
 * "handlerTypeMap" and the rest becomes the session attribute "handlerList". If any step throws,
 * both attributes are set to empty values, so the page still finds them, and the error is logged.
 * Both outcomes forward to "handler-list".
 */
package com.ibm.bcg.consoleUI.action.handlerAction;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.HandlerUI;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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

public class HandlerAction extends VCBaseAction {

  public final static String copyright = "Licensed Material - Property of Example Vendor , " + //$NON-NLS-1$
  "5724-E75, 5724-E87. " + //$NON-NLS-1$
  "(C) Copyright Example Vendor Corp. " + //$NON-NLS-1$
  "2001,2003 - All Rights Reserved. " + //$NON-NLS-1$
  "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
  "GSA ADP Schedule Contract with Example Vendor Corp."; //$NON-NLS-1$

  /**
   * Used only in the catch block, to log the caught exception.
   */
  private Logger logger = LoggerFactory.getLoggerInstance();

  public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
    ActionErrors errors = new ActionErrors();
    ActionForward forward = new ActionForward();

    HttpSession session = request.getSession();
    try
    {
      
      // Every path below sets this attribute again, either to the fresh list or to an empty one.
      session.removeAttribute("handlerList");

      // Every action in this package that calls HandlerUI passes this same component id.
      int componentId = 1000;

      List handlerInfoList = null;

      HandlerUI handlerUI = new HandlerUI();
     

      HandlerForm handlerForm = (HandlerForm)form;

      handlerForm.setModuleName("Action");

      request.setAttribute("MODULE_NAME", "handler-action-module");

      handlerInfoList = handlerUI.findHandlers(clientInfo, componentId);
      List handlerList = handlerUI.infoList2Form(handlerInfoList);
      // the last element of the converted list holds the handler type map
      request.setAttribute("handlerTypeMap", handlerList.remove(handlerList.size()-1));
      // If the conversion gives [h1, h2, typeMap], the request gets typeMap and the session keeps
      // [h1, h2]. An empty converted list makes the index -1, so the removal throws and control
      // goes to the catch block.
      session.setAttribute("handlerList", handlerList);

    } catch(Exception e)
    {
      
      // Empty values stand in for both attributes, so the list page renders with no rows instead
      // of failing on a missing attribute.
      request.setAttribute("handlerTypeMap", new HashMap());
      session.setAttribute("handlerList", new ArrayList());
      errors.add("name", new ActionError("id"));
      logger.log(this.getClass(), 1, e);
      e.printStackTrace();

    }

    return mapping.findForward("handler-list"); 
  }

}
