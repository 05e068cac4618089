package com.ibm.bcg.updi.uninstall.config.ear;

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
import java.util.Iterator;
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
 * Updates an installed application and performs save and sync 
 * operations on the environment.
 */

public class UpdateEarAPI implements NotificationListener {
    public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69." 
        + " (C) Copyright Example Corp. 2009 - All Rights Reserved." 
        + " US Government Users Restricted Rights - " 
        + "Use, duplication or disclosure restricted by GSA ADP Schedule " 
        + "Contract with Example Corp.";

    // Administrative client to connect to Deployment manager
    private String host = "localhost";
    /**
     * Unlike in SyncAllAPI, host and port belong to each instance; exitCode is still static and
     * shared.
     */
    private String port = "";
    private AdminClient adminClient = null;
    private AppManagement appProxy = null;
    private ConfigService csProxy = null;
    private Session session = null;
    
    private ObjectName svrMBean = null;
    private ObjectName appMBean = null;
    private ObjectName notfMBean = null;
    
    /**
     * This is an interned literal, so the monitor is shared with every instance of this class and
     * of SyncAllAPI.
     */
    private final String waitObject = "waitObject";
    private String waitTarget = null;
    private Properties waitProps = null;
	/**
	 * Created for SyncAllAPI.class, so this class logs under the same logger as SyncAllAPI.
	 */
	private static final Logger LOGGER = LoggerFactory
			.createLogger(SyncAllAPI.class);
	/**
	 * Starts false. Before saveConfig it becomes true only through a Completed notification, so
	 * saveConfig does nothing unless an update completed.
	 */
	private boolean successFlag = false;
	public static int exitCode =0;

    
    public UpdateEarAPI(String ht, String p) {
    	super();
    	this.host = ht;
    	this.port = p;
    }
    
    public void init() {
        try {
            createAdminClient();
            createAppMgmtProxy();
            createConfigServiceProxy();
            
        } catch (Throwable th){
			// Any setup failure skips the remaining steps and leaves the later proxies null.
			LOGGER.log(Level.SEVERE,
					"Initialization failed.due to" + th.getMessage());
							exitCode=-1;
        }
    }
    /**
     * Updates the specified application
     * @param appName - application which is to be updated 
     * @param contentURI - URI of the content to be updated
     * @param pathToContents - path of the new contents
     * @param operation - update operation to perform
     * @param contentType - type of the content
     */
    public void updateApp(String appName, String contentURI, String pathToContents, String operation, String contentType ) {   
        boolean isNotfRegistered = false;
        // prefs is a Hashtable, so a null contentType throws NullPointerException here, outside
        // the try, and reaches the caller.
        Hashtable prefs = getUpdateProperties();
    
        prefs.put("contenttype", contentType);
        
        NotificationFilterSupport myFilter = new NotificationFilterSupport();
        // NotificationFilterSupport matches by prefix, so every notification type that starts with
        // this string passes.
        myFilter.enableType("websphere.admin.appmgmt"); 
        try {
            	isNotfRegistered = registerNotificationListener(getAppManagementMBean(), myFilter);
            	// The target is set and the update is started while the monitor is held. A
            	// completion notification that arrives before wait blocks in handleNotification
            	// until wait releases the lock, so it cannot be lost.
            	synchronized (waitObject) {
            		waitProps = null;
            		waitTarget = "UpdateApplication";
                	appProxy.updateApplication(appName , contentURI, pathToContents , operation, prefs, 
                    	                      (session == null || !isNotfRegistered) ? null : session.toString());
                	if (isNotfRegistered) {
                    	try {
                        	// A timeout of 0 waits with no time limit and returns only after
                        	// notify or an interrupt.
                        	while (waitTarget != null) {
                        		waitObject.wait(0);
                        	}
                    	} catch (InterruptedException ie) {
                        	// After an interrupt, execution continues to the finally block with
                        	// the status unchanged. The thrown InterruptedException has already
                        	// cleared the thread's interrupt flag.
                        	LOGGER.log(Level.SEVERE, waitTarget +": Interrupted"+ "due to" +  ie.getMessage());
                    	}
                	} else {
                    	// Without a listener, the update is not awaited and the status is not
                    	// updated.
                    	LOGGER.log(Level.INFO, "AppManagement Notification is not registered.");
                	}
            	}
           	}
        
        catch(Exception e) {
            e.printStackTrace();
            // The finally block still runs and removes the listener before the method returns.
            return;
        } finally {
          	// Unregister listener for the AppMgmt MBean 
            if (isNotfRegistered) {
               // Uses the cached MBean, so the listener is removed from the same MBean it was
               // added to.
               removeNotificationListener(getAppManagementMBean());
            }
        }
        
    }    
    
    
    /**
     * Saves configuration changes into master repository
     */
    public void saveConfig() {
    	boolean status = false;
        // Saves only when a session exists and the earlier step succeeded; otherwise neither the
        // status nor exitCode changes.
        if (session != null && getStatus()) {
            
            try {
                csProxy.save(session, false);
                LOGGER.log(Level.INFO, "Saved the Configurations");
                status = true;
                // A successful save resets the shared exitCode to 0, which clears an earlier
                // failure.
                exitCode=0;
            }
            catch (Exception ex) {
            	ex.printStackTrace();
                LOGGER.log(Level.SEVERE, "Failed to Save the Configurations");
                exitCode=-1;
            }
     		// Success survives only if it was already true and the save succeeded.
     		setStatus(getStatus() && status);       
        }

    } 
  
