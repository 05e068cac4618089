package com.ibm.bcg.delivery;

import com.ibm.bcg.delivery.cache.GatewayCache;
import com.ibm.bcg.delivery.cache.GatewayConfig;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.threadPool.Worker;

import java.util.TimerTask;
import java.util.Vector;

/**
 * A live gateway of the delivery manager: its settings (GatewayInfo), its configuration from the
 * gateway cache, and its queue of messages in the gateway directory. Messages enqueued to it are
 * sent by workers that it takes from the delivery manager's thread pool, up to its thread count.
 * Each worker takes a batch with getWork and hands it to the sender framework, which coordinates
 * the workers' retries through the retryHold fields.
 */
public class Gateway extends GatewayInfo
{
	private static final String sourceClass = Gateway.class.getName();
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	/** Milliseconds a dispatch waits for a thread of the pool. */
	private static final long POOL_WAIT = 1000;

	/** First attempts on this gateway wait on this lock while retryThreadCount is above zero. */
	final Object retryHoldFirstLock = new Object();
	int retryThreadCount = 0;
	/** Only one worker of this gateway retries at a time: the one that set retryHoldRetry. */
	final Object retryHoldRetryLock = new Object();
	boolean retryHoldRetry = false;

	private final DeliveryManager deliveryManager;
	private final Class workerClass;
	private final GatewayQueue queue;
	private GatewayConfig gatewayConfig;
	private final Vector workers = new Vector();
	private final Object dispatchLock = new Object();
	private TimerTask checkTask;
	private boolean sslDebug;
	private boolean changed;
	private int nSent;
	private int threadNumber;

	/**
	 * @param workerClass the class of the delivery manager's pool workers that send for it
	 */
	public Gateway(String id, Class workerClass, DeliveryManager deliveryManager) throws Exception
	{
		setId(id);
		this.workerClass = workerClass;
		this.deliveryManager = deliveryManager;
		queue = new FileBasedGatewayQueue(this);
	}

	public DeliveryManager getDeliveryManager()
	{
		return deliveryManager;
	}

	public GatewayConfig getGatewayConfig()
	{
		return gatewayConfig;
	}

	public void setGatewayConfig(GatewayConfig gatewayConfig)
	{
		this.gatewayConfig = gatewayConfig;
	}

	/** Takes the gateway's current configuration from the gateway cache. */
	public void refreshGateway() throws Exception
	{
		GatewayCache cache = (GatewayCache) BCGAdminServiceFactory.getCacheManager().getCache("105003");
		GatewayConfig conf = cache.getGatewayConfig(getId());
		if (conf == null)
			throw new Exception("Gateway '" + getId() + "' not in the gateway cache");
		gatewayConfig = conf;
	}

	public boolean getSSLDebug()
	{
		return sslDebug;
	}

	public void setSSLDebug(boolean sslDebug)
	{
		this.sslDebug = sslDebug;
	}

	public boolean getChanged()
	{
		return changed;
	}

	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	/**
	 * A sender framework holds the messages it was built with, so a worker never reuses one for a
	 * later batch.
	 */
	public boolean getKeepSender()
	{
		return false;
	}

	/** Online or offline; the queue hands out messages only while the gateway is online. */
	public void setOnline(boolean online)
	{
		super.setOnline(online);
		if (queue != null)
		{
			if (online)
				queue.activate();
			else
				queue.deactivate();
		}
	}

	/** Sets the flag alone, as on a copy saved to the database. */
	public void setOnlineFlagOnly(boolean online)
	{
		super.setOnline(online);
	}

	public void enqueue(GatewayMessage msg) throws Exception
	{
		queue.enqueue(msg);
		dispatch();
	}

	public void dequeue(GatewayMessage msg) throws Exception
	{
		queue.dequeue(msg);
	}

	public void release(GatewayMessage msg) throws Exception
	{
		queue.release(msg);
	}

	public boolean msgReadyToSend(GatewayMessage msg)
	{
		return queue.msgReadyToSend(msg);
	}

	public void enqueueResendQueue(GatewayMessage msg)
	{
		queue.enqueueResendQueue(msg);
	}

	/** Moves a waiting document to the gateway's fail directory. */
	public boolean removeDocFromQueue(String docVUID) throws Exception
	{
		return queue.removeDoc(new BaseGatewayMessage(this, new BusinessDocument(docVUID, null)));
	}

	/**
	 * The next batch of waiting messages for a worker, locked for it; none while the gateway is
	 * offline or disabled.
	 */
	public GatewayMessage[] getWork() throws Exception
	{
		if (!getOnline() || getEnabled() != ENABLED)
			return null;
		return queue.getNextBatch(maxBatchSize);
	}

	public void incNSent()
	{
		nSent++;
	}

