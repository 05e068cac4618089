/*
 * Reads the database connection settings and the feature, mode and port choices made in the
 * install wizard, and writes them into the hub database. When the wizard runs the action, execute
 * resolves the bean properties into the tmp_ fields and checks them into a Properties set for the
 * vendor database object. It then opens the connection and saves the collected wizard values as
 * install configuration records. It also stores the shared message and non-repudiation folder
 * URLs, and sets system properties such as JMS context URLs and console help host and port for
 * each active server. Every call after connect uses the one connection held by wbicDB, which is
 * closed at the end.
 */
package com.ibm.bcg.install.ismp.wizard.actions;

import com.ibm.bcg.install.database.AbstractDatabase;
import com.ibm.bcg.install.database.BCGHubDB2Database;
import com.ibm.bcg.install.database.BCGHubOracleDatabase;
import com.ibm.bcg.install.database.InstallCfgRecord;
import com.ibm.bcg.install.database.InstallCfgTable;
import com.ibm.bcg.install.database.LG_MediaTable;
import com.ibm.bcg.install.database.SetSchema;
import com.ibm.bcg.install.database.UpdateSysProperties;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * An asynchronous wizard action whose unresolved settings come from the setters below, which the
 * wizard fills. The resolved copies of those settings live in the tmp_ fields and are rebuilt on
 * every execute call.
 */
public class SaveHubInstallDefaults extends AsynchronousWizardAction {

	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87. " + 
	"(C) Copyright Example Vendor 2004 - All Rights Reserved. " + 
	"US Government Users Restricted Rights - Use, duplication or disclosure " + 
	"restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	
    /**
     * Held only for its getter and setter; no other code in this class reads it.
     */
    private String productBeanId = null; // ProductBeanId property for ProductBean

	/**
	 * Unresolved bean property values. Each may hold a wizard expression that initializeProperties
	 * resolves into the matching tmp_ field, so these stay unchanged across runs.
	 */
	private String dbVendor;
	private String dbServerName;
	private String dbServerPort;
	private String dbSchemaName;
	private String db2DatabaseName; // DB2 Database Name	
	private String oracleSID;		// Oracle System ID
	private String dbUsername;
	private String dbPassword;
	private String jdbcDriverPath;
	
	/**
	 * Static, so setVersion changes the version written into install records for every instance,
	 * not just this one.
	 */
	private static String Version = "6.0.0.0";
	
	private String jdbcURL;
	private String jdbcDriverClassName;
	
	// do debug  logging of all attributes
	private boolean debug = true;
	
	/**
	 * Resolved copies of the bean properties, reset to null and filled again at the start of each
	 * execute call.
	 */
	private String tmp_dbVendor = null;
	private String tmp_dbServerName = null;
	private String tmp_dbServerPort = null;
	private String tmp_dbSchemaName = null;
	private String tmp_db2DatabaseName = null; // DB2 Database Name	
	private String tmp_oracleSID = null;		// Oracle System ID
	private String tmp_dbUsername = null;
	private String tmp_dbPassword = null;
	private String tmp_jdbcDriverPath = null;
	private String tmp_jdbcURL = null;
	private String tmp_jdbcDriverClassName = null;
	
	/**
	 * Connection keys handed to setDefaults of the vendor database object. The key names, such as
	 * DbUserId and Db2DbName, are the ones that object reads.
	 */
	private Properties testConnProps = null;
	
    // default installation streams is System.out and System.err.
    PrintStream logOut                  = System.out;
    PrintStream logErr                  = System.err;
    
    /**
     * Filled by getProductID, then stamped into every InstallCfgRecord built in
     * getPropertiesFromBean. It stays null if the product service lookup fails.
     */
    private String Product_Key = null; 

