package com.ibm.bcg.updi.install.config.db;

import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a singleton. It is responsible for creating {@link java.sql.Connection Connection} and
 * {@link CallableStatementWrapper CallableStatementWrapper} objects based on the database
 * type. Currently supports only Oracle and Db2. <br><br>
 * The {@link CallableStatementWrapper CallableStatementWrapper} implementation returned by this 
 * class is chosen by the database type read from the installation properties.
*/
public class DBManager {
	
	/** Copyright **/
	public static final String copyright = "Licensed Materials - Property of Northwind , 5724-L68, 5724-L69. (C) Copyright Northwind Ltd. " +
											"2009 - All Rights Reserved. US Government Users Restricted Rights - " +
											"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
											"Northwind Ltd.";
	
	/** The database connection URL **/
	private static String DBUrl = null;
	
	/** The database host/IP **/
	private static String DBHost = null;
	
	/** The database port **/
	private static String DBPort = null;
	
	
	/** The database type **/
	public static String DBType = null;
		
	/** The database name/instance **/
	private static String DBName = null;	
	
	/** The database password **/
	private static String DBUserPwd = null;
	
	/** The database user name **/
	private static String DBUserName = null;	
	
	/** 
	 * To Hold our CallableStatementWrapper implementations 
	 * based on the DB type.
	 */
	private static Class statementImpl = null;
			
	/** The single instance of DBManager **/
	private static DBManager m_dbManager = null;
	
	/** The Db2 Class Name **/
	private String DB2ClassName = "com.ibm.db2.jcc.DB2Driver";
	
	/** The Oracle Class Name **/
	private String OracleClassName = "oracle.jdbc.driver.OracleDriver";

	/**
	 * Schema read from dbSchema. For DB2 it is uppercased into the current schema and the last
	 * current path entry, so it must be set whenever dbType is DB2 or getConnection throws
	 * NullPointerException.
	 */
	protected static String objectOwner;
	
	/** Debug Flag: initially set to 1 (debugging on) */
	protected static int dbDebugFlag = 1;
	private static final Logger LOGGER = LoggerFactory.createLogger(DBManager.class);
	/** 
	 * reads properties and initializes the CallableStatementWrapper 
	 * implementation class 
	 * */
	private DBManager(){
						
		/* get the properties */
		getProperties();		
		
		/* dynamic loading of the CallableStatementWrapper ImplClass */				
		initializeStatement();
		
		
	}
	
	/**
	 * Singleton implementation. Creates an instance of this class 
	 * on the first invocation and returns the same instance on
	 * successive invocations
	 * @return Returns the single instance of this class 
	 */
	public static DBManager getInstance() {										
		
		// The constructor runs only on the first call, so the wrapper class is chosen from the
		// dbType seen then. Later changes to dbType alter the URL built by getDataConnection but
		// not statementImpl.
		if(m_dbManager == null) {
			m_dbManager = new DBManager();
			return m_dbManager;
		}
		else {
			return m_dbManager;
		}
	}
	
	/** 
	 * Returns a new Connection object with {@link java.sql.Connection#setAutoCommit autoCommit} property
	 * as set to true
	 * @return Returns a Connection object 
	 * @throws SQLException Thrown if errored while creating the Connection object 
	 */
	public Connection getConnection() throws SQLException {
		Connection conn = null;
		/* Get the Connection and auto commit it */
		conn = getDataConnection();
		// Every connection from this method auto-commits, so each statement run on it is committed
		// on its own.
		conn.setAutoCommit(true);
		
		/* Set the transaction isolation level - UR */
		/* Set the Current Path - sysibm, sysfun, sysproc and schema */
		/* Set the Current schema */
		if(DBType.equalsIgnoreCase("DB2")){
			setDB2Session(conn);
		}
		return conn;
	}
	
