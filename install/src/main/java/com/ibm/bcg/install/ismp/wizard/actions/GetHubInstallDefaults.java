/*
 * Reads stored installation defaults from a DB2 or Oracle hub database and copies them into the
 * wizard's product bean as an asynchronous install-wizard action. execute first calls
 * initializeProperties to resolve the connection settings and reset earlier results, then
 * validateProperties to copy them into testConnProps. It then connects, records driver metadata
 * and object counts, and reads eleven values through InstallCfgTable.fetchRecord. A non-empty
 * database value replaces the value preset through a setter, so preset values act as fallbacks
 * when the database is unreachable or has no record. Finally each non-empty field is written to
 * the bean named by productBeanId in /product.xml, and build declares the classes and the
 * productService this needs.
 */
package com.ibm.bcg.install.ismp.wizard.actions;

import com.ibm.bcg.install.database.AbstractDatabase;
import com.ibm.bcg.install.database.BCGHubDB2Database;
import com.ibm.bcg.install.database.BCGHubOracleDatabase;
import com.ibm.bcg.install.database.InstallCfgTable;
import com.ibm.bcg.install.database.SetSchema;
import com.ibm.rtpwid.util.MessageTrace;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

/**
 * This task connects to the database, reads the InstallCfg table and extracts
 * the default values which should be displayed on the install panel. If
 * the task cannot connect to the database, it is OK - the values already
 * set on this action are kept as the defaults.
 */
public class GetHubInstallDefaults extends AsynchronousWizardAction {

    public static final String copyright = "Licensed Material - Property of Acme Vendor "
            + ", 5724-E75, 5724-E87. "
            + "(C) Copyright Acme Vendor 2004 - All Rights Reserved. US Government Users "
            + "Restricted Rights - Use, duplication or disclosure restricted by GSA "
            + "ADP Schedule Contract with Acme Vendor.";

    /**
     * Preset logon default, replaced by the DBLoader/consoleLogonBean/WPGDBLogon record when that
     * record is non-empty, and written to the bean property of the same name.
     */
    private String WPGDBLogon = null;

    /**
     * BCGGroup name.
     */
    private String bcgGroupName = null;

    /**
     * BCG router mounting point URL.
     */
    private String routerMountPtURL = null;

    /** The BCG user used for BCG config. */
    private String bcgUser = null;

    /** The ID of the product bean. */
    private String productBeanId = null;

    // Server names for 4 Servers.
    private String consoleServer = null;

    /**
     * Filled from the wbicProduct/receiver/recServer record and written to the bean property
     * "recServer", not "receiverServer".
     */
    private String receiverServer = null;

    /**
     * Filled from the wbicProduct/router/rtrServer record and written to the bean property
     * "rtrServer".
     */
    private String routerServer = null;

    /**
     * Filled from the wbicProduct/MAS/MASServer record and written to the bean property of the
     * same name.
     */
    private String MASServer = null;

    // 3 SerConfig parameters.
    private String allProfile = null;

    /**
     * Read from the ServerConfigPanel section, as allProfile is.
     */
    private String allNode = null;

    /**
     * Read from the simpleConfig section, unlike allProfile and allNode, which come from
     * ServerConfigPanel.
     */
    private String allServer = null;

    /**
     * Raw setting that may contain wizard variables; each execute resolves and upper-cases it into
     * tmp_dbVendor. Only DB2 or ORACLE, in any case, selects a database class.
     */
    private String dbVendor;

    /**
     * This raw connection setting and the ones below are never changed by execute; they are
     * resolved afresh into the tmp_ copies on every run.
     */
    private String dbServerName;

    /**
     * Kept as text; it must parse as an integer only when jdbcURL resolves to empty.
     */
    private String dbServerPort;

    private String dbSchemaName;

    private String db2DatabaseName;

    private String oracleSID;

    private String dbUsername;

    private String dbPassword;

    private String jdbcDriverPath;

    /**
     * When this resolves to a non-empty string, validation switches to URI mode and the server
     * name, port and database name checks are skipped.
     */
    private String jdbcURL;

    private String jdbcDriverClassName;

    /**
     * Schema version of the database, stored as a String.
     */
    private String dbSchemaVerBuild = null;

    /**
     * This field and the other three driver metadata fields are filled from the live connection,
     * and each run resets them to null before connecting.
     */
    private String dbmdDriverName = null;

    private String dbmdDriverVersion = null;

    private String dbmdDatabaseProductName = null;

    private String dbmdDatabaseProductVersion = null;

    /**
     * Each run resets the four counts to 0, so they stay 0 if execute fails before reaching them.
     */
    private int dbTableCount = 0;

    private int dbViewCount = 0;

    private int dbFunctionCount = 0;

    private int dbProcedureCount = 0;

    /**
     * Nothing in this class changes this flag, so every guarded trace line is written on each run.
     */
    private boolean debug = true;

