package com.ibm.bcg.ftpserver.common.db;

import com.ibm.misc.BASE64Decoder;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Database access of the FTP server. Connections are opened to the database named by the
 * start-up settings bcg.config.db.hostname, .port, .name, .user and .password (Base64, as the
 * console sends it with PROPREFRESH), so a PROPREFRESH takes effect on the next connection.
 */
public class DBManager {

    private static final String DB = "bcg.config.db.";

    private static DBManager instance = null;

    private DBManager() {
    }

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    /** A new auto-commit connection; the caller closes it. */
    public Connection getConnection() throws SQLException {
        FTPManagementServerInitProperties props = FTPManagementServerInitProperties.getInstance();
        String url = "jdbc:mariadb://" + props.getProperty(DB + "hostname") + ":"
                + props.getProperty(DB + "port") + "/" + props.getProperty(DB + "name");
        String password = props.getProperty(DB + "password");
        try {
            password = password == null ? null : new String(new BASE64Decoder().decodeBuffer(password), "UTF-8");
        } catch (IOException ex) {
            throw new SQLException("Unable to decode the database password", ex);
        }
        return DriverManager.getConnection(url, props.getProperty(DB + "user"), password);
    }

    /**
     * A statement calling the stored procedure procName on con, with inParamCount input
     * parameters, then outParamCount output parameters and the return code.
     */
    public CallableStatementWrapper getStatement(String procName, int resultSetCount, int outParamCount,
            int inParamCount, Connection con) throws SQLException {
        return new CallableStatementWrapper(procName, outParamCount, inParamCount, con);
    }
}