	/** 
	 * Returns a new Connection object with {@link java.sql.Connection#setAutoCommit autoCommit} property
	 * switched off when the passed parameter is false
	 * @return Returns a Connection object 
	 * @param autoCommit Value for Connection autoCommit. If false, switches it OFF
	 * @throws SQLException Thrown if errored while creating the Connection object 
	 */
	public Connection getConnection(boolean autoCommit) throws SQLException {
		Connection conn = null;
		
		/* Get the Connection */
		conn = getDataConnection();
		// Passing true leaves the connection as the driver opens it; JDBC connections start in
		// auto-commit mode.
		if(!autoCommit) {		
			conn.setAutoCommit(false);
		}
		
		// Set the transaction isolation level - UR
		/* Set the Current Path - sysibm, sysfun, sysproc and schema */
		/* Set the Current schema */
		if(DBType.equalsIgnoreCase("DB2")){
			// Same DB2 session setup as getConnection(), applied after the auto-commit choice.
			setDB2Session(conn);
		}
		return conn;
	}


	/**
	 * Sets the DB2 session of a new connection: uncommitted reads, the routine path and the
	 * schema. A failure closes the connection before it is thrown.
	 */
	private void setDB2Session(Connection conn) throws SQLException {
		try {
			// Uncommitted reads are used only for DB2; Oracle connections keep the driver's
			// default isolation.
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			PreparedStatement pss = null;
			// Unqualified routine names resolve through SYSIBM, SYSFUN and SYSPROC, then the
			// schema. With dbSchema "bcgapps" the last path entry is "BCGAPPS" and the next
			// statement becomes "set current schema BCGAPPS".
			pss = conn.prepareStatement("set current path = \"SYSIBM\", \"SYSFUN\", \"SYSPROC\", \"" + objectOwner.toUpperCase  () + "\"");
			pss.execute();
			pss.close();
			pss = conn.prepareStatement("set current schema " + objectOwner.toUpperCase());
			pss.execute();
			pss.close();
		} catch(SQLException e) {
			conn.close();
			throw e;
		}
	}

	/** 
	 * Returns a CallableStatementWrapper implementation dependent on the database
	 * type
	 * @param procName The procedure name/SQL Statement
	 * @param resultSetCount The number of result sets returned by the procedure
	 * @param outParamCount The number of output parameters returned by the procedure
	 * @param inParamCount  The number of input parameters sent to the procedure
	 * @return The CallableStatementWrapper implementation dependent on the database type
	 * @throws InstantiationException Thrown if the implementation class could not be instantiated
	 * @throws IllegalAccessException Thrown if the implementation class is inaccessible
	 * @throws SQLException Thrown if errored while creating the Connection object for the CallableStatementWrapper 
	 * @see CallableStatementWrapper
	 */
	public CallableStatementWrapper getStatement(String procName, int resultSetCount, 
												 int outParamCount, int inParamCount) 
		throws InstantiationException, IllegalAccessException,SQLException {
			
			// When no wrapper class matched dbType, statementImpl is null and this line throws
			// NullPointerException.
			CallableStatementWrapper csw = (CallableStatementWrapper)statementImpl.newInstance();			
			// The last init argument is true whenever the connection is opened here and false when
			// the caller supplies it.
			csw.init(procName,resultSetCount,outParamCount,inParamCount,getConnection(), true);														
			return csw;
	}

	/** 
	 * Returns a CallableStatementWrapper implementation dependent on the database
	 * type
	 * @param procName The procedure name/SQL Statement
	 * @param resultSetCount The number of result sets returned by the procedure
	 * @param outParamCount The number of output parameters returned by the procedure
	 * @param inParamCount  The number of input parameters sent to the procedure
	 * @param conn Connection supplied by the calling program
	 * @return The CallableStatementWrapper implementation dependent on the database type
	 * @throws InstantiationException Thrown if the implementation class could not be instantiated
	 * @throws IllegalAccessException Thrown if the implementation class is inaccessible
	 * @throws SQLException Thrown if errored while initializing the CallableStatementWrapper 
	 * @see CallableStatementWrapper
	 */	
	public CallableStatementWrapper getStatement(String procName, int resultSetCount, 
	 int outParamCount, int inParamCount, Connection conn)
							throws InstantiationException, IllegalAccessException,SQLException {
										
		CallableStatementWrapper csw = (CallableStatementWrapper)statementImpl.newInstance();		
				csw.init(procName,resultSetCount,outParamCount,
							inParamCount,conn, false);	
		return csw;		
		
	}
	



