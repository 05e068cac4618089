package com.ibm.bcg.shared.db;

import com.ibm.bcg.co.db.DBManager;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A database transaction bound to the calling thread. Between beginTx and commitTx or rollbackTx,
 * every BaseDB call of the thread runs on the transaction's connection; outside, each call runs
 * on a connection of its own in auto-commit mode.
 */
public class TxContext {

	private static final ThreadLocal current = new ThreadLocal();

	private TxContext() {
	}

	public static void beginTx() throws VCDatabaseException {
		if (current.get() != null) {
			throw BaseDB.dbException("beginTx", "a transaction is already open on this thread", null);
		}
		try {
			current.set(DBManager.getConnection(false));
		} catch (SQLException e) {
			throw BaseDB.dbException("beginTx", e.getMessage(), e);
		}
	}

	public static void commitTx() throws VCDatabaseException {
		end(true);
	}

	public static void rollbackTx() throws VCDatabaseException {
		end(false);
	}

	/**
	 * @return the thread's transaction connection, or null outside a transaction
	 */
	static Connection getConnection() {
		return (Connection) current.get();
	}

	private static void end(boolean commit) throws VCDatabaseException {
		Connection conn = (Connection) current.get();
		if (conn == null) {
			throw BaseDB.dbException(commit ? "commitTx" : "rollbackTx", "no transaction is open on this thread", null);
		}
		current.remove();
		try {
			if (commit) {
				conn.commit();
			} else {
				conn.rollback();
			}
		} catch (SQLException e) {
			throw BaseDB.dbException(commit ? "commitTx" : "rollbackTx", e.getMessage(), e);
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
				// the transaction has ended; a failed close leaves nothing to undo
			}
		}
	}
}
