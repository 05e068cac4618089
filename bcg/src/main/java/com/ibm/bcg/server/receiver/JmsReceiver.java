/*
 * Receives documents over JMS through one worker thread per active target and sends response
 * documents back to each request's reply-to queue. init builds a worker for each target whose
 * ACTIVESTATUSCD is 1, keyed by RCVCONFIGID, and startReceiving then starts them. refreshConfig
 * compares a new configuration with the running workers to start new targets, stop removed ones
 * and restart changed ones, while stopReceiving stops them all. processResponse post-processes a
 * response through the receiver framework, opens a queue connection via connect, sends one text
 * message per resulting document and reports each document's status back to the framework.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverFrameworkInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverInterface;
import com.ibm.bcg.bcgdk.receiver.ResponseCorrelation;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.EncodingUtil;
import com.ibm.bcg.util.ReceiverFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Starts a worker thread for each active target.
 */
public class JmsReceiver implements ReceiverInterface {
	public static final String copyright =
		"Licensed Materials - Property of IBM , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2007 - All Rights Reserved. "+
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted "+
		"by GSA ADP Schedule Contract with IBM Corp.";
    private static String sourceClass = JmsReceiver.class.getName();
	private static BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

    // receiver configuration
	private ReceiverConfig rcvConf = null;
	// workers currently running, keyed by target id
	private HashMap prevTrgThrds = null;
	// workers built from the latest configuration, keyed by target id
	private HashMap curTrgThrds = null;
	private VMSLog vmsLog = null;
	/**
	 * Separator between the fields of the detail string passed to BcgException in connect.
	 */
	private String PIPE = "|";
	/**
	 * qSender, qSess and qConn are written by connect and closed in the finally block of
	 * processResponse; as instance fields they are shared by every call to processResponse on this
	 * receiver.
	 */
	private QueueSender qSender = null;
	private QueueSession qSess = null;
	private QueueConnection qConn = null;
	//instance of the receiver framework 
	private static ReceiverFrameworkInterface rcvrImpl = null;
	
	//static block to initialize the receiver framework reference
	static{
	    // The framework reference is fetched once when the class loads and shared by all
	    // instances; processResponse uses it for post-processing and for status reports.
	    rcvrImpl = BCGReceiverUtil.getReceiverFramework();
	}
	
	
	
	/**
	 * Creates the receiver with empty worker maps.
	 */
	public JmsReceiver() {
        String sourceMethod = "JmsReceiver";
		logger.debug(sourceClass, sourceMethod, "after the logger initialization");

		// Both maps start empty, so startReceiving or stopReceiving called before init simply loop
		// over nothing.
		prevTrgThrds = new HashMap();
		curTrgThrds = new HashMap();
		
		logger.debug(sourceClass, sourceMethod, "inside jmsrcvr()");
	}

