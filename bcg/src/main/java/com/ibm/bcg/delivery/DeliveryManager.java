/*
 * Routes outbound business documents to per-gateway delivery queues and keeps a Hashtable of live
 * Gateway objects built from the gateway and transport caches. init reads router properties, waits
 * for the gateway cache to finish loading, sizes the shared worker pool, replaces the timers,
 * loads gateways, and schedules a repeating refresh that picks up new, changed and deleted
 * gateways. Every gateway configuration passes through mapGwConfigToGwInfo and then setGateway,
 * which either creates and starts a Gateway with defaults from setGatewayDefaults or applies
 * updateGateway to the existing one. processDoc finds or loads the target gateway and enqueues a
 * GatewayMessage, and the admin methods read or change gateways by id. quit stops the gateways,
 * pool, timers and lock manager, and init may then run again.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.delivery.cache.GatewayCache;
import com.ibm.bcg.delivery.cache.GatewayConfig;
import com.ibm.bcg.delivery.cache.GatewayTransportCache;
import com.ibm.bcg.delivery.cache.TransportConfig;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.util.BCGLockManagerFactory;
import com.ibm.bcg.server.util.BCGLockManagerInterface;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.threadPool.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The gateways table is touched by the refresh timer thread, by processDoc callers and by the
 * admin methods; only setGateway is synchronized, while single get, put and remove calls rely on
 * Hashtable's own locking.
 */
public class DeliveryManager implements DeliveryNotifier  {

	public static final String copyright = 
	"Licensed Material - Property of Example Corp " + 
	", 5724-E75,5724-E87,5724-L68,5724-L69.  " +
	"(C) Copyright Example Corp. 2001,2007" +
	" - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";

    private static final String sourceClass = DeliveryManager.class.getName();
    private static final BCGLogger bcgLogger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Serves as the pool's starting size and as the default per-gateway thread cap;
     * MAX_POOL_THREADS is the default pool ceiling.
     */
    private static final int INITIAL_POOL_THREADS = 10;
    private static final int MAX_POOL_THREADS = 50;

    private ThreadPool threadPool;
    /**
     * Keys are gateway ids as strings, matching Gateway.getId and the Integer ids from the cache
     * turned to text in updateGateways; values are Gateway objects.
     */
    private Hashtable gateways = new Hashtable();

    private File gwRootDir;
	private GatewayCache objGwCache;
	private GatewayTransportCache objTransCache;
    /**
     * These defaults hold until initializeProperties finds the matching property; maxBatchSize has
     * no property and stays 1000.
     */
    private int threadPoolMaxThreads = MAX_POOL_THREADS;
    private int gatewayMaxThreads = INITIAL_POOL_THREADS;
    private int gwTransportMaxRetries = 3;
    private int gwTransportRetryInterval = 3000;
    private int maxBatchSize = 1000;
    private String httpVersion = "1.0";
    private int httpSocketTimeout= 120 * 1000; // in milli-sec ( 120 sec = 2 min)

    /**
     * All three timers are cancelled in quit and replaced in init; gateways use gatewayTimer, so
     * it must exist before any gateway is created.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    Timer gatewayTimer = new Timer();
    Timer httpSenderTimer =new Timer();
    private int nReceived = 0;

    private boolean sslDebugFlg = false;
    /**
     * Becomes false only when bcg.use_oaq equals "false" in any letter case; a missing or other
     * value keeps it true.
     */
    protected boolean isOAQ = true;
    private String jmsLog = null;
    private BCGLockManagerInterface lockManager = null;
    /**
     * 180000 ms is three minutes, the lifetime handed to the lock manager factory in
     * initializeProperties.
     */
    protected static final long msMaxLockLifeDefault = 180000L; // milliseconds
    protected long msMaxLockLife = msMaxLockLifeDefault;
    private static final String DM_COMPONENT = "DM";
	/**
	 * Set true only at the end of a successful init and reset to false by quit.
	 */
	private boolean init = false;

	/** The Delivery Manager Message Queue (OAQ) **/
    private String queueName = null;


    /**
     * Any failure in init is logged and swallowed here, so construction never throws; callers can
     * tell only through the init flag, which then stays false.
     */
    public DeliveryManager() {
		try {
			init();
		}
		catch (Exception e) {
			bcgLogger.error(sourceClass, "DeliveryManager", "Error occured while initialization ", e);
		}
    }

