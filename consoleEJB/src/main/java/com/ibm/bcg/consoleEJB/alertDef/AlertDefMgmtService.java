/*
 * Implements the remote alert operations by creating an AlertDefDB per call and passing it
 * eight-entry criteria arrays in the positions AlertDefDB.searchArgs defines. Lookups by id go
 * through findOne or findAlert, which take the first matching row; where a full alert is wanted,
 * its subscribers are attached with a second query. Every alert write and delete first reads the
 * stored alert, then compares the event code it made alertable with the code afterwards. It posts
 * add or delete cache messages for the difference. Notification operations treat the notification
 * as part of its alert and rewrite the whole alert.
 */
package com.ibm.bcg.consoleEJB.alertDef;

import com.ibm.bcg.consoleEJB.alertDef.alertDefMgmtEJB.AlertDefMgmt;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * The alert screens' business logic over the alert engine's alert definitions. An event alert that
 * becomes enabled, or stops being, is posted to the gateway's alertable-event cache (cache code
 * 310023, EventAlertCache) with the event code it adds or removes.
 */
public class AlertDefMgmtService extends ServiceBase implements AlertDefMgmt {

    /** The gateway's cache of alertable event codes and the fields of its refresh message. */
    static final String CACHECODE_ALERT_EVENT = "310023";
    /**
     * EVENT_ALERT_TYPE names the message field that carries EVENT_ALERT_ADD or EVENT_ALERT_DELETE.
     * The event code itself goes in the AlertableEventCD field.
     */
    static final String EVENT_ALERT_TYPE = "EVENT_ALERT_TYPE";
    static final String EVENT_ALERT_ADD = "EVENT_ALERT_ADD";
    static final String EVENT_ALERT_DELETE = "EVENT_ALERT_DELETE";
    static final String EVENT_ALERT_CODE = "AlertableEventCD";

    public ResultsList findAlerts(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        // The page of alerts is wrapped with the same PagingInfo that selected it.
        List alerts = new AlertDefDB().selectAlerts(clientInfo, pagingInfo);
        return new ResultsList(alerts, pagingInfo);
    }

    /**
     * @param partnerId the owner partner, null for any
     * @param participantId the partner the alert watches, null for any
     * @param alertType 1 event, 2 volume, null for both
     */
    public List findAlerts(ClientInfo clientInfo, Integer partnerId, Integer participantId, Integer alertType)
        throws VCBaseException, RemoteException {
        // Only positions 0 (owner partner), 3 (type) and 5 (trigger partner) are set; the rest
        // apply no filter.
        return new AlertDefDB().selectAlerts(clientInfo,
            new Object[] { partnerId, null, null, alertType, null, participantId, null, null });
    }

    public List findContactAlerts(ClientInfo clientInfo, Integer contactID) throws VCBaseException, RemoteException {
        // Only position 7 is set, filtering on a subscribed contact.
        return new AlertDefDB().selectAlerts(clientInfo, new Object[] { null, null, null, null, null, null, null, contactID });
    }

    public List findEnabledAlerts(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        // Status 1 is passed directly as an Integer, since this overload does no true/false
        // conversion.
        return new AlertDefDB().selectAlerts(clientInfo,
            new Object[] { null, null, Integer.valueOf(1), null, null, null, null, null });
    }

    public AlertDef findEventAlertDef(ClientInfo clientInfo, Integer alertDefId) throws VCBaseException, RemoteException {
        return findAlert(clientInfo, alertDefId, AlertDefDB.EVENT_ALERT);
    }

    public AlertDef findVolumeAlertDef(ClientInfo clientInfo, Integer alertDefId) throws VCBaseException, RemoteException {
        return findAlert(clientInfo, alertDefId, AlertDefDB.VOLUME_ALERT);
    }