    /**
     * Order matters here: initializeProperties sets testConnProps to null, so it must be recreated
     * before validateProperties writes into it. Any exception after validation is logged, and the
     * connection is closed when one exists; the method never rethrows.
     */
    public void execute(WizardBeanEvent event) {
    	WizardServices	services	= event.getWizard().getServices();
    	initializeProperties(services);
    	logEvent(this, "dbg", "Entering execute()");
		testConnProps = new Properties();
		AbstractDatabase wbicDB = null;
		
		
		
		try{
			// validate and collect the connection properties
			if (!validateProperties(services)) {
				logEvent(this, "dbg", " validateProperties()=false. return: false");
				return; // fail
			}
			if(debug)logEvent(this, "dbg", " validateProperties()=true");
			
			// tmp_dbVendor was upper-cased in initializeProperties. Only DB2 or ORACLE selects a
			// database class here; any other vendor leaves wbicDB null.
			if(tmp_dbVendor.equalsIgnoreCase("DB2")) {
			    	if(debug)logEvent(this, "dbg", " calling BCGHubDB2Database wbicDB = new BCGHubDB2Database();");
			    	BCGHubDB2Database db2DB = new BCGHubDB2Database();
			    	    			    	
			    	if(debug)logEvent(this, "dbg", " calling wbicDB.setStreams(logOut=" + logOut + ", logErr=" + logErr + ");");
				    db2DB.setStreams(logOut, logErr);
				    
				    if(debug)logEvent(this, "dbg", " calling wbicDB.setDefaults(testConnProps);");
				    db2DB.setDefaults(testConnProps);
				    
				    if(debug)logEvent(this, "dbg", " calling wbicDB.connect();");
				    boolean opRc= db2DB.connect();
				    if(debug)logEvent(this, "dbg", " wbicDB.connect()=" + opRc);
				    wbicDB = db2DB;
				    
				    // Only the DB2 path applies the schema name to the open connection. The Oracle
				    // path passes the schema only through the DbSchemaName key set in
				    // validateProperties.
				    SetSchema db2SchemaCfg = new SetSchema(wbicDB.getConnection());
				    db2SchemaCfg.setDB2Schema(tmp_dbSchemaName);
			}
			else if(tmp_dbVendor.equalsIgnoreCase("Oracle")) {
			    	// Mirrors the DB2 branch: set streams, then defaults, then connect. The result
			    	// of connect is only logged, not checked.
			    	if(debug)logEvent(this, "dbg", " calling BCGHubOracleDatabase wbicDB = new BCGHubOracleDatabase();");
			    	BCGHubOracleDatabase oracleDB = new BCGHubOracleDatabase();
			    	if(debug)logEvent(this, "dbg", " calling wbicDB.setStreams(logOut=" + logOut + ", logErr=" + logErr + ");");
				    oracleDB.setStreams(logOut, logErr);
				    
				    if(debug)logEvent(this, "dbg", " calling wbicDB.setDefaults(testConnProps);");
				    oracleDB.setDefaults(testConnProps);
				    
				    if(debug)logEvent(this, "dbg", " calling wbicDB.connect();");
				    boolean opRc= oracleDB.connect();
				    if(debug)logEvent(this, "dbg", " wbicDB.connect()=" + opRc);				    
				    wbicDB = oracleDB;
			}
			
			//
			// update install tables
			//
			// reset DB MetaData
			wbicDB.resetDbMetaData();
			
			// The install table, the media table and the system property updater all share
			// wbicDB's single connection, so they must run before terminate.
			InstallCfgTable instCfgTbl = new InstallCfgTable(wbicDB.getConnection());
			instCfgTbl.setStreams(logOut, logErr);
			
			// Install configuration records are written only when the product key was found,
			// because each record carries that key.
			if (getProductID()) {			    
				Vector vectorInstCfgRecs = new Vector();
				// check Mode property to see if Simple mode was specified.
				String modeProp       = resolveString("$P(DefaultValues.Mode)");				
				// Simple mode adds the simpleConfig bean values first. The other collectors run in
				// every mode and decide for themselves, by feature state and mode, whether they
				// add anything.
				if (modeProp.equalsIgnoreCase("simple")) {
					getSimpleProperties(vectorInstCfgRecs);
				}
				getServerConfigProperties(vectorInstCfgRecs);
				getBcgUserInfoProperties(vectorInstCfgRecs);
				getWPGDBUserInfoProperties(vectorInstCfgRecs);
				getConsoleProperties(vectorInstCfgRecs);
				getReceiverProperties(vectorInstCfgRecs);
				getRouterProperties(vectorInstCfgRecs);
				getMASProperties(vectorInstCfgRecs);
				// The vectors are built fully in memory first and then saved one by one. A failed
				// save is only logged and does not stop the rest.
				writeInstallCfgRecsInDB(vectorInstCfgRecs,instCfgTbl);
				
			}
			
			//
			// Initialize LG_MediaTable with common store FS (shared) URLs
			//
			LG_MediaTable lgMediaWpgTbl = new LG_MediaTable(wbicDB.getConnection());
			lgMediaWpgTbl.setStreams(logOut, logErr);
			// Writes anything only when the console feature is active. Its return code is not used
			// here.
			updateLG_MediaTableWithCommonFSUrls(lgMediaWpgTbl);
			// Defaults for the multi-server branch below, where connector is used for the console,
			// receiver for the receiver and router for the router. The simple and distributed
			// branches overwrite all three with 58809.
			String connector_port = "58809";
			String receiver_port = "57809";
			String router_port = "56809";
			String console_port = "57080";
			String rsp_port = "57081";
			String jmsContextHost = "localhost";
			String runtime_msgsight_port = "58080";
			String modeValue = resolveString("$P(DefaultValues.Mode)");
			String multiServerProp = resolveString("$P(DefaultValues.MultiServer)");
			String consoleFeatureActive = resolveString("$P(consoleFeature.active)");
			String receiverFeatureActive = resolveString("$P(receiverFeature.active)");
			String routerFeatureActive = resolveString("$P(routerFeature.active)");
			String commonFeatureActive = resolveString("$P(wbicCommon.active)");
			String myHostName = resolveString("$P(DefaultValues.HostName)");
			String containerMgdLDAPAuth = resolveString("$W(LDAPConfiguration.LDAPConfig)");
			String commonPath = resolveString("$N($P(wbicCommon.absoluteInstallLocation), /)");
						
			// ---------------------------------------------------------------------------------
            // 1. if the receiver feature is active, set bcg.receiver.sync.responseURL.port.
            //
            // 2. set bcg.jms.context_url for each active server
            //    (defaults: console 58809, receiver 57809, router 56809).
            //
            // 3. set bcg.ldap.containerauth to true if Container Managed LDAP was selected.
            //
            // 4. set bcg.console.help.host and bcg.console.help.port for the console.
            // ---------------------------------------------------------------------------------
            
			HashMap myHashMap = new HashMap();

			String responseHTTP1_PORT = "SHOULD_NOT_SEE_THIS_VALUE";
			// Exactly one of three layouts applies: simple mode, multi-server, or the remaining
			// simple distributed case. Simple mode wins even if MultiServer is also true.
			if (modeValue.equalsIgnoreCase("simple")) {
				
				 // In simple mode all servers share one JMS port, so console, receiver and router
				 // context URLs all end in 58809. The response URL port moves to 58081.
				 connector_port = receiver_port = router_port = "58809";
				
				 if (receiverFeatureActive.equalsIgnoreCase("true")) {
				 	responseHTTP1_PORT = resolveString("$W(simpleConfig.HTTP1_PORT)");
				 	rsp_port = "58081";
				 }
				 
				 if (consoleFeatureActive.equalsIgnoreCase("true")) {
                    jmsContextHost = resolveString("$P(DefaultValues.HostName)");
                    runtime_msgsight_port = responseHTTP1_PORT = resolveString("$W(simpleConfig.HTTP1_PORT)");
				 } 
				                
			} else if (multiServerProp.equalsIgnoreCase("true")) { // not modeValue.equalsIgnoreCase("simple")
                /**
                 * If the user selected multiserver install mode, that information is contained in
                 * the wizard bean for each server selected (console configuration, receiver configuration)
                 */
                if (receiverFeatureActive.equalsIgnoreCase("true")) {
                    // Multi-server keeps the separate default JMS ports and takes each server's
                    // HTTP port from its own wizard bean. For example, the console help port comes
                    // from console.HTTP1_PORT.
                    responseHTTP1_PORT = resolveString("$W(receiver.HTTP1_PORT)");
                    rsp_port = "57081";
                } 
				if (consoleFeatureActive.equalsIgnoreCase("true")) {
                    jmsContextHost = resolveString("$P(DefaultValues.HostName)");
	                runtime_msgsight_port  = resolveString("$W(console.HTTP1_PORT)");
                }
                
            } else {
                // The distributed case uses the shared 58809 JMS port like simple mode, but reads
                // the HTTP port from the SimpleDistribConfig bean instead of simpleConfig.
                connector_port = receiver_port = router_port = "58809";
                
                if (receiverFeatureActive.equalsIgnoreCase("true")) {
					responseHTTP1_PORT = resolveString("$W(SimpleDistribConfig.HTTP1_PORT)");
					rsp_port = "58081";
				}
				if (consoleFeatureActive.equalsIgnoreCase("true")) {	                        	
				           jmsContextHost = resolveString("$P(DefaultValues.HostName)");
				           runtime_msgsight_port = responseHTTP1_PORT = resolveString("$W(SimpleDistribConfig.HTTP1_PORT)");
				           
				}
				
				
            } // end do HTTP ports

			if(debug) logEvent(this, "dbg", "console feature active = " + consoleFeatureActive + "; common location = " +  commonPath);
			
			// rsp_port is 58081 in simple and distributed layouts and 57081 in multi-server,
			// whenever the receiver is active.
			if(receiverFeatureActive.equalsIgnoreCase("true"))
				myHashMap.put("bcg.receiver.sync.responseURL.port",rsp_port);
			
			// Container auth is flagged only when both the console feature and the wizard's LDAP
			// configuration choice are true.
			if(consoleFeatureActive.equalsIgnoreCase("true") && containerMgdLDAPAuth.equalsIgnoreCase("true")) {
				myHashMap.put("bcg.ldap.containerauth","true");
			}
			
			// console help host and port
			if (consoleFeatureActive.equalsIgnoreCase("true")) {
                // jmsContextHost stays localhost and the port stays 58080 unless the console is
                // active. When it is active, both are replaced in every layout, so these help
                // values always come from the wizard.
                myHashMap.put("bcg.console.help.host", jmsContextHost);
                myHashMap.put("bcg.console.help.port", runtime_msgsight_port);
			}
			// Map entries are written in one call. The per-server JMS URLs below go one by one
			// with a third argument of 1, 2 or 3, matched to the console, receiver and router
			// blocks.
			UpdateSysProperties updSysProps = new UpdateSysProperties(wbicDB.getConnection());
			updSysProps.setStreams(logOut, logErr);
			// Skips the call when no feature added an entry, for example when neither receiver nor
			// console is active.
			if( myHashMap != null && myHashMap.size() > 0) {
			    if(debug) logEvent(this, "dbg", " hash map contents: " +  myHashMap);
				updSysProps.updateDBSysProperties(myHashMap);
			}

            /**
             *  Update the default JMS Context_URL for each server 
             */ 
            
            if (consoleFeatureActive.equalsIgnoreCase("true")) {
				// bcg.jms.context_url for console
				
				updSysProps.updateDBSysProperties("bcg.jms.context_url", "corbaloc:iiop:localhost:" + connector_port, 1);
            }
            
            // Example: in multi-server mode with the receiver active, this writes
            // corbaloc:iiop:localhost:57809.
            if(receiverFeatureActive.equalsIgnoreCase("true")) {
				// bcg.jms.context_url for receiver engine
				updSysProps.updateDBSysProperties("bcg.jms.context_url", "corbaloc:iiop:localhost:" + receiver_port, 2);
            }

            if(routerFeatureActive.equalsIgnoreCase("true")) {
				// bcg.jms.context_url for router engine
            	
				updSysProps.updateDBSysProperties("bcg.jms.context_url", "corbaloc:iiop:localhost:" + router_port, 3);
            }
			
			// Uses the upper-cased vendor, the resolved schema name and the common install path.
			// The path is resolved with slash separators.
			if(consoleFeatureActive.equalsIgnoreCase("true")) {
				logEvent(this, "dbg", "calling update common values");
				updSysProps.updateCommonValues(tmp_dbVendor, tmp_dbSchemaName, commonPath);
				logEvent(this, "dbg", "update common values done");
			}
			
			if (debug) logEvent(this, "dbg", " calling wbicDB.terminate();");
			// Closing here on success and in the catch block on failure means the connection is
			// released on both paths. Nothing in this method uses wbicDB after this call.
			wbicDB.terminate();  // Close DB Connection
			
		} catch (Exception ex){
			// Only the exception message goes to the error log; the full stack trace goes to
			// logOut, which is the wizard log.
			logEvent(this, "err", "Exception:  " + ex.getMessage());
			ex.printStackTrace(logOut);
			if (wbicDB != null) {
				try {
					wbicDB.terminate();  // Close DB Connection
				} catch (Exception tex) {
					logEvent(this, "err", "Exception on terminate:  " + tex.getMessage());
				}
			}
		}
		
  	}
    