    /**
     * These resolved working copies are rebuilt by initializeProperties at the start of each run,
     * so values from a previous run cannot carry over.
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
     * Holds the connection properties handed to setDefaults. execute creates it just before
     * validateProperties, which writes keys such as DbUserId, DbServerName or DbServerURI into it.
     */
    private Properties testConnProps = null;

    /**
     * Both streams start as the console streams; initializeProperties points both at the wizard
     * log's stdout.
     */
    PrintStream logOut = System.out;

    PrintStream logErr = System.err;

    /*
     * (non-Javadoc) This overrides the method defined in the
     * abstract class AsynchronousWizardAction.
     * 
     * @see com.installshield.wizard.AsynchronousWizardAction#execute(com.installshield.wizard.WizardBeanEvent)
     */
    public void execute(WizardBeanEvent evt) {

        // initializeProperties must run before the first logEvent call and before validation,
        // because it sets the log streams and the tmp_ values both rely on.
        WizardServices services = evt.getWizard().getServices();
        initializeProperties(services);
        logEvent(this, "dbg", "Entering execute()");

        // Declared outside the try so that the catch block can still terminate an open connection.
        AbstractDatabase wbicDB = null;
        try {

            // initializeProperties leaves this null, and validateProperties writes into it, so it
            // must be created here first.
            testConnProps = new Properties();

            // On a failed validation the method returns before the product-bean block, so no bean
            // property is written on that path.
            if (validateProperties(services) == true) {
                if (debug) {
                    logEvent(this, "dbg", " validateProperties()=true");
                }
                // tmp_dbVendor is already upper-case, so this case-insensitive test matches "db2",
                // "Db2" and "DB2" alike.
                if (tmp_dbVendor.equalsIgnoreCase("DB2")) {
                    if (debug) {
                        logEvent(this, "dbg",
                                " calling BCGHubDB2Database wbicDB = new BCGHubDB2Database();");
                    }
                    BCGHubDB2Database db2DB = new BCGHubDB2Database();
                    if (debug) {
                        logEvent(this, "dbg", " calling wbicDB.setStreams(logOut="
                                + logOut + ", logErr=" + logErr + ");");
                    }
                    // Sends the database object's output to the same wizard log that this action
                    // uses.
                    db2DB.setStreams(logOut, logErr);
                    if (debug) {
                        logEvent(this, "dbg", " calling wbicDB.setDefaults(testConnProps);");
                    }
                    // Passes in the properties that validateProperties filled, for example
                    // DbUserId, DbUserPwd and either DbServerURI or the server name, port and DB2
                    // name.
                    db2DB.setDefaults(testConnProps);
                    boolean satisfied = false;

                    if (debug) {
                        logEvent(this, "dbg", " calling wbicDB.connect();");
                    }
                    // The connect result is only logged; the steps below run either way, and an
                    // exception from any of them ends in the catch block.
                    satisfied = db2DB.connect();
                    if (debug) {
                        logEvent(this, "dbg", " wbicDB.connect()=" + satisfied);
                    }
                    // Assigned only after connect returns, so if connect throws, the catch block
                    // finds wbicDB null and skips terminate.
                    wbicDB = db2DB;

                    /* reset schema to allow for non-default unqualified access */
                    SetSchema ss = new SetSchema(wbicDB.getConnection());
                    // tmp_dbSchemaName may be null or empty here, because validateProperties
                    // treats the schema name as optional.
                    ss.setDB2Schema(tmp_dbSchemaName);

                } else if (tmp_dbVendor.equalsIgnoreCase("Oracle")) {
                    if (debug) {
                        logEvent(this, "dbg", " calling BCGHubOracleDatabase wbicDB = new BCGHubOracleDatabase();");
                    }
                    // Apart from the class used, this branch repeats the DB2 branch, but it makes
                    // no SetSchema call; the schema reaches Oracle only through DbSchemaName in
                    // testConnProps.
                    BCGHubOracleDatabase oracleDB = new BCGHubOracleDatabase();
                    if (debug) {
                        logEvent(this, "dbg", " calling wbicDB.setStreams(logOut="
                                + logOut + ", logErr=" + logErr + ");");
                    }
                    oracleDB.setStreams(logOut, logErr);
                    if (debug) {
                        logEvent(this, "dbg", " calling wbicDB.setDefaults(testConnProps);");
                    }
                    oracleDB.setDefaults(testConnProps);
                    boolean satisfied = false;

                    if (debug) {
                        logEvent(this, "dbg", " calling wbicDB.connect();");
                    }
                    satisfied = oracleDB.connect();
                    if (debug) {
                        logEvent(this, "dbg", " wbicDB.connect()=" + satisfied);
                    }
                    wbicDB = oracleDB;
                }

            } else {
                logEvent(this, "dbg", " validateProperties()=false. return: " + false);
                return;
            }

            // Metadata is reset before the four reads below, each of which goes through
            // getDbMetaData.
            wbicDB.resetDbMetaData();

            dbmdDriverName = wbicDB.getDbMetaData().getDriverName();
            dbmdDriverVersion = wbicDB.getDbMetaData().getDriverVersion();
            dbmdDatabaseProductName = wbicDB.getDbMetaData().getDatabaseProductName();
            dbmdDatabaseProductVersion = wbicDB.getDbMetaData().getDatabaseProductVersion();

            int wbicDBTables = 0;
            // The counts are kept only in fields that the getters expose; none of them is written
            // to the product bean.
            int wbicDBTableCount = wbicDB.getTableCount();
            if (debug) {
                logEvent(this, "dbg", "wbicDB.getTableCount()=" + wbicDBTableCount);
            }
            dbTableCount = wbicDBTableCount;

            int wbicDBViews = 0;
            int wbicDBViewCount = wbicDB.getViewCount();
            if (debug) {
                logEvent(this, "dbg", "wbic.getViewCount()=" + wbicDBViewCount);
            }
            dbViewCount = wbicDBViewCount;

            int wbicDBUDFuncs = 0;
            dbFunctionCount = wbicDB.getUDFuncsCount();

            int wbicDBProcedures = 0;
            int wbicDBProcedureCount = wbicDB.getProcedureCount();
            if (debug) {
                logEvent(this, "dbg", "wbicDB.getProcedureCount()=" + wbicDBProcedureCount);
            }
            dbProcedureCount = wbicDBProcedureCount;

            String wbicDBSchemaVer = wbicDB.get_DB_SchemaVer();
            if (debug) {
                logEvent(this, "dbg", "wbicDB.get_DB_SchemaVer()=" + wbicDBSchemaVer);
            }
            // A null or empty version leaves dbSchemaVerBuild as initializeProperties left it,
            // which is null.
            if (null != wbicDBSchemaVer && !wbicDBSchemaVer.equals("")) {
                dbSchemaVerBuild = wbicDBSchemaVer;
            }

            /*
             * Get default value for fields. If cannot get the value from db,
             * will use default value.
             */

            InstallCfgTable inCfgTbl = new InstallCfgTable(wbicDB.getConnection());
            // The table reader uses the same open connection and logs to the wizard log.
            inCfgTbl.setStreams(logOut, logErr);

            /* Get the default value for the "WPGDBLogon" field. */
            String wbicSelectValue = null;
            // Every lookup follows one rule: a null or empty result keeps the field's preset
            // value. For example, if the table yields no WPGDBLogon value, the field keeps
            // whatever setWPGDBLogon stored.
            wbicSelectValue = inCfgTbl.fetchRecord("DBLoader",
                    "consoleLogonBean",
                    "WPGDBLogon");
            if (debug) {
                logEvent(this, "dbg", " wbicDB.selectInstallCfgValue(DBLoader, ..."
                        + ",WPGDBLogon)=" + wbicSelectValue);
            }
            if (null != wbicSelectValue && !wbicSelectValue.equals("")) {
                WPGDBLogon = wbicSelectValue;
            }

            /* Get the default value for the "bcgGroupName" field. */
            wbicSelectValue = inCfgTbl.fetchRecord("DBLoader", "consoleLogonBean", "bcggroup");
            if (debug) {
                logEvent(this, "dbg", " wbicDB.selectInstallCfgValue(DBLoader, ..."
                        + ",bcgGroupName)=" + wbicSelectValue);
            }
            if (null != wbicSelectValue && !wbicSelectValue.equals("")) {
                bcgGroupName = wbicSelectValue;
            }

            /* Get the default value for the "routerMountPtURL" field. */
            wbicSelectValue = inCfgTbl.fetchRecord("DBLoader", "dbCommonInfo", "routerMountPt");
            if (debug) {
                logEvent(this, "dbg", " wbicDB.selectInstallCfgValue(DBLoader, ..."
                        + ",routerMountPt)=" + wbicSelectValue);
            }
            if (null != wbicSelectValue && !wbicSelectValue.equals("")) {
                routerMountPtURL = wbicSelectValue;
            }

            /* Get the default value for the "bcgUser" field. */
            wbicSelectValue = inCfgTbl.fetchRecord("wbicProduct", "bcgUserInfo", "bcgUser");
            if (debug) {
                logEvent(this, "dbg", " wbicDB.selectInstallCfgValue(DBLoader, ..."
                        + ",bcgUser)=" + wbicSelectValue);
            }
            if (null != wbicSelectValue && !wbicSelectValue.equals("")) {
                bcgUser = wbicSelectValue;
            }

            /* Get the default value for the "consoleServer" field. */
            wbicSelectValue = inCfgTbl.fetchRecord("wbicProduct", "console", "conServer");
            if (debug) {
                logEvent(this, "dbg", " wbicDB.selectInstallCfgValue(DBLoader, ..."
                        + ",consoleServer)=" + wbicSelectValue);
            }
            if (null != wbicSelectValue && !wbicSelectValue.equals("")) {
                consoleServer = wbicSelectValue;
            }

            /* Get the default value for the "receiverServer" field. */
            wbicSelectValue = inCfgTbl.fetchRecord("wbicProduct", "receiver", "recServer");
            if (debug) {
                logEvent(this, "dbg", " wbicDB.selectInstallCfgValue(DBLoader, ..."
                        + ",receiverServer)=" + wbicSelectValue);
            }
            if (null != wbicSelectValue && !wbicSelectValue.equals("")) {
                receiverServer = wbicSelectValue;
            }

            /* Get the default value for the "routerServer" field. */
            wbicSelectValue = inCfgTbl.fetchRecord("wbicProduct", "router", "rtrServer");
            if (debug) {
                logEvent(this, "dbg", " wbicDB.selectInstallCfgValue(DBLoader, ..."
                        + ",routerServer)=" + wbicSelectValue);
            }
            if (null != wbicSelectValue && !wbicSelectValue.equals("")) {
                routerServer = wbicSelectValue;
            }

            /* Get the default value for the "MASServer" field. */
            wbicSelectValue = inCfgTbl.fetchRecord("wbicProduct", "MAS", "MASServer");
            if (debug) {
                logEvent(this, "dbg", " wbicDB.selectInstallCfgValue(DBLoader, ..."
                        + ",MASServer)=" + wbicSelectValue);
            }
            if (null != wbicSelectValue && !wbicSelectValue.equals("")) {
                MASServer = wbicSelectValue;
            }

            /* Get the default value for the "allProfile" field. */
            wbicSelectValue = inCfgTbl.fetchRecord("wbicProduct", "ServerConfigPanel", "allProfile");
            if (debug) {
                logEvent(this, "dbg", " wbicDB.selectInstallCfgValue(DBLoader, ..."
                        + ",allProfile)=" + wbicSelectValue);
            }
            if (null != wbicSelectValue && !wbicSelectValue.equals("")) {
                allProfile = wbicSelectValue;
            }

            /* Get the default value for the "allNode" field. */
            wbicSelectValue = inCfgTbl.fetchRecord("wbicProduct", "ServerConfigPanel", "allNode");
            if (debug) {
                logEvent(this, "dbg", " wbicDB.selectInstallCfgValue(DBLoader, ..."
                        + ",allNode)=" + wbicSelectValue);
            }
            if (null != wbicSelectValue && !wbicSelectValue.equals("")) {
                allNode = wbicSelectValue;
            }

            /* Get the default value for the "allServer" field. */
            wbicSelectValue = inCfgTbl.fetchRecord("wbicProduct", "simpleConfig", "allServer");
            if (debug) {
                logEvent(this, "dbg", " wbicDB.selectInstallCfgValue(DBLoader, ..."
                        + ",allServer)=" + wbicSelectValue);
            }
            if (null != wbicSelectValue && !wbicSelectValue.equals("")) {
                allServer = wbicSelectValue;
            }

            if (debug) {
                logEvent(this, "dbg", " calling wbicDB.terminate();");
            }
            // On success the connection is closed here, before the bean is updated; the bean
            // writes below need no database.
            wbicDB.terminate();

        } catch (Exception e) {
            // Any failure ends the database phase early. Fields already read keep their new values
            // and the rest keep their presets, and control still reaches the bean writes below.
            logEvent(this, "err", "Exception:  "+e.getMessage());
            e.printStackTrace(logOut);
            if (wbicDB != null) {
                try {
                    // Closed inside its own try so that a failure while closing is only logged and
                    // does not end execute.
                    wbicDB.terminate();
                } catch (Exception e2) {
                    e2.printStackTrace(logOut);
                }
            }
        }
        /*
         * Set the selected DB parameters back to ProductBean
         */
        try {
            // This block runs after both a successful read and a caught database failure. A
            // ServiceException from getService or from any write skips the rest of the writes.
            ProductService prodService = (ProductService) getService("productService");
            // resolveString expands wizard variables, and the test applies to the resolved text,
            // so a preset that resolves to empty is not written.
            String valueStr = resolveString(WPGDBLogon);
            if (null != valueStr && !valueStr.equals("")) {
                prodService.setProductBeanProperty("/product.xml", productBeanId, "WPGDBLogon",
                        resolveString(WPGDBLogon));
            }
            valueStr = resolveString(bcgGroupName);
            if (null != valueStr && !valueStr.equals("")) {
                prodService.setProductBeanProperty("/product.xml", productBeanId,
                        "bcgGroupName", resolveString(bcgGroupName));
            }
            valueStr = resolveString(routerMountPtURL);
            if (null != valueStr && !valueStr.equals("")) {
                prodService.setProductBeanProperty("/product.xml", productBeanId,
                        "routerMountPtURL", resolveString(routerMountPtURL));
            }
            valueStr = resolveString(bcgUser);
            if (null != valueStr && !valueStr.equals("")) {
                prodService.setProductBeanProperty("/product.xml", productBeanId, "bcgUser",
                        resolveString(bcgUser));
            }
            valueStr = resolveString(consoleServer);
            if (null != valueStr && !valueStr.equals("")) {
                // The bean property names here are conServer, recServer and rtrServer, not the
                // field names; they match the last key of each fetchRecord call above.
                prodService.setProductBeanProperty("/product.xml", productBeanId, "conServer",
                        resolveString(consoleServer));
            }
            valueStr = resolveString(receiverServer);
            if (null != valueStr && !valueStr.equals("")) {
                prodService.setProductBeanProperty("/product.xml", productBeanId, "recServer",
                        resolveString(receiverServer));
            }
            valueStr = resolveString(routerServer);
            if (null != valueStr && !valueStr.equals("")) {
                prodService.setProductBeanProperty("/product.xml", productBeanId, "rtrServer",
                        resolveString(routerServer));
            }
            valueStr = resolveString(MASServer);
            if (null != valueStr && !valueStr.equals("")) {
                prodService.setProductBeanProperty("/product.xml", productBeanId, "MASServer",
                        resolveString(MASServer));
            }
            valueStr = resolveString(allProfile);
            if (null != valueStr && !valueStr.equals("")) {
                prodService.setProductBeanProperty("/product.xml", productBeanId, "allProfile",
                        resolveString(allProfile));
            }
            valueStr = resolveString(allNode);
            if (null != valueStr && !valueStr.equals("")) {
                prodService.setProductBeanProperty("/product.xml", productBeanId, "allNode",
                        resolveString(allNode));
            }
            valueStr = resolveString(allServer);
            if (null != valueStr && !valueStr.equals("")) {
                prodService.setProductBeanProperty("/product.xml", productBeanId, "allServer",
                        resolveString(allServer));
            }

        } catch (ServiceException e) {
            // Writes made before the exception remain in the bean.
            logEvent(this, "dbg", "GetHubInstallDefaults: " + e);
            MessageTrace.traceException(e);
        }

    }

