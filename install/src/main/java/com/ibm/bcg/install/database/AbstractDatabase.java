package com.ibm.bcg.install.database;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * A connection to the hub database, opened from the installer's connection settings
 * (DbUserId, DbUserPwd, DbServerURI or DbServerName/DbServerPort and the vendor's database key,
 * DbSchemaName, JdbcT4DriverFullpath, jdbcT4DriverClass), with the counts of the schema's objects.
 */
public abstract class AbstractDatabase
{
	PrintStream outStream = System.out;
	PrintStream errStream = System.err;

	private Properties defaults = new Properties();
	private Connection conn = null;
	private DatabaseMetaData dbMetaData = null;

	/** The JDBC URL built from the server name, port and the vendor's database key. */
	protected abstract String buildURL(Properties props);

	/** The driver class used when jdbcT4DriverClass is not given. */
	protected abstract String getDefaultDriverClass();

	public void setStreams(PrintStream out, PrintStream err)
	{
		if (out != null) outStream = out;
		if (err != null) errStream = err;
	}

	public void setDefaults(Properties props)
	{
		defaults = props;
	}

	/**
	 * Opens the connection: DbServerURI if given, else the URL built from the server settings. The
	 * driver class is loaded from JdbcT4DriverFullpath when that is given.
	 */
	public boolean connect() throws SQLException
	{
		String url = defaults.getProperty("DbServerURI");
		if (url == null) url = buildURL(defaults);
		Properties info = new Properties();
		info.setProperty("user", defaults.getProperty("DbUserId", ""));
		info.setProperty("password", defaults.getProperty("DbUserPwd", ""));
		String driverClass = defaults.getProperty("jdbcT4DriverClass", getDefaultDriverClass());
		String driverPath = defaults.getProperty("JdbcT4DriverFullpath");
		Driver driver = null;
		try {
			ClassLoader loader = getClass().getClassLoader();
			if (driverPath != null) {
				loader = new URLClassLoader(new URL[] {new File(driverPath).toURI().toURL()}, loader);
			}
			driver = (Driver) Class.forName(driverClass, true, loader).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			errStream.println("JDBC driver " + driverClass + " could not be loaded: " + e);
		}
		outStream.println("connecting to " + url);
		conn = (driver != null) ? driver.connect(url, info) : DriverManager.getConnection(url, info);
		if (conn == null) throw new SQLException("No suitable driver for " + url);
		return true;
	}

	public Connection getConnection()
	{
		return conn;
	}

	public void resetDbMetaData() throws SQLException
	{
		dbMetaData = conn.getMetaData();
	}

	public DatabaseMetaData getDbMetaData()
	{
		return dbMetaData;
	}

	private String getSchema()
	{
		return defaults.getProperty("DbSchemaName");
	}

	private static int count(ResultSet rs) throws SQLException
	{
		int n = 0;
		try {
			while (rs.next()) n++;
		} finally {
			rs.close();
		}
		return n;
	}

	public int getTableCount() throws SQLException
	{
		return count(dbMetaData.getTables(null, getSchema(), "%", new String[] {"TABLE"}));
	}

	public int getViewCount() throws SQLException
	{
		return count(dbMetaData.getTables(null, getSchema(), "%", new String[] {"VIEW"}));
	}

	public int getUDFuncsCount() throws SQLException
	{
		return count(dbMetaData.getFunctions(null, getSchema(), "%"));
	}

	public int getProcedureCount() throws SQLException
	{
		return count(dbMetaData.getProcedures(null, getSchema(), "%"));
	}

	/** The BUILD of DB_SCHEMAVER (its last row), or null if it cannot be read. */
	public String get_DB_SchemaVer()
	{
		String build = null;
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT BUILD FROM DB_SCHEMAVER")) {
			while (rs.next()) build = rs.getString(1);
		} catch (SQLException e) {
			errStream.println("DB_SCHEMAVER could not be read: " + e.getMessage());
		}
		return build;
	}

	/** Closes the connection. */
	public void terminate()
	{
		try {
			if (conn != null) conn.close();
		} catch (SQLException e) {
			errStream.println("closing the connection failed: " + e.getMessage());
		}
		conn = null;
		dbMetaData = null;
	}
}