    /**
     * Returns true only when the product service answered without a ServiceException. On failure
     * Product_Key keeps its previous value, which is null on a first run.
     */
    private boolean getProductID() {
    	boolean retVal = false;    	 
	        try {
	            // productService is the service that build registers as required, so the built
	            // installer provides it.
	            ProductService productService = (ProductService)getService("productService");
	            Product_Key   =  productService.getProductTreeRoot("/product.xml");
				retVal = true;
			} catch (ServiceException e) {
				logErr.println("Exception caught in " + this + " getProductID(). message=" + e.getMessage());
				e.printStackTrace(logErr);
			}
			if(debug)logEvent(this, "dbg", " getProductID() Product_Key=" + Product_Key + " return="+retVal);
    	return retVal;  
    }

	/**
	 * Adds router bean values only when the router feature is active. Simple mode collects the two
	 * HTTP ports; apps mode also adds rtrServer. In any other mode the keyset stays null and
	 * nothing is added.
	 */
	private int getRouterProperties(Vector vectorInstCfgRecs) {

		int batchRc                         = 0;

		String routerFtrActive        = resolveString("$P(routerFeature.active)");
		String modeProp           = resolveString("$P(DefaultValues.Mode)");
		if(debug) logEvent(this, "dbg", "$P(routerFeature.active)=" + routerFtrActive);
		if (routerFtrActive.equalsIgnoreCase("true")) {
			String wizBeanId = "router";
			String[] keyset = null;
			// The same mode-to-keyset pattern is used by the receiver and console collectors. Only
			// the server key name and the bean id differ.
			if(modeProp.equalsIgnoreCase("simple")) {
				keyset = new String[]{"HTTP1_PORT", "HTTPS1_PORT"};
			}
			else if (modeProp.equalsIgnoreCase("apps")) {
				keyset = new String[]{"rtrServer", "HTTP1_PORT", "HTTPS1_PORT"};
			}
			batchRc += getPropertiesFromBean(vectorInstCfgRecs, wizBeanId, keyset);
		}
		return batchRc;
	}

