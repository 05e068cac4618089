/*
 * Runs a thread that takes messages off one JMS queue in a transacted session and hands each one
 * to the receiver framework as a document. run connects through JNDI using the target
 * configuration, then calls poll repeatedly while enabled and reconnects after a failure. poll
 * receives at most one message per call; processReceivedMessage writes its payload to a temp file,
 * copies JMS headers and mapped properties onto the document, and runs the framework's preProcess
 * and process steps. When processing returns normally the session is committed, and when it throws
 * a BcgException the session is rolled back so the message is redelivered. The connection, session
 * and receiver fields are reused across polls and cleared before each reconnect.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverFrameworkInterface;
import com.ibm.bcg.bcgdk.receiver.ResponseCorrelation;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.ReceiverFileUtil;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Each instance owns its own connection, session and queue receiver, so it serves the single
 * target configuration taken from its worker; stopProcessing ends the loop in run once the current
 * iteration finishes.
 */
public class JmsReceiverProcessor  extends Thread {

	public static final String copyright = 
		"Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001, 2006 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Corp.";

	private static String sourceClass = JmsReceiverProcessor.class.getName();
	/**
	 * Set once by direcCheck in the constructor; error files and rejected payloads are written
	 * here.
	 */
	private File rejectDir = null;

	/** The logging utility */
	protected static BCGUtil logger;
	/**
	 * Taken from the worker at construction; supplies the connection attributes, the names used in
	 * events and the receiver config id for correlation.
	 */
	private Config targetConfig = null;
	/**
	 * Fetched again for each message in processReceivedMessage rather than once at startup.
	 */
	private ReceiverFrameworkInterface rcvrImpl = null;

	/**
	 * Keys of the transport header map built by processJMSHdrs; the message ID entry is also read
	 * back as the correlation ID for synchronous requests.
	 */
	private static final String JMSCORRELATIONID = "JMSCorrelationID";
	private static final String JMSMESSAGEID = "JMSMessageId";
	private static final String JMSDELIVERYMODE = "JMSDeliveryMode";
	private static final String JMSDESTINATION = "JMSDestination";
	private static final String JMSEXPIRATION = "JMSExpiration";
	private static final String JMSPRIORITY = "JMSPriority";
	private static final String JMSREDELIVERED = "JMSRedelivered";
	private static final String JMSREPLYTO = "JMSReplyTo";
	private static final String JMSTIMESTAMP = "JMSTimestamp";
	private static final String JMSTYPE = "JMSType";
	/**
	 * Attribute names looked up in the target configuration; connect needs both, together with URI
	 * and JMSQUEUENAME.
	 */
	private static final String JMS_FACTORY = "JMSFACTORYNAME";
	private static final String JNDI_FACTORY_NAME = "JNDIFACTORYNAME";
	/**
	 * Provider credentials passed to createQueueConnection, kept apart from URILOGIN and
	 * URIPASSWORD, which only go into the JNDI environment.
	 */
	public static final String JMS_PROVIDER_USER = "bcg.receiver.JMSUSERNAME";
	public static final String JMS_PROVIDER_PASSWORD = "bcg.receiver.JMSPASSWORD";

	
	/**
	 * Created transacted in connect, so every receive on it stays pending until poll commits or
	 * rolls back.
	 */
	private QueueSession qSess = null;
	/**
	 * Created lazily on the first poll after a connect; run sets it back to null before
	 * reconnecting so a fresh receiver is built on the new session.
	 */
	private QueueReceiver qRecv = null;
	private Queue queue = null;
	private String queueName = null;
	private static final String PIPE = "|";
	/**
	 * Milliseconds that a single receive call blocks waiting for a message; replaced by the
	 * constructor argument.
	 */
	private long timeout = 1000L;
	/**
	 * Maps the lowercase form of each configured header name to its configured spelling; filled
	 * once when the class loads and read by processJMSProperties.
	 */
	private static HashMap hdrKeys = null;
	private String transportType = null;
	/**
	 * Written by stopProcessing from another thread and read by the loop in run, hence volatile.
	 */
	private volatile boolean enabled = true;
	private QueueConnection qConn = null;
	/**
	 * Pause in milliseconds, kept as a string and parsed with Long.parseLong each time a retry or
	 * failure sleeps.
	 */
	private static String jmstimeout = "5000";
	private Object sleep = new Object();
	private JmsReceiverWorker receiver = null;
	private static RouterProperty vp = null; 
	
	static {		
		// Created before the try so the catch below can log a failure.
		logger = new BCGUtil();
		try{
			if (hdrKeys == null) {
				vp = RouterProperty.getInstance();;
				hdrKeys = new HashMap();
				HashMap props = vp.getProperties();
	
				Iterator propNames = props.keySet().iterator();
				while (propNames.hasNext()) {
					String propName = (String) propNames.next();
					// Only properties named with the bcg.hdrdef. prefix count; their values are
					// header names, e.g. a value of Content-Type is stored under the key
					// content-type.
					if (propName.startsWith("bcg.hdrdef.")) {
						String hdrKey = (String) props.get(propName);
						hdrKeys.put(hdrKey.toLowerCase(), hdrKey);
					}
				}
				if (vp != null) {
					// Lets the properties override the default pause; an absent property keeps
					// 5000.
					jmstimeout = vp.getProp("bcg.delivery.jmstimeout");
					if (jmstimeout == null) {
						jmstimeout = "5000";
					}					
				}
			} 
		
	} catch (Exception e) {
		// Failures here are only logged, so the class still loads with whatever was set before the
		// exception.
		logger.trace("Error", sourceClass, "Exception loading bcg.properties", e);
	}
		
		
	}


