/*
 * Delivers outbound documents for a gateway. Each document may pass through configured pre-process
 * handlers, goes to a sender class built by reflection from the transport configuration, is
 * retried on failure, and then passes through post-process handlers. Its outcome is stored on the
 * queued message. The gateway constructor with send() drives this per-message path, while the
 * Config constructors with send(Config[], ...) and the batch invokeSender send an array of
 * documents in one call without retries. Per-message state (current message, document, delivery
 * result, retry count, send duration) lives in instance fields that the helpers read and
 * overwrite, so calls on one instance depend on running one after another. Threads sharing a
 * Gateway coordinate through its locks and counters so that one thread per gateway retries at a
 * time and first attempts wait while any retry is in progress.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.bcgdk.gateway.SenderFrameWorkInterface;
import com.ibm.bcg.bcgdk.gateway.SenderInterface;
import com.ibm.bcg.bcgdk.gateway.SenderPostProcessHandlerInterface;
import com.ibm.bcg.bcgdk.gateway.SenderPreProcessHandlerInterface;
import com.ibm.bcg.server.SenderResult;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.delivery.cache.GatewayCache;
import com.ibm.bcg.delivery.cache.GatewayConfig;
import com.ibm.bcg.delivery.cache.GatewayHandlerCache;
import com.ibm.bcg.delivery.cache.GatewayTransportCache;
import com.ibm.bcg.delivery.cache.TransportConfig;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.cache.docmgr.PropertyHolder;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.DocumentStopUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.DocumentProcessingImpl;

import java.io.File;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * class for sending messages in the send thread
 * selects configured handlers and invokes them.
 */
public class SenderFramework implements SenderFrameWorkInterface
{
    
	public static final String copyright = 
		 "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. "
		 + "(C) Copyright Example Vendor 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, "
		 + "duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Class name passed as the source class on every log call and used as the key for every level
	 * check.
	 */
	private static final String sourceClass       = SenderFramework.class.getName();
    /**
     * Both loggers are obtained for the same class name; the level wrappers below use this one,
     * while the database status lookup writes its stack trace through m_logger.
     */
    private static final BCGLogger logger          = LoggerFactory.getLoggerInstance(sourceClass); 
    /**
     * Prefix of router properties that map transport header names to BCG header names in
     * getBCGHeaders.
     */
    private static String BCG_HDR_DEF_PREFIX = "bcg.hdrdef.";
    private static BCGLogger    m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	
    /**
     * Queued messages that send() delivers; only the gateway constructor sets this and the gateway
     * field.
     */
    private GatewayMessage[] gatewayMessages;
	/**
	 * Gateway shared with other sending threads; its online flag, retry settings, retry-hold locks
	 * and retryThreadCount are read and changed here.
	 */
	private Gateway gateway;
	/**
	 * One Context per instance, passed to every handler and sender init(); invokeSender stores the
	 * gateway in it under GATEWAY before each send.
	 */
	private Context context = new Context(); 
	/**
	 * Message currently being processed; doRetries, doRetry and the log calls read it from this
	 * field instead of taking it as a parameter.
	 */
	private GatewayMessage message;
	/**
	 * Result of the latest send attempt; the first attempt and every retry overwrite it, and
	 * getSuccess, mapSResultToDResult and the post-processing read it.
	 */
	private SenderResult deliveryResult;
	/**
	 * Retry count and elapsed milliseconds of the latest send, copied onto the message after
	 * delivery; a duration of -1 means nothing has been timed yet for the current message.
	 */
	private int nGatewayRetries=0;
	private long sendDuration=-1;
	/**
	 * Wall-clock millis of the latest attempt, used by doRetry to shorten its wait by the time
	 * already spent since then.
	 */
	private long lastAttemptTime;
    /**
     * Document of the current message; pre-process handlers and the user stop check replace it,
     * and later steps read the replaced value.
     */
    private BusinessDocumentInterface docment;
	/**
	 * Config handed to the sender; doRetry replaces it with a fresh copy from the gateway before
	 * each retry, and the retry counter and FinalSend flag are set on it as attributes.
	 */
	private Config gatewayConfig;
	/**
	 * Fully qualified sender class taken from the transport configuration; a new instance is
	 * created from it for every attempt.
	 */
	private String senderClassName;
	/**
	 * Live sender instance; non-null only between its creation in invokeSender and close(), which
	 * is the window in which cancel() can reach it.
	 */
	private SenderInterface sender;
	private BatchSenderInterface batchSender;
	/**
	 * Set when a retry finds the message no longer ready on the gateway; together with a Web
	 * Service origin it suppresses the sync response.
	 */
	private boolean isMessageRemoved = false;

	/**
	 * Stop-check helper; its outcome is read back from the UserStopAction attribute into
	 * strUserStopCheck, and only the exact value "y" stops processing.
	 */
	private DocumentStopUtil docStopUtil = new DocumentStopUtil();
    private String strUserStopCheck = null;
    
    /**
     * Keys under which the generated message id and the response directory are added to the BCG
     * headers of a response document.
     */
    private static String DAE_LOCATION ="DAELocation";
    private static String VUID ="VUID";
    /**
     * Directory for synchronous response documents, loaded once when the class is initialised.
     */
    protected static String responseFileDirStr;
    
    /**
     * Admin cache manager; when it is null every cache lookup returns null.
     */
    private BCGCacheMgr cacheManager = null;
	/**
	 * Size of the current message, taken before the first attempt and reused in retry log lines.
	 */
	private long messageSize = 0;

	/**
	 * Runs once at class load. If reading the property fails, responseFileDirStr stays null and
	 * every later writeResponseFiles call throws, which send() then handles as a failure of that
	 * message.
	 */
	static
	{
	    try
	    {
	        responseFileDirStr =
	            RouterProperty.getInstance().getPropertyValue("bcg.delivery.responseDir");
	    }
	    catch (Exception e)
	    {
	        warn(sourceClass, "Failed to read 'bcg.delivery.responseDir' from RouterProperty. Sync response handling will fail");
	    }
	}

	/**
	 * constructor 
	 * @param deliveryConfig
	 * @throws BCGSenderException
	 */
	public SenderFramework(Config deliveryConfig) throws BCGSenderException {
    	// Builds an instance with no gateway and no message list, so only the array form of send()
    	// can work; init() resolves the sender class from the transport named in this config.
    	String sourceMethod = "SenderFramework";
        debug(sourceMethod, ">> SenderFramework constructor()");
        cacheManager = BCGAdminServiceFactory.getCacheManager();
        gatewayConfig=deliveryConfig;
        init();
        debug(sourceMethod, "<< SenderFramework constructor()");
    }

    public SenderFramework(Config deliveryConfig, BusinessDocumentInterface document) throws BCGSenderException
	{
	    // The document argument is not kept; construction is the same as with the config alone.
	    this(deliveryConfig);
	}
	
    public SenderFramework(Gateway gateway, GatewayMessage[] gatewayMessages) throws BCGSenderException
    {
    	// The sender class is found through the gateway's config: the transport id on the
    	// GatewayConfig selects a TransportConfig from the transport cache. Every failure,
    	// including the two null checks below and a config that is not a GatewayConfig, is
    	// rewrapped into a BCGSenderException carrying the stack trace.
    	String sourceMethod = "SenderFramework";
        debug(sourceMethod, ">> SenderFramework constructor()");
        cacheManager = BCGAdminServiceFactory.getCacheManager();
        this.gateway = gateway;
        this.gatewayMessages = gatewayMessages;
        try
        {
            this.gatewayConfig=gateway.getGatewayConfig();
            if(gatewayConfig==null){
            	debug(sourceMethod, "Gateway config object for gateway:'"+gateway.getGWNameAndPartner()+"' in GatewayTransportCache is null");
            	throw new BCGSenderException("Gateway config object for gateway:'"+gateway.getGWNameAndPartner()+"' in GatewayTransportCache is null");
            }
            
            GatewayTransportCache objTC = (GatewayTransportCache)getObjectFromCache("105002");
            String transprtID = ((GatewayConfig)gatewayConfig).getTransportId();
            TransportConfig objTconfig = (TransportConfig)objTC.getGatewayTransportConfig(transprtID);
            this.senderClassName = objTconfig.getSenderClassName();
            
            if(senderClassName==null){
            	debug(sourceMethod, "SenderClassName for gateway:'"+gateway.getGWNameAndPartner()+"' is null");
            	throw new BCGSenderException("SenderClassName for gateway:'"+gateway.getGWNameAndPartner()+"' is null");
            }
        }
        catch(Exception e)
        {
            String msg = "Exeption in SenderFramework.constructor. Exception is "+VMSLog.getStackTrace(e);
            error(sourceMethod, msg);
            throw new BCGSenderException(msg);
        }
        debug(sourceMethod, "<< SenderFramework constructor()");
    }
    
	/**
	 * this method is just proxy to the senderinterface
	 * send(config, document)
	 */
	public void send(Config deliveryConfig, BusinessDocumentInterface doc) throws BCGSenderException
	{
	    // Always throws, whatever the arguments.
	    throw new BCGSenderException("Not implemented...");     
	}
	