	/**
	 * This method can be invoked after the startup time to 
	 * to initialize the config information
     * @param context Context - Run-time context details.
         * @param config ReceiverConfig - Receiver Configuration.
	 */
	public void init(Context context, ReceiverConfig config)
		throws BCGReceiverException {
        String sourceMethod = "init";
        // The configuration is kept in rcvConf because processResponse and connect read its
        // transport type later.
        rcvConf = config;
		Iterator iter = rcvConf.getTargetConfigs().iterator();
		while (iter.hasNext()) {
			Config tarConf = (Config) iter.next();
			logger.debug(
				sourceClass,
				sourceMethod,
				"target id=" + tarConf.getAttribute("RCVCONFIGID"));
			logger.debug(
				sourceClass,
				sourceMethod,
				(String) tarConf.getAttribute("ACTIVESTATUSCD"));
			
			// ACTIVESTATUSCD must parse as an integer: "1" gets a worker, "0" or any other number
			// is skipped, and a null or non-numeric value throws NumberFormatException out of
			// init.
			logger.debug(sourceClass,sourceMethod,"before target status chk");
			// only active targets get a worker
			if (Integer
				.parseInt(
					(String) tarConf.getAttribute("ACTIVESTATUSCD"))
				!= 1)
				continue;
			// A target whose worker cannot be built is logged and left out of the map, so init
			// still returns and the other targets still get workers.
			try {				
				curTrgThrds.put(
					(String) tarConf.getAttribute("RCVCONFIGID"),
					new JmsReceiverWorker(tarConf,config.getTransportType()));
			} catch (BcgException e4) {
				// Unable to create a thread for the target
				logger.error(sourceClass,sourceMethod, e4.getMessage());
			}	
			logger.debug(sourceClass,sourceMethod,"after starting thread");
		}
		// prevTrgThrds becomes a separate map holding the same worker objects, none of them
		// started yet; startReceiving starts them. refreshConfig later treats prevTrgThrds as the
		// running set and clears curTrgThrds for reuse, which is why the two must be distinct
		// maps.
		prevTrgThrds = new HashMap(curTrgThrds);
		logger.debug(sourceClass,sourceMethod,"targt number =" + curTrgThrds.size());
		logger.debug(sourceClass,sourceMethod,"targets are" + curTrgThrds);
		logger.debug(sourceClass,sourceMethod,"inside jmsRcvr init()");
	}