    /**
     * Points both log streams at the wizard log and clears the results of any earlier run. It then
     * stores the resolved form of each raw connection setting in the matching tmp_ field.
     */
    private void initializeProperties(WizardServices services) {
        logOut = services.getWizardLog().getStdout();
        logErr = logOut;

        tmp_dbVendor = null;
        tmp_dbServerName = null;
        tmp_dbServerPort = null;
        tmp_dbSchemaName = null;
        tmp_db2DatabaseName = null;
        tmp_oracleSID = null;
        tmp_dbUsername = null;
        tmp_dbPassword = null;
        tmp_jdbcDriverPath = null;
        tmp_jdbcURL = null;
        tmp_jdbcDriverClassName = null;
        testConnProps = null;

        // Clearing these values means a repeated execute never reports metadata, counts or a
        // schema version from an earlier connection.
        dbSchemaVerBuild = null;
        dbmdDriverName = null;
        dbmdDriverVersion = null;
        dbmdDatabaseProductName = null;
        dbmdDatabaseProductVersion = null;
        dbTableCount = 0;
        dbViewCount = 0;
        dbFunctionCount = 0;
        dbProcedureCount = 0;

        // Each raw setting goes through the wizard's resolveString, so a setter value can
        // reference wizard variables.
        tmp_dbVendor = services.resolveString(dbVendor);
        // toUpperCase is called on the resolved vendor, so the vendor must resolve to a non-null
        // string before execute runs.
        tmp_dbVendor = tmp_dbVendor.toUpperCase();
        tmp_dbServerName = services.resolveString(dbServerName);
        tmp_dbServerPort = services.resolveString(dbServerPort);
        tmp_dbSchemaName = services.resolveString(dbSchemaName);
        tmp_db2DatabaseName = services.resolveString(db2DatabaseName);
        tmp_oracleSID = services.resolveString(oracleSID);
        tmp_dbUsername = services.resolveString(dbUsername);
        tmp_dbPassword = services.resolveString(dbPassword);
        tmp_jdbcDriverPath = services.resolveString(jdbcDriverPath);
        tmp_jdbcURL = services.resolveString(jdbcURL);
        tmp_jdbcDriverClassName = services.resolveString(jdbcDriverClassName);
        return;
    }

