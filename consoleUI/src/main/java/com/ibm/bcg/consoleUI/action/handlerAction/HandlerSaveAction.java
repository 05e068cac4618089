/*
 * Updates an existing handler from the edit page. Each attribute row is rebuilt from three
 * numbered request parameters: its name, its id and its row timestamp. The value is looked up
 * under that name. The form is mapped onto a new HandlerInfo and the rows are attached.
 * HandlerUI.updateHandler then runs with a fixed false flag. Only when that call returns normally
 * are the values copied back onto the form and the page switched to read-only. Any exception along
 * the way skips the rest and saves one "error.label.message" error.
 */
package com.ibm.bcg.consoleUI.action.handlerAction;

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

/**
 * <p>Title: HandlerSaveAction.java</p>
 * <p>Description: This class will save a handler object</p>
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

public class HandlerSaveAction extends VCBaseAction {
  

  public final static String copyright = "Licensed Material - Property of Example Vendor , " + "5724-E75, 5724-E87. " + "(C) Copyright Example Vendor Corp. " + "2001,2003 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + "GSA ADP Schedule Contract with Example Vendor Corp.";
  

  /**
   * Saves changes to an existing handler and its attribute rows. It then copies the result back
   * onto the form and shows it read-only. It always forwards to "handler-edit", after a failure
   * with its message.
   */
  public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {
    ActionErrors errors = new ActionErrors();
    ActionForward forward = new ActionForward();
    Logger logger = LoggerFactory.getLoggerInstance();
    try
    {
      logger.log(this.getClass(), 4, "HandlerSaveAction started");

      HandlerUI handlerUI = new HandlerUI();
      HandlerForm handlerForm = (HandlerForm)form;
      HandlerInfo handlerInfo = new HandlerInfo();

   
     
      int noAttributes = 0;
      try {
    	  // A missing or non-numeric attribCount falls back to 0, so the update runs with an empty
    	  // row list.
    	  noAttributes = Integer.parseInt( request.getParameter("attribCount"));
      	} catch(Exception exp) {
      	 noAttributes= 0;
      	}
      // Each prefix is suffixed with the row index. For row 1, the name comes from hd_attrib_1,
      // the id from hd_attrib_id_1 and the row timestamp from hd_attrib_rowts_1.
      String attributeString="hd_attrib_";
      String attributeId="hd_attrib_id_";
      String attributeRowTs="hd_attrib_rowts_";
      
      ArrayList originalHandlerAttributes = new ArrayList();
      	for (int count = 0; count < noAttributes; count++) {
      	HandlerAttributes handlerAttributes = new HandlerAttributes();

      	String attributeTempString= request.getParameter(attributeString + count);
     	// A missing or non-numeric id or row timestamp throws NumberFormatException. The inner try
     	// does not catch it, so the whole save is abandoned in the outer catch before any update
     	// call.
     	handlerAttributes.setId(new Integer( request.getParameter( attributeId + count ) )); 
      	handlerAttributes.setRowTs( new Integer( request.getParameter( attributeRowTs + count ) ) );
      
      	// the attribute value is submitted under the attribute's name
      	handlerAttributes.setName(request.getParameter(attributeString + count));
      	handlerAttributes.setValue(request.getParameter( handlerAttributes.getName())); 
      	
      	originalHandlerAttributes.add(handlerAttributes);
      	}
      	logger.log(this.getClass(), 4, "HandlerAttributes framed "+originalHandlerAttributes);

      int componentId = 1000;

      logger.log(this.getClass(), 4, "HandlerForm value " + handlerForm );
      DataMapper.form2InfoFields(handlerForm, handlerInfo);
      logger.log(this.getClass(), 4, "HandlerInfo value " + handlerInfo );
      // The rows are attached after form2InfoFields, so the rows built from the request are the
      // ones sent to the update.
      handlerInfo.setOriginalHandlerAttributes(originalHandlerAttributes);
      handlerUI.updateHandler(clientInfo, componentId, handlerInfo, false);
      // This line runs only after a normal return from updateHandler. After a failure the form
      // keeps the submitted values, and the edit page shows them again next to the error.
      DataMapper.object2Object(handlerInfo, handlerForm);
      request.setAttribute("MODULE_NAME", "handler-action-module");
      // The read-only mode is set only on success. After a failure the form keeps the mode it was
      // submitted with.
      handlerForm.setMode("readonly");
      handlerForm.setModuleName("Action");
      logger.log(this.getClass(), 4, "HandlerSaveAction finished "+handlerInfo);
    } catch(Exception e)
    {
      // Only the exception message is logged here, not the stack trace.
      logger.log(this.getClass(), 1, "HandlerSaveAction exception "+e.getMessage());
      errors.add("name", new ActionError("error.label.message", e.toString()));
      saveErrors(request, errors);
    }

    return mapping.findForward("handler-edit"); //$NON-NLS-1$
  }

}
