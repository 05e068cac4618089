package com.ibm.bcg.consoleEJB.enveScheduling;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.TxContext;
import com.ibm.bcg.shared.event.EventInfo;

/**
 * The business service of the EDI enveloper's schedule (EnveloperSchedulingMgmtBean ->
 * EnveloperSchedulingMgmtService -> EnveloperSchedulingDB). Each field of EnveloperSchedulingInfo
 * is the system property of its name with dots for underscores (bcg_enveloper_edi_schedule_HOUROPT:
 * bcg.enveloper.edi.schedule.HOUROPT); a save is posted to the enveloper's configuration (310005),
 * which reads the schedule again and reschedules the enveloper.
 */
public class EnveloperSchedulingMgmtService extends ServiceBase {

    /** The enveloper configuration's code for a changed schedule. */
    static final String CACHECODE_ENV_CONFIG = "310005";

    private static final String[] PROPERTIES = { "schedule.BATCHMODE", "schedule.DAYOFMONTH", "schedule.DAYOFWEEK",
        "schedule.HOUROPT", "schedule.MINUTEOPT", "schedule.POLLINTERVAL", "maxlockholdtime", "maxqueueage" };

    private EnveloperSchedulingDB enveloperSchedulingDB = new EnveloperSchedulingDB();

    /**
     * @return the enveloper's properties (one not set: null)
     */
    public EnveloperSchedulingInfo getEnveloperSchedulingInfo(ClientInfo clientInfo) throws VCBaseException {
        TabularDataSource rows = enveloperSchedulingDB.selectProperties(clientInfo);
        EnveloperSchedulingInfo info = new EnveloperSchedulingInfo();
        for (int row = 0; row < rows.getRowCount(); row++) {
            String name = (String) rows.getValue(row, "PROPNAME");
            for (int i = 0; i < PROPERTIES.length; i++) {
                if (name.equals(EnveloperSchedulingDB.PREFIX + PROPERTIES[i])) {
                    invoke(info, "set" + field(PROPERTIES[i]), (String) rows.getValue(row, "PROPVALUE"));
                    info.setSysPropId(Integer.valueOf(((Number) rows.getValue(row, "SYSPROPID")).intValue()));
                    info.setResourceKey((String) rows.getValue(row, "RESOURCEKEY"));
                    int rowTS = ((Number) rows.getValue(row, "ROWTS")).intValue();
                    if (info.getRowTS() == null || info.getRowTS().intValue() < rowTS) {
                        info.setRowTS(Integer.valueOf(rowTS));
                    }
                }
            }
        }
        return info;
    }

    /**
     * Stores each property the info holds (null: leaves it as it is) and has the enveloper read
     * its schedule again.
     */
    public EnveloperSchedulingInfo saveEnveloperSchedulingInfo(ClientInfo clientInfo, EnveloperSchedulingInfo info)
        throws VCBaseException {
        TxContext.beginTx();
        boolean done = false;
        try {
            for (int i = 0; i < PROPERTIES.length; i++) {
                String value = (String) invoke(info, "get" + field(PROPERTIES[i]), null);
                if (value != null) {
                    enveloperSchedulingDB.updateProperty(clientInfo, EnveloperSchedulingDB.PREFIX + PROPERTIES[i], value);
                }
            }
            done = true;
        } finally {
            if (done) {
                TxContext.commitTx();
            } else {
                TxContext.rollbackTx();
            }
        }
        EventInfo eventInfo = new EventInfo();
        eventInfo.argString = "";
        eventInfo.eventCode = Integer.valueOf(CACHECODE_ENV_CONFIG);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        eventInfo.setMessage(new Message(CACHECODE_ENV_CONFIG, "", ""));
        logger.postTopic(EnveloperSchedulingMgmtService.class, 3, eventInfo);
        return getEnveloperSchedulingInfo(clientInfo);
    }

    /** @return the info's property name of the enveloper property */
    private static String field(String property) {
        return "Bcg_enveloper_edi_" + property.replace('.', '_');
    }

    private static Object invoke(EnveloperSchedulingInfo info, String method, String value) {
        try {
            if (method.startsWith("get")) {
                return info.getClass().getMethod(method).invoke(info);
            }
            return info.getClass().getMethod(method, String.class).invoke(info, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(method, e);
        }
    }
}