	protected com.ibm.bcg.server.SenderResult[] send(Config[] gwConfigArray, BusinessDocumentInterface[] docArray,String[] gwIds) throws BCGSenderException
	{
    	// The three arrays are read in parallel by index with gwConfigArray setting the length, so
    	// docArray and gwIds must be at least as long. Each document runs through every applying
    	// pre-process handler for its own gateway id; the first document left in the Failed state
    	// makes the method return null with nothing sent. Otherwise all documents go to the batch
    	// sender in one call, with no retries.
    	String sourceMethod = "send";
		com.ibm.bcg.server.SenderResult[] sndrResultArray = null;
        
        nGatewayRetries = 0;
        sendDuration = -1;
        try
        {
        	try{
                for(int i=0; i<gwConfigArray.length; i++)
    			{
                    if (logger.isLoggable(sourceClass, 3))
                    {
                        debug(sourceMethod, "Gateway Config Array Length:"+gwConfigArray.length);
                        debug(sourceMethod, "Gateway FTPServer IP"+gwConfigArray[i].getAttribute("BCGSERVERIP"));
                    }
                    debug(sourceMethod, "Document Array Element Document is:"+docArray[i].getDocumentUUID());
                    debug(sourceMethod, "Gw Id for Pre Process handler is:"+gwIds[i]);
                    invokePreProcessHandlers(gwConfigArray[i],docArray[i],gwIds[i]);
                    if (!isPreProcessSucceed(docArray[i]))
                    {
                        debug(sourceMethod, "preprocessing failed for doc : " + docArray[i]);
                        
                        return sndrResultArray;
                    }
                }
        	}catch(Exception e){
        		error(sourceMethod, "Exception in preprocessing. Exception is "+VMSLog.getStackTrace(e));
        		throw e;
        	}
            // The retry counter and FinalSend flag are set on the instance config, not on the
            // array entries, and that instance config is what the batch sender receives.
            gatewayConfig.setAttribute("gw_currntretry_cnt",new Integer(0));
            gatewayConfig.setAttribute("FinalSend", new Boolean(false));
        	
        	// Results come back as one array from the batch sender, in whatever order it returns
        	// them.
        	sndrResultArray = invokeSender(gatewayConfig,docArray);
        	
        	return sndrResultArray;
        }
            catch(Exception e)
            {
                // Preprocessing and sending errors both end here as a BCGSenderException; the
                // database entry uses the message and docment fields, which this method sets only
                // through pre-process handlers replacing docment.
                error(sourceMethod,"Exception in delivering the message. Exception is: "+e.getMessage()+" : "+VMSLog.getStackTrace(e));
                DbLogger.error(sourceMethod,(BusinessDocument)docment,"Error processing message '"+(message != null ? message.getId() : null)+"': "+e.getClass().getName()+" :"+e.getMessage(),e);
                throw new BCGSenderException("Exception in delivering the message. Exception is '" + e.getClass().getName()+"': "+e.getMessage());
            }
	}
	
	
	
