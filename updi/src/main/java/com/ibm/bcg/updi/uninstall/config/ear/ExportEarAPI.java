package com.ibm.bcg.updi.uninstall.config.ear;

import com.ibm.bcg.updi.uninstall.util.common.UserInfo;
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
 * Exports an application through a SOAP admin client on localhost. Completion notifications are
 * received through the NotificationListener interface. The client, port, user info and server
 * MBean are static, so every instance shares them, and each createAdminClient call replaces them
 * for all instances.
 */
public class ExportEarAPI implements NotificationListener {

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2009 - All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP"
			+ " Schedule Contract with IBM Corp.";

	// configuration parameters

	private static String port = null;

	public static String FailureID = null;

	// instance/connection parameters
	private static AdminClient adminClient = null;

	private AppManagement appProxy = null;

	private ConfigService csProxy = null;

	private Session session = null;

	private static UserInfo userInput = null;

	private static ObjectName svrMBean = null;

	private ObjectName appMBean = null;

	private static final Logger LOGGER = LoggerFactory
			.createLogger(ExportEarAPI.class);

	/** standard wait object name */
	private final String waitObject = "waitObject";

	/** target of notification listener -- what operation to wait for */
	private String waitTarget = null;

	/** target of notification listener -- static properties */
	private Properties waitProps = null;

	/** the return from the last wait operation */
	private boolean successFlag = false;

	public static int exitCode = 0;

	/**
	 * Create the API. The host and port are not used; the connection settings
	 * are read from UserInfo.
	 *
	 * @param host
	 * @param port
	 */
	public ExportEarAPI(String host, String port) {
	}

	/**
	 * Initialize the API
	 */
	public void init() {
		// The admin client must exist before the two proxies, which are built from it. On any
		// Throwable the proxies after the failing step stay null.
		try {
			// create and initialize admin client
			createAdminClient();
			createAppMgmtProxy();
			createConfigServiceProxy();
			// exitCode is static, so a successful init clears a -1 left by an earlier failure.
			exitCode = 0;
		} catch (Throwable th) {
			LOGGER.log(Level.SEVERE, "Initialization failed. due to" + th.getMessage());
			exitCode = -1;
		}
	}

	/**
	 * Export the application with given name to the given destination
	 *
	 * @param appName
	 * @param destination
	 */
	public void exportApp(String appName, String destination) {
		LOGGER.log(Level.INFO, "export starting");
		boolean isNotfRegistered = false;

		Hashtable prefs = getexportProperties();
		NotificationFilterSupport myFilter = new NotificationFilterSupport();
		// handleNotification casts the user data to AppNotification, which relies on this filter
		// passing only appmgmt notifications.
		myFilter.enableType("websphere.admin.appmgmt");

		try {
			// If the MBean is not found or registration fails, the export still runs, but with a
			// null session ID.
			isNotfRegistered = registerNotificationListener(
					getAppManagementMBean(), myFilter);
			// Waiting object to monitor "waitTarget" status
			synchronized (waitObject) {
				// The target is reset under the same lock handleNotification uses, so a
				// notification never sees a half-set target.
				waitProps = null;
				waitTarget = "UpdateApplication";
				appProxy.exportApplication(appName, destination, prefs,
						(session != null && isNotfRegistered) ? session
								.toString() : null);
				LOGGER.log(Level.INFO, "export ending");

				// Status becomes true as soon as exportApplication returns, without waiting on
				// waitObject. A "Failed" notification for the target that arrives before the
				// listener is removed sets it back to false.
				setStatus(true);
			}
		} catch (Exception e) {
			// On failure the status is set to false, and the finally block still removes
			// the listener.
			e.printStackTrace();
			setStatus(false);
			return;
		} finally {
			// Removal uses the cached appMBean, so it targets the MBean that registration used.
			if (isNotfRegistered) {
				removeNotificationListener(getAppManagementMBean());
			}
		}
	}

	/**
	 * Discard the config session
	 */
	private void discardSession() {
		if (session != null) {
			boolean status = false;
			try {
				csProxy.discard(session);
				LOGGER.log(Level.INFO, "Session discarded");
				status = true;
			} catch (Exception ex) {
				LOGGER.log(Level.SEVERE, "Failed to discard the session due to" + ex.getMessage());
			}
			// A failed discard forces the status to false. A successful one keeps the earlier
			// result.
			setStatus(getStatus() && status);
		}
	}

	/**
	 * Cleanup any used resourecs.
	 */
	public void close() {
		discardSession();
	}

