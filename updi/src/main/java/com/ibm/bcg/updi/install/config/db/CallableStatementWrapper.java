package com.ibm.bcg.updi.install.config.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public interface CallableStatementWrapper extends java.sql.CallableStatement {
	/** COPYRIGHT STATEMENT */
	final static String copyright = "Licensed Materials - Property of Example Vendor, 0000-X00, 0000-X01. (C) Copyright Example Vendor 2009 - All Rights Reserved.";

	/**
	 * Initialization, to be called immediately after creation.
	 * @param callName - Procedure name, used primarily for logging.
	 * @param resultSetType - JDBC resultSetType
	 * @param resultSetConcurrency - JDBC resultSetConcurrency
	 * @param commitLockTimeout - Set LockTimeout to this value.
	 * @param conn - If non-null, commit after each statement execution.
	 * @param doInitialBind - If true, set input and output parameters using metadata.
	 * @throws SQLException
	 */
	public void init(String callName, int resultSetType, int resultSetConcurrency, int commitLockTimeout, Connection conn, boolean doInitialBind) throws SQLException;

	/**
	 * The getReturnCode method returns the return code from the most recent
	 * procedure execution.
	 * @throws SQLException if procedure or return code not found
	 * @return Return Code
	 */
	public int getReturnCode() throws SQLException;

	/**
	 * The closeNoException method is same as standard JDBC statement.close, but 
	 * no exception propagated on errors. 
	 */
	public void closeNoException();

}