    /**
     * Logs and returns false at the first missing or bad value; otherwise it returns true with
     * testConnProps filled. With a jdbcURL only DbServerURI is added; without one, the server
     * name, the port, and the vendor with its database name or SID are added.
     */
    private boolean validateProperties(WizardServices services) {

        try {
            /*
             * Check the validation of user input: if a required value is
             * missing or invalid, logEvent to log file and return false.
             */
            if (debug) {
                logEvent(this, "dbg", "Entering validateProperties()");
            }

            // ** Validate dbUsername **
            if (tmp_dbUsername == null || tmp_dbUsername.equals("")) {
                logEvent(this, "err", "ERROR:  dbUsername is required.");
                return false;
            } else {
                testConnProps.setProperty("DbUserId", tmp_dbUsername);
            }
            // ** Validate dbPassword **
            if (tmp_dbPassword == null || tmp_dbPassword.equals("")) {
                logEvent(this, "err", "ERROR: dbPassword is required.");
                return false;
            } else {
                testConnProps.setProperty("DbUserPwd", tmp_dbPassword);
            }

            // ** Validate jdbcURL **
            if (tmp_jdbcURL == null || tmp_jdbcURL.equals("")) {

                // ** Validate dbServerName **
                if (tmp_dbServerName == null || tmp_dbServerName.equals("")) {
                    logEvent(this, "err", "ERROR:  dbServerName is required.");
                    return false;
                }
                testConnProps.setProperty("DbServerName", tmp_dbServerName);

                // **Validate dbServerPort **
                String tmpDBServerPort = tmp_dbServerPort;
                try {
                    int testInt;
                    // The integer is parsed only to test the text; the original string is what
                    // gets stored. For example, "50000" passes and "-1" also passes. "5000a", an
                    // empty string or null each throw NumberFormatException and fail.
                    testInt = new Integer(tmpDBServerPort).intValue();
                } catch (NumberFormatException e) {
                    logEvent(this, "err", "NumberFormatException: dbServerPort="
                            + tmpDBServerPort + " is not an integer.");
                    return false;
                }
                // The port is stored only after it passes the integer test, so a failed check
                // never leaves a half-filled DbServerPort.
                testConnProps.setProperty("DbServerPort", tmpDBServerPort);

                // **Validate dbVendor and db2DatabaseName or oracleSID **
                if (tmp_dbVendor.equalsIgnoreCase("DB2")) {
                    // dbVendor=DB2 or Oracle
                    testConnProps.setProperty("DbVendor", tmp_dbVendor);
                    if (tmp_db2DatabaseName == null || tmp_db2DatabaseName.equals("")) {
                        logEvent(this, "err", "ERROR:  db2DatabaseName is required.");
                        return false;
                    } else {
                        testConnProps.setProperty("Db2DbName", tmp_db2DatabaseName);
                    }
                } else if (tmp_dbVendor.equalsIgnoreCase("ORACLE")) {
                    // dbVendor=DB2 or Oracle
                    testConnProps.setProperty("DbVendor", tmp_dbVendor);
                    // Oracle requires an SID, stored as oraSID. A vendor that matches neither DB2
                    // nor ORACLE gets no DbVendor and no name check, and validation still goes on.
                    if (tmp_oracleSID == null || tmp_oracleSID.equals("")) {
                        logEvent(this, "err", "ERROR:  oracleSID is required.");
                        return false;
                    } else {
                        testConnProps.setProperty("oraSID", tmp_oracleSID);
                    }
                }
            } else {
                // The jdbcURL must be a well-formed URI; it is passed on as the server URI.
                try {
                    // java.net.URI checks the syntax only, so the text must pass that parse. The
                    // original string, not the parsed URI, is what gets stored.
                    URI serverURI = new URI(tmp_jdbcURL);
                    testConnProps.setProperty("DbServerURI", tmp_jdbcURL);
                } catch (URISyntaxException e) {
                    logEvent(this, "err", "MalformedURL Exception: jdbcURL=" + tmp_jdbcURL
                            + " Message=" + e.getMessage());
                    return false;
                }

            }

        } catch (ServiceException e) {
            logEvent(this, "err", "ServiceException: May have attempted displayUserMessage() in silent mode. "
                            + e.getMessage());
            e.printStackTrace(logOut);

        }
        // ** The schema name is passed on only if provided. **
        if (tmp_dbSchemaName != null && !tmp_dbSchemaName.equals("")) {
            testConnProps.setProperty("DbSchemaName", tmp_dbSchemaName);
        }
        // The driver path and the driver class are optional in both modes and are added only when
        // non-empty.
        if (tmp_jdbcDriverPath != null && !tmp_jdbcDriverPath.equals("")) {
            testConnProps.setProperty("JdbcT4DriverFullpath", tmp_jdbcDriverPath);
        }
        if (tmp_jdbcDriverClassName != null && !tmp_jdbcDriverClassName.equals("")) {
            testConnProps.setProperty("jdbcT4DriverClass", tmp_jdbcDriverClassName);
        }

        // Reached once every required value has passed, or after the ServiceException catch above.
        return true;

    }

