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
 * InstallEarAPI is a helper utility for utilizing administrative services to
 * perform typical administrative tasks.
 * 
 */
public class InstallEarAPI implements NotificationListener {
	
	public static final String copyright = "Licensed Materials - Property of Example Vendor , " + "5724-L68, 5724-L69. "
	+ "(C) Copyright Example Vendor Corp. 2008 - All Rights Reserved. US Government Users " + "Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Example Vendor Corp.";

	private String host = "localhost";
	private String port = "";
	private AdminClient adminClient = null;
	private AppManagement appProxy = null;
	private ConfigService csProxy = null;
	private Session session = null;
	private ObjectName svrMBean = null;
	private ObjectName appMBean = null;
	private final String waitObject = new String("waitObject");
	private String waitTarget = null;

	private Properties waitProps = null;

	/**
	 * This flag starts false and is set true only by a completed InstallApplication notification.
	 * saveConfig, syncNode and discardSession can only keep it or clear it, because they AND their
	 * own result into it.
	 */
	private boolean successFlag = false;
	public static int exitCode = 0;

	private static final Logger LOGGER = LoggerFactory.createLogger(InstallEarAPI.class);

	
	public InstallEarAPI(String host, String port) {
		this.host = host;
		this.port = port;
	}
	/**
	 * Initializtion routine to create admin client, AppManagement proxy,
	 * and ConfigService proxy.
	 */
	public void init() {

		try {
			createAdminClient();
			createAppMgmtProxy();
			createConfigServiceProxy();
		} catch (Throwable th) {
			LOGGER.log(Level.SEVERE, "Initialization failed. due to" + th.getMessage());
			// Failures are not rethrown, so callers must check exitCode after init. Any proxy
			// created before the failure remains set.
			exitCode = -1;

		}
	}