	/**
	 * The timeout argument becomes the per-receive wait in poll; direcCheck locates the reject
	 * directory and logs an event if it is missing or not readable and writable.
	 */
	public JmsReceiverProcessor(JmsReceiverWorker receiver, String transportType, long timeout) {
		this.receiver = receiver;
		this.targetConfig = receiver.targetConfig;		
		this.transportType = transportType;
		direcCheck();
		this.timeout = timeout;
	}
	/**
	 * Returns at once when a connection and session already exist, so repeated calls are cheap;
	 * run nulls both fields before reconnecting. Bad configuration fails with a BcgException,
	 * while JNDI and provider failures surface as JMSException.
	 */
	public void connect(Config tarConf) throws JMSException, BcgException {
        if (qConn != null && qSess != null) {
        	return;
       }        
        // All four attributes are required; if any is null the values are logged and sent as
        // pipe-joined event arguments in the thrown BcgException.
        if (tarConf.getAttribute(JNDI_FACTORY_NAME) == null ||
                tarConf.getAttribute("URI") == null ||
                tarConf.getAttribute(JMS_FACTORY) == null ||
                tarConf.getAttribute("JMSQUEUENAME") == null) {
                StringBuffer errBuf = new StringBuffer("Missing/invalid JMS connection info: \n");
                errBuf.append("jndiFactory = ").append(tarConf.getAttribute(JNDI_FACTORY_NAME)).append("\n");
                errBuf.append("providerURL = ").append(tarConf.getAttribute("URI")).append("\n");
                errBuf.append("queueConnectionFactory = ").append(tarConf.getAttribute(JMS_FACTORY)).append("\n");
                errBuf.append("jmsQueue = ").append(tarConf.getAttribute("JMSQUEUENAME")).append("\n");
                logger.trace("Error", sourceClass, errBuf.toString());
                throw new BcgException(errBuf.toString(), tarConf.getAttribute("RCVCONFIGNAME") +
                    PIPE + "rcvrType" +
                    PIPE + tarConf.getAttribute(JNDI_FACTORY_NAME) +
                    PIPE + tarConf.getAttribute("URI") +
                    PIPE + tarConf.getAttribute(JMS_FACTORY) +
                    PIPE + tarConf.getAttribute("JMSQUEUENAME")
                        , "103203", "120015");
        } else {
            // JNDI environment built from the initial context factory class and the provider URL
            // in the configuration.
            Hashtable jndiHash = new Hashtable();
            jndiHash.put("java.naming.factory.initial", tarConf.getAttribute(JNDI_FACTORY_NAME));
            jndiHash.put("java.naming.provider.url", tarConf.getAttribute("URI"));
           
			String jmsUser = (String) tarConf.getAttribute("URILOGIN");
			String jmsPassword = (String) tarConf.getAttribute("URIPASSWORD");
			String jmsProviderUser = (String) tarConf.getAttribute(JMS_PROVIDER_USER);
			String jmsProviderPassword = (String) tarConf.getAttribute(JMS_PROVIDER_PASSWORD);

			// Blank or all-whitespace logins and passwords are left out of the environment;
			// non-blank ones are trimmed first.
			if (jmsUser != null && jmsUser.trim().length() > 0){
				jndiHash.put(Context.SECURITY_PRINCIPAL, jmsUser.trim());
			}
			if (jmsPassword != null && jmsPassword.trim().length() > 0) {
				jndiHash.put(Context.SECURITY_CREDENTIALS, jmsPassword.trim());
			}
            if (tarConf.getAttribute("PROVIDERURLPKG") != null) {
                jndiHash.put(Context.URL_PKG_PREFIXES, tarConf.getAttribute("PROVIDERURLPKG"));
            }
            try {
                QueueConnectionFactory qConFactory = null;
                Context ctx = null ;
				ctx =  new InitialContext(jndiHash);
                if (ctx == null) {
                    throw new BcgException("Failed to get JNDI Context using properties: " + jndiHash.toString(),
                        tarConf.getAttribute("RCVCONFIGNAME") +
                        PIPE + transportType +
                        PIPE + jndiHash.toString()
                            , "103203", "120016");
                } else {
                	// A bound object that is not a QueueConnectionFactory raises
                	// ClassCastException, which is turned into a JMSException below.
                	qConFactory = (QueueConnectionFactory) ctx.lookup((String) tarConf.getAttribute(JMS_FACTORY));
                    if (qConFactory == null) {
						throw new BcgException("Failed to get QueueConnectionFactory: " + tarConf.getAttribute(JMS_FACTORY),
                            tarConf.getAttribute("RCVCONFIGNAME") +
                            PIPE + transportType +
                            PIPE + tarConf.getAttribute(JMS_FACTORY)
                            , "103203", "120017");
                    } else {
                        qConn = getConnection(qConFactory, jmsProviderUser, jmsProviderPassword);
                        if (qConn == null) {
                            throw new BcgException("Failed to get Queue Connection",
                                tarConf.getAttribute("RCVCONFIGNAME") +
                                PIPE + transportType ,
								"103203", "120018");
                        } else {

                            queue = (Queue) ctx.lookup((String) tarConf.getAttribute("JMSQUEUENAME"));
						   logger.trace("Debug", sourceClass, "queue name from connct is "+queue.getQueueName());
                        }
                    } 
                } 
            } catch (NamingException e) {
				e.printStackTrace();
				JMSException namingJmse = new JMSException("JNDI lookup failed: " + e.getMessage());
				namingJmse.setLinkedException(e);
				throw namingJmse;
            } catch (ClassCastException e) {
				logger.trace("Error", sourceClass, "ClassCastException: JMSManagedConnectionFactory is not yet supported since it is a WAS 6.0 feature");
				throw new JMSException("JMSManagedConnectionFactory is not yet supported since it is a WAS 6.0 feature");
            }
        	try {
            	// With a transacted session the JMS acknowledge mode argument is ignored; delivery
            	// is settled only by the commit or rollback calls in poll.
            	qSess = qConn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
				// Started after the session is created, so consumers built on it in poll receive
				// messages right away.
				qConn.start();
        	} catch(NullPointerException e) {
				logger.trace("Error", sourceClass, "Exception : Queue connection is null. Possible cause is that JMSConnectionFactory is configured instead of JMSQueueConnectionFactory");
				throw new JMSException("Exception : Queue connection is null. Possible cause is that JMSConnectionFactory is configured instead of JMSQueueConnectionFactory");             	
        	}	
			}

    }
    /**
     * Uses the provider credentials only when both are non-null and non-blank after trimming; the
     * untrimmed values are what get passed. Otherwise the connection is created with the
     * provider's default identity.
     */
    private QueueConnection getConnection(QueueConnectionFactory qcFact,String jmsProviderUser,String jmsProviderPassword) throws JMSException{
	      if(jmsProviderPassword != null && jmsProviderUser != null && jmsProviderPassword.trim().length() != 0 && jmsProviderUser.trim().length() != 0 ){
	    	  logger.trace("Debug", sourceClass, "Getting Connection using JMSprovider UserName and Password length "+jmsProviderPassword.length());
			  return qcFact.createQueueConnection(jmsProviderUser, jmsProviderPassword);
		  }
		  return qcFact.createQueueConnection();
    }

