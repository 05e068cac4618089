package com.ibm.bcg.server.sync;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * SyncConnectionMgr - Manager class for synchronous connections
 */

public class SyncConnectionMgr {

    public final static String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  "
            + "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    private static SyncConnectionMgr syncConnMgr = null;

    /**
     * connMap, connInfoMap and respMap are keyed by connection ID. syncConCounter is keyed by
     * receiver config ID and only holds IDs with a positive count.
     */
    private Hashtable connMap = new Hashtable();
    private Hashtable connInfoMap = new Hashtable();
    private Hashtable respMap = new Hashtable();
    /*
     * For each rcvrConfig Id store the count of current connections
     */
    private Map syncConCounter = new HashMap();

    protected static String sourceClass = SyncConnectionMgr.class.getName();

    protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * class ConnObject
     */
    public class ConnObject {
        protected Object waitObj;
        /**
         * This is set once in saveConnection and is the start time the cleanup thread measures age
         * from.
         */
        protected long addTime;
    }

    private SyncConnectionMgr() {
    }

    /**
     * method-get Instance of SyncConnectionMgr
     */
    public static synchronized SyncConnectionMgr getIntance() {
        if (syncConnMgr == null) {
            // The instance is assigned before the thread starts. The cleanup thread's own
            // getIntance call then returns this instance and does not start a second thread.
            syncConnMgr = new SyncConnectionMgr();
            SyncCleanupThread sct = new SyncCleanupThread();
            ThreadGroup wg = new ThreadGroup("Sync Cleanup Work Group");
            Thread th = new Thread(wg, sct, "Sync Wait Thread");
            th.start();
        }

        return syncConnMgr;
    }

    /**
     * method - Save a connection
     */
    public synchronized void saveConnection(String connId, Object connInfo, Object obj) {

        // Saving an existing connId replaces its entries, and for a blocking request it still
        // increments the counter a second time.
        String sourceMethod = "saveConnection";

        ConnObject co = null;
        co = new ConnObject();
        co.waitObj = obj;

        co.addTime = System.currentTimeMillis();

        connMap.put(connId, co);
        debug(sourceMethod, "Receiver Config ID for saving connection  : " + connId);
        connInfoMap.put(connId, connInfo);

        // Only blocking SyncRequestInfo connections are counted per receiver config.
        if (connInfo instanceof SyncRequestInfo) {
            SyncRequestInfo syncInfo = (SyncRequestInfo) connInfo;
            if (syncInfo.isBlocking()) {
                String rcvrConfigID = syncInfo.getReceiverConfigID();
                SyncConnectionCounter connCounter = (SyncConnectionCounter) this.syncConCounter.get(rcvrConfigID);

                // after a while we must have deleted the entry for the
                // rcvrConfigID from
                // the hashtable whenever the count was 0. So if the counter is
                // null, then create a new one and add it to the hashtbale.
                // if there is already an entry corresponding to the
                // rcvrConfigID
                // then increment the counter.
                if (connCounter == null) {
                    connCounter = new SyncConnectionCounter();
                }

                connCounter.increment();
                m_logger.debug(sourceClass, sourceMethod, "connCounter added for rcvrConfigID " + rcvrConfigID);
                // The put is needed when the counter was just created. For an existing counter it
                // re-stores the same object.
                syncConCounter.put(rcvrConfigID, connCounter);
            }
        }
    }

    /**
     * method - Get the connection object
     */
    public Object getConnection(String id) {
        // An unknown or already removed id gives a null ConnObject, and this dereference throws
        // NullPointerException.
        return ((ConnObject) connMap.get(id)).waitObj;
    }

    /**
     * method - Set the connection information
     */
    public void setConnectionInfo(String id, Object obj) {
        connInfoMap.put(id, obj);
    }

    /**
     * method - Get the connection information
     */
    public Object getConnectionInfo(String id) {
        return connInfoMap.get(id);
    }

    /**
     * method - Remove the connection information
     */
    public synchronized Object removeConnectionInfo(String id) {

        String sourceMethod = "removeConnectionInfo";

        m_logger.entry(sourceClass, sourceMethod, id);
        connMap.remove(id);
        respMap.remove(id);
        // connInfoMap is read before its entry is removed, so the receiver config ID is still
        // available for the decrement. An info object of another type throws ClassCastException
        // after connMap and respMap are already cleared.
        SyncRequestInfo syncInfo = (SyncRequestInfo) connInfoMap.get(id);
        if (syncInfo != null) {
            SyncConnectionCounter connCounter = (SyncConnectionCounter) syncConCounter.get(syncInfo.getReceiverConfigID());
            if (connCounter != null) {
                m_logger.debug(sourceClass, sourceMethod, "connCounter decremented");
                connCounter.decrement();

                // Maintained a count for receiver configID. So if the count
                // corresponding to an entry in the hash table is 0,then remove
                // it.
                if (connCounter.getCount() <= 0) {
                    m_logger.debug(sourceClass, sourceMethod, "calling syncConCounter.remove");
                    syncConCounter.remove(syncInfo.getReceiverConfigID());
                }
            } else {
                m_logger.debug(sourceClass, sourceMethod, "connCounter is null for rcvrConfigID " + syncInfo.getReceiverConfigID());
            }
        } else {
            m_logger.debug(sourceClass, sourceMethod, "syncInfo is null");

        }
        connInfoMap.remove(id);
        m_logger.entry(sourceClass, "removeConnectionInfo", id);

        // Returns the removed info, or null when none was stored.
        return syncInfo;
    }

    /**
     * method - Set application's response
     */
    public void setResponse(String respId, Object obj) {
        // removeConnectionInfo clears respMap by connection ID, so a response stored under the
        // same ID is discarded with its connection.
        respMap.put(respId, obj);
    }

    /**
     * method - Get the resonse from application
     */
    public Object getResponse(String respId) {
        return respMap.get(respId);
    }

    /**
     * method - get the map of connections
     */
    public Hashtable getConnMap() {
        return connMap;
    }

    /**
     * get the current number of connections
     */
    public int getCount(String receiverConfigID) {
        String sourceMethod = "getCount";
        // An unknown receiver config ID, or one whose count reached zero, reports 0.
        SyncConnectionCounter syncConnCounter = (SyncConnectionCounter) syncConCounter.get(receiverConfigID);
        if (syncConnCounter == null) {
            return 0;
        }
        return syncConnCounter.getCount();
    }

    // logging methods
    protected void debug(String sourceMethod, String msg) {
        if (m_logger.isLoggable(sourceClass, 4)) {
            m_logger.debug(sourceClass, sourceMethod, msg);
        }
    }

    protected void error(String sourceMethod, String msg) {
        if (m_logger.isLoggable(sourceClass, 1)) {
            m_logger.error(sourceClass, sourceMethod, msg);
        }
    }

}
