package com.ibm.bcg.server;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.mbean.util.HTTPAdaptorService;
import com.ibm.bcg.mbean.util.MBeanLoader;
import com.ibm.bcg.server.admin.BCGAdminService;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.CacheManager;
import com.ibm.bcg.server.util.BCGLockManagerFactory;
import com.ibm.bcg.server.util.BCGLockManagerInterface;
import com.ibm.bcg.util.scheduler.SchedulerService;
import com.ibm.websphere.asynchbeans.LocalEventSource;
import com.ibm.websphere.management.AdminServiceFactory;

import commonj.timers.LocalTimerManager;
import commonj.work.LocalWorkManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.StandardEmitterMBean;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.broker.BrokerService;
import org.apache.log4j.Category;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * The gateway's start. It stands in for the application server that hosted the gateway: it binds
 * the host's facilities (an in-memory JNDI name space, the MariaDB DataSource, an embedded
 * ActiveMQ broker reached through the gateway's non-AQ JMS path, the application's admin
 * service, the notification service and the WorkManager/TimerManager stand-ins), then starts
 * the core's services: the scheduler and the JMX custom services (the MBean loader, which loads
 * the cache engine with its caches and cache refresh, and the JMX HTTP adaptor), and the lock
 * manager. Parts that join the build add their startup beans, MDBs, servlets and Work here.
 * <p>
 * Settings (system properties): bcg.db.url (default jdbc:mariadb://127.0.0.1:3306/bcg, user and
 * password bcg); every bcg.* system property also joins the application environment that
 * RouterProperty reads, over the defaults below.
 */
public class GatewayStart
{
	private static final Category LOGGER = Category.getInstance(GatewayStart.class.getName());

	/** The application this process is, and its component id (its system properties). */
	public static final String APPLICATION = "BPE";
	public static final int COMPONENT_ID = 1;

	private static final String DEFAULT_DB_URL = "jdbc:mariadb://127.0.0.1:3306/bcg";
	private static final String BROKER_NAME = "bcg";
	private static final String NOTIFICATION_SERVICE = "java:comp/websphere/ApplicationNotificationService";
	private static final String MBEAN_DESCRIPTOR = "bcg-mbeans.xml";
	private static final long MAX_LOCK_AGE = 180000;

	/** JNDI names of the work managers and timer managers the parts look up. */
	private static final String[] WORK_MANAGERS = {
		"java:comp/env/wm/BCGWorkManager", "java:comp/env/wm/BCGWorkManagerA",
		"java:comp/env/wm/BCGRCVRWorkManagerRcvrMgr", "java:comp/env/wm/ArchiverWorkManager",
		"java:comp/env/wm/BCGDocMgrWorkManagerASState", "java:comp/env/wm/BCGDocMgrWorkManagerRNState",
		"java:comp/env/wm/BCGDocMgrWorkManagerRM", "java:comp/env/wm/BCGDocMgrWorkManagerResendEngine",
		"java:comp/env/wm/BCGDocMgrWorkManagerSponsorState", "java:comp/env/wm/BCGDocMgrWorkManagerSummaryEngine" };
	private static final String[] TIMER_MANAGERS = {
		"java:comp/env/timermanager", "java:comp/env/batchalerttimermanager",
		"java:comp/env/notificationtimermanager" };

	private BrokerService broker;
	private LocalWorkManager workManager;
	private LocalTimerManager timerManager;
	private SchedulerService schedulerService;
	private HTTPAdaptorService httpAdaptorService;
	private MBeanLoader mbeanLoader;
	private BCGLockManagerInterface lockManager;