	/**
	 * Shorthand for a procedure with one result set and no output parameters, on a new auto-commit
	 * connection.
	 */
	public CallableStatementWrapper getStatement(String procName, int inParamCount)
	throws InstantiationException, IllegalAccessException,SQLException {

		CallableStatementWrapper csw = (CallableStatementWrapper)statementImpl.newInstance();	
		csw.init(procName,1, 0,inParamCount,getConnection(), true);	
		return csw;
	}

	/** 
	 * Reads the database properties from the installation {@link UserInfo user info}
	 */
	private static void getProperties()
	{		
		// Keys absent from the properties leave the matching field null. A null dbType makes later
		// equalsIgnoreCase calls throw NullPointerException.
		UserInfo updiInfo = UserInfo.getInstance();
		HashMap hMapUpdiInfo = updiInfo.getProperties();
		DBHost = (String)hMapUpdiInfo.get("dbHost");
		DBPort = (String)hMapUpdiInfo.get("dbPort");
		DBUserName = (String)hMapUpdiInfo.get("dbUser");
		DBUserPwd = (String)hMapUpdiInfo.get("dbPasswd");
		objectOwner = (String)hMapUpdiInfo.get("dbSchema");
		DBName = (String)hMapUpdiInfo.get("dbName");
		DBType = (String)hMapUpdiInfo.get("dbType");
	}
	
	/** 
	 * Dynamically loads the Implementation class dependent on the database
	 * type
	 */
	private static void initializeStatement() {
		String classname = null;
		try {			
			// The suffix is the uppercased dbType: "db2" loads CallableStatementWrapper_DB2 and
			// "Oracle" loads CallableStatementWrapper_ORACLE.
			classname = "com.ibm.bcg.updi.util.db.CallableStatementWrapper_"+DBType.toUpperCase();
			statementImpl = Class.forName(classname);
		}
		catch (ClassNotFoundException e) {			
			// no implementation for this database type; statementImpl stays unset
		}
	}

	
	/**
	* This method Retrieves the type of database
	*	@return type of database
	*/
	public String getDataBaseType() {
		return DBType;
	}

	/**
	* This method Retrieves the database Connection.
	*	@return Connection
	*/
	private Connection getDataConnection() throws SQLException {
		Connection dbConn = null;
		// Properties are re-read on every connection, so host, port, credentials and schema follow
		// the current UserInfo values.
		getProperties();
		
		/* Set the properties for the Connection URL */		
		if(DBType.equalsIgnoreCase("ORACLE")) {
			try {
				Class.forName(OracleClassName);			
			}
			catch(ClassNotFoundException e) {
				throw new SQLException("Unable to load the Oracle class.", e.getMessage());
			}
			// Oracle thin URL with a SID. For example, host dbhost, port 1521 and name ORCL give
			// jdbc:oracle:thin:@dbhost:1521:ORCL.
			DBUrl = "jdbc:oracle:thin:@"+DBHost+":"+DBPort+":"+DBName;
		}
		else
			if(DBType.equalsIgnoreCase("DB2")) {
				try {
					Class.forName(DB2ClassName);			
				}
				catch(ClassNotFoundException e) {
					throw new SQLException("Unable to load the DB2 class.", e.getMessage());				
				}
				DBUrl = "jdbc:db2://"+DBHost+":"+DBPort+"/"+DBName;
			}
			// For any other dbType no driver is loaded and DBUrl keeps the value from an earlier
			// call, which is null on the first. The password is masked in this log line.
			LOGGER.log(Level.FINE, "DBHost is - "+DBHost+" , dbport is - "+DBPort+" , dbname is - "+DBName+" , dburl is - "+DBUrl+" , dbusername is - "+DBUserName+" , dbpassword is - "+"****");
			try {
				dbConn = DriverManager.getConnection(DBUrl,DBUserName,DBUserPwd);
			}
			catch(SQLException ex) {
				// Logged and rethrown unchanged so callers still see the SQLState and error code.
				LOGGER.log(Level.SEVERE, " ERROR due to - "+ex.getMessage());
				throw ex;
			}		
			return dbConn;
	}
	public static int getDbDebugFlag() {
		return DBManager.dbDebugFlag;
	}
	
	/**
	 * Static, so the value is shared by all users of this class.
	 */
	public static void setDbDebugFlag(int dbDebugFlag) {
		DBManager.dbDebugFlag = dbDebugFlag;
	}
}