    /**
     * Synchronizes the specified node against master configuration in the cell
     * @param nodeName - the name of the Node
     */
    public void syncNode(String nodeName) {
    	LOGGER.log(Level.INFO, "entter sync processon "+nodeName);
		// Starts false, so a missing NodeSync MBean fails this step without changing exitCode.
		Boolean status = Boolean.FALSE;
        ObjectName nodesync = getNodeSyncMBean(nodeName);
        try{
        	if ( nodesync != null){
        		status = (Boolean) adminClient.invoke(nodesync, "sync", null, null);
        	}
        }catch(Exception ex){
            LOGGER.log(Level.SEVERE, "Failed to Sync node: " + nodeName + ", " + ex.getMessage());
            exitCode=-1;
        }
        if (status.booleanValue()) {
            LOGGER.log(Level.INFO, "Synchronized node: " + nodeName);
                 // A successful sync resets exitCode to 0 only when the earlier steps succeeded.
                 exitCode = getStatus() ? 0 : exitCode;
        } 
        // Combined with the earlier status, so a failed update or save keeps this false even when
        // the sync succeeds.
        setStatus(getStatus() && status);
    } 
    
    
   

    /**
     * Discards the configuration session
     */
    private void discardSession() {
        if (session != null) {
            boolean status = false;
            try {
                csProxy.discard(session);
                LOGGER.log(Level.INFO, "Session discarded");
                status = true;
            }
            catch (Exception ex) {
            	 LOGGER.log(Level.SEVERE, "Failed to discard the session");
            }
            // Discarding can keep or clear success but never set it.
            setStatus(getStatus() && status);
        }
    }    
    
    public void close(){
    	discardSession();
    }
    
    /**
     * Creates AdminClient to connect to Deployment Manager
     * @throws Exception
     */
    private void createAdminClient() throws Exception {
        Properties connectProps = new Properties();
    	connectProps.put("host", host);
       	connectProps.put("port", port);
        connectProps.put("type", "SOAP");
        try 
        {
        	
            adminClient = AdminClientFactory.createAdminClient(connectProps);
            svrMBean = adminClient.getServerMBean();
            LOGGER.log(Level.INFO, "Connected to Server: " + "\"" +  ObjectNameHelper.getProcessName(svrMBean) + "\"" + " on Node " + "\"" + ObjectNameHelper.getNodeName(svrMBean) + "\"");
        
        }
        catch (Exception ex) 
        {
            LOGGER.log(Level.SEVERE, "Exception creating admin client: " + ex.getMessage());
            throw ex;
        }
    }

    /**
     * Creates AppManagement proxy
     * @throws Exception
     */
    private void createAppMgmtProxy() throws Exception {
        try 
        {
            appProxy = AppManagementProxy.getJMXProxyForClient(adminClient);
            LOGGER.log(Level.INFO, "AppManagementProxy created");
        }
        catch (Exception ex) 
        {
            LOGGER.log(Level.SEVERE, "Failed to create AppManagementProxy due to " + ex);
            throw ex;
        }
    }
    
    /**
     * Creates ConfigService proxy
     * @throws Exception
     */
    private void createConfigServiceProxy() throws Exception {
        try 
        {
            csProxy = new ConfigServiceProxy(adminClient);
            // The session id is the user name followed by the current time in milliseconds.
            session = new Session(System.getProperty("user.name") + System.currentTimeMillis(), true);
            LOGGER.log(Level.INFO, "ConfigServiceProxy created");
        }
        catch (Exception ex) 
        {
            LOGGER.log(Level.SEVERE, "Failed to create ConfigServiceProxy: " + ex);
            throw ex;
         }
    }
    
    /**
     * Returns properties for UpdateApplication operation
     * @return Hashtable containing properties to be passed to the operation
     */
    private Hashtable getUpdateProperties() {   	
        Hashtable prefs = new Hashtable();
        try {
        	prefs.put("app.client.locale", Locale.getDefault());
        	// Hashtable rejects null values, so a null or failed cell-name lookup leaves only the
        	// locale entry.
        	prefs.put("cell.name", ObjectNameHelper.getCellName(svrMBean));
        }catch(Exception e) {    
        	LOGGER.log(Level.SEVERE,"Exception getUpdateProperties " + e.getMessage());
        }
        return prefs;
    }
    