	/**
	 * The MAS bean has a key only in apps mode. In other modes the null keyset makes
	 * getPropertiesFromBean return 0 at once.
	 */
	private int getMASProperties(Vector vectorInstCfgRecs) {

		int batchRc                         = 0;

		String masFeatureActive = resolveString("$P(MASFeature.active)");
		String modeProp           = resolveString("$P(DefaultValues.Mode)");
		if(debug) logEvent(this, "dbg", "$P(MASFeature.active)=" + masFeatureActive);
		if (masFeatureActive.equalsIgnoreCase("true")) {
			String wizBeanId = "MAS";
			String[] keyset = null;
			if (modeProp.equalsIgnoreCase("apps")) {
				keyset = new String[]{"MASServer"};
			}
			batchRc += getPropertiesFromBean(vectorInstCfgRecs, wizBeanId, keyset);
		}
		return batchRc;
	}
	
	/**
	 * Receiver counterpart of getRouterProperties. It adds recServer in apps mode.
	 */
	private int getReceiverProperties(Vector vectorInstCfgRecs) {

		int batchRc                         = 0;

		String recFtrActive        = resolveString("$P(receiverFeature.active)");
		String modeProp           = resolveString("$P(DefaultValues.Mode)");
		if(debug) logEvent(this, "dbg", "$P(receiverFeature.active)=" + recFtrActive);
		if (recFtrActive.equalsIgnoreCase("true")) {
			String wizBeanId = "receiver";
			String[] keyset = null;
			if(modeProp.equalsIgnoreCase("simple")) {
				keyset = new String[]{"HTTP1_PORT", "HTTPS1_PORT"};
			}
			else if (modeProp.equalsIgnoreCase("apps")) {
				keyset = new String[]{"recServer", "HTTP1_PORT", "HTTPS1_PORT"};
			}
			batchRc += getPropertiesFromBean(vectorInstCfgRecs, wizBeanId, keyset);
		}
		return batchRc;
	}

