/*
 * Saves an edited handler for the target module. It reads a count of attribute rows from the
 * request and builds one HandlerAttributes per row from numbered parameters. It copies the form
 * fields into a HandlerInfo, attaches that attribute list, and sends it to
 * HandlerUI.updateHandler. The HandlerInfo is then copied back into the form, which is switched to
 * read-only for the edit page. Any exception along the way ends on the handler list with its
 * message saved for display, including a bad number inside the attribute loop.
 */
package com.ibm.bcg.consoleUI.action.handlerTarget;

import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.HandlerUI;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HandlerSaveAction extends VCBaseAction {

  public static final String copyright =
    "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
      + "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * Saves an edited handler: rebuilds its attribute list from numbered request parameters, passes
   * it with the form fields to updateHandler, then shows the result read-only ("handler-edit"). A
   * failure returns to the "handler-list" forward with its message.
   */
  public ActionForward vcPerform(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response,
    ClientInfo clientInfo)
    throws IOException, ServletException {

    ActionErrors errors = new ActionErrors();
    ActionForward forward = new ActionForward();

    Logger logger = LoggerFactory.getLoggerInstance();
    HandlerForm handlerForm = null;
    try {
      logger.log(this.getClass(), 4, "HandlerSaveAction started");

      HandlerUI handlerS = new HandlerUI();

      handlerForm = (HandlerForm) form;

      HandlerInfo handlerInfo = new HandlerInfo();

      // A missing or non-numeric attribCount is caught and becomes 0, so the loop builds nothing
      // and an empty attribute list goes to updateHandler rather than the request failing.
      int noAttributes = 0;
      try {
        noAttributes =
          Integer.parseInt(request.getParameter("attribCount"));
      } catch (Exception exp) {
        noAttributes = 0;
      }

      // The row index is appended to each prefix: for count 2 the loop reads hd_attrib_2 (the
      // name), hd_attrib_id_2 and hd_attrib_rowts_2.
      String attributeString = "hd_attrib_";
      String attributeId = "hd_attrib_id_";
      String attributeRowTs = "hd_attrib_rowts_";

      HandlerAttributes hdAttributes;
      ArrayList list = new ArrayList();
      
      // each attribute's value is posted under a parameter named after the attribute
      for (int count = 0; count < noAttributes; count++) {
        hdAttributes = new HandlerAttributes();
        request.getParameter(attributeString + count);
        // A missing or non-numeric id or row timestamp makes new Integer throw
        // NumberFormatException. The outer catch then sends the user to the handler list, and
        // nothing is saved.
        hdAttributes.setId(
          new Integer(request.getParameter(attributeId + count)));
        hdAttributes.setRowTs(
          new Integer(request.getParameter(attributeRowTs + count)));
        hdAttributes.setName(
          request.getParameter(attributeString + count));
        hdAttributes.setValue(request.getParameter(hdAttributes.getName()));
        list.add(hdAttributes);
    }
      logger.log(this.getClass(), 4, "HandlerAttributes framed " + list);
      
      DataMapper.form2InfoFields(handlerForm, handlerInfo);

      // The attribute list is set after form2InfoFields, so the list sent to updateHandler is the
      // one built from the request above.
      handlerInfo.setOriginalHandlerAttributes(list);
      
      handlerS.updateHandler(
        clientInfo,
        1001,
        handlerInfo,
        false);
      // The form is refilled from handlerInfo after the update, so the edit page shows whatever
      // state updateHandler left in that object.
      DataMapper.object2Object(handlerInfo, handlerForm);
      
      request.setAttribute("MODULE_NAME", "handler-target-module");
      handlerForm.setMode("readonly");
      handlerForm.setModuleName("Target");

      logger.log(this.getClass(), 4, "HandlerSaveAction finished " + handlerInfo);

    } 
    catch (Exception e) {
      // Failures are logged at level 1 and shown on the handler list.
      logger.log(this.getClass(), 1, "HandlerSaveAction exception " + e.getMessage());
      // e.toString() puts the exception class name as well as its message into the displayed
      // error.
      errors.add("name", new ActionError("error.label.message", e.toString()));
      saveErrors(request, errors);
      // The error path also sets read-only mode and the Target module, matching the success path.
      handlerForm.setMode("readonly");
      handlerForm.setModuleName("Target");
      return mapping.findForward("handler-list");

    }
    forward = mapping.findForward("handler-edit");
    return forward;
  }
}
