package com.ibm.bcg.install;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import static com.ibm.bcg.install.InstallWizardExample.*;

/** Reads the hub database directly to see what the installer's actions wrote. */
final class DbHelper {

    static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:mariadb://" + DB_HOST + ":" + DB_PORT + "/" + DB_NAME, DB_USER, DB_PASSWORD);
    }

    /** The first column of the first row, or null. */
    static String value(String sql, Object... params) throws SQLException {
        try (Connection c = connect(); PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }
}
