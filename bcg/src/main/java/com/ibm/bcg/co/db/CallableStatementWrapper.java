package com.ibm.bcg.co.db;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * A stored procedure call made through {@link DBManager#getStatement}. Input parameters are
 * numbered 1..inParamCount and output parameters 1..outParamCount, each in their own range, as
 * the callers bind them; the wrapper places them in the procedure's parameter list after the
 * return code OUT parameter that it adds itself. Result sets are read with getResultSet and
 * getMoreResults as usual.
 */
public interface CallableStatementWrapper extends CallableStatement {

	/**
	 * @return the return code that the procedure set after the most recent execute
	 */
	int getReturnCode() throws SQLException;

	/**
	 * Closes the statement, and the connection when the statement opened it, logging any error
	 * instead of throwing it.
	 */
	void closeNoException();
}