    /**
     * @return the alert of the type with its notification and subscribers, or null if there is none
     */
    private AlertDef findAlert(ClientInfo clientInfo, Integer alertDefId, int type) throws VCBaseException {
        AlertDefDB db = new AlertDefDB();
        // Filtering on both type and id means an id of the other alert kind returns null rather
        // than a bean of the wrong class.
        List list = db.selectAlerts(clientInfo,
            new Object[] { null, null, null, Integer.valueOf(type), null, null, alertDefId, null });
        if (list.isEmpty()) {
            return null;
        }
        AlertDef alert = (AlertDef) list.get(0);
        // toAlert always attaches a notification, so no null check is needed here. Subscribers
        // come from a separate query keyed by the alert id.
        alert.getAlertNotification().setSubscriberList(db.selectSubscribers(clientInfo, alertDefId));
        return alert;
    }

    public List findAlertSubscribers(ClientInfo clientInfo, Integer alertDefId) throws VCBaseException, RemoteException {
        return new AlertDefDB().selectSubscribers(clientInfo, alertDefId);
    }

    public EventAlertDef createEventAlert(ClientInfo clientInfo, EventAlertDef eventAlertDef) throws VCBaseException, RemoteException {
        // A null id makes AlertDefDB.writeAlert send P_ALERTID as null, which requests a new
        // alert.
        return (EventAlertDef) write(clientInfo, null, eventAlertDef);
    }

    public EventAlertDef updateEventAlert(ClientInfo clientInfo, EventAlertDef eventAlertDef) throws VCBaseException, RemoteException {
        // The bean's own alertDefId selects the alert to update.
        return (EventAlertDef) write(clientInfo, eventAlertDef.getAlertDefId(), eventAlertDef);
    }

    public VolumeAlertDef createVolumeAlert(ClientInfo clientInfo, VolumeAlertDef volumeAlertDef) throws VCBaseException, RemoteException {
        return (VolumeAlertDef) write(clientInfo, null, volumeAlertDef);
    }

    public VolumeAlertDef updateVolumeAlert(ClientInfo clientInfo, VolumeAlertDef volumeAlertDef) throws VCBaseException, RemoteException {
        return (VolumeAlertDef) write(clientInfo, volumeAlertDef.getAlertDefId(), volumeAlertDef);
    }

    /**
     * Writes the alert, then tells the gateway's cache which event code stops and which starts
     * being alertable through it.
     */
    private AlertDef write(ClientInfo clientInfo, Integer alertId, AlertDef alert) throws VCBaseException {
        AlertDefDB db = new AlertDefDB();
        // The stored alert is read before writing because the write replaces it. Its code is the
        // one to withdraw if the update changes or disables it. A new alert has no previous code.
        String before = alertId == null ? null : alertableCode(findOne(clientInfo, db, alertId));
        // An alert without an owner user is given the caller's user id before it is written.
        if (alert instanceof EventAlertDef && ((EventAlertDef) alert).getAlertOwnerUserId() == null) {
            ((EventAlertDef) alert).setAlertOwnerUserId(clientInfo.getUserId());
        } else if (alert instanceof VolumeAlertDef && ((VolumeAlertDef) alert).getAlertOwnerUserId() == null) {
            ((VolumeAlertDef) alert).setAlertOwnerUserId(clientInfo.getUserId());
        }
        AlertDef saved = db.writeAlert(clientInfo, alertId, alert);
        // For a new alert alertId is null, so the id is taken from the returned bean.
        saved.getAlertNotification().setSubscriberList(db.selectSubscribers(clientInfo, alertId != null ? alertId
            : saved instanceof EventAlertDef ? ((EventAlertDef) saved).getAlertDefId() : ((VolumeAlertDef) saved).getAlertDefId()));
        String after = alertableCode(saved);
        // Code A before and B after posts a delete of A and an add of B. A then A posts nothing.
        // Disabled then A posts only the add. A then disabled posts only the delete.
        if (before != null && !before.equals(after)) {
            postAlertCache(clientInfo, EVENT_ALERT_DELETE, before);
        }
        if (after != null && !after.equals(before)) {
            postAlertCache(clientInfo, EVENT_ALERT_ADD, after);
        }
        return saved;
    }

    public void deleteAlertDef(ClientInfo clientInfo, Integer alertDefId) throws VCBaseException, RemoteException {
        AlertDefDB db = new AlertDefDB();
        // The alert is read before deleting, since afterwards no row remains to show whether an
        // enabled event code is being removed. An unknown id gives null and no message.
        String before = alertableCode(findOne(clientInfo, db, alertDefId));
        db.deleteAlert(clientInfo, alertDefId);
        if (before != null) {
            postAlertCache(clientInfo, EVENT_ALERT_DELETE, before);
        }
    }