	/**
	 * this method populates config into the senderframework
	 * invokes the handlers, call sender, invoke post process handlers and call postprocess
	 */
    protected void send() throws BCGSenderException
    {
    	String sourceMethod = "send";

        // Only the gateway constructor sets gateway and gatewayMessages, so with either Config
        // constructor this call fails at once.
        if (gateway == null)
        {
            throw new BCGSenderException("Must use the constructor SenderFramework(Gateway gateway, GatewayMessage[] gatewayMessages) inorder to call this method");
        }
        // wait while other threads on the same gateway are retrying
        synchronized (gateway.retryHoldFirstLock)
        {
            // First attempts wait while any thread on this gateway is retrying. wait(1000) gives
            // up the lock while waiting, so retrying threads can change retryThreadCount and call
            // notifyAll, and the one-second timeout re-checks the count even if no notification
            // arrives. Example: with two retrying threads the count is 2, and this loop keeps
            // polling until both have lowered it.
            try
            {
                if (gateway.retryThreadCount>0)
                {
                	if(logger.isLoggable(sourceClass, 4))
                        debug(sourceMethod,"First attempt held for retry by another thread on same gateway, retryThreadCount=" + gateway.retryThreadCount);
                }
                
                while (gateway.retryThreadCount>0)
                {
                    gateway.retryHoldFirstLock.wait(1000);
                }
                debug(sourceMethod,"First attempt freed from retry hold");
            }
            catch(InterruptedException ie)
            {
                error(sourceMethod, "First send attempt interrupted in retry hold ");
                DbLogger.error(sourceMethod, null,"First send attempt interrupted in retry hold "+ie.getMessage(),ie);
                throw new BCGSenderException("First send attempt interrupted in retry hold. " + ie.getMessage());
            }
        }
        
		// Each queued message is handled in turn; every branch ends in continue or an exception,
		// and the current message and document are kept in fields so that the helpers can reach
		// them.
		for(int i=0; i<gatewayMessages.length ; i++)
		{
			try
			{
    			message=gatewayMessages[i]; 
                // An interrupt is turned into an InterruptedException so the handler below
                // releases this message and ends the whole call; later messages in the array are
                // not handled.
                if (Thread.currentThread().isInterrupted())
                    throw new InterruptedException("Interrupted before sending message");
                docment=message.getDocument();
                docment.setAttribute("DMSender","N");
                // check in the database whether the user has stopped processing of this doc
                docment = docStopUtil.doStopProcessCheck((BusinessDocument)docment);
                // UserStopAction equal to exactly "y" means processing was stopped: a failed event
                // is attached, the message is post-processed and released, and nothing is sent.
                strUserStopCheck = (String)docment.getAttribute("UserStopAction");
                if(strUserStopCheck != null && strUserStopCheck.equals("y"))
                {
                    docment = docStopUtil.attachFailedEventSender((BusinessDocument) docment);
                    debug(sourceMethod,"SenderFramework::send()-Document is failed so it is not sent to partner");
                    message.postProcess();
                    gateway.release(message);
                    continue;
                }
    			//See if the gateway has gone offline
    			if(!gateway.getOnline()){
    				debug(sourceMethod, "Gateway has been turned offline. Cancel send.");
    				gateway.release(message);
    				continue;
    			}
    			// TimeToAckExpiry holds an acknowledgement deadline in milliseconds; once it has
    			// passed, the document is marked Failed with resource 410027, MDN_STATE_KEY is
    			// set, and it is post-processed and released unsent. Example: an expiry of 1000 at
    			// current time 2000 takes this branch.
    			if(isExpiredAck((BusinessDocument) docment, "TimeToAckExpiry")) {
    				debug(sourceMethod, "The AS MDN has expired.");
    				Message mess = new Message("410027", "Failed", "Info");
    				mess.setDocumentValues((BusinessDocument)docment);
    				mess.setValue("ResourceId", "410027");
    				mess.setValue("ArgumentString", " : Time to Acknowledge for the Message with Message ID " + (String)docment.getAttribute("InitASMessageID") + " has expired.");
    				((BusinessDocument)docment).getState().addMessage(mess);
    				((BusinessDocument)docment).getState().setCurrentState("Failed");
    				docment.setAttribute("MDN_STATE_KEY","7");
    				message.postProcess();
    				gateway.release(message);
    				continue;
    			}
    			// Same expiry handling for x-AckExpiryTime, with the process id in the message
    			// text and no MDN state change.
    			if(isExpiredAck((BusinessDocument) docment, "x-AckExpiryTime")){
    				debug(sourceMethod, "The Ack has expired");
    				Message mess = new Message("410027", "Failed", "Info");
    				mess.setDocumentValues((BusinessDocument)docment);
    				mess.setValue("ResourceId", "410027");
    				mess.setValue("ArgumentString", " : Time to Acknowledge for the Message with Process ID " + (String)docment.getAttribute("ProcessId") + " has expired.");
    				((BusinessDocument)docment).getState().addMessage(mess);
    				((BusinessDocument)docment).getState().setCurrentState("Failed");
    				message.postProcess();
    				gateway.release(message);
    				continue;
    			}
    			// Reset per message so that the retry count, duration and removed flag of the
    			// previous message do not reach this one.
    			nGatewayRetries=0;
    			sendDuration=-1;
    			isMessageRemoved = false;
                    debug(sourceMethod, "Calling preProcess() of message : " + message.getClass().getName());
     	            
                            // The activity id is the document's parent UUID;
                            // checkDBForDocumentStatus yields 0 when the row is missing or the
                            // lookup fails, which lets the send go ahead.
                            String activityID = docment.getDocumentParentUUID();
                            int status = checkDBForDocumentStatus(activityID);
                            debug(sourceMethod, "Activity ID going to be looked in DB is - " + activityID);
                            debug(sourceMethod, "Status in DB for this ACID before calling Pre-Process method is " + status);
                            
                            // Any non-null Resend attribute counts, whatever its value, and lets
                            // the send go ahead even when the status is 1 or 2.
                            boolean isResend = docment.getAttribute("Resend") != null;
                            debug(sourceMethod, "isResend is " + isResend);

                        // only send when resent or not already being processed elsewhere
                        if (isResend || (status != 1 && status != 2)) 
                        {
    						// The message's own preProcess runs before the handlers, which then
    						// work on the document held in docment.
    						message.preProcess();
                    		try{
    							// Only the first applying handler runs here and its returned
    							// document replaces docment; a Failed state afterwards ends this
    							// message with a failed event and no send.
    							invokePreProcessHandlers(gatewayConfig,docment);
								if (!isPreProcessSucceed(docment))
								{
								    docment = docStopUtil.attachFailedEventSender((BusinessDocument)docment);
								    debug(sourceMethod,"SenderFramework::send()-preprocess is failed so it is not sent to partner");
								    message.postProcess();
									gateway.release(message);
									continue;
								}
                    		}catch(Exception e){
                    			error(sourceMethod, "Exception in preprocessing. Exception is "+VMSLog.getStackTrace(e));
                    			throw e;
                    		}
    		                // The size is taken once and reused in the retry log lines written by
    		                // doRetry.
    		                messageSize = message.getSize();
    		                if (logger.isLoggable(sourceClass, 4))
    		                {
    		                	debug(sourceMethod,"Sending message '"+message.getId()+"', size = "+messageSize+" bytes, at "
    		                        +(new Date()));
    		                }
    		                
    		                // The first attempt counts as retry 0 and is never the final send;
    		                // doRetry later sets both attributes on a freshly read config.
    		                gatewayConfig.setAttribute("gw_currntretry_cnt",new Integer(0));
    		                gatewayConfig.setAttribute("FinalSend", new Boolean(false));
    		                
    		                // Replaces deliveryResult, which getSuccess and the retry logic read
    		                // from then on.
    		                deliveryResult = invokeSender(gatewayConfig,docment);

                    		if(getSuccess())
    		                {
    		                	debug(sourceMethod,"First delivery attempt succeeded for message '"+message.getId()+"'");
    		                }
    		                else
    		                {
    		                	// The failure is written to the database before any retry starts.
    		                	logFirstAttemptFailEvent(deliveryResult);
		                		// The reason joins the exception class and text with the transport
		                		// status code, where "0" and "null" after trimming count as no
		                		// code. Example: an IOException "refused" with code "503" gives
		                		// "java.io.IOException : refused :Transport status code: 503".
		                		Exception exp= (Exception)deliveryResult.getAttribute("DeliveryException");
		                		String errorReason = "";
		                		if(exp!=null){
		            				errorReason = exp.getClass().getName()+" : "+exp.getMessage();
		            				error(sourceMethod, "First attempt failed: reason: "+errorReason);
		            			}
            			
		            			String strTraspStatusCode = (String)deliveryResult.getTransportStatusCode();
	                			if(strTraspStatusCode != null && (strTraspStatusCode.trim().equals("0") || strTraspStatusCode.trim().equals("null")))
	                					strTraspStatusCode=null;
	                			if(strTraspStatusCode != null) 
	                				errorReason = errorReason + " :Transport status code: "+deliveryResult.getTransportStatusCode();
		                		
    		                    // getFatalError always returns false, so every failed first
    		                    // attempt enters the retry block.
    		                    if(!getFatalError())
    		                    {
    		                    	// retryHoldRetry lets only one thread per gateway retry at a
    		                    	// time; others poll in one-second waits. The offline check
    		                    	// after the wait drops the message if the gateway went offline
    		                    	// meanwhile.
    		                    	synchronized(gateway.retryHoldRetryLock)
		            				{
		            					try
		            					{
			                                while(gateway.retryHoldRetry)
			                                {
			                                	debug(sourceMethod,"Retry held for retry by another thread on same gateway");
			                                	gateway.retryHoldRetryLock.wait(1000);
			                                }
		            						debug(sourceMethod,"Freed from retry hold retry");
		            						
		            						//See if the gateway has gone offline
		            						if(!gateway.getOnline()){
		            							debug(sourceMethod, "Gateway has been turned offline. Cancel send.");
		            							// This continue leaves the synchronized block and
		            							// the try before retryHoldRetry is claimed or the
		            							// count raised, so the release code after doRetries
		            							// is skipped and there is nothing to undo.
		            							gateway.release(message);
		            							continue;
		            						}               						

			                            	// The slot is claimed while retryHoldRetryLock is
			                            	// still held, so no other thread can claim it between
			                            	// the wait loop and this assignment.
			                            	gateway.retryHoldRetry = true;
			                            	debug(sourceMethod,"Set retryHoldRetry = true");
		            					} 
		            					catch (InterruptedException ie)
		            					{
		            						debug(sourceMethod, "Interrupted in retry hold retry");
		            						throw ie;
		            					}
		            					// Raising retryThreadCount makes first attempts on this
		            					// gateway block at the start of send(). The retry lock is
		            					// still held here, so nested locking always takes the
		            					// retry lock before the first lock; the finally block
		            					// below takes them one after the other, never nested.
		            					synchronized(gateway.retryHoldFirstLock) 
		            					{
		            	                    	gateway.retryThreadCount++;
		            	                    	if (logger.isLoggable(sourceClass, 4))
		            	                    		debug(sourceMethod, "Incremented retryThreadCount to "+ gateway.retryThreadCount);
		            	               	}
		            				}

		                        // The finally block undoes both the claim and the count even if
		                        // doRetries throws.
		                        try {
		                            doRetries();
		                        }
			                                finally
			                                {
			                                	// Clearing the flag and notifying wakes threads
			                                	// waiting for the retry slot.
			                                	synchronized (gateway.retryHoldRetryLock)
			                                	{
			                                		gateway.retryHoldRetry = false;
			                                		debug(sourceMethod,"Set retryHoldRetry = false");
			                                		gateway.retryHoldRetryLock.notifyAll();
			                                	}
			                                	
			                                	try
			                                    {
			                                		// The pause comes before the count is lowered. That
			                                		// gives a retry thread just woken above a chance to
			                                		// claim retryHoldRetry and raise retryThreadCount
			                                		// first, so first attempts stay held across
			                                		// back-to-back retries on this gateway. An interrupt
			                                		// during the pause is kept on the thread.
			                                		Thread.sleep(100);
			                                    } 
			                                	catch(InterruptedException eee)
			                                    { Thread.currentThread().interrupt(); }

			                                	synchronized(gateway.retryHoldFirstLock) 
			                                	{
			                                	    // Guarded so that the count never goes below zero.
			                                	    if (gateway.retryThreadCount>0)
			                                	    {
			                                	    	gateway.retryThreadCount--;
			                                	    }
			                                	    if (logger.isLoggable(sourceClass, 4))
			                                	    	debug(sourceMethod, "Decremented retryThreadCount to "+ gateway.retryThreadCount);
			                                	    
			                                	    // Wakes first attempts waiting at the start of
			                                	    // send() so they re-check the count.
			                                	    gateway.retryHoldFirstLock.notifyAll();
			                                	}
			                                }
			                            }
		                        }

								//See if the gateway has gone offline
								if((!getSuccess() && !gateway.getOnline())){
									// After failed retries on a gateway that is now offline, the
									// message is released with no post-processing and no delivery
									// result.
									debug(sourceMethod, "Gateway has been turned offline. Cancel send.");
									gateway.release(message);
									continue;
								}

							// Post-process handlers receive deliveryResult; a replacement result
							// they return stays inside that method, so what is stored on the
							// message below still comes from deliveryResult.
							try{
								invokePostProcessHandlers(gatewayConfig,docment,deliveryResult);
							}catch(Exception e){
								error(sourceMethod, "Exception in post processing. Exception is "+VMSLog.getStackTrace(e));
								throw e;
							}
	                        // A "Web Service" origin, compared without regard to case, matters
	                        // only for the sync-response decision below.
	                        String fromProtocol = message.getDocument().getValue("FromProtocolName");
	                        boolean isSoap = fromProtocol!=null && fromProtocol.equalsIgnoreCase("Web Service");
				            
    		                debug(sourceMethod, "*** before calling processNewMessages***");
    		                // Queued document messages are logged and cleared before the outcome
    		                // is stored.
    		                processNewMessages((BusinessDocument)docment);
    		                debug(sourceMethod, "*** after calling processNewMessages***");
                    	
    		                // Result, retry count and duration are stored on the message before
    		                // postProcess is called on it.
    		                message.setDeliveryResult(mapSResultToDResult(deliveryResult));
    		                message.setNumberGatewayRetries(nGatewayRetries);
    		                message.setSendDuration(sendDuration);

    		                // The sender's RequestHeader attribute, one "name: value" per line,
    		                // becomes the message's header map; a missing attribute gives an empty
    		                // map.
    		                String headersStr = (String) deliveryResult.getAttribute("RequestHeader");
    		                message.setDeliveryHeaders(convertToMap(headersStr));
    		                message.postProcess();
    		                
    		                if (logger.isLoggable(sourceClass, 4))
                            {
    		                	debug(sourceMethod, "isSoap is :" + isSoap);
    		                	debug(sourceMethod, "isMessageRemoved is:" + isMessageRemoved);
                            }
    		                // A sync response is written unless the request came from a web
    		                // service and the message had left the gateway queue during retries.
    		                if (isSyncResponse())
    		                {
                                if(isSoap && isMessageRemoved) {
                                     debug(sourceMethod, "Message is removed from the Gateway Queue.");
                                }
                                else
                                {
    		                    debug(sourceMethod, "*** before calling writeResponseFiles***");
    		                    writeResponseFiles(deliveryResult);
    		                    
    		                    debug(sourceMethod, "*** after calling writeResponseFiles***");
                                }
    		                }
    		            
    		                ((BusinessDocument)docment).setDocNull();
    		                continue;
                        }
                        // Reached only when the status is 1 or 2 and the document is not a resend:
                        // the message is released without pre-processing, sending or
                        // post-processing.
                        gateway.release(message);
                        debug(sourceMethod, " This Document has already processed by other router");
                        // This continues, so messages after this one in
                        // gatewayMessages are still handled by this call.
                        continue;
			} catch (InterruptedException ie)
			{
				// An interrupt before sending or during the wait for the retry slot releases the
				// current message and ends the whole call; a failure while releasing is only
				// logged.
				error(sourceMethod, "Interrupted in processMessageList");
                if (message != null)
                {
                    try
                    {
                        gateway.release(message);
                    }
                    catch (Exception e)
                    {
                        warn(sourceMethod, "Error releasing gateway upon InterruptedException error condition." + e.getMessage());            
                    }
                }
                error(sourceMethod, "Interrupted in processMessageList "+VMSLog.getStackTrace(ie));
                throw new BCGSenderException("Interrupted in processMessageList " +ie.getMessage());
            }
            catch(Exception e)
                {
    			// Any other failure is confined to this message. It is recorded as failed, a sync
    			// response is still written if requested, and the loop goes on to the next
    			// message. A BCGSenderException from writeResponseFiles here is only logged,
    			// so the loop still goes on.
    			error(sourceMethod,"Exception in delivering the message. Exception is: "+e.getMessage()+" : "+VMSLog.getStackTrace(e));
    			DbLogger.error(sourceMethod,(BusinessDocument)docment,"Error processing message '"+message.getId()+"': "+e.getClass().getName()+" :"+e.getMessage(),e);

                        // A fresh SenderResult marked failed replaces any partial result, so the
                        // stored outcome is a failure even if a send had already succeeded before
                        // the error.
                        deliveryResult = new SenderResult();
		            	deliveryResult.setSendStatus("failed");

                        	if (isSyncResponse())
                        	{
                        		try
                        		{
                        			writeResponseFiles(deliveryResult);
                        		}
                        		catch(Exception wre)
                        		{
                        			error(sourceMethod, "Writing sync response failed for messageid: "+message.getId()+" . "+VMSLog.getStackTrace(wre));
                        		}
                        	}

                        message.setDeliveryResult(mapSResultToDResult(deliveryResult));

                        try
                        {
                            // setDocNull sits inside the same try, so when postProcess fails the
                            // document reference is left in place.
                            message.postProcess();
                            ((BusinessDocument)docment).setDocNull();
                        }
                        catch(Exception gme)
                        {
                            error(sourceMethod, "Message postprocess failed messageid: "+message.getId()+" . "+VMSLog.getStackTrace(gme));
                        }
    		}
		   }
	  }

    /**
     * checks whether the preprocessing left the document in a non-failed state
     * @param doc
     * @return boolean
     */
    private boolean isPreProcessSucceed(BusinessDocumentInterface doc)
    {
    	String methodName = "isPreProcessSucceed";
    	debug(methodName,"Checking the preprocess status with doc: \n" + doc);
    	// The comparison ignores case, so "FAILED" also fails; any other state passes.
    	if (doc.getDocumentState().equalsIgnoreCase("Failed"))
    	{
    		debug(methodName,"Exiting method. Returning false");
    		return false;
    	}
    	debug(methodName,"Exiting method. Returning true");
    	return true;
    }
    