	/** 
	 * Invoked when the configuration of the receiver 
	 * changes.
     * @param config ReceiverConfig - The receiver configuration object
         * @throws BCGReceiverException
	 */
	public void refreshConfig(ReceiverConfig config)
		throws BCGReceiverException {
		String sourceMethod = "refreshConfig";
		rcvConf = config;
		// curTrgThrds is rebuilt from scratch on each refresh; a null config or null target list
		// leaves it empty and skips all three steps, so no running worker is stopped in that case.
		curTrgThrds.clear();
		if (config != null && config.getTargetConfigs() != null) {
			logger.debug(sourceClass,sourceMethod,"inside refresh config");
			Iterator iter = rcvConf.getTargetConfigs().iterator();
			//1 fill the current map (target id is key) and start workers for new targets
			while (iter.hasNext()) {
				logger.debug(sourceClass,sourceMethod,"inside the first for loop");
				Config tarConf = (Config) iter.next();
				logger.debug(sourceClass,sourceMethod,(String) tarConf.getAttribute("ACTIVESTATUSCD"));
				logger.debug(sourceClass,sourceMethod,"before target status chk");
				if (Integer
					.parseInt(
						(String) tarConf.getAttribute("ACTIVESTATUSCD"))
					!= 1)
					continue;
				// Every active target gets a fresh, unstarted worker in curTrgThrds; it is started
				// only in step 3, and only if it replaces a running worker whose ROWTS differs.
				try {
					logger.debug(sourceClass,sourceMethod,"putting targets in current tar hashmap");
					curTrgThrds.put(
						(String)tarConf.getAttribute("RCVCONFIGID"),
						new JmsReceiverWorker(tarConf,config.getTransportType()));
				} catch (BcgException e2) {
					e2.printStackTrace();
				}		
				// A target that is already running is left alone here; steps 2 and 3 decide
				// whether it stops or restarts.
				if(prevTrgThrds.containsKey(tarConf.getAttribute("RCVCONFIGID")))continue;
                logger.debug(sourceClass,sourceMethod,"inside pre hash map");
				JmsReceiverWorker jmsRcvrWrkr = null;
				try {
					// A new target gets a second worker of its own that is started at once. Its
					// configuration is the same one held in curTrgThrds, so step 3 sees equal
					// ROWTS values and does not restart it.
					jmsRcvrWrkr = new JmsReceiverWorker(tarConf,config.getTransportType());
					logger.debug(sourceClass,sourceMethod,"before putting the tar in pre hashmap");
					prevTrgThrds.put((String)tarConf.getAttribute("RCVCONFIGID"), jmsRcvrWrkr);
					jmsRcvrWrkr.start();
				} catch (BcgException e1) {
					e1.printStackTrace();
				}
			}
			//2 stop and drop the workers of targets that are no longer configured
			Iterator iter1 = prevTrgThrds.keySet().iterator();
			// Any id missing from curTrgThrds has its worker stopped, whether the target was
			// removed, turned inactive, or its new worker failed to build.
			while (iter1.hasNext()) {
				logger.debug(sourceClass,sourceMethod,"inside the next for loop");
				JmsReceiverWorker tarThrd = (JmsReceiverWorker) prevTrgThrds.get(iter1.next());
				if (curTrgThrds.containsKey(
					(String) tarThrd.targetConfig.getAttribute("RCVCONFIGID")))
					continue;
				logger.debug(sourceClass,sourceMethod,"inside if ");
				JmsReceiverWorker jmsRcvrWrkr = (JmsReceiverWorker) prevTrgThrds.get(
					(String) tarThrd.targetConfig.getAttribute("RCVCONFIGID"));
				// Removing through the iterator rather than the map keeps the loop from throwing
				// ConcurrentModificationException; the worker is stopped after it has been taken
				// out of the map.
				iter1.remove();
				logger.debug(sourceClass,sourceMethod,"before stopping thread");
				jmsRcvrWrkr.stopTarget();
			}
			//3 restart the workers of targets whose configuration changed (ROWTS differs)
			iter1 = prevTrgThrds.keySet().iterator();
			// After step 2 every key left in prevTrgThrds is also in curTrgThrds, so the
			// curTrgThrds lookups below always find a worker.
			while (iter1.hasNext()) {			
				logger.debug(sourceClass,sourceMethod,"inside the next for loop");
				JmsReceiverWorker tarThrd = (JmsReceiverWorker) prevTrgThrds.get(iter1.next());
				logger.debug(
					sourceClass,
					sourceMethod,
					"old target tar thrd is ----"
						+ (String) tarThrd.targetConfig.getAttribute("ROWTS"));
				logger.debug(
					sourceClass,
					sourceMethod,
					"new target tar thrd is ----"
						+ ((JmsReceiverWorker) curTrgThrds.get(
							tarThrd.targetConfig.getAttribute("RCVCONFIGID"))).targetConfig.getAttribute(
							"ROWTS"));
				              
				// ROWTS on both sides must parse as integers. Equal values, e.g. 5 and 5, keep the
				// running worker, while 5 against 6 stops it and starts the new one; a non-numeric
				// ROWTS throws NumberFormatException out of refreshConfig.
				if (Integer
					.parseInt(
						(String) tarThrd.targetConfig.getAttribute("ROWTS"))
					== Integer.parseInt(
						(String) ((JmsReceiverWorker) curTrgThrds.get(
							tarThrd.targetConfig.getAttribute("RCVCONFIGID"))).targetConfig.getAttribute(
							"ROWTS")))
					continue;
				JmsReceiverWorker jmsRcvrWrkr = (JmsReceiverWorker) prevTrgThrds.get(
					(String) tarThrd.targetConfig.getAttribute("RCVCONFIGID"));
				logger.debug(sourceClass,sourceMethod,"before stopping thread beacuse of updation ");
				// The old worker is stopped before its replacement starts, so this step never
				// leaves two workers running for one target.
				jmsRcvrWrkr.stopTarget();
				logger.debug(sourceClass,sourceMethod,"123");
				
				jmsRcvrWrkr = (JmsReceiverWorker) curTrgThrds.get(
						(String) tarThrd.targetConfig.getAttribute("RCVCONFIGID"));
				logger.debug(sourceClass,sourceMethod,"456");
				// replacing the value of an existing key keeps the iteration valid
				prevTrgThrds.put((String)tarThrd.targetConfig.getAttribute("RCVCONFIGID"), jmsRcvrWrkr);
				logger.debug(sourceClass,sourceMethod,"before restarting thread beacuse of updation ");
				// The replacement is the same object held in curTrgThrds, so both maps now share
				// it.
				jmsRcvrWrkr.start();
				logger.debug(sourceClass,sourceMethod,"thread restarted because of updation ");
			}
		}
	}