	public void init() throws Exception {
		String sourceMethod = "init";
		debug(sourceMethod, ">> DeliveryManager init");

		try {
			RouterProperty properties = RouterProperty.getInstance();

			// initialize the queue flavor property.
			String tmp = properties.getPropWithDefault("bcg.use_oaq", "true");
			// Read first so the flag is set even if a later step fails.
			isOAQ = !tmp.equalsIgnoreCase("false");
			
			BCGCacheMgr cm = BCGAdminServiceFactory.getCacheManager();
			// Must run before initializeWorkerThread and updateGateways, as the pool size, thread
			// caps, retry values and HTTP settings come from these properties.
			initializeProperties(properties);
			
			// The loop below polls every 5 seconds with no limit on waiting and fetches the cache
			// again on each pass. An interrupt restores the thread's interrupt flag and rethrows,
			// and the outer catch wraps it.
			objGwCache = (GatewayCache )cm.getCache("105003");			
			// wait until the gateway cache has been fully loaded
			while(!objGwCache.getIsRefreshDone()){
				try{
					debug(sourceMethod, "The gateway Cache not fully loaded yet. " );						
					Thread.sleep(5000);
					objGwCache = (GatewayCache )cm.getCache("105003");
				}catch(InterruptedException ex){ Thread.currentThread().interrupt(); throw ex; }
			}
			
			objTransCache = (GatewayTransportCache )cm.getCache("105002");
						
			// On a second init the existing pool is resized to threadPoolMaxThreads rather than
			// replaced.
			initializeWorkerThread();

			// New timers are made on every init because quit() cancels them, and a cancelled
			// java.util.Timer cannot schedule again. They are made before the gateways are
			// added, as each gateway schedules its check on gatewayTimer.
			timer.cancel();
			gatewayTimer.cancel();
			httpSenderTimer.cancel();
			timer = new Timer();
			gatewayTimer = new Timer();
			httpSenderTimer = new Timer();

			// add gateways from the cache into hash of gateways
			updateGateways();
			// Schedule repeating timer, delay=1minute, period=10sec
			timerTask = new TimerTask() {
				// The refresh runs on the timer's own thread, concurrently with processDoc and the
				// admin methods.
				public void run() {
					// Every exception is caught and logged here, because an exception escaping a TimerTask
					// kills the Timer thread and stops all later refreshes.
					try {
						debug("init", "Timer ");
						updateGateways();
					} catch (Exception e) {
						error("init", "Exception while refreshing gateways " + getStackTrace(e));
					}
				}
			};

			timer.schedule(timerTask, 60 * 1000, 10*1000);

			init = true;
		} catch (Exception e) {
			// The cause is flattened into the message text rather than chained, and init stays
			// false.
			throw new Exception("Could not initialize DeliveryManager due to: " + getStackTrace(e));
		}
		debug(sourceMethod, "<< DeliveryManager init");
	}


	/**
	 * A missing property keeps the current value: the field default on the first call, the last
	 * loaded value on later calls. A non-numeric value makes Integer.parseInt throw, so the
	 * settings before it are already updated and the ones after it are not. queueName and jmsLog
	 * are assigned directly, so a missing property sets them to null.
	 */
	private void initializeProperties (RouterProperty properties) throws Exception {
		String sourceMethod = "initializeProperties";
		/** delivery manager queue name * */
		queueName = properties.getProp("bcg.delivery.queue");

		jmsLog = properties.getProp("bcg.deliveryQReceiver.jmsLog");
		String str;
		str = properties.getProp("bcg.delivery.threadPoolMaxThreads");
		if (str!=null) threadPoolMaxThreads = Integer.parseInt(str);
		else debug(sourceMethod,"bcg.delivery.threadPoolMaxThreads not found in bcg properties");
		str = properties.getProp("bcg.delivery.gatewayMaxThreads");
		if (str!=null) gatewayMaxThreads = Integer.parseInt(str);
		else debug(sourceMethod,"bcg.delivery.gatewayMaxThreads not found in bcg properties");
		str = properties.getProp("bcg.delivery.gwTransportMaxRetries");
		if (str!=null) gwTransportMaxRetries = Integer.parseInt(str);
		else debug(sourceMethod,"bcg.delivery.gwTransportMaxRetries not found in bcg properties");
		str = properties.getProp("bcg.delivery.gwTransportRetryInterval");
		if (str!=null) gwTransportRetryInterval = Integer.parseInt(str);
		else debug(sourceMethod,"bcg.delivery.gwTransportRetryInterval not found in bcg properties");
		str = properties.getProp("bcg.http.socketTimeout");
		if (str!=null) httpSocketTimeout = Integer.parseInt(str);
		else debug(sourceMethod,"bcg.http.socketTimeout not found in bcg properties");
		str = properties.getProp("bcg.http.version");
		if (str!=null) httpVersion = str;
		else debug(sourceMethod,"bcg.http.version not found in bcg properties");
		// A lock manager is fetched again on every call, including each updateProperties.
		lockManager = BCGLockManagerFactory.getLockManagerInstance(
				DM_COMPONENT,msMaxLockLife);

		String ns = "bcg.http.";
		String sslDebug = properties.getProp(ns + "SSLDebug");

		// True only for "true" in any case; setGateway passes it only to newly created gateways.
		sslDebugFlg = (sslDebug != null) && (sslDebug.compareToIgnoreCase("true") == 0);
	}



