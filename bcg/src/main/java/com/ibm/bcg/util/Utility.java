/*
 * Static helpers that look up a commonj WorkManager through JNDI, log messages under fixed codes,
 * and build SQL fragments that differ by database product. getDBType reads the product name from
 * connection metadata once and caches it in the static DBTYPE. dbFetchClause,
 * dbFetchClauseWithoutAlias, db2StringWithUR and dbColumnASBusinessID all branch on its result, so
 * the first of them to run opens a database connection. The six log methods share one pattern and
 * differ only in message code and type. getOraDir derives a name from the last component of a
 * path.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.work.WorkManager;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;

import javax.naming.NamingException;

public class Utility {

	public static final String copyright = "Licensed Materials - Property of Exemplar "
			+ ", 5724-L68, 5724-L69. (C) Copyright Exemplar Corp. 2001, 2008 - All "
			+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract with Exemplar Corp.";

	/** The name of the source class */
	private static final String sourceClass = Utility.class.getName();
	/** Handle to the logger */
	private static final BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	/* DB Types */
	private static String DBTYPE = null;
	/**
	 * getDBType stores one of these three values, and the SQL builders compare against them
	 * ignoring case.
	 */
	public static String ORACLE_TYPE = "Oracle";
	public static String DB2_TYPE = "DB2";
	public static String MARIADB_TYPE = "MariaDB";

	public static String TRUNCTATE_TABLE = "AR_TRUNCATE_TABLE";

	/**
	 * Returns null when the lookup throws NamingException or finds something that is not a
	 * WorkManager, so callers must check for null.
	 */
	public static WorkManager getWorkManager(String workMgrJNDIName) {
		String sourceMethod = "getWorkManager";
		WorkManager workMgr = null;
		JNDIUtility jndiUtility = JNDIUtility.getInstance();
		// The local-context flag is set on the shared JNDIUtility instance before the lookup.
		jndiUtility.setLocalCTX(true);
		try {
			Object obj = jndiUtility.lookup(workMgrJNDIName);
			if ((obj != null) && (obj instanceof WorkManager)) {
				workMgr = (WorkManager) obj;
			}else{
				m_logger.error(sourceClass,sourceMethod,"Could not get proper Work Manager");
			}
		}
		catch(NamingException exp){
			m_logger.error(sourceClass,sourceMethod,"NamingException occured.."+exp.getMessage(),exp);
		}
		return workMgr;
	}

	/**
	 * Returns true once the message is logged; any exception from building or logging it is
	 * recorded through m_logger and gives false.
	 */
	public static boolean logErrorMessage(String msgArgument) {
		String sourceMethod = "logErrorMessage";
		boolean done = true;
		String finalState = null;
		Message msg = null;
		String msgType = "Error";
		String messageCode = "BCG700002";
		
		try {
			 // The final state is always null here and in the other log methods; only the code and
			 // the type (Error, Info or Warning) change.
			 msg = new Message(messageCode, finalState, msgType);
			 msg.setValue("ArgumentString", msgArgument);
			 Logger.log(msg);
		}
		catch (Exception ex) {
			m_logger.error(sourceClass, sourceMethod,
					"Exception occured while logging error message "
					+ ex.getMessage(), ex);
			done = false;
		}
		
		return done;
	}
	
	public static boolean logSuccessMessage(String msgArgument) {
		String sourceMethod = "logSuccessMessage";
		boolean done = true;
		String finalState = null;
		Message msg = null;
		String msgType = "Info";
		String messageCode = "BCG700001";
		
		try {
			 msg = new Message(messageCode, finalState, msgType);
			 msg.setValue("ArgumentString", msgArgument);
			 Logger.log(msg);
		}
		catch (Exception ex) {
			m_logger.error(sourceClass, sourceMethod,
					"Exception occured while logging success message "
					+ ex.getMessage(), ex);
			done = false;
		}
		
		return done;
	}
	
	
	public static boolean logWarningMessage(String msgArgument) {
		String sourceMethod = "logWarningMessage";
		boolean done = true;
		String finalState = null;
		Message msg = null;
		String msgType = "Warning";
		String messageCode = "BCG700003";
		
		try {
			 msg = new Message(messageCode, finalState, msgType);
			 msg.setValue("ArgumentString", msgArgument);
			 Logger.log(msg);
		}
		catch (Exception ex) {
			m_logger.error(sourceClass, sourceMethod,
					"Exception occured while logging warning message "
					+ ex.getMessage(), ex);
			done = false;
		}
		
		return done;
	}
	
	
	
	
	/**
	 * Restore variant of the error message; it follows the same steps as logErrorMessage but with
	 * its own code.
	 */
	public static boolean logErrorMessageForRestore(String msgArgument) {
		String sourceMethod = "logErrorMessageForRestore";
		boolean done = true;
		String finalState = null;
		Message msg = null;
		String msgType = "Error";
		String messageCode = "BCG700005";
		
		try {
			 msg = new Message(messageCode, finalState, msgType);
			 msg.setValue("ArgumentString", msgArgument);
			 Logger.log(msg);
		}
		catch (Exception ex) {
			m_logger.error(sourceClass, sourceMethod,
					"Exception occured while logging error message "
					+ ex.getMessage(), ex);
			done = false;
		}
		
		return done;
	}
	
	public static boolean logSuccessMessageForRestore(String msgArgument) {
		String sourceMethod = "logSuccessMessageForRestore";
		boolean done = true;
		String finalState = null; 
		Message msg = null;
		String msgType = "Info";
		String messageCode = "BCG700004";
		
		try {
			 msg = new Message(messageCode, finalState, msgType);
			 msg.setValue("ArgumentString", msgArgument);
			 Logger.log(msg);
		}
		catch (Exception ex) {
			m_logger.error(sourceClass, sourceMethod,
					"Exception occured while logging success message "
					+ ex.getMessage(), ex);
			done = false;
		}
		
		return done;
	}


	public static boolean logWarningMessageForRestore(String msgArgument) {
		String sourceMethod = "logWarningMessageForRestore";
		boolean done = true;
		String finalState = null; 
		Message msg = null;
		String msgType = "Warning";
		String messageCode = "BCG700006";
		
		try {
			 msg = new Message(messageCode, finalState, msgType);
			 msg.setValue("ArgumentString", msgArgument);
			 Logger.log(msg);
		}
		catch (Exception ex) {
			m_logger.error(sourceClass, sourceMethod,
					"Exception occured while logging warning message "
					+ ex.getMessage(), ex);
			done = false;
		}
		
		return done;
	}
	
	

	/**
	 * Returns the database type, detected once from the connection metadata and cached in DBTYPE.
	 * Any failure, including no connection or a product name matching none of Oracle, DB2 and MariaDB,
	 * falls back to DB2. That fallback is not cached, so detection is retried on the next call.
	 */
	public static java.lang.String getDBType() {

		m_logger.debug(sourceClass, "getDBType", "inside getDBType");
		
		Connection conn = null;
		String dbTypeString = null;

		if (DBTYPE == null) {
			try {
				conn = DBManager.getConnection();
				DatabaseMetaData dbmd = conn.getMetaData();

				dbTypeString = dbmd.getDatabaseProductName();

				// Checks run in this order, so a product name containing both "oracle" and "db2"
				// is cached as Oracle.
				if ((dbTypeString.toLowerCase().indexOf("oracle")) >= 0) {
					DBTYPE = ORACLE_TYPE;
				} else if (dbTypeString.toLowerCase().indexOf("db2") >= 0) {
					DBTYPE = DB2_TYPE;
				} else if (dbTypeString.toLowerCase().indexOf("mariadb") >= 0) {
					DBTYPE = MARIADB_TYPE;
				} else {
					throw new Exception("Unsupported Database" + dbTypeString);
				}

			} catch (Exception e) {
				// default to DB2 when the database cannot be determined
				m_logger.error(sourceClass, "getDBType",
						"Could not determine database type " + e.getMessage(), e);
				// Returning here leaves DBTYPE null, and the finally block still closes the
				// connection.
				return DB2_TYPE;
			} finally {
				if (conn != null)
					try {
						conn.close();
					} catch (Exception e) {
					}
			}
		}

		return DBTYPE;

	}

	/**
	 * The fragment closes a subquery the caller has opened. For example, ix=10 gives " FETCH FIRST
	 * 10 ROWS ONLY ) T " on DB2. Any type other than Oracle, MariaDB included, gets this DB2 form.
	 */
	public static String dbFetchClause(int ix) {
		String toReturn = " FETCH FIRST " + ix + " ROWS ONLY ) T "; // DB2
		if (ORACLE_TYPE.equalsIgnoreCase(Utility.getDBType())) {
			// The bound is increased so that a strict less-than keeps ix rows: ix=10 gives " AND
			// rownum < 11) ".
			ix++;
			toReturn = " AND rownum < " + ix + ") "; // Oracle
		}

		return toReturn;

	}

	public static String db2StringWithUR() {
		// WITH UR clause add only for DB2,For oracle and MariaDB nothing is given.
		String toReturn = " WITH UR "; // DB2

		// Any non-DB2 type gets a single space, so callers can append the result without checking
		// the type. When detection fails, getDBType falls back to DB2, so " WITH UR " is returned.
		if (!DB2_TYPE.equalsIgnoreCase(Utility.getDBType())) {
			toReturn = " ";
		}

		return toReturn;

	}

	public static String dbFetchClauseWithoutAlias(int ix) {

		String toReturn = " FETCH FIRST " + ix + " ROWS ONLY ) "; // DB2
		// getDBType may be called twice here, but after a successful detection both calls return
		// the cached value. MariaDB with ix=5 gives " ) LIMIT 5 ".
		if (ORACLE_TYPE.equalsIgnoreCase(Utility.getDBType())) {
			ix++;
			toReturn = " AND rownum < " + ix + ") "; // Oracle
		} else if (MARIADB_TYPE.equalsIgnoreCase(Utility.getDBType())) {
			// MariaDB takes no LIMIT in an IN subquery: the subquery is closed and the statement limited.
			toReturn = " ) LIMIT " + ix + " "; // MariaDB
		}

		return toReturn;

	}

	/**
	 * The business ID column name differs between the databases: CORBUSID on DB2, InitBusinessID on
	 * Oracle and MariaDB.
	 */
	public static String dbColumnASBusinessID() {

		String toReturn = "CORBUSID"; // DB2
		if (!DB2_TYPE.equalsIgnoreCase(Utility.getDBType())) {
			toReturn = "InitBusinessID";
		}

		return toReturn;

	}
	
	/**
	 * Builds a name from the last path component of dirToCreate. For example, "/data/archive" with
	 * "/" as the separator gives "WPGDBDATA_archive".
	 */
	public static String getOraDir(String dirToCreate){
		String ORA_DIR = "WPGDBDATA";
		int indexOfForwardSlash = -1;
		String oraDir = dirToCreate;
		if(dirToCreate != null){
			// The split uses the platform's File.separator, so on a system whose separator is "\"
			// a path written with "/" is not split. With no separator, lastIndexOf returns -1 and
			// substring(0) keeps the whole string.
			indexOfForwardSlash = dirToCreate.lastIndexOf(File.separator);
			oraDir = dirToCreate.substring(indexOfForwardSlash +1);
		}
		
		m_logger.debug(sourceClass,"getOraDir", "Path Separator "+ File.separator);
		// A null argument becomes "WPGDBDATA_null" through string concatenation. A path ending in
		// the separator leaves an empty component and gives "WPGDBDATA_".
		return ORA_DIR+"_"+oraDir;
	}

}
