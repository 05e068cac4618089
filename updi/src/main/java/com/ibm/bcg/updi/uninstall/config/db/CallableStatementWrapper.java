/*
 * Extends the JDBC CallableStatement interface with an init method that takes SQL text, three int
 * values, a Connection and an auto-close flag, plus a return-code getter and a close variant.
 */
package com.ibm.bcg.updi.uninstall.config.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public interface CallableStatementWrapper extends CallableStatement {
    
    /**
     * Interface fields are implicitly static and final, so every implementing class inherits this
     * constant.
     */
    public final static String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69." +
            " (C) Copyright IBM Corp. 2008 - All Rights Reserved." + " US Government Users Restricted Rights - " + 
            "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public void init(String sql, int iRetStatus, int iRetValue, int isRetOutValue, Connection con, boolean autoClose)
            throws SQLException;
    
    public int getReturnCode() throws SQLException;
    
    public void closeNoException();

}
