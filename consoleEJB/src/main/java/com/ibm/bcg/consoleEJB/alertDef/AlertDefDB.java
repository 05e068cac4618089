/*
 * Reads, writes and deletes alert definitions through stored procedures and turns result rows into
 * EventAlertDef or VolumeAlertDef beans. Both selectAlerts overloads build the same eight
 * positional criteria from searchArgs and pass the result set to toAlerts. toAlerts splits that
 * set into one-row sets so toAlert can read row 0 of each. toAlert picks the bean class from
 * ALERTTYPE and fills it, plus an AlertNotification, through the column maps declared here.
 * writeAlert flattens a bean into one parameter list and converts the procedure's returned row
 * back through toAlert, so a write answers with the alert as the procedure returns it.
 */
package com.ibm.bcg.consoleEJB.alertDef;

import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.paging.PagingInfo;

import java.io.Serializable;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Data access for alert definitions: the alert engine's PR_ALERT and PR_ALERT_CONTACT (bcg
 * alerts.sql; the console's procedures in console-viewers.sql).
 */
public class AlertDefDB extends BaseDB implements Serializable {

    /** Event alert (ALERTTYPE 1) and volume alert (2). */
    public static final int EVENT_ALERT = 1;
    public static final int VOLUME_ALERT = 2;