	/**
	 * Called from init after the properties are loaded.
	 */
	private void initializeWorkerThread() throws Exception {

		if(threadPool!=null) 
			threadPool.changeWorkerCount(threadPoolMaxThreads);

		else   
			threadPool = new ThreadPool(INITIAL_POOL_THREADS, this.threadPoolMaxThreads, DeliveryWorker.class);
	}


	/**
	 * Re-reads the properties, then pushes the new retry values into every gateway; failures are
	 * logged, never thrown.
	 */
	public void updateProperties() {

		try {
		   initializeProperties(RouterProperty.getInstance());
		   //set them in the gateway objects also.
		   updateGatewaysFromUpdateProperties();
		} catch (Exception exp) {
		   error("updateProperties",
				"Exception while updating delivery manager properties " + exp);
		}
	}
	
    /**
     * For each gateway, refreshGateway runs first, then setGateway with its current config.
     * setGateway goes through mapGwConfigToGwInfo, which writes the new transport retry count and
     * interval into that config object, so the debug lines before and after show the change. A
     * failure in either step is logged and the loop moves on to the next gateway.
     */
    public void updateGatewaysFromUpdateProperties() {
       String sourceMethod="updateGatewaysFromUpdateProperties";
       GatewayConfig oldGwConfig = null;
   	   Gateway gtwy = null;
	   Enumeration enlist = gateways.elements();
	   while ( enlist.hasMoreElements())
		{
			gtwy = (Gateway ) enlist.nextElement();
			debug("updateGatewaysFromUpdateProperties","refresh gateway called");
			try {
				gtwy.refreshGateway();
			}catch (Exception e1) {
				error("updateGatewaysFromUpdateProperties",
					  "Exception while updating delivery manager properties 1 " + e1);
			} 
			oldGwConfig = gtwy.getGatewayConfig();
			
		    debug("updateGatewaysFromUpdateProperties","oldGwConfig.getTransportInterval()before mod " + oldGwConfig.getTransportInterval());
		    debug("updateGatewaysFromUpdateProperties","oldGwConfig.getTransportInterval() before mod " + oldGwConfig.getTransportRetry());
			try {
				setGateway(oldGwConfig);
			}catch (Exception e2) {
				error("updateGatewaysFromUpdateProperties",
					  "Exception while updating delivery manager properties 2 " + e2);
			} 
			 debug("updateGatewaysFromUpdateProperties"," oldGwConfig.getTransportInterval() after mod " + oldGwConfig.getTransportInterval());
			 debug("updateGatewaysFromUpdateProperties"," oldGwConfig.getTransportInterval() after mod " + oldGwConfig.getTransportRetry());
		}
    }


    /**
     * Gateways stop before the pool and timers. An exception in one step skips the steps after it,
     * yet init is still reset to false.
     */
    public void quit() {

    	String sourceMethod="quit";
		debug(sourceMethod, ">>>>> STOPPING Delivery Manager");

    	try {
			stopGateways();
			if (threadPool != null) threadPool.stopAll();
			timer.cancel();
			gatewayTimer.cancel();
			if (lockManager != null) lockManager.cancel();
			httpSenderTimer.cancel();
            } catch (Exception e) {
			error(sourceMethod, getStackTrace(e));
		}
		
		this.init = false;
		debug(sourceMethod, "<<<<< STOPPED Delivery Manager");

    }