    /**
     * Packages both database classes with the installer and declares productService, which execute
     * looks up at run time; an IOException from putClass cancels the build.
     */
    public void build(WizardBuilderSupport support) {

        try {
            support.putClass("com.ibm.bcg.install.database.BCGHubDB2Database");
            support.putClass("com.ibm.bcg.install.database.BCGHubOracleDatabase");
        } catch (IOException e) {
            support.logEvent(this, "err", "IniFileParser class could not be found");
            support.setBuildCanceled(true);
        }
        support.putRequiredService("productService");
    }

    /**
     * @return Returns the bcgGroupName.
     */
    public String getBcgGroupName() {
        return bcgGroupName;
    }

    /**
     * @return Returns the WPGDBLogon.
     */
    public String getWPGDBLogon() {
        return WPGDBLogon;
    }

    /**
     * @param WPGDBLogon
     *            The WPGDBLogon to set.
     */
    public void setWPGDBLogon(String WPGDBLogon) {
        // This preset value is the fallback when the database gives no value, and it is resolved
        // for wizard variables before being written to the bean.
        this.WPGDBLogon = WPGDBLogon;
    }

    public String getConsoleServer() {
        return consoleServer;
    }

    public void setConsoleServer(String consoleServer) {
        this.consoleServer = consoleServer;
    }