    /**
     * The columns every alert row carries, each paired with its JDBC type and the bean property it
     * fills. It must stay declared above the two maps built from it: static fields initialise in
     * text order, so concat would otherwise receive null and the class would fail to initialise
     * with a NullPointerException.
     */
    private static final ColumnFieldMap[] ALERT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ALERTID", Types.INTEGER, "AlertDefId"),
        new ColumnFieldMap("ALERTNAME", Types.VARCHAR, "AlertName"),
        new ColumnFieldMap("ALERTTYPE", Types.INTEGER, "AlertType"),
        new ColumnFieldMap("ACTIVEFLG", Types.INTEGER, "EnabledFlg"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "AlertOwnerPartnerId"),
        new ColumnFieldMap("OWNERNAME", Types.VARCHAR, "AlertOwnerPartnerName"),
        new ColumnFieldMap("ALERTPARTNERID", Types.INTEGER, "TriggerPartnerId"),
        new ColumnFieldMap("ALERTPARTNERNAME", Types.VARCHAR, "TriggerPartnerName"),
        new ColumnFieldMap("OWNERUSERID", Types.INTEGER, "AlertOwnerUserId"),
        new ColumnFieldMap("NOTIFYMODE", Types.VARCHAR, "NotificationMode"),
        new ColumnFieldMap("BATCHTYPE", Types.VARCHAR, "NotifyBatchType"),
        new ColumnFieldMap("SUBSCRIBEDFLG", Types.INTEGER, "SubscribedContactsFlg")
    };

    /**
     * Event alert rows: the shared columns first, then the event code, its name and its name key.
     */
    private static final ColumnFieldMap[] EVENT_ALERT_COLUMN_FIELD_MAPPING = concat(ALERT_COLUMN_FIELD_MAPPING,
        new ColumnFieldMap[] {
            new ColumnFieldMap("EVENTCODE", Types.VARCHAR, "EventCode"),
            new ColumnFieldMap("EVENTNAME", Types.VARCHAR, "EventName"),
            new ColumnFieldMap("EVENTNAMEKEY", Types.VARCHAR, "EventName_NLSKey") });

    /**
     * Volume alert rows: the shared columns followed by the volume and schedule columns that only
     * volume alerts use.
     */
    private static final ColumnFieldMap[] VOLUME_ALERT_COLUMN_FIELD_MAPPING = concat(ALERT_COLUMN_FIELD_MAPPING,
        new ColumnFieldMap[] {
            new ColumnFieldMap("VOLUMETYPE", Types.VARCHAR, "VolumeType"),
            new ColumnFieldMap("VOLUME", Types.INTEGER, "ExpectedVolume"),
            new ColumnFieldMap("PCTDEV", Types.INTEGER, "PercentDeviation"),
            new ColumnFieldMap("VOLMIN", Types.INTEGER, "RangeMin"),
            new ColumnFieldMap("VOLMAX", Types.INTEGER, "RangeMax"),
            new ColumnFieldMap("FREQTYPE", Types.INTEGER, "FrequencyType"),
            new ColumnFieldMap("FREQBEGHOUR", Types.VARCHAR, "StartTime"),
            new ColumnFieldMap("FREQENDHOUR", Types.VARCHAR, "EndTime"),
            new ColumnFieldMap("FREQWEEKDAY", Types.VARCHAR, "DaysOfWeek"),
            new ColumnFieldMap("FREQMONTHDAY", Types.VARCHAR, "DaysOfMonth"),
            new ColumnFieldMap("PROCESSCD", Types.VARCHAR, "ProcessCd"),
            new ColumnFieldMap("REFID", Types.INTEGER, "RefId") });

    /**
     * Read from the same row as the alert, so the notification's AlertDefId is the alert's own
     * ALERTID. Null batch count and frequency are replaced with 0 afterwards in toAlert.
     */
    private static final ColumnFieldMap[] NOTIFICATION_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ALERTID", Types.INTEGER, "AlertDefId"),
        new ColumnFieldMap("BATCHTYPE", Types.INTEGER, "DeliveryMode"),
        new ColumnFieldMap("FREQUENCY", Types.INTEGER, "BatchFreq"),
        new ColumnFieldMap("BATCHCNT", Types.INTEGER, "BatchCount")
    };

    /**
     * Maps one row of the subscriber procedure onto a ContactInfo in selectSubscribers.
     */
    private static final ColumnFieldMap[] CONTACT_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("CONTACTID", Types.INTEGER, "ContactId"),
        new ColumnFieldMap("PARTNERID", Types.INTEGER, "PartnerId"),
        new ColumnFieldMap("NAME1", Types.VARCHAR, "Name1"),
        new ColumnFieldMap("NAME2", Types.VARCHAR, "Name2"),
        new ColumnFieldMap("NAME3", Types.VARCHAR, "Name3"),
        new ColumnFieldMap("TITLE", Types.VARCHAR, "Title"),
        new ColumnFieldMap("EMAIL", Types.VARCHAR, "Email"),
        new ColumnFieldMap("NOTIFYFLG", Types.INTEGER, "NotificationFlg")
    };

    /**
     * Returns a new array holding all of a followed by all of b, leaving both inputs unchanged.
     * For example, the 12 shared entries plus 3 event entries give a 15-entry map, and plus the 12
     * volume entries give 24.
     */
    private static ColumnFieldMap[] concat(ColumnFieldMap[] a, ColumnFieldMap[] b) {
        ColumnFieldMap[] c = new ColumnFieldMap[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /** The criteria of PR_ALERTS_CONSOLE; named as the alert search form names them. */
    private static CSParameter[] searchArgs() {
        // A fresh array is built on each call, so callers may replace entries in place. The order
        // is positional: the Object[] criteria built in AlertDefMgmtService and the indexes 2 and
        // 4 rewritten in the paging overload depend on it.
        return new CSParameter[] {
            new CSParameter("ownerPartner", null, Types.INTEGER),
            new CSParameter("alertName", null, Types.VARCHAR),
            new CSParameter("alertStatus", null, Types.INTEGER),
            new CSParameter("alertType", null, Types.INTEGER),
            new CSParameter("subscribedContactsFlg", null, Types.INTEGER),
            new CSParameter("triggerPartner", null, Types.INTEGER),
            new CSParameter("alertId", null, Types.INTEGER),
            new CSParameter("contactId", null, Types.INTEGER) };
    }

    /** "true"/"1" and "false"/"0" as 1 and 0; anything else applies no criterion. */
    private static Integer flag(Object value) {
        // A null value is read as blank and so gives null. The input is trimmed and true/false
        // match in any case, so " TRUE " gives 1 while "yes" gives null.
        String s = value == null ? "" : value.toString().trim();
        return s.equalsIgnoreCase("true") || s.equals("1") ? Integer.valueOf(1)
            : s.equalsIgnoreCase("false") || s.equals("0") ? Integer.valueOf(0) : null;
    }

    /**
     * @return the page of alerts the paging asks for (EventAlertDef or VolumeAlertDef by type)
     */
    public List selectAlerts(ClientInfo clientInfo, PagingInfo paging) throws VCDatabaseException {
        // generatePagingCSParams is handed the eight search parameters, all starting with null
        // values.
        CSParameter[] args = generatePagingCSParams(paging, searchArgs());
        // Status (index 2) and the subscribed flag (index 4) may arrive as text such as "true" or
        // "0", so they are rebuilt as integer flags. An unrecognised value becomes null.
        args[2] = new CSParameter(args[2].getName(), flag(args[2].getValue()), Types.INTEGER);
        args[4] = new CSParameter(args[4].getName(), flag(args[4].getValue()), Types.INTEGER);
        // The first result set of the paged call holds the alert rows for the requested page.
        List tdsList = execPagingProc(clientInfo, "PR_ALERTS_CONSOLE", "selectAlerts", args, paging, true);
        return toAlerts((TabularDataSource) tdsList.get(0));
    }

    /**
     * @param criteria values for owner partner, name, status, type, subscribed, trigger partner,
     *            alert id and subscribed contact, null where not applied
     */
    public List selectAlerts(ClientInfo clientInfo, Object[] criteria) throws VCDatabaseException {
        // criteria must hold at least eight entries in searchArgs order; a shorter array throws
        // ArrayIndexOutOfBoundsException. Values are passed as given, with no true/false
        // conversion of status or subscribed flag.
        CSParameter[] args = searchArgs();
        for (int i = 0; i < args.length; i++) {
            args[i] = new CSParameter(args[i].getName(), criteria[i], args[i].getSqlType());
        }
        return toAlerts(execProc(clientInfo, "PR_ALERTS_CONSOLE", "selectAlerts", args));
    }

    private List toAlerts(TabularDataSource tds) throws VCDatabaseException {
        List list = new Vector();
        // A null result set yields an empty list rather than an exception.
        for (int row = 0; tds != null && row < tds.getRowCount(); row++) {
            // Each row is copied into its own one-row set with the same column names, so toAlert
            // and tds2Info only ever read row 0.
            TabularDataSource one = new TabularDataSource(tds.getColumnNames());
            one.addRow(tds.getRow(row));
            list.add(toAlert(one));
        }
        return list;
    }

    private AlertDef toAlert(TabularDataSource one) throws VCDatabaseException {
        // Only ALERTTYPE 2 yields a VolumeAlertDef. A value of 1, any other number or null yields
        // an EventAlertDef.
        Object type = one.getValue(0, "ALERTTYPE");
        boolean volume = type != null && ((Number) type).intValue() == VOLUME_ALERT;
        AlertDef alert = volume ? (AlertDef) tds2Info(one, new VolumeAlertDef(), VOLUME_ALERT_COLUMN_FIELD_MAPPING)
            : (AlertDef) tds2Info(one, new EventAlertDef(), EVENT_ALERT_COLUMN_FIELD_MAPPING);
        // The notification is built from the same row, so every alert returned by this class
        // carries a non-null AlertNotification.
        AlertNotification notification = (AlertNotification) tds2Info(one, new AlertNotification(),
            NOTIFICATION_COLUMN_FIELD_MAPPING);
        // Null batch count and frequency become 0 so later reads never see null. Delivery mode is
        // an int and needs no default.
        if (notification.getBatchCount() == null) {
            notification.setBatchCount(Integer.valueOf(0));
        }
        if (notification.getBatchFreq() == null) {
            notification.setBatchFreq(Integer.valueOf(0));
        }
        alert.setAlertNotification(notification);
        return alert;
    }

    /**
     * Writes an alert and, when its notification has a subscriber list, its subscribers.
     *
     * @param alertId null for a new alert
     * @return the alert as stored
     */
    public AlertDef writeAlert(ClientInfo clientInfo, Integer alertId, AlertDef alert) throws VCDatabaseException {
        // The runtime class decides which fields are sent: e is set only for an event alert and v
        // only for a volume alert. The type code written comes from v being non-null, not from any
        // stored type value.
        EventAlertDef e = alert instanceof EventAlertDef ? (EventAlertDef) alert : null;
        VolumeAlertDef v = alert instanceof VolumeAlertDef ? (VolumeAlertDef) alert : null;
        AlertNotification n = alert.getAlertNotification();
        String contacts = null;
        // Subscriber ids are joined with commas, skipping contacts without an id: ids 5, null and
        // 9 give "5,9". A notification without a list, or no notification at all, sends null.
        if (n != null && n.getSubscriberList() != null) {
            StringBuffer ids = new StringBuffer();
            for (Iterator it = n.getSubscriberList().iterator(); it.hasNext();) {
                Integer id = ((ContactInfo) it.next()).getContactId();
                if (id != null) {
                    ids.append(ids.length() == 0 ? "" : ",").append(id);
                }
            }
            contacts = ids.toString();
        }
        // Fields the other alert kind lacks are sent as null, as are the three batch fields when
        // there is no notification. The alert name is trimmed first.
        CSParameter[] args = {
            new CSParameter("P_ALERTID", alertId, Types.INTEGER),
            new CSParameter("P_ALERTNAME", alert.getAlertName() == null ? null : alert.getAlertName().trim(), Types.VARCHAR),
            new CSParameter("P_ALERTTYPE", Integer.valueOf(v != null ? VOLUME_ALERT : EVENT_ALERT), Types.INTEGER),
            new CSParameter("P_ACTIVEFLG", Boolean.valueOf(alert.getEnabledFlg()), Types.INTEGER),
            new CSParameter("P_PARTNERID", alert.getAlertOwnerPartnerId(), Types.INTEGER),
            new CSParameter("P_ALERTPARTNERID", alert.getTriggerPartnerId(), Types.INTEGER),
            new CSParameter("P_OWNERUSERID", e != null ? e.getAlertOwnerUserId() : v.getAlertOwnerUserId(), Types.INTEGER),
            new CSParameter("P_EVENTCODE", e == null ? null : e.getEventCode(), Types.VARCHAR),
            new CSParameter("P_NOTIFYMODE", e != null ? e.getNotificationMode() : v.getNotificationMode(), Types.VARCHAR),
            new CSParameter("P_BATCHTYPE", n == null ? null : Integer.valueOf(n.getDeliveryMode()), Types.INTEGER),
            new CSParameter("P_FREQUENCY", n == null ? null : n.getBatchFreq(), Types.INTEGER),
            new CSParameter("P_BATCHCNT", n == null ? null : n.getBatchCount(), Types.INTEGER),
            new CSParameter("P_VOLUMETYPE", v == null ? null : v.getVolumeType(), Types.INTEGER),
            new CSParameter("P_VOLUME", v == null ? null : v.getExpectedVolume(), Types.INTEGER),
            new CSParameter("P_PCTDEV", v == null ? null : v.getPercentDeviation(), Types.INTEGER),
            new CSParameter("P_VOLMIN", v == null ? null : v.getRangeMin(), Types.INTEGER),
            new CSParameter("P_VOLMAX", v == null ? null : v.getRangeMax(), Types.INTEGER),
            new CSParameter("P_FREQTYPE", v == null ? null : Integer.valueOf(v.getFrequencyType()), Types.INTEGER),
            new CSParameter("P_FREQBEGHOUR", v == null ? null : v.getStartTime(), Types.VARCHAR),
            new CSParameter("P_FREQENDHOUR", v == null ? null : v.getEndTime(), Types.VARCHAR),
            new CSParameter("P_FREQWEEKDAY", v == null ? null : v.getDaysOfWeek(), Types.VARCHAR),
            new CSParameter("P_FREQMONTHDAY", v == null ? null : v.getDaysOfMonth(), Types.VARCHAR),
            new CSParameter("P_PROCESSCD", v == null ? null : v.getProcessCd(), Types.VARCHAR),
            new CSParameter("P_REFID", v == null ? null : v.getRefId(), Types.INTEGER),
            new CSParameter("P_CONTACTIDS", contacts, Types.VARCHAR) };
        // The procedure's result is read back through toAlert, which uses its first row. The
        // caller therefore gets the alert as the procedure returns it, with a fresh
        // AlertNotification built from that row.
        return toAlert(execProc(clientInfo, "PR_ALERTIU_CONSOLE", "writeAlert", args));
    }

    public void deleteAlert(ClientInfo clientInfo, Integer alertId) throws VCDatabaseException {
        // Deletes by alert id alone; nothing is read back from the call.
        CSParameter[] args = { new CSParameter("P_ALERTID", alertId, Types.INTEGER) };
        execProc(clientInfo, "PR_ALERTD_CONSOLE", "deleteAlert", args, 0);
    }

    /**
     * @return the contacts subscribed to the alert (the alert engine's PR_ALERT_CONTACTS_ALERTID)
     */
    public List selectSubscribers(ClientInfo clientInfo, Integer alertId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_ALERTID", alertId, Types.INTEGER) };
        TabularDataSource tds = execProc(clientInfo, "PR_ALERT_CONTACTS_ALERTID", "selectSubscribers", args);
        // Each returned row becomes a ContactInfo through CONTACT_COLUMN_FIELD_MAPPING.
        return tds2InfoList(tds, ContactInfo.class.getName(), CONTACT_COLUMN_FIELD_MAPPING);
    }
}
