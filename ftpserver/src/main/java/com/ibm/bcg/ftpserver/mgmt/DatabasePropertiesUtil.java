/*
 * Loads the FTP server's properties from a database stored procedure into a fresh Properties
 * object on each getFTPProperties call. A lazily created singleton holds one JDBC connection,
 * which is reused across calls and reopened when it is null or closed. Values whose key contains
 * "password" are Base64-encoded before being stored. An SQL failure closes and drops the
 * connection, so the next call starts with a new one.
 */
package com.ibm.bcg.ftpserver.mgmt;

import com.ibm.bcg.ftpserver.common.db.CallableStatementWrapper;
import com.ibm.bcg.ftpserver.common.db.DBManager;
import com.ibm.misc.BASE64Encoder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.ftpserver.ftplet.FtpException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabasePropertiesUtil implements PropertiesUtil {
	public static final String copyright = "Licensed Materials - Property of IBM"
		+ " , 5724-L68, 5724-L69."
		+ " (C) Copyright IBM Corp. 2008 - All Rights Reserved."
		+ " US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP "
		+ "Schedule Contract with IBM Corp.";

	private static final Logger log = LoggerFactory
	.getLogger(DatabasePropertiesUtil.class.getName());
	
	private static DatabasePropertiesUtil dbPropertiesUtil = null;
	
	/**
	 * Shared across calls and deliberately left open after each successful read; only the
	 * SQL-error path closes it.
	 */
	private Connection con = null;

	private DatabasePropertiesUtil() throws SQLException {
		con = DBManager.getInstance().getConnection();
    }
	
	public Properties getFTPProperties() throws FtpException {
		// load FTP props from DB
		int compID = 5;

		Properties props = new Properties();
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		try {
			if (con == null || con.isClosed()) {
				con = DBManager.getInstance().getConnection();
			}
			st = DBManager.getInstance().getStatement(
					"DB_SYSPROPERTIESS_AH4", 1, 0, 1, con);
			st.setInt(1, compID);
			st.execute();
			rs = st.getResultSet();

			String key = null;
			String val = null;
			
			BASE64Encoder encoder = new BASE64Encoder();

			if (rs != null) {
				while (rs.next()) {
					key = rs.getString("PROPNAME");
					val = rs.getString("PROPVALUE");

					// password values are kept Base64-encoded in the properties
					if (key.indexOf("password") != -1) {
						// encode
						val = encoder.encode(val.getBytes());
					}
					props.put(key, val);
				}
			}
		} catch (SQLException ex) {
			log.error(ex.getMessage(), ex);
			try {
				if (con != null) con.close();
			} catch (Exception cex) {
				log.error("Unable to close the connection "+cex.getMessage(), cex);
			}
			// Nulling the field forces the next call to open a new connection in the check above.
			con = null;
			throw new FtpException(
					"Error in getting ftp properties from database : "
							+ ex.getMessage());
		} catch (Exception ex) {
			// Non-SQL failures leave the connection in place for reuse.
			log.error(ex.getMessage(), ex);
			throw new FtpException(
					"Error in getting ftp properties from database : "
							+ ex.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Exception ex) {
				log.error("Unable to close the result set "+ex.getMessage(), ex);
			}
			
			try {
				if (st != null) st.close();
			} catch (Exception ex) {
				log.error("Unable to close the statement "+ex.getMessage(), ex);
			}
		}
		return props;
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance. If the constructor's
	 * connection attempt throws, the error is logged, null is returned, and the next call tries
	 * again.
	 */
	public synchronized static DatabasePropertiesUtil getInstance() {		
		if (dbPropertiesUtil == null) {			
			try {
				dbPropertiesUtil = new DatabasePropertiesUtil();
			} catch (SQLException sx) {
				log.error(sx.getMessage(), sx);
			}
		}		
		return dbPropertiesUtil;		
	}
	
	
}
