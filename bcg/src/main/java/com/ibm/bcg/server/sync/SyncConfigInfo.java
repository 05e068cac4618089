/*
 * Holds two synchronous limits, a timeout and a connection cap, as plain int fields with getters,
 * setters and a text form.
 */
package com.ibm.bcg.server.sync;

/**
 * SyncConfigInfo - Info class for synchronous processing
 */

public class SyncConfigInfo {

    public final static String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  "
            + "(C) Copyright IBM Corp. 2001,2008 - All Rights Reserved. The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    /**
     * Both fields are public and start at 0, so they can be changed without the setters, and an
     * instance that was never set reports 0 for each.
     */
    public int maxSyncTimeOut = 0;
    public int maxNbrSyncConnection = 0;
    private static final String LINE_SEP = System.getProperty("line.separator");

    public int getMaxSyncConnections() {
        // The connection accessors are named MaxSyncConnections but read and write
        // maxNbrSyncConnection.
        return maxNbrSyncConnection;
    }

    public void setMaxSyncConnections(int maxSyncConnections) {
        this.maxNbrSyncConnection = maxSyncConnections;
    }

    public int getMaxSyncTimeOut() {
        return maxSyncTimeOut;
    }

    public void setMaxSyncTimeOut(int maxSyncTimeOut) {
        this.maxSyncTimeOut = maxSyncTimeOut;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The header shares a line with the timeout, and each value ends with the platform line
        // separator, giving "SyncConfigInfo>maxSyncTimeOut=0" and then "maxNbrSyncConnection=0".
        sb.append("SyncConfigInfo>");
        sb.append("maxSyncTimeOut=" + maxSyncTimeOut + LINE_SEP);
        sb.append("maxNbrSyncConnection=" + maxNbrSyncConnection + LINE_SEP);
        return sb.toString();
    }
}
