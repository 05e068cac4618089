/*
 * Connects to a deployment manager through a SOAP admin client, updates an application through the
 * AppManagement proxy, and blocks until an AppManagement notification reports that the update task
 * finished. The expected call order is constructor, init, updateApp, saveConfig, syncNode for each
 * node, then close. The steps share the config Session, the successFlag and the static exitCode. A
 * Completed notification is what first sets the flag true, and each later step ANDs its own
 * outcome into it, so one failure stops saveConfig and keeps the overall result false.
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
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
* This is a Java class using the JMX library to update an application in the DMgr.
* <br>The update waits for the AppManagement notification that reports the end of the task.
*/
public class UpdateEarAPI implements NotificationListener {
	public static final String copyright = "Licensed Materials - Property of Acme Vendor , 5724-L68, 5724-L69. (C) Copyright Acme Vendor 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";
	private String host = "localhost";
	private String port = "";
	
	private AdminClient adminClient = null;
	private AppManagement appProxy = null;
	private ConfigService csProxy = null; // configuration service proxy
	private Session session = null;
	private ObjectName svrMBean = null; // server mbean
	private ObjectName appMBean = null; // application mbean
	private ObjectName notfMBean = null; // Notification mbean

	/**
	 * Monitor shared by updateApp and handleNotification. waitTarget holds the task name being
	 * awaited, and null means no update is pending.
	 */
	private final String waitObject="waitObject";
	private String waitTarget = null;
	private Properties waitProps = null;

	private static final Logger LOGGER = LoggerFactory.createLogger(UpdateEarAPI.class);
	/**
	 * Starts false, so saveConfig does nothing unless a Completed notification for the update has
	 * arrived.
	 */
	private boolean successFlag = false;
	/**
	 * Static, so it is shared by every instance. It is set to -1 on failures and back to 0 by a
	 * successful save or sync.
	 */
	public static int exitCode = 0;