	/**
	 * Handles one message per call: nothing received returns with nothing to commit, a processed
	 * or rejected message is committed, a BcgException from processing is rolled back and
	 * swallowed, and a JMSException is rethrown after a pause so run reconnects.
	 */
	public void poll() throws JMSException {
		 Message msg = null;
		 try {
			 
				if (queue != null )	logger.trace("Debug", sourceClass, "queue name is "+queue.getQueueName());
				  if (qRecv == null) {		
					logger.trace("Debug", sourceClass, "inside the if for qrecv==null");
		        	// qSess must already be set by connect; run guarantees that by connecting
		        	// before it first calls poll.
		        	qRecv = qSess.createReceiver(queue);
		        }
						
				try{            							 	
		            // receive blocks up to timeout milliseconds and yields null when nothing
		            // arrived, which ends this poll quietly.
		            if(qRecv ==null || (msg = qRecv.receive(timeout))==null){
							logger.trace("Debug", sourceClass, "message not received therefore returning from poll");
						return;
					} } catch(Exception generalExcep) {
						// Any failure while reading the message is handled here
						logger.trace("Error", sourceClass, "Error While reading the message. Message to be RolledBack."+generalExcep);
						String errArgs = "Error while reading the message. "+generalExcep.getMessage()+". Message to be RolledBack.";
						logger.logEvent(new EventInfo("103203", "", new String[] {targetConfig.getName(),
							    		 	 	  							 transportType, errArgs }));
						// Rollback the message and return 
						try {
			            	// A failed read leaves the message uncommitted; rolling back returns
			            	// it to the queue, and a failed rollback is rethrown so run
			            	// reconnects.
			            	qSess.rollback();
			            	return;
						} catch (JMSException je) {
							logger.logEvent(new EventInfo(
								"103203",
								"",
								new String[] {
									"120022",
								  	"Error", 
									targetConfig.getName() + PIPE + transportType},
								je));
							logger.trace("Error", sourceClass, "Unable to rollback receive on queue " + queueName, je);
							throw je;
						}	
		    		}
										
					if (msg != null) {				    	
						logger.trace("Debug", sourceClass, "before calling process received msg");
						// Returns normally both for messages handed to the framework and for ones
						// already moved to the reject directory, so either way the commit below
						// removes the message from the queue.
						processReceivedMessage(msg);
						// commit the received message
						try {
			            	// A failed commit is logged and the method returns; the session stays
			            	// in use for the next poll.
			            	qSess.commit();
			            	return;
						} catch (JMSException je) {
							logger.logEvent(new EventInfo(
								"103203",
								"",
								new String[] {
									"120021",
								  	"Error", 
									targetConfig.getName() + PIPE + transportType},
								je));
							logger.trace("Error", sourceClass, "JMSQReceiverThread unable to commit receive on queue " + queueName, je);
							Exception me = je.getLinkedException();
							if (me != null) {
								logger.trace("Error", sourceClass, "MQ Exception: " + me.toString());
							}
							return;
						}							
					} else {				     
						logger.trace("Error", sourceClass, "Timeout occured while receiving message");				        
						return;				        
				   } 						
		} catch (BcgException bcge) {
			logger.trace("Error", sourceClass, "Error in receive msg", bcge);
			logger.logEvent(new EventInfo(
				bcge.getEventCode(), 
				bcge.getEventCode().equalsIgnoreCase("103204")? "Warning" : "Error",
				new String[] { bcge.getArgs()},
				bcge.getException()));
			
			 //Rollback the message and return
			try {
            	// Puts the message back on the queue for redelivery; the exception is not
            	// rethrown, so run keeps polling on the same connection.
            	qSess.rollback();
			} catch (JMSException je) {
				logger.logEvent(new EventInfo(
					"103203",
					"",
					new String[] {
						"120022",
					  	"Error", 
						targetConfig.getName() + PIPE + transportType},
					je));
				logger.trace("Error", sourceClass, "JMSQReceiverThread unable to rollback receive on queue " + queueName, je);
				Exception me = je.getLinkedException();
				if (me != null) {
					logger.trace("Error", sourceClass, "MQ Exception: " + me.toString());
				}
			}
		} catch (JMSException jmse) {					
			logger.trace("Error", sourceClass, "caught " + jmse.getMessage() + "in run() InboundJMSQReceiver", jmse);
			Exception me = jmse.getLinkedException();
			if (me != null) {
				logger.trace("Error", sourceClass, "MQ Exception: " + me.toString());
			}			
			//Unhandled JMSExceptions are rethrown after waiting for the configured timeout.
			try{
			// The pause before rethrowing spaces out reconnect attempts when the provider keeps
			// failing.
			Thread.sleep( Long.parseLong( jmstimeout));}catch(InterruptedException e){
			logger.trace("Error",sourceClass,"caught "+e.getMessage() +"in run() InboundJMSQReceiver",e);}            					
			String errArgs = "Error while receiving the message. "+jmse.getMessage()+" Message is deleted from the Queue";
			logger.logEvent(new EventInfo("103203", "", new String[] {targetConfig.getName(),
								  								 	  transportType, errArgs }));
			logger.trace("Error", sourceClass, "Error in receive msg", jmse);
			throw jmse;
		} catch (Exception e) {					
			// Any other failure is logged, paused for and rolled back without rethrowing, so run
			// continues on the same connection.
			logger.logEvent(new EventInfo( "103203", "",
					new String[] { "120019", 
									 "Error",
								    targetConfig.getName() + PIPE +  PIPE + transportType},e));
			logger.trace("Error", sourceClass, "Error in receive msg", e);
				try{Thread.sleep( Long.parseLong( jmstimeout));}catch(InterruptedException interrupExp){
				logger.trace("Error",sourceClass,"caught "+interrupExp.getMessage() +"in poll() JmsReceiverWorker",interrupExp);}
				try {
					qSess.rollback();
				} catch (JMSException je) {
					logger.logEvent(new EventInfo(
						"103203",
						"",
						new String[] {
							"120022",
						  	"Error", 
							targetConfig.getName() + PIPE + transportType},
						je));
					Exception me = je.getLinkedException();
					if (me != null) {
						logger.trace("Error", sourceClass, "MQ Exception: " + me.toString());
					}
				}
			}
	}
	
	
	/**
	 * Steps, in order: create the temp content file, copy headers, copy mapped properties, write
	 * the payload, set length attributes, then preProcess and process. Unsupported message types
	 * and JMS read errors end in a normal return after writing reject or error files; other
	 * failures end in a BcgException after a jmstimeout pause, which makes poll roll back.
	 */
	private void processReceivedMessage(Message msg) throws BcgException{
		String sourceMethod = "processReceivedMessage";
		ReceiverDocumentInterface rcvrDoc = BCGReceiverUtil.createReceiverDocument();
		String CORREL_ID_STRING = "CorrelationID";
		String TARGET_ID = "TARGETID";
		int bufSize = 4096;
		OutputStream outStream = null;
		int contentLength = 0;		
		byte[] buf = null;
		int num = 0;
		File contentFile = null;
		try {
			
			// This is the place to create the message file.
			contentFile = File.createTempFile( 
		        (new Date()).getTime() +"",
		        ".vcd",
		        BCGReceiverUtil.getTempDir());	
			String contentFileName = contentFile.getName();
			
			// This is the place to get the transport headers.
			int hdrLength = 0;
			try {
				// Also counted later: the number of entries, not their byte size, goes into
				// MsgLengthIncHeaders.
				HashMap transHdrs = processJMSHdrs(msg);
				hdrLength = transHdrs.size();
				rcvrDoc.setTransportHeaders(transHdrs);
			} catch (JMSException jmse) {
				logger.logEvent(new EventInfo(
					"103203",
					"",
					new String[] {
						"120004",
					  	"Error", 
						targetConfig.getName() + PIPE + transportType},
					jmse));
				// A null UUID makes handleException generate a new VUID for the error and reject
				// file names; processing then goes on without transport headers.
				handleException("Failed to get header data for JMSMessage.",
								rejectDir,
								contentFile,
								null,
								jmse,
								true);
				Exception me = jmse.getLinkedException();
				if (me != null) {
					logger.trace("Error", sourceClass, "MQ Exception: " + me.toString());
				}				
			}
			
			// This is the place to get the Properties in the message
            try {            	 
            	// Must run before the payload is read, because it records InboundTransportCharset,
            	// which the text and stream branches use to encode content.
            	processJMSProperties(msg,rcvrDoc);
            } catch (JMSException jmse) {
            	Exception me = jmse.getLinkedException();
                if (me != null) {
                    logger.trace("Error", sourceClass, "MQ Exception: " + me.toString());
                }
            	handleException(
            		"Failed to get meta data for JMSMessage.", 
					rejectDir, 
					contentFile, 
					rcvrDoc.getdocumentUUID(), 
					jmse, 
					true);
            	// Thrown as a BcgException so poll rolls the message back.
            	throw new BcgException("Failed to get meta data for JMSMessage due to " + jmse.toString(),
			        targetConfig.getAttribute("RCVCONFIGNAME") +
			        PIPE + transportType +
			        PIPE + jmse.toString(), "103203", "120026", jmse);
            	
            }
			
			// Pull out the payload data
			try {
				if (msg instanceof TextMessage) {
					// Charset choice: the content-type charset recorded from the message
					// properties first, else the configured bcg.receiver.default.encoding mapped
					// to a Java name, else UTF-8 if that lookup throws. For a content-type of
					// text/xml; charset=ISO-8859-1 the text is encoded as ISO-8859-1.
					String charset = (String)rcvrDoc.getAttribute("InboundTransportCharset");
					TextMessage txtMsg = (TextMessage) msg;

					//convert the text to bytes in the transport charset or the configured default encoding
					String textbuf = ((TextMessage)msg).getText();
					if(textbuf == null)
					{
						logger.trace("Error", sourceClass, "The text of the JMS TextMessage == null.  Create an empty content file.");
						// A null text yields a zero-length content file rather than a failure.
						buf = new byte[0];
					}
					else
					{
						if (charset != null && charset.length()>0)
							buf = ((TextMessage)msg).getText().getBytes(charset);
						else {
							String javaCharSet = null;
							if (vp == null)
								vp = RouterProperty.getInstance();
							try {
							String encodingStr = vp.getProp("bcg.receiver.default.encoding");
							javaCharSet = MimeUtility.javaCharset(encodingStr);
							}catch(Exception excp) {
								//  If Exception caught fall back to UTF-8
								logger.trace("Error", sourceClass, "Invalid Encoding specified. Using default as UTF-8");
								javaCharSet = MimeUtility.javaCharset("UTF-8");
							}
							buf = ((TextMessage)msg).getText().getBytes(javaCharSet);
							//Set the default encoding
							rcvrDoc.setAttribute("InboundCharset",javaCharSet);
							logger.trace("Debug", sourceClass, "Using as the default encoding."+ javaCharSet);
						}
					}
					contentLength = buf.length;
					Util.writeFile(contentFile, buf);
				} else if (msg instanceof BytesMessage) {
					BytesMessage bytesMsg = (BytesMessage) msg;
					buf = new byte[bufSize];					
					outStream = new FileOutputStream(contentFile);
					// Copies the body in 4096-byte chunks; readBytes returns -1 once the body is
					// exhausted, which ends the loop, and contentLength accumulates the total.
					while ((num = bytesMsg.readBytes(buf)) > 0) {
						outStream.write(buf, 0, num);
						contentLength += num;
					}
					outStream.close();
				} else if (msg instanceof StreamMessage) {
					StreamMessage streamMsg = (StreamMessage) msg;
					String content = null;
					buf = new byte[bufSize];
					outStream = new FileOutputStream(contentFile);
					
					try {
						// Reads the next field as a byte array in 4096-byte chunks; a chunk
						// shorter than the buffer is the field's end. A 10000-byte field is read
						// as 4096, 4096 and 1808, then the loop stops.
						while ((num = streamMsg.readBytes(buf)) > 0) {
							outStream.write(buf, 0, num);
							contentLength += num;
							if (num < bufSize) 
								break;
						}
						outStream.close();
					} catch (MessageFormatException mfe) {
						// A field that is not a byte array makes readBytes throw
						// MessageFormatException, so the field is read as a string and encoded
						// with the transport charset or, lacking one, the platform default.
						content = streamMsg.readString();
						String charset = (String)rcvrDoc.getAttribute("InboundTransportCharset");
						if (charset != null && charset.length()>0)
							buf = content.getBytes(charset);
						else
							buf = content.getBytes();
						outStream.write(buf);
						contentLength = buf.length;
						outStream.close();
					}
				} else {
					// Only MapMessage and ObjectMessage add a type name to the text; any other
					// type leaves the name blank in the log.
					StringBuffer errMsg = new StringBuffer("Bcg JMS receiver currently only supports BytesMessage, " +
							"TextMessage, or StreamMessage.");
					errMsg.append("  The message type, ");
					StringBuffer errArgs = new StringBuffer("");
					if (msg instanceof MapMessage) {
						errMsg.append("MapMessage");
						errArgs.append("Map Messages are not supported, Message Rejected and moved to  ");
					} else if (msg instanceof ObjectMessage) {
						errMsg.append("ObjectMessage");
						errArgs.append("Object Messages are not supported, Message Rejected and moved to  ");
					}
					errMsg.append(", is not supported.");
					logger.trace("Error", sourceClass, errMsg.toString());
					ObjectOutputStream oos = null;
					File toRejectFile = null;					
					String fileNamePart = null;
					try {
						// The reject file shares the temp file's base name with a .vcm suffix,
						// e.g. 12345678.vcd becomes 12345678.vcm.
						if (contentFileName != null) fileNamePart = contentFileName.replace(".vcd", "");
						if (fileNamePart == null) fileNamePart = (new Date()).getTime() +"";
						toRejectFile = new File(rejectDir, fileNamePart + ".vcm");
						errArgs = errArgs.append(toRejectFile.getCanonicalPath());
						logger.trace("Debug", sourceClass, "creating the Reject file"+toRejectFile.getAbsolutePath());
						outStream = new FileOutputStream(toRejectFile);
						oos = new ObjectOutputStream(outStream);
						// Serializes the whole Message object; an implementation that is not
						// Serializable throws NotSerializableException, an IOException, which is
						// only logged as a warning.
						oos.writeObject(msg);
						oos.flush();
					} catch (IOException ioe) {
						logger.logEvent(new EventInfo(
							"103204",
							"",
							new String[] {
								"120023",
							  	"Warning", 
								targetConfig.getAttribute("RCVCONFIGNAME") + PIPE + transportType},
							ioe));
						logger.trace("Error", sourceClass, "Failed to open ObjectOutputStream to write out "
							+ "unsupported message object.", ioe);
					} finally {
						try {
							if (oos != null) oos.close();
							oos = null;
						} catch (IOException ioe1) {
							logger.trace("Error", sourceClass, "Failed to close ObjectOutputStream", ioe1);
						}
					}
					
					logger.logEvent(new EventInfo(
					"103204", 
					"",
					new String[] {
						targetConfig.getName(),
					  	transportType, 
						errArgs.toString() + PIPE + toRejectFile.getCanonicalPath()}
					));
						// Returns normally after writing the error file, so poll commits and the
						// unsupported message leaves the queue.
						try {
							ReceiverFileUtil.writeErrorFile(rejectDir,fileNamePart,
								new Exception(errMsg.toString()));
							return;
						} catch (IOException ioe2) {
							logger.trace("Error", sourceClass, "Got exception while write the " +
								"exception file (err): " + ioe2.toString(), ioe2);
							return;
						}
				}
			} catch (FileNotFoundException fnfexc) {
				logger.trace("Error", sourceClass, "Got exception while processing Message: " + fnfexc.getMessage(), fnfexc);
				try {
					// With no file name the error file name is left to ReceiverFileUtil; the
					// rethrown BcgException makes poll roll back.
					ReceiverFileUtil.writeErrorFile(rejectDir, null, fnfexc);
				} catch (IOException ioe) {
					logger.trace("Error", sourceClass, "Got exception while write the exception file (err): "
						+ ioe.getMessage(), ioe);
				}
				throw new BcgException("Got exception while processing Message: " + fnfexc.toString(),
					targetConfig.getAttribute("RCVCONFIGNAME") +
					PIPE + transportType +
					PIPE + fnfexc.toString()
					, "103203", "120023", fnfexc);
			} catch (JMSException jmsExc) {
				
				// A JMS failure while reading the body is logged and written to an error file
				// named after the temp file, then the method returns normally, so poll commits and
				// the message is removed.
				String errorArgs = "";
				Exception me=null;	
				errorArgs = "Got JMSException while processing Message: " + jmsExc.getMessage();
				me = jmsExc.getLinkedException();
				if (me != null) {
					logger.trace("Error", sourceClass, "MQ Exception: " + me.toString());
				}				
				logger.trace("Error", sourceClass, "Got JMSException while processing Message: " + jmsExc.getMessage(), jmsExc);			
				logger.logEvent(new EventInfo("103203", "", new String[] {targetConfig.getName(),
					 	   transportType, 
					 	  errorArgs}));
				// Create the Exception file.
				try {
					logger.trace("Debug", sourceClass, "Creating the error file in JMS Excp flow");
					String errFile = null;
					if (contentFileName != null) errFile = contentFileName.replace(".vcd", "");
					ReceiverFileUtil.writeErrorFile(rejectDir,errFile,jmsExc);									
				} catch (IOException ioe) {
					logger.trace("Error", sourceClass, "Got IOException while write the exception file (err): "
						+ ioe.getMessage(), ioe);
				}
				return;
			} catch (Exception exc) {
				
				// Covers failures such as an unknown charset name; the BcgException thrown here
				// leads to a rollback in poll.
				logger.trace("Error", sourceClass, "Got exception while processing Message: " + exc.getMessage(), exc);
                String errFile = null;
                if (contentFileName != null) errFile = contentFileName.replace(".vcd", "");
				try {
					ReceiverFileUtil.writeErrorFile(rejectDir, errFile, exc);
				} catch (IOException ioe2) {
					logger.trace("Error", sourceClass, "Got exception while write the exception file (err): "
						+ ioe2.getMessage(), ioe2);
				}
				throw new BcgException("Got IO exception while processing Message: " + exc.toString(),
					targetConfig.getAttribute("RCVCONFIGNAME") +
					PIPE + transportType +
					PIPE + exc.toString()
					, "103203", "120023", exc);
			} finally {
				// Closes the stream if a branch failed before closing it; closing an already
				// closed FileOutputStream has no effect.
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException ioeClose) {
						logger.trace("Error", sourceClass, "Failed to close the content file stream", ioeClose);
					}
				}
			}
			// Payload bytes only; the next attribute adds the header entry count, e.g. 1200 bytes
			// and 9 header entries give 1209.
			rcvrDoc.setAttribute("content-length", String.valueOf(contentLength));
			rcvrDoc.setAttribute("MsgLengthIncHeaders", String.valueOf(contentLength + hdrLength));
			rcvrDoc.setAttribute("ReceiverDestinationType", targetConfig.getAttribute("DESTNAME"));
			rcvrDoc.setDocument(contentFile);
							
