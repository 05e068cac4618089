/*
 * Adapts the server's DBManager to the EDI ConnectionManager interface. Each call asks DBManager
 * for a connection and turns any exception into a DBUtilException that carries only the original
 * message, not the cause.
 */
package com.ibm.bcg.edi.db.util;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.edi.db.util.ConnectionManager;
import com.ibm.edi.db.util.DBUtilException;

import java.sql.Connection;

public class WBICConnectionManager implements ConnectionManager {
    public static final String copyright = "Licensed Material - Property of Northwind ,5724-L68,5724-L69  (C) Copyright Northwind Ltd. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";

    public Connection getConnection() throws DBUtilException {
        try {
            return DBManager.getConnection();
        } catch (Exception e) {
            throw new DBUtilException(
                    "Encountered Exception while Connection to Database, Reason :"
                            + e.getMessage());
        }
    }
}