    public String getReceiverServer() {
        return receiverServer;
    }

    public void setReceiverServer(String receiverServer) {
        this.receiverServer = receiverServer;
    }

    public String getRouterServer() {
        return routerServer;
    }

    public void setRouterServer(String routerServer) {
        this.routerServer = routerServer;
    }

    public String getMASServer() {
        return MASServer;
    }

    public void setMASServer(String MASServer) {
        this.MASServer = MASServer;
    }

    public String getAllProfile() {
        return allProfile;
    }

    public void setAllProfile(String allProfile) {
        this.allProfile = allProfile;
    }

    public String getAllNode() {
        return allNode;
    }

    public void setAllNode(String allNode) {
        this.allNode = allNode;
    }

    public String getAllServer() {
        return allServer;
    }

    public void setAllServer(String allServer) {
        this.allServer = allServer;
    }

    /**
     * @param bcgGroupName
     *            The bcgGroupName to set.
     */
    public void setBcgGroupName(String bcgGroupName) {
        this.bcgGroupName = bcgGroupName;
    }

    /**
     * @return Returns the routerMountPtURL.
     */
    public String getRouterMountPtURL() {
        return routerMountPtURL;
    }

    /**
     * @param routerMountPtURL
     *            The routerMountPtURL to set.
     */
    public void setRouterMountPtURL(String routerMountPtURL) {
        this.routerMountPtURL = routerMountPtURL;
    }

