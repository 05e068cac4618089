/*
 * A session bean that passes each alert call, with the caller's ClientInfo, straight to the one
 * AlertDefMgmtService it creates. It returns whatever that service returns, and any
 * VCBaseException or RemoteException the service throws passes through. The bean keeps no state
 * besides that service, so every rule on ids, alert kinds and paging is enforced by the service,
 * not here. Its only other work is to report its module name through the overridden getModule.
 */
package com.ibm.bcg.consoleEJB.alertDef.alertDefMgmtEJB;

import com.ibm.bcg.consoleEJB.alertDef.AlertDef;
import com.ibm.bcg.consoleEJB.alertDef.AlertDefMgmtService;
import com.ibm.bcg.consoleEJB.alertDef.AlertNotification;
import com.ibm.bcg.consoleEJB.alertDef.EventAlertDef;
import com.ibm.bcg.consoleEJB.alertDef.VolumeAlertDef;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the alert screens: forwards every call unchanged to one AlertDefMgmtService.
 */
public class AlertDefMgmtBean extends SessionBeanBase {
    /**
     * Returned unchanged by getModule, so anything the base class keys on the module name sees
     * this exact string.
     */
    private final static String MODULE = "adminConsole.AlertDefBean";

    /**
     * Created once with each bean instance and used by every method. No method replaces it, so any
     * state the service holds lasts as long as this bean instance.
     */
    private AlertDefMgmtService alertDefMgmtService = new AlertDefMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * The notification is attached to the definition alertDefId. The caller gets the object the
     * service returns, not necessarily the one it passed in.
     */
    public AlertNotification createAlertNotification(ClientInfo clientInfo, AlertNotification alertNotification, Integer alertDefId) throws VCBaseException, RemoteException {
        return alertDefMgmtService.createAlertNotification(clientInfo, alertNotification, alertDefId);
    }

    /**
     * Event and volume alerts have separate create, find and update calls, so the caller must pick
     * the call that matches the subclass it holds.
     */
    public EventAlertDef createEventAlert(ClientInfo clientInfo, EventAlertDef eventAlertDef) throws VCBaseException, RemoteException {
        return alertDefMgmtService.createEventAlert(clientInfo, eventAlertDef);
    }

    public VolumeAlertDef createVolumeAlert(ClientInfo clientInfo, VolumeAlertDef volumeAlertDef) throws VCBaseException, RemoteException {
        return alertDefMgmtService.createVolumeAlert(clientInfo, volumeAlertDef);
    }

    /**
     * Deletion is by id only; nothing is returned, and a failure arrives as an exception from the
     * service.
     */
    public void deleteAlertDef(ClientInfo clientInfo, Integer alertDefId) throws VCBaseException, RemoteException {
        alertDefMgmtService.deleteAlertDef(clientInfo, alertDefId);
    }

    public AlertNotification findAlertNotification(ClientInfo clientInfo, Integer alertNotificationId) throws VCBaseException, RemoteException {
        return alertDefMgmtService.findAlertNotification(clientInfo, alertNotificationId);
    }

    public List findAlertSubscribers(ClientInfo clientInfo, Integer alertDefId) throws VCBaseException, RemoteException {
        return alertDefMgmtService.findAlertSubscribers(clientInfo, alertDefId);
    }

    /**
     * Paged form: the PagingInfo goes to the service and a ResultsList comes back. The overload
     * below filters instead of paging and returns a plain List.
     */
    public ResultsList findAlerts(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return alertDefMgmtService.findAlerts(clientInfo, pagingInfo);
    }

    /**
     * Filter form: partner, participant and alert type are boxed, so null can reach the service;
     * the service decides what a null filter means.
     */
    public List findAlerts(ClientInfo clientInfo, Integer partnerId, Integer participantId, Integer alertType) throws VCBaseException, RemoteException {
        return alertDefMgmtService.findAlerts(clientInfo, partnerId, participantId, alertType);
    }

    public List findContactAlerts(ClientInfo clientInfo, Integer contactID) throws VCBaseException, RemoteException {
        return alertDefMgmtService.findContactAlerts(clientInfo, contactID);
    }

    public List findEnabledAlerts(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return alertDefMgmtService.findEnabledAlerts(clientInfo);
    }

    /**
     * Declared to return the base AlertDef, so a caller that needs event-specific fields must cast
     * the result; the same holds for the volume lookup below.
     */
    public AlertDef findEventAlertDef(ClientInfo clientInfo, Integer alertDefId) throws VCBaseException, RemoteException {
        return alertDefMgmtService.findEventAlertDef(clientInfo, alertDefId);
    }

    public AlertDef findVolumeAlertDef(ClientInfo clientInfo, Integer alertDefId) throws VCBaseException, RemoteException {
        return alertDefMgmtService.findVolumeAlertDef(clientInfo, alertDefId);
    }

    /**
     * The updates return the service's copy, so the caller should use the returned object rather
     * than keep the argument.
     */
    public AlertNotification updateAlertNotification(ClientInfo clientInfo, AlertNotification alertNotification) throws VCBaseException, RemoteException {
        return alertDefMgmtService.updateAlertNotification(clientInfo, alertNotification);
    }

    public EventAlertDef updateEventAlert(ClientInfo clientInfo, EventAlertDef eventAlertDef) throws VCBaseException, RemoteException {
        return alertDefMgmtService.updateEventAlert(clientInfo, eventAlertDef);
    }

    public VolumeAlertDef updateVolumeAlert(ClientInfo clientInfo, VolumeAlertDef volumeAlertDef) throws VCBaseException, RemoteException {
        return alertDefMgmtService.updateVolumeAlert(clientInfo, volumeAlertDef);
    }
}
