/*
 * Prepares the destination-type fields of the receiver form according to dtMode before showing the
 * receiver edit page. "edit" with an id loads the stored name, "create" blanks the name, and
 * "reset" clears the mode, id and name; a null mode or any other value leaves the fields as they
 * are. For an FTPScriptingReceiver transport, the script values are then filled in again, and the
 * form is set as "ScheduleForm". Any exception resets the whole form without adding an error
 * message.
 */
package com.ibm.bcg.consoleUI.action.destType;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.receiver.ReceiverAction;
import com.ibm.bcg.consoleUI.beans.DestinationTypeMgmtUI;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class DestTypeInitAction extends VCBaseAction {
    public static final String copyright =
            "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
            "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or " +
            "disclosure restricted by GSA ADP Schedule Contract with " +
            "IBM Corp.";

    public DestTypeInitAction() {}

    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
    throws IOException, ServletException {

        // get destinationType manager
        DestinationTypeMgmtUI destTypeUI = new DestinationTypeMgmtUI();
        request.getSession();
        ReceiverForm rcvForm = (ReceiverForm) form;
        // This placeholder is replaced only in the edit branch, by the object found for the id.
        DestinationTypeInfo info = new DestinationTypeInfo();

        try
        {
            Logger logger = LoggerFactory.getLoggerInstance();

            logger.log(this.getClass(), 4, "---| DestTypeInitAction |---");
            logger.log(this.getClass(), 4, "vcPerform() begin.....");
            // Each mode is compared with equals, so a mode differing in case, such as "Edit",
            // matches no branch.
            if(rcvForm.getDtMode()!=null){
                if(rcvForm.getDtMode().equals("edit")){
                    // In edit mode with no id, nothing is looked up and the form keeps its current
                    // name.
                    if(rcvForm.getDestTypeId()!=null && !rcvForm.getDestTypeId().equals("")){

                        // retrieve selected destType
                        info = destTypeUI.findDestinationType(clientInfo,
                                new Integer(rcvForm.getDestTypeId()));
                        logger.log(this.getClass(), 4, "info=" + info.toString());
                        // This log shows the form's name before it is replaced by the stored name
                        // on the next line.
                        logger.log(this.getClass(), 4, "setting destType name: " + rcvForm.getDestTypeName());
                        rcvForm.setDestTypeName(info.getDestinationTypeName());
                    }
                }
                else if(rcvForm.getDtMode().equals("create")){
                    // reset destType name in form
                    rcvForm.setDestTypeName("");
                }
                else if(rcvForm.getDtMode().equals("reset")){
                    // reset mode and destType fields in form
                    rcvForm.setDtMode("");
                    // Clearing the id as well means a later update finds no selected destination
                    // type.
                    rcvForm.setDestTypeId("");
                    rcvForm.setDestTypeName("");
                }
            }
            // check what transportType was selected
            if(rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")){
                // get receiver manager
                ReceiverAction receiverAction = new ReceiverAction();
                ReceiverUI receiverUI = new ReceiverUI();

                // get the transport config
                HashMap hashMap = new HashMap();
                TransportInfo transportInfo = new TransportInfo();
                // The transport id must be numeric, or the parse throws and the form is reset.
                transportInfo.setTransportId(Integer.parseInt(rcvForm.getTransportId()));
                // get the script value from the transport config
                receiverAction.assignFTPScriptValues(request, clientInfo, hashMap,
                                                     transportInfo,
                          receiverUI, rcvForm);
            }
            request.setAttribute("ScheduleForm", rcvForm);
        }
        catch (Exception e)
        {
            // Unlike the create action, no error is saved here, so the page shows the reset form
            // without a message.
            rcvForm.reset();
            e.printStackTrace();
        }

        // Every path, including a failed one, forwards to "receiver-edit".
        return (mapping.findForward("receiver-edit"));
    }

}