	public void gainingThread(Worker worker)
	{
		workers.add(worker);
	}

	public void losingThread(Worker worker)
	{
		workers.remove(worker);
	}

	public boolean isBusy()
	{
		return !workers.isEmpty();
	}

	/**
	 * Puts workers on the waiting messages now and then every period milliseconds on the delivery
	 * manager's gateway timer, which also renews the gateway's locks.
	 */
	public void doWork(long period)
	{
		synchronized (dispatchLock)
		{
			if (checkTask == null)
			{
				checkTask = new TimerTask()
				{
					public void run()
					{
						try
						{
							if (queue instanceof FileBasedGatewayQueue)
								((FileBasedGatewayQueue) queue).refreshLocks();
							dispatch();
						}
						catch (Exception e)
						{
							logger.error(sourceClass, "doWork", "Gateway " + getGWNamePartnerAndId() + ": " + e);
						}
					}
				};
				deliveryManager.gatewayTimer.schedule(checkTask, period, period);
			}
		}
		try
		{
			dispatch();
		}
		catch (Exception e)
		{
			logger.error(sourceClass, "doWork", "Gateway " + getGWNamePartnerAndId() + ": " + e);
		}
	}

	/** Starts pool workers for waiting messages, up to the gateway's thread count. */
	private void dispatch() throws Exception
	{
		synchronized (dispatchLock)
		{
			if (!getOnline() || getEnabled() != ENABLED)
				return;
			int free = getNThreads() - workers.size();
			int waiting = free > 0 ? queue.getCount() : 0;
			for (int i = 0; i < Math.min(free, waiting); i++)
			{
				Worker worker = deliveryManager.getThreadPool().getInstance(POOL_WAIT);
				if (!workerClass.isInstance(worker))
					break;
				((DeliveryWorker) worker).startWork(this, ++threadNumber);
			}
		}
	}

	/** Stops the gateway's checks and workers and closes its queue. */
	public void stop()
	{
		synchronized (dispatchLock)
		{
			if (checkTask != null)
				checkTask.cancel();
			checkTask = null;
		}
		Object[] active = workers.toArray();
		for (int i = 0; i < active.length; i++)
			((Worker) active[i]).stopWork();
		queue.close();
	}

	private static final String[] ATTRIBUTES = { "Threads", "MaxThreads", "Online", "Enabled",
		"TargetURI", "Transport", "MaxRetries", "RetryInterval", "Busy", "Sent" };

	public static String getAttributeHeader()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ATTRIBUTES.length; i++)
			sb.append("<th> " + ATTRIBUTES[i] + " </th>");
		return sb.toString();
	}

	/** One table cell per attribute, in the order of getAttributeHeader. */
	public String getAttributes()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ATTRIBUTES.length; i++)
			sb.append("<td>" + getAttribute(ATTRIBUTES[i]) + "</td>");
		return sb.toString();
	}

	public String getAttribute(String name)
	{
		if ("Threads".equalsIgnoreCase(name)) return "" + getNThreads();
		if ("MaxThreads".equalsIgnoreCase(name)) return "" + getMaxThreads();
		if ("Online".equalsIgnoreCase(name)) return "" + getOnline();
		if ("Enabled".equalsIgnoreCase(name)) return "" + getEnabled();
		if ("TargetURI".equalsIgnoreCase(name)) return getTargetURI();
		if ("Transport".equalsIgnoreCase(name)) return getTransportType();
		if ("MaxRetries".equalsIgnoreCase(name)) return "" + getMaxRetries();
		if ("RetryInterval".equalsIgnoreCase(name)) return "" + getRetryInterval();
		if ("Busy".equalsIgnoreCase(name)) return "" + isBusy();
		if ("Sent".equalsIgnoreCase(name)) return "" + nSent;
		return "[UNKNOWN ATTRIBUTE = '" + name + "']";
	}

	/** Changes a setting of the running gateway; returns "OK" or why not. */
	public String setAttribute(String name, String value)
	{
		try
		{
			if ("Threads".equalsIgnoreCase(name)) setNThreads(Math.min(Integer.parseInt(value), getMaxThreads()));
			else if ("Online".equalsIgnoreCase(name)) setOnline(Boolean.valueOf(value).booleanValue());
			else if ("TargetURI".equalsIgnoreCase(name)) setTargetURI(value);
			else if ("MaxRetries".equalsIgnoreCase(name)) setMaxRetries(Integer.parseInt(value));
			else if ("RetryInterval".equalsIgnoreCase(name)) setRetryInterval(Long.parseLong(value));
			else return "[NOT SETTABLE ATTRIBUTE = '" + name + "']";
		}
		catch (NumberFormatException e)
		{
			return "[INVALID VALUE = '" + value + "']";
		}
		setChanged(true);
		return "OK";
	}
}
