package com.ibm.bcg.co.db;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * Hands out the gateway's database connections and stored procedure statements. Connections come
 * from the DataSource bound in JNDI under {@link #DATASOURCE_JNDI_NAME}; the host (the gateway's
 * start) binds it before any caller runs.
 */
public class DBManager {

	/** JNDI name of the gateway's DataSource. */
	public static final String DATASOURCE_JNDI_NAME = "jdbc/bcg";

	private static final String CLASSNAME = DBManager.class.getName();

	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(CLASSNAME);

	private static DataSource dataSource = null;

	private DBManager() {
	}

	private static synchronized DataSource getDataSource() throws SQLException {
		if (dataSource == null) {
			try {
				dataSource = (DataSource) new InitialContext().lookup(DATASOURCE_JNDI_NAME);
			} catch (NamingException e) {
				logger.error(CLASSNAME, "getDataSource", "DataSource " + DATASOURCE_JNDI_NAME + " not found", e);
				throw new SQLException("DataSource " + DATASOURCE_JNDI_NAME + " not found: " + e.getMessage(), e);
			}
		}
		return dataSource;
	}

	/**
	 * @return a new connection in auto-commit mode; the caller closes it
	 */
	public static Connection getConnection() throws SQLException {
		return getConnection(true);
	}

	/**
	 * @param autoCommit the auto-commit mode of the new connection
	 * @return a new connection; the caller closes it
	 */
	public static Connection getConnection(boolean autoCommit) throws SQLException {
		Connection conn = getDataSource().getConnection();
		conn.setAutoCommit(autoCommit);
		return conn;
	}

	/**
	 * Prepares a call of a stored procedure on a connection of its own, which is closed with the
	 * statement.
	 *
	 * @param procName the procedure
	 * @param resultSetCount the number of result sets the procedure returns
	 * @param outParamCount the number of output parameters, not counting the return code
	 * @param inParamCount the number of input parameters
	 */
	public static CallableStatementWrapper getStatement(String procName, int resultSetCount,
			int outParamCount, int inParamCount)
			throws InstantiationException, IllegalAccessException, SQLException {
		Connection conn = getConnection();
		try {
			return createStatement(procName, resultSetCount, outParamCount, inParamCount, conn, true);
		} catch (SQLException e) {
			conn.close();
			throw e;
		}
	}

	/**
	 * Prepares a call of a procedure that returns one result set and has no output parameters,
	 * on a connection of its own.
	 */
	public static CallableStatementWrapper getStatement(String procName, int inParamCount)
			throws InstantiationException, IllegalAccessException, SQLException {
		return getStatement(procName, 1, 0, inParamCount);
	}

	/**
	 * Prepares a call of a stored procedure on the caller's connection, which stays open when the
	 * statement is closed.
	 */
	public static CallableStatementWrapper getStatement(String procName, int resultSetCount,
			int outParamCount, int inParamCount, Connection conn)
			throws InstantiationException, IllegalAccessException, SQLException {
		if (conn == null) {
			return getStatement(procName, resultSetCount, outParamCount, inParamCount);
		}
		return createStatement(procName, resultSetCount, outParamCount, inParamCount, conn, false);
	}

	private static CallableStatementWrapper createStatement(String procName, int resultSetCount,
			int outParamCount, int inParamCount, Connection conn, boolean ownConnection)
			throws SQLException {
		StatementHandler handler = new StatementHandler(procName, resultSetCount, outParamCount,
				inParamCount, conn, ownConnection);
		if (logger.isLoggable(CLASSNAME, 4)) {
			logger.debug(CLASSNAME, "getStatement", handler.getCallString());
		}
		return (CallableStatementWrapper) Proxy.newProxyInstance(
				CallableStatementWrapper.class.getClassLoader(),
				new Class[] { CallableStatementWrapper.class }, handler);
	}
}
