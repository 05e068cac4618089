/*
 * Connects over SOAP to a deployment manager and synchronizes one node by invoking the no-argument
 * "sync" operation on that node's NodeSync MBean, keeping the returned boolean as the status.
 * Callers construct it with host and port, call init, then syncNode, read getStatus, and finally
 * call close. The connection fields, host, port, exitCode and FailureID are static, so every
 * instance shares them. handleNotification and the waitObject/waitTarget fields let a thread
 * blocked on the lock learn when an application-management task reaches a terminal state.
 */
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
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.swing.JOptionPane;

public class SyncAllAPI implements NotificationListener {
    public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69." 
        + " (C) Copyright Example Corp. 2009 - All Rights Reserved." 
        + " US Government Users Restricted Rights - " 
        + "Use, duplication or disclosure restricted by GSA ADP Schedule " 
        + "Contract with Example Corp.";

    // Administrative client to connect to Deployment manager
    private static String host = "localhost";
    /**
     * Empty until the constructor runs; it is passed unchanged as the "port" connection property.
     */
    private static String port = "";
    /**
     * Static and set only by createAdminClient, so init must run before any method that queries or
     * invokes MBeans.
     */
    private static AdminClient adminClient = null;
    private AppManagement appProxy = null;
    private ConfigService csProxy = null;
    private Session session = null;
    
    private static ObjectName svrMBean = null;
    private ObjectName appMBean = null;
    private ObjectName notfMBean = null;
    
    /**
     * Lock shared by handleNotification and any thread waiting on it; being a string literal, it
     * is the same object in every instance.
     */
    private final String waitObject = "waitObject";
    /**
     * Name of the task whose final notification is awaited; null means nothing is pending.
     */
    private String waitTarget = null;
    private Properties waitProps = null;
    private boolean successFlag = false;
    /**
     * Set to -1 when init or createAdminClient fails; nothing in this class sets it back to 0.
     */
    public static int exitCode = 0;
    /**
     * Holds the message of the exception thrown while creating the admin client.
     */
    public static String FailureID = null;
    
	private static final Logger LOGGER = LoggerFactory
			.createLogger(SyncAllAPI.class);

    
    /**
     * Writes the static host and port, so constructing a second instance changes the target for
     * all instances.
     */
    public SyncAllAPI(String ht, String p) {
    	super();
    	host = ht;
        port = p;
    }
    
    /**
     * The order matters: both proxies are built from adminClient. Any Throwable is swallowed, so a
     * failed init shows only as exitCode -1 while the later fields stay null.
     */
    public void init() {
        try {
            createAdminClient();
            createAppMgmtProxy();
            createConfigServiceProxy();
            
        } catch (Throwable th){
        	exitCode=-1;
        }
    }

    /**
     * Synchronizes the specified node against master configuration in the cell
     * @param nodeName - the name of the Node
     */
    
    public void syncNode(String nodeName) {
    	System.out.println("entre sync processon "+nodeName);
		// Starts as false, so a missing NodeSync MBean or a failed invoke leaves the status false.
		Boolean status = Boolean.FALSE;
        // If init failed, adminClient is null and the lookup's catch returns null, so the sync is
        // skipped and the status becomes false.
        ObjectName nodesync = getNodeSyncMBean(nodeName);
        try{
        	if (nodesync != null){
        		// Null params and signature select the operation that takes no arguments; the
        		// reply is cast to Boolean.
        		status = (Boolean) adminClient.invoke(nodesync, "sync", null, null);
        		System.out.println("status now"+status);
        	}
        }catch(Exception ex){
            System.out.println("Failed to Sync node: " + nodeName + ", " + ex.getMessage());
        }
        if (status.booleanValue()) {
            System.out.println("Synchronized node: " + nodeName);
        } 
          
        // Overwrites the status instead of combining it with any earlier result.
        setStatus(status.booleanValue());
    } 
    
    
   
    /**
     * Creates AdminClient to connect to Deployment Manager
     * @throws Exception
     */
    public static void createAdminClient() throws Exception {
        // Uses the static host and port, so it reflects the most recently constructed instance.
        Properties connectProps = new Properties();

		connectProps.put("host", host);
		connectProps.put("port", port);
       connectProps.put("type", "SOAP");
        try 
        {
            adminClient = AdminClientFactory.createAdminClient(connectProps);
            // svrMBean is kept because getUpdateProperties later takes the cell name from it.
            svrMBean = adminClient.getServerMBean();
            System.out.println("Connected to Server: " 
                + "\"" +  ObjectNameHelper.getProcessName(svrMBean) + "\"" 
                + " on Node " 
                + "\"" + ObjectNameHelper.getNodeName(svrMBean) + "\"");
        }
        catch (Exception ex) 
        {
            LOGGER.log(Level.SEVERE, "Exception creating admin client: " + ex.getMessage());
            FailureID=ex.getMessage();
            exitCode=-1;
            // Adds a port hint to the log when the server's message carries this code.
            if(FailureID.contains("ADMC0016E"))
            	LOGGER.log(Level.SEVERE, " Wrong port");
            // Rethrown so init stops before building proxies on a client that does not exist.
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
            System.out.println("AppManagementProxy created");
        }
        catch (Exception ex) 
        {
            LOGGER.log(Level.SEVERE, "Failed to create AppManagementProxy: " + ex);
            ex.printStackTrace();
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
            // The session ID joins the user name with the current time in milliseconds, so
            // sessions the same user creates at different times get different IDs.
            session = new Session(System.getProperty("user.name") + System.currentTimeMillis(), true);
            System.out.println("ConfigServiceProxy created");
        }
        catch (Exception ex) 
        {
            LOGGER.log(Level.SEVERE, "Failed to create ConfigServiceProxy: " + ex);
            ex.printStackTrace();
            throw ex;
        }
    }
    
