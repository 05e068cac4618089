/*
 * Holds one receiver's settings: its directories, cache, pool name, type, two flags and log.
 * Callers set the public fields directly with no validation, and toString prints every field on
 * its own CRLF-terminated line.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.cache.CacheInterface;

import java.io.File;

public class ReceiverInfo {

    public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise"
                                         + "divested of its trade secrets, irrespective of what has been"
                                         + "deposited with the U.S. Copyright Office. ";

    /**
     * The three working directories start null and stay so until a caller assigns them.
     */
    public File directory;
    public File rejectDir;
    public File tempDir;

    public CacheInterface cache = null;

    public String dbPoolName = null;
    public String className;
    public String cacheCode = null;
    public String receiverType = null;

    /**
     * By default connection debugging is off and documents are deleted.
     */
    public boolean debugConnection = false;
    public boolean deleteDoc = true;

    public VMSLog vmsLog = null;

    public ReceiverInfo() {
        super();
    }

    /**
     * Fields are appended in a fixed order, and unset ones print as null; for example, an unset
     * dbPoolName gives the line dbPool=null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ReceiverInfo>className=" + className + "\r\n");
        sb.append("directory=" + directory + "\r\n");
        sb.append("rejectDir=" + rejectDir + "\r\n");
        sb.append("tempDir=" + tempDir + "\r\n");
        sb.append("dbPool=" + dbPoolName + "\r\n");
        sb.append("cache=" + cache + "\r\n");
        sb.append("receiverType=" + receiverType + "\r\n");
        sb.append("cacheCode=" + cacheCode + "\r\n");
        sb.append("debugConnection=" + debugConnection + "\r\n");
        sb.append("deleteDoc=" + deleteDoc + "\r\n");
        sb.append("vmsLog=" + vmsLog + "\r\n");
        return sb.toString();
    }
}
