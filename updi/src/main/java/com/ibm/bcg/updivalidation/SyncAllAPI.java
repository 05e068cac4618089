/*
 * Connects to a server's SOAP admin connector and asks a node's node agent to synchronize its
 * configuration, recording the outcome as a success flag. A caller builds it with host and port,
 * which also loads log4j settings, then calls init to create the admin client, the
 * application-management proxy and the config-service proxy in that order. After that the caller
 * runs syncNode for a node, reads getStatus, and calls close to discard the config session.
 * syncNode resolves the node's nodeagent server through the config service, then finds its
 * NodeSync MBean and invokes sync on it. The class is also a JMX notification listener that sets
 * the same flag when the application task it waits on completes or fails; exitCode and the
 * no-node-agent flag are static and shared by all instances.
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
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Class SyncAllAPI.
 * 
 */
public class SyncAllAPI implements NotificationListener {
	public static final String copyright = "Licensed Materials - Property of IBM , "
			+ "5724-L68, 5724-L69. (C) Copyright IBM Corp. 2009 - All Rights Reserved. US "
			+ "Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Overwritten by the constructor; createAdminClient pairs it with port as the SOAP connector
	 * address.
	 */
	private String host = "localhost";
	private String port = "";
	/**
	 * Set by createAdminClient; every MBean query, invoke and listener call and both proxies go
	 * through it, so init must run before anything else.
	 */
	private AdminClient adminClient = null;
	private AppManagement appProxy = null;
	private ConfigService csProxy = null;
	/**
	 * Config session opened with the config-service proxy; getNodeSyncMBean resolves within it and
	 * close discards it.
	 */
	private Session session = null;

	/**
	 * Server MBean of the connected process, read once after connecting; getUpdateProperties takes
	 * the cell name from it.
	 */
	private ObjectName svrMBean = null;
	/**
	 * Cache for getAppManagementMBean, left null until a query finds a match.
	 */
	private ObjectName appMBean = null;
	private ObjectName notfMBean = null;

	/**
	 * Monitor used by handleNotification; waitTarget names the task whose completion or failure
	 * ends the wait.
	 */
	private final String waitObject = "waitObject";
	private String waitTarget = null;
	private Properties waitProps = null;
	/**
	 * Result reported by getStatus; written by syncNode, handleNotification and discardSession.
	 */
	private boolean successFlag = false;
	/**
	 * Static, so shared by all instances; init sets it to -1 when any setup step fails.
	 */
	public static int exitCode = 0;
	/**
	 * Static flag set by getNodeSyncMBean when the node has no nodeagent server in its
	 * configuration, and read straight after by syncNode.
	 */
	static boolean NotANodeAgent = false;

	static final String LOG_PROPERTIES_FILE = "log4j.properties";

	private static final Logger logger = Logger.getLogger(SyncAll.class
			.getName());
	/**
	 * Parent of the working directory, e.g. working dir /opt/hub/bin gives /opt/hub, so the log4j
	 * file is /opt/hub/updivalidation/log4j.properties.
	 */
	private static File hubInstalledLocationPath = new File(System
			.getProperty("user.dir")).getParentFile();

	public SyncAllAPI(String host, String port) {
		this.host = host;
		this.port = port;
		// Any failure, such as a missing file, is only logged and construction still completes
		// with whatever log4j configuration is already in effect.
		try {
			Properties logProperties = new Properties();
			FileInputStream logStream = new FileInputStream(hubInstalledLocationPath
					.toString()
					+ File.separator
					+ "updivalidation"
					+ File.separator + LOG_PROPERTIES_FILE);
			try {
				logProperties.load(logStream);
			} finally {
				logStream.close();
			}
			PropertyConfigurator.configure(logProperties);
			logger.info("Logging initialized.");
			logger.info("Log4jProperties: "+hubInstalledLocationPath.toString()
					+ File.separator
					+ "updivalidation"
					+ File.separator + LOG_PROPERTIES_FILE);
		} catch (Exception e) {
			logger.info("Exception: "+e.getMessage());
		}
	}

	public void init(String installroot, String profilename) {
		try {
			// Both proxies are built from adminClient, so the client must be created first; the
			// first failure skips the remaining steps.
			createAdminClient(installroot, profilename);
			createAppMgmtProxy();
			createConfigServiceProxy();

		} catch (Throwable th) {
			// Any Throwable, errors included, is logged and becomes exitCode -1 instead of
			// propagating.
			logger.info("unable to start admin client due to exception"
					+ th.getMessage());
			exitCode = -1;
		}
	}

