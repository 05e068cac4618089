/*
 * Holds the fields of one open FTP connection as plain strings, exactly as the pipe-separated
 * reply gives them. Nothing here parses or converts them, and toString renders the whole object
 * through ToString.generate.
 */
package com.ibm.bcg.consoleEJB.ftpuser;

import com.ibm.bcg.shared.ToString;

import java.io.Serializable;

/**
 * One open connection of the FTP server, from a line of its CONNS reply
 * (id|login name|login time|last access time|client address).
 */
public class FTPConnStatisticsInfo implements Serializable {

    private String loginId;
    private String login_Name;
    /**
     * The login time and last access time stay as text in the server's own format, so comparing or
     * sorting them as times needs parsing first.
     */
    private String login_Time;
    private String last_Access_Time;
    /**
     * Client address as text from the reply.
     */
    private String client_IP_Address;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLogin_Name() {
        return login_Name;
    }

    public void setLogin_Name(String login_Name) {
        this.login_Name = login_Name;
    }

    public String getLogin_Time() {
        return login_Time;
    }

    public void setLogin_Time(String login_Time) {
        this.login_Time = login_Time;
    }

    public String getLast_Access_Time() {
        return last_Access_Time;
    }

    public void setLast_Access_Time(String last_Access_Time) {
        this.last_Access_Time = last_Access_Time;
    }

    public String getClient_IP_Address() {
        return client_IP_Address;
    }

    public void setClient_IP_Address(String client_IP_Address) {
        this.client_IP_Address = client_IP_Address;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
