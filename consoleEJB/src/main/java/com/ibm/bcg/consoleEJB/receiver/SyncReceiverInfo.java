package com.ibm.bcg.consoleEJB.receiver;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * SyncReceiverInfo: data of the console's receiver area, as the screens and the back end hand it on.
 */
public class SyncReceiverInfo implements Serializable {

    private int maxSyncSimConn;
    private int maxSyncTimeout;

    public int getMaxSyncSimConn() {
        return maxSyncSimConn;
    }

    public void setMaxSyncSimConn(int maxSyncSimConn) {
        this.maxSyncSimConn = maxSyncSimConn;
    }

    public int getMaxSyncTimeout() {
        return maxSyncTimeout;
    }

    public void setMaxSyncTimeout(int maxSyncTimeout) {
        this.maxSyncTimeout = maxSyncTimeout;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