    /**
     * Starts receiving for the Receiver.
     * @throws BCGReceiverException
     */
	public void startReceiving() throws BCGReceiverException {
		String sourceMethod = "startReceiving";
		logger.debug(sourceClass,sourceMethod,"inside start receiving ");

		// Starts every worker in prevTrgThrds; after init none of them has been started yet.
		Iterator iter = prevTrgThrds.keySet().iterator();
		JmsReceiverWorker jmsRcvrWrkr = null;
		while (iter.hasNext()) {
			jmsRcvrWrkr = (JmsReceiverWorker) prevTrgThrds.get((String)iter.next());
			logger.debug(sourceClass,sourceMethod,"before starting threads");
			jmsRcvrWrkr.start();
			logger.debug(sourceClass,sourceMethod,"after starting threads");
		}
	}

	/**
	 *  This method can be used to process the response messages. 
	 * @param respCorr Response correlation details.
	 * @param response The Response document.
	 */
	public void processResponse(
		ResponseCorrelation respCorr,
		ReceiverDocumentInterface response)
		throws BCGReceiverException {
		String sourceMethod = "processResponse";
		logger.debug(
			sourceClass,sourceMethod,
			"inside process response method of the jms receiver");

		try {
			// The worker is found through the TARGETID entry of the correlation. An unknown id
			// makes get return null, and the dereference throws NullPointerException, which the
			// catch below turns into a failed status for the response.
			Config targetConfig = ((JmsReceiverWorker) prevTrgThrds.get(
				(String) respCorr.get("TARGETID"))).targetConfig;			
			Queue queue = (Queue) respCorr.get("JMSREPLYTO");
			// Without a reply-to queue there is nowhere to send the answer, so the response is
			// marked failed before any post-processing or connection.
			if(queue == null){
				rcvrImpl.setResponseStatus(response.getdocumentUUID(),false,"JMSReplyTo header is null");
				logger.error(
						sourceClass,
						sourceMethod,
						"JMSReplyTo header is missing");
				return;
			}			 
		    //post-process the response to get the documents to send
            logger.debug(sourceClass,sourceMethod,"before calling post process on the doc");
		    ReceiverDocumentInterface[] postProcRespDoc = null;
			try {
			    postProcRespDoc = rcvrImpl.postProcess(rcvConf.getTransportType(),targetConfig.getName(),response);
		        logger.debug(sourceClass,sourceMethod,"after calling post process on the doc");
		    } catch(Exception e){		
		        // A post-processing failure writes an error file, moves the response's content
		        // file into the reject directory under its document id, and leaves postProcRespDoc
		        // null, so the check below returns without setting any response status.
		        handleException(
		                " Processing of the Documentfailed  therefore moving the file to reject directory.",
		                BCGReceiverUtil.getRejectDir(),
		                response.getDocument(),
		                response.getdocumentUUID(),
		                e,
		                true);
	        }
			// An empty array is treated like null: nothing is sent and no status is set.
			if(postProcRespDoc == null  || postProcRespDoc.length <= 0) {
					logger.error(
							sourceClass,
							sourceMethod,
							"no document returned by the post proces handler of the JMS receiver so returning");
					return;			    
			 }			
			//connect to the reply-to queue
			if(!connect(targetConfig, queue)){
			    // connect returns false only on a JNDI naming failure; missing connection
			    // attributes or a null factory or connection throw BcgException instead, which the
			    // catch below turns into a failed status.
			    logger.error(
			            sourceClass,
						sourceMethod,
						"unable to connect to the reply_to_queue");
			    rcvrImpl.setResponseStatus(response.getdocumentUUID(),false,
                       "Error sending the response back to the Initiating partner");
				return ;
			}			

			logger.debug(sourceClass,sourceMethod,"before contructing the object message");		

			TextMessage objMsg = null;
			for(int i = 0;i < postProcRespDoc.length; i++){
				// Each document gets its own message from the one session opened by connect.
				objMsg = qSess.createTextMessage();		
			HashMap hdrs = postProcRespDoc[i].getTransportHeaders();
			Iterator iter = hdrs.keySet().iterator();
			String contentType = null;
			// Only headers whose names start with a lowercase x become string properties, with
			// each '-' replaced by '_' since JMS property names must be Java identifiers; e.g.
			// x-aux-id becomes x_aux_id. A content-type header, matched in any case, is read only
			// for its charset.
			while (iter.hasNext()) {
			    String key = (String)iter.next();
			    if(key.equalsIgnoreCase("content-type"))
			        contentType = (String)hdrs.get(key);
			   if(!key.equalsIgnoreCase("JMSReplyTo")  && key.startsWith("x")){				            
			objMsg.setStringProperty(key.replace('-','_'),(String)hdrs.get(key));
			    logger.debug(sourceClass,sourceMethod,"inside setting the headers for msg object--" + key + "---" + hdrs.get(key));
			}
			   }				
			logger.debug(sourceClass,sourceMethod,"1");
			StringBuffer sbf = new StringBuffer();
			FileInputStream fin = null;
			try
			{
			int len = 0;
			 fin = new FileInputStream(postProcRespDoc[i].getDocument());
			// The text is decoded in the charset of the response's content type, else in UTF-8. A
			// read failure, or a charset Java does not know, marks that document as failed, and no
			// message is sent for it.
			String charset = (contentType == null) ? null : EncodingUtil.getContentTypeCharset(contentType, false);
			InputStreamReader in = new InputStreamReader(fin, (charset == null) ? "UTF-8" : charset);
			// The file is read in chunks of up to 4096 chars and len trims the last partial chunk,
			// e.g. a 5000-char file appends 4096 chars and then 904.
			char[] line = new char[4096];
			while((len = in.read(line)) != -1)
			{
				sbf.append(line, 0, len);
			}//end of while
			}
			catch(Exception e)
			{
				logger.error(sourceClass,sourceMethod,e.getMessage());
				rcvrImpl.setResponseStatus(postProcRespDoc[i].getdocumentUUID(),false,
                       "Error sending the response back to the Initiating partner");
				// continue skips the send and the success status for this document only; later
				// documents are still processed.
				continue;
			}
			finally
			{
				// Closing fin in finally releases the file whether the read succeeded or not; a
				// close failure is only logged.
				try
				{
				if (fin != null )
				{
				fin.close();
				}
				}
				catch(Exception e)
				{
					logger.error(sourceClass,sourceMethod,"Error occurred file closing the stream"+e.toString());
				}
			}
            objMsg.setText(sbf.toString());
            
		     logger.debug(sourceClass,sourceMethod,"2");
		     // The request's CorrelationID is copied into the correlation id so the partner can
		     // match the reply to its request. By the JMS specification, send sets JMSDestination
		     // and JMSMessageID itself, so the two setters below do not decide what the partner
		     // receives.
		     objMsg.setJMSCorrelationID((String)respCorr.get("CorrelationID"));
	         logger.debug(sourceClass,sourceMethod,"3---correlation id is ---" + (String)respCorr.get("CorrelationID"));
	         objMsg.setJMSDestination(queue);
		     logger.debug(sourceClass,sourceMethod,"5");
		     objMsg.setJMSMessageID((String)respCorr.get("CorrelationID"));		         
		     logger.debug(sourceClass,sourceMethod,"6");		    
		     logger.debug(sourceClass,sourceMethod,"before sending the messge ");

             // The session is transacted, so the message is not delivered until the commit in the
             // finally block.
             qSender.send(objMsg);
			 logger.debug(sourceClass,sourceMethod,"after sending the message");
			// Success is reported per post-processed document, not for the original response.
			rcvrImpl.setResponseStatus(postProcRespDoc[i].getdocumentUUID(),true,"Document Processed Fine");		    
			logger.debug(sourceClass,sourceMethod,"after logging the status ");
			objMsg = null;
			}
		} catch (JMSException e) {
			e.printStackTrace();
			// The linked exception carries the provider's own error and is logged when present;
			// the original response is then marked failed.
			Exception me = e.getLinkedException();
			if ( me != null )
            logger.error(sourceClass, sourceMethod, "MQ Exception: " + me.toString());
			 rcvrImpl.setResponseStatus(response.getdocumentUUID(),false,
	                       "Error sending the response back to the Initiating partner");
		} catch (BcgException e) {
            rcvrImpl.setResponseStatus(response.getdocumentUUID(),false,
    	                       "Error sending the response back to the Initiating partner");
			logger.error(
				sourceClass,
				sourceMethod,
				e.getMessage());
		} catch (NullPointerException e) {
			 rcvrImpl.setResponseStatus(response.getdocumentUUID(),false,
	                       "Error sending the response back to the Initiating partner");
			logger.error(sourceClass,sourceMethod," error occured while sending response "+e.getMessage());		
		}
		finally{
		    // The commit delivers every message sent in this call, including ones sent before a
		    // later document failed. It must run before close, because closing a transacted
		    // session rolls back uncommitted work.
		    try {
                 if (qSess != null) {
                     qSess.commit();
                 }
            } catch (JMSException e) {
               logger.error(sourceClass,sourceMethod,"Error occured while committing the session--"+e.getMessage());
            }
		    // Session, sender and connection are closed here, so each call that sends must open
		    // its own through connect; failures while closing are logged only at debug level.
		    try {
                 if (qSess != null) {
                     qSess.close();
                 }
                 if (qSender != null) {
                     qSender.close();
                 }
                 if (qConn != null) {
                     qConn.close();
                 }
            } catch (JMSException e) {
               logger.debug(sourceClass,sourceMethod,"Error occured while releasing resources--"+e.getMessage());
            }
		}
	}

