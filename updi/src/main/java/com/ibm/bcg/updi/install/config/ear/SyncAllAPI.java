/*
 * Wraps a SOAP admin connection to the deployment manager and drives the node sync used by
 * SyncAll. A caller constructs it with host and port and calls init, which creates the admin
 * client, the AppManagement proxy and the config service proxy with a session. The caller then
 * calls syncNode, close and getStatus in that order. syncNode looks up the node's NodeSync MBean
 * and invokes its sync operation; the Boolean result becomes the status flag, which close can
 * clear if the session discard fails. Connection failure shows only in the static exitCode, which
 * every instance shares.
 */
package com.ibm.bcg.updi.install.config.ear;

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
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class SyncAllAPI implements NotificationListener {
    public static final String copyright = "Licensed Materials - Property of Sample Vendor , 5724-L68, 5724-L69. (C) Copyright Sample Vendor 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";


    /**
     * The constructor replaces this default with its argument.
     */
    private String host = "localhost";
    private String port = "";
    private AdminClient adminClient = null;
    private AppManagement appProxy = null;
    private ConfigService csProxy = null;
    private Session session = null;
    /**
     * Name of the connected server's MBean, kept so getUpdateProperties can derive the cell name
     * from it.
     */
    private ObjectName svrMBean = null;
    /**
     * Cache for getAppManagementMBean; stays null until a query finds a match.
     */
    private ObjectName appMBean = null;
    private ObjectName notfMBean = null;

    /**
     * String literal used as the monitor in handleNotification; literals are interned, so every
     * instance locks the same object.
     */
    private final String waitObject = "waitObject";
    /**
     * Task name handleNotification watches for; null means no task is pending, and waiters are
     * then notified.
     */
    private String waitTarget = null;
	private Properties waitProps = null;
    /**
     * Outcome read by getStatus; syncNode, handleNotification and discardSession write it, and it
     * is false until one of them sets it.
     */
    private boolean successFlag = false;
    /**
     * Static, so all instances share it: init sets -1 on connection failure, and SyncAll sets it
     * again from getStatus.
     */
    public static int exitCode = 0;

    private static final Logger LOGGER = LoggerFactory.createLogger(SyncAllAPI.class);

    /**
     * Constructor APIs to create object for the given host and port.
     */
    public SyncAllAPI(String host, String port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Creates instances and establishes necessary connections.
     */
    public void init() {
        // The steps run in this order because both proxies need adminClient; the first failure
        // skips the rest.
        try {
            createAdminClient();
            createAppMgmtProxy();
            createConfigServiceProxy();
        }
        catch (Throwable th) {
            // Throwable is caught so that failure shows only in exitCode; the caller must check it
            // before calling syncNode.
            LOGGER.log(Level.SEVERE, "unable to start admin client due to exception"
                    + th.getMessage());
            exitCode = -1;
        }
    }
    /**
     * Synchronizes the given node through its NodeSync MBean.
     */
    public void syncNode(String nodeName){
    	LOGGER.log(Level.FINE,"Enter sync process of node "+nodeName);
    	Boolean status = Boolean.FALSE;
    	
    	ObjectName nodesync = null; 
    	// A null result, meaning no NodeSync MBean was found or the query failed, leaves status
    	// false and nothing is invoked.
    	nodesync = getNodeSyncMBean(nodeName);	
    	
		try{
			if(nodesync != null){				
				// Calls the MBean's sync operation with no arguments and takes its Boolean result
				// as the outcome.
				status = (Boolean)adminClient.invoke(nodesync,
						"sync",null,null);
			}
		}
		catch(Exception ex){
			// A failed invocation is logged, and the node is reported as not synchronized through
			// the false status.
			LOGGER.log(Level.SEVERE,"failed to sync the node "+nodeName+","+" due to"+ex.getMessage());

		}
		
		if(status)
			LOGGER.log(Level.FINE,"synchronized node "+nodeName);
		// Overwrites any earlier flag, so getStatus reflects only the most recent sync.
		setStatus(status);
    }
    /**
     * Establish the SOAP connection to the Deployment Manager using the
     * host and port given to the constructor.
     */

    public void createAdminClient() throws Exception {
        Properties connectProps = new Properties();
        connectProps.put("host", host);
            connectProps.put("port", port);
        connectProps.put("type", "SOAP");
        try {
            adminClient = AdminClientFactory.createAdminClient(connectProps);
            // The server MBean name is fetched here so the cell can be derived later without
            // another query.
            svrMBean = adminClient.getServerMBean();
        }
        catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception creating admin client: "
                    + ex.getMessage());
            // Rethrown so init stops before building proxies on a null client.
            throw ex;
        }
    }

    /**
     * Creates a AppManagementProxy to communicate with deployment manager
     */
    private void createAppMgmtProxy() throws Exception {
        try {
            appProxy = AppManagementProxy.getJMXProxyForClient(adminClient);
            LOGGER.log(Level.FINE, "admin proxy created");
        }
        catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception creating admin proxy: "
                    + ex.getMessage());
            throw ex;
        }
    }

    /**
     * Creates a ConfigServiceProxy to communicate with deployment manager
     */
    private void createConfigServiceProxy() throws Exception {
        try {
            csProxy = new ConfigServiceProxy(adminClient);
            // The session is created along with the proxy; close later releases it through
            // discardSession.
            session = new Session(System.getProperty("user.name") + System.currentTimeMillis(), true);
            LOGGER.log(Level.FINE, "ConfigServiceProxy created");
        }
        catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception creating config service: "
                    + ex.getMessage());
            throw ex;
        }
    }
    /**
     * Prepares a table of options holding the client locale and the cell name
     */
    private Hashtable getUpdateProperties() {
        // Puts the default locale under app.client.locale and the cell name from svrMBean under
        // cell.name; if the cell lookup throws, the table holds only the locale.
        Hashtable prefs = new Hashtable();
        try {
            prefs.put("app.client.locale", Locale.getDefault());
            prefs.put("cell.name", ObjectNameHelper.getCellName(svrMBean));
        }
        catch (Exception e) {
        	LOGGER.log(Level.SEVERE, "Exception getUpdateProperties " + e.getMessage());
        }
        return prefs;
    }

    /**
     * returns the AppManagement MBean by querying all MBeans.
     */
    private ObjectName getAppManagementMBean() {
        // After a successful lookup the cached name is returned and the query does not run again;
        // a lookup that found nothing is retried on the next call.
        if (appMBean != null)
            return appMBean;

        try {
            String query = "WebSphere:type=AppManagement,*";
            ObjectName queryName = new ObjectName(query);
            Set s = adminClient.queryNames(queryName, null);
            if (!s.isEmpty()) {
                // Only the first of possibly several matching MBeans is kept.
                appMBean = (ObjectName) s.iterator().next();
                LOGGER.log(Level.FINE, "Found AppManagement MBean");
            }
            else {
                LOGGER.log(Level.FINE, "AppManagement MBean was not found");
            }
        }
        catch (Exception e) {
        	LOGGER.log(Level.SEVERE, "Failed to getAppManagementMBean: " + e.getMessage());
        }
        return appMBean;
    }

    /**
     * returns the NodeSync MBean of the node specified in the
     * nodeName parameter, or null if none is found.
     */
    private ObjectName getNodeSyncMBean(String nodeName) {
    	ObjectName nodeSyncMBean = null;
        try {
            // A pattern such as WebSphere:*,type=NodeSync,node=n1 matches that node's sync MBean;
            // the name is inserted as given, so it must be valid as an ObjectName value.
            String query = "WebSphere:*,type=NodeSync,node="+nodeName;
            ObjectName queryName = new ObjectName(query);
            Set s = adminClient.queryNames(queryName, null);
            if (!s.isEmpty()) {
            	// The first match is used when more than one is returned.
            	nodeSyncMBean = (ObjectName) s.iterator().next();
                LOGGER.log(Level.FINE, "Found NodeSync MBean for Node "+nodeName);
            }
            else {
            	LOGGER.log(Level.SEVERE, "Cound not found NodeSync MBean for Node "+nodeName);
            }
        }
        catch (Exception e) {
        	LOGGER.log(Level.SEVERE, "Cound not found NodeSync MBean for Node "+nodeName+"due to"+e.getMessage());
        }
        return nodeSyncMBean;
    }

    public boolean getStatus() {
        return successFlag;
    }

    private void setStatus(boolean flag) {
        successFlag = flag;
    }

    private boolean registerNotificationListener(ObjectName mBean, NotificationFilter filter) {
        if (null != mBean) {
            try {
                // Registers this object as the listener with no handback, so handleNotification
                // receives the MBean's notifications that pass filter.
                adminClient.addNotificationListener(mBean, this, filter, null);
                return true;
            }
            catch (Exception e) {
            	LOGGER.log(Level.SEVERE, "Exception Registering Notification Listeners" + e.getMessage());
            	return false;
            }
        }
        // A null MBean registers nothing and reports false, the same as a failure.
        return false;
    }

    /**
     * Mirrors registerNotificationListener: true only when this listener was removed from a
     * non-null MBean.
     */
    private boolean removeNotificationListener(ObjectName mBean) {
        if (null != mBean) {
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
    
    public void handleNotification(Notification notf, Object handback) {
        // The user data is cast to AppNotification; its taskName, taskStatus and message drive the
        // wait logic.
        AppNotification ev = (AppNotification) notf.getUserData();
        synchronized (waitObject) {
            // Events for other tasks change nothing apart from the notify check below.
            if (ev.taskName.equals(waitTarget)) {
            	LOGGER.log(Level.FINE, ev.message);
                // Only the terminal states Completed and Failed end the wait; other states just
                // log the message.
                if (ev.taskStatus.equals("Completed") || ev.taskStatus.equals("Failed")) {
                    waitTarget = null;
                    if ("Completed".equals(ev.taskStatus))
                        setStatus(true);
                    else
                        setStatus(false);
                }
            }
            // Wakes one thread waiting on waitObject whenever no task is pending, including when
            // none was ever set.
            if (waitTarget == null) {
                waitObject.notify();
            }
        }

    }

    private void discardSession() {
        if (session != null) {
            boolean status = false;
            try {
                csProxy.discard(session);
                LOGGER.log(Level.FINE, "SESSION DISCARDED");
                status = true;
            }
            catch (Exception ex) {
            	LOGGER.log(Level.SEVERE, "Failed to discard the session");
            }
            // ANDs the discard result into the flag: a successful sync becomes false if the
            // discard throws, while a failed sync stays false.
            setStatus(getStatus() && status);
        }
    }

    public void close() {
        // Releases the config session and may lower the status, so getStatus must be read after
        // this call.
        discardSession();
    }


}
