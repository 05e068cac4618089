/*
 * Connects over SOAP to the admin port on localhost, builds AppManagement and ConfigService
 * proxies, and fetches a deployed application's contents as bytes. init must run before exportApp,
 * because exportApp uses the appProxy and session that init creates, and close discards that
 * session afterwards. While exportApp runs, the instance is registered as a notification listener
 * on the AppManagement MBean, and handleNotification records the Completed or Failed outcome of
 * the target task in successFlag. adminClient, svrMBean, port and exitCode are static, so every
 * instance shares them and each createAdminClient call overwrites them.
 */
package com.ibm.bcg.updi.install.config.ear;

import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.ObjectNameHelper;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.application.AppNotification;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * 
 * ExportEarAPI class fetches the contents of a deployed application through the AppManagement MBean
 * 
 *
 */
public class ExportEarAPI implements NotificationListener {
	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
	"(C) Copyright IBM Corp. 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, " +
	"duplication or disclosure restricted by GSA ADP Schedule Contract with" +
	" IBM Corp.";
	private static String port = null;
	private static String FailureID = null;
	private static AdminClient adminClient = null;
	private  AppManagement appProxy = null;
	private  ConfigService csProxy = null;
	private Session session = null;
	private static UserInfo userInput = null;
	private static ObjectName  svrMBean = null;
	private  ObjectName appMBean = null;
	/**
	 * A String literal is interned, so every instance synchronizes on the same lock object.
	 */
	private final String waitObject = "waitObject";
	private String waitTarget = null;
	private Properties waitProps = null;
	private boolean successFlag = false;
	/**
	 * Static and shared by all instances: 0 after a fully successful init, -1 before init and
	 * after any failure in init or createAdminClient.
	 */
	public static int exitCode = -1;
	

	/**
	 * Keeps the last fetched contents, so a failed export returns whatever an earlier call left
	 * here, or null if nothing was fetched yet.
	 */
	byte[] backupfile = null;

    // getting the instance of the logger to log info, warning messages
	private static final Logger LOGGER =
		LoggerFactory.createLogger(ExportEarAPI.class);
	
	
	/**
     * Creates the exporter; the host and port arguments are not used.
     * @param host
     * @param port
     */
    
	public ExportEarAPI(String host, String port) {
	
	}

	/**
	 * Connects to the local SOAP port and creates the AppManagement and ConfigService proxies.
	 * Sets exitCode to 0 on success and -1 on failure.
	 */

	public void init() {
		LOGGER.log(Level.INFO, "ExportAPI is being called");
		try {
			createAdminClient();
			createAppMgmtProxy();
			createConfigServiceProxy();
			// Reached only if all three setup steps succeed; any Throwable from them, Errors
			// included, leads to -1 below.
			exitCode = 0;
		} catch (Throwable th) {
			LOGGER.log(Level.INFO,"ExportAPI is returning exitcode -1 due to -- "+th.getMessage());
			exitCode = -1;
		}

	}

	/**
	 * Fetches the contents of the application
	 * @param appName app name
	 * @param destination local directory
	 * @return the application contents, or the previous contents if the call failed
      */
	public byte[] exportApp(String appName, String destination) {
		
		boolean isNotfRegistered=false;
		// If the cell name lookup fails, prefs still holds the locale entry and the export goes
		// ahead with it.
		Hashtable prefs = getexportProperties();
		
		NotificationFilterSupport myFilter = new NotificationFilterSupport();
		myFilter.enableType("websphere.admin.appmgmt");
		
		try{
			// Returns true only when the AppManagement MBean was found and registration did not
			// throw.
			isNotfRegistered = registerNotificationListener(getAppManagementMBean(), myFilter);
			synchronized(waitObject){			
			waitProps = null;
			// handleNotification acts only on notifications whose task name equals this value.
			waitTarget = "UpdateApplication";
			
			// The session string is passed only when a session exists and the listener was
			// registered; otherwise the last argument is null.
			backupfile = appProxy.getApplicationContents(appName, 
					destination, prefs, (((session != null) && (isNotfRegistered)) ? session.toString() : null));
			LOGGER.log(Level.INFO, "Export API is ending");
			
			
			// Success is set once the call returns; a later Failed notification for the target
			// task can still set it to false.
			setStatus(true);
		}
			
		}catch(Exception e){
			
			LOGGER.log(Level.INFO, "Export API has falied due to "+e.getMessage());
			setStatus(false);
			
					
		} finally{
			
				// Runs after both success and failure, but only removes a listener that was
				// actually registered.
				if(isNotfRegistered){
					//remove listener
					removeNotificationListener(getAppManagementMBean());
				}
			}
			return backupfile;
		
		
			
	}