    /**
     * Opens a queue connection from the target's JNDI settings and leaves qConn, qSess and qSender
     * set for processResponse to use and close. It throws BcgException when any of
     * JNDIFACTORYNAME, URI, JMSFACTORYNAME or JMSQUEUENAME is null, or when the factory lookup or
     * connection comes back null, and returns false on a NamingException.
     */
    private boolean connect(Config tarConf,Queue queue)throws JMSException,BcgException {
        String sourceMethod = "connect";
	    logger.debug(sourceClass,sourceMethod,"***************************************inside connect of thread");
	  if ( tarConf.getAttribute("JNDIFACTORYNAME") == null ||
	          tarConf.getAttribute("URI") == null ||
	          tarConf.getAttribute("JMSFACTORYNAME") == null ||
			  tarConf.getAttribute("JMSQUEUENAME") == null )
    {			  
        // The message lists all four values, so a null one shows as null next to its name; the
        // detail string joins the target name, the literal rcvrType and the four values with PIPE.
        StringBuffer errBuf = new StringBuffer("Missing/invalid JMS connection info: \n");
          errBuf.append("jndiFactory = ").append(
                  tarConf.getAttribute("JNDIFACTORYNAME")).append(
                  "\n");					 
          errBuf.append("providerURL = ").append(
                  tarConf.getAttribute("URI")).append(
                  "\n");
          errBuf.append("queueConnectionFactory = ").append(
                  tarConf.getAttribute("JMSFACTORYNAME")).append(
                   "\n");
          errBuf.append("jmsQueue = ").append(
                  tarConf.getAttribute("JMSQUEUENAME")).append(
                   "\n");					 
       logger.error(sourceClass,sourceMethod,errBuf.toString());
       throw new BcgException(
            errBuf.toString(),
            tarConf.getAttribute("RCVCONFIGNAME") 
            + PIPE + "rcvrType" 
            + PIPE + tarConf.getAttribute("JNDIFACTORYNAME")
            + PIPE + tarConf.getAttribute("URI") 
            + PIPE + tarConf.getAttribute("JMSFACTORYNAME") 
            + PIPE + tarConf.getAttribute("JMSQUEUENAME"),
            "103203",
            "120015");
    }		  
	    logger.debug(
			sourceClass,
			sourceMethod,
		    "connect(): " + tarConf.getAttribute("RCVCONFIGNAME"));
	    Hashtable jndiHash = new Hashtable();		
	    jndiHash.put(
			javax.naming.Context.INITIAL_CONTEXT_FACTORY,
			tarConf.getAttribute("JNDIFACTORYNAME"));
	    jndiHash.put(
			javax.naming.Context.PROVIDER_URL,
			tarConf.getAttribute("URI"));
			
           // optional credentials for the JNDI connection
           String jmsUser = (String) tarConf.getAttribute("URILOGIN");
           String jmsPassword = (String) tarConf.getAttribute("URIPASSWORD");		
           // Blank or whitespace-only credentials are left out of the environment, and set ones
           // are trimmed before use.
           if (jmsUser != null && jmsUser.trim().length() > 0) {
               jndiHash.put(javax.naming.Context.SECURITY_PRINCIPAL, jmsUser.trim());
           }
           if (jmsPassword != null && jmsPassword.trim().length() > 0) {				   
               jndiHash.put(javax.naming.Context.SECURITY_CREDENTIALS, jmsPassword.trim());
           }
            
           if(tarConf.getAttribute("PROVIDERURLPKG") != null){
               jndiHash.put("java.naming.factory.url.pkgs", tarConf.getAttribute("PROVIDERURLPKG"));
           }
	    // copy of the properties with the password masked, for logging
	    Hashtable logHash = new Hashtable(jndiHash);
	    // Only the logged copy is masked; jndiHash keeps the real password for InitialContext.
	    if (logHash.containsKey(javax.naming.Context.SECURITY_CREDENTIALS)) {
	        logHash.put(javax.naming.Context.SECURITY_CREDENTIALS, "****");
	    }
	    logger.debug(
			sourceClass,
			sourceMethod,
			"jndiHash for connection: " + logHash.toString());
	    javax.naming.Context ctx = null;
	    try {
		    ctx = new InitialContext(jndiHash);
		    if (ctx == null)
		    {
		        throw new BcgException(
		                "Failed to get JNDI Context using properties: " + logHash.toString(), tarConf.getAttribute("RCVCONFIGNAME") 
                        + PIPE + rcvConf.getTransportType() 
                        + PIPE + logHash.toString(),"103203",
                        "120016");
		    }		   
		    else
		    {			
		    QueueConnectionFactory qConFactory = null;			
			// JMSFACTORYNAME names the JNDI entry of the factory; JMSQUEUENAME is only checked
			// above, since the destination actually used is the reply-to queue passed in.
			qConFactory = (QueueConnectionFactory) ctx.lookup((String)tarConf.getAttribute("JMSFACTORYNAME") );
	        if (qConFactory == null)
		    {
		       throw new BcgException(
		                "Failed to get QueueConnectionFactory: " 
		                + tarConf.getAttribute("JMSFACTORYNAME"), tarConf.getAttribute("RCVCONFIGNAME") 
                        + PIPE + rcvConf.getTransportType() 
                        + PIPE + tarConf.getAttribute("JMSFACTORYNAME"),"103203",
                        "120017");
		    }
		    else
		    {
		    qConn = qConFactory.createQueueConnection();
		    if (qConn == null)
		    {
		        throw new BcgException(
		                "Failed to get Queue Connection", tarConf.getAttribute("RCVCONFIGNAME") 
                        + PIPE + rcvConf.getTransportType(),"103203",
                        "120018");		         
		        }
		    else
		    {			
		    // Because the session is transacted, JMS ignores the CLIENT_ACKNOWLEDGE mode, and
		    // sends take effect only when processResponse commits.
		    qSess = qConn.createQueueSession(true,QueueSession.CLIENT_ACKNOWLEDGE );
		    qConn.start();
			   logger.debug(sourceClass,sourceMethod,"qsession is " + (qSess != null));			    
	        }	        
		    }
	     }
	    } // end of try
	    catch (NamingException e) {
	       e.printStackTrace();
	       logger.error(sourceClass,sourceMethod,e.getMessage());
	       return false;
    	} // end of catch
	    finally {
	        // The JNDI context is needed only for the lookup and is closed on every path, while
	        // the queue connection stays open.
	        if (ctx != null) {
	            try {
	                ctx.close();
	            } catch (NamingException e) {
	                logger.debug(sourceClass,sourceMethod,"Error occured while closing the JNDI context--"+e.getMessage());
	            }
	        }
	    }
	    // The sender is created after the finally block and bound to the reply-to queue of this
	    // request, not to JMSQUEUENAME.
	    qSender = qSess.createSender(queue);
  return true;
  }
    
