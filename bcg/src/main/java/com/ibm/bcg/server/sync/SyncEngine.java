package com.ibm.bcg.server.sync;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocument;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverFrameWorkImpl;
import com.ibm.bcg.bcgdk.receiver.ReceiverFrameworkInterface;
import com.ibm.bcg.bcgdk.receiver.ResponseCorrelation;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.receiver.ReceiverExitCache;
import com.ibm.bcg.server.receiver.util.ReceiverUtil;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * SyncEngine provides the entry point into the
 * Synchronous EBXML messaging support. It incorporates
 * the framework to to track all the request and replies
 * from synchronous clients. 
 *
 */
public class SyncEngine
{
	public static final String copyright =
		"Licensed Materials - Property of Acme Systems , 5724-L68, 5724-L69. "
			+ "(C) Copyright Acme Systems 2008 - All Rights Reserved. " + "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Acme Systems.";
	
	/**
	 * This is the default wait time for a connection, in millis
	 */
	private static int DEFAULT_MAX_TIMEOUT = 300000; // 5 Minutes
	
	/**
	 * Hold the current max sync connections
	 */
	private static int DEFAULT_MAX_SYNC_CONNS = 100;
	
	
	/**
	 * Holds the last date timestamp that the cache was
	 * refreshed.  Since this is static, it is accessible across
	 * all instances of this class.
	 */
	private static Date lastCacheUpdDate = null;
	
    /**
     * Logging variables.
     */
    private static String sourceClass = null;
    private static BCGLogger m_logger = null;
	
	
	/**
	 * Reference to a SyncEngine instance; not set in this class.
	 */
	private SyncEngine syncEngine = null;
	
	/**
	 * This is the handle to the cache which contains
	 * all the receiver configs
	 */
	private ReceiverExitCache receiverCache = null;
	
	/** 
	 * This is the cache code to get all receiver configuration
	 */
	private static final String syncCacheCode = "103010";
	