    /**
     * @return Returns the bcgUser.
     */
    public String getBcgUser() {
        return bcgUser;
    }

    /**
     * @param bcgUser
     *            The bcgUser to set.
     */
    public void setBcgUser(String bcgUser) {
        this.bcgUser = bcgUser;
    }

    /**
     * Gets the id of the product bean instance.
     * 
     * @return The product bean id.
     */
    public String getProductBeanId() {
        return productBeanId;
    }

    /**
     * Sets the id of the product bean instance.
     * 
     * @param productBeanId
     *            The product bean id.
     */
    public void setProductBeanId(String productBeanId) {
        // Must be set before execute runs, because every setProductBeanProperty call uses this id
        // to choose the bean in /product.xml.
        this.productBeanId = productBeanId;
    }

    /**
     * @return Returns the db2DatabaseName.
     */
    public String getDb2DatabaseName() {
        return db2DatabaseName;
    }

    /**
     * @return Returns the dbPassword.
     */
    public String getDbPassword() {
        return dbPassword;
    }

    /**
     * @return Returns the dbSchemaName.
     */
    public String getDbSchemaName() {
        return dbSchemaName;
    }

    /**
     * @return Returns the dbServerName.
     */
    public String getDbServerName() {
        return dbServerName;
    }

    /**
     * @return Returns the dbServerPort.
     */
    public String getDbServerPort() {
        return dbServerPort;
    }

    /**
     * @return Returns the dbUsername.
     */
    public String getDbUsername() {
        return dbUsername;
    }

    /**
     * @return Returns the dbVendor.
     */
    public String getDbVendor() {
        return dbVendor;
    }

    /**
     * @return Returns the jdbcDriverClassName.
     */
    public String getJdbcDriverClassName() {
        return jdbcDriverClassName;
    }

    /**
     * @return Returns the jdbcDriverPath.
     */
    public String getJdbcDriverPath() {
        return jdbcDriverPath;
    }

    /**
     * @return Returns the jdbcURL.
     */
    public String getJdbcURL() {
        return jdbcURL;
    }

    /**
     * @return Returns the oracleSID.
     */
    public String getOracleSID() {
        return oracleSID;
    }

    /**
     * @param db2DatabaseName
     *            The db2DatabaseName to set.
     */
    public void setDb2DatabaseName(String db2DatabaseName) {
        this.db2DatabaseName = db2DatabaseName;
    }

    /**
     * @param dbPassword
     *            The dbPassword to set.
     */
    public void setDbPassword(String dbPassword) {
        // Stored unresolved; execute resolves it and passes it on as DbUserPwd, and a value that
        // resolves to empty fails validation.
        this.dbPassword = dbPassword;
    }

    /**
     * @param dbSchemaName
     *            The dbSchemaName to set.
     */
    public void setDbSchemaName(String dbSchemaName) {
        this.dbSchemaName = dbSchemaName;
    }

    /**
     * @param dbServerName
     *            The dbServerName to set.
     */
    public void setDbServerName(String dbServerName) {
        this.dbServerName = dbServerName;
    }

    /**
     * @param dbServerPort
     *            The dbServerPort to set.
     */
    public void setDbServerPort(String dbServerPort) {
        // Kept as text; execute checks it only when jdbcURL resolves to empty.
        this.dbServerPort = dbServerPort;
    }

