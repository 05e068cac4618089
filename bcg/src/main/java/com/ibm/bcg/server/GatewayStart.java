package com.ibm.bcg.server;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.eventEng.logging.ReprocessDocumentLogReceiverMessageHandler;
import com.ibm.bcg.mbean.util.HTTPAdaptorService;
import com.ibm.bcg.mbean.util.MBeanLoader;
import com.ibm.bcg.server.admin.BCGAdminService;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.CacheManager;
import com.ibm.bcg.server.util.BCGLockManagerFactory;
import com.ibm.bcg.server.util.BCGLockManagerInterface;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.servlet.HttpRcvrServlet;
import com.ibm.j2ca.base.ExtendedInboundListener;
import com.ibm.j2ca.ftp.SFTPConnectionFactory;
import com.ibm.j2ca.ftp.SFTPInboundAdapter;
import com.ibm.bcg.servlet.SyncResponse;
import com.ibm.bcg.util.scheduler.SchedulerService;
import com.ibm.bcg.archiver.ArchiveServiceTimerManager;
import com.ibm.websphere.asynchbeans.LocalEventSource;
import com.ibm.websphere.management.AdminServiceFactory;

import commonj.timers.LocalTimerManager;
import commonj.timers.Timer;
import commonj.timers.TimerListener;
import commonj.work.LocalWorkManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.ejb.MessageDrivenBean;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.StandardEmitterMBean;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.apache.activemq.broker.BrokerService;
import org.apache.log4j.Category;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * The gateway's start. It stands in for the application server that hosted the gateway: it binds
 * the host's facilities (an in-memory JNDI name space, the MariaDB DataSource, an embedded
 * ActiveMQ broker reached through the gateway's non-AQ JMS path, the application's admin
 * service, the notification service, the WorkManager/TimerManager stand-ins and the user
 * transaction), then starts the core's services: the scheduler and the JMX custom services (the
 * MBean loader, which loads the cache engine with its caches and cache refresh, and the JMX HTTP
 * adaptor), and the lock manager. Then, as the container deploys the parts, it starts the
 * message-driven beans on their queues, the startup beans (the receivers, the document
 * acquisition engine of each pipeline, the background engines and alert timers, the archiver's
 * timer) and the receiver servlets in Jetty. A part that is not in the build is left out.
 * <p>
 * Settings (system properties): bcg.db.url (default jdbc:mariadb://127.0.0.1:3306/bcg, user and
 * password bcg); bcg.jms.broker.port, the local TCP port of the broker (default 61616);
 * bcg.data.dir (default ./bcgdata), under which the default directories are made;
 * every bcg.* system property also joins the application environment that RouterProperty reads,
 * over the defaults below, and before the DB_SYSPROPERTIES values; the engines' tuning defaults
 * below come last.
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
		"java:comp/env/wm/BCGWorkManager", "java:comp/env/wm/BCGWorkManagerA", "java:comp/env/wm/BCGWorkManagermain",
		"java:comp/env/wm/BCGWorkManagersynchronous", "java:comp/env/wm/BCGWorkManagersignal",
		"java:comp/env/wm/BCGRCVRWorkManagerRcvrMgr", "java:comp/env/wm/ArchiverWorkManager",
		"java:comp/env/wm/BCGDocMgrWorkManagerASState", "java:comp/env/wm/BCGDocMgrWorkManagerRNState",
		"java:comp/env/wm/BCGDocMgrWorkManagerRM", "java:comp/env/wm/BCGDocMgrWorkManagerResendEngine",
		"java:comp/env/wm/BCGDocMgrWorkManagerSponsorState", "java:comp/env/wm/BCGDocMgrWorkManagerSummaryEngine" };
	private static final String[] TIMER_MANAGERS = {
		"java:comp/env/timermanager", "java:comp/env/batchalerttimermanager",
		"java:comp/env/notificationtimermanager" };

	/** The startup beans, started in this order and stopped in the reverse order. */
	private static final String[] STARTUP_BEANS = {
		"com.ibm.bcg.server.delivery.DeliveryManagerBean", "com.ibm.bcg.delivery.DeliverySchedulerBean",
		"com.ibm.bcg.server.receiver.ReceiverMgrBean", "com.ibm.bcg.resend.ResendEngineBean",
		"com.ibm.bcg.server.rm.RMEngine", "com.ibm.bcg.server.sponsor.SponsorStateEngineBean",
		"com.ibm.bcg.server.summary.SummaryEngineBean", "com.ibm.bcg.alertEng.eventAlert.BatchAlertSchedulerStartupBean",
		"com.ibm.bcg.alertEng.volumeAlert.VolumeAlertSchedulerBean",
		"com.ibm.bcg.alertEng.notification.NotificationAlertSchedulerStartUpBean", "com.ibm.bcg.archiver.ArchiveServiceTimer",
		"com.ibm.bcg.server.rnstate.RNStateEngBean", "com.ibm.bcg.server.asstate.ASStateEngBean",
		"com.ibm.bcg.edi.server.BCGEnveloperEngineBean" };
	/** The message-driven beans, each with the setting that names its queue. */
	private static final String[][] MDBS = {
		{ "com.ibm.bcg.server.eventEng.EventEngineMDB", "bcg.logReceiver.queue" },
		{ "com.ibm.bcg.server.alertEng.AlertEventEngineMDB", "bcg.eventAlertQReceiver.queue" },
		{ "com.ibm.bcg.server.alertEng.AlertEngineMDB", "bcg.alertQueue.queue" },
		{ "com.ibm.bcg.server.delivery.DeliveryManagerMDB", "bcg.delivery.queue" },
		{ "com.ibm.bcg.server.delivery.SyncDeliveryManagerMDB", "bcg.syncdelivery.queue" } };
	/** The document manager's pipelines: a document acquisition engine and a BPE MDB each. */
	private static final String[] PIPELINES = { "main", "synchronous", "signal" };
	private static final String DAE = "com.ibm.bcg.server.dae.DAEngineBean", BPE_MDB = "com.ibm.bcg.server.bpe.BPEMDB";

	/** Default settings of the application environment; a value starting with / is a directory under the data directory. */
	private static final String[][] DEFAULTS = {
		{ "bcg.receiver.persistpath", "/inbound/main" }, { "bcg.vms_inbound_directory.main", "/inbound/main" },
		{ "bcg.receiver.sync.persistpath", "/inbound/synchronous" }, { "bcg.vms_inbound_directory.synchronous", "/inbound/synchronous" },
		{ "bcg.vms_inbound_directory.signal", "/inbound/signal_in" }, { "bcg.receiver.signal.persistpath", "/inbound/signal_in" },
		{ "bcg.vms_receiver_reject_dir", "/receiver/reject" },
		{ "bcg.vms_receiver_tmp_dir", "/receiver/tmp" }, { "bcg.bpe_temp_directory.main", "/bpe/main" },
		{ "bcg.bpe_temp_directory.synchronous", "/bpe/synchronous" }, { "bcg.bpe_temp_directory.signal", "/bpe/signal" },
		{ "bcg.delivery.gatewayDirectory", "/gateways" }, { "bcg.sftp.inbound.eventDirectory", "/sftp" },
		{ "bcg.receiver.configpath", "/receiver/config" }, { "bcg.delivery.responseDir", "/inbound/synchronous" },
		{ "bcg.logReceiver.queue", "dynamicQueues/bcg.logReceiver" }, { "bcg.oaq_log_q", "dynamicQueues/bcg.logReceiver" },
		{ "bcg.eventAlertQReceiver.queue", "dynamicQueues/bcg.eventAlert" }, { "bcg.alertQueue.queue", "dynamicQueues/bcg.alertQueue" },
		{ "bcg.dberrors.queue", "dynamicQueues/bcg.dberrors" }, { "bcg.delivery.queue", "dynamicQueues/bcg.delivery" },
		{ "bcg.syncdelivery.queue", "dynamicQueues/bcg.syncdelivery" }, { "bcg.oaq_bpe_in.main", "dynamicQueues/bcg.bpe_in.main" },
		{ "bcg.oaq_bpe_in.synchronous", "dynamicQueues/bcg.bpe_in.synchronous" }, { "bcg.oaq_bpe_in.signal", "dynamicQueues/bcg.bpe_in.signal" },
		{ "bcg.oaq_bpe_out.main", "dynamicQueues/bcg.delivery" }, { "bcg.oaq_bpe_out.synchronous", "dynamicQueues/bcg.delivery" },
		{ "bcg.oaq_bpe_out.signal", "dynamicQueues/bcg.delivery" }, { "bcg.receiver.sync.responseURL.port", "8088" } };
	/** The engines' tuning, taken when neither the environment nor DB_SYSPROPERTIES has a value. */
	private static final String[][] TUNING = {
		{ "bcg.inbound_poll_interval.main", "1000" }, { "bcg.inbound_poll_interval.synchronous", "1000" },
		{ "bcg.inbound_poll_interval.signal", "1000" }, { "bcg.in_thread_count.main", "1" },
		{ "bcg.in_thread_count.synchronous", "1" }, { "bcg.in_thread_count.signal", "1" }, { "bcg.bpe_max_file_size", "10000000" },
		{ "bcg.rm.pollInterval", "60000" }, { "bcg.rm.thread_count", "1" }, { "bcg.sponsor.inbound_poll_interval", "60000" },
		{ "bcg.sponsor.in_thread_count", "1" }, { "bcg.sponsor.work_size", "100" }, { "bcg.summary.processingInterval", "5" },
		{ "bcg.summaryEng.thread_count", "1" }, { "bcg.rne.inbound_poll_interval", "10000" }, { "bcg.rne.in_thread_count", "1" },
		{ "bcg.rne.work_size", "10" }, { "bcg.dberrors.reprocessInterval", "60000" },
		{ "bcg.global.common.deletetempfiles", "no" } };

	private BrokerService broker;
	private LocalWorkManager workManager;
	private LocalTimerManager timerManager;
	private SchedulerService schedulerService;
	private HTTPAdaptorService httpAdaptorService;
	private MBeanLoader mbeanLoader;
	private BCGLockManagerInterface lockManager;
	private HashMap env;
	private LocalEventSource eventSource;
	private QueueConnection jmsConnection;
	private SFTPConnectionFactory sftpFactory;
	private final List startedBeans = new ArrayList();
	private Server jetty;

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
		// the host JVM's providers that the code names: IBMJCE (IBMSecureRandom), IBMCertPath (PKIX validation)
		Security.addProvider(new com.ibm.crypto.provider.IBMJCE());
		Security.addProvider(new com.ibm.security.cert.IBMCertPath());
		InitialContext ctx = new InitialContext();

		MariaDbDataSource dataSource = new MariaDbDataSource(System.getProperty("bcg.db.url", DEFAULT_DB_URL));
		dataSource.setUser("bcg");
		dataSource.setPassword("bcg");
		ctx.rebind(DBManager.DATASOURCE_JNDI_NAME, dataSource);
		LOGGER.info("DataSource " + DBManager.DATASOURCE_JNDI_NAME + " bound: " + dataSource.getUrl());

		if (broker == null)
		{
			// the gateway's own classes travel in JMS object messages (events, cache refresh messages,
			// business documents with their files, alerts with their java.sql.Timestamp times)
			if (System.getProperty("org.apache.activemq.SERIALIZABLE_PACKAGES") == null)
				System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java.lang,java.util,java.io,java.sql,java.math,org.apache.activemq,com.ibm.bcg");
			broker = new BrokerService();
			broker.setBrokerName(BROKER_NAME);
			broker.setPersistent(false);
			broker.setUseJmx(false);
			broker.setUseShutdownHook(false);
			// the console and the tools post their cache refresh messages and events here
			broker.addConnector("tcp://127.0.0.1:" + System.getProperty("bcg.jms.broker.port", "61616"));
			broker.start();
			broker.waitUntilStarted();
			LOGGER.info("JMS broker " + BROKER_NAME + " started, listening on " + broker.getTransportConnectors().get(0).getPublishableConnectString());
		}

		env = applicationEnvironment();
		ctx.rebind(BCGAdminServiceFactory.ADMIN_SERVICE, new BCGAdminService(APPLICATION, COMPONENT_ID, env));
		// the FTP adapter's stand-in for SFTP gateways (bcg.sftp.*), under the gateways' connectionFactoryJNDIName
		sftpFactory = env.get("bcg.sftp.host") == null ? null : new SFTPConnectionFactory(env, "bcg.sftp.");
		if (sftpFactory != null)
			ctx.rebind((String) env.getOrDefault("bcg.sftp.connectionFactoryJNDIName", "eis/SFTP"), sftpFactory);
		eventSource = new LocalEventSource();
		ctx.rebind(NOTIFICATION_SERVICE, eventSource);
		ctx.rebind("java:comp/UserTransaction", new LocalUserTransaction());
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
	 * broker, then the defaults (directories made under bcg.data.dir), under the bcg.* system
	 * properties.
	 */
	static HashMap applicationEnvironment()
	{
		HashMap env = new HashMap();
		env.put("bcg.use_oaq", "false");
		env.put("bcg.jms.jndi_factory", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		env.put("bcg.jms.context_url", "vm://" + BROKER_NAME + "?create=false");
		env.put("bcg.jms.queue.factory", "QueueConnectionFactory");
		env.put("bcg.jms.topic.factory", "TopicConnectionFactory");
		String dataDir = System.getProperty("bcg.data.dir", "bcgdata");
		for (int i = 0; i < DEFAULTS.length; i++)
			env.put(DEFAULTS[i][0], DEFAULTS[i][1].startsWith("/") ? new File(dataDir + DEFAULTS[i][1]).getAbsolutePath() : DEFAULTS[i][1]);
		Properties sys = System.getProperties();
		for (Iterator it = sys.stringPropertyNames().iterator(); it.hasNext();)
		{
			String name = (String) it.next();
			if (name.startsWith("bcg."))
				env.put(name, sys.getProperty(name));
		}
		for (int i = 0; i < DEFAULTS.length; i++)
			if (DEFAULTS[i][1].startsWith("/"))
				new File((String) env.get(DEFAULTS[i][0])).mkdirs();
		// the BPE serializes the EDI transactions that wait for the enveloper under this folder
		new File((String) env.get("bcg.bpe_temp_directory.main"), "enveloper/documents/serialize").mkdirs();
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
		// the event log's exclude list again: the cache engine's VMSLog read it before the system
		// properties' cache (310021) was loaded
		VMSLogProps.loadProperties();
		LOGGER.info("MBeans loaded; caches loaded: " + CacheManager.getInstance().getAllLastUpdateTS());

		lockManager = BCGLockManagerFactory.getLockManagerInstance(APPLICATION, MAX_LOCK_AGE);
		LOGGER.info("Lock manager started");
		startParts();
	}

	/**
	 * Deploys the parts as the container does: the message-driven beans on their queues, the
	 * startup beans, the document acquisition engine and BPE MDB of each pipeline with its
	 * environment entry, then the receiver servlets.
	 */
	private void startParts() throws Exception
	{
		RouterProperty props = RouterProperty.getInstance();
		for (int i = 0; i < TUNING.length; i++)
			if (props.getPropertyValue(TUNING[i][0]) == null)
				env.put(TUNING[i][0], TUNING[i][1]);
		Hashtable jndi = new Hashtable();
		jndi.put(Context.INITIAL_CONTEXT_FACTORY, props.getProp("bcg.jms.jndi_factory"));
		jndi.put(Context.PROVIDER_URL, props.getProp("bcg.jms.context_url"));
		InitialContext jms = new InitialContext(jndi);
		jmsConnection = ((QueueConnectionFactory) jms.lookup(props.getProp("bcg.jms.queue.factory"))).createQueueConnection();
		for (int i = 0; i < MDBS.length; i++)
			startMDB(jms, MDBS[i][0], props.getProp(MDBS[i][1]), null, null);
		for (int i = 0; i < PIPELINES.length; i++)
			startMDB(jms, BPE_MDB, props.getProp("bcg.oaq_bpe_in." + PIPELINES[i]), "bcg/pipelineName", PIPELINES[i]);
		jmsConnection.start();
		// the events that the event engine could not log wait on the DB-error queue: each run
		// hands those there back to the event engine's queue (it looks them up in the server's
		// name space, as WebSphere bound its JMS resources)
		InitialContext server = new InitialContext();
		String[] reprocessNames = { "bcg.jms.queue.factory", "bcg.dberrors.queue", "bcg.logReceiver.queue" };
		for (int i = 0; i < reprocessNames.length; i++)
			server.rebind(props.getProp(reprocessNames[i]), jms.lookup(props.getProp(reprocessNames[i])));
		long reprocess = Long.parseLong(props.getProp("bcg.dberrors.reprocessInterval"));
		timerManager.scheduleAtFixedRate(new TimerListener() {
			public void timerExpired(Timer timer)
			{
				try
				{
					new ReprocessDocumentLogReceiverMessageHandler().reprocessMessage();
				}
				catch (Exception e)
				{
					LOGGER.error("The DB-error queue is not reprocessed", e);
				}
			}
		}, reprocess, reprocess);

		for (int i = 0; i < STARTUP_BEANS.length; i++)
			startBean(STARTUP_BEANS[i], null, null);
		for (int i = 0; i < PIPELINES.length; i++)
			startBean(DAE, "bcg.pipline", PIPELINES[i]);
		// the adapter's inbound polling hands the files of bcg.sftp.inbound.directory to the SFTP MDB
		Object sftpMDB = sftpFactory == null || env.get("bcg.sftp.inbound.directory") == null ? null
			: create("com.ibm.bcg.server.receiver.ejb.SFTP_MDBBean");
		if (sftpMDB != null)
		{
			SFTPInboundAdapter sftpInbound = new SFTPInboundAdapter(sftpFactory, env, "bcg.sftp.inbound.");
			sftpInbound.start((ExtendedInboundListener) sftpMDB);
			startedBeans.add(sftpInbound);
		}

		jetty = new Server(Integer.parseInt(props.getProp("bcg.receiver.sync.responseURL.port")));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(HttpRcvrServlet.class, "/bcgreceiver/*");
		context.addServlet(SyncResponse.class, props.getPropWithDefault("bcg.receiver.sync.responseURL", "/Receiver/SyncResponse"));
		jetty.setHandler(context);
		jetty.start();
		// the port Jetty took, for the synchronous response URL
		env.put("bcg.receiver.sync.responseURL.port", String.valueOf(((ServerConnector) jetty.getConnectors()[0]).getLocalPort()));
		LOGGER.info("Receiver servlets listening on " + jetty.getURI());
	}

	/**
	 * @return a new instance of the bean class, null when its part is not in the build
	 */
	private static Object create(String className) throws Exception
	{
		try
		{
			return Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (ClassNotFoundException e)
		{
			LOGGER.info(className + " is not in the build");
			return null;
		}
	}

	/**
	 * Starts a startup bean (start(), after its environment entry is bound); a timer that does
	 * not register itself joins the notification service's listeners.
	 */
	private void startBean(String className, String envEntry, String value) throws Exception
	{
		Object bean = create(className);
		if (bean == null)
			return;
		if (envEntry != null)
			new InitialContext().rebind("java:comp/env/" + envEntry, value);
		if (Boolean.TRUE.equals(bean.getClass().getMethod("start").invoke(bean)))
			LOGGER.info(className + " started" + (value == null ? "" : " for " + value));
		else
			LOGGER.error(className + " did not start" + (value == null ? "" : " for " + value));
		if (bean instanceof ArchiveServiceTimerManager)
			eventSource.addListener(bean);
		startedBeans.add(bean);
	}

	/**
	 * Creates a message-driven bean (context, environment entry, ejbCreate) and hands it each
	 * message of its queue in a transaction of its own session: committed when onMessage
	 * returns, rolled back (and the message delivered again) when it throws.
	 */
	private void startMDB(InitialContext jms, String className, String queueName, String envEntry, String value)
			throws Exception
	{
		Object bean = create(className);
		if (bean == null)
			return;
		if (envEntry != null)
			new InitialContext().rebind("java:comp/env/" + envEntry, value);
		((MessageDrivenBean) bean).setMessageDrivenContext(null);
		bean.getClass().getMethod("ejbCreate").invoke(bean);
		final MessageListener mdb = (MessageListener) bean;
		final QueueSession session = jmsConnection.createQueueSession(true, Session.SESSION_TRANSACTED);
		session.createReceiver((Queue) jms.lookup(queueName)).setMessageListener(new MessageListener() {
			public void onMessage(javax.jms.Message message)
			{
				try
				{
					mdb.onMessage(message);
					session.commit();
				}
				catch (RuntimeException e)
				{
					LOGGER.warn(mdb.getClass().getName() + ": message rolled back: " + e);
					try
					{
						session.rollback();
					}
					catch (Exception e2)
					{
						LOGGER.error("Rollback failed", e2);
					}
				}
				catch (Exception e)
				{
					LOGGER.error(mdb.getClass().getName() + ": commit failed", e);
				}
			}
		});
		LOGGER.info(className + " listening on " + queueName);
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
			if (jetty != null)
				jetty.stop();
			for (int i = startedBeans.size() - 1; i >= 0; i--)
			{
				Object bean = startedBeans.get(i);
				try
				{
					bean.getClass().getMethod("stop").invoke(bean);
				}
				catch (Exception e)
				{
					LOGGER.error(bean.getClass().getName() + " did not stop", e);
				}
			}
			startedBeans.clear();
			if (jmsConnection != null)
				jmsConnection.close();
			if (lockManager != null)
				lockManager.cancel();
			if (httpAdaptorService != null)
				httpAdaptorService.shutdown();
			if (schedulerService != null)
				schedulerService.shutdown();
			// last of the services: it stops the logging service too
			if (mbeanLoader != null)
			{
				mbeanLoader.shutdown();
				MBeanServer mbeanServer = AdminServiceFactory.getMBeanFactory().getMBeanServer();
				ObjectName serverName = new ObjectName("WebSphere:type=Server,name=" + APPLICATION);
				if (mbeanServer.isRegistered(serverName))
					mbeanServer.unregisterMBean(serverName);
			}
			if (workManager != null)
				workManager.shutdown();
			if (timerManager != null)
				timerManager.stop();
			if (broker != null)
				broker.stop();
			// a later bindHost binds new ones
			jetty = null;
			jmsConnection = null;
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

	/**
	 * The host's user transaction. The gateway's statements run on auto-commit connections of the
	 * DataSource, so no resource joins it: it keeps the status of each thread's transaction.
	 */
	static class LocalUserTransaction implements UserTransaction
	{
		private final ThreadLocal status = new ThreadLocal();

		public void begin() throws NotSupportedException
		{
			if (getStatus() != Status.STATUS_NO_TRANSACTION)
				throw new NotSupportedException("A transaction is active on this thread");
			status.set(Integer.valueOf(Status.STATUS_ACTIVE));
		}

		public void commit() throws RollbackException
		{
			int current = getStatus();
			if (current == Status.STATUS_NO_TRANSACTION)
				throw new IllegalStateException("No transaction on this thread");
			status.remove();
			if (current == Status.STATUS_MARKED_ROLLBACK)
				throw new RollbackException("The transaction was marked for rollback");
		}

		public void rollback()
		{
			if (getStatus() == Status.STATUS_NO_TRANSACTION)
				throw new IllegalStateException("No transaction on this thread");
			status.remove();
		}

		public void setRollbackOnly()
		{
			if (getStatus() == Status.STATUS_NO_TRANSACTION)
				throw new IllegalStateException("No transaction on this thread");
			status.set(Integer.valueOf(Status.STATUS_MARKED_ROLLBACK));
		}

		public int getStatus()
		{
			Integer current = (Integer) status.get();
			return current == null ? Status.STATUS_NO_TRANSACTION : current.intValue();
		}

		/** No resource joins the transaction, so there is no work to time out. */
		public void setTransactionTimeout(int seconds)
		{
		}
	}
}
