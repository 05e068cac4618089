/*
 * Each getConnection call reads the database type, host, port, name, schema and credentials from
 * the UserInfo property map, loads the Oracle driver for ORACLE and the DB2 driver for any other
 * type, and opens a new connection. For DB2 it then sets read-uncommitted isolation and the
 * current schema before handing the connection back.
 */
package com.ibm.bcg.updi.uninstall.config.db;

import com.ibm.bcg.updi.uninstall.util.common.UpdiConst;
import com.ibm.bcg.updi.uninstall.util.common.UserInfo;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Singleton that opens connections to the hub's application database for the uninstall actions,
 * from the database settings in the uninstall {@link UserInfo}, as the install side's DBManager
 * does from its own.
 */
public class DBManager {

	private static DBManager m_dbManager = null;

	private static final Logger LOGGER = LoggerFactory.createLogger(DBManager.class);

	private DBManager() {
	}

	public static DBManager getInstance() {
		if (m_dbManager == null)
			m_dbManager = new DBManager();
		return m_dbManager;
	}

	/** A new connection; with autoCommit false, auto-commit is switched off. */
	public Connection getConnection(boolean autoCommit) throws SQLException {
		HashMap props = UserInfo.getInstance().getProperties();
		String type = (String) props.get(UpdiConst.DB_TYPE);
		String host = (String) props.get(UpdiConst.DB_HOST);
		String port = (String) props.get(UpdiConst.DB_PORT);
		String name = (String) props.get(UpdiConst.DB_NAME);
		String schema = (String) props.get(UpdiConst.DB_SCHEMA);
		String url;
		try {
			if ("ORACLE".equalsIgnoreCase(type)) {
				Class.forName("oracle.jdbc.driver.OracleDriver");
				// For example, host h, port 1521 and name ORCL give jdbc:oracle:thin:@h:1521:ORCL.
				url = "jdbc:oracle:thin:@" + host + ":" + port + ":" + name;
			} else {
				Class.forName("com.ibm.db2.jcc.DB2Driver");
				url = "jdbc:db2://" + host + ":" + port + "/" + name;
			}
		} catch (ClassNotFoundException e) {
			throw new SQLException("Unable to load the " + type + " class.", e.getMessage());
		}
		LOGGER.log(Level.FINE, "dburl is - " + url + " , dbusername is - " + props.get(UpdiConst.DB_USER));
		Connection conn = DriverManager.getConnection(url, (String) props.get(UpdiConst.DB_USER),
				(String) props.get(UpdiConst.DB_PASSWORD));
		boolean ready = false;
		try {
			if (!autoCommit)
				conn.setAutoCommit(false);
			// Only an exact DB2 match, ignoring case, gets this setup, so a null or unknown type
			// loads the DB2 driver but skips isolation and schema.
			if ("DB2".equalsIgnoreCase(type)) {
				conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
				// The schema is upper-cased and appended unquoted; a null schema throws
				// NullPointerException here.
				PreparedStatement pss = conn.prepareStatement("set current schema " + schema.toUpperCase());
				try {
					pss.execute();
				} finally {
					pss.close();
				}
			}
			// Set only after every setup step, so any exception above makes the finally block
			// close the connection before it propagates.
			ready = true;
		} finally {
			if (!ready) {
				try {
					conn.close();
				} catch (SQLException ignored) {
				}
			}
		}
		return conn;
	}
}
