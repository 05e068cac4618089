package com.ibm.bcg.updi.install.config.db;

import com.ibm.bcg.updi.install.util.common.MASDBInfoValidation;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Applies a procedure file of a MAS database fix, like {@link DBProcApplication} does for the
 * application database, on a connection to the MAS database.
 */
public class MASDBProcApplication extends DBProcApplication {

    protected Connection getConnection() throws SQLException {
        return MASDBInfoValidation.getConnection(false);
    }
}