    /**
     * Put the document onto the queue of its outbound gateway.
     * @param doc
     */
    public void processDoc(BusinessDocument doc) throws Exception
    {
        String sourceMethod = "processDoc";
        //add current timestamp to document when received by DM
        String docId=doc.getVUID();
        // Stored as text, in milliseconds since the epoch.
        doc.setValue("ReceivedByDMtimestamp",""+System.currentTimeMillis());

        // make sure we properly handle messages based on target gateway
        String gwId = doc.getValue("OutboundGatewayId");
        String methodName = "processDoc";

		// A document without a target gateway is not thrown back: its state becomes Failed, a
		// rejection message is attached, and the method returns normally.
		if (gwId == null) {
			String errMsg = "Gateway ID not specified in BusinessDocument'"+docId+"'.";
			BcgException bcge = new BcgException(errMsg, docId, null, "250011", null);
			DbLogger.error(methodName, doc, errMsg, bcge);
			error(methodName, errMsg);
			debug(sourceMethod, " Logging the BDO in Delivery Manager as failed.");
			doc.getState().setCurrentState("Failed");
			Message mess = new Message("210004", "Failed", "Info");
			mess.setDocumentValues(doc);
			mess.setValue("MessageName","Document Rejected in Delivery Manager");
			doc.getState().addMessage(mess);
		} else {

			// An unknown gateway is loaded on demand even if it is offline or disabled, unlike the
			// timer refresh; a known one takes the cache's newer configuration (a gateway saved on
			// the console) before the document is queued. An unknown id absent from the cache throws.
			GatewayConfig conf = objGwCache.getGatewayConfig(gwId);
			Gateway known = (Gateway) gateways.get(gwId);
			// && binds tighter than ||, so reloading happens when the id is unknown, or when the
			// cache holds a newer timestamp. For example, a known timestamp of 100 with 120 in the
			// cache reloads; 100 in both keeps the loaded gateway. A known gateway that has left
			// the cache is still used.
			if (known == null || conf != null && conf.getLastUpdateTimeStamp() > known.getGatewayConfig().getLastUpdateTimeStamp()) {
				if(conf==null) {
					error(sourceMethod, "Unknown gateway '"+gwId+"' found in message");
					throw new Exception("Unknown gateway '"+gwId+"'");
				}
				info(sourceMethod, "Loading Gateway  '"+gwId+"' into DeliveryManager ");
	            setGateway(conf);
			}

			// Fetched again because setGateway may have just put a new Gateway under this id.
			Gateway gateway = (Gateway)gateways.get(gwId);

			if (gateway != null) {

				// The message is built for this gateway and document and placed on its queue;
				// delivery happens later on the gateway's own threads.
				GatewayMessage gwMsg = GatewayMessageFactory.getInstance(gateway, doc);
				gwMsg.enqueue();
			} else throw new Exception("Unknown gateway '"+gwId+"'");
		}
    }

    /*
     * a set of "admin" functions that perform management tasks for a gateway specified
     * by the passed in gateway id
     */
    public String viewGatewayAttributes(String gatewayId) {

		// An unknown id returns the bracketed text instead of throwing, so callers must check the
		// content; the sibling admin methods follow the same rule.
		String sourceMethod = "viewGatewayAttributes";
		debug(sourceMethod, ">>> viewGatewayAttributes(" + gatewayId + ")");

		Gateway gw = (Gateway) this.gateways.get(gatewayId);
		if (gw != null) {
	    	String s = gw.getAttributes();
	    	debug(sourceMethod, "<< viewGatewayAttributes()" + s);
	    	return s;
		}
		debug(sourceMethod, "<< viewGatewayAttributes() [UNKNOWN GATEWAY ID = '" + gatewayId + "']");
		return "[UNKNOWN GATEWAY ID = '" + gatewayId + "']";
    }

    public String viewGatewayAttribute(String gatewayId, String attribute) {

		String sourceMethod = "viewGatewayAttribute";
		debug(sourceMethod, ">>> viewGatewayAttribute("+gatewayId+", "+attribute+")");

		Gateway gw = (Gateway) this.gateways.get(gatewayId);
		if (gw != null) {
	    	String s = gw.getAttribute(attribute);
	    	debug(sourceMethod, "<< viewGatewayAttribute()"+s);
	    	return s;
		}
		debug(sourceMethod, "<< viewGatewayAttribute() [UNKNOWN GATEWAY ID = '" + gatewayId + "']");
		return "[UNKNOWN GATEWAY ID = '" + gatewayId + "']";
    }

    public String updateGatewayAttribute(String gatewayId, String attribute, String value) {

		String sourceMethod = "updateGatewayAttribute";
		debug(sourceMethod, ">>> updateGatewayAttribute("+gatewayId+", "+attribute+", "+value+")");

		Gateway gw = (Gateway) this.gateways.get(gatewayId);
		if (gw != null) {
	    	String s = gw.setAttribute(attribute, value);
	    	debug(sourceMethod, "<< updateGatewayAttribute() "+s);
	    	return s;
		}
		debug(sourceMethod, "<< updateGatewayAttribute() [UNKNOWN GATEWAY ID = '" + gatewayId + "']");
		return "[UNKNOWN GATEWAY ID = '" + gatewayId + "']";
    }

    public String removeGateway(String gatewayId) {

		String sourceMethod = "removeGateway";
		debug(sourceMethod, ">>> removeGateway("+gatewayId+")");

		// Only the table entry goes. The next timer refresh loads it again if the cache still
		// lists it online and enabled, and processDoc loads it on demand.
		if ( this.gateways.get(gatewayId) != null ) {
	    	this.gateways.remove(gatewayId);
	    	debug(sourceMethod, "<< removeGateway() OK");
	    	return "OK";
		}
		debug(sourceMethod, "<< removeGateway()[UNKNOWN GATEWAY ID = '" + gatewayId + "']");
		return "[UNKNOWN GATEWAY ID = '" + gatewayId + "']";
    }

