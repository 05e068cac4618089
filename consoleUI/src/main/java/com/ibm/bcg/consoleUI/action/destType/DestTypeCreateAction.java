/*
 * Creates a destination type from the name typed on the receiver form and then returns to the
 * receiver edit page. A non-empty name is first checked against an alphanumeric rule that also
 * allows the characters in "bcg.console.specialChars"; a failure stops the action before anything
 * is created. After the create call, the new id and name are copied back to the form, and the
 * "destinationTypes" list in the session is removed and loaded again. For an FTPScriptingReceiver
 * transport, the script values are filled in again, and the form is exposed as "ScheduleForm" for
 * the page.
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

public final class DestTypeCreateAction extends VCBaseAction {
    public static final String copyright =
            "Licensed Materials - Property of IBM " +
            "5724-E75,5724-E87,5724-L68,5724-L69 " +
            "(C) Copyright IBM Corp. 2001,2007 - " +
            "All Rights Reserved. " +
            "US Government Users Restricted Rights - " +
            "Use, duplication or disclosure restricted by " +
            "GSA ADP Schedule Contract with IBM Corp.";

    public DestTypeCreateAction() {}

    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
    throws IOException, ServletException {

        // get destinationType manager
        DestinationTypeMgmtUI destTypeUI = new DestinationTypeMgmtUI();
        HttpSession session = request.getSession();
        ReceiverForm rcvForm = (ReceiverForm) form;
        // Only the key is set here; the id and name used later come from the object returned by
        // the create call.
        DestinationTypeInfo info = new DestinationTypeInfo();

        try
        {
            Logger logger = LoggerFactory.getLoggerInstance();
            logger.log(this.getClass(), 4, "---| DestTypeCreateAction |---");
            logger.log(this.getClass(), 4, "vcPerform() begin.....");

            ConsoleProperties props = ConsoleProperties.getInstance();
            String specialCharsDestType =
                    props.getProp("bcg.console.specialChars");
            ActionErrors errors = new ActionErrors();
            FormDataValidator validator = new FormDataValidator();
            // The rule joins the configured characters to the alphanumeric check; for example, a
            // property value of "-_" gives "alphaNumeric|excchar=-_".
            String validationRuleDest =
                    "alphaNumeric|excchar=" + specialCharsDestType;

            // A null or empty name skips validation, and the key is then set to null or "" and
            // passed to create as is.
            if(rcvForm.getDestTypeName()!=null &&
                    !rcvForm.getDestTypeName().equals("")){
                String errMsg = validator.validate(rcvForm.getDestTypeName().trim(),
                                                   validationRuleDest);
                // The validator returns "" for a valid value, and any other text is treated as the
                // error message.
                if(!errMsg.equals("")){
                    logger.log(this.getClass(), 3,
                               "found an error: " + errMsg);
                    errors.add("destTypeSpecialCharsError",
                               new ActionError("receiver.error.destType.specialChars",
                                               specialCharsDestType));
                    saveErrors(request, errors);
                    // Returning here leaves the session list and the form mode untouched; the
                    // error shows the allowed special characters.
                    return (mapping.findForward("receiver-edit"));
                }
            }

            // set the destination type key
            info.setDestinationTypeKey(rcvForm.getDestTypeName() == null ? null : rcvForm.getDestTypeName().trim());


            // Create the Destination type.
            info = destTypeUI.createDestinationType(clientInfo,
                                                    info);
            // The id must be non-null, since toString on a null id throws and sends control to the
            // general error below.
            rcvForm.setDestTypeId(info.getDestinationTypeId().toString());
            rcvForm.setDestTypeName(info.getDestinationTypeName());
            // Remove the DestinationTypes from the session so that we can
            // retrieve the updated list of DestinationTypes.
            logger.log(this.getClass(), 4, "removing DestTypes.....");
            // Removal comes before the reload so that the list shown afterwards includes the new
            // destination type.
            session.removeAttribute("destinationTypes");
            // Retrieve a new list of DestinationTypes so that we can display
            // the new DestinationType.
            logger.log(this.getClass(), 4, "retrieving new list of DestTypes.....");
            ActionLists.getDestinationTypeList(clientInfo, session);
            // Clearing dtMode takes the page out of create mode once the destination type exists.
            rcvForm.setDtMode("");
            // The transport type key must be non-null, because equals is called on it directly.
            if(rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")){
                // get receiver manager
                ReceiverAction receiverAction = new ReceiverAction();
                ReceiverUI receiverUI = new ReceiverUI();

                // get the transport config
                HashMap hashMap = new HashMap();
                TransportInfo transportInfo = new TransportInfo();
                // The transport id must parse as an integer; otherwise NumberFormatException
                // reaches the catch block and is reported as a general create error.
                transportInfo.setTransportId(Integer.parseInt(rcvForm.getTransportId()));
                // get the script value from the transport config
                receiverAction.assignFTPScriptValues(request, clientInfo, hashMap,
                                                     transportInfo,
                          receiverUI, rcvForm);
            }
            // The receiver form is also published under "ScheduleForm" so the receiver edit page
            // can read it by that name.
            request.setAttribute("ScheduleForm", rcvForm);
        }
        catch (Exception e)
        {
            // On any failure the form is reset and the receiver page shows a general error.
            rcvForm.reset();
            // A new ActionErrors is built here because the validation errors above are scoped to
            // the try block.
            ActionErrors errors = new ActionErrors();
            errors.add("generalError", new ActionError("common.create.error.general"));
            saveErrors(request, errors);
            e.printStackTrace();
        }

        // Success, validation failure and exceptions all end on the same "receiver-edit" forward.
        return (mapping.findForward("receiver-edit"));
    }

}
