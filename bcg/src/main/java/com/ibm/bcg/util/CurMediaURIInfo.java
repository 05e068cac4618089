package com.ibm.bcg.util;

import java.sql.Date;

/*
 *   This class contains the current media URI information of a DLO.
 */
public class CurMediaURIInfo {

    public int mediaId; // The DLO media ID
    public int linkMediaId; // The link media ID
    public String uri; // The URI for this DLO
    public int type; // The DLO type
    public int purge; // The purge value for this DLO
    public int archive; // The archive value for this DLO
    public int rowts; // The row time stamp of this DLO
    public Date createDate; // The creation date for this DLO.


    /**
     * Each field is written on its own CRLF-terminated line, with the class name only before the
     * first; a null uri or createDate prints as "null".
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("CurMediaURIInfo>mediaId: " + mediaId + "\r\n");
        buff.append("linkMediaId: " + linkMediaId + "\r\n");
        buff.append("uri: " + uri + "\r\n");
        buff.append("type: " + type + "\r\n");
        buff.append("purge: " + purge + "\r\n");
        buff.append("archive: " + archive + "\r\n");
        buff.append("rowts: " + rowts + "\r\n");
        buff.append("createDate: " + createDate + "\r\n");
        return buff.toString();
    }

}