	/**
	 * Create the SOAP admin client connected to the local server.
	 *
	 * @throws Exception
	 */
	public static void createAdminClient() throws Exception {
		// Host is always localhost. Only the SOAP port comes from UserInfo.
		Properties connectProps = new Properties();
		userInput = UserInfo.getInstance();
		port = userInput.getSoapPort();
		LOGGER.log(Level.INFO, "port info" + port);
		connectProps.put("host", "localhost");
		connectProps.put("port", port);
		connectProps.put("type", "SOAP");
		try {
			adminClient = AdminClientFactory.createAdminClient(connectProps);
			svrMBean = adminClient.getServerMBean();
			LOGGER.log(Level.INFO, "Connected to Server: \""
					+ ObjectNameHelper.getProcessName(svrMBean) + "\" on Node \""
					+ ObjectNameHelper.getNodeName(svrMBean) + "\"");
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception creating admin client: "
					+ ex.getMessage());
			ex.printStackTrace();
			// The message is kept in FailureID for callers. Then exitCode is set to -1 and the
			// exception is rethrown.
			FailureID = ex.getMessage();
			exitCode = -1;
			// getMessage may return null, so this is checked before contains.
			if (FailureID != null && FailureID.contains("ADMC0016E")) {
				LOGGER.log(Level.SEVERE, "  wrong port");
			}
			throw ex;
		}
	}

	/**
	 * Create an instance of the AppManagementProxy using the admin client.
	 * This must be used prior to doing anything else with AppManagement
	 * interface.
	 *
	 * @throws Exception
	 */
	private void createAppMgmtProxy() throws Exception {
		try {
			appProxy = AppManagementProxy.getJMXProxyForClient(adminClient);
			LOGGER.log(Level.INFO, "AppManagementProxy created");
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Failed to create AppManagementProxy: "
					+ ex);
			ex.printStackTrace();
			throw ex;
		}
	}

	private void createConfigServiceProxy() throws Exception {
		try {
			csProxy = new ConfigServiceProxy(adminClient);
			// The session ID is the user name followed by the current milliseconds. For example,
			// "admin" at 1234567890123 gives "admin1234567890123".
			session = new Session(
					System.getProperty("user.name")
							+ System.currentTimeMillis(), true);
			LOGGER.log(Level.INFO, "ConfigServiceProxy created");
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Failed to create ConfigServiceProxy: "
					+ ex);
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Helper -- build the export preferences (locale and cell name)
	 *
	 * @return the export preferences
	 */
	private Hashtable getexportProperties() {
		Hashtable prefs = new Hashtable();

		try {

			// The locale is put first, so it is still returned if the cell name lookup below
			// fails.
			prefs.put("app.client.locale", Locale
					.getDefault());
			prefs.put("cell.name", ObjectNameHelper
					.getCellName(svrMBean));
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception getUpdateProperties " + e.getMessage());
		}
		return prefs;
	}

	/**
	 * Resolve and save the AppManagement MBean object name
	 *
	 * @return the object name of the MBean
	 */
	private ObjectName getAppManagementMBean() {
		// Only a found MBean is cached. A failed lookup leaves null, and the query runs again on
		// the next call.
		if (appMBean != null) {
			return appMBean;
		}

		try {
			String query = "WebSphere:type=AppManagement,*";
			ObjectName queryName = new ObjectName(query);
			Set s = adminClient.queryNames(queryName, null);
			if (!s.isEmpty()) {
				// If several AppManagement MBeans match, the first from the iterator is used. Set
				// order is not defined.
				appMBean = (ObjectName) s.iterator().next();
				LOGGER.log(Level.FINE, "Found AppManagement MBean");
			} else {
				LOGGER.log(Level.SEVERE, "AppManagement MBean was not found");
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Failed to getAppManagementMBean: "
					+ e.getMessage());
		}
		return appMBean;
	}

	/**
	 * Retrieve internal update status
	 *
	 * @return true or false
	 */
	public boolean getStatus() {
		return successFlag;
	}

	/**
	 * Set internal update status
	 */
	private void setStatus(boolean flag) {
		successFlag = flag;
	}

	/**
	 * Register notification listener to receive event
	 *
	 * @return True or false
	 */
	private boolean registerNotificationListener(ObjectName mBean,
			NotificationFilter filter) {
		if (mBean != null) {
			try {
				adminClient.addNotificationListener(mBean, this, filter, null);
				return true;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE,
						"Exception Registering Notification Listeners"
								+ e.getMessage());
			}
		}
		return false;
	}

	/**
	 * Remove notification listener
	 */
	private boolean removeNotificationListener(ObjectName mBean) {
		if (mBean != null) {
			try {
				adminClient.removeNotificationListener(mBean, this);
				return true;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE,
						"Exception Removing Notification Listeners"
								+ e.getMessage());
			}
		}
		return false;

	}

	/**
	 * Handle Notification
	 */
	public void handleNotification(Notification notf, Object handback) {

		// This cast relies on the appmgmt type filter set in exportApp.
		AppNotification ev = (AppNotification) notf.getUserData();

		synchronized (waitObject) {
			// If this is the event that we're waiting for, then
			// clear the wait target.
			if (ev.taskName.equals(waitTarget)) {
				LOGGER.log(Level.INFO, ev.message);
				// completed or failed ends the wait; the status records
				// whether the task completed
				if (ev.taskStatus.equals("Completed")
						|| ev.taskStatus.equals("Failed")) {
					waitTarget = null;
					if ("Completed".equals(ev.taskStatus)) {
						setStatus(true);
					} else {
						setStatus(false);
					}
				}
			}
			// This also fires when no target was set, so notifications arriving outside an export
			// still call notify.
			if (waitTarget == null) {
				waitObject.notify();
			}
		}
	}

}