	/**
	 * Stops all running target workers.
	 */
	public void stopReceiving() throws BCGReceiverException {
        String sourceMethod = "stopReceiving";
		Iterator iter = prevTrgThrds.keySet().iterator();
		JmsReceiverWorker tarThrd = null;
		while (iter.hasNext()) {
			tarThrd = (JmsReceiverWorker) prevTrgThrds.get(iter.next());
			logger.debug(sourceClass,sourceMethod,"before stopping threads");
			tarThrd.stopTarget();
			logger.debug(sourceClass,sourceMethod,"after stopping threads");
		}
        // Clearing prevTrgThrds means a later startReceiving starts nothing until init or
        // refreshConfig fills the map again.
        prevTrgThrds.clear();
	}

	/**
	 * Helper method to handle Exception
	 * @param errorMsg message to log
	 * @param dir directory for the error file and the moved content file
	 * @param vcmFile content file
	 * @param vuidStr document id, generated when null
	 * @param th the exception
	 * @param mvVcmToRejectDir whether to move the content file to dir
	 */
	private void handleException(
		String errorMsg,
		File dir,
		File vcmFile,
		String vuidStr,
		Throwable th,
		boolean mvVcmToRejectDir
		)
	{
	    String sourceMethod = "handleException";
		logger.debug(
				sourceClass,
				sourceMethod,
				errorMsg,th);
		try {
		    // A null document id is replaced by a freshly generated one, so the error file and the
		    // moved content file share a name.
		    if(vuidStr == null){		       
		        vuidStr = new VUID().getMessageID(); 
		    }
		    // A failure writing the error file is only logged, and the move below still runs.
		    ReceiverFileUtil.writeErrorFile(dir,vuidStr,th);
		} catch (IOException e) {
			//Nothing to do
			logger.debug(
					sourceClass,
					sourceMethod,
					"Got exception while write the exception file (err): "
							+ e.getMessage(),e);
		}
		if(mvVcmToRejectDir){
		    //We will move the Vcm to reject Directory
		    File newVcmFile = new File(dir,vuidStr+".vcm");
		    String newVcmFileName = null;
		    String vcmFileName = null;
		    try {
		        newVcmFileName = newVcmFile.getCanonicalPath();
		        vcmFileName = vcmFile.getCanonicalPath();
		    } catch (IOException e2) {
		        vcmFileName = newVcmFileName = new StringBuffer(
		                vuidStr).append(".vcm").toString();
		    }		    
		    // A failed move is only logged at debug level and does not raise an error to the
		    // caller.
		    if(ReceiverFileUtil.moveFile(vcmFile,newVcmFile))
		    {
		        logger.debug(
		                sourceClass,
						sourceMethod,
		                "Content file moved from-" + vcmFile.getAbsolutePath()
				+ "-to -" + newVcmFile.getAbsolutePath());  
		    }
		    else
		    {
				logger.debug(
						sourceClass,
						sourceMethod,
				"Content file couldn't be moved -" + vcmFile.getAbsolutePath()
					+ "-to -" + newVcmFile.getAbsolutePath());
		        
		    }
		    
		}
	}
}