    /**
     * Retrieves AppManagement MBean
     * @return appMBean - ObjectName instance for AppManagement MBean
     */
    private ObjectName getAppManagementMBean() {
        // Caches the first match; a failed lookup leaves appMBean null, so the next call queries
        // again.
        if (appMBean != null) {
            return appMBean;
        }
        try {
            String query = "WebSphere:type=AppManagement,*";
            ObjectName queryName = new ObjectName(query);
            Set s = adminClient.queryNames(queryName, null);
            Iterator iter = s.iterator();
            if (!s.isEmpty()) {
            	appMBean = (ObjectName) iter.next();
                LOGGER.log(Level.INFO, "Found AppManagement MBean");
            } 
            else {
               LOGGER.log(Level.SEVERE, "AppManagement MBean was not found");
            }
        } catch (Exception e) {
        	 LOGGER.log(Level.SEVERE, "Failed to getAppManagementMBean: " + e.getMessage());       
        }
        return appMBean;
    }

    /**
     * Retrieves NodeSync MBean
     * @param nodeName - the name of the Node
     * @return nodeSyncMBean - ObjectName instance for NodeSync MBean
     */
    private ObjectName getNodeSyncMBean(String nodeName) {
        ObjectName nodeSyncMBean = null;
        try {
            // The node name is inserted unquoted. A name containing characters that ObjectName
            // treats as syntax throws, which is caught and gives null.
            String query="WebSphere:*,type=NodeSync,node=" + nodeName;
            ObjectName queryName = new ObjectName(query);
            Set s = adminClient.queryNames(queryName, null);
            Iterator iter = s.iterator();
            if (!s.isEmpty()) {
            	nodeSyncMBean = (ObjectName) iter.next();
                LOGGER.log(Level.INFO, "Found NodeSync MBean for Node " + nodeName);
            } else {
               LOGGER.log(Level.SEVERE, "NodeSync MBean was not found for Node " + nodeName);
               LOGGER.log(Level.SEVERE, "NodeSync MBean was not found for Node " + nodeName);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Failed to get NodeSync MBean: " + e.getMessage());
        }
        return nodeSyncMBean;
    }    
  
    /**
     * Returns status of last operation performed 
     * @return boolean true- If operation performed is sucessful 
     */
    public boolean getStatus() {    
        return successFlag;
    }
    
     /**
     * Sets the status flag of last operation performed
     * @param flag true if operation accomplished successfully 
     */
    private void setStatus(boolean flag) {
    	successFlag = flag; 
    } 
    
    
    /**
     * Adds listener to the specified MBean
     * @param mBean - ObjectName instance the MBean on which listener is to be added
     * @param filter - Filter for the Notification listener 
     * @return true - If operation performed successfully 
     */
    private boolean registerNotificationListener(ObjectName mBean, NotificationFilter filter) {
        if (mBean != null) {
    		try {
        		adminClient.addNotificationListener(mBean, this, filter, null);
   				return true;
        	}
    		catch (Exception e) {
    			LOGGER.log(Level.SEVERE, "Exception Registering Notification Listeners" + e.getMessage());
    			return false;
    		}
    	}
    	return false;
    }
    
    /**
    * Removes a listener previously added to the specified MBean
    * @param mBean - ObjectName instance the MBean on which listener is to be removed
    * @return true - if operation performed successfully 
    */
   private boolean removeNotificationListener(ObjectName mBean) {
       if (mBean != null) {
    		try {
        		adminClient.removeNotificationListener(mBean, this); 
   				return true;
        	}
    		catch (Exception e) {
    			LOGGER.log(Level.SEVERE, "Exception Removing Notification Listeners" + e.getMessage());
    			return false;
    		}
    	}
    	return false;
    }
    
    /**
     * Method acting as Notification Listener
     * @param notf - Notification object received from the MBean on which listener was added 
     * @param handback - Object 
     */
    public void handleNotification (Notification notf, Object handback) {
        AppNotification ev = (AppNotification) notf.getUserData();
        synchronized (waitObject) {
            // Events for other task names are ignored; only Completed or Failed ends the wait.
            if (ev.taskName.equals(waitTarget)) {
                LOGGER.log(Level.FINE, ev.message);
                if (ev.taskStatus.equals("Completed") || ev.taskStatus.equals("Failed")) {
                    waitTarget = null;
                    if ("Completed".equals(ev.taskStatus)) {
                        setStatus(true);
                    }
                    else {
                        setStatus(false);
                    }
                }
            }
            // Also notifies when no wait is in progress. notify wakes at most one waiting thread.
            if (waitTarget == null ) {
                waitObject.notify();
            }
        }
    }
 
 }