	public UpdateEarAPI(String host, String port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * The order matters because both proxies need adminClient. Any failure is caught here and
	 * leaves later fields null, so callers must check exitCode before calling updateApp.
	 */
	public void init(){
		try {
			createAdminClient();
			createAppMgmtProxy();
			createConfigServiceProxy();
		} catch (Throwable th) {
			LOGGER.log(Level.SEVERE, "Initialization failed.due to" + th.getMessage());
			exitCode = -1;
		}
	}


	public void updateApp(String appName,String contentURI,String pathToContents,String operation,String contentType) {
		boolean isNotfRegistered = false;

		// The table holds the client locale and cell name, and contenttype is added to it here.
		Hashtable prefs = getUpdateProperties();
		prefs.put("contenttype", contentType);
		NotificationFilterSupport myFilter = new NotificationFilterSupport();
		// Only notifications of this type reach handleNotification.
		myFilter.enableType("websphere.admin.appmgmt");

		try {
			isNotfRegistered = registerNotificationListener(getAppManagementMBean(), myFilter);
			// The lock is held across updateApplication, so a fast completion notification cannot
			// clear waitTarget before the wait begins. wait releases the lock so the handler can
			// run.
			synchronized(waitObject){
				waitProps = null;
				waitTarget = "UpdateApplication";
				// A session string is passed only when a session exists and the listener was
				// registered. Otherwise null is passed.
				appProxy.updateApplication(appName, contentURI, pathToContents, operation, prefs, ((session != null) && isNotfRegistered) ? session.toString() : null);
				if (isNotfRegistered) {
					try {
						// Looping guards against spurious wakeups. The wait ends only when
						// handleNotification sets waitTarget to null.
						while (waitTarget != null) {
							waitObject.wait(0);
						}
					} catch (InterruptedException ie) {
						LOGGER.log(Level.SEVERE, (waitTarget + ": Interrupted")
								+ "due to" + ie.getMessage());
					}
				} else {
					// Without a listener the method returns at once, and successFlag keeps
					// whatever value it had.
					LOGGER.log(Level.INFO, "AppManagement Notification is not registered.");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			exitCode = -1;
			setStatus(false);
		} finally {
			// The listener is removed whether the update succeeded or threw.
			if (isNotfRegistered)
			{
				removeNotificationListener(getAppManagementMBean());
			}
		}
		return;
	}

	public void saveConfig() {
		// Skipped when the session was never created or when the update did not report Completed.
		if(session != null && getStatus()){
			boolean status = false;
			try{
				// Utilize Config Service to save the configurations
				csProxy.save(session, false);
				LOGGER.log(Level.INFO,"Saved the Configurations");
				status = true;
				exitCode = 0;
			}
			catch(Exception ex){
				ex.printStackTrace();
				LOGGER.log(Level.SEVERE,"Failed to Save the Configurations due to "+ ex.getMessage());
				exitCode = -1;
			}
			// The AND keeps an earlier failure from being overwritten by a successful save.
			setStatus(getStatus() && status);
		}

	}

	public void syncNode(String nodeName) {
		LOGGER.log(Level.INFO,"Entering Sync processon "+ nodeName);
		Boolean status = Boolean.FALSE;
		// Null when the node has no NodeSync MBean. In that case status stays FALSE and the node
		// counts as failed without any exception.
		ObjectName nodesync = getNodeSyncMBean(nodeName);
		try {
			// Invoke the sync() operation on the NodeSync MBean to sync the node.
			if(nodesync != null ){
				status = (Boolean)adminClient.invoke(nodesync, "sync", null, null);
			}
		}catch (Exception ex) {
			LOGGER.log(Level.SEVERE,"Failed to Sync node: "+ nodeName+ ", " + ex.getMessage());
			exitCode = -1;
		}
		if(status){
			LOGGER.log(Level.INFO,"Synchronized node: "+ nodeName);
			exitCode = 0;
		}
		// Unboxes the sync result. A false result lowers the shared flag even if the update and
		// save succeeded.
		setStatus(getStatus() && status);

	}
	/**
	 * Called by close. A failed discard lowers successFlag, so close can turn an overall success
	 * into a failure.
	 */
	private void discardSession() {
		if(session != null){
			boolean status = false;
			try{
				csProxy.discard(session);
				LOGGER.log(Level.INFO,"Session discarded");
				status = true;
			}catch (Exception ex) {
				LOGGER.log(Level.SEVERE,"Failed to discard the session");
			}
			setStatus(getStatus() && status);
		}
	}
	
	public void close(){
		discardSession();
	}
	/**
	 * A null host or port makes trim throw, and init then catches it. svrMBean is kept so that
	 * getUpdateProperties can read the cell name.
	 */
	private void createAdminClient() throws Exception {
		Properties connectProps = new Properties();
		connectProps.put(AdminClient.CONNECTOR_HOST, host.trim());
		connectProps.put(AdminClient.CONNECTOR_PORT, port.trim());
		connectProps.put(AdminClient.CONNECTOR_TYPE,AdminClient.CONNECTOR_TYPE_SOAP);
		LOGGER.log(Level.FINE, "port name going to be used in" + port.trim()+ "hostname is " + host.trim());
		try {

			adminClient = AdminClientFactory.createAdminClient(connectProps);
			svrMBean = adminClient.getServerMBean();
			LOGGER.log(Level.INFO, "Connected to Server: "
					+ "\""
					+ ObjectNameHelper.getProcessName(svrMBean)
					+ "\" on Node "
					+ "\""
					+ ObjectNameHelper.getNodeName(svrMBean)
					+ "\"");
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception creating admin client: "
					+ ex.getMessage());
			throw ex;
		}

	}

	private void createAppMgmtProxy() throws Exception {

		try{
			// Utilize AppManagementProxy to get the AppManagement object

			appProxy = AppManagementProxy.getJMXProxyForClient(adminClient);
			LOGGER.log(Level.INFO,"AppManagementProxy created");

		}catch(Exception ex){
			LOGGER.log(Level.SEVERE, "Failed to create AppManagementProxy due to "+ex);
			throw ex;
		}
	}


	private void createConfigServiceProxy() throws Exception
	{

		try
		{
			// Utilize ConfigServiceProxy to get the ConfigService object
			csProxy = new ConfigServiceProxy(adminClient);
			// The session id combines the user name with the current milliseconds, so separate
			// runs by the same user get distinct ids.
			session = new Session(System.getProperty("user.name") +System.currentTimeMillis(), true);
			LOGGER.log(Level.INFO,"ConfigServiceProxy created");
		}
		catch(Exception ex)	{
			LOGGER.log(Level.SEVERE, "Failed to create ConfigServiceProxy: "+ex);
			throw ex;
		}
	}
	/**
	 * If the cell name lookup throws, the table is returned without cell.name, and the update
	 * still proceeds.
	 */
	private Hashtable getUpdateProperties()
	{

		Hashtable prefs = new Hashtable();
		try{
			// Specify some update properties
			prefs.put("app.client.locale", Locale.getDefault());
			prefs.put("cell.name",ObjectNameHelper.getCellName(svrMBean));
		}
		catch(Exception e){
			LOGGER.log(Level.SEVERE,"Exception getUpdateProperties "+ e.getMessage());
		}
		return prefs;
	}

	/**
	 * The lookup result is cached after the first success. If several MBeans match, the first one
	 * returned by the iterator is used.
	 */
	private ObjectName getAppManagementMBean()	{
		if (appMBean != null) {
			return appMBean;
		}

		try	{

			String query = "WebSphere:type=AppManagement,*";
			ObjectName queryName = new ObjectName(query);
			Set s = adminClient.queryNames(queryName, null);
			if (!s.isEmpty()) {
				appMBean = (ObjectName) s.iterator().next();
				LOGGER.log(Level.INFO,"Found AppManagement MBean");
			} else {
				LOGGER.log(Level.SEVERE,"AppManagement MBean was not found");
			}

		} catch (Exception e)	{
			LOGGER.log(Level.SEVERE,"Failed to getAppManagementMBean: "+ e.getMessage());
		}

		// A null result makes registerNotificationListener return false, so updateApp runs without
		// waiting for completion.
		return appMBean;
	}


	private ObjectName  getNodeSyncMBean(String nodeName) {
		// method to query nodesnycmbean on target node 
		ObjectName nodeSyncMBean = null;
		try {

			// Query for the Node Sync MBean
			String query = "WebSphere:*,type=NodeSync,node=" + nodeName;
			ObjectName queryName = new ObjectName(query);
			Set s = adminClient.queryNames(queryName, null);
			if (!s.isEmpty()) {
				nodeSyncMBean = (ObjectName) s.iterator().next();
				LOGGER.log(Level.INFO,"Found NodeSync MBean for Node " + nodeName);
			} else {
				LOGGER.log(Level.SEVERE,"****** ERROR : Node agent is not running of node  "+ nodeName);
				LOGGER.log(Level.SEVERE,"NodeSync MBean was not found for Node " + nodeName);
			}

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Failed to get NodeSync MBean: "+ e.getMessage());
		}
		return nodeSyncMBean;
	}

	public boolean getStatus() {
		return successFlag;
	}

	private void setStatus(boolean flag) {
		successFlag = flag;
	}

	/**
	 * Returns true only when the listener was actually added, and updateApp relies on that value
	 * to decide whether to wait.
	 */
	private boolean registerNotificationListener(ObjectName mBean,NotificationFilter filter){
		if (mBean != null) {
			try {
				adminClient.addNotificationListener(mBean, this, filter, null);
				return true;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE,"Exception Registering Notification Listeners" + e.getMessage());
				return false;
			}
		}
		return false;
	}

	private boolean removeNotificationListener(ObjectName mBean) {
		if (mBean != null) {
			try {
				adminClient.removeNotificationListener(mBean,this);
				return true;
			}
			catch (Exception e) {
				LOGGER.log(Level.SEVERE,"Exception Removing Notification Listeners" + e.getMessage());
				return false;
			}

		}
		return false;
	}
	
	/**
	 * Runs on the notification thread. It casts the user data to AppNotification and reacts only
	 * to the task named in waitTarget. For example, taskName UpdateApplication with status
	 * InProgress is only logged. The same task with status Completed clears waitTarget, sets the
	 * flag true and wakes updateApp. Failed also clears waitTarget but sets the flag false and
	 * exitCode to -1.
	 */
	public void handleNotification(Notification notf,Object handback) {
		AppNotification ev = (AppNotification) notf.getUserData();
		synchronized(waitObject)
		{
			if (ev.taskName.equals(waitTarget)) {

				LOGGER.log(Level.FINE,ev.message);

				if (ev.taskStatus.equals("Completed")
						|| ev.taskStatus.equals("Failed")) 
				{
					waitTarget = null;
					if ("Completed".equals(ev.taskStatus)) {
						setStatus(true);
					} else {
						setStatus(false);
						exitCode = -1;
					}
				}
			}
			// Notifies whenever nothing is pending, including for notifications about other tasks
			// after completion. This is harmless because no thread is waiting then.
			if (waitTarget == null) {
				waitObject.notify();
			}
		}
	}
}
