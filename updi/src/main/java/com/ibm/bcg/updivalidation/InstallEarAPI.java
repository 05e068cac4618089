/*
 * Drives an application update over a SOAP admin connection, then saves and synchronizes the
 * configuration. The constructor loads the log4j settings, and init must run next because it
 * creates the admin client, both proxies and the config session that every later call uses.
 * updateApp registers this object as a notification listener. It then blocks on waitObject until
 * handleNotification has seen the uninstall step and then the install step complete, or one of
 * them fail, and that outcome lands in successFlag. saveConfig acts only when that flag is true,
 * syncNode ANDs its own result into it, and close discards the session.
 */
package com.ibm.bcg.updivalidation;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.ObjectNameHelper;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.application.AppNotification;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class InstallEarAPI implements NotificationListener {
	
	public final static String copyright = 
	           "Licensed Materials - Property of Examplesoft ," 
	           + " 5724-L68, 5724-L69." 
	           + " (C) Copyright Examplesoft Inc. 2008" 
	           + " - All Rights Reserved." 
	           + " US Government Users Restricted Rights"
	           + " - Use, duplication or disclosure restricted" 
	           + " by GSA ADP Schedule Contract with Examplesoft Inc.";

	private String host = "localhost";
	private String port = "";
    /**
     * Static, so every instance shares it; getNodeSyncMBean resets it to false and sets it true
     * when the node has no nodeagent server in the config, and syncNode reads it right after that
     * call.
     */
    static boolean NotANodeAgent = false;
	private AdminClient adminClient = null;
	private AppManagement appProxy = null;
	private ConfigService csProxy = null;
	private Session session = null;
	// parent folder of the current working directory
	private File hubInstalledLocationPath = new File(System.getProperty("user.dir")).getParentFile();
	private ObjectName svrMBean = null;
	private ObjectName appMBean = null;
	/**
	 * Monitor shared by updateApp and handleNotification; waitTarget and waitProps are only
	 * touched while holding it.
	 */
	private final String waitObject = new String("waitObject");
	/**
	 * Next task event updateApp waits for: UninstallApplication, then InstallApplication, then
	 * null once the sequence has completed or failed.
	 */
	private String waitTarget = null;
	private Properties waitProps = null;
	/**
	 * Starts false, so saveConfig does nothing until a completed install event sets it true.
	 */
	private boolean successFlag = false;
	/**
	 * Static and shared across instances; init sets it to -1 on failure and nothing here sets it
	 * back.
	 */
	public static int exitCode = 0;

	static final String LOG_PROPERTIES_FILE = "log4j.properties";

	private static final Logger logger = Logger.getLogger(InstallEarAPI.class
			.getName());

	public InstallEarAPI(String host, String port) {
		this.host = host;
		this.port = port;
		FileInputStream logIn = null;
		try {
			Properties logProperties = new Properties();

			// With user.dir /opt/hub/bin this opens /opt/hub/updivalidation/log4j.properties; a
			// missing file, or a null parent folder, ends in the catch below and leaves log4j
			// unconfigured by this class.
			logIn = new FileInputStream(hubInstalledLocationPath
					.toString()
					+ File.separator + "updivalidation" + File.separator
					+ LOG_PROPERTIES_FILE);
			logProperties.load(logIn);
			org.apache.log4j.PropertyConfigurator.configure(logProperties);
			logger.info("Logging initialized.");
			logger.info("Log4jProperties: "
					+ hubInstalledLocationPath.toString() + File.separator
					+ "updivalidation" + File.separator + LOG_PROPERTIES_FILE);
		} catch (Exception e) {
			logger.info("Exception: " + e.getMessage());
		} finally {
			if (logIn != null) {
				try {
					logIn.close();
				} catch (java.io.IOException ioe) {
					logger.info("Exception: " + ioe.getMessage());
				}
			}
		}

	}

	/**
	 * Builds the connection first and then both proxies, since each proxy needs adminClient.
	 * Failures are logged and turned into exitCode -1 instead of an exception, so callers must
	 * check exitCode.
	 */
	public void init(String installroot, String profilename) {
		try {
			createAdminClient(installroot,  profilename);
			createAppMgmtProxy();
			createConfigServiceProxy();
		} catch (Throwable th) {
			logger.info("Initialization failed. due to" + th.getMessage());
			exitCode = -1;

		}
		return;
	}

	/**
	 * When the listener can be registered, this blocks until handleNotification reports the end of
	 * the uninstall-then-install sequence, and the result is read through getStatus. Otherwise it
	 * returns right after updateApplication without waiting, and successFlag keeps its old value.
	 */
	public void updateApp(String appName, String contentURI,
			String pathToContents, String operation, String contentType) {

		boolean isNotfRegistered = false;
		Hashtable prefs = getUpdateProperties();
		prefs.put("contenttype", contentType);
		// Only events of type websphere.admin.appmgmt reach handleNotification.
		NotificationFilterSupport myFilter = new NotificationFilterSupport();
		myFilter.enableType("websphere.admin.appmgmt");
		try {
			isNotfRegistered = registerNotificationListener(
					getAppManagementMBean(), myFilter);
			// The target is set under the same lock that handleNotification needs, so no event can
			// be handled before the waiting state is ready.
			synchronized (waitObject) {
				waitProps = null;
				waitTarget = "UninstallApplication";

				logger.info("isNotfRegistered is" + isNotfRegistered);
				// The session id is passed only when events will be watched; without a listener
				// the update runs with a null session.
				appProxy.updateApplication(appName, contentURI, pathToContents,
						operation, prefs, ((session == null || !isNotfRegistered) ? null
								: session.toString()));
				logger.info(waitTarget + ": Interrupted");
				if (isNotfRegistered) {
					logger.info("waiting");

					try {
						while (waitTarget != null) {
							// wait(0) has no timeout and releases the lock so handleNotification
							// can run; the loop rechecks waitTarget, so the wait ends only when
							// the sequence is over or the thread is interrupted.
							waitObject.wait(0);
						}
					} catch (InterruptedException ie) {
						logger.info(waitTarget + ": Interrupted");
					}
				} else {
					logger.info("AppManagement Notification is not registered.");

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			setStatus(false);
			return;
		} finally {
			// Once registered, the listener is removed on every path, including failure.
			if (isNotfRegistered)
				removeNotificationListener(getAppManagementMBean());

		}

	}
	
	/**
	 * Commits the session only after a successful update; a save failure turns the status false.
	 */
	public void saveConfig() {
		if (session == null || !getStatus())
			return;
		boolean status = false;
		try {
			csProxy.save(session, false);
			logger.info("Saved the Configurations");
			status = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.info("Failed to Save the Configurations");
		}
		setStatus(getStatus() && status);
	}


	/**
	 * Folds the Boolean sync result into the status with AND, so a failed update stays failed even
	 * if the sync succeeds. If no NodeSync MBean is found, status stays false and the overall
	 * status turns false.
	 */
	public void syncNode(String nodeName) {
		
		logger.info("entre sync process on " + nodeName);
		
		Boolean status = false;
		// Must come before the NotANodeAgent check, because this call sets that flag for this
		// node.
		ObjectName nodesync = getNodeSyncMBean(nodeName);
		// A node without a nodeagent returns here and leaves the status untouched.
		if (NotANodeAgent) {
			logger.info(nodeName+" is an unmanaged node , i.e. This node does not has any node agent , hence returning from syncnode process");
			return;
			
		}
		try {
			if (nodesync != null) {
				status = (Boolean) adminClient.invoke(nodesync, "sync", null,
						null);
				logger.info("status now  " + status);

			}
		} catch (Exception ex) {
			logger.info("Failed to Sync node: " + nodeName + ", "
					+ ex.getMessage());
		}
		if (status) {
			logger.info("Synchronized node: " + nodeName);

		}
		setStatus(getStatus() && status);
	}

	/**
	 * Drops the session's unsaved changes; a failed discard turns the status false.
	 */
	private void discardSession() {
		if (session == null)
			return;
		boolean status = false;
		try {
			csProxy.discard(session);
			logger.info("Session discarded");
			status = true;
		} catch (Exception ex) {
			logger.info("Failed to discard the session");
		}
		setStatus(getStatus() && status);
	}

	public void close() {
		discardSession();
	}

	/**
	 * Builds SOAP connector properties with security on. Config files come from the profile folder
	 * when it holds soap.client.props, and from installroot/properties otherwise; for installroot
	 * /was and profile p1 the first choice is /was/wasND/Profiles/p1/properties. SSL and JAAS
	 * settings are JVM-wide system properties and so affect every later connection in the process.
	 */
	private void createAdminClient(String installroot, String profilename) throws Exception {
		Properties connectProps = new Properties();
		connectProps.put(AdminClient.CONNECTOR_HOST, host);
		connectProps.put(AdminClient.CONNECTOR_PORT, port);
		connectProps.put(AdminClient.CONNECTOR_TYPE, "SOAP");
		File soapclientprops = new File(installroot
				+ File.separator
				+ "wasND"
				+ File.separator
				+ "Profiles"
				+ File.separator 
				+ profilename
				+ File.separator
				+ "properties"
				+ File.separator
				+ "soap.client.props");
				connectProps.setProperty("securityEnabled", "true");
				if (soapclientprops.exists())
				{
				connectProps.setProperty(
						"com.ibm.SOAP.ConfigURL",
						"file:" + installroot
								+ File.separator
								+ "wasND"
								+ File.separator
								+ "Profiles"
								+ File.separator 
								+ profilename
								+ File.separator
								+ "properties"
								+ File.separator
								+ "soap.client.props");
				System.setProperty(
						"com.ibm.SSL.ConfigURL",
						"file:" + installroot
								+ File.separator
								+ "wasND"
								+ File.separator
								+ "Profiles"
								+ File.separator 
								+ profilename
								+ File.separator
								+ "properties"
								+ File.separator
								+ "ssl.client.props");
				System.setProperty(
						"java.security.auth.login.config",
						"file:" + installroot
								+ File.separator
								+ "wasND"
								+ File.separator
								+ "Profiles"
								+ File.separator 
								+ profilename
								+ File.separator
								+ "properties"
								+ File.separator
								+ "wsjaas_client.conf");
				}
				else
					{
					connectProps.setProperty(
							"com.ibm.SOAP.ConfigURL",
							"file:" + installroot
									+ File.separator
									+ "properties"
									+ File.separator + "soap.client.props");
					System.setProperty(
							"com.ibm.SSL.ConfigURL",
							"file:" + installroot
									+ File.separator
									+ "properties"
									+ File.separator + "ssl.client.props");
					System.setProperty(
							"java.security.auth.login.config",
							"file:" + installroot
									+ File.separator
									+ "properties"
									+ File.separator + "wsjaas_client.conf");
				}

		try {
			adminClient = AdminClientFactory.createAdminClient(connectProps);
			svrMBean = adminClient.getServerMBean();
			logger.info("Connected to Server: \""
					+ ObjectNameHelper.getProcessName(svrMBean)
					+ "\" on Node \"" + ObjectNameHelper.getNodeName(svrMBean)
					+ "\"");
		} catch (Exception ex) {
			logger.info("Exception creating admin client: " + ex.getMessage());
			ex.printStackTrace();
			throw ex;
		}

	}

	private void createAppMgmtProxy() throws Exception {
		try {
			appProxy = AppManagementProxy.getJMXProxyForClient(adminClient);
			logger.info("AppManagementProxy created");
		} catch (Exception ex) {
			logger.info("Failed to create AppManagementProxy: "
					+ ex.getMessage());
			throw ex;
		}
	}

	private void createConfigServiceProxy() throws Exception {
		try {
			csProxy = new ConfigServiceProxy(adminClient);
			// The session id is the OS user name followed by the current time in milliseconds.
			session = new Session(System.getProperty("user.name")
					+ System.currentTimeMillis(), true);
			logger.info("ConfigServiceProxy created");
		} catch (Exception ex) {

			logger.info("Failed to create ConfigServiceProxy: "
					+ ex.getMessage());
			throw ex;
		}
	}

	/**
	 * If a put throws, the table keeps whatever was added before and is still returned; Hashtable
	 * rejects a null cell name that way.
	 */
	private Hashtable getUpdateProperties() {
		Hashtable prefs = new Hashtable();
		try {
			prefs.put("app.client.locale", java.util.Locale.getDefault());
			prefs.put("cell.name", ObjectNameHelper.getCellName(svrMBean));
		} catch (Exception e) {
			logger.info("Exception getUpdateProperties " + e.getMessage());

		}
		return prefs;
	}

	/**
	 * Finds the first AppManagement MBean once and caches it. It returns null when none is found
	 * or the query fails, and updateApp then skips waiting.
	 */
	private ObjectName getAppManagementMBean() {
		if (appMBean != null)
			return appMBean;
		try {
			String query = "WebSphere:type=AppManagement,*";
			ObjectName queryName = new ObjectName(query);
			Set s = adminClient.queryNames(queryName, null);
			if (!s.isEmpty()) {
				appMBean = (ObjectName) s.iterator().next();
				logger.info("Found AppManagement MBean");
			} else
				logger.info("AppManagement MBean was not found");
		} catch (Exception e) {
			logger.info("Failed to getAppManagementMBean: " + e.getMessage());
		}
		return appMBean;
	}

	/**
	 * Resolves the node's nodeagent server in the session's config first, and no match sets
	 * NotANodeAgent and returns null. Otherwise it queries for a NodeSync MBean in that node's
	 * nodeagent process. Null also comes back when that query is empty, which the log reports as
	 * the node agent not running, or when any step throws.
	 */
	private ObjectName getNodeSyncMBean(String nodeName) {
		ObjectName nodeSyncMBean = null;
		try {
			NotANodeAgent = false;
			ObjectName[] querynodeagent = csProxy.resolve(session, "Node="+nodeName+":Server=nodeagent");
			if (querynodeagent.length <= 0 || querynodeagent[0] == null) {
				NotANodeAgent = true;
				return nodeSyncMBean;
			}
			String query = "WebSphere:*,type=NodeSync,process=nodeagent,node="
					+ nodeName;
			ObjectName queryName = new ObjectName(query);
			Set s = adminClient.queryNames(queryName, null);
			if (!s.isEmpty()) {
				nodeSyncMBean = (ObjectName) s.iterator().next();
				logger.info("Found NodeSync MBean for Node " + nodeName);
			} else {
				logger.info("****** ERROR : Node agent is not running of node  " + nodeName);
				logger
						.info("NodeSync MBean was not found for Node "
								+ nodeName);
			}
		} catch (Exception e) {
			logger.info("Failed to get NodeSync MBean: " + e.getMessage());
		}
		return nodeSyncMBean;
	}

	public boolean getStatus() {
		return successFlag;
	}

	private void setStatus(boolean flag) {
		successFlag = flag;
	}

	private boolean registerNotificationListener(ObjectName mBean,
			NotificationFilter filter) {
		if (mBean != null) {
			try {
				adminClient
						.addNotificationListener(mBean, this, filter, null);
				return true;
			} catch (Exception e) {
				logger.info("Exception Registering Notification Listeners"
						+ e.getMessage());
			}
		}
		return false;
	}

	private boolean removeNotificationListener(ObjectName mBean) {
		if (mBean != null) {
			try {
				adminClient.removeNotificationListener(mBean, this);
				return true;
			} catch (Exception e) {
				logger.info("Exception Removing Notification Listeners"
						+ e.getMessage());
			}
		}
		return false;
	}

	private boolean getNotfStatus() {
		return successFlag;
	}

	private void setNotfStatus(boolean flag) {
		successFlag = flag;
	}

	/**
	 * A Completed UninstallApplication event moves the target to InstallApplication, a Completed
	 * InstallApplication event clears it with success, and a Failed event for the current target
	 * clears it with failure. Events for other tasks are ignored, except appsync, whose properties
	 * go into waitProps.
	 */
	public void handleNotification(Notification notf, Object handback) {
		AppNotification ev = (AppNotification) notf.getUserData();
		synchronized (waitObject) {
			if (ev.taskName.equals(waitTarget)) {
				if (ev.taskStatus.equals("Completed")
						|| ev.taskStatus.equals("Failed")) {
					System.out.println("ev.taskStatus is" + ev.taskStatus);
					if ("Completed".equals(ev.taskStatus)) {
						if (ev.taskName.equals("UninstallApplication")) {
							waitTarget = "InstallApplication";
							System.out.println("waiting for uninstall");
						} else if (ev.taskName.equals("InstallApplication")) {

							System.out.println("waiting for install");
							waitTarget = null;
							setNotfStatus(true);
						}
					} else {
						waitTarget = null;
						setNotfStatus(false);
					}
				}
			} else if (ev.taskName.equals("appsync")) {
				waitProps = ev.props;
			}
			// Wakes the thread waiting in updateApp only when nothing is left to wait for.
			if (waitTarget == null) {
				waitObject.notify();
			}
		}

	}

}