	/**
	 * update a J2EE application on the WAS configuration
	 * @param appName - Name of Application to update
	 * @param contentURI - Module or File to update 
	 * @param pathToContents - full path to updated contents
	 * @param operation - Operation to perform
	 * @param contentType - Type of content
	 */
	public void updateApp(String appName, String contentURI, String pathToContents, String operation, String contentType) {
		boolean isNotfRegistered = false;
		Hashtable prefs = getUpdateProperties();
		prefs.put("contenttype", contentType);
		NotificationFilterSupport myFilter = new NotificationFilterSupport();
		myFilter.enableType("websphere.admin.appmgmt");

		try {
			isNotfRegistered = registerNotificationListener(getAppManagementMBean(), myFilter);
			// The monitor is held from before updateApplication until wait releases it, so a
			// notification that arrives before the wait blocks in handleNotification rather than
			// being missed.
			synchronized (waitObject) {
				waitProps = null;
				setNotfStatus(false);
				// Each update is tracked as two tasks: handleNotification moves this from
				// UninstallApplication to InstallApplication, then clears it to null when the
				// install finishes or either task fails.
				waitTarget = "UninstallApplication";
				// The session id is passed only when the listener is registered. Otherwise null is
				// passed, and the method returns without waiting.
				appProxy.updateApplication(appName, contentURI, pathToContents, operation, prefs, (session != null && isNotfRegistered) ? session.toString() : null);
				if (isNotfRegistered) {
					try {
						// A timeout of zero waits with no limit, so this returns only after
						// handleNotification clears waitTarget and calls notify. If no Completed
						// or Failed event ever arrives for the tracked task, the call does not
						// return.
						while (waitTarget != null) {
							waitObject.wait(0);
						}
					} catch (InterruptedException ie) {
						LOGGER.log(Level.SEVERE, waitTarget + ": Interrupted");
					}
				} else {
					LOGGER.log(Level.SEVERE, "AppManagement Notification is not registered.");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The listener is removed only when registration succeeded, even if the update threw.
			if (isNotfRegistered) {
				removeNotificationListener(getAppManagementMBean());
			}
		}
	}

	/**
	 * Saves the configurations in the current session
	 * 
	 */
	public void saveConfig() {
		// Nothing is saved unless the last update completed. This also covers the case where init
		// failed and session stayed null.
		if (session != null && getStatus()) {
			boolean status = false;
			try {
				csProxy.save(session, false);
				LOGGER.log(Level.INFO, "Saved the Configurations");
				status = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				LOGGER.log(Level.SEVERE, "Failed to Save the Configurations");
			}
			setStatus(getStatus() && status);
		}
	}

	/**
	 * Synchronize node.
	 * 
	 * @param nodeName
	 *            The name of the node to sync
	 */
	public void syncNode(String nodeName) {
		LOGGER.log(Level.INFO, "entre sync process on " + nodeName);
		// The status stays FALSE when the NodeSync MBean is missing or the invoke throws, so
		// either case clears the overall status.
		Boolean status = Boolean.FALSE;

		ObjectName nodesync = getNodeSyncMBean(nodeName);
		try {
			if (nodesync != null) {
				status = (Boolean) adminClient.invoke(nodesync, "sync", null, null);
				LOGGER.log(Level.INFO, "status now  " + status);
			}
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Failed to Sync node: " + nodeName + ", " + ex.getMessage());
		}
		if (status.booleanValue()) {
			LOGGER.log(Level.INFO, "Synchronized node: " + nodeName);
		}
		setStatus(getStatus() && status.booleanValue());

	}
	
	/**
	 * discard session
	 * 
	 */
	private void discardSession() {

			if (session != null) {
				boolean status = false;
				try {
					csProxy.discard(session);
					LOGGER.log(Level.INFO, "Session discarded");
					status = true;
				} catch (Exception ex) {
					LOGGER.log(Level.SEVERE, "Failed to discard the session");
				}

				setStatus(this.getStatus() && status);
				
			}

	}

	/**
	 * Method to be invoked at the end; discards the current configuration session.
	 */
	public void close() {
		discardSession();
	}

	/**
	 * Creates AdminClient to the server
	 * 
	 * @throws Exception
	 */
	private void createAdminClient() throws Exception {
		Properties connectProps = new Properties();
		connectProps.put(AdminClient.CONNECTOR_HOST, host);
		connectProps.put(AdminClient.CONNECTOR_PORT, port);
		connectProps.put(AdminClient.CONNECTOR_TYPE, AdminClient.CONNECTOR_TYPE_SOAP); 
		try {
			adminClient = AdminClientFactory.createAdminClient(connectProps);
			svrMBean = adminClient.getServerMBean();
			LOGGER.log(Level.INFO, "Connected to Server: \""
					+ ObjectNameHelper.getProcessName(svrMBean) + "\" on Node \""
					+ ObjectNameHelper.getNodeName(svrMBean) + "\"");
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception creating admin client: " + ex.getMessage());
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Creates a proxy to the AppManagement bean
	 * 
	 * @throws Exception
	 */
	private void createAppMgmtProxy() throws Exception {
		try {
			appProxy = AppManagementProxy.getJMXProxyForClient(adminClient);
			LOGGER.log(Level.INFO, "AppManagementProxy created");
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Failed to create AppManagementProxy: " + ex.getMessage());
			throw ex;
		}
	}
	
	/**
	 * Creates a proxy to the ConfigService bean
	 * 
	 * @throws Exception
	 */
	private void createConfigServiceProxy() throws Exception {
		try {
			csProxy = new ConfigServiceProxy(adminClient);
			// The session name joins the user name and the current time in milliseconds, so
			// successive runs by one user get different names.
			session = new Session(System.getProperty("user.name")
					+ System.currentTimeMillis(), true);
			LOGGER.log(Level.INFO, "ConfigServiceProxy created");
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Failed to create ConfigServiceProxy: " + ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Gets a Hashtable of properties for updating an application
	 * 
	 * @return Properties for updating an app
	 */
	private Hashtable getUpdateProperties() {
		Hashtable prefs = new Hashtable();
		try {
			prefs.put("app.client.locale", Locale.getDefault());
			// If the cell name cannot be read, the table is still returned with only the entries
			// added before the failure.
			prefs.put("cell.name", ObjectNameHelper.getCellName(svrMBean));
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception getUpdateProperties " + e.getMessage());
		}
		return prefs;
	}
	
	/**
	 * Gets a reference to the AppManagement bean
	 * 
	 * @return Reference to the AppManagement bean
	 */
	private ObjectName getAppManagementMBean() {
		// The first match is cached. When none is found, null is returned and
		// registerNotificationListener reports false.
		if (appMBean != null)
			return appMBean;
		try {
			String query = "WebSphere:type=AppManagement,*";
			ObjectName queryName = new ObjectName(query);
			Set s = adminClient.queryNames(queryName, null);

			if (!s.isEmpty()) {
				appMBean = (ObjectName) s.iterator().next();
				LOGGER.log(Level.INFO, "Found AppManagement MBean");
			} else {
				LOGGER.log(Level.SEVERE, "AppManagement MBean was not found");
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Failed to getAppManagementMBean: " + e.getMessage());
		}

		return appMBean;
	}

	/**
	 * Gets the NodeSync mbean from the specified node
	 * 
	 * @param nodeName
	 *            The name of the node
	 * @return NodeSync mbean if it can be located
	 */
	private ObjectName getNodeSyncMBean(String nodeName) {

		ObjectName nodeSyncMBean = null;
		try {
			// The node name is placed into the query as given. If no match is found, for example
			// when the node agent is not running, null is returned.
			String query = "WebSphere:*,type=NodeSync,node=" + nodeName;
			ObjectName queryName = new ObjectName(query);
			Set s = adminClient.queryNames(queryName, null);
			if (!s.isEmpty()) {
				nodeSyncMBean = (ObjectName) s.iterator().next();
				LOGGER.log(Level.INFO, "Found NodeSync MBean for Node " + nodeName);
			} else {
				LOGGER.log(Level.SEVERE, "****** ERROR : Node agent is not running of node  " + nodeName);
				LOGGER.log(Level.SEVERE, "NodeSync MBean was not found for Node " + nodeName);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Failed to get NodeSync MBean: " + e.getMessage());
		}
		return nodeSyncMBean;
	}

	/**
	 * Gets this utility's current status.
	 * 
	 * @return This utility's current status.
	 */
	public boolean getStatus() {
		return successFlag;
	}

	/**
	 * Sets this utility's current status.
	 * 
	 * @param flag
	 *            The status flag
	 */
	private void setStatus(boolean flag) {
		this.successFlag = flag;
	}

	/**
	 * Registers for notification
	 * 
	 * @param mBean
	 *            Object name of the MBean for notification
	 * @param filter
	 *            The notification filter
	 */
	private boolean registerNotificationListener(ObjectName mBean, NotificationFilter filter) {
		if (mBean != null) {
			try {
				adminClient.addNotificationListener(mBean, this, filter, null);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception Registering Notification Listeners" + e.getMessage());
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes registration for notification
	 * 
	 * @param mBean
	 *            Object name of the MBean for notification
	 */
	private boolean removeNotificationListener(ObjectName mBean) {
		if (mBean != null) {
			try {
				adminClient.removeNotificationListener(mBean, this);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception Removing Notification Listeners" + e.getMessage());
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * Gets the notification status
	 * 
	 * @return true if successful, false if not
	 */
	private boolean getNotfStatus() {
		// This reads the same field as getStatus, so notification status and overall status are
		// one value.
		return successFlag;
	}
	
	/**
	 * Sets the notification status
	 * 
	 * @param flag
	 *            The status flag
	 */
	private void setNotfStatus(boolean flag) {
		this.successFlag = flag;
	}



	/**
	 * Implementation to respond to notifications sent from the AppManagement
	 * MBean
	 * 
	 * @param notf
	 *            The notification object
	 * @param handback
	 *            Handback Object passed.
	 */
	public void handleNotification(Notification notf, Object handback) {		
		// The filter passes only websphere.admin.appmgmt notifications, whose user data is cast to
		// AppNotification here.
		AppNotification ev = (AppNotification) notf.getUserData();
		synchronized (waitObject) {
			// Events for other tasks are ignored, except appsync, whose properties are kept in
			// waitProps. waitProps is reset to null before each update.
			if (ev.taskName.equals(waitTarget)) {
				LOGGER.log(Level.SEVERE, ev.message);
				
				if (ev.taskStatus.equals("Completed")
						|| ev.taskStatus.equals("Failed")) {

					if ("Completed".equals(ev.taskStatus)) {
						// A completed uninstall only moves on to the install step. Success is
						// recorded only when InstallApplication completes.
						if (ev.taskName.equals("UninstallApplication")) {					
							waitTarget = "InstallApplication";					
						} else if (ev.taskName.equals("InstallApplication")) {					
							waitTarget = null;
							setNotfStatus(true);
						}
					} else {
						// A failure in either step ends the wait and marks the status false.
						waitTarget = null;
						setNotfStatus(false);
					}
				}
			} else if (ev.taskName.equals("appsync")) {
				waitProps = ev.props;
			}

			// Only the final step, or a failure, wakes the waiting updateApp thread.
			if (waitTarget == null) {
				waitObject.notify();
			}
		}
	}
}
