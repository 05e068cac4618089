/*
 * Wizard condition that is true only when a test connection to the configured DB2 or Oracle
 * database succeeds. evaluateTrueCondition resolves every configured property into the tmp_
 * fields, and validateProperties copies them into a fresh Properties object. That object is handed
 * to BCGHubDB2Database or BCGHubOracleDatabase through setStreams, setDefaults, connect and
 * terminate. For DB2 with a schema name, it also checks that the schema exists. On an SQL failure
 * or a missing schema, SetDisplayPanelMsg writes the reason into the TextDisplayPanel named by
 * textDisplayPanelId, and it depends on state that evaluateTrueCondition sets first.
 */
package com.ibm.bcg.install.ismp.wizard.conditions;

import com.ibm.bcg.install.database.BCGHubDB2Database;
import com.ibm.bcg.install.database.BCGHubOracleDatabase;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class JdbcDatabaseConnectCondition extends WizardBeanCondition
{

	/**
	 * Guards only the extra trace lines marked if(debug); the other log lines are written
	 * regardless.
	 */
	private boolean debug = true;

	
	/**
	 * Configured values as set on the bean, possibly holding wizard expressions; they are resolved
	 * anew on every evaluation and never overwritten by it.
	 */
	private String dbVendor;
	private String dbServerName;
	private String dbServerPort;
	private String dbSchemaName;
	private String db2DatabaseName;
	private String oracleSID;
	private String dbUsername;
	private String dbPassword;
	private String jdbcDriverPath;
	private String textDisplayPanelId;
    private String jdbcURL;
	private String jdbcDriverClassName;

	
	/**
	 * Resolved copies of the fields above, rewritten at the start of each evaluateTrueCondition
	 * call and read by validateProperties.
	 */
	private String tmp_dbVendor = null;
	private String tmp_dbServerName = null;
	private String tmp_dbServerPort = null;
	private String tmp_dbSchemaName = null;
	private String tmp_db2DatabaseName = null;
	private String tmp_oracleSID = null;
	private String tmp_dbUsername = null;
	private String tmp_dbPassword = null;
	private String tmp_jdbcDriverPath = null;
    private String tmp_jdbcURL = null;
	private String tmp_jdbcDriverClassName = null;

	/**
	 * Connection settings for one evaluation; null until the first evaluateTrueCondition call, so
	 * validateProperties must not run before it.
	 */
	private Properties testConnProps = null;
	

	private WizardServices wizServices = null;
	/**
	 * Default to the console until evaluateTrueCondition points both at the wizard log's stdout;
	 * they are then passed to the database object.
	 */
	PrintStream logOut = System.out;
	PrintStream logErr = System.err;

	public JdbcDatabaseConnectCondition() 
	{
		setImmutable(false);
		// A vendor is set by default, so a bean never given one takes the DB2 path.
		setDbVendor("DB2");
	}

	/**
	 * Only acts on a failure (rc false) with a non-empty panel id. The bean found under that id is
	 * cast to TextDisplayPanel, so any other bean type throws ClassCastException. With an
	 * SQLException, localized labels plus the error code, SQL state and message are appended to
	 * the panel's current text with <br> breaks, so each failed evaluation adds to what is shown.
	 * With only msg, the text is replaced; with neither, the current text is set back unchanged.
	 */
	private void SetDisplayPanelMsg(boolean rc, SQLException sqlE, String msg) {
		if (rc == false && ( null != textDisplayPanelId && !textDisplayPanelId.equals("") ) ) {
			TextDisplayPanel wbt_txtDispPan = (TextDisplayPanel)(getWizardBean().getWizardTree()
					.findWizardBean(textDisplayPanelId));
			String oldStr = wbt_txtDispPan.getText();
			String newMsg = oldStr;
			
			if (null != sqlE) {
				// wizServices must already hold the services fetched by evaluateTrueCondition, the
				// only caller.
				String sqlLabel_ErrCode = wizServices.resolveString("$L(com.ibm.bcg.install.i18n.HubInstallResources, SQLExceptionErrorCodeLabel)");
				String sqlLabel_State = wizServices.resolveString("$L(com.ibm.bcg.install.i18n.HubInstallResources, SQLExceptionStateLabel)");
				String sqlLabel_Message = wizServices.resolveString("$L(com.ibm.bcg.install.i18n.HubInstallResources, SQLExceptionMessageLabel)");
				newMsg = oldStr + "<br><br>" +sqlLabel_ErrCode + sqlE.getErrorCode() + "<br>"+sqlLabel_State + sqlE.getSQLState()
					+ "<br>"+sqlLabel_Message+sqlE.getMessage();
				logEvent(
						this,
						"dbg",
						"sql exceptions: err code - ("
						+ sqlE.getErrorCode() + ") sql state - ("
						+ sqlE.getSQLState() + ") sql message - ("
						+ sqlE.getMessage() + ")");				
			} else if (null != msg) {
				newMsg = msg;
			}
			wbt_txtDispPan.setTextSource(1);
			// HTML content, for the <br> line breaks
			wbt_txtDispPan.setContentType(2);
			wbt_txtDispPan.setText(newMsg);
		}
	}

	/**************************************************************************************************************
	 * validate Properties straight out of the wizard.
	 * 
	 * @return boolean valid = true, invalid = false
	 *************************************************************************************************************/
	private boolean validateProperties()
	{
		// Checks run in order, and the first missing or bad value returns false: user name,
		// password, then either the JDBC URL or the server name, port and vendor-specific database
		// name or SID. Each accepted value is copied into testConnProps. Schema name, driver path
		// and driver class are optional and are added at the end only when non-empty.
		try {
			if(debug) logEvent(this, "dbg", "Entering validateProperties()");			
			
			if(null == tmp_dbUsername || tmp_dbUsername.equals("")) { return false; }
			testConnProps.setProperty("DbUserId", tmp_dbUsername);
			
			if(null == tmp_dbPassword || tmp_dbPassword.equals("")) { return false; }
			testConnProps.setProperty("DbUserPwd", tmp_dbPassword);
			
			// A non-empty URL takes the place of the host-based settings, so server name, port,
			// database name and SID are then neither checked nor copied.
			if(null == tmp_jdbcURL || tmp_jdbcURL.equals(""))
			{
				if(null == tmp_dbServerName || tmp_dbServerName.equals(""))
				{
					logEvent(this, "err", "ERROR:  dbServerName is required.");
					return false;	
				}
				testConnProps.setProperty("DbServerName", tmp_dbServerName );
				
				int tmp_Int;
				try {
					// The port only has to parse as an int: "50000" passes, while "", null or
					// "50k" throw NumberFormatException and return false. No range is checked, so
					// "99999" also passes.
					tmp_Int = (new Integer(tmp_dbServerPort)).intValue();
					testConnProps.setProperty("DbServerPort", tmp_dbServerPort );
				} catch (NumberFormatException nfe) {
					logEvent(this, "err", "NumberFormatException: dbServerPort=" + tmp_dbServerPort + " is not an integer.");
					return false;
				}
				
				// The DB2 branch demands a database name and the Oracle branch a SID; the vendor
				// is matched ignoring case.
				if (tmp_dbVendor.equalsIgnoreCase("DB2"))				
				{
					testConnProps.setProperty("DbVendor", tmp_dbVendor );
					if(null == tmp_db2DatabaseName || tmp_db2DatabaseName.equals("")) 
					{
						logEvent(this, "err", "ERROR:  db2DatabaseName is required.");
						return false;
					}
					testConnProps.setProperty("Db2DbName", tmp_db2DatabaseName);						
				}
				else if (tmp_dbVendor.equalsIgnoreCase("ORACLE"))			
				{
					testConnProps.setProperty("DbVendor", tmp_dbVendor );
					if(null == tmp_oracleSID || tmp_oracleSID.equals("")) 
					{
						logEvent(this, "err", "ERROR:  oracleSID is required.");
						return false;
					}
					testConnProps.setProperty("oraSID", tmp_oracleSID );
				}
			} else {
				try {
				    // The URL must parse as java.net.URI; the parsed object itself is not kept.
				    URI tmp_url = new URI( tmp_jdbcURL );
				    testConnProps.setProperty( "DbServerURI", tmp_jdbcURL );
				} catch( URISyntaxException urle ) {
					logEvent(this, "err", "MalformedURL Exception: jdbcURL=" + tmp_jdbcURL + " Message=" + urle.getMessage() );
					return false;
				}
			}

		
		} catch ( ServiceException e ) {
			 // Catching this does not fail validation: control goes on to the optional properties
			 // and returns true.
			 logEvent(this, "err", "ServiceException: May have attempted displayUserMessage() in silent mode. " + e.getMessage() );
			 e.printStackTrace(this.logOut);
		}
		
		
		if(null != tmp_dbSchemaName && !tmp_dbSchemaName.equals(""))
		{
			testConnProps.setProperty("DbSchemaName", tmp_dbSchemaName );
		}

		if(null != tmp_jdbcDriverPath && !tmp_jdbcDriverPath.equals(""))
		{
			testConnProps.setProperty("JdbcT4DriverFullpath", tmp_jdbcDriverPath );
		}
		
		if(null != tmp_jdbcDriverClassName && !tmp_jdbcDriverClassName.equals(""))
		{
			testConnProps.setProperty("jdbcT4DriverClass", tmp_jdbcDriverClassName );
		}

		return true;
	}

	public boolean evaluateTrueCondition()
	{
		// Starts true and becomes false only from the connect result, a missing schema, or a
		// caught exception.
		boolean rc = true;
		
		logEvent(this, "dbg", "Entering evaluateTrueCondition()");

		// Fetched before anything else, since SetDisplayPanelMsg reads wizServices and the
		// database object receives logOut and logErr.
		wizServices=  getWizardBean().getServices();
		logOut = wizServices.getWizardLog().getStdout();
		logErr = logOut;
		
		tmp_dbVendor = (wizServices.resolveString(this.dbVendor));
		tmp_dbVendor = tmp_dbVendor.toUpperCase();
		tmp_dbServerName = (wizServices.resolveString(this.dbServerName));
		tmp_dbServerPort = (wizServices.resolveString(this.dbServerPort));
		tmp_dbSchemaName = (wizServices.resolveString(this.dbSchemaName));
		tmp_db2DatabaseName = (wizServices.resolveString(this.db2DatabaseName));
		tmp_oracleSID = (wizServices.resolveString(this.oracleSID));
		tmp_dbUsername = (wizServices.resolveString(this.dbUsername));
		tmp_dbPassword = (wizServices.resolveString(this.dbPassword));
		tmp_jdbcDriverPath = (wizServices.resolveString(this.jdbcDriverPath));
		tmp_jdbcURL = (wizServices.resolveString(this.jdbcURL));
		tmp_jdbcDriverClassName = (wizServices.resolveString(this.jdbcDriverClassName));

		
		// A new object on each call, so a value from an earlier evaluation, such as a URL later
		// cleared, cannot linger in the settings.
		testConnProps = new Properties();
		if(debug) logEvent(this, "dbg", "created new testConnProps=" + testConnProps);
				
		try {
			// Invalid input returns false without writing anything to the text panel and without
			// opening a connection.
			if (!validateProperties()) {
				logEvent(this, "dbg", " validateProperties()=false. return: " + false);
				return false;
			}
			else
			{
				if(debug) logEvent(this, "dbg", " validateProperties()=true");
				if (tmp_dbVendor.equalsIgnoreCase("DB2"))
				{
					if(debug) logEvent(this, "dbg", " calling BCGHubDB2Database wbicDB = new BCGHubDB2Database();");
					BCGHubDB2Database wbicDB = new BCGHubDB2Database();
					if(debug) logEvent(this, "dbg", " calling wbicDB.setStreams(logOut=" + logOut + ", logErr=" + logErr + ");");
					wbicDB.setStreams(logOut, logErr);
					if(debug) logEvent(this, "dbg", " calling wbicDB.setDefaults(testConnProps);");
					wbicDB.setDefaults(testConnProps);
					try {
						if(debug) logEvent(this, "dbg", " calling wbicDB.connect();");
						// rc takes connect's result; a non-empty schema name then triggers the
						// schema lookup on the same connection.
						rc = wbicDB.connect();

                        // The schema check exists only on the DB2 path; the Oracle path never
                        // looks the schema up.
                        if(null != tmp_dbSchemaName && !tmp_dbSchemaName.equals(""))
                        {
                          logEvent(this, "dbg", "fetching database connection");
                          Connection c = wbicDB.getConnection();
                          logEvent(this, "dbg", "fetching database metadata");
                          DatabaseMetaData dmd = c.getMetaData();
                          if(dmd == null) {
                            logEvent(this, "dbg", "metadata is null");
                          }
                          logEvent(this, "dbg", "fetching schema names");
                          ResultSet schemas = dmd.getSchemas();
                          logEvent(this, "dbg", "fetched schemas");
  
                          boolean schemaFound = false;
                          // Every row is scanned and compared with case-sensitive equals, so a
                          // configured "bcgapps" does not match a schema reported as "BCGAPPS".
                          while(schemas.next()) {
                              String schemaName = schemas.getString("TABLE_SCHEM");
                              if( schemaName.equals(tmp_dbSchemaName) ) {
                                  schemaFound = true;
                              }
                          }
  
                          if( schemaFound == true ) {
                              logEvent(this, "dbg", "found schema " + tmp_dbSchemaName);
                          } else {
                              rc = false;
                              wizServices = getWizardBean().getServices();
  
                              // The localized not-found text replaces the panel's content.
                              SetDisplayPanelMsg(rc, null, wizServices.resolveString("$L(com.ibm.bcg.install.i18n.HubInstallResources, DB2.SchemaNotFound)"));
                              logEvent(this, "dbg","could not find schema " + tmp_dbSchemaName);
                          }
  
                          schemas.close();
                        }
					} catch (SQLException sqlE) {
						// SQL errors from connecting or from the schema lookup fail the condition
						// and add the error details to the panel.
						rc = false;
						SetDisplayPanelMsg(rc, sqlE, null);						
					}  catch (Exception E) {
                      // Any other error also fails the condition; its stack trace goes to standard
                      // error rather than logOut.
                      rc = false;
                      logEvent(this, "dbg", "inside general exception");
                      E.printStackTrace();
                    }
					if(debug) logEvent(this, "dbg", " wbicDB.connect()=" + rc);
					if(debug) logEvent(this, "dbg", " calling wbicDB.terminate();");
					// Both catches swallow their exceptions, so terminate runs after success and
					// after every caught failure.
					wbicDB.terminate();
				}
				else if (tmp_dbVendor.equalsIgnoreCase("Oracle"))				
				{
					if(debug) logEvent(this, "dbg", " calling BCGHubOracleDatabase wbicDB = new BCGHubOracleDatabase();");
					BCGHubOracleDatabase wbicDB = new BCGHubOracleDatabase();
					if(debug) logEvent(this, "dbg", " calling wbicDB.setStreams(logOut=" + logOut + ", logErr=" + logErr + ");");
					wbicDB.setStreams(logOut, logErr);
					if(debug) logEvent(this, "dbg", " calling wbicDB.setDefaults(testConnProps);");
					wbicDB.setDefaults(testConnProps);
					try {
						if(debug) logEvent(this, "dbg", " calling wbicDB.connect();");
						// Only SQLException is caught here; any other exception skips terminate
						// and reaches the outer handler, which sets rc to false.
						rc = wbicDB.connect();
					} catch (SQLException sqlE) {
						rc = false;
						SetDisplayPanelMsg(rc, sqlE, null);						
					}
					if(debug) logEvent(this, "dbg", " wbicDB.connect()=" + rc);
					if(debug) logEvent(this, "dbg", " calling wbicDB.terminate();");

					wbicDB.terminate();
				}
			}
		} catch ( ServiceException e ) {
			 // Outer failures are logged. A ServiceException returns rc as last set, any other
			 // exception returns false.
			 logEvent(this, "err", "ServiceException: May have attempted displayUserMessage() in silent mode. " + e.getMessage() );
			 e.printStackTrace(this.logOut);
		} catch (Exception E) {
			rc = false;
			logEvent(this, "err", "Exception:  " + E.getMessage());
			E.printStackTrace(this.logOut);
		}
		
		logEvent(this, "dbg", "return: " + rc);

		return rc;
	}

	public String defaultName()
	{
		return "JDBC Connect Condition";
	}

	public String describe()
	{
		// Only an evaluate value of 1 gives the success text; every other value gives the failure
		// text.
		if (getEvaluate() == 1)
		{
			return "JDBC Connection success.";
		}
		else
		{
			return "JDBC Connection failed.";
		}
	}

	/**
	* Called when the product is being built; adds the database classes
	* and the required log service to the wizard.
	*/
	public void build( WizardBuilderSupport support )
	{
		try {
			support.putClass("com.ibm.bcg.install.database.BCGHubDB2Database");
			support.putClass("com.ibm.bcg.install.database.BCGHubOracleDatabase");
		} catch ( IOException e ) {
			// The IOException is logged and cancels the build; build still adds the required log service.
			logEvent(this, "err", "IOException: in build()" + e.getMessage() );
			support.setBuildCanceled(true);
		}
		support.putRequiredService("logService");
	}
	
	public String getDbVendor() {
		return dbVendor;
	}

	
	/**
	 * Stores the raw, unresolved value; despite the parameter name, the tmp_ field of the same
	 * name is set only during evaluation.
	 */
	public void setDbVendor(String tmp_dbVendor) {
		this.dbVendor = tmp_dbVendor;
	}

	
	public String getDbServerName() {
		return dbServerName;
	}

	
	public void setDbServerName(String tmp_dbServerName) {
		this.dbServerName = tmp_dbServerName;
	}

	
	public String getDbServerPort() {
		return dbServerPort;
	}

	
	public void setDbServerPort(String tmp_dbServerPort) {
		this.dbServerPort = tmp_dbServerPort;
	}

	
	public String getDbSchemaName() {
		return dbSchemaName;
	}

	
	public void setDbSchemaName(String tmp_dbSchemaName) {
		this.dbSchemaName = tmp_dbSchemaName;
	}

	
	public String getDb2DatabaseName() {
		return db2DatabaseName;
	}

	
	public void setDb2DatabaseName(String tmp_db2DatabaseName) {
		this.db2DatabaseName = tmp_db2DatabaseName;
	}

	
	public String getOracleSID() {
		return oracleSID;
	}

	
	public void setOracleSID(String tmp_oracleSID) {
		this.oracleSID = tmp_oracleSID;
	}

	
	public String getDbUsername() {
		return dbUsername;
	}

	
	public void setDbUsername(String tmp_dbUsername) {
		this.dbUsername = tmp_dbUsername;
	}

	
	public String getDbPassword() {
		return dbPassword;
	}

	
	public void setDbPassword(String tmp_dbPassword) {
		this.dbPassword = tmp_dbPassword;
	}

	
    public String getJdbcURL() {
	  return jdbcURL;
    }

	
    public void setJdbcURL(String tmp_jdbcURL) {
	  this.jdbcURL = tmp_jdbcURL;
    }

	
	public String getJdbcDriverPath() {
		return jdbcDriverPath;
	}

	
	public void setJdbcDriverPath(String tmp_jdbcDriverPath) {
		this.jdbcDriverPath = tmp_jdbcDriverPath;
	}

	
    public String getJdbcDriverClassName() {
	  return jdbcDriverClassName;
    }

	
    public void setJdbcDriverClassName(String tmp_jdbcDriverClassName) {
	  this.jdbcDriverClassName = tmp_jdbcDriverClassName;
    }

	
    public String getTextDisplayPanelId() {
	    return textDisplayPanelId;
    }

	
    /**
     * The id must name a TextDisplayPanel in the wizard tree; an empty or null id turns off panel
     * messages.
     */
    public void setTextDisplayPanelId( String tmp_wp ) {
	    this.textDisplayPanelId = tmp_wp;
    }


	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2004 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
}