    public String addGateway(String gatewayId) throws Exception {

		String sourceMethod = "addGateway";
		debug(sourceMethod, ">>> addGateway("+gatewayId+")");
	 	info(sourceMethod,"Method addGateway() not implemented...");

		debug(sourceMethod, "<< addGateway() FAILED");
		return "FAILED";
    }

    public String updateGatewayThreads(String gatewayId, int numberOfThreads) {

		String sourceMethod = "updateGatewayThreads";
		debug(sourceMethod, ">>> updateGatewayThreads("+gatewayId+", "+numberOfThreads+")");

		// An unknown id and any exception from setNThreads both yield "FAILED", with the exception
		// discarded.
		try {
	    	Gateway gw = (Gateway) this.gateways.get(gatewayId);
	    	if (gw!=null) {
	        	gw.setNThreads( numberOfThreads );
		    	debug(sourceMethod, "<< updateGatewayThreads() OK");
		    	return "OK";
			}
		} catch (Exception e) { }
		debug(sourceMethod, "<< updateGatewayThreads() FAILED");
		return "FAILED";
    }

    public String updateGatewayTargetURI(String gatewayId, String URI) {

		String sourceMethod = "updateGatewayTargetURI";
		debug(sourceMethod, ">>> updateGatewayTargetURI("+gatewayId+", "+URI+")");

		// The new URI lasts only until the cache shows a newer timestamp for this gateway, because
		// updateGateway then sets the URI from the cache again.
		try {
	    	Gateway gw = (Gateway) this.gateways.get(gatewayId);
	    	if (gw!=null) {
	        	gw.setTargetURI( URI );
		    	debug(sourceMethod, "<< updateGatewayTargetURI() OK");
		    	return "OK";
			}
		} catch (Exception e) { }
		debug(sourceMethod, "<< updateGatewayTargetURI() FAILED");
		return "FAILED";
    }

    public String viewGateways() {

		String sourceMethod = "viewGateways";
		debug(sourceMethod, ">>> viewGateways()");

		// If a step throws, the exception is logged at debug level and whatever the buffer already
		// holds is returned, possibly a half-built table.
		StringBuffer sb = new StringBuffer();

		try {
			Comparator comp = new Comparator() {
				public int compare(Object o1, Object o2) {
					Gateway gw1 = (Gateway) o1;
					Gateway gw2 = (Gateway) o2;
					String p1 = gw1.getPartnerName();
					String p2 = gw2.getPartnerName();
					return p1.compareTo(p2);
				}
			};
			// Sort the list
			Enumeration en = this.gateways.elements();
			// The array is sized before enumerating, so the count comes from size() at that
			// moment.
			Gateway gws[] = new Gateway[this.gateways.size()];
			int i=0;
			while (en.hasMoreElements()) gws[i++] = (Gateway) en.nextElement();
			Arrays.sort(gws, comp);
			// Build a table with the sorted list
			sb.append("<table>");
			sb.append("<th> Gateway </th>" +
					"<th> Sending </th>");
			sb.append(Gateway.getAttributeHeader() );
			for (int i1=0; i1<gws.length; i1++) {
				sb.append("<tr>");
				sb.append("<td>"+gws[i1].getGWNamePartnerAndIdNQ()+"</td>");
				sb.append("<td align=center>"+(gws[i1].isBusy()?"Busy":"Idle")+"</td>");
				sb.append(gws[i1].getAttributes());
				sb.append("</tr>");
			}
			sb.append("</table>");
		}
		catch(Exception e) { debug(sourceMethod, getStackTrace(e));}
		debug(sourceMethod, "<< viewGateways()= "+sb);
		return sb.toString();
    }

