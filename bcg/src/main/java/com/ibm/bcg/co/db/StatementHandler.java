/*
 * Wraps a CallableStatement prepared on a given connection, answering the wrapper's own methods
 * and the Object methods itself and forwarding every other call reflectively to the JDBC
 * statement. Parameter indexes of PreparedStatement and CallableStatement methods are renumbered
 * on the way. When the handler owns its connection, closing the statement closes the connection as
 * well.
 */
package com.ibm.bcg.co.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * Carries out the calls made on a {@link CallableStatementWrapper}. The procedure is called as
 * {call NAME(returnCode, in1..inN, out1..outM)}: the return code OUT parameter is added first,
 * input indexes are shifted past it and output indexes past the inputs. Methods of
 * java.sql.Statement itself (result sets, fetch size ...) go to the JDBC statement unchanged.
 */
class StatementHandler implements InvocationHandler {

	private static final String CLASSNAME = StatementHandler.class.getName();

	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(CLASSNAME);

	private final String procName;

	private final int outParamCount;

	private final int inParamCount;

	private final Connection conn;

	private final boolean ownConnection;

	private final String callString;

	private final CallableStatement cs;

	StatementHandler(String procName, int resultSetCount, int outParamCount, int inParamCount,
			Connection conn, boolean ownConnection) throws SQLException {
		this.procName = procName;
		this.outParamCount = outParamCount;
		this.inParamCount = inParamCount;
		this.conn = conn;
		this.ownConnection = ownConnection;
		// One placeholder for the return code plus one for each input and output, e.g. two inputs
		// and one output give {call P(?, ?, ?, ?)}.
		StringBuffer call = new StringBuffer("{call ").append(procName).append("(?");
		for (int i = 0; i < inParamCount + outParamCount; i++) {
			call.append(", ?");
		}
		callString = call.append(")}").toString();
		cs = conn.prepareCall(callString);
		// Registered once here, so callers never register the return code and getReturnCode can
		// read position 1 after each execute.
		cs.registerOutParameter(1, Types.INTEGER);
	}

	String getCallString() {
		return callString;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		// Reads position 1 directly, bypassing the renumbering below.
		if (name.equals("getReturnCode") && args == null) {
			return Integer.valueOf(cs.getInt(1));
		}
		if (name.equals("closeNoException")) {
			try {
				close();
			} catch (SQLException e) {
				logger.warning(CLASSNAME, "closeNoException", "Closing " + procName + " failed", e);
			}
			return null;
		}
		if (name.equals("close") && args == null) {
			close();
			return null;
		}
		if (name.equals("toString") && args == null) {
			return callString;
		}
		if (name.equals("hashCode") && args == null) {
			return Integer.valueOf(System.identityHashCode(proxy));
		}
		if (name.equals("equals") && args != null && args.length == 1) {
			return Boolean.valueOf(proxy == args[0]);
		}
		Class declaring = method.getDeclaringClass();
		// Statement methods with an int first argument, such as getMoreResults(int), are left
		// alone because only PreparedStatement and CallableStatement methods are renumbered.
		if (args != null && args.length > 0 && args[0] instanceof Integer
				&& (declaring == PreparedStatement.class || declaring == CallableStatement.class)) {
			// Copied so that renumbering leaves the caller's argument array unchanged.
			args = args.clone();
			int index = ((Integer) args[0]).intValue();
			if (name.startsWith("set")) {
				// With two inputs and one output, setString(2, x) goes to position 3 and getInt(1)
				// to position 4.
				args[0] = Integer.valueOf(inIndex(index));
			} else if (name.startsWith("get") || name.equals("registerOutParameter")) {
				args[0] = Integer.valueOf(outIndex(index));
			}
		}
		try {
			return method.invoke(cs, args);
		} catch (InvocationTargetException e) {
			// Rethrows the driver's own exception, so callers see an SQLException rather than the
			// reflective wrapper.
			throw e.getTargetException();
		}
	}

	private int inIndex(int index) throws SQLException {
		if (index < 1 || index > inParamCount) {
			throw new SQLException(procName + ": input parameter " + index + " out of range 1.." + inParamCount);
		}
		return 1 + index;
	}

	private int outIndex(int index) throws SQLException {
		if (index < 1 || index > outParamCount) {
			throw new SQLException(procName + ": output parameter " + index + " out of range 1.." + outParamCount);
		}
		// Outputs follow the return code and all inputs, so output 1 with two inputs is position
		// 4.
		return 1 + inParamCount + index;
	}

	private void close() throws SQLException {
		try {
			// a statement is closed with its connection; the driver refuses to close it again
			if (!conn.isClosed())
				cs.close();
		} finally {
			// Runs even when closing the statement fails, so an owned connection is always
			// released.
			if (ownConnection) {
				conn.close();
			}
		}
	}
}