	/*
     * Discard the ConfigService session if there is one.
     */
    private void discardSession() {
        if (this.session != null) {
            boolean status = false;
            try {
                this.csProxy.discard(this.session);
                LOGGER.log(Level.FINE,"Session discarded");
                status = true;
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE,"Failed to discard the session due to " + ex.getMessage());
            }
            // The status is ANDed, so a failed discard turns an earlier success into failure,
            // while a successful discard never turns a failure into success.
            setStatus(getStatus() && status);
        }
    }

    
	/**
     * Discards the ConfigService session.
     */
  
    public void close() {
        discardSession();
    }
    
    /**
     * Static, so it replaces the shared adminClient and svrMBean that all instances use.
     */
    public static void createAdminClient() throws Exception {
        Properties connectProps = new Properties();
        ExportEarAPI.userInput = UserInfo.getInstance();
        ExportEarAPI.port = ExportEarAPI.userInput.getSoapPort();
        LOGGER.log(Level.FINE, "Port number provided to connect to DMGR is - " + ExportEarAPI.port);
        connectProps.put(AdminClient.CONNECTOR_HOST, "localhost");
        // port is the static field just read from UserInfo.
        connectProps.put(AdminClient.CONNECTOR_PORT, port);
        connectProps.put(AdminClient.CONNECTOR_TYPE, AdminClient.CONNECTOR_TYPE_SOAP);
        try {
        	ExportEarAPI.adminClient = AdminClientFactory.createAdminClient(connectProps);
        	ExportEarAPI.svrMBean = adminClient.getServerMBean();
        } catch (Exception ex) {
        	LOGGER.log(Level.SEVERE,"Exception creating the admin client"+ex.getMessage());
        	ex.printStackTrace();
        	
        	FailureID = ex.getMessage();
			exitCode = -1;
			// When the message contains ADMC0016E, an extra log line reports a wrong port; the
			// exception is rethrown in every case.
			if(FailureID != null && FailureID.contains("ADMC0016E")){
				LOGGER.log(Level.SEVERE,"Wrong port provided , exception occurred"+ex.getMessage());
			}
            throw ex;
        }
    }
    
    
    // creating the AppManagement proxy used for the export
    private void createAppMgmtProxy() throws Exception {
        try {
            this.appProxy = AppManagementProxy.getJMXProxyForClient(ExportEarAPI.adminClient);
            LOGGER.log(Level.FINE,"AppManagementProxy created");
        } catch (Exception ex) {
        	LOGGER.log(Level.SEVERE,"Failed to create AppManagementProxy: " + ex.getMessage());
            throw ex;
        }
    }


    //creating the config service proxy and a new session
    private void createConfigServiceProxy() throws Exception {
        try {
            this.csProxy = new ConfigServiceProxy(ExportEarAPI.adminClient);
            // The session id is the user name followed by the current time in milliseconds.
            this.session = new Session(System.getProperty("user.name")+System.currentTimeMillis(), true);
            LOGGER.log(Level.FINE,"ConfigServiceProxy created");
        } catch (Exception ex) {
        	LOGGER.log(Level.SEVERE,"Failed to create ConfigServiceProxy: " + ex.getMessage());
            throw ex;
        }
    }
    

    private Hashtable getexportProperties(){
     Hashtable prefs = new Hashtable();
     
    	try{
     	prefs.put("app.client.locale", Locale.getDefault());
   
     	// Needs svrMBean from createAdminClient; if that is null or the call throws, only the
     	// locale is set.
     	prefs.put("cell.name",ObjectNameHelper.getCellName(svrMBean));
     	
    	}catch(Exception e){
    		LOGGER.log(Level.SEVERE,"Exception getUpdateProperties "+e.getMessage());
    	}
     	
     	return prefs;
     }
    
  
    /**
     * Returns the cached MBean once found; a null result is not cached, so a later call queries
     * again.
     */
    private ObjectName getAppManagementMBean() {
        if (appMBean != null) {
            return appMBean;
        }

        try {
            String query = "WebSphere:type=AppManagement,*";
            ObjectName queryName = new ObjectName(query);
            // Only the first matching MBean is used when several match.
            Set s = adminClient.queryNames(queryName, null);
            if (!s.isEmpty()) {
                appMBean = (ObjectName)s.iterator().next();
                LOGGER.log(Level.FINE, "Found AppManagement MBean");
            } else {
            	LOGGER.log(Level.SEVERE, "AppManagement MBean was not found");
            }
        } catch (Exception e) {
        	LOGGER.log(Level.SEVERE,"Failed to getAppManagementMBean: " + e.getMessage());
        }

        return appMBean;
    }
    
    /**
     * Returns the status from executing this task
     * 
     * @return boolean - true for successful execution, false otherwise
     */
    
    public  boolean getStatus() {
        return successFlag;
    }

    /**
     * Sets the boolean switch that keeps track of processing states
     * 
     * @param flag -
     *            boolean variable
     */
    private void setStatus(boolean flag) {
        
        successFlag = flag;
    }
    
    /*
     * Register listeners to the various notifications
     */
    private boolean registerNotificationListener(ObjectName mBean, NotificationFilter filter) {
        // Returns false when mBean is null or registration throws, and the caller then passes no
        // session.
        if (mBean != null) {
            try {
                Object handback = null;
                adminClient.addNotificationListener(mBean, this, filter, handback);
                return true;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE,"Exception Registering Notification Listeners"+e.getMessage());
            }

        }
        return false;
    }

    private boolean removeNotificationListener(ObjectName mBean) {
        if (mBean != null) {
            try {
                // Removes this instance as a listener on the given MBean; failures are only logged
                // and yield false.
                adminClient.removeNotificationListener(mBean, this); 
                return  true;
            } catch (Exception e) {
            	LOGGER.log(Level.SEVERE,"Exception Removing Notification Listeners"+e.getMessage());
            }
        }
        return false;
    }
    
    public void handleNotification(Notification notf, Object handback) {
    	
        // The cast assumes every delivered notification carries an AppNotification as its user
        // data, which the websphere.admin.appmgmt filter selects for.
        AppNotification ev = (AppNotification)notf.getUserData();
       
        synchronized(waitObject){
            
              if (ev.taskName.equals(waitTarget)) {
                   
                   LOGGER.log(Level.FINE, ev.message);
                
                   // Other statuses of the target task are only logged and leave waitTarget
                   // unchanged.
                   if(ev.taskStatus.equals("Completed") || ev.taskStatus.equals("Failed") ) {
                      waitTarget = null;
                      // For example, a Completed event sets the status to true, and a Failed event
                      // sets it to false.
                      if("Completed".equals(ev.taskStatus)){
                            setStatus(true);
                      } else{
                          setStatus(false);
                      }
                   }
                }
               // notify is called whenever waitTarget is null, including for notifications of
               // other tasks after the target has finished.
               if(waitTarget == null){
                   	  	   
                   waitObject.notify();
               } 
                
            }
        }

    }