	/**
	 * Console counterpart of getRouterProperties. It adds conServer in apps mode.
	 */
	private int getConsoleProperties(Vector vectorInstCfgRecs) {

		int batchRc                         = 0;

		String consoleFeatureActive        = resolveString("$P(consoleFeature.active)");
		String modeProp           = resolveString("$P(DefaultValues.Mode)");
		if(debug) logEvent(this, "dbg", "$P(consoleFeature.active)=" + consoleFeatureActive);
		if (consoleFeatureActive.equalsIgnoreCase("true")) {
			String wizBeanId = "console";
			String[] keyset = null;
			if(modeProp.equalsIgnoreCase("simple")) {
				keyset = new String[]{"HTTP1_PORT", "HTTPS1_PORT"};
			}
			else if (modeProp.equalsIgnoreCase("apps")) {
				keyset = new String[]{"conServer", "HTTP1_PORT", "HTTPS1_PORT"};
			}
			batchRc += getPropertiesFromBean(vectorInstCfgRecs, wizBeanId, keyset);
		}
		return batchRc;
	}

	/**
	 * Called only from the simple-mode branch of execute, and it uses a fixed keyset with no
	 * feature check.
	 */
	private int getSimpleProperties(Vector vectorInstCfgRecs) {

		int batchRc                         = 0;
		String wizBeanId 					= "simpleConfig";
		String[] keyset                     = {"allServer",  "HTTP1_PORT", "HTTPS1_PORT"};
		batchRc += getPropertiesFromBean(vectorInstCfgRecs, wizBeanId, keyset);
		return batchRc;
	}

	/**
	 * Collected in every mode, with no feature check.
	 */
	private int getServerConfigProperties(Vector vectorInstCfgRecs) {

		int batchRc                         = 0;
		String wizBeanId 					= "ServerConfigPanel";
		String[] keyset                     = {"allProfile", "allNode"};
		batchRc += getPropertiesFromBean(vectorInstCfgRecs, wizBeanId, keyset);
		return batchRc;
	}

	/**
	 * Always collected.
	 */
	private int getBcgUserInfoProperties(Vector vectorInstCfgRecs) {

		int batchRc                         = 0;
		String wizBeanId 					= "bcgUserInfo";
		String[] keyset                     = {"bcgUser", "bcgGroup"};
		batchRc += getPropertiesFromBean(vectorInstCfgRecs, wizBeanId, keyset);
		return batchRc;
	}
	
	/**
	 * Always collected. The bean id is bcgDBUserInfo even though the method name differs.
	 */
	private int getWPGDBUserInfoProperties(Vector vectorInstCfgRecs) {

		int batchRc                         = 0;
		String wizBeanId 					= "bcgDBUserInfo";
		String[] keyset                     = {"bcgDBUser"};
		batchRc						+= getPropertiesFromBean(vectorInstCfgRecs, wizBeanId, keyset);
		return batchRc;
	}
	
	/**
	 * Returns 0 when every value was accepted or skipped, and -3 when at least one
	 * InstallCfgRecord constructor rejected its arguments. A later success does not reset that -3.
	 */
	private int getPropertiesFromBean(Vector vectorInstCfgRecs, String wizBeanId, String[] keyset) {

		int batchRc = 0;
		// no keys are defined for this bean in the current mode
		if (keyset == null) {
			return batchRc;
		}
		// Keys are processed in keyset order, so records reach the vector and then the database in
		// that same order.
		for (int k=0; k<keyset.length; k++) {
			// Example: bean router and key HTTP1_PORT give the wizard expression
			// $W(router.HTTP1_PORT).
			String full_wizBeanId = "$W(" + wizBeanId + "." + keyset[k] + ")";
			String datahandling_genericProperty = resolveString(full_wizBeanId);
			if(debug) logEvent(this, "dbg", "resolveString(" + full_wizBeanId + ")="+datahandling_genericProperty);
			// Skips a value that resolves to null or to the text null in any case. A property that
			// was never set therefore yields no record instead of a literal null value.
			if ( (null != datahandling_genericProperty)
				&&	!(datahandling_genericProperty.equalsIgnoreCase("null")) ) {
				try {
				    // Each record ties the product key, bean id, static Version, key and resolved
				    // value together. A rejected record is dropped and the loop moves on to the
				    // next key.
				    InstallCfgRecord installRec = new InstallCfgRecord(Product_Key,wizBeanId,Version, keyset[k], datahandling_genericProperty);
				    if(debug)logEvent(this, "dbg", " calling vectorInstCfgRecs.add(installRec=" + installRec + ")" + "  key=" + keyset[k] + " value=" + datahandling_genericProperty);
				    vectorInstCfgRecs.add(installRec);
				} catch(IllegalArgumentException e) {
					batchRc = -3;
					logEvent(this, "dbg", "IllegalArgumentException on installRec = new InstallCfgRecord(Product_Key="+Product_Key+", wizBeanId="+wizBeanId+", Version="+Version+", key="+keyset[k]+", value="+datahandling_genericProperty+");"+"  discarding record.");
				}
			}
		}
		return batchRc;
	}
	