    // parses "key: value" lines into a map
	private HashMap convertToMap( String headerStr ) {
		final String methodName = "convertToMap";
		final HashMap headers = new HashMap();
		debug( methodName, "Header string going to convert is: " + headerStr );
		// A null header string gives an empty map rather than null, so the result can be stored
		// directly on the message.
		if( headerStr == null ) {
			debug( methodName, "Header string is null so returning empty map " );
			return headers;
		}
		StringReader reader = null;
		try {
			reader = new StringReader( headerStr );
			final StringBuffer buffer = new StringBuffer();
			String key = null;
			int c = 0;
			// One character per pass; the loop ends after handling the -1 end marker, which also
			// flushes a last line that has no newline.
			while( c > -1 ) {
				c = reader.read();
				switch( c ) {
					case -1 :
						if( key != null )
							headers.put( key, buffer.toString() );
						break;
					// Carriage returns are skipped, so CRLF and LF line ends parse alike.
					case 13 :
						break;
					// A line feed ends a header: the pending key and buffered value are stored and
					// the buffer is cleared.
					case 10 :
						if( key != null ) {
							headers.put( key, buffer.toString() );
							key = null;
							buffer.delete( 0, buffer.length() );
						}
						break;
					// Only the first colon on a line splits key from value, and the character
					// right after it is read and dropped, as with the space in "Host: a". A later
					// colon falls through to default and stays in the value, so "Date: 10:30" maps
					// Date to "10:30".
					case ':' :
						if( key == null ) {
							key = buffer.toString();
							buffer.delete( 0, buffer.length() );
							c = reader.read();
							break;
						}
					default :
						buffer.append( (char) c );
						break;
				}
			}

		} catch( Exception e ) {
			// Read errors are logged and the headers parsed so far are still returned.
			DebugLogger.error( sourceClass, methodName, "Error occured while reading the Header String: " + headerStr, e );
		} finally {
			try {
				if( reader != null ) {
					reader.close();
					reader = null;
				}
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}
		if( logger.isLoggable( sourceClass, 4 ) )
			debug( methodName, "After headers conversion completed map goes here: " + headers );
		return headers;
	}

    /**
     * invokes the senders cancel method
     * @throws BCGSenderException
     */
    public void cancel() throws BCGSenderException
    {
        // Outside a send the reference is null, so this does nothing and deliveryResult is kept;
        // during a send the sender's cancel result replaces deliveryResult.
        if (sender != null)
        {
            deliveryResult = sender.cancel();
        }
    }

    /**
     * invokes the configured implementations close method
     * @throws BCGSenderException
     */
    public void close() throws BCGSenderException
    {
        // Only drops the reference; no method is called on the sender object here.
        sender=null;
    }
    /**calls the preProcess on the configured pre-process handlers; stops after the first one that applies
     * @param gateWayConfig
     * @param doc
     * @throws BCGSenderException
     */
    protected void invokePreProcessHandlers(Config gateWayConfig, BusinessDocumentInterface doc) throws BCGSenderException
    {
        // Handler ids come in order from the gateway's pre-process list, class names from the
        // handler cache, and per-handler configs from the map keyed by handler id. Each handler is
        // a new instance initialised with the shared context, and the first whose applies()
        // returns true processes the document and ends the loop. Its returned document goes into
        // docment, not the return value, so callers read docment afterwards.
        String sourceMethod = "invokePreProcessHandlers";
        
        debug(sourceMethod,"Sender Framework:"+gateway.getId());
        
		// get the prehandler list for the gateway id
		GatewayCache objGTC = (GatewayCache) getObjectFromCache("105003");
		// A null handler map means none are configured and the document is left as it is.
		Map objPreProcessHdlrs = objGTC.getPreprocessHndlrMap(gateway.getId());
        if (objPreProcessHdlrs == null)
        {
            debug(sourceMethod,"No Pre-process handlers configured for gateway " + gateway.getId());
            return;
        }
        // get handlerid->class name mapping
        GatewayHandlerCache objHc = (GatewayHandlerCache) getObjectFromCache("105001");
        SenderPreProcessHandlerInterface objSpph = null;
        String strHandlerClass = null;
        Config handlerConfig = null;
        
        //Get the list of handler ids from GatewayConfig object
        GatewayConfig gwConfig = objGTC.getGatewayConfig(gateway.getId());
        
        ArrayList arList = gwConfig.getPreProcessList();
        
        for(int i=0;i<arList.size(); i++)
        {
        	try
        	{
        		String strHandlerID = (String)arList.get(i);
        		strHandlerClass = objHc.getHandlerClassName(strHandlerID);
        	
            	// The BcgException thrown for an unmapped id is caught by the Throwable handler
            	// below and rethrown as a BCGSenderException, so one unmapped id ends the whole
            	// call.
            	if( strHandlerClass == null)
            	{
            		String msg = "Skipping the PreProcessHandler : className for handlerID '"+strHandlerID+"' is null.";
            		error(sourceMethod, msg);
        			
                    BcgException bcge = new BcgException(msg,null,null,null);
                	DbLogger.warn(sourceMethod, "250003", (BusinessDocument)docment, msg, bcge);
                    throw bcge;
            	}
            	// Instantiate the hander class
            	try{
            		// The handler class needs a public no-argument constructor; any failure to
            		// build it becomes a BCGSenderException.
            		objSpph = (SenderPreProcessHandlerInterface)Class.forName(strHandlerClass).newInstance();
            	}
            	catch(Exception e)
                {
            		String msg = "Exception '"+e.getClass().getName()+"' while instantiating SenderPreProcessHandler class."+strHandlerClass+": "+e.getMessage();
                    error(sourceMethod, msg);
                    DbLogger.warn(sourceMethod,(BusinessDocument)docment, msg, null);
                    throw new BCGSenderException(msg);
                }
            	
            	// Now call the init() method
            	handlerConfig = (Config)objPreProcessHdlrs.get(strHandlerID);
            	
                debug(sourceMethod,"Calling init() of Sender Pre-Process Handler : " + strHandlerClass);
            	objSpph.init(context,handlerConfig);
                    
                    // Check if the current doc applies to the current handler
                if(!objSpph.applies(doc))
                {
                    debug(sourceMethod,"applies() method of Sender Pre-Process Handler '"+strHandlerClass+"' returned false. Checking the next handler if any.");
                }
                else
                {
                        debug(sourceMethod,"applies() method of Sender Pre-Process Handler '"+strHandlerClass+"' returned true");
                	
                	// Now call the process() of the handler
                    debug(sourceMethod,"Calling process() Sender Pre-Process Handler : " + strHandlerClass);
                    // process() receives the doc argument and its result replaces docment.
                    docment = objSpph.process(doc);
                    break;
                }
        	}
        	catch(Throwable e)
            {
                // Any Throwable, Errors from handler code included, becomes a BCGSenderException
                // after a warning is written against docment.
                String msg = "Exception '"+e.getClass().getName()+"' while working with PreProcessHandler class."+strHandlerClass+": "+e.getMessage();
                error(sourceMethod, msg);
                DbLogger.warn(sourceMethod, (BusinessDocument)docment, msg, null);
                throw new BCGSenderException(msg);
            }
        }
    }
    
    // Runs every applying pre-process handler configured for the given gateway id
    protected void invokePreProcessHandlers(Config gateWayConfig, BusinessDocumentInterface doc, String gwId) throws BCGSenderException
    {
        // Differs from the two-argument form in two ways: the gateway comes from gwId rather than
        // the gateway field, and every handler whose applies() returns true runs instead of only
        // the first. Each handler gets the original doc argument, so when several apply, docment
        // ends up holding the last one's output. Example: A and C apply and B does not; A
        // processes doc, C processes doc again, and docment is C's result.
        String sourceMethod = "invokePreProcessHandlers";   
        debug(sourceMethod,"Checking for Pre Process handlers for gateway:"+gwId);
                    
        // get the prehandler list for the gateway id
        GatewayCache objGTC = (GatewayCache) getObjectFromCache("105003");
        Map objPreProcessHdlrs = objGTC.getPreprocessHndlrMap(gwId);
        if (objPreProcessHdlrs == null)
        {
            debug(sourceMethod,"No Pre-process handlers configured for gateway " + gwId);
            return;
        }
        // get handlerid->class name mapping
        GatewayHandlerCache objHc = (GatewayHandlerCache) getObjectFromCache("105001");
        SenderPreProcessHandlerInterface objSpph = null;
        String strHandlerClass = null;
        Config handlerConfig = null;
        
        //Get the list of handler ids from GatewayConfig object
        GatewayConfig gwConfig = objGTC.getGatewayConfig(gwId);
        
        ArrayList arList = gwConfig.getPreProcessList();
        
        for(int i=0;i<arList.size(); i++)
        {
            try
            {
            String strHandlerID = (String)arList.get(i);
            strHandlerClass = objHc.getHandlerClassName(strHandlerID);
            
            if(strHandlerClass == null)
            {
                String msg = "Skipping the PreProcessHandler : className for handlerID '"+strHandlerID+"' is null.";
                error(sourceMethod, msg);
                
                BcgException bcge = new BcgException(msg,null,null,null);
                DbLogger.warn(sourceMethod, "250003", (BusinessDocument)docment, msg, bcge);
                throw bcge;
            }
            // Instantiate the hander class
            try{
                objSpph = (SenderPreProcessHandlerInterface)Class.forName(strHandlerClass).newInstance();
            }
            catch(Exception e)
            {
                String msg = "Exception '"+e.getClass().getName()+"' while instantiating SenderPreProcessHandler class."+strHandlerClass+": "+e.getMessage();
                error(sourceMethod, msg);
                DbLogger.warn(sourceMethod,(BusinessDocument)docment, msg, null);
                throw new BCGSenderException(msg);
            }
            
            // Now call the init() method
            handlerConfig = (Config)objPreProcessHdlrs.get(strHandlerID);
                
            debug(sourceMethod,"Calling init() of Sender Pre-Process Handler : " + strHandlerClass);
            objSpph.init(context,handlerConfig);
                        
                        // Check if the current doc applies to the current handler
            if(!objSpph.applies(doc))
            {
                debug(sourceMethod,"applies() method of Sender Pre-Process Handler '"+strHandlerClass+"' returned false");
            }
            else
            {
                debug(sourceMethod,"Calling process() Sender Pre-Process Handler : " + strHandlerClass);
                docment = objSpph.process(doc);
            }
            }
            catch(Throwable e)
            {
                String msg = "Exception '"+e.getClass().getName()+"' while working with PreProcessHandler class."+strHandlerClass+": "+e.getMessage();
                error(sourceMethod, msg);
                DbLogger.warn(sourceMethod, (BusinessDocument)docment, msg, null);
                throw new BCGSenderException(msg);
            }
        }
    }
    
    /**
     * invokes the senderinterface send() for delivering the document
     * @param conf
     * @param doc
     * @return
     * @throws BCGSenderException
     */
    protected SenderResult invokeSender(Config conf, BusinessDocumentInterface doc) throws BCGSenderException
    {
	    // Each call creates a fresh sender by reflection, so no sender state carries over between
	    // the first attempt and retries.
	    String sourceMethod = "invokeSender";
        // lastAttemptTime marks the start of this attempt for the interval arithmetic in doRetry.
        lastAttemptTime = System.currentTimeMillis();
        long startSendingTime = System.currentTimeMillis();
        try
        {
        	sender =(SenderInterface)Class.forName(senderClassName).newInstance();
	    }
	    catch(Exception e)
	    {    
            String msg = "Exception '"+e.getClass().getName()+"' while instantiating sender class -"+senderClassName+" : "+e.getMessage();
            error(sourceMethod,msg);
            DbLogger.warn(sourceMethod,(BusinessDocument)docment,msg,null);
            throw new BCGSenderException(msg);
        }

        debug(sourceMethod, "Calling init() of Sender : " + sender.getClass().getName());
        
	    // The gateway's SSL debug flag goes into the config and the gateway itself into the shared
	    // context before init, so the sender can read both there.
	    conf.setAttribute("SSL_DEBUG", new Boolean(gateway.getSSLDebug()));
        context.setContext("GATEWAY", gateway);
	    sender.init(context,conf);

        debug(sourceMethod, "Calling send() of Sender : " + sender.getClass().getName());
       
       // During this call the sender is reachable through the field, which is what lets cancel()
       // act on it.
       SenderResult result=sender.send(doc); 
          
                   
           // close() clears the sender reference as soon as send returns; sendDuration covers
           // creation, init and send.
           close();
           sendDuration = System.currentTimeMillis() - startSendingTime;
           
           // Events reported by the sender are copied onto the document.
           EventInfo[] eventInfo = result.getEvents();
           if(null!=eventInfo && eventInfo.length>0)
           {
        	   debug(sourceMethod,"** Added the eventInfo[] object set by sender in the SenderResult to the BDO ");
        	   doc.addEvents(eventInfo);
           }
                   return result;
    }
    
    
    /**
     * invokes the batch sender send() for delivering the documents
     * @param conf
     * @param docArray
     * @return
     * @throws BCGSenderException
     */
    protected com.ibm.bcg.server.SenderResult[] invokeSender(Config conf, BusinessDocumentInterface[] docArray) throws BCGSenderException{
	    // Same steps as the single-document sender, but the class is cast to BatchSenderInterface,
	    // no SSL debug or gateway entries are added, and no events are copied; one result array
	    // covers all documents.
	    String sourceMethod = "invokeSender";
        lastAttemptTime = System.currentTimeMillis();
        long startSendingTime = System.currentTimeMillis();
        try{
        	batchSender =(BatchSenderInterface)Class.forName(senderClassName).newInstance();
	    }
	    catch(Exception e)
	    {    
            String msg = "Exception '"+e.getClass().getName()+"' while instantiating sender class -"+senderClassName+" : "+e.getMessage();
            error(sourceMethod,msg);
            DbLogger.warn(sourceMethod,(BusinessDocument)docment,msg,null);
            throw new BCGSenderException(msg);
        }

        debug(sourceMethod, "Calling init() of Sender : " + batchSender.getClass().getName());
        
	    batchSender.init(context,conf);

        debug(sourceMethod, "Calling send() of Sender : " + batchSender.getClass().getName());
          
         com.ibm.bcg.server.SenderResult[] resultArray = batchSender.send(docArray);

        close();
		sendDuration = System.currentTimeMillis() - startSendingTime;
           
		return resultArray;
    }
    
	
    /**
     * calls the postProcess on the configured postprocess handlers; stops after the first one that applies
     * @param gateWayConfig - Configuration of gateway of this sender 
     * @param doc
     * @param objSResult
     * @throws BCGSenderException
     */
    protected void invokePostProcessHandlers(Config gateWayConfig, BusinessDocumentInterface doc, SenderResult objSResult) throws BCGSenderException
    {
        // Runs the first post-process handler whose applies() returns true. A non-null handler
        // result replaces the local objSResult, which changes only this method's parameter; a null
        // result keeps the sender's. Only events from a non-null handler result are copied onto
        // the document, and a failure doing so is logged without rethrowing.
        String sourceMethod = "invokePostProcessHandlers";
        
        // get the post-process handler list for the gateway id
		GatewayCache objGTC = (GatewayCache) getObjectFromCache("105003");
		Map objProcessHdlrs = objGTC.getPostprocessHndlrMap(gateway.getId());
        if (objProcessHdlrs == null)
        {
            debug(sourceMethod,"No Post-process handlers configured for gateway " + gateway.getId());
            return;
        }
        // get handlerid->class name mapping
        GatewayHandlerCache objHc = (GatewayHandlerCache) getObjectFromCache("105001");
        SenderPostProcessHandlerInterface objSpph = null;
        String strHandlerClass = null;
        Config handlerConfig = null;
        
        //Get the list of handler ids from GatewayConfig object
        GatewayConfig gwConfig = objGTC.getGatewayConfig(gateway.getId());
        
        ArrayList arList = gwConfig.getPostProcessList();
        
        SenderResult objSResult1 = null;
        
        for(int i=0;i<arList.size(); i++)
        {
        	try
        	{
        		String strHandlerID = (String)arList.get(i);
            
                strHandlerClass = objHc.getHandlerClassName(strHandlerID);
                
                if( strHandlerClass == null)
                {
	            	String msg = "Skipping the PostProcessHandler : classname for handlerID '"+strHandlerID+"' is null.";
	            	error(sourceMethod, msg);
	            	DbLogger.warn(sourceMethod, (BusinessDocument)docment, msg, null);
						
	            	throw new BCGSenderException(msg);
                }
            
                try{
					// Throwable is caught here, so missing classes and linkage errors also become
					// a BCGSenderException.
					objSpph = (SenderPostProcessHandlerInterface)Class.forName(strHandlerClass).newInstance();
	            }
	            catch(Throwable e)
				{
	            	String msg = "Exception '"+e.getClass().getName()+"' while instantiating post-process handler class '"+strHandlerClass+"'. "+e.getMessage();
	                error(sourceMethod, msg);
	                DbLogger.warn(sourceMethod,(BusinessDocument)docment, msg, null);
	                throw new BCGSenderException(msg);
	            }
            
            	// Now call the init() method
            	handlerConfig = (Config)objProcessHdlrs.get(strHandlerID);
            
                debug(sourceMethod,"Calling init() of Sender Post-Process Handler : " + strHandlerClass);
            	objSpph.init(context,handlerConfig);
            
    	            // Check if the current doc applies to the current handler
                if(!objSpph.applies(doc))
                {
                        debug(sourceMethod,"applies() method of Sender Post-Process Handler '"+strHandlerClass+"' returned false. Checking for the next configured handler if any.");
                }
                else
                {
                	debug(sourceMethod,"applies() method of Sender Post-Process Handler '"+strHandlerClass+"' returned true");
                // Now call the process() of the handler
                    debug(sourceMethod,"Calling process() Sender Post-Process Handler : " + strHandlerClass);
                // call process method of the handler and save the result in objSResult
                objSResult1 = objSpph.process(objSResult,doc);
                    if(objSResult1 != null)
                    objSResult = objSResult1;
                    break;
                }
        	}
        	catch(Exception e)
			{
            	String msg = "Exception '"+e.getClass().getName()+"' while working with PostProcessHandler class."+strHandlerClass+": "+e.getMessage();
                error(sourceMethod, msg);
                DbLogger.warn(sourceMethod, (BusinessDocument)docment, msg, null);
                throw new BCGSenderException(msg);
            }
        }
        try{
        	// objSResult1 is non-null only when the applying handler returned a result.
        	if(objSResult1 != null)
        	{
        		EventInfo[] eventInfo = objSResult1.getEvents();
            	if(null!=eventInfo && eventInfo.length>0)
            	{
            		debug(sourceMethod,"** Added the eventInfo[] object set by post-processHandler in SenderResult to the BDO ");
            		doc.addEvents(eventInfo);
            	}
        	}
        }catch(Exception ex){
        	error(sourceMethod,"Error while adding events from sender result to the bdo");
        }
    }
    
    /*
     * Runs every applying post-process handler configured for the given gateway id
     */
    protected void invokePostProcessHandlers(Config gateWayConfig, BusinessDocumentInterface doc, SenderResult objSResult, String gwId) throws BCGSenderException
    {
        // Chains every applying handler: each receives the result left by the one before, and a
        // null return keeps the earlier result. Example: A returns R1, B returns null, C receives
        // R1. Unlike the three-argument form, no events are copied to the document.
        String sourceMethod = "invokePostProcessHandlers";
        
        debug(sourceMethod,"Checking for Post Process handlers of Gateway:"+gwId);
        // get the post-process handler list for the gateway id
        GatewayCache objGTC = (GatewayCache) getObjectFromCache("105003");
        Map objProcessHdlrs = objGTC.getPostprocessHndlrMap(gwId);
        if (objProcessHdlrs == null)
        {
            debug(sourceMethod,"No Post-process handlers configured for gateway " + gwId);
            return;
        }
        // get handlerid->class name mapping
        GatewayHandlerCache objHc = (GatewayHandlerCache) getObjectFromCache("105001");
        SenderPostProcessHandlerInterface objSpph = null;
        String strHandlerClass = null;
        Config handlerConfig = null;
        
        //Get the list of handler ids from GatewayConfig object
        GatewayConfig gwConfig = objGTC.getGatewayConfig(gwId);
        
        ArrayList arList = gwConfig.getPostProcessList();
        
        
        for(int i=0;i<arList.size(); i++)
        {
            try
            {
                String strHandlerID = (String)arList.get(i);
            
                strHandlerClass = objHc.getHandlerClassName(strHandlerID);
                
            
            if( strHandlerClass == null)
            {
                String msg = "Skipping the PostProcessHandler : classname for handlerID '"+strHandlerID+"' is null.";
                error(sourceMethod, msg);
                DbLogger.warn(sourceMethod, (BusinessDocument)docment, msg, null);
                    
                throw new BCGSenderException(msg);
            }
            
            try{
                objSpph = (SenderPostProcessHandlerInterface)Class.forName(strHandlerClass).newInstance();
            }
            catch(Throwable e)
            {
                String msg = "Exception '"+e.getClass().getName()+"' while instantiating post-process handler class '"+strHandlerClass+"'. "+e.getMessage();
                error(sourceMethod, msg);
                DbLogger.warn(sourceMethod,(BusinessDocument)docment, msg, null);
                throw new BCGSenderException(msg);
            }
            
                 // Now call the init() method
            handlerConfig = (Config)objProcessHdlrs.get(strHandlerID);
            
            debug(sourceMethod,"Calling init() of Sender Post-Process Handler : " + strHandlerClass);
            objSpph.init(context,handlerConfig);
            
                    // Check if the current doc applies to the current handler
            if(!objSpph.applies(doc))
            {
                    debug(sourceMethod,"applies() method of Sender Post-Process Handler '"+strHandlerClass+"' returned false");
            }
            else
            {
                // Now call the process() of the handler
                    debug(sourceMethod,"Calling process() Sender Post-Process Handler : " + strHandlerClass);
                // call process method of the handler and save the result in objSResult
                SenderResult objSResult1 = objSpph.process(objSResult,doc);
                if(objSResult1 != null)
                    objSResult = objSResult1;
            }
            }
            catch(Exception e)
            {
                String msg = "Exception '"+e.getClass().getName()+"' while working with PostProcessHandler class."+strHandlerClass+": "+e.getMessage();
                error(sourceMethod, msg);
                DbLogger.warn(sourceMethod, (BusinessDocument)docment, msg, null);
                throw new BCGSenderException(msg);
            }
        }
    }

    /**
     * Level numbers used across the class are 4 for debug, 3 info, 2 warning and 1 error; the
     * check runs before logging, but the message text has already been built by the caller.
     */
    private static void debug(String sourceMethod, String message)
    {
        if (logger.isLoggable(sourceClass, 4))
        {
            logger.debug(sourceClass, sourceMethod, message);
        }
    }
    
    private static void info(String sourceMethod, String message)
    {
        if (logger.isLoggable(sourceClass, 3))
        {
            logger.info(sourceClass, sourceMethod, message);
        }
    }
    
    private static void warn(String sourceMethod, String message)
    {
        if (logger.isLoggable(sourceClass, 2))
        {
            logger.warning(sourceClass, sourceMethod, message);
        }
    }
    
    private static void error(String sourceMethod, String message)
    {
        if (logger.isLoggable(sourceClass, 1))
        {
            logger.error(sourceClass, sourceMethod, message);
        }
    }
    /**
     * the retry- retryinterval must be configured in gateway.allows the retry as per the
     * configured retry parameters
     * @throws BCGSenderException
     */
    private void doRetries() throws BCGSenderException
    {
        // Loops until a send succeeds. nRetry is raised before the limit check, so with
        // getMaxRetries() of 3 and every attempt failing, retries 1 to 3 run and the loop exits at
        // 4, leaving nGatewayRetries at 4; success on retry 2 leaves 2. An offline gateway ends
        // the loop at the same check.
        String sourceMethod = "doRetries";
        int nRetry=0;
        while((!getSuccess()))
        {
            nRetry++;

            //Check if gateway is online - ok to retry only if it is (might be offline because shutting down)
            if( nRetry > gateway.getMaxRetries() || !gateway.getOnline() )
                break;
            // check in the database whether the user has stopped processing of this doc
            docment = docStopUtil.doStopProcessCheck((BusinessDocument)docment);
            // A user stop returns before nGatewayRetries is assigned, so the message keeps the 0
            // set in send().
            strUserStopCheck = (String)docment.getAttribute("UserStopAction");
            if(strUserStopCheck != null && strUserStopCheck.equals("y"))
            {
                DbLogger.debug(sourceMethod,"User had initiated to stop porcessing the doc so, No retries is done.");
                docment = docStopUtil.attachFailedEventSender((BusinessDocument) docment);
                return;
            }
            // Retries go on only while the gateway still holds the message; otherwise the message
            // is recorded as removed and the loop stops.
            if (gateway.msgReadyToSend(message))
            {
                // Negative intervals are treated as 0, and intervals over 600000 ms (ten minutes)
                // are logged as a warning when warnings are enabled.
                long retryInterval = Math.max(0, gateway.getRetryInterval());
                                // Stamping lastAttemptTime just before doRetry means doRetry waits
                                // nearly the whole interval rather than subtracting the time the
                                // last send took.
                                lastAttemptTime = System.currentTimeMillis();
                                if(retryInterval > 600000 && logger.isLoggable(sourceClass, 2))
        		        {
                            warn(sourceMethod,"Long retry interval specified: " + retryInterval);
                        }
		        if (!getSuccess())
                {
                    if (logger.isLoggable(sourceClass, 4))
                    {
                        debug(sourceMethod,"Doing gateway retry " + nRetry);
                    }
                    doRetry("Document", nRetry, retryInterval);
                                        lastAttemptTime = System.currentTimeMillis();
                                }
            }
            else
            {
                String errMsg = "Message to send '"+ message.getId() + "' not found in gateway "+gateway.getGWNamePartnerAndId();
                BcgException bcge = new BcgException(errMsg,(message.getId()+ "|" + gateway.getGWNamePartnerAndId()),null,"250004");
                DbLogger.warn(sourceMethod,(BusinessDocument)docment, errMsg, bcge);
                DbLogger.debug(sourceMethod,"Setting the isMessageRemoved to True.");
                // send() sets isMessageRemoved back to false before each message, so it holds
                // only for the current message.
                isMessageRemoved = true;
                break;
            }
        }
        // Recorded on the message by send() after retrying ends.
        nGatewayRetries = nRetry;
    }
    /**
     * sleeps for retry interval
     * recall the send methods for delivering the document
     * @param retryType
     * @param nRetry
     * @param retryInterval
     * @throws BCGSenderException
     */
    private void doRetry(String retryType, int nRetry, long retryInterval) throws BCGSenderException
    {
        String sourceMethod = "doRetry";
        // Sleeps for whatever is left of the interval since lastAttemptTime. Example: an interval
        // of 30000 ms with 200 ms already gone sleeps 29800 ms; if more than the interval has
        // passed, the sleep is 0.
        long timeSinceLastAttempt = System.currentTimeMillis() - lastAttemptTime;
        long timeLeft = retryInterval - timeSinceLastAttempt;
        try
        {
            Thread.sleep(Math.max(0L, timeLeft));
        } 
        catch(InterruptedException ie)
        {
            // An interrupt here becomes a BCGSenderException, so send() handles it as an ordinary
            // failure of this message instead of ending the loop; Thread.sleep clears the
            // interrupted status when it throws.
            error(sourceMethod, "Interrupted in doRetry");
            throw new BCGSenderException("Interrupted in doRetry "+ ie.getMessage());
        }
        if (logger.isLoggable(sourceClass, 4))
        {
        	debug(sourceMethod,"Retrying posting message '"+message.getId()+"', size = "+messageSize+" bytes, at "
                    +(new Date()));
        }
                lastAttemptTime = System.currentTimeMillis();
        long startSendingTime =  System.currentTimeMillis();
        // The config is read again before each retry so gateway changes since the last attempt
        // take effect; the attributes below are set on the new object.
        try
        {
            //Re-read the gateway configuration
            gatewayConfig=gateway.getGatewayConfig();
        }
        catch(Exception e)
        {
            String msg = "Exception in getting gateway config during gateway retry. Exception is "+VMSLog.getStackTrace(e);
            error(sourceMethod, msg);
            throw new BCGSenderException(msg);
        }
        
        // FinalSend is true only on the retry whose number equals the maximum. Example: with a
        // maximum of 3, retry 3 is marked final and retries 1 and 2 are not.
        if(nRetry==gateway.getMaxRetries()) //We are reaching the last retry
        	gatewayConfig.setAttribute("FinalSend", new Boolean(true));
        else
        	gatewayConfig.setAttribute("FinalSend", new Boolean(false));
        
        gatewayConfig.setAttribute("gw_currntretry_cnt",new Integer(nRetry));
        // A stop requested during the wait skips the send; deliveryResult keeps its failed value,
        // so doRetries runs its own stop check on the next pass and returns.
        docment = docStopUtil.doStopProcessCheck((BusinessDocument)docment);
        strUserStopCheck = (String)docment.getAttribute("UserStopAction");
        if(strUserStopCheck != null && strUserStopCheck.equals("y"))
        {
            DbLogger.debug(sourceMethod,"User had initiated to stop porcessing the doc, Returning without calling invokeSender() in doRetry().");
            return;
        }
                // The new result replaces deliveryResult, which doRetries tests through
                // getSuccess; sendDuration is then set again to cover the config reload as well as
                // the send.
                deliveryResult = invokeSender(gatewayConfig,docment);
                sendDuration = System.currentTimeMillis() - startSendingTime;

        StringBuffer tmpStr = new StringBuffer(retryType).append(" retry ").append(nRetry).append(" for message '" ).append(message.getId()).append("'");

        if (getSuccess())
        {
            debug(sourceMethod,tmpStr.toString() + " succeeded");
        }
        else
        {
            tmpStr = tmpStr.append(" failed.");
            
            Exception exp= (Exception)deliveryResult.getAttribute("DeliveryException");
	        String errorReason = "";
	        if(exp!=null){
				errorReason = exp.getClass().getName()+" : "+exp.getMessage();
			}

	        String strTraspStatusCode = (String)deliveryResult.getTransportStatusCode();
			if(strTraspStatusCode != null && (strTraspStatusCode.trim().equals("0") || strTraspStatusCode.trim().equals("null")))
					strTraspStatusCode=null;
			if(strTraspStatusCode != null) 
				errorReason = errorReason + " :Transport status code: "+deliveryResult.getTransportStatusCode();
            
            BcgException bcge = null;
            // The detail string joins retry number, message id, quoted reason and gateway with
            // "|", and the sender's DeliveryException is kept as the cause.
            bcge = new BcgException(tmpStr.toString(),(nRetry+"|"+message.getId()+"|'"+errorReason+"'|" + gateway.getGWNamePartnerAndId()) ,null,"250010",(Throwable)deliveryResult.getAttribute("DeliveryException"));
            
            // The stop is checked again after the failed send, so no retry warning is written for
            // a document the user has stopped.
            docment = docStopUtil.doStopProcessCheck((BusinessDocument)docment);
            strUserStopCheck = (String)docment.getAttribute("UserStopAction");
            if(strUserStopCheck != null && strUserStopCheck.equals("y"))
                return;
            DbLogger.warn("250012", (BusinessDocument)docment, tmpStr.toString(), bcge);
        }
    }
    /**
     * gets the result of the last send attempt
     * @return boolean
     */
    private boolean getSuccess()
    {
        // Success means a send status of "sent" in any case; a null result or a null status counts
        // as failure.
        if(deliveryResult!=null)
        {
            if(deliveryResult.getSendStatus()!=null)
           {
                if(deliveryResult.getSendStatus().equalsIgnoreCase("sent"))
                {
                    return true;
                }
            }
        }
       return false;
    }
    /**
     * reports whether the last send failed fatally; currently never, so failed sends are always retried
     * @return boolean
     */
	private boolean getFatalError()
    {
	 return false;
    }
	private Object getObjectFromCache(String cacheCode){
		// Callers cast the returned object to a specific cache type and use it without a null
		// check.
		if(cacheManager!=null)
		return cacheManager.getCache(cacheCode);
		return null;
	}
	private DeliveryResult mapSResultToDResult(SenderResult sr)
	{
		// Builds the event text: for a sent result the transport code or an empty string,
		// otherwise the exception class and message plus the code. Codes "0" and "null" count as
		// none. Example: failed with IOException "timeout" and code "503" gives
		// "java.io.IOException : timeout: Transport status code: 503"; failed with neither leaves
		// null. The exception comes from the deliveryResult field, which is the object passed in
		// at both calls in send().
		String evntArgs = null;
		if(sr.getSendStatus()!=null){
	   		String strTraspStatusCode = (String)sr.getTransportStatusCode();
				if(strTraspStatusCode != null && (strTraspStatusCode.trim().equals("0") || strTraspStatusCode.trim().equals("null")))
					strTraspStatusCode=null;
	   		if(sr.getSendStatus().equalsIgnoreCase("sent")){
	    			if(strTraspStatusCode != null)
	    				evntArgs=strTraspStatusCode;
	    			else
	    				evntArgs="";
	    	 	}else{
	    			Exception exp= (Exception)deliveryResult.getAttribute("DeliveryException");
	    	        String errorReason = "";
	    	        if(exp!=null){
	    				evntArgs = exp.getClass().getName()+" : "+exp.getMessage();
	    			}
					if(strTraspStatusCode != null) 
						evntArgs = (evntArgs != null ? evntArgs : "") + ": Transport status code: "+strTraspStatusCode;
	    	    }
		}
	   	DeliveryResult dr = new DeliveryResult(null, null, null, null,evntArgs);
		// The raw code is stored even when it is "0" or "null"; only the event text leaves those
		// out.
		dr.setCode((String)sr.getTransportStatusCode());
	   	dr.setDeliveryStatus(sr.getSendStatus());
	   	dr.setResponse("");
	   	return dr; 
	}
	
	private boolean isSyncResponse()
	{
		// Only "true" or "yes", in any case, turn the sync response on; any other value or a
		// missing attribute turns it off.
		String getSyncResp=
	        (String)(docment.getAttribute("GetSynchronousResponse"));
		return getSyncResp != null && (getSyncResp.equalsIgnoreCase("true") || getSyncResp.equalsIgnoreCase("yes"));
	}

	private void writeResponseFiles(SenderResult senderResult) throws BCGSenderException
    {
        // Collects headers for the response document returned by the sender and hands the file to
        // DocumentProcessingImpl. The BCG header map starts with the reply fields from
        // getMandatoryVMDResponse, takes the sender's other attributes minus reply and internal
        // keys, gets a fresh message id and the response directory, and then gains mapped
        // transport headers from getBCGHeaders.
        String sourceMethod = "writeResponseFiles";
        // A missing response directory throws even when the sender returned no response file.
        if (responseFileDirStr == null)
        {
            error(sourceMethod, "RouterProperty 'bcg.delivery.responseDir' is null");
            throw new BCGSenderException("RouterProperty 'bcg.delivery.responseDir' is null");
        }

        File respFile = senderResult.getResponseDocument();
        // With no response document, nothing is written and no error is raised.
        if (respFile == null)
        {
            return;
        }
        if (logger.isLoggable(sourceClass, 4))
        {
            debug(sourceMethod, "Got the content File." + respFile.length());
        }
            HashMap transportHdrs = senderResult.getTransportHeaders();
           // ResponseURL and SyncResponse are removed from the transport headers so that they come
           // only from the reply fields built from the document.
           if(transportHdrs != null){
        	   transportHdrs.remove("ResponseURL");
        	   transportHdrs.remove("SyncResponse");
               if (logger.isLoggable(sourceClass, 4))
               {
                   debug(sourceMethod, "Got the transport Headers."+transportHdrs );
               }	
        }
            HashMap bcgHdrs = getMandatoryVMDResponse(senderResult);
            if (logger.isLoggable(sourceClass, 4))
            {
                debug(sourceMethod, "Got the BCG Headers."+bcgHdrs );
            }

            HashMap otherBcgHdrs = senderResult.getAttributes();
            if(otherBcgHdrs!=null){
            	if (logger.isLoggable(sourceClass, 4))
            	{
            		debug(sourceMethod, "Got the Other BCG Headers."+otherBcgHdrs );
            	}
            	// Every key getMandatoryVMDResponse may set is removed here, so putAll cannot
            	// overwrite those values; RequestHeader and DeliveryException are dropped as well.
            	otherBcgHdrs.remove("RequestHeader");
            	otherBcgHdrs.remove("DeliveryException");
            	otherBcgHdrs.remove("ReplyToMessageId");
            	otherBcgHdrs.remove("ResponseURL");
            	otherBcgHdrs.remove("SyncResponse");
            	otherBcgHdrs.remove("ResponseStatus");
            	debug(sourceMethod, "After removing some of the keys...");
            	bcgHdrs.putAll(otherBcgHdrs);
            }
            if (logger.isLoggable(sourceClass, 4))
            {
                debug(sourceMethod, "Copied all the headers to BCG Headers."+bcgHdrs );
            }
            // In new VUID() the name means the imported class, while VUID passed to put is the
            // string field; Java tells them apart from context.
            VUID vuid1 = new VUID();
            String vuid = vuid1.getMessageID();
            bcgHdrs.put(VUID, vuid);
            bcgHdrs.put(DAE_LOCATION, responseFileDirStr);

            DocumentProcessingImpl docProcessor = new DocumentProcessingImpl();
            int returnValue = -1;

           try
            {
               debug(sourceMethod, "Calling DPI in SenderFramework....");
               // Mapped transport headers are added last and so overwrite any BCG header of the
               // same name set above.
               bcgHdrs = getBCGHeaders(transportHdrs, bcgHdrs);
               // The return value is only logged; a BCGException from processing is rethrown as a
               // BCGSenderException carrying only its message.
               returnValue = docProcessor.process(respFile, transportHdrs, bcgHdrs);
                if (logger.isLoggable(sourceClass, 4))
                {
                    debug(sourceMethod, "Return code from DPI.." + returnValue);     
                }
            }
        catch (BCGException bcgExp)
        {
        	throw new BCGSenderException(bcgExp.getMessage());
        }
    } 
  
    /**
     * @param metaFile
     * @param responseFileDir
     * @param vuid
     * @param type
     * @return
     */
    private boolean fileRename(File metaFile, File responseFileDir, String vuid, String type)
    {
        // Tries the rename up to six times, sleeping 1, 4, 16, 64, 256 and 1024 ms after each
        // failure because the step multiplies by four; the target is vuid plus type inside
        // responseFileDir. An interrupt during a sleep is swallowed and the next attempt follows
        // at once.
        boolean renameResult = false;
        String sourceMethod ="fileRename";
        int retryCount = 0;

        for (int sleepMs = 1; !renameResult && sleepMs <= 1024; sleepMs <<= 2)
        {
            if (logger.isLoggable(sourceClass, 4))
            {
                debug(sourceMethod, "check : " + metaFile.getPath() + " exists : " + metaFile.exists());
            }
            renameResult = metaFile.renameTo(new File(responseFileDir, vuid + type));

            if (!renameResult)
            {
                try
                {
                    Thread.sleep(sleepMs);
                } 
                catch(InterruptedException ie)
                {
                }
            }
            if (logger.isLoggable(sourceClass, 4))
            {
                debug(sourceMethod, "Renaming the " + metaFile.getPath() + " and retry count : " + retryCount);
            }
            retryCount++;
        }
        return renameResult;
    }

    /**
     * @return
     */
    private String frameResponseHeader(SenderResult sr) throws BCGSenderException
    {
        // Writes each transport header as "key: value" plus a newline in HashMap iteration order,
        // which is not defined; a null map gives null rather than an empty string.
        String sourceMethod = "frameResponseHeader";
        HashMap hm = sr.getTransportHeaders();
        if(hm==null)
        {
            debug(sourceMethod, "No transport headers found for sync response in SenderResult returned from the sender "+senderClassName);
            return null;
        }
        
        StringBuffer sb = new StringBuffer();
        Iterator it = hm.keySet().iterator();
        String key = null;
        String val = null;
        while(it.hasNext())
        {
            key = (String)it.next();
            val = (String)hm.get(key);
            sb.append(key + ": " + val + "\n");
        }
        
        return sb.toString();  
    }
    
    /**
     * @throws BCGSenderException
     */
	private void init() throws BCGSenderException {
    	// Same lookup as the gateway constructor: the config must be a GatewayConfig, and any
    	// failure, including a null gatewayConfig, is rethrown as a BCGSenderException with the
    	// stack trace.
    	String sourceMethod = "init";
        try{
            if(gatewayConfig==null){
            	debug(sourceMethod, "Gateway config object for gateway:'"+gateway.getGWNameAndPartner()+"' in GatewayTransportCache is null");
            	throw new BCGSenderException("Gateway config object for gateway:'"+gateway.getGWNameAndPartner()+"' in GatewayTransportCache is null");
            }
            GatewayTransportCache objTC = (GatewayTransportCache)getObjectFromCache("105002");
            String transprtID = ((GatewayConfig)gatewayConfig).getTransportId();
            TransportConfig objTconfig = (TransportConfig)objTC.getGatewayTransportConfig(transprtID);
            senderClassName = objTconfig.getSenderClassName();
            
        	if(senderClassName==null){
            	debug(sourceMethod, "SenderClassName for gateway:'"+gateway.getGWNameAndPartner()+"' is null");
            	throw new BCGSenderException("SenderClassName for gateway:'"+gateway.getGWNameAndPartner()+"' is null");
            }
        }
        catch(Exception e)
        {
            String msg = "Exeption in SenderFramework.constructor. Exception is "+VMSLog.getStackTrace(e);
            error(sourceMethod, msg);
            throw new BCGSenderException(msg);
        }
	}//end init()

	/**
	 * @param deliveryResult
	 */
	private void logFirstAttemptFailEvent(SenderResult deliveryResult) {
		// Writes a database warning for the failed first attempt; the detail joins message id,
		// quoted reason and gateway with "|". Example: no exception and code "500" gives the
		// reason " :Transport status code: 500".
		String sourceMethod = "logFirstAttemptFailEvent";
		Exception exp= (Exception)deliveryResult.getAttribute("DeliveryException");
        String errorReason = "";
        if(exp!=null){
			errorReason = exp.getClass().getName()+" : "+exp.getMessage();
            error(sourceMethod, "First attempt failed: reason: "+errorReason);
		}
        
		String strTraspStatusCode = (String)deliveryResult.getTransportStatusCode();
		if(strTraspStatusCode != null && (strTraspStatusCode.trim().equals("0") || strTraspStatusCode.trim().equals("null")))
			strTraspStatusCode=null;
		if(strTraspStatusCode != null) 
			errorReason = errorReason + " :Transport status code: "+deliveryResult.getTransportStatusCode();

		DbLogger.warn(sourceMethod, "250011", (BusinessDocument)docment, message.getId()+"|'"+errorReason+"'|" + gateway.getGWNamePartnerAndId(), exp);
	}

	private String frameMandatoryVMDResponse(SenderResult sr)
    {
		// Builds the reply fields as "Name:value" lines with no space after the colon; the reply
		// id falls back to the parent UUID when the attribute is missing or empty, and absent
		// fields add nothing. Example: reply id "m1", no URL and code "200" give
		// "ReplyToMessageId:m1\nSyncResponse:true\nResponseStatus:200\n". When both reply id
		// sources are null, string concatenation starts the result with "null".
		String mandatoryFields = "";
		
    	String replyToMsgId = (String) docment.getAttribute("ReplyToMessageId");
        if ((replyToMsgId == null) || replyToMsgId.equals("")) {
            replyToMsgId = docment.getDocumentParentUUID();
        }
        if (replyToMsgId != null) {
        	replyToMsgId = "ReplyToMessageId:"+replyToMsgId+"\n";
        }
        
        String responseUrl = "";
        if (docment.getAttribute("ResponseURL") != null) {
        	responseUrl = "ResponseURL:" + (String) docment.getAttribute("ResponseURL")+ "\n";
        }
        
        String syncResp = "SyncResponse:true\n";
        
        String respStatus = "";
        if (sr.getTransportStatusCode() != null){
        	respStatus = "ResponseStatus:" + sr.getTransportStatusCode().toString() + "\n";
        }
        
        mandatoryFields = replyToMsgId+responseUrl+syncResp+respStatus;
        
    	return mandatoryFields;
    }
	
	private HashMap getMandatoryVMDResponse(SenderResult sr)
    {
		// Same fields as frameMandatoryVMDResponse but as a map; a null reply id is left out, and
		// SyncResponse is always "true".
		HashMap mandatoryFields = new HashMap();
		
    	String replyToMsgId = (String) docment.getAttribute("ReplyToMessageId");
        if ((replyToMsgId == null) || replyToMsgId.equals("")) {
            replyToMsgId = docment.getDocumentParentUUID();
        }
        if (replyToMsgId != null) {
        	mandatoryFields.put("ReplyToMessageId", replyToMsgId);
        }
        
        String responseUrl = "";
        if (docment.getAttribute("ResponseURL") != null) {
        	mandatoryFields.put("ResponseURL", (String) docment.getAttribute("ResponseURL"));
        }
        
        mandatoryFields.put("SyncResponse", "true");
        
        String respStatus = "";
        if (sr.getTransportStatusCode() != null){
        	mandatoryFields.put("ResponseStatus", sr.getTransportStatusCode().toString());
        }
        
    	return mandatoryFields;
    }
	
	private String frameWbicHeadersResponse(HashMap hm)
    {
		// Writes every attribute except the six reply and internal keys as "key: value" lines; a
		// null value gives an empty value, and a null map gives an empty string with a warning.
		String sourceMethod = "frameWbicHeadersResponse";
        if(hm==null)
        {
            warn(sourceMethod, "No wbic headers found for sync response in SenderResult returned from the sender "+senderClassName);
            return "";
        }
        
        StringBuffer sb = new StringBuffer();
        Iterator it = hm.keySet().iterator();
        String key = "";
        Object val = null;
        while(it.hasNext())
        {
            key = (String)it.next();
            if(key.equals("RequestHeader") || key.equals("DeliveryException") || 
                    key.equals("ReplyToMessageId") || key.equals("ResponseURL") ||
                    key.equals("SyncResponse") || key.equals("ResponseStatus")) {
                continue;
            }
            val = hm.get(key);
            if (val != null){
                sb.append(key + ": " + val.toString() + "\n");
            }
            else{
                sb.append(key + ": " + "\n");
            }
        }
        
        return sb.toString();  
    }
	
	private void processNewMessages(BusinessDocument doc)
	{
		String sourceMethod = "processNewMessages";
        // Queued document messages are logged through VMSLog and then cleared, so a later call
        // does not log them again; any failure is logged and swallowed so that delivery goes on.
        try{
            debug(sourceMethod,"processNewMessages in SenderFramework");
    		
            ArrayList msgList = doc.getMessages();
            if(msgList != null && msgList.size() > 0 )
            {
                VMSLog vmsLogger = new VMSLog(sourceClass);
                vmsLogger.log(sourceMethod, msgList);
                doc.clearNewMessages();
            }
            
        }
        catch(Exception ex)
        {
            error(sourceMethod, "Error occured while processing the messages on the Business Document in the Sender Framework: Stack Trace is " + VMSLog.getStackTrace(ex));
        }
	}
	/**
	 * This method gets BCGHeaders Keyed with BCG Key
	 * @param transportHDR transport headers
	 * @param bcgHeaders BCG headers to add to
	 * @return HashMap object, BCG Headers
	 */
	@SuppressWarnings("unchecked")
	protected HashMap getBCGHeaders(HashMap transportHDR, HashMap bcgHeaders)
	{
		String sourceMethod = "getBCGHeaders";
	    debug(sourceMethod,"BCG Headers got is \n" + bcgHeaders);
        // Router properties under the bcg.hdrdef. prefix map transport header names to BCG header
        // names, looked up with a PropertyHolder built from each header name. A transport header
        // is copied under its mapped name only when a mapping exists and the value is non-null; a
        // null transport map leaves bcgHeaders unchanged. The same map passed in is filled and
        // returned.
        HashMap property = RouterProperty.getInstance().getPropertyMapByPrefix( BCG_HDR_DEF_PREFIX );
        debug(sourceMethod,"Count of BCG Headers in bcg.properties \n" + property.size());
        if(transportHDR != null)
        {
            Iterator iter = transportHDR.keySet().iterator();
            while(iter.hasNext())
            {
                String transportKey = (String) iter.next();
                String value = (String) transportHDR.get(transportKey);
                String propKey = (String) property.get(new PropertyHolder(transportKey));
                if(propKey != null && value !=null)
                {
                    debug(sourceMethod,"Adding trans header " + propKey + "to bcgHeader");
                    bcgHeaders.put(propKey,value);
                }
                else
                {
                    debug(sourceMethod,"Transport header: "+ transportKey +"with value: "+ value + " not included in BGCHeader ");
                }
            }
        }
        debug(sourceMethod,"after hdrs from doc population\n\n\n" + bcgHeaders );
        return bcgHeaders;
	}
	
	private boolean isExpiredAck(BusinessDocument vcdoc, String expiryAttribute) {
		debug("isExpiredAck","Checking whether the ack is expired");
		// The attribute holds an expiry time in milliseconds since the epoch; a missing or
		// unparsable value is never expired. Example: "1000" at current time 5000 is expired, and
		// an expiry equal to the current time also counts.
		String expiryTSString = vcdoc.getValue(expiryAttribute);
		if(expiryTSString != null){
			long expiryTS = -1;
			try {
				expiryTS = Long.parseLong(expiryTSString);
			}
			catch (NumberFormatException numExcp) {
				expiryTS = -1;
			}
			debug("isExpiredAck","get the expiry time" + new Timestamp(expiryTS));
			long currentTS = System.currentTimeMillis();
			debug("isExpiredAck","get the current time" + new Timestamp(currentTS));
			if(expiryTS != -1 && expiryTS <= currentTS )
				return true;
		}
		return false;
	}

	// Reads the end state flag of the activity from the database; 0 when not found or on error
			private int checkDBForDocumentStatus(String docActivityId) 
    {
        String sourceMethod = "checkDBForStopProcess";
        CallableStatementWrapper cst = null;
        ResultSet rs = null;
        int iStatus = 0;
        try{
			// The statement gets a null first parameter and the activity id second; a nonzero
			// return code becomes an SQLException so it takes the same path as other failures and
			// yields 0.
			cst = DBManager.getStatement("LG_ACTIVITYS_ACTIVITYID",1,0,2);
			cst.setNull(1,java.sql.Types.CHAR);
	        cst.setString(2,docActivityId);
	        cst.execute();
	        if(cst.getReturnCode() != 0)
	            throw new SQLException("LG_ACTIVITYS_ACTIVITYID failed with error code = "+cst.getReturnCode());
	        rs = cst.getResultSet();
	        if (rs != null)
	        {
	            // Only the first row is read; its ENDSTATEFLG value is the status that send()
	            // compares with 1 and 2.
	            if (rs.next())
	            {
	            	iStatus = rs.getInt("ENDSTATEFLG");
	            	DebugLogger.debug(sourceClass,"checkDBForStopProcess","Status of document from DB for the activityid passed is : " + iStatus);
	            }
	        }
  		}catch(Exception ee)
        {
            DebugLogger.error(sourceClass, sourceMethod, "Exception While retrieving status of document from LG_ACTIVITYS_ACTIVITYID "+ee.getMessage());
            m_logger.info(sourceClass, sourceMethod, "Exception= "+DebugMgr.getStackTrace(ee));
        }
        finally
        {
            // The result set and statement are closed in that order on every path, and errors
            // while closing are only logged.
            try
            {
                if (rs != null)
	                rs.close();
                if (cst != null)
	                cst.close();
            }
            catch (Exception ex)
            {
                DebugLogger.debug(sourceClass,sourceMethod,"Exception in DocumentStopCache::checkDBForStopProcess()- While closing connections");
                ex.printStackTrace();
            }
        }
        return iStatus;
    }
    
}
