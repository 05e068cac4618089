/*
 * Handles the receiver page's request to add a destination type. The name typed into the
 * ReceiverForm is checked against the configured special characters and passed to
 * DestinationTypeMgmtUI to create the type. The returned id and name are then written back into
 * the same form. Afterwards the session's cached destination type list is dropped and loaded
 * again, and FTP scripting values are reloaded for FTP scripting receivers. Every path ends at the
 * receiver-edit forward, with any errors saved on the request.
 */
package com.ibm.bcg.consoleUI.action.destType;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.receiver.ReceiverAction;
import com.ibm.bcg.consoleUI.beans.DestinationTypeMgmtUI;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;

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
 * Creates a destination type from the receiver form and returns to the receiver edit page.
 */
public final class DestTypeCreateAction extends VCBaseAction {


      public final static String copyright = "Licensed Materials - Property of IBM " +
	    "5724-E75,5724-E87,5724-L68,5724-L69 " +
	    "(C) Copyright IBM Corp. 2001,2008 - All Rights Reserved. " +
	    "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
	    "by GSA ADP Schedule Contract with IBM Corp.";


      public ActionForward vcPerform(ActionMapping mapping,
                      ActionForm form,
                      HttpServletRequest request,
                      HttpServletResponse response,
                      ClientInfo clientInfo)
          throws IOException, ServletException {
              

      DestinationTypeMgmtUI destTypeUI = new DestinationTypeMgmtUI();
      HttpSession session = request.getSession();
      ReceiverForm rcvForm = (ReceiverForm)form;
      DestinationTypeInfo info = new DestinationTypeInfo();
      ActionErrors errors = new ActionErrors();
      
      
      try {
    	  Logger logger = LoggerFactory.getLoggerInstance();
          logger.log(this.getClass(), 4, "---| " + "DestTypeCreateAction" + " |---");
          logger.log(this.getClass(), 4, "vcPerform() begin.....");

          //Backend special character check:
          ConsoleProperties props = ConsoleProperties.getInstance();
          String specialCharsDestType = props.getProp("bcg.console.specialChars");
          FormDataValidator validator = new FormDataValidator();
          // The rule tells FormDataValidator to accept any text except the characters in the
          // bcg.console.specialChars property. validate returns an empty string when the value
          // passes, and any other string is the failure message.
          String validationRuleDest = "any|excchar=" + specialCharsDestType;
          
          // A null or empty name skips the check and still goes on to creation. The trimmed name
          // is validated, but the untrimmed name is what is stored as the key below.
          if(rcvForm.getDestTypeName() != null && (!rcvForm.getDestTypeName().equals(""))){
        	  String errMsg = validator.validate(rcvForm.getDestTypeName().trim(), validationRuleDest);
            if (!errMsg.equals("")) {
                logger.log(this.getClass(), 3, "found an error: " + errMsg);
                errors.add("destTypeSpecialCharsError", new ActionError("receiver.error.destType.specialChars", specialCharsDestType));
                // Returning here stops before createDestinationType, so nothing is created and the
                // cached list is left unchanged.
                saveErrors(request, errors);
                return mapping.findForward("receiver-edit");
            }
          }
          info.setDestinationTypeKey(rcvForm.getDestTypeName());
          try {
        	  // The returned info replaces the local one, so the generated id and stored name can
        	  // be copied into the form.
        	  info = destTypeUI.createDestinationType(clientInfo, info);
        	  //The rcvForm needs to get updated to the new destination type.
        	  rcvForm.setDestTypeId(info.getDestinationTypeId().toString());
              rcvForm.setDestTypeName(info.getDestinationTypeName());
          }
          catch (VCBaseException e) {
              errors.add(
                         "generalError",
                         new ActionError(
                         "receiver.error.operation.mode.directory.save"));
              e.printStackTrace();
          }

          logger.log(this.getClass(), 4, "removing DestTypes.....");
          // The cached list is removed before ActionLists.getDestinationTypeList is called with
          // the session, so the edit page's choices include the type just created.
          session.removeAttribute("destinationTypes");
          logger.log(this.getClass(), 4, "retrieving new list of DestTypes.....");
          ActionLists.getDestinationTypeList(clientInfo, session);
          rcvForm.setDtMode(""); //reset the Destination Directory mode.
          // A null transport type key, or a non-numeric transport id in parseInt below, throws
          // into the generic catch and is reported as the same save error.
          if(rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")){
        	  //Reload the FTP scripting values for the form.
              ReceiverAction receiverAction = new ReceiverAction();
              ReceiverUI receiverUI = new ReceiverUI();
              HashMap hashMap = new HashMap();
              TransportInfo transportInfo = new TransportInfo();
              transportInfo.setTransportId(Integer.parseInt(rcvForm.getTransportId()));
              // assignFTPScriptValues is given a TransportInfo carrying only the transport id, so
              // it can refill the FTP scripting fields on rcvForm.
              receiverAction.assignFTPScriptValues(request, clientInfo, hashMap, transportInfo, receiverUI, rcvForm);
          }
          // The updated form is published under ScheduleForm for the receiver-edit page.
          request.setAttribute("ScheduleForm", rcvForm);
      } catch (VCBaseException e) {
              errors.add(
                         "generalError",
                         new ActionError(
                         "receiver.error.operation.mode.directory.save"));
              e.printStackTrace();
      } catch (Exception e) {
              errors.add(
                         "generalError",
                         new ActionError(
                         "receiver.error.operation.mode.directory.save"));
              e.printStackTrace();
      }

      // Reached on success too, where the error list is empty.
      this.saveErrors(request, errors);
      return(mapping.findForward("receiver-edit"));

      }

}