	public void syncNode(String nodeName) {
		logger.info("Enter sync process of node "+nodeName);
		// Starts false, so a missing NodeSync MBean or a failed invoke is recorded as failure.
		Boolean status = Boolean.FALSE;
		ObjectName nodesync = getNodeSyncMBean(nodeName);
		// Returns before setStatus, so for a node without a node agent the flag keeps its earlier
		// value.
		if (NotANodeAgent) {
			logger.info("" + nodeName + " is an unmanaged node "
							+ ", i.e. This node does not has any node agent"
							+ " , hence returning from syncnode process");
			return;
		}
		try {
			if (nodesync != null) {
				logger.info("going to invoke nodesync");
				// The sync operation takes no arguments; its Boolean reply becomes the status.
				status = (Boolean) adminClient.invoke(nodesync, "sync", null,
						null);
			}

		} catch (Exception ex) {
			logger.info("failed to sync the node " + nodeName
					+ "," + " due to" + ex.getMessage());
		}
		logger.info("status is " + status);
		if (status.booleanValue()) {
			logger.info("synchronized node " + nodeName);
		}
		setStatus(status);

	}

	public void createAdminClient(String installroot, String profilename)
			throws Exception {
		Properties connectProps = new Properties();
		connectProps.put(AdminClient.CONNECTOR_HOST, host);
		connectProps.put(AdminClient.CONNECTOR_PORT, port);
		connectProps.put(AdminClient.CONNECTOR_TYPE, AdminClient.CONNECTOR_TYPE_SOAP);
		// When <installroot>/wasND/Profiles/<profile>/properties/soap.client.props exists, all
		// three client files come from that profile directory; otherwise they come from
		// <installroot>/properties.
		File soapclientprops = new File(installroot + File.separator
				+ "wasND" + File.separator + "Profiles" + File.separator
				+ profilename + File.separator + "properties" + File.separator
				+ "soap.client.props");
		// Security is requested on every connection, whichever properties directory is chosen.
		connectProps.setProperty(AdminClient.CONNECTOR_SECURITY_ENABLED, "true");
		if (soapclientprops.exists()) {
			connectProps.setProperty(AdminClient.CONNECTOR_SOAP_CONFIG, "file:"
					+ installroot + File.separator + "wasND" + File.separator
					+ "Profiles" + File.separator + profilename
					+ File.separator + "properties" + File.separator
					+ "soap.client.props");
			// These system properties are JVM-wide and affect every later SSL and JAAS use in the
			// process; e.g. installroot /opt/x and profile p give
			// file:/opt/x/wasND/Profiles/p/properties/ssl.client.props.
			System.setProperty("com.ibm.SSL.ConfigURL", "file:"
					+ installroot + File.separator
					+ "wasND" + File.separator + "Profiles"
					+ File.separator + profilename + File.separator
					+ "properties" + File.separator + "ssl.client.props");
			System.setProperty("java.security.auth.login.config", "file:"
					+ installroot + File.separator
					+ "wasND" + File.separator + "Profiles"
					+ File.separator + profilename + File.separator
					+ "properties" + File.separator + "wsjaas_client.conf");
		} else {
			connectProps.setProperty(AdminClient.CONNECTOR_SOAP_CONFIG, "file:"
					+ installroot + File.separator + "properties"
					+ File.separator + "soap.client.props");
			System.setProperty("com.ibm.SSL.ConfigURL", "file:"
					+ installroot + File.separator + "properties"
					+ File.separator + "ssl.client.props");
			System.setProperty("java.security.auth.login.config", "file:"
					+ installroot + File.separator + "properties"
					+ File.separator + "wsjaas_client.conf");
		}

		// create the admin client
		try {
			adminClient = AdminClientFactory.createAdminClient(connectProps);
			svrMBean = adminClient.getServerMBean();
			logger.info("created admin client");

		} catch (Exception ex) {
			logger.info("Exception creating admin client: "
					+ ex.getMessage());
			// Rethrown after logging so init sets exitCode.
			throw ex;
		}
	}

	private void createAppMgmtProxy() throws Exception {
		try {
			appProxy = AppManagementProxy.getJMXProxyForClient(adminClient);
			logger.info("admin proxy created");

		} catch (Exception ex) {
			logger.info("Exception creating admin proxy: "
					+ ex.getMessage());
			throw ex;
		}
	}

	private void createConfigServiceProxy() throws Exception {
		try {
			csProxy = new ConfigServiceProxy(adminClient);
			// The session id is the user name followed by the current time in milliseconds, e.g.
			// user admin at 12345 ms gives admin12345, so repeated runs get distinct ids.
			session = new Session(System.getProperty("user.name")
					+ System.currentTimeMillis(), true);
			logger.info("ConfigServiceProxy created");

		} catch (Exception ex) {
			logger.info("Exception creating config service: "
					+ ex.getMessage());
			throw ex;
		}

	}

