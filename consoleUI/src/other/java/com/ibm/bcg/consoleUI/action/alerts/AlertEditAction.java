/*
 * Prepares an alert detail page for the alertType request parameter, 1 leading to
 * "event-alert-detail" and 2 to "volume-alert-detail". It first applies a reset flag and default
 * values, then loads the selection lists that page needs into the session. Outside create mode it
 * loads the stored alert by alertDefId, fills the form from it unless the mode is "readwrite",
 * shifts volume alert times and day lists to the client's time, and fills the notification fields,
 * subscriber list and edit permission. Any exception is printed and the request ends on
 * "alerts-module".
 */
package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleEJB.alertDef.AlertDef;
import com.ibm.bcg.consoleEJB.alertDef.VolumeAlertDef;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.AlertDefUI;
import com.ibm.bcg.consoleUI.forms.AlertForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class AlertEditAction extends VCBaseAction {

    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87" +
        ". (C) Copyright IBM Corp. 2001,2003,2008 - All Rights Reserved." +
        " US Government Users Restricted Rights - Use, duplication or disclosure restricted" +
        " by GSA ADP Schedule Contract with IBM Corp.";

    @Override
    public ActionForward vcPerform(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo)
            throws IOException, ServletException {

        AlertForm alertForm = (AlertForm)form;
        HttpSession session = request.getSession();
        Logger logger = LoggerFactory.getLoggerInstance();
        logger.log(getClass(),4,"vcPerform() begin......");

        Integer inAlertType = null;
        Integer alertId = null;
        AlertDef alert = null;
        // Replaced only at the end of the try block, so any exception before that leaves this
        // fallback target.
        String forwardTarget = "alerts-module";
        try {
            AlertDefUI alertUI = new AlertDefUI();

            // Check to see if the reset flag was set in the form
            if (alertForm.getResetFlg().equalsIgnoreCase("true")) {
                // Reset the form fields
                logger.log(getClass(),4,"**************   Resetting form.......");
                // A reset starts a fresh create of alert type 2, the type whose lists are loaded
                // for value 2 below.
                alertForm.reset();
                alertForm.setMode("create");
                alertForm.setAlertType("2");
            }

            if (alertForm.getAlertOwnerPartnerId() == null || alertForm.getAlertOwnerPartnerId().equals("")) {
                // A blank owner defaults to the logged-in user's partner id.
                alertForm.setAlertOwnerPartnerId(clientInfo.getPartnerId().toString());
            }

            if (alertForm.getMode().equals("create")) {
                // Create mode clears any alert id and fills volume type "1" and enabled "true"
                // only where those fields are blank.
                alertForm.setAlertDefId("");
                if (alertForm.getVolumeType().equals("")) {
                    alertForm.setVolumeType("1");
                }
                if (alertForm.getEnabledFlg().equals("")) {
                    alertForm.setEnabledFlg("true");
                }
            }

            // the alert type is required
            if (request.getParameter("alertType") == null) {
                // Thrown to reach the catch below, which ends the request on "alerts-module".
                throw new Exception("No AlertType or alertId supplied!");
            } else {
                // A non-numeric alertType throws NumberFormatException and ends the same way.
                inAlertType = new Integer(request.getParameter("alertType"));
            }

            // Load the lists needed by the volume alert page
            if (inAlertType.intValue() == 2) {
                ActionLists.getPackages(clientInfo, session);
                // The protocol list is filtered by the form's package and the process list by its
                // protocol.
                ActionLists.getProtocols(clientInfo, session, alertForm.getPackageId());
                ActionLists.getProcesses(clientInfo, session, alertForm.getProtocol());
            }

            // Load the lists needed by the event alert page
            if (inAlertType.intValue() == 1) {
                ActionLists.getEventSeverityList(clientInfo, session);
                // A blank severity loads all event codes; otherwise the severity is parsed to an
                // int to filter them, and a non-numeric value throws.
                if (alertForm.getSeverity().equals("")) {
                    ActionLists.getEventCodeList(clientInfo, session, true);
                } else {
                    ActionLists.getEventCodeBySeverityList(clientInfo, session, Integer.parseInt(alertForm.getSeverity()), true);
                }
            }

            if (!alertForm.getMode().equals("create")) {
                // Outside create mode alertDefId is required; a missing or non-numeric value
                // throws here.
                alertId = new Integer(request.getParameter("alertDefId"));

                // get the alert object...
                switch (inAlertType) {
                    case 1 :
                        alert = (AlertDef)alertUI.getEventAlertDef(clientInfo, alertId);
                        break;
                    case 2 :
                        alert = alertUI.getVolumeAlertDef(clientInfo, alertId);
                        break;
                }

                // In "readwrite" mode the posted form values are kept; other modes clear the day
                // and custom text fields, then overwrite the form from the stored alert.
                if (!alertForm.getMode().equals("readwrite")) {
                    // clear form fields
                    alertForm.setDaysOfMonth("");
                    alertForm.setDaysOfWeek("");
                    alertForm.setAlertCustomBusText("");

                    DataMapper.object2Object(alert, alertForm);
                }

                // A null trigger partner name is shown as blank.
                if (alert.getTriggerPartnerName() == null)
                    alertForm.setTriggerPartnerName("");

                if (alert.getAlertType() == 2) {
                    // Type 2 alerts are read as VolumeAlertDef for their time and day fields.
                    VolumeAlertDef volAlert = (VolumeAlertDef)alert;

                    int offset = 0;

                    // The first time through, the form's start and end times are saved as
                    // unchanged values before the conversion below, and later requests keep those
                    // saved values.
                    if (alertForm.getUnChangedStartTime().equals("")) {
                        alertForm.setUnChangedStartTime(alertForm.getStartTime());
                        alertForm.setUnChangedEndTime(alertForm.getEndTime());
                    }

                    if (!alertForm.getStartTime().equals("")) {
                        // The displayed time is recomputed from the stored alert, not the form;
                        // the start time's offset is reused to shift the day lists, and stays 0
                        // when there is no start time.
                        alertForm.setStartTime(AlertActionUtil.getAdjustedTime(clientInfo, volAlert.getStartTime()));
                        alertForm.setStartTimeDisplay(AlertActionUtil.formatTime(clientInfo, alertForm.getStartTime()));
                        offset = AlertActionUtil.getOffset(clientInfo, volAlert.getStartTime());
                    }

                    if (!alertForm.getEndTime().equals("")) {
                        alertForm.setEndTime(AlertActionUtil.getAdjustedTime(clientInfo, volAlert.getEndTime()));
                        alertForm.setEndTimeDisplay(AlertActionUtil.formatTime(clientInfo, alertForm.getEndTime()));
                    }

                    if (volAlert.getDaysOfWeek() != null && !volAlert.getDaysOfWeek().equals("")) {
                        // Days of week wrap at 7 and days of month at 31 when the offset is
                        // applied.
                        String daysOfWeek = AlertActionUtil.applyOffset(volAlert.getDaysOfWeek(), volAlert.getFrequencyType(), offset, 7);
                        alertForm.setWeekdaysStr(AlertActionUtil.getWeekdayStr(daysOfWeek, volAlert.getFrequencyType(), clientInfo.getLocale()));
                        alertForm.setDaysOfWeek(daysOfWeek);
                    }

                    if (volAlert.getDaysOfMonth() != null && !volAlert.getDaysOfMonth().equals("")) {
                        String daysOfMonth = AlertActionUtil.applyOffset(volAlert.getDaysOfMonth(), volAlert.getFrequencyType(), offset, 31);
                        alertForm.setMonthdayStr(AlertActionUtil.getMonthdayStr(daysOfMonth, volAlert.getFrequencyType()));
                        alertForm.setDaysOfMonth(daysOfMonth);
                    }

                }

                // Set the notification details
                DataMapper.object2Object(alert.getAlertNotification(), alertForm);

                // Any delivery mode other than 1 is shown as 5 on the page
                if (alert.getAlertNotification().getDeliveryMode() != 1) {
                    alertForm.setDeliveryMode("5");
                }

                // A batch count of zero is shown as blank
                if (alert.getAlertNotification().getBatchCount().intValue() == 0) {
                    alertForm.setBatchCount("");
                }

                // Set the subscriber/recipients list from the subscriber list
                if (session.getAttribute("alertSubscribers") == null) {
                    session.setAttribute("alertSubscribers", AlertActionUtil.getContactNameIdList(alert.getAlertNotification().getSubscriberList()));
                }

                // Editing is allowed to the alert's owning partner or the "Hub Provider" role;
                // otherwise canEdit keeps whatever value the form already had.
                if (alertForm.getMode().equals("create")|| (alert.getAlertOwnerPartnerId().intValue() == clientInfo.getPartnerId().intValue() || clientInfo.getRole().equals("Hub Provider")))
                    alertForm.setCanEdit("true");
                // Stores the name as loaded here as the previous name.
                alertForm.setPrevAlertName(alertForm.getAlertName());
            }

            // The detail forward is chosen only after every step above succeeded.
            forwardTarget = getForwardTarget(inAlertType.intValue());
            logger.log(getClass(),4,"alertForm() = " + alertForm.getStartTime());
            logger.log(getClass(),4,"alertForm.getUnChangedStartTime() = " + alertForm.getUnChangedStartTime());
            logger.log(getClass(),4,"alertForm.getUnChangedEndTime() = " + alertForm.getUnChangedEndTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (mapping.findForward(forwardTarget));
    }

    /**
     * Maps alert type 1 to "event-alert-detail" and 2 to "volume-alert-detail"; any other value
     * returns an empty name.
     */
    private String getForwardTarget(int alertType) {
        String forwardTarget = "";
        switch (alertType) {
                case 1 :
                    forwardTarget = "event-alert-detail";
                    break;
                case 2 :
                    forwardTarget = "volume-alert-detail";
                    break;
        }
        return forwardTarget;
    }
}