    /** The notification of an alert is part of the alert: its id is the alert's. */
    public AlertNotification findAlertNotification(ClientInfo clientInfo, Integer alertNotificationId)
        throws VCBaseException, RemoteException {
        AlertDefDB db = new AlertDefDB();
        // findOne matches either alert kind; an unknown id returns null.
        AlertDef alert = findOne(clientInfo, db, alertNotificationId);
        if (alert == null) {
            return null;
        }
        alert.getAlertNotification().setSubscriberList(db.selectSubscribers(clientInfo, alertNotificationId));
        return alert.getAlertNotification();
    }

    public AlertNotification createAlertNotification(ClientInfo clientInfo, AlertNotification alertNotification, Integer alertDefId)
        throws VCBaseException, RemoteException {
        // The notification is keyed by its alert, so creating one just sets that key and rewrites
        // the alert exactly as an update does.
        alertNotification.setAlertDefId(alertDefId);
        return updateAlertNotification(clientInfo, alertNotification);
    }

    public AlertNotification updateAlertNotification(ClientInfo clientInfo, AlertNotification alertNotification)
        throws VCBaseException, RemoteException {
        AlertDefDB db = new AlertDefDB();
        Integer alertId = alertNotification.getAlertDefId();
        // The alert is reloaded so all its other fields are written back as stored; only the
        // notification comes from the caller.
        AlertDef alert = findOne(clientInfo, db, alertId);
        if (alert == null) {
            EventInfo event = new EventInfo();
            event.argString = "no alert " + alertId;
            event.generatedBy = getClass().getName();
            // A missing alert is reported as a VCBaseException whose argString names the id.
            throw new VCBaseException(event);
        }
        alert.setAlertNotification(alertNotification);
        // No cache message is posted here: the enabled flag and event code written are unchanged
        // from the stored alert.
        AlertNotification saved = db.writeAlert(clientInfo, alertId, alert).getAlertNotification();
        // Subscribers are reloaded after the write so the returned list reflects what was stored.
        saved.setSubscriberList(db.selectSubscribers(clientInfo, alertId));
        return saved;
    }

    private static AlertDef findOne(ClientInfo clientInfo, AlertDefDB db, Integer alertId) throws VCBaseException {
        // Only position 6, the alert id, is set, so either alert kind matches and the first row is
        // taken.
        List list = db.selectAlerts(clientInfo, new Object[] { null, null, null, null, null, null, alertId, null });
        return list.isEmpty() ? null : (AlertDef) list.get(0);
    }

    /**
     * @return the event code an enabled event alert makes alertable, else null
     */
    private static String alertableCode(AlertDef alert) {
        // A volume alert, a disabled alert and null input all give null. So does an event code
        // that is null or of zero length.
        if (alert instanceof EventAlertDef && alert.getEnabledFlg()) {
            String code = ((EventAlertDef) alert).getEventCode();
            return code == null || code.length() == 0 ? null : code;
        }
        return null;
    }

    /**
     * Posts the change to the gateway's alertable-event cache, as the event engine reads it.
     */
    private void postAlertCache(ClientInfo clientInfo, String type, String eventCode) {
        // Builds an event whose code is the cache constant parsed as an integer, tagged with this
        // class and the caller's partner and user.
        EventInfo eventInfo = new EventInfo();
        eventInfo.argString = "";
        eventInfo.eventCode = Integer.valueOf(CACHECODE_ALERT_EVENT);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        // The message carries the change type and the event code in two named fields.
        Message cacheMsg = new Message(CACHECODE_ALERT_EVENT, "", "");
        cacheMsg.setValue(EVENT_ALERT_TYPE, type);
        cacheMsg.setValue(EVENT_ALERT_CODE, eventCode);
        eventInfo.setMessage(cacheMsg);
        // Posted through the inherited logger on a topic keyed by this class.
        logger.postTopic(AlertDefMgmtService.class, 3, eventInfo);
    }
}