	/**
	 * Needs svrMBean from createAdminClient; on failure it returns whatever entries were already
	 * added, possibly just the locale.
	 */
	private Hashtable getUpdateProperties() {
		Hashtable prefs = new Hashtable();
		try {
			prefs.put("app.client.locale", Locale
					.getDefault());
			prefs.put("cell.name", ObjectNameHelper
					.getCellName(svrMBean));
		} catch (Exception e) {
			logger.info("Exception getUpdateProperties " + e.getMessage());
		}
		return prefs;
	}

	private ObjectName getAppManagementMBean() {
		// Cached after the first successful lookup; a failed lookup leaves it null, so the next
		// call queries again.
		if (appMBean != null) {
			return appMBean;
		}
		try {
			String query = "WebSphere:type=AppManagement,*";
			ObjectName queryName = new ObjectName(query);
			Set s = adminClient.queryNames(queryName, null);
			if (!s.isEmpty()) {
				// Takes the first match of the wildcard query; with several AppManagement MBeans
				// the set's iteration order decides which.
				appMBean = (ObjectName) s.iterator().next();
				logger.info("Found AppManagement MBean");
			} else {
				logger.info("AppManagement MBean was not found");
			}

		} catch (Exception e) {
			logger.info("Failed to getAppManagementMBean: "
					+ e.getMessage());
		}
		return appMBean;
	}

	private ObjectName getNodeSyncMBean(String nodeName) {
		ObjectName nodeSyncMBean = null;
		try {
			// Reset on every call so a previous node's result does not carry over.
			NotANodeAgent = false;
			// Resolves the containment path Node=<name>:Server=nodeagent; no result means the node
			// has no node agent.
			ObjectName[] querynodeagent = csProxy.resolve(session,
					"Node=" + nodeName + ":Server=nodeagent");
			if ((querynodeagent.length <= 0) || (querynodeagent[0] == null)) {
				NotANodeAgent = true;
				return nodeSyncMBean;
			} else {
				logger.info("query nodeagent **** " + querynodeagent);
				// Matches the NodeSync MBean in this node's nodeagent process; the wildcard allows
				// any other key properties.
				String query = "WebSphere:*,type=NodeSync,process=nodeagent,node="
						+ nodeName;
				ObjectName queryName = new ObjectName(query);
				Set s = adminClient.queryNames(queryName, null);
				if (!s.isEmpty()) {
					nodeSyncMBean = (ObjectName) s.iterator().next();
					logger.info("Found NodeSync MBean for Node " + nodeName);
				} else {
					logger.info("Cound not found NodeSync MBean for Node "
							+ nodeName);
				}
			}
		} catch (Exception e) {
			// On exception the method returns null with NotANodeAgent still false, so syncNode
			// records a failure rather than skipping the node.
			logger.info("Cound not found NodeSync MBean for Node " + nodeName
					+ "due to" + e.getMessage());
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
	 * Returns true only when the MBean is non-null and registration succeeds; notifications then
	 * arrive at handleNotification.
	 */
	private boolean registerNotificationListener(ObjectName mBean,
			NotificationFilter filter) {
		if (mBean != null) {
			try {
				adminClient.addNotificationListener(mBean, this, filter, null);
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

	/**
	 * Expects the notification's user data to be an AppNotification; only events for the task
	 * named by waitTarget are logged, and a COMPLETED or FAILED one clears waitTarget and sets the
	 * flag, true only for COMPLETED.
	 */
	public void handleNotification(Notification notf, Object handback) {
		AppNotification ev = (AppNotification) notf.getUserData();
		synchronized (waitObject) {
			if (ev.taskName.equals(this.waitTarget)) {
				logger.info(ev.message);
				if (ev.taskStatus.equals(AppNotification.STATUS_COMPLETED)
						|| ev.taskStatus
								.equals(AppNotification.STATUS_FAILED)) {
					this.waitTarget = null;
					if (AppNotification.STATUS_COMPLETED.equals(ev.taskStatus)) {
						setStatus(true);
					} else {
						setStatus(false);
					}

				}
			}
			// Wakes one waiter whenever no target is pending, including for events that arrive
			// after the target was already cleared.
			if (this.waitTarget == null) {
				waitObject.notify();
			}
		}
	}

	private void discardSession() {
		if (session != null) {
			boolean status = false;
			try {
				csProxy.discard(session);
				logger.info("SESSION DISCARDED");
				status = true;
			} catch (Exception ex) {
				logger.info("Failed to discard the session");
			}
			// ANDs the discard outcome into the flag: a failed discard turns an earlier success
			// into failure, but a successful discard never turns a failure into success.
			setStatus(getStatus() & status);
		}
	}

	/**
	 * Only discards the config session; the admin client is left as it is.
	 */
	public void close() {
		discardSession();
	}

}