    /**
     * The first pass loads only ids missing from the table whose config is online and enabled;
     * others are left to processDoc's on-demand load. The second pass drops gateways that have
     * left the cache and re-applies any config whose timestamp moved ahead, e.g. a stored 100
     * against 130 in the cache.
     */
    public void updateGateways() throws Exception {
			String sourceMethod="updateGateways";
			debug(sourceMethod, ">> updateGateways");

			if(objGwCache!=null){

				ArrayList tempgwId =objGwCache.getArrGatewayIds();

				Object[] gwId=null;
				if (tempgwId!=null) gwId = tempgwId.toArray();

				if(gwId !=null){
					for (int itr=0; itr<gwId.length; itr++){
						// Cache ids are Integers; they are turned to strings to match the table
						// keys.
						Integer gid = (Integer)gwId[itr];
						String gwid= gid.toString();
						// load gateways not yet known that are online and enabled
						if (!gateways.containsKey(gwid)) {
							GatewayConfig conf = objGwCache.getGatewayConfig(gwid);
																																							
							GatewayInfo gwInfo  = mapGwConfigToGwInfo(conf);
							if (gwInfo.getOnline() && gwInfo.getEnabled()==GatewayInfo.ENABLED) {
									setGateway(conf);
							}
						}
					}
					gwId = null;
				}
			}

			//check for updated timestamp values of the known gateways
			GatewayConfig newGwConfig = null;
			GatewayConfig oldGwConfig = null;
			Enumeration enlist = gateways.elements();
			while ( enlist.hasMoreElements()){
				oldGwConfig = ((Gateway ) enlist.nextElement()).getGatewayConfig();
				newGwConfig=objGwCache.getGatewayConfig(oldGwConfig.getGatewayId());
				// a gateway deleted on the console's gateway page has left the cache
				if (newGwConfig == null)
					removeGateway(oldGwConfig.getGatewayId());
				else if(newGwConfig.getLastUpdateTimeStamp() > oldGwConfig.getLastUpdateTimeStamp()){
					setGateway(newGwConfig);
				}
			}

			debug(sourceMethod, "<< updateGateways");
		}

    
    
	/* (NON-Javadoc)
	* This function sets gateway with the required parameters. if the gateway exixts in the gateways hashtable,
	* then simply update the fields, otherwise add a new gateway to the hashtable.
	* @param conf
	* @throws Exception
	*/
	public synchronized void setGateway(GatewayConfig conf) throws Exception{

		// Synchronized so the lookup and the put below act as one step against other setGateway
		// calls; without it, the timer and processDoc could both build a Gateway for the same id.
		String sourceMethod ="setGateway";
		GatewayInfo newGw = this.mapGwConfigToGwInfo(conf);
		Gateway gw=null;
		debug(sourceMethod, ">> setGateway  "+newGw.getId());

		gw = (Gateway) gateways.get(newGw.getId() );

		// A new gateway gets defaults, its config, its settings, the current SSL debug flag, and
		// then doWork starts it. An existing gateway is updated in place and takes the new config
		// after its settings change.
		if (gw == null) { // new gateway
			GatewayInfo gwi=setGatewayDefaults(newGw);

			gw  = new Gateway(newGw.getId(), DeliveryWorker.class,this);
			gw.setGatewayConfig(conf);
			gw=updateGateway(gw,gwi);
			gw.setSSLDebug(this.sslDebugFlg);

			//start the thread
			gw.doWork(10000);
		}else { // update the existing gateway
			gw=updateGateway(gw,newGw);
			gw.setGatewayConfig(conf);
	    }
		gateways.put( gw.getId(),  gw);

		debug(sourceMethod, "<<  setGateway");
		}


    /**
     * Caps threads at gatewayMaxThreads and replaces zero or less with 3. For example, with a cap
     * of 10, a configured 0 becomes 3 and 25 becomes 10. It also copies the manager-wide retry,
     * batch and timeout values.
     */
    public GatewayInfo setGatewayDefaults(GatewayInfo newGw){
		String sourceMethod = "setGatewayDefaults";
		debug(sourceMethod, ">> setGatewayDefaults  newGw="+newGw.getId());

		newGw.setMaxThreads(gatewayMaxThreads);
		if (newGw.getNThreads() <= 0 )
				newGw.setNThreads(3);
		if (newGw.getNThreads() > gatewayMaxThreads )
				newGw.setNThreads(gatewayMaxThreads);

			newGw.setTransportMaxRetries (gwTransportMaxRetries);
			newGw.setTransportRetryInterval (gwTransportRetryInterval);
			newGw.setMaxBatchSize(maxBatchSize);
			newGw.setConnectionTimeout(httpSocketTimeout);
			String transport = newGw.getTransportType().toUpperCase().trim();
			newGw.setHttpVersion( httpVersion );
			// HTTP transports use 1.1 unless the transport type names 1.0
			if( transport.indexOf("HTTP")>= 0 ) {
			        int ix = transport.indexOf("1.0");
				if( ix >= 0 ) {
				        newGw.setHttpVersion( "1.0" );
				} else {
				        newGw.setHttpVersion( "1.1" );
				}
			}
			if( newGw.getTargetURI() != null ) {
				String uri = newGw.getTargetURI().toUpperCase().trim();
				if( uri.startsWith("HTTP") && !uri.startsWith("HTTPS") ) {
					newGw.setHttpVersion( "1.1" );
				}
			}

		debug(sourceMethod, "<<  setGatewayDefaults");
		return newGw;
    }
    
    
    