	/**
	 * Saves every record even after a failure. The result is true only if every saveRecord
	 * returned true; an empty vector gives true.
	 */
	private boolean writeInstallCfgRecsInDB(Vector vectorInstCfgRecs, InstallCfgTable wbicDBInstallTable) {
		boolean allRet = true;
		if(debug)logEvent(this, "dbg", " entering writeInstallCfgRecsInDB(vectorInstCfgRecs.size()=" + vectorInstCfgRecs.size());
		Enumeration vectorInstallCfgElms = null;
		vectorInstallCfgElms = vectorInstCfgRecs.elements();
		InstallCfgRecord installRec;
		while (vectorInstallCfgElms.hasMoreElements()) {
			installRec = (InstallCfgRecord) vectorInstallCfgElms.nextElement();
			boolean ret = wbicDBInstallTable.saveRecord(installRec);
			if(!ret) logEvent(this, "dbg","WARNING wbicDBInstallTable.saveRecord(installRec="+installRec+") returned "+ret); 
			// Because the right-hand operand is the already computed ret, one false makes the
			// result false without skipping any later saves.
			allRet = allRet && ret; 
		}
		if(debug)logEvent(this, "dbg", " writeInstallCfgRecsInDB() return=" + allRet);
		return allRet;
	}

	/**
	 * The return code is a sum of flags: 8 if a folder path could not become a URL, 2 if the
	 * message store save failed, 4 if the non-repudiation save failed. For example, both saves
	 * failing gives 6. It returns 0 when the console feature is inactive.
	 */
	private int updateLG_MediaTableWithCommonFSUrls(LG_MediaTable lgMediaTbl) {
		int hubRc = 0;       
		String consoleFtrActive = resolveString("$P(consoleFeature.active)");
    	if(debug) logEvent(this, "dbg", "$P(consoleFeature.active)=" + consoleFtrActive);
		if (consoleFtrActive.equalsIgnoreCase("true")) {
			String commonLoc = resolveString("$W(bcgCommonInfo.sharedloc)");
			if(debug) logEvent(this, "dbg", "common location=" + commonLoc);
			
			// Both folders are fixed subfolders of the shared location chosen in the bcgCommonInfo
			// wizard bean.
			String msg_store_dir = commonLoc + "/msg_store";
			URL msg_store_url = null;
	
			String non_rep_dir = commonLoc + "/non_rep";
			URL non_rep_url = null;
	
			try {
				// File.toURL builds a URL of the form file:/path. The code below relies on that
				// fixed six-character file:/ prefix.
				msg_store_url = (new java.io.File(msg_store_dir)).toURL();
				non_rep_url = (new java.io.File(non_rep_dir)).toURL();
			} catch (MalformedURLException mue) {
				logEvent(this, "err", "MalformedURLException caught in updateLG_MediaTableWithCommonFSUrls() on msg_store_dir=" + msg_store_dir + "OR non_rep_dir=" + non_rep_dir);
				logEvent(this, "err", "Exception:  " + mue.getMessage());
				mue.printStackTrace(logOut);
				hubRc += 8;
			}
	
			String msg_store_fs_url = null;
			String non_rep_fs_url = null;
			
			// Windows paths begin with a drive letter, so two slashes are enough there; other
			// systems get three slashes before the root-relative path.
			String proto="";
			if (System.getProperty("os.name").startsWith("Win")) {
				proto ="file://";
				
			} else { 
			    proto ="file:///";
			    
			}
			msg_store_fs_url = proto + msg_store_url.toString().substring(6);
			non_rep_fs_url = proto + non_rep_url.toString().substring(6);
			
			boolean lgMediaTblUpRet = false;
			
			// The save is skipped when the URL is null, and the flag is added only when saveRecord
			// reports failure.
			if (null != msg_store_url) {
				// media_store_id 2 = Common MSG FS
				lgMediaTblUpRet = lgMediaTbl.saveRecord(2, msg_store_fs_url);
				if (!lgMediaTblUpRet) hubRc += 2;
			}
			if (null != non_rep_url) { 
				// media_store_id 1 = Common NONREP FS
				lgMediaTblUpRet = lgMediaTbl.saveRecord(1, non_rep_fs_url);
				if (!lgMediaTblUpRet) hubRc += 4;
			}	
		}
		if(debug)logEvent(this, "dbg", "returning from updateLG_MediaTableWithCommonFSUrls() rc=" + hubRc);
		return hubRc;
	}
	
