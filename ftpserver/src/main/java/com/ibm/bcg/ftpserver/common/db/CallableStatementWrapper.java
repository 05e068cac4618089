/*
 * Builds the JDBC escape call text with one placeholder per parameter, prepares it on the given
 * connection and registers every OUT parameter at once. A caller therefore only sets inputs and
 * executes. Each set method shifts the index by one, past the return code. close closes the
 * statement, not the connection.
 */
package com.ibm.bcg.ftpserver.common.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A call of a stored procedure, {call NAME(returnCode, in1..inN, out1..outM)}: the return code
 * OUT parameter comes first and is added by this wrapper, so callers number the inputs from 1.
 */
public class CallableStatementWrapper {

    private final CallableStatement statement;

    CallableStatementWrapper(String procName, int outParamCount, int inParamCount, Connection con)
            throws SQLException {
        // Worked: 2 inputs and 1 output give 4 placeholders, "{call P(?,?,?,?)}". Index 1 is the
        // INTEGER return code, 2 and 3 are the inputs and 4 is the VARCHAR output.
        int paramCount = inParamCount + outParamCount + 1;
        StringBuffer call = new StringBuffer("{call ").append(procName).append('(');
        for (int i = 0; i < paramCount; i++) {
            call.append(i == 0 ? "?" : ",?");
        }
        statement = con.prepareCall(call.append(")}").toString());
        statement.registerOutParameter(1, Types.INTEGER);
        // Outputs start after the return code and the inputs, at inParamCount + 2; with 0 outputs
        // the loop doesn't run.
        for (int i = inParamCount + 2; i <= paramCount; i++) {
            statement.registerOutParameter(i, Types.VARCHAR);
        }
    }

    public void setInt(int index, int value) throws SQLException {
        statement.setInt(index + 1, value);
    }

    public void setString(int index, String value) throws SQLException {
        statement.setString(index + 1, value);
    }

    public void setNull(int index, int sqlType) throws SQLException {
        statement.setNull(index + 1, sqlType);
    }

    public boolean execute() throws SQLException {
        return statement.execute();
    }

    public ResultSet getResultSet() throws SQLException {
        return statement.getResultSet();
    }

    public void close() throws SQLException {
        statement.close();
    }
}