	public Gateway updateGateway(Gateway gw,GatewayInfo newGw) throws Exception{
		String sourceMethod="updateGateway";
		debug(sourceMethod, ">> updateGateway gw ID="+gw.getId());
		debug(sourceMethod, "<<  before updateGateway newgw="+newGw);

		// Marks the gateway as changed, then copies every setting from newGw, applying the same
		// HTTP version rules as setGatewayDefaults.
		gw.setChanged(true);
		gw.setMaxThreads(newGw.getMaxThreads() );
		gw.setTransportMaxRetries (newGw.getTransportMaxRetries());
		gw.setTransportRetryInterval(newGw.getTransportRetryInterval());
		gw.setMaxBatchSize(this.maxBatchSize);
		gw.setTargetURI( newGw.getTargetURI());

		// The else belongs to the inner if. A count of zero or less leaves the gateway's thread
		// count unchanged; a positive one is capped at its max, e.g. 12 with a max of 10 gives 10.
		if (newGw.getNThreads() > 0 )
			if (newGw.getNThreads() <= gw.getMaxThreads())
				gw.setNThreads(newGw.getNThreads());
			else
				gw.setNThreads(gw.getMaxThreads() );

		gw.setRetryInterval(newGw.getRetryInterval());
		gw.setMaxRetries(newGw.getMaxRetries() );
		gw.setGWName(newGw.getGWName());
		gw.setDesc(newGw.getDesc() );
		gw.setURILogin(newGw.getURILogin() );
		gw.setURIPassword(newGw.getURIPassword() );

		String transport = newGw.getTransportType().toUpperCase().trim();
		gw.setTransportType(transport);
		gw.setHttpVersion( httpVersion );

		// HTTP transports use 1.1 unless the transport type names 1.0
		if( transport.indexOf("HTTP")>= 0 ) {
		        int ix = transport.indexOf("1.0");
			if( ix >= 0 ) {
			        gw.setHttpVersion( "1.0" );
			} else {
			        gw.setHttpVersion( "1.1" );
			}
		}
		if( gw.getTargetURI() != null ) {
			String uri = gw.getTargetURI().toUpperCase().trim();
			if( uri.startsWith("HTTP") && !uri.startsWith("HTTPS") ) {
				gw.setHttpVersion( "1.1" );
			}
		}

		gw.setLastDBUpdateTS(newGw.getLastDBUpdateTS());
		gw.setAutoConfig(newGw.isAutoConfig());
		gw.setJmsQueueName(newGw.getJmsQueueName());
		gw.setJmsFactoryName(newGw.getJmsFactoryName());
		gw.setJndiFactoryName(newGw.getJndiFactoryName());
		gw.setJmsContextURL(newGw.getJmsContextURL());
		gw.setJmsProviderURLPackages(newGw.getJmsProviderURLPackages());
		gw.setJmsMessageClass(newGw.getJmsMessageClass());
		gw.setJmsMessageType(newGw.getJmsMessageType());
		gw.setAuthenticationRequired(newGw.getAuthenticationRequired());

		gw.setDestinationTypeId(newGw.getDestinationTypeId());
		gw.setConnectionTimeout(newGw.getConnectionTimeout());

		// doWork runs only when the gateway goes from off to on; staying on, or going off, does
		// not call it.
		boolean wasOn = (gw.getOnline() && (gw.getEnabled() == GatewayInfo.ENABLED));
		gw.setOnline(newGw.getOnline());
		gw.setEnabled(newGw.getEnabled());

		boolean nowOn = (gw.getOnline() && (gw.getEnabled() == GatewayInfo.ENABLED));

		// start delivery when the gateway has just come online
		if (!wasOn && nowOn ) {
			gw.doWork(10000);
		}

		debug(sourceMethod, "<<  after updateGateway gw="+gw);
		return gw;
	}

    private void stopGateways() throws Exception {
    	String sourceMethod="stopGateways";
    	debug(sourceMethod," >> stopGateways()");

    	// Each gateway is stopped in turn; an exception from one stops the loop and reaches quit.
    	Enumeration en = this.gateways.elements();

		while (en.hasMoreElements()) {
	    	Gateway gw = (Gateway) en.nextElement();
	    	gw.stop();
		}
		debug(sourceMethod," << stopGateways()");
    }