    /**
     * Must run before validateProperties, which reads only the tmp_ fields. It also sends both log
     * streams to the wizard log's stdout.
     */
    private void initializeProperties(WizardServices	services){
		// log to the wizard log
		logOut                  = services.getWizardLog().getStdout();
		// Errors share the wizard stdout stream, so error and debug output end up interleaved in
		// one log.
		logErr                  = logOut;
		tmp_dbVendor = null;
		tmp_dbServerName = null;
		tmp_dbServerPort = null;
		tmp_dbSchemaName = null;
		tmp_db2DatabaseName = null; // DB2 Database Name	
		tmp_oracleSID = null;		// Oracle System ID
		tmp_dbUsername = null;
		tmp_dbPassword = null;
		tmp_jdbcDriverPath = null;
		tmp_jdbcURL = null;
		tmp_jdbcDriverClassName = null; 
		// execute creates a new Properties right after this call. Any other caller must do the
		// same before validateProperties, or its setProperty calls fail.
		testConnProps = null;

		// Each bean value may be a wizard expression. Resolving it here means a value such as a
		// $W(...) reference becomes the text the user entered.
		tmp_dbVendor = services.resolveString(this.dbVendor);
		// Upper-casing fixes the vendor spelling; for example, db2 becomes DB2. That upper-cased
		// value is what later goes into DbVendor and updateCommonValues.
		tmp_dbVendor = tmp_dbVendor.toUpperCase();
		tmp_dbServerName = services.resolveString(this.dbServerName);
		tmp_dbServerPort = services.resolveString(this.dbServerPort);
		tmp_dbSchemaName = services.resolveString(this.dbSchemaName);
		tmp_db2DatabaseName = services.resolveString(db2DatabaseName); // DB2 Database Name	
		tmp_oracleSID = services.resolveString(oracleSID);		// Oracle System ID
		tmp_dbUsername = services.resolveString(this.dbUsername);
		tmp_dbPassword = services.resolveString(this.dbPassword);
		tmp_jdbcDriverPath = services.resolveString(this.jdbcDriverPath);
		tmp_jdbcURL = services.resolveString(this.jdbcURL);
		tmp_jdbcDriverClassName = services.resolveString(this.jdbcDriverClassName); 

    }
	

	

	/**
	 * Returns false on the first missing or malformed required value, leaving testConnProps partly
	 * filled. Username and password are always required. Server name, integer port and the
	 * vendor's database name or SID are required only when no JDBC URL is given; otherwise the URL
	 * must parse as a URI.
	 */
	private boolean validateProperties(WizardServices	services) {

        try {
	    if (debug) logEvent(this, "dbg", "Entering validateProperties()");
	    // An empty string is treated the same as null, both here and in each check below.
	    if (null == tmp_dbUsername || tmp_dbUsername.equals("")) {
	        logEvent(this, "err", "ERROR:  dbUsername is required.");
	        return false;
	    } else {
	        testConnProps.setProperty("DbUserId",tmp_dbUsername);
	    }

	    if (null == tmp_dbPassword || tmp_dbPassword.equals("")) {
	        logEvent(this, "err", "ERROR: dbPassword is required.");
	        return false;
	    } else {
	        testConnProps.setProperty("DbUserPwd",tmp_dbPassword);
	    }

	    // A non-empty JDBC URL takes the place of all of server name, port, vendor, database name
	    // and SID. None of them is checked or stored in that case.
	    if (null == tmp_jdbcURL || tmp_jdbcURL.equals("")) {
	        if (null == tmp_dbServerName || tmp_dbServerName.equals("")) {
	            logEvent(this, "err", "ERROR:  dbServerName is required.");
	            return false;
	        } else {
	            testConnProps.setProperty("DbServerName",tmp_dbServerName);
	        }
	        
	        try {
	            // Only integer syntax is checked, so 0 or a negative port passes. A null port
	            // fails, because Integer parsing throws NumberFormatException for null.
	            Integer tmpInteger = new Integer(tmp_dbServerPort);
	            testConnProps.setProperty("DbServerPort",tmp_dbServerPort);
	        } catch (NumberFormatException nfe) {
	            logEvent(this, "err", "NumberFormatException: dbServerPort="+tmp_dbServerPort+" is not an integer.");
	            return false;
	        }
	        		    
		    // A vendor other than DB2 or ORACLE adds no DbVendor key and still passes validation.
		    if (tmp_dbVendor.equalsIgnoreCase("DB2")){
		        testConnProps.setProperty("DbVendor",tmp_dbVendor);

		        if (null == tmp_db2DatabaseName || tmp_db2DatabaseName.equals("")) {
		            logEvent(this, "err", "ERROR:  db2DatabaseName is required.");
		            return false;
		        } else {
		            testConnProps.setProperty("Db2DbName",tmp_db2DatabaseName);
		        }				        
		    } // end DB2
		    else if (tmp_dbVendor.equalsIgnoreCase("ORACLE")) {
		        testConnProps.setProperty("DbVendor",tmp_dbVendor);
		        if (null == tmp_oracleSID || tmp_oracleSID.equals("")) {
		            logEvent(this, "err", "ERROR:  oracleSID is required.");
		            return false;
		        } else {
		            testConnProps.setProperty("oraSID",tmp_oracleSID);
		        }
		    }  // end Oracle
	    } else {
	        // The jdbcURL branch stores only DbServerURI, with the syntax checked first.
	        try {
	            // The URI object is built only to check the syntax; the string is stored
	            // unchanged.
	            URI datahandling_genericUrl = new URI(tmp_jdbcURL);
	           testConnProps.setProperty("DbServerURI",tmp_jdbcURL);
	        } catch (URISyntaxException mue) {
	            logEvent(this, "err", "MalformedURL Exception: jdbcURL="+tmp_jdbcURL+" Message="+mue.getMessage());	            
	                return false;
	        }

	    }				    
        } catch (ServiceException se) {
            logEvent(this, "err", "ServiceException: May have attempted displayUserMessage() in silent mode. "+se.getMessage());
            se.printStackTrace(logOut);
        }
        
        // Schema name, driver path and driver class are optional. They are stored only when
        // non-empty and are handled even after a ServiceException above.
        if (null == tmp_dbSchemaName || tmp_dbSchemaName.equals("")) {
	        // not required
		} else {
		    testConnProps.setProperty("DbSchemaName",tmp_dbSchemaName);
		}
		
		// Driver path opt.
		if (null == tmp_jdbcDriverPath || tmp_jdbcDriverPath.equals("")) {
	        // not required
		} else {
		    testConnProps.setProperty("JdbcT4DriverFullpath",tmp_jdbcDriverPath);
		}
		// Driver class name
		if (null == tmp_jdbcDriverClassName || tmp_jdbcDriverClassName.equals("")) {
		    // not required
		} else {
		    testConnProps.setProperty("jdbcT4DriverClass",tmp_jdbcDriverClassName);
		}
        // Reached after all required checks passed, or after a ServiceException cut those checks
        // short.
        return true;
	}

