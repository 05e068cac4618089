/*
 * Renames the destination type selected on the receiver form and then returns to the receiver edit
 * page. When a destination type id is present, the stored object is found, its name is replaced
 * with the form's name, and it is saved; the session list "destinationTypes" is then removed and
 * loaded again, and dtMode is cleared. Without an id, only the FTP script refresh and the
 * "ScheduleForm" attribute run.
 */
package com.ibm.bcg.consoleUI.action.destType;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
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
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class DestTypeUpdateAction extends VCBaseAction {
    public static final String copyright =
            "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
            "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or " +
            "disclosure restricted by GSA ADP Schedule Contract with " +
            "IBM Corp.";

    public DestTypeUpdateAction() {}

    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
    throws IOException, ServletException {

        // get destinationType manager
        DestinationTypeMgmtUI destTypeUI = new DestinationTypeMgmtUI();
        HttpSession session = request.getSession();
        ReceiverForm rcvForm = (ReceiverForm) form;
        // The stored object is loaded only when an id is present, so the current values are
        // fetched before the name is changed.
        DestinationTypeInfo info = null;

        try
        {
            Logger logger = LoggerFactory.getLoggerInstance();

            logger.log(this.getClass(), 4, "---| DestTypeUpdateAction |---");
            logger.log(this.getClass(), 4, "vcPerform() begin.....");
            // check if we have a destType selected
            if(rcvForm.getDestTypeId()!=null && !rcvForm.getDestTypeId().equals("")){
                // retrieve selected destType
                info = destTypeUI.findDestinationType(clientInfo,
                                                      new Integer(rcvForm.getDestTypeId()));
                // A non-numeric id fails in the Integer constructor above, and the catch block
                // only prints the error.
                logger.log(this.getClass(), 4, "info=" + info.toString());
                logger.log(this.getClass(), 4, "changing name to: "+rcvForm.getDestTypeName());
                // set new name
                info.setDestinationTypeName(rcvForm.getDestTypeName());
                // update the destination type
                destTypeUI.updateDestinationType(clientInfo,
                                                 info);
                // Remove the DestinationTypes from the session so that we can
                // retrieve the updated list of DestinationTypes.
                logger.log(this.getClass(), 4, "removing DestTypes.....");
                // Removal comes before the reload so that the list shown afterwards carries the
                // new name.
                session.removeAttribute("destinationTypes");
                // Retrieve a new list of DestinationTypes so that we can display
                // the updated DestinationType.
                logger.log(this.getClass(), 4, "retrieving new list of DestTypes.....");
                ActionLists.getDestinationTypeList(clientInfo, session);
                // The mode is cleared only after the update and reload succeed, so a failure
                // leaves the page in its current mode.
                rcvForm.setDtMode("");
            }
            // check what transportType was selected
            if(rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")){
                // get receiver manager
                ReceiverAction receiverAction = new ReceiverAction();
                ReceiverUI receiverUI = new ReceiverUI();

                // get the transport config
                HashMap hashMap = new HashMap();
                TransportInfo transportInfo = new TransportInfo();
                // The transport id must parse as an integer, or control passes to the catch block.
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
            // Failures are only printed; the form is neither reset nor given an error, and any
            // update already done stays in place.
            e.printStackTrace();
        }

        // Every path, including a failed one, forwards to "receiver-edit".
        return (mapping.findForward("receiver-edit"));
    }

}