    /**
     * @param dbUsername
     *            The dbUsername to set.
     */
    public void setDbUsername(String dbUsername) {
        this.dbUsername = dbUsername;
    }

    /**
     * @param dbVendor
     *            The dbVendor to set.
     */
    public void setDbVendor(String dbVendor) {
        // Any case is accepted, since execute upper-cases the resolved value before comparing it.
        this.dbVendor = dbVendor;
    }

    /**
     * @param jdbcDriverClassName
     *            The jdbcDriverClassName to set.
     */
    public void setJdbcDriverClassName(String jdbcDriverClassName) {
        this.jdbcDriverClassName = jdbcDriverClassName;
    }

    /**
     * @param jdbcDriverPath
     *            The jdbcDriverPath to set.
     */
    public void setJdbcDriverPath(String jdbcDriverPath) {
        this.jdbcDriverPath = jdbcDriverPath;
    }

    /**
     * @param jdbcURL
     *            The jdbcURL to set.
     */
    public void setJdbcURL(String jdbcURL) {
        // A non-empty value makes validation require a well-formed URI instead of a server name,
        // port and database name.
        this.jdbcURL = jdbcURL;
    }

    /**
     * @param oracleSID
     *            The oracleSID to set.
     */
    public void setOracleSID(String oracleSID) {
        this.oracleSID = oracleSID;
    }

    /**
     * @return Returns the dbFunctionCount.
     */
    public int getDbFunctionCount() {
        return dbFunctionCount;
    }

    /**
     * @return Returns the dbmdDatabaseProductName.
     */
    public String getDbmdDatabaseProductName() {
        return dbmdDatabaseProductName;
    }

    /**
     * @return Returns the dbmdDatabaseProductVersion.
     */
    public String getDbmdDatabaseProductVersion() {
        return dbmdDatabaseProductVersion;
    }

    /**
     * @return Returns the dbmdDriverName.
     */
    public String getDbmdDriverName() {
        return dbmdDriverName;
    }

    /**
     * @return Returns the dbmdDriverVersion.
     */
    public String getDbmdDriverVersion() {
        return dbmdDriverVersion;
    }

    /**
     * @return Returns the dbProcedureCount.
     */
    public int getDbProcedureCount() {
        return dbProcedureCount;
    }

    /**
     * @return Returns the dbTableCount.
     */
    public int getDbTableCount() {
        return dbTableCount;
    }

    /**
     * @return Returns the dbViewCount.
     */
    public int getDbViewCount() {
        return dbViewCount;
    }

    /**
     * @param dbFunctionCount
     *            The dbFunctionCount to set.
     */
    public void setDbFunctionCount(int dbFunctionCount) {
        this.dbFunctionCount = dbFunctionCount;
    }

    /**
     * @param dbmdDatabaseProductName
     *            The dbmdDatabaseProductName to set.
     */
    public void setDbmdDatabaseProductName(String dbmdDatabaseProductName) {
        this.dbmdDatabaseProductName = dbmdDatabaseProductName;
    }

    /**
     * @param dbmdDatabaseProductVersion
     *            The dbmdDatabaseProductVersion to set.
     */
    public void setDbmdDatabaseProductVersion(String dbmdDatabaseProductVersion) {
        this.dbmdDatabaseProductVersion = dbmdDatabaseProductVersion;
    }

    /**
     * @param dbmdDriverName
     *            The dbmdDriverName to set.
     */
    public void setDbmdDriverName(String dbmdDriverName) {
        this.dbmdDriverName = dbmdDriverName;
    }

    /**
     * @param dbmdDriverVersion
     *            The dbmdDriverVersion to set.
     */
    public void setDbmdDriverVersion(String dbmdDriverVersion) {
        this.dbmdDriverVersion = dbmdDriverVersion;
    }

    /**
     * @param dbProcedureCount
     *            The dbProcedureCount to set.
     */
    public void setDbProcedureCount(int dbProcedureCount) {
        this.dbProcedureCount = dbProcedureCount;
    }

    /**
     * @param dbTableCount
     *            The dbTableCount to set.
     */
    public void setDbTableCount(int dbTableCount) {
        // execute resets this count to 0 before connecting, so a value set here does not survive a
        // run.
        this.dbTableCount = dbTableCount;
    }

    /**
     * @param dbViewCount
     *            The dbViewCount to set.
     */
    public void setDbViewCount(int dbViewCount) {
        this.dbViewCount = dbViewCount;
    }

    /**
     * @return Returns the dbSchemaVerBuild.
     */
    public String getDbSchemaVerBuild() {
        return dbSchemaVerBuild;
    }

    /**
     * @param dbSchemaVerBuild
     *            The dbSchemaVerBuild to set.
     */
    public void setDbSchemaVerBuild(String dbSchemaVerBuild) {
        // execute resets this to null and then sets it only from a non-empty database value, so a
        // preset here does not survive a run.
        this.dbSchemaVerBuild = dbSchemaVerBuild;
    }
}
