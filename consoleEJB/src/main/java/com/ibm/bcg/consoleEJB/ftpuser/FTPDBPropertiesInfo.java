/*
 * Bundles the configuration database host, user and password that the FTP server receives with
 * PROPREFRESH, plus the port its management interface listens on. All of them are strings, passed
 * as they are between beans and screens.
 */
package com.ibm.bcg.consoleEJB.ftpuser;

import com.ibm.bcg.shared.ToString;

import java.io.Serializable;

/**
 * The database settings the FTP server is sent with PROPREFRESH, and its management port.
 */
public class FTPDBPropertiesInfo implements Serializable {

    /**
     * Host name of the configuration database, as sent to the server.
     */
    private String bcg_config_db_hostname;
    private String bcg_config_db_user;
    private String bcg_config_db_password;
    /**
     * The port is kept as text, so callers must turn it into a number before they can use it as a
     * port.
     */
    private String bcg_config_ftpmanagement_port;

    public String getBcg_config_db_hostname() {
        return bcg_config_db_hostname;
    }

    public void setBcg_config_db_hostname(String bcg_config_db_hostname) {
        this.bcg_config_db_hostname = bcg_config_db_hostname;
    }

    public String getBcg_config_db_user() {
        return bcg_config_db_user;
    }

    public void setBcg_config_db_user(String bcg_config_db_user) {
        this.bcg_config_db_user = bcg_config_db_user;
    }

    public String getBcg_config_db_password() {
        return bcg_config_db_password;
    }

    public void setBcg_config_db_password(String bcg_config_db_password) {
        this.bcg_config_db_password = bcg_config_db_password;
    }

    public String getBcg_config_ftpmanagement_port() {
        return bcg_config_ftpmanagement_port;
    }

    public void setBcg_config_ftpmanagement_port(String bcg_config_ftpmanagement_port) {
        this.bcg_config_ftpmanagement_port = bcg_config_ftpmanagement_port;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