	/**
	 * Runs when the installer is built, not at install time. It packages the two database classes
	 * that execute creates, and a missing class cancels the build.
	 */
	public void build(WizardBuilderSupport builder) {
		try {
			builder.putClass( "com.ibm.bcg.install.database.BCGHubDB2Database" );
			builder.putClass( "com.ibm.bcg.install.database.BCGHubOracleDatabase" );
			
		} catch (IOException e) {
				builder.logEvent( this, "err", "Required class could not be found. message=" + e.getMessage() );
				e.printStackTrace();
				builder.setBuildCanceled( true );
		}
		    // Declares the service that getProductID looks up by the same name. It runs even when
		    // the class step above failed.
		    builder.putRequiredService( "productService" ); 
	}

    /**
     * Returns the productBeanId for this object.
     * @return productBeanId
     */
    public String getProductBeanId(){
        return this.productBeanId;
    }
    
    /**
     * Sets the productBeanId for this object.
     * @param productBeanId The productBeanId to set
     */
    public void setProductBeanId( String productBeanId ){
        this.productBeanId = productBeanId;
    }

	/**
	 * Returns the raw bean value, which may be an unresolved wizard expression. The same holds for
	 * every getter below.
	 */
	public String getDb2DatabaseName() {
		return db2DatabaseName;
	}


	public String getDbPassword() {
		return dbPassword;
	}


	public String getDbSchemaName() {
		return dbSchemaName;
	}


	public String getDbServerName() {
		return dbServerName;
	}


	public String getDbServerPort() {
		return dbServerPort;
	}


	public String getDbUsername() {
		return dbUsername;
	}


	public String getDbVendor() {
		return dbVendor;
	}


	public String getJdbcDriverClassName() {
		return jdbcDriverClassName;
	}


	public String getJdbcDriverPath() {
		return jdbcDriverPath;
	}


	public String getJdbcURL() {
		return jdbcURL;
	}


	public String getOracleSID() {
		return oracleSID;
	}


	/**
	 * Setters store values as given. They take effect on the next execute, when
	 * initializeProperties resolves them.
	 */
	public void setDb2DatabaseName(String db2DatabaseName) {
		this.db2DatabaseName = db2DatabaseName;
	}


	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}


	public void setDbSchemaName(String dbSchemaName) {
		this.dbSchemaName = dbSchemaName;
	}


	public void setDbServerName(String dbServerName) {
		this.dbServerName = dbServerName;
	}


	public void setDbServerPort(String dbServerPort) {
		this.dbServerPort = dbServerPort;
	}


	public void setDbUsername(String dbUsername) {
		this.dbUsername = dbUsername;
	}


	public void setDbVendor(String dbVendor) {
		this.dbVendor = dbVendor;
	}


	public void setJdbcDriverClassName(String jdbcDriverClassName) {
		this.jdbcDriverClassName = jdbcDriverClassName;
	}


	public void setJdbcDriverPath(String jdbcDriverPath) {
		this.jdbcDriverPath = jdbcDriverPath;
	}


	public void setJdbcURL(String jdbcURL) {
		this.jdbcURL = jdbcURL;
	}


	public void setOracleSID(String oracleSID) {
		this.oracleSID = oracleSID;
	}

	public String getVersion() {
		return Version;
	}

	/**
	 * Assigns the static field, so every instance and every later install record uses the new
	 * version.
	 */
	public void setVersion(String version) {
		Version = version;
	}
	
}
