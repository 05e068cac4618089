/*
 * Describes one FTP server record: its id, the host and port of its management interface, its
 * install location and version, and the row time stamp. FTPUserDB fills it through property names
 * that must match these setters exactly.
 */
package com.ibm.bcg.consoleEJB.ftpuser;

import com.ibm.bcg.shared.ToString;

import java.io.Serializable;

/**
 * Where the FTP server's management port is: one CF_FTP_SERVERS row as FTPUserDB maps it
 * (property names as spelled there, "IntallLoc" included).
 */
public class FTPServerInfo implements Serializable {

    private Integer ftpServerId;
    private String hostName;
    /**
     * Declared as Integer, not int, so a missing port reads as null rather than 0; check for null
     * before unboxing.
     */
    private Integer portNumber;
    private String intallLoc;
    private String version;
    /**
     * Row time stamp of the record; it stays null until the record is read from the database.
     */
    private Integer rowTS;

    public Integer getFtpServerId() {
        return ftpServerId;
    }

    public void setFtpServerId(Integer ftpServerId) {
        this.ftpServerId = ftpServerId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public Integer getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(Integer portNumber) {
        this.portNumber = portNumber;
    }

    public String getIntallLoc() {
        return intallLoc;
    }

    public void setIntallLoc(String intallLoc) {
        this.intallLoc = intallLoc;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getRowTS() {
        return rowTS;
    }

    public void setRowTS(Integer rowTS) {
        this.rowTS = rowTS;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