	static
	{
		// A failure here is only printed, and m_logger then stays null.
		try {
			sourceClass = SyncEngine.class.getName();
			m_logger = LoggerFactory.getLoggerInstance(sourceClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SyncEngine()
	{
		final String sourceMethod = "SyncEngine()";
		
		BCGCacheMgr cm = this.getCacheMgr();
		
		Date date = cm.getLastUpdateDate(syncCacheCode);
		
		try {
			// Always reload the cache if this is blank
			if (lastCacheUpdDate == null || date.after(lastCacheUpdDate)) {
				
				m_logger.debug(sourceClass, sourceMethod, "SyncConfigCache updated");
				
				// Set the last update date before we grab the receiver
				// configs
				lastCacheUpdDate = date;
	
				receiverCache = (ReceiverExitCache)cm.getCache("104011");
				ArrayList recvConfigs = receiverCache.getReceivers();
				m_logger.debug(sourceClass, sourceMethod, "SyncConfigCache size=" + recvConfigs.size());
				
				// Only the first config is logged; an empty list logs only its size.
				if (recvConfigs.size() > 0)
				{
					ReceiverConfig recvConfg = (ReceiverConfig) recvConfigs.get(0);
					m_logger.debug(sourceClass, sourceMethod, recvConfg.toString());
				}
			}
			
		} catch(NullPointerException e)
		{
			
			// Any NullPointerException in the block lands here, not only one from a null date.
			m_logger.debug(sourceClass,sourceMethod,"date was null");
				
		}
	}
	/**
	 * @return the longest synchronous wait (MAXSYNCTIMEOUT, in ms) of all receiver targets, each
	 *         target without one counting as DEFAULT_MAX_TIMEOUT; DEFAULT_MAX_TIMEOUT when there
	 *         are no targets
	 */
	public long getMaxTimeOut()
	{
		long maxTimeOut = 0;
		ArrayList recvConfigs = ((ReceiverExitCache) getCacheMgr().getCache("104011")).getReceivers();
		for (int i = 0; recvConfigs != null && i < recvConfigs.size(); i++) {
			ReceiverConfig recvConfig = (ReceiverConfig) recvConfigs.get(i);
			Iterator targets = recvConfig.getTargetConfigs().iterator();
			while (targets.hasNext()) {
				String targetName = ((Config) targets.next()).getName();
				maxTimeOut = Math.max(maxTimeOut, ReceiverUtil.getMaxSyncTimeOut(
						(String) recvConfig.getAttribute("TRANSPORTID"), targetName));
			}
		}
		return (maxTimeOut > 0) ? maxTimeOut : DEFAULT_MAX_TIMEOUT;
	}

	/**
	 * Loads the sync check classes; currently does nothing.
	 * 
	 * @exception Exception
	 */
	public void loadSyncCheckClasses() throws Exception
	{
	}

	/**
	 * This method will register a sync request. It will wait for a message to
	 * be sent. On timeout the connection is removed and the status is set to
	 * 408. It will return the handle to the SyncRequestInfo if a response has
	 * come in.
	 * 
	 * @param srInfo
	 *            Attributes of current connection
	 * @return SyncRequestInfo
	 */
	public SyncRequestInfo waitConnectionResponse(SyncRequestInfo srInfo) 
	{
		
		// Blocks the caller until sendConnectionResponse notifies it or the limit from
		// ReceiverUtil runs out. Returns the stored request, or null after an exception.
		final String sourceMethod = "waitConnectionResponse";

		m_logger.info(sourceClass, sourceMethod, "waitConnectionResponse(): " + srInfo.getRequestId());

		SyncConnectionMgr scm = SyncConnectionMgr.getIntance();
		// A fresh monitor per request, so a notify wakes only this request's thread.
		Object waitObj = new Object();

		// Registers the wait object under the request id so sendConnectionResponse can find and
		// notify it.
		scm.saveConnection(srInfo.getRequestId(), srInfo, waitObj);

		m_logger.debug(sourceClass, sourceMethod, " Request ID " + srInfo.getRequestId());
		
		/**
		 * Get the correct timeout to use in this case
		 */
		int maxTimeout = ReceiverUtil.getMaxSyncTimeOut(srInfo.getTransportID(), srInfo.getReceiverConfigID());
		
		try {
			
			boolean timeOut = false;
			// block and wait for response
			synchronized (waitObj) {
				
				m_logger.debug(sourceClass, sourceMethod, "Waiting for synchronous response for vuid: " +
					srInfo.getRequestId());
				
				long startTime = System.currentTimeMillis();
				// A status already set means the response was handed over before this point.
				// A limit of 0 means wait until notified, with no time bound.
				if (srInfo.status != null) {
				}
				else if (maxTimeout == 0){
					
					waitObj.wait();	
				}
				else {
					
					waitObj.wait(maxTimeout);
				}
				
				long endTime = System.currentTimeMillis();
				
				// A timeout is recognised by status still being null, not by elapsed time. A
				// wakeup with no status set is also handled as a timeout.
				if (srInfo.status == null) {
					// Timed out
					
					m_logger.debug(sourceClass, sourceMethod, "Timed out waiting for a response for vuid: " +
							srInfo.getRequestId());
					
					timeOut = true;
				}
				else
					m_logger.debug(sourceClass, sourceMethod, "Synchronous response received for vuid: " +
							srInfo.getRequestId() + ", time=" + (endTime-startTime));
			}

			// Now complete the connection, if there was a problem
			// then just remove the connection.
			if (timeOut) {
			
				// On timeout the entry is removed and status becomes "408", the HTTP
				// request-timeout code.
				srInfo = (SyncRequestInfo) scm.removeConnectionInfo(srInfo.getRequestId());
				srInfo.status = new Integer(408).toString();
			}
			else
				srInfo = (SyncRequestInfo) scm.getConnectionInfo(srInfo.getRequestId());
			
			return srInfo;
		}
		catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod, "Wait for connection response exception", e);
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			try {
				if (srInfo != null)
					scm.removeConnectionInfo(srInfo.getRequestId());
			} catch (Exception ex) {
				m_logger.debug(sourceClass, sourceMethod, "Could not remove connection: " + ex);
			}
		}

		// Reached only when an exception, including an interrupt of the wait, was caught and
		// logged.
		return null;

	} // waitConnectionResponse
	
	
	private static HashMap frameWorkInstances = new HashMap();
	
	/**
	 * Registers a non-blocking request for the given vuid together with its
	 * response correlation and remembers the receiver framework.
	 * 
	 * @param framework
	 *            Receiver framework of the request
	 * @param vuid
	 *            Request identifier
	 * @param receiverType
	 *            Type of the receiver the response goes to
	 * @param correlation
	 *            Correlation used to deliver the response
	 */
	
	public void persistResponseCorrelation(ReceiverFrameworkInterface framework, String vuid, String receiverType, ResponseCorrelation correlation) 
	{
		
		// Marks the request non-blocking so that sendConnectionResponse routes its response
		// through processNonBlockingResponse.
		final String sourceMethod = "persistResponseCorrelation";

		m_logger.debug(sourceClass, sourceMethod, "vuid from persiste--" +vuid);
		m_logger.debug(sourceClass, sourceMethod, "receiverType---" +receiverType);

		SyncRequestInfo requestInfo = new SyncRequestInfo();
		requestInfo.setBlocking(false);
		requestInfo.setRequestId(vuid);
		requestInfo.setReceiverType(receiverType);

		SyncConnectionMgr scm = SyncConnectionMgr.getIntance();
		// A non-blocking entry stores the correlation where a blocking one stores its wait object;
		// processNonBlockingResponse casts it back to ResponseCorrelation.
		scm.saveConnection(requestInfo.getRequestId(), requestInfo, correlation);


		m_logger.debug(sourceClass, sourceMethod, "persist framework for VUID ="  +framework+vuid);
		synchronized (frameWorkInstances) {
			frameWorkInstances.put(vuid,framework);
		}
	
		
	}
	
	/**
	 * Hands a response to the request waiting for it and waits until the
	 * response has been written back.
	 * 
	 * @param srInfo
	 *            Response for the request
	 * @return SyncRequestInfo
	 */
	public SyncRequestInfo sendConnectionResponse(SyncRequestInfo srInfo) throws Exception 
	{
		
		final String sourceMethod = "sendConnectionResponse";

		m_logger.info(sourceClass, sourceMethod, "sendConnectionResponse(): " + srInfo.getRequestId());
		m_logger.info(sourceClass, sourceMethod, "response ffile is not null-" + (srInfo.responseFile != null));

		SyncConnectionMgr scm = SyncConnectionMgr.getIntance();

		m_logger.info(sourceClass, sourceMethod, ">>>>ConnectionMgr values>>>>>");

		m_logger.info(sourceClass, sourceMethod, scm.getConnMap().toString());

		// need to make a SyncRequestInfo 
		SyncRequestInfo curSRInfo = (SyncRequestInfo) scm.getConnectionInfo(srInfo.getRequestId());

		if (curSRInfo == null) throw new Exception("No connection for " + srInfo.getRequestId());
		

		// Non-blocking requests skip the notify handshake; their response goes to the receiver
		// framework instead.
		if(!curSRInfo.isBlocking())
			
			return processNonBlockingResponse(srInfo,curSRInfo);

		// Update the connection info, because the HTTP server may have other synch info
		// and it only looks at this requests SyncRequestInfo
		curSRInfo.responseFile = srInfo.responseFile;
		curSRInfo.status = srInfo.status;
		curSRInfo.headersInData = srInfo.headersInData;
		curSRInfo.contentType = srInfo.contentType;
		HashMap headers = srInfo.getHeaders();
		// Headers are merged into the stored request: same names are overwritten, and others
		// already present are kept.
		for (Iterator iter = headers.keySet().iterator(); iter.hasNext();)
		{
			String element = (String) iter.next();
			curSRInfo.addHeader(element, (String) headers.get(element));
			m_logger.debug(sourceClass, sourceMethod, "Added Header - " +element + " = " + headers.get(element));
		}
		
		// Set the response object to block on
		Object responseObj = new Object();
		synchronized (responseObj) {}

		// The response object is registered before the waiter is woken, so setResponseSent can
		// look it up by the same request id.
		scm.setResponse(srInfo.getRequestId(), responseObj);

		/**
		 * Get the wait object on which the request thread waits for a
		 * response.
		 */
		Object waitObj = scm.getConnection(srInfo.getRequestId());

		/**
		 * Notify the request thread to wakeup. This is done by doing a notify
		 * on the request object. The object here is the same object on which
		 * the request thread does a wait(). When a notify is called on this
		 * object it wakes up the request thread which would have doen a
		 * waitObj.wait(). Once the response thread is notified then the
		 * responseObj is used to do a wait till the request thread completes
		 * writing the response back. It is a handshake mechanism which happens
		 * between the (HTTP) response thread and the (JMS) request thread.
		 */
		synchronized (responseObj) {
			// The wait object is notified while this thread still holds responseObj. The woken
			// request thread therefore cannot notify responseObj in setResponseSent until
			// responseObj.wait below releases that monitor, so the write-completed signal cannot
			// arrive before this thread is waiting for it.
			synchronized (waitObj) {
				waitObj.notify();
			}
			// Waits at most 100000 ms (100 seconds) for setResponseSent. After that the connection
			// is removed below whether or not the write finished.
			responseObj.wait(100000);
		}

		// Remove connection only after write to client is done	
		m_logger.debug(sourceClass, sourceMethod, "calling removeConnectionInfo");
		srInfo = (SyncRequestInfo) scm.removeConnectionInfo(srInfo.getRequestId());


		return srInfo;
	}
	

	/**
	 * Wakes up the thread waiting for the response of this request to be
	 * written.
	 * 
	 * @param srInfo
	 *            Request whose response was sent
	 */
	public void setResponseSent(SyncRequestInfo srInfo) throws Exception 
	{
		
		// Wakes sendConnectionResponse from its responseObj wait. The lock held there during
		// notify makes sure that wait has started before this notify can run.
		final String sourceMethod = "setResponseSent";

		m_logger.info(sourceClass, sourceMethod, "setResponseSent(): " + (srInfo == null ? null : srInfo.getRequestId()));

		SyncConnectionMgr scm = SyncConnectionMgr.getIntance();
		
		if(srInfo == null)
			m_logger.info(sourceClass, sourceMethod, "Srinfo is null");
		else {
			
			m_logger.debug(sourceClass, sourceMethod, "srInfo.receiverType" +srInfo.receiverType);
			m_logger.debug(sourceClass, sourceMethod, "srInfo.responseSent" +srInfo.responseSent);
			m_logger.debug(sourceClass, sourceMethod, "srInfo.responseError" +srInfo.responseError);
			m_logger.debug(sourceClass, sourceMethod, "srInfo.status" +srInfo.status);
			m_logger.debug(sourceClass, sourceMethod, "srInfo.requestID" +srInfo.getRequestId());
			m_logger.debug(sourceClass, sourceMethod, "srInfo.response file" +srInfo.responseFile);
			
		}
		// Get the response object that is blocked on
		Object responseObj = (srInfo == null) ? null : scm.getResponse(srInfo.getRequestId());

			// No response object means none was registered for this id, so there is nothing to
			// wake.
			if(responseObj != null){
				synchronized (responseObj) {
			responseObj.notify();
				}
		}
	}
	
	
	/**
	 * Copies the response fields onto the persisted request and hands the document to a new
	 * ReceiverFrameWorkImpl. Then blocks until the helper thread ends and removes the connection.
	 */
	protected SyncRequestInfo processNonBlockingResponse(SyncRequestInfo response, SyncRequestInfo persistedRequest) throws Exception
	{
		
		final String sourceMethod = "processNonBlockingResponse";
		
		
		// the connection mgr on the server is called before the response arrives
		// once the connection mgr returns after a non=blocking correlation the response document is created and the correlation and the document are passed 
		// the to the receiverframework using the vuid
		
		SyncConnectionMgr scm = SyncConnectionMgr.getIntance();
		
	     // need to make a SyncRequestInfo --from framework
		persistedRequest.responseFile = response.responseFile;
		persistedRequest.status = response.status;
		persistedRequest.headersInData = response.headersInData;
		persistedRequest.contentType = response.contentType;

		// The correlation was stored under this id by persistResponseCorrelation.
		ResponseCorrelation correlation = (ResponseCorrelation) scm.getConnection(response.getRequestId());
		
		String receiverType = persistedRequest.getReceiverType();
		
		String vuid = persistedRequest.getRequestId();

		
		ReceiverFrameWorkImpl framework =  new ReceiverFrameWorkImpl();
			
		m_logger.debug(sourceClass, sourceMethod, "framework- = " +framework);
		
		ReceiverDocumentInterface document  = populateDocument(response);
		
		// if the document id is null then populate the document id with the vuid
		if(document.getdocumentUUID() == null)
			document.setdocumentUUID(response.getRequestId());
		
		
		m_logger.debug(sourceClass, sourceMethod, "vuid-" +vuid);
		m_logger.debug(sourceClass, sourceMethod, "receiverType-" +receiverType);
		m_logger.debug(sourceClass, sourceMethod, "correlation-" +(correlation != null));
		m_logger.debug(sourceClass, sourceMethod, "document-" +(document != null));
		m_logger.debug(sourceClass, sourceMethod, "document id --" +document.getdocumentUUID());
		m_logger.debug(sourceClass, sourceMethod, "document content file is not null --" +(document.getDocument() != null));

		
	
		m_logger.debug(sourceClass, sourceMethod, "framework-" +(framework != null));

		// Receiver config identified by the vuid and the receiver type
		framework.sendReponseToReceiver(vuid,receiverType, correlation,  document);
	
		m_logger.debug(sourceClass, sourceMethod, "framework-" +(framework != null));

		

		
			
		 // Registered under the request id so setResponseSent can find and notify this object.
		 Object responseObj = new Object();
		 synchronized (responseObj) {}
		 
			 scm.setResponse(response.getRequestId(), responseObj);
			
	
			 
			 ResponseWaitThread waitThread =  new ResponseWaitThread(responseObj);
			 
			 // A new thread group and thread are created for every non-blocking response.
			 ThreadGroup wg = new ThreadGroup("Sync Wait Work Group");
			 wg.setDaemon(true);
		     Thread th = new Thread(wg, waitThread, "Sync Wait Thread");
		     th.start();
		     
		     // Polls every 5 ms until the helper thread ends; the loop has no time limit of its
		     // own.
		     do
		     {
		     	m_logger.debug(sourceClass, sourceMethod, "Non blocking::Sleep 5 msec's");
				Thread.sleep(5);
			 }while(th.isAlive() );
			
		     m_logger.debug(sourceClass, sourceMethod, "breaking from non blocking wait thread");

				
			// remove the connection once the response is available
				
		response = (SyncRequestInfo) scm.removeConnectionInfo(response.getRequestId());
		synchronized (frameWorkInstances) {
			frameWorkInstances.remove(vuid);
		}
		
		m_logger.debug(sourceClass, sourceMethod, "get response" +response);

		
		m_logger.debug(sourceClass, sourceMethod, "Returning from the Process non block" +response);
		
		return response;
			
	}

	

	
	/**
	 * Copies the request id, response file and header map of the response into a new
	 * ReceiverDocument.
	 */
	protected  ReceiverDocumentInterface populateDocument(SyncRequestInfo response)
	{
		ReceiverDocument receiverDocument = new ReceiverDocument();
		receiverDocument.setdocumentUUID(response.getRequestId());
		receiverDocument.setDocument(response.responseFile);
		receiverDocument.setTransportHeaders(response.getHeaders());
		return receiverDocument;
		
	}
	
	private BCGCacheMgr getCacheMgr()
	{
		final String sourceMethod = "getCacheMgr";

		CacheInterface cacheInterface = null;
		BCGCacheMgr cacheMgr = null;
		
		cacheMgr = BCGAdminServiceFactory.getCacheManager();
		return cacheMgr;

	}
		
	/**
	 * Starts a TestThread, then blocks in waitConnectionResponse for request id "1".
	 */
	public static void main(String[] args) {
		SyncEngine se = new SyncEngine();
		SyncRequestInfo srInfo = new SyncRequestInfo();
		srInfo.setRequestId("1");
		TestThread testThread = new TestThread();
		ThreadGroup wg = new ThreadGroup("Sync Work Group");
		Thread th = new Thread(wg, testThread, "Sync Thread");
		th.start();
		System.out.println("Wait for connection response ...");
		srInfo = se.waitConnectionResponse(srInfo);
		System.out.println("Connection response=" + srInfo.toString());
	}
	
}