			try {
				// A missing framework moves the content file to the reject directory and returns
				// normally, so poll commits the message.
				rcvrImpl = BCGReceiverUtil.getReceiverFramework(); 
			    if (rcvrImpl == null)
					throw new Exception("Receiver Framework not intialised properly, please check diretory existence and permissions");				
			}catch(Exception be) {
				logger.trace("Error", sourceClass, be.getMessage());				
				handleException(be.getMessage(), rejectDir, rcvrDoc.getDocument(), rcvrDoc.getdocumentUUID(), be, true);
				return;
			}		 			 		
			HashMap respCorrelMap = new HashMap();
		
		    Iterator hdrs = null;
			ResponseCorrelation respCorr = null;
			ReceiverDocumentInterface[] rcDoc = null;			
			// preProcess may split one received document into several; each is then checked by
			// syncCheck to decide whether a response is expected.
			try {				
				try {
					// A BCGReceiverException deletes the temp file and propagates. It reaches poll
					// as a BcgException, either as is or wrapped below, so poll rolls the message
					// back. Any other exception here moves the temp file to the reject directory,
					// and the method returns normally.
					rcDoc = rcvrImpl.preProcess(transportType,targetConfig.getName(), rcvrDoc);										
				} catch (BCGReceiverException be) {
					logger.trace("Error",sourceClass,"failed pre process method due to "+be.getMessage());
					forRollingBack(rcvrDoc.getDocument(),be);
					throw be;
				}catch (Exception e) {
					logger.trace("Error",sourceClass,"failed pre process method due to "+e.getMessage());
					handleException("Failed pre process of the document, therefore moving the file to reject directory.",
						rejectDir, rcvrDoc.getDocument(), rcvrDoc.getdocumentUUID(), e, true);
					return;
				}			
				for(int j=0; j < rcDoc.length; j++){
					
					if (rcvrImpl.syncCheck(transportType,targetConfig.getName(), rcDoc[j])) {
						logger.trace("Debug", sourceClass, "syncRequest");
						try {
							respCorr = new ResponseCorrelation();
							// Correlation uses this document's JMS message ID and the receiver
							// config id so a later response can be matched to the request.
							respCorr.set(CORREL_ID_STRING, (String)rcDoc[j].getTransportHeaders().get(JMSMESSAGEID));
							respCorr.set(TARGET_ID, (String)targetConfig.getAttribute("RCVCONFIGID"));
											
							Object jmseplyToQ = msg.getJMSReplyTo();													
							// The reply-to destination is kept only when it is Serializable, since
							// the correlation values must be Serializable.
							if (jmseplyToQ instanceof Serializable){											
								//Set correlation info for JMSQ specific Response Impl.
								respCorr.set("JMSREPLYTO",(Serializable)jmseplyToQ);						
							}
							
							rcvrImpl.process(transportType, rcDoc[j], respCorr);
						} catch (BCGReceiverException be) {
							// Marks the pending response as failed before deleting the temp file
							// and rethrowing, so poll rolls back.
							rcvrImpl.setResponseStatus(rcDoc[j].getdocumentUUID(), false, "Error processing request");
							logger.trace("Error",sourceClass,"Receiver exception",be);
							forRollingBack(rcDoc[j].getDocument(),be);
							throw be;
						}
					}else {
						logger.trace("Debug", sourceClass, "asyncRequest");
						try {
							rcvrImpl.process(transportType, rcDoc[j]);
						} catch (BCGReceiverException e) {
							logger.trace("Error",sourceClass,"Receiver exception",e);
							forRollingBack(rcDoc[j].getDocument(),e);
							throw e;
						}catch (Exception e) {
							logger.trace("Error",sourceClass,"Receiver exception",e);
							handleException("Processing of the document failed, therefore moving the file to reject directory.",
								rejectDir, rcDoc[j].getDocument(), rcDoc[j].getdocumentUUID(), e, true);
						}
					}
				}
			}catch (BCGReceiverException bcgReceiverExcp) {
				throw bcgReceiverExcp; 
			}
			catch (Exception e) {
				// Reached for failures not caught per document, such as in syncCheck or on the
				// synchronous path; the original received document is moved to the reject
				// directory and the method returns normally.
				handleException(
					" Processing of the Documentfailed "+ " therefore moving the file to reject directory.",
					rejectDir,
					rcvrDoc.getDocument(),
					rcvrDoc.getdocumentUUID(),
					e,
					true);
				logger.trace("Error", "jmsReceiver", e.getMessage());
				e.printStackTrace();
			}
			// The finally block below deletes the file too, covering returns and exceptions that
			// skip this line.
			contentFile.delete();
		} catch(BcgException excp) {
			logger.trace("Debug", sourceClass, "Throw up the exception. ");			
			// Pauses before rethrowing so that repeated rollback and redelivery of a failing
			// message are spaced out by jmstimeout.
			try{Thread.currentThread().sleep(Long.parseLong(jmstimeout));}catch(InterruptedException e)
			{}
			throw excp;
		}catch(Exception e){
			logger.trace("Error","jmsReceiver",e.getMessage());
			e.printStackTrace();			
			try{Thread.currentThread().sleep(Long.parseLong(jmstimeout));}catch(InterruptedException eInt)
			{}
			// Any other failure is wrapped in a BcgException so poll takes its rollback path.
			throw new BcgException("Got Error while processing Message: " + e.toString(),
				targetConfig.getAttribute("RCVCONFIGNAME") +
				PIPE + transportType +
				PIPE + e.toString()
				, "103203", "120023", e);
			
		} finally {
			// Runs on every exit, including the early returns, so no temp content file outlives
			// the call unless it was moved away.
			if (contentFile != null && contentFile.exists()) {
				contentFile.delete();
				contentFile = null;
			}	
		}		
	}
	
	/**
	 * Builds the transport header map: the standard JMS headers as strings, followed by every
	 * message property whose name does not contain password in any letter case. A property with
	 * the same name as a standard key replaces its value.
	 */
	private HashMap processJMSHdrs(Message msg) throws JMSException {
		
		String sourceMethod = "processJMSHdrs()";

		HashMap jmsHdrs = new HashMap();
		
		/* Cycles through the message headers getting and storing the values */
		String tmpStr = msg.getJMSCorrelationID();		
		if (tmpStr != null) {
			jmsHdrs.put(JMSCORRELATIONID, tmpStr);
		}
		
		int mode = msg.getJMSDeliveryMode();
		// Any mode other than NON_PERSISTENT is recorded as Persistent.
		if (mode == DeliveryMode.NON_PERSISTENT) {
			jmsHdrs.put(JMSDELIVERYMODE, "Non-Persistent");
		} else {
			jmsHdrs.put(JMSDELIVERYMODE, "Persistent");
		}
		
		Destination dest = msg.getJMSDestination();
		if (dest != null) {
			jmsHdrs.put(JMSDESTINATION, dest.toString());
			logger.trace("Debug", sourceClass, "JMS Destination from header" +jmsHdrs.get(JMSDESTINATION).toString());
		}
		
		long expiration = msg.getJMSExpiration();		
		jmsHdrs.put(JMSEXPIRATION, String.valueOf(expiration));
		
		int priority = msg.getJMSPriority();
		jmsHdrs.put(JMSPRIORITY, String.valueOf(priority));
		
		boolean redelivered = msg.getJMSRedelivered();
		jmsHdrs.put(JMSREDELIVERED, String.valueOf(redelivered));
		
		Destination replyDest = msg.getJMSReplyTo();
		// Recorded only when the message also has a destination; a queue gives its queue name and
		// a topic its topic name.
		if (dest != null && replyDest != null) {
			if (replyDest instanceof Queue || replyDest instanceof TemporaryQueue) {
				jmsHdrs.put(JMSREPLYTO, ((Queue)replyDest).getQueueName());
			} else if (replyDest instanceof Topic || replyDest instanceof TemporaryTopic) {
				jmsHdrs.put(JMSREPLYTO, ((Topic)replyDest).getTopicName());
			}
		}
		
		long timestamp = msg.getJMSTimestamp();
		jmsHdrs.put(JMSTIMESTAMP, String.valueOf(timestamp));
		
		tmpStr = msg.getJMSType();
		if (tmpStr != null) {
			jmsHdrs.put(JMSTYPE, tmpStr);
		}
		
		tmpStr = msg.getJMSMessageID();
		if (tmpStr != null) {
			jmsHdrs.put(JMSMESSAGEID, tmpStr);
		}
		
		/* Cycles through the message properties/headers getting and storing the values, skipping passwords */
		Enumeration nameEnum = msg.getPropertyNames();
		while (nameEnum.hasMoreElements()) {
			String property = (String)nameEnum.nextElement();
			tmpStr = property.trim().toLowerCase();
			if (tmpStr.indexOf("password") < 0) {
				// getStringProperty converts numeric and boolean property values to their string
				// form, so every map value is a String or null.
				String value = msg.getStringProperty(property);
				jmsHdrs.put(property, value);			
			}
		}
		return jmsHdrs;
		
	}
	
	/**
	 * Copies onto the document only properties that match a configured header definition: the name
	 * has underscores turned into hyphens and is lowercased before lookup. A property named
	 * Content_Type matches content-type and is stored under the configured spelling, such as
	 * Content-Type.
	 */
	private void processJMSProperties(Message msg,ReceiverDocumentInterface rcvrDoc) throws JMSException {
		
		String sourceMethod = "processJMSProperties()";

		/* Cycles through the message properties getting and storing the values */
		Enumeration nameEnum = msg.getPropertyNames();
		while (nameEnum.hasMoreElements()) {
			String property = (String)nameEnum.nextElement();
			String tmpProperty = property.replace('_', '-');
			String hdrKeyValue = (String)hdrKeys.get(tmpProperty.toLowerCase());
			if (hdrKeyValue == null)
				continue;
			String value = msg.getStringProperty(property);
			// The charset parameter of the content type becomes InboundTransportCharset for the
			// payload step; an unparseable value is only logged, and the raw value is still stored
			// below.
			if (tmpProperty.equalsIgnoreCase("content-type")) {
				try {
					ContentType contentT = new ContentType(value);
					String charset = contentT.getParameter("charset");
					if (charset != null)
						rcvrDoc.setAttribute("InboundTransportCharset", charset);
				} catch (ParseException pe) {
					logger.trace("Error", sourceClass, "Unable to parse the content-type for the transport charset: " + pe.getMessage(), pe);
				}
			}
			rcvrDoc.setAttribute(hdrKeyValue, value );
		}
	}

	/**
	 * Writes an error file for the throwable into dir, named by vuidStr or by a new VUID when it
	 * is null, then optionally moves vcmFile to rejectDir as <vuid>.vcm. A failed error-file write
	 * is logged and the move is still attempted.
	 */
	private void handleException(String errorMsg,
		File dir,
		File vcmFile,
		String vuidStr,
		Throwable th,
		boolean mvVcmToRejectDir) {
			
		logger.trace("Error", sourceClass, errorMsg, th);
		try {
            if (vuidStr == null) vuidStr = (new VUID()).getMessageID();
            ReceiverFileUtil.writeErrorFile(dir,vuidStr,th);
        } catch (IOException ioe) {
            logger.logEvent(new EventInfo(
                "103204", 
                "jmsReceiver",
                new String[] {
                    "120023",
                    "Warning", 
                        targetConfig.getAttribute("RCVCONFIGNAME") + PIPE + 
                        transportType
                },
                ioe));
            logger.trace("Error", sourceClass, "Got exception while write the exception file (err): " + ioe.getMessage(), ioe);
        }
		
		if (mvVcmToRejectDir) {
		
			// The error file and the moved payload share the same base name, so the two can be
			// paired in the reject directory.
			File newVcmFile = new File(rejectDir, vuidStr + ".vcm");
			String newVcmFileName = null;
			String vcmFileName = null;
			try {
				newVcmFileName = newVcmFile.getCanonicalPath();
				vcmFileName = vcmFile.getCanonicalPath();
			} catch (IOException ioe) {
				// If either canonical path cannot be resolved, both log fields fall back to the
				// bare <vuid>.vcm name.
				vcmFileName = newVcmFileName = new StringBuffer(vuidStr).append(".vcm").toString();			
			}
            // The warning event is logged only when the move succeeds.
            if (ReceiverFileUtil.moveFile(vcmFile, newVcmFile)) { 
                logger.logEvent(new EventInfo(
                    "103204",
                    vuidStr,
                    new String[] {
                        "120023",
                        "Warning", 
                        targetConfig.getAttribute("RCVCONFIGNAME") + PIPE + 
                        transportType + PIPE + vcmFileName + PIPE + newVcmFileName})); 
            }
        }
        
	}
   	
	/**
	 * Connects once before looping: a JMSException leaves connectedToMQ false so the loop
	 * reconnects after a pause, while a BcgException, which connect raises for missing
	 * configuration, ends the thread without polling.
	 */
	@Override
	public void run() {		
		boolean connectedToMQ = false;
		/** First connect to the target */
        try {
            connect(this.targetConfig);
            connectedToMQ = true;
        } catch (JMSException e) {
        	Exception me = e.getLinkedException();
			if (me != null) {
				logger.trace("Error", sourceClass, "MQ Exception: " + me.toString());
			}
            logger.trace("Error", sourceClass, "connect failed : " + this.targetConfig.getName(), e);
			
            /** we sleep for a time before retrying */
			try {
				// A non-numeric jmstimeout raises NumberFormatException, which is logged, and the
				// loop starts with no pause.
				Thread.sleep( Long.parseLong( jmstimeout));
			} catch(NumberFormatException e1){
				logger.trace("Error",sourceClass,"unable to sleep " +this.targetConfig.getName(), e);
				e1.printStackTrace();}
			catch(InterruptedException e1){
				logger.trace("Error",sourceClass,"unable to sleep " +this.targetConfig.getName(), e);
				e1.printStackTrace();}
			
        } catch (BcgException e) {
            logger.trace("Error", sourceClass, "connect failed : " + this.targetConfig.getName(), e);
            return;
        }
        
        /** poll while enabled, reconnecting to MQ after a failure */
		while(enabled) {
			try {
				// Before each reconnect the old resources are closed and the fields nulled, which
				// makes connect's early return and poll's lazy receiver creation start fresh.
				if (!connectedToMQ) {
					logger.trace("Debug", sourceClass, "Re connect to MQ");	
					closeResources();
					qConn= null;
					qSess= null;
					qRecv= null;	
					connect(this.targetConfig);
					connectedToMQ = true;
				}								
				if(connectedToMQ) poll();
			
			} catch(Exception anyException) {
				// Any exception from connect or poll marks the link down, so the next iteration
				// closes everything and reconnects after this pause.
				connectedToMQ = false;
				logger.trace("Error", sourceClass, "Got exception while Polling: " + anyException.getMessage(), anyException);
				
				
				/** we sleep for a time before reconnecting */
				try {
					Thread.sleep( Long.parseLong( jmstimeout));
				} catch(Exception excp){

				}
			}
				
		}	

        // Reached once stopProcessing has cleared the flag, releasing the session, receiver and
        // connection.
        if (!enabled) {
			closeResources();
        } 
	
	}
	/**
	 * The flag is checked only between iterations, so a poll already waiting in receive finishes
	 * first, up to timeout milliseconds.
	 */
	public void stopProcessing() {
		enabled = false;		
	}	
	/**
	 * Closes the session, then the receiver, then the connection, nulling each field after it
	 * closes; if any close throws, one more attempt is made to close the connection.
	 */
	private void closeResources(){
		try	{
			if (qSess != null)  {
				qSess.close();
				qSess = null;
			}
			if (qRecv != null)  {
				qRecv.close();
				qRecv = null;
			}
			if (qConn != null) {
				qConn.close();
				qConn = null;
			}
		}
		catch(JMSException exp){
			
			logger.trace("Error",sourceClass,"Unable to close Connection");
			exp.printStackTrace();
			try	{
				if (qConn != null) {
					qConn.close();
					qConn = null;
				}
			}
			catch(Exception ee){}
		}
	}
	/**
	 * Deletes the temp content file and logs an error event; the rollback itself happens in poll
	 * once the caller rethrows.
	 */
	private void forRollingBack(File tmpConFile,Throwable exception){
		
		logger.trace("Debug",sourceClass,"Rollback the message. ");
		try{
			if (tmpConFile != null && tmpConFile.exists()) {
            		tmpConFile.delete();
            		tmpConFile = null;
            		
			}
		}catch(Exception excp) {

		}
		logger.logEvent(new EventInfo("103203", 
					 						"", 
					 						 new String[] {"120004",
									  							   "Error", 
									  	                          targetConfig.getName() +  "|" + transportType},
									  	                          exception));		

	}
	/**
	 * Looks up the reject directory and logs an event when it is missing or lacks read or write
	 * permission; returns false only in the permission case.
	 */
	private boolean direcCheck() {		
			
		rejectDir = BCGReceiverUtil.getRejectDir(); 
		logger.trace("Debug",sourceClass,"Inside jmsRcvr after directory paths");		
		if (!rejectDir.exists()) {
			
			logger.logEvent(new EventInfo("103203", 
								"", 
								 new String[] {"120028",
			 							   "Error", 
			 							   "Reject directory "+ "|"
										   + rejectDir.getAbsoluteFile()							 
									  	   }));
		}else if(!rejectDir.canRead() || !rejectDir.canWrite()){
			logger.trace("Error",sourceClass,"rejectDir  directory cannot be read or written to " );
			logger.logEvent(new EventInfo("103203", 
										  "", 
										  new String[] {"120028",
												        "Error", 
													    "Reject directory" + 
												        "|Reject directory read/write permission denied"
												        }));
			logger.trace("Error",sourceClass,"rejectDir does not have read /write returning false");						 
			return false;
		}	
		return true;
	}
}