    /**
     * Returns null for a null config. Otherwise it first overwrites the config's transport retry
     * count and interval with this manager's property values, changing the object held by the
     * cache, and then builds a fresh GatewayInfo from it.
     */
    private GatewayInfo mapGwConfigToGwInfo(GatewayConfig conf) throws Exception {
        String sourceMethod="mapGwConfigToGwInfo";
		if (conf == null) return null;

		conf.setTransportRetry(gwTransportMaxRetries);
		conf.setTransportInterval(gwTransportRetryInterval);
		GatewayInfo gw = new GatewayInfo();
		gw.setId( conf.getGatewayId());
		gw.setGWName(conf.getGatewayName());
		gw.setDesc(conf.getGatewayDesc());
		gw.setPartnerName(conf.getPartnerName());
		TransportConfig tConfig = null;
		if(objTransCache!=null){
			tConfig = (TransportConfig)objTransCache.getGatewayTransportConfig(conf.getTransportId());

		}
		// When the transport cache has no entry, the transport id itself becomes the transport
		// type, and an error is logged.
		if(tConfig!=null){
			gw.setTransportType(tConfig.getTransportType());
		} else {
			error(sourceMethod, "Transport Type is null in TransportCache for transportid=" + conf.getTransportId());
			gw.setTransportType(conf.getTransportId());
		}

		// number of delivery threads
		gw.setNThreads(conf.getThreadNo() );
		// max number of retries for failed transmissions
		gw.setMaxRetries(conf.getGwRetry());
		// retry interval (elapsed time between retry attempts) in millisec
		gw.setRetryInterval(conf.getGwRetryInterval());
		// delivery URI
		gw.setTargetURI((String) conf.getAttribute("URI"));
		//target authentication login and Password
		gw.setURILogin((String)conf.getAttribute("URILOGIN"));
		// The password attribute is held as bytes, unlike the login, which is a String.
		gw.setURIPassword((byte[]) conf.getAttribute("URIPASSWORD"));

		//set the timestamp
		gw.setLastDBUpdateTS(conf.getLastUpdateTimeStamp());

		gw.setEnabled(conf.getEnabledFlag());
		gw.setOnline(conf.getOnlineFlag() );
		gw.setAutoConfig(conf.getAutoConfigFlag());
		gw.setAuthenticationRequired(conf.getAuthenticationRqrd());
		gw.setConnectionTimeout(conf.getConnectionTimeout());
		gw.setJmsQueueName((String) conf.getAttribute("JMSQueueName"));
		gw.setJmsFactoryName((String) conf.getAttribute("JMSConFactory"));
		gw.setJndiFactoryName((String) conf.getAttribute("JNDIFactory"));
		gw.setJmsProviderURLPackages((String) conf.getAttribute("JMSProviderURL"));
		gw.setJmsMessageClass((String) conf.getAttribute("JMSMessageClass"));
		gw.setJmsMessageType((String) conf.getAttribute("JMSMessageType"));
		// the URI also serves as the JMS context URL
		gw.setJmsContextURL((String) conf.getAttribute("URI"));

		return gw;
    }

    protected ThreadPool getThreadPool() {
		return threadPool;
    }

    /**
     * Delegates to VMSLog so stack traces can be embedded in log message text.
     */
    protected static String getStackTrace(Throwable t) {
		return VMSLog.getStackTrace(t);
    }
    
    protected void debug(String sourceMethod, String msg)
	{
		bcgLogger.debug(sourceClass, sourceMethod, msg);
	}
	protected void info(String sourceMethod, String msg)
	{
		bcgLogger.info(sourceClass, sourceMethod, msg);
	}

	protected void warn(String sourceMethod, String msg)
	{
		bcgLogger.warning(sourceClass, sourceMethod, msg);
	}

    protected void error(String sourceMethod, String msg)
	{
		bcgLogger.error(sourceClass, sourceMethod, msg);
	}

    public BCGLockManagerInterface getLockManager() {
		String sourceMethod = "getLockManager";
		debug( sourceMethod
	    , " >> getLockManager()  : " +(lockManager != null) );
			return lockManager;
    }


    public String getQueueName() {
		return queueName;
	}
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	/**
	 * Removes a document from the queue of the given gateway. An unknown
	 * gateway is loaded from the cache instead and nothing is removed.
	 * @param docVUID
	 * @param gatewayID
	 * @return true if the document was removed
	 */
	public boolean removeDocFromQueue(String docVUID ,String gatewayID)
	throws Exception {

		boolean isDocRemoved = false;
		String sourceMethod ="removeDocFromQueue";
		// A known gateway is asked to remove the document and reports the result. An unknown id
		// present in the cache is loaded and false is returned; one absent from the cache throws.
		if (gateways.containsKey(gatewayID)) {
			Gateway gateway=(Gateway) gateways.get(gatewayID);
			isDocRemoved =gateway.removeDocFromQueue(docVUID);

		}else{
			GatewayConfig conf = objGwCache.getGatewayConfig(gatewayID);
			if(conf==null) {
				error(sourceMethod, "Unknown gateway '"+ gatewayID +"' found in message");
				throw new Exception("Unknown gateway '"+ gatewayID +"'");
			}
			info(sourceMethod, "Loading Gateway  '"+ gatewayID +"' into DeliveryManager ");
            setGateway(conf);
		}          
		return isDocRemoved;
	}
}