	public static void main(String[] args) throws Exception
	{
		final GatewayStart gateway = new GatewayStart();
		gateway.bindHost();
		gateway.startServices();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run()
			{
				gateway.stop();
			}
		}));
		LOGGER.info("The gateway is up");
		synchronized (gateway)
		{
			gateway.wait();
		}
	}

	/**
	 * Binds the host's facilities in the process's JNDI name space (again, when called again).
	 */
	public void bindHost() throws Exception
	{
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, GatewayContextFactory.class.getName());
		InitialContext ctx = new InitialContext();

		MariaDbDataSource dataSource = new MariaDbDataSource(System.getProperty("bcg.db.url", DEFAULT_DB_URL));
		dataSource.setUser("bcg");
		dataSource.setPassword("bcg");
		ctx.rebind(DBManager.DATASOURCE_JNDI_NAME, dataSource);
		LOGGER.info("DataSource " + DBManager.DATASOURCE_JNDI_NAME + " bound: " + dataSource.getUrl());

		if (broker == null)
		{
			// the gateway's own classes travel in JMS object messages (events, cache refresh messages,
			// business documents with their files)
			if (System.getProperty("org.apache.activemq.SERIALIZABLE_PACKAGES") == null)
				System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java.lang,java.util,java.io,org.apache.activemq,com.ibm.bcg");
			broker = new BrokerService();
			broker.setBrokerName(BROKER_NAME);
			broker.setPersistent(false);
			broker.setUseJmx(false);
			broker.setUseShutdownHook(false);
			broker.start();
			broker.waitUntilStarted();
			LOGGER.info("JMS broker " + BROKER_NAME + " started");
		}

		ctx.rebind(BCGAdminServiceFactory.ADMIN_SERVICE, new BCGAdminService(APPLICATION, COMPONENT_ID, applicationEnvironment()));
		ctx.rebind(NOTIFICATION_SERVICE, new LocalEventSource());
		if (workManager == null)
			workManager = new LocalWorkManager();
		for (int i = 0; i < WORK_MANAGERS.length; i++)
			ctx.rebind(WORK_MANAGERS[i], workManager);
		if (timerManager == null)
			timerManager = new LocalTimerManager();
		for (int i = 0; i < TIMER_MANAGERS.length; i++)
			ctx.rebind(TIMER_MANAGERS[i], timerManager);
		LOGGER.info("Admin service of " + APPLICATION + ", notification service, work and timer managers bound");
	}

	/**
	 * The environment of the application: the JMS settings of the non-AQ path to the embedded
	 * broker and the document manager's temporary directory, under the bcg.* system properties.
	 */
	static HashMap applicationEnvironment()
	{
		HashMap env = new HashMap();
		env.put("bcg.use_oaq", "false");
		env.put("bcg.jms.jndi_factory", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		env.put("bcg.jms.context_url", "vm://" + BROKER_NAME + "?create=false");
		env.put("bcg.jms.queue.factory", "QueueConnectionFactory");
		env.put("bcg.jms.topic.factory", "TopicConnectionFactory");
		File tempDir = new File(System.getProperty("java.io.tmpdir"), "bcg" + File.separator + "temp");
		tempDir.mkdirs();
		env.put("bcg.bpe_temp_directory.main", tempDir.getPath());
		Properties sys = System.getProperties();
		for (Iterator it = sys.stringPropertyNames().iterator(); it.hasNext();)
		{
			String name = (String) it.next();
			if (name.startsWith("bcg."))
				env.put(name, sys.getProperty(name));
		}
		return env;
	}

	/**
	 * Starts the core's services: the scheduler, the JMX custom services (the MBean loader loads
	 * and starts the MBeans of bcg-mbeans.xml once the server reports it is running), the lock
	 * manager.
	 */
	public void startServices() throws Exception
	{
		schedulerService = new SchedulerService();
		schedulerService.initialize(new Properties());
		LOGGER.info("Scheduler started");

		httpAdaptorService = new HTTPAdaptorService();
		httpAdaptorService.initialize(new Properties());

		Properties loaderProps = new Properties();
		loaderProps.put("com.ibm.bcg.jmx.container.deployment_descriptor", resourceFile(MBEAN_DESCRIPTOR).getPath());
		mbeanLoader = new MBeanLoader();
		mbeanLoader.initialize(loaderProps);
		serverRunning();
		LOGGER.info("MBeans loaded; caches loaded: " + CacheManager.getInstance().getAllLastUpdateTS());

		lockManager = BCGLockManagerFactory.getLockManagerInstance(APPLICATION, MAX_LOCK_AGE);
		LOGGER.info("Lock manager started");
	}

	/**
	 * Registers the server's MBean, as the application server does, and reports that the server
	 * is running (the notification the MBean loader waits for).
	 */
	private void serverRunning() throws Exception
	{
		MBeanServer server = AdminServiceFactory.getMBeanFactory().getMBeanServer();
		ObjectName name = new ObjectName("WebSphere:type=Server,name=" + APPLICATION);
		NotificationBroadcasterSupport emitter = new NotificationBroadcasterSupport();
		server.registerMBean(new StandardEmitterMBean(new ServerMBean() {
			public String getName()
			{
				return APPLICATION;
			}
		}, ServerMBean.class, emitter), name);
		emitter.sendNotification(new Notification("j2ee.state.running", name, 1));
	}

	/** The management interface of the server's MBean. */
	public interface ServerMBean
	{
		public String getName();
	}

	/**
	 * @return the class-path resource as a file, copied to a temporary file when it is in a jar
	 */
	private static File resourceFile(String resource) throws Exception
	{
		URL url = GatewayStart.class.getClassLoader().getResource(resource);
		if (url == null)
			throw new IllegalStateException(resource + " is not on the class path");
		if ("file".equals(url.getProtocol()))
			return new File(url.toURI());
		File file = File.createTempFile("bcg", ".xml");
		file.deleteOnExit();
		InputStream in = url.openStream();
		Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();
		return file;
	}

	/**
	 * Stops the services, then the host's facilities.
	 */
	public void stop()
	{
		LOGGER.info("The gateway is stopping");
		try
		{
			if (lockManager != null)
				lockManager.cancel();
			if (httpAdaptorService != null)
				httpAdaptorService.shutdown();
			if (schedulerService != null)
				schedulerService.shutdown();
			// last of the services: it stops the logging service too
			if (mbeanLoader != null)
				mbeanLoader.shutdown();
			if (workManager != null)
				workManager.shutdown();
			if (timerManager != null)
				timerManager.stop();
			if (broker != null)
				broker.stop();
			// a later bindHost binds new ones
			workManager = null;
			timerManager = null;
			broker = null;
		}
		catch (Exception e)
		{
			LOGGER.error("Error stopping the gateway", e);
		}
		LOGGER.info("The gateway is stopped");
	}
}
