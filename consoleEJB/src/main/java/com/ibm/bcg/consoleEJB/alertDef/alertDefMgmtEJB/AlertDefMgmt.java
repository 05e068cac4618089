/*
 * Declares the remote operations of the alert management bean. These cover searches that return
 * lists or a paged ResultsList, id lookups, creating and updating event and volume alerts, and
 * deletion. They also cover reading and writing an alert's notification. Notification operations
 * address a notification by its alert's id rather than by an id of its own.
 */
package com.ibm.bcg.consoleEJB.alertDef.alertDefMgmtEJB;

import com.ibm.bcg.consoleEJB.alertDef.AlertDef;
import com.ibm.bcg.consoleEJB.alertDef.AlertNotification;
import com.ibm.bcg.consoleEJB.alertDef.EventAlertDef;
import com.ibm.bcg.consoleEJB.alertDef.VolumeAlertDef;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the alert management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface AlertDefMgmt extends EJBObject {
    /**
     * The alertDefId argument replaces any id already in the notification, and the whole alert is
     * then rewritten with it.
     */
    AlertNotification createAlertNotification(ClientInfo clientInfo, AlertNotification alertNotification, Integer alertDefId) throws VCBaseException, RemoteException;

    EventAlertDef createEventAlert(ClientInfo clientInfo, EventAlertDef eventAlertDef) throws VCBaseException, RemoteException;

    VolumeAlertDef createVolumeAlert(ClientInfo clientInfo, VolumeAlertDef volumeAlertDef) throws VCBaseException, RemoteException;

    /**
     * Deleting an enabled event alert also withdraws its event code from the alertable-event
     * cache.
     */
    void deleteAlertDef(ClientInfo clientInfo, Integer alertDefId) throws VCBaseException, RemoteException;

    /**
     * The id given is the alert's id; null comes back when no alert has it.
     */
    AlertNotification findAlertNotification(ClientInfo clientInfo, Integer alertNotificationId) throws VCBaseException, RemoteException;

    List findAlertSubscribers(ClientInfo clientInfo, Integer alertDefId) throws VCBaseException, RemoteException;

    /**
     * The result pairs the page of alerts with the PagingInfo passed in.
     */
    ResultsList findAlerts(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    /**
     * Null arguments apply no filter. The list holds EventAlertDef and VolumeAlertDef beans
     * according to each row's type.
     */
    List findAlerts(ClientInfo clientInfo, Integer partnerId, Integer participantId, Integer alertType) throws VCBaseException, RemoteException;

    List findContactAlerts(ClientInfo clientInfo, Integer contactID) throws VCBaseException, RemoteException;

    List findEnabledAlerts(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * Returns null for an unknown id or for an id that names a volume alert. findVolumeAlertDef
     * mirrors this for event alerts.
     */
    AlertDef findEventAlertDef(ClientInfo clientInfo, Integer alertDefId) throws VCBaseException, RemoteException;

    AlertDef findVolumeAlertDef(ClientInfo clientInfo, Integer alertDefId) throws VCBaseException, RemoteException;

    /**
     * Fails with VCBaseException when the notification's alert id matches no alert.
     */
    AlertNotification updateAlertNotification(ClientInfo clientInfo, AlertNotification alertNotification) throws VCBaseException, RemoteException;

    /**
     * The bean's own alertDefId selects the alert, and a null owner user is filled with the
     * caller's.
     */
    EventAlertDef updateEventAlert(ClientInfo clientInfo, EventAlertDef eventAlertDef) throws VCBaseException, RemoteException;

    VolumeAlertDef updateVolumeAlert(ClientInfo clientInfo, VolumeAlertDef volumeAlertDef) throws VCBaseException, RemoteException;
}
