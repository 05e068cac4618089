/*
 * Handles the submit that adds a destination type while a receiver is being edited. The requested
 * name is checked against an alphanumeric rule that excludes configured special characters, the
 * type is created through DestinationTypeMgmtUI, and the stored id and name are written back to
 * the ReceiverForm. The session's destination type list is then dropped and fetched again, and FTP
 * scripting receivers get their script values reloaded through ReceiverAction. Every path ends on
 * the receiver-edit forward, and failures show up only as ActionErrors saved on the request.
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
 * The DestTypeCreateAction is responsible for 1) retrieving the information
 * from the DestinationType new page and 2) adding a DestinationType for a
 * directory receiver type
 * 
 */
public final class DestTypeCreateAction extends VCBaseAction {

    public static final String copyright = "Licensed Materials - Property of Exemplar 5724-E75,5724-E87,5724-L68,5724-L69 (C)"
            + " Copyright Exemplar Ltd. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication"
            + " or disclosure restricted by GSA ADP Schedule Contract with Exemplar Ltd.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            ClientInfo clientInfo) throws IOException, ServletException {

        DestinationTypeMgmtUI destTypeUI = new DestinationTypeMgmtUI();
        HttpSession session = request.getSession();
        ReceiverForm rcvForm = (ReceiverForm) form;
        DestinationTypeInfo info = new DestinationTypeInfo();
        ActionErrors errors = new ActionErrors();
        // Read from the bcg.console.specialChars console property and used twice: inside the
        // validation rule and as the argument of the error message, so the user sees the same
        // characters that were rejected.
        String specialCharsDestType;
        try {
            Logger logger = LoggerFactory.getLoggerInstance();
            logger.log(this.getClass(), 4,
                    "---| DestTypeCreateAction |---");
            logger.log(this.getClass(), 4,
                    "vcPerform() begin.....");

            ConsoleProperties props = ConsoleProperties.getInstance();
            specialCharsDestType = props
                    .getProp("bcg.console.specialChars");
            // Checking for special char
            FormDataValidator validator = new FormDataValidator();
            String errorMsg;
            String validationRuleDest;
            // The rule pairs the alphaNumeric check with an excluded-character list; for example,
            // a property value of #$ gives the rule alphaNumeric|excchar=#$.
            validationRuleDest = "alphaNumeric|excchar="
                    + specialCharsDestType;
            // A null or empty name skips validation entirely and is passed on to
            // createDestinationType as it is.
            if (!(rcvForm.getDestTypeName() == null || rcvForm
                    .getDestTypeName().equals(""))) {
                errorMsg = validator.validate(rcvForm.getDestTypeName()
                        .trim(), validationRuleDest);
                // The validator signals success with an empty string and any other text is a
                // failure; the early return leaves the form, the session list and the stored types
                // untouched.
                if (!errorMsg.equals("")) {
                    logger.log(this.getClass(), 3,
                            "found an error: " + errorMsg);
                    errors
                            .add(
                                    "destTypeSpecialCharsError",
                                    new ActionError(
                                            "receiver.error.destType.specialChars",
                                            specialCharsDestType));
                    saveErrors(request, errors);
                    return (mapping.findForward("receiver-edit"));
                }
            }
            info.setDestinationTypeKey(rcvForm.getDestTypeName());
            try {
                // The returned info replaces the local one, so the id and name put on the form are
                // the values as stored. A VCBaseException here only records a general error, and
                // the session list refresh and the rest of the method still run.
                info = destTypeUI.createDestinationType(clientInfo, info);
                rcvForm.setDestTypeId(info.getDestinationTypeId().toString());
                rcvForm.setDestTypeName(info.getDestinationTypeName());
            } catch (VCBaseException vcbe) {
                errors
                        .add(
                                "generalError",
                                new ActionError(
                                        "receiver.error.operation.mode.directory.save"));
                vcbe.printStackTrace();
            }
            logger.log(this.getClass(), 4,
                    "removing DestTypes.....");
            // Removed before the list is fetched again through ActionLists with this session, so
            // the page does not keep showing the list cached before this create.
            session.removeAttribute("destinationTypes");

            logger.log(this.getClass(), 4,
                    "retrieving new list of DestTypes.....");
            ActionLists.getDestinationTypeList(clientInfo, session);
            // Cleared on every path that reaches here, whether the create succeeded or not.
            rcvForm.setDtMode("");

            // Only FTP scripting receivers reload their script values. The transport id must be a
            // numeric string; otherwise parseInt throws, the generic catch records a general
            // error, and ScheduleForm is never set.
            if (rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")) {
                ReceiverAction receiverAction = new ReceiverAction();
                ReceiverUI receiverUI = new ReceiverUI();
                HashMap hashmap = new HashMap();
                // Only the transport id is set on this TransportInfo; the map and ReceiverUI are
                // new and empty and are handed to assignFTPScriptValues along with the form.
                TransportInfo transportInfo = new TransportInfo();
                transportInfo.setTransportId(Integer.parseInt(rcvForm
                        .getTransportId()));
                receiverAction.assignFTPScriptValues(request, clientInfo,
                        hashmap, transportInfo, receiverUI, rcvForm);
            }
            // Reached only when nothing threw; after a caught exception the request has no
            // ScheduleForm attribute.
            request.setAttribute("ScheduleForm", rcvForm);
        } catch (VCBaseException vcbe) {
            errors
                    .add(
                            "generalError",
                            new ActionError(
                                    "receiver.error.operation.mode.directory.save"));
            vcbe.printStackTrace();
        } catch (Exception e) {
            errors
                    .add(
                            "generalError",
                            new ActionError(
                                    "receiver.error.operation.mode.directory.save"));
            e.printStackTrace();
        }
        // Saved even when empty. Both success and failure return to receiver-edit, so the outcome
        // can be told apart only by the errors on the request.
        saveErrors(request, errors);
        return (mapping.findForward("receiver-edit"));

    }
}