    /**
     * Returns properties for UpdateApplication operation
     * @return Hashtable containing properties to be passed to the operation
     */
    private Hashtable getUpdateProperties() {   	
        // If the cell-name lookup throws, the table still returns with whatever was added before
        // the failure.
        Hashtable prefs = new Hashtable();
        try {
        	prefs.put("app.client.locale", Locale.getDefault());
        	prefs.put("cell.name", ObjectNameHelper.getCellName(svrMBean));
        }catch(Exception e) {    
        	System.out.println ("Exception getUpdateProperties "+e.getMessage());
        }
        return prefs;
    }
    
    /**
     * Retrieves AppManagement MBean
     * @return appMBean - ObjectName instance for AppManagement MBean
     */
    private ObjectName getAppManagementMBean() {
        // Cached after the first successful lookup; when a lookup finds nothing it stays null and
        // the query runs again on the next call.
        if (appMBean != null) {
            return appMBean;
        }
        try {
            String query = "WebSphere:type=AppManagement,*";
            ObjectName queryName = new ObjectName(query);
            Set s = adminClient.queryNames(queryName, null);
            Iterator iter = s.iterator();
            if (!s.isEmpty()) {
            	// When several MBeans match, the first one the set's iterator yields is used.
            	appMBean = (ObjectName) iter.next();
                System.out.println("Found AppManagement MBean");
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
            // nodeName goes into the pattern unescaped; a name that makes the ObjectName malformed
            // raises an exception that the catch below turns into a null return.
            String query="WebSphere:*,type=NodeSync,node=" + nodeName;
            ObjectName queryName = new ObjectName(query);
            Set s = adminClient.queryNames(queryName, null);
            Iterator iter = s.iterator();
            if (!s.isEmpty()) {
            	nodeSyncMBean = (ObjectName) iter.next();
                LOGGER.log(Level.FINE, "Found NodeSync MBean for Node " + nodeName);
            } else {
                LOGGER.log(Level.SEVERE, " ERROR : Node agent is not running of node  "+ nodeName);
                LOGGER.log(Level.SEVERE, "NodeSync MBean was not found for Node " + nodeName);
                // A modal dialog with no parent blocks the thread until it is dismissed; in a
                // headless JVM it throws HeadlessException, which the catch below logs, and null
                // is returned.
                JOptionPane.showMessageDialog(null, "Node Agent of selected node is not running. Stopping the application");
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
        // Returns false without contacting the server when the MBean lookup produced null.
        if (mBean != null) {
    		try {
        		// The handback is null, so handleNotification depends only on the notification's
        		// user data.
        		adminClient.addNotificationListener(mBean, this, filter, null);
   				return true;
        	}
    		catch (Exception e) {
    			System.out.println ("Exception Registering Notification Listeners" + e.getMessage());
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
        		// The two-argument form removes every registration of this listener on the MBean,
        		// whatever filter each was added with.
        		adminClient.removeNotificationListener(mBean, this); 
   				return true;
        	}
    		catch (Exception e) {
    			System.out.println ("Exception Removing Notification Listeners" + e.getMessage());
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
        // Expects AppNotification user data, such as what the application-management notifications
        // carry.
        AppNotification ev = (AppNotification) notf.getUserData();
        synchronized (waitObject) {
            // Notifications for other tasks are ignored; only "Completed" or "Failed" for the
            // awaited task clears waitTarget and sets the status true or false.
            if (ev.taskName.equals(waitTarget)) {
                System.out.println(ev.message);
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
            // Wakes a single waiter whenever nothing is pending, including notifications that
            // arrive while no task is awaited.
            if (waitTarget == null ) {
                waitObject.notify();
            }
        }
    }
     
    /**
     * Discards the configuration session
     */
    private void discardSession() {
        if (session != null) {
            boolean status = false;
            try {
                csProxy.discard(session);
                System.out.println("Session discarded");
                status = true;
            }
            catch (Exception ex) {
                System.out.println("Failed to discard the session");
            }
            // A successful discard cannot turn the status to true, but a failed one turns it
            // false; for example, status true with a failed discard gives false.
            setStatus(getStatus() && status);
        }
    }  
    
    /**
     * Read getStatus before calling this, since discarding the session can change the status.
     */
    public void close(){
    	discardSession();
    }
 }
