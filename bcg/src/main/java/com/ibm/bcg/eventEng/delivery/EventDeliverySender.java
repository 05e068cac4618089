/*
 * Sends events to a JMS queue, using settings from the static map that EventDeliveryCache.refresh
 * fills. Each deliver call first runs init. init reads "event.delivery.on", and when that is YES
 * it closes the old JMS objects, builds a JNDI environment from the map, looks up the connection
 * factory and queue, and opens a new connection, session and sender. deliver then maps the input
 * with a CBEEventMapper and sends each resulting string as a bytes or text message, as the
 * configured message type says. The deliverFlag and eventDeliveryFatal fields carry the result of
 * init to the send step, so the cache must be loaded before the first deliver.
 */
package com.ibm.bcg.eventEng.delivery;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

public class EventDeliverySender{
	
		public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-E75, 5724-E87, 5724-L68, 5724-L69. " +
					"(C) Copyright Example Corp. 2001, 2007 - All Rights Reserved. US Government Users Restricted " +
					"Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
					"Example Corp.";

			private static final String sourceClass = EventDeliverySender.class.getName();
			private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
			
			/**
			 * Points at the same map object as EventDeliveryCache.eventDeliveryHashMap at the last
			 * init; a refresh puts a new map there, and this field sees it only on the next init.
			 */
			private HashMap hashMap=null;
			
		    /**
		     * Keys looked up in the cached property map; the values come from the database rows
		     * loaded by EventDeliveryCache.
		     */
		    private final String JMSPROVIDERURL = "event.delivery.jms.providerURL";
		    private final String JMSUID = "event.delivery.jms.userid";
		    private final String JMSPASSWD = "event.delivery.jms.password";
		    private final String QNAME = "event.delivery.jms.queueName";
		    private final String QFACTORYNAME = "event.delivery.jms.queueFactoryName";
		    private final String PROVIDERURLPKG = "event.delivery.jms.providerURLPackages";
		    private final String JNDIFACTORYNAME = "event.delivery.jms.jndiFactoryName";
		    private final String MSGTYPE = "event.delivery.jms.messageType";
		    private final String MSGCHARSET = "event.delivery.jms.messageCharSet";
		    private final String USERID = "event.delivery.userId";
		    private final String PWD = "event.delivery.password";
		    private final String JMSPROVIDERUSERNAME = "event.delivery.jms.userName";
		    /**
		     * Has the same key string as JMSPASSWD, so both read one property.
		     */
		    private final String JMSPROVIDERPWD = "event.delivery.jms.password";
		    
		    /**
		     * Set by init; qcf and queue stay assigned after quit, while the three objects below
		     * are closed and set to null by it.
		     */
		    private QueueConnectionFactory qcf = null;
			private Queue queue = null;
			
		    private QueueConnection qCon = null;
		    private QueueSession qSession = null;
		    private QueueSender qSender = null;
		    private EventMapperInterface eventMapper=null;
		    private String msgType=null;
		    
			/**
			 * Kept across init calls; each put overwrites the entry for its key, and an entry
			 * whose condition no longer holds keeps its old value.
			 */
			private Hashtable jndiHash = new Hashtable();
			private boolean deliverFlag = false;
			/**
			 * Set when building the JMS objects fails, and cleared only by a later init that gets
			 * through them; while true, both deliver methods send nothing.
			 */
			private boolean eventDeliveryFatal = false;
			private Timestamp lastUpdatedTimeStamp = new Timestamp( System.currentTimeMillis());
			public void init() throws Exception{
				
			String sourceMethod ="init";
				
			// The map must already be loaded by EventDeliveryCache; get on a null map throws
			// before any check below.
			String deliveryFlagString =(String) EventDeliveryCache.eventDeliveryHashMap.get("event.delivery.on");   
			   
			// Compared without case, so "yes" or "Yes" turns delivery on; null or any other value
			// turns it off.
			if (deliveryFlagString!=null && deliveryFlagString.equalsIgnoreCase("YES"))
				deliverFlag=true;
			else
				deliverFlag=false;
			
			if (deliverFlag){
				
		   		if( EventDeliveryCache.eventDeliveryHashMap!=null){
				
					// close any JMS objects from a previous initialization
					try {
						// Each init rebuilds the connection from scratch, so the old sender,
						// session and connection are closed first; errors while closing are
						// dropped, so they cannot stop the rebuild.
						quit();
						
					}catch (Exception e) {
						//ignore
					}
					hashMap =EventDeliveryCache.eventDeliveryHashMap;
				debug(sourceMethod,"inside the init of EventDeliverySender.java");
				// Read once per init; deliver compares it without case to "Byte" and "text".
				msgType = (String)hashMap.get(MSGTYPE);
				    	debug(sourceMethod,"Message type is "+msgType);
					    	try {
								jndiHash.put(Context.INITIAL_CONTEXT_FACTORY, 
																(String)hashMap.get(JNDIFACTORYNAME));
					    		String providerURL = null;
					    		providerURL = (String) hashMap.get(JMSPROVIDERURL);
					    	 	// fall back to the router's JMS context URL
					    	 	if (providerURL == null || providerURL.trim().length() == 0 )
					    	 	{
					    	 		// If the router property cannot be read, the exception goes to
					    	 		// the outer catch below, which closes the JMS objects and sets
					    	 		// eventDeliveryFatal.
					    	 		try {
										RouterProperty properties = RouterProperty.getInstance();
										providerURL = properties.getProp("bcg.jms.context_url");
					    			} catch(Exception e)
					    			{
										error(sourceMethod,"Exception in initialzing EventDelivery Sender. Exception is "+
												VMSLog.getStackTrace(e));
										throw e;
					    			}
					    	 	}
					    	 	jndiHash.put(Context.PROVIDER_URL,providerURL);
								
								// The package prefixes are added only when the property is
								// present.
								if (hashMap.get(PROVIDERURLPKG) != null){
								jndiHash.put(Context.URL_PKG_PREFIXES, 
																(String)hashMap.get(PROVIDERURLPKG));
								}
								String userId = (String) hashMap.get(USERID);
								String password = (String) hashMap.get(PWD);
								// Credentials go into the JNDI environment only when both values
								// are non-blank; for example, a user id with an empty password
								// sends neither.
								if( userId != null && userId.trim().length() > 0 && 
									password != null && password.trim().length() > 0)
								{
									jndiHash.put( Context.SECURITY_PRINCIPAL, userId);
									jndiHash.put( Context.SECURITY_CREDENTIALS, password);
								} 
								Context ctx=null;
								ctx = new InitialContext(jndiHash);
								// The finally block closes the context after the two lookups,
								// whether or not they succeed; the looked-up factory and queue are
								// still used after that.
								try {
								debug(sourceMethod,"now looking up the Qcon factory the context:"+ctx);
								qcf= (QueueConnectionFactory) ctx.lookup
										((String)hashMap.get(QFACTORYNAME));
								debug(sourceMethod,"looked up tht qvonfactory="+qcf);
								queue = (Queue) ctx.lookup((String)hashMap.get(QNAME));
								debug(sourceMethod,"queues="+queue);
								} finally {
									ctx.close();
								}
								//create the QueueConnection,Session and Sender.
								qCon = getConnection(qcf);
								debug(sourceMethod,"Qconnection is "+qCon);
								// The session is not transacted and uses auto-acknowledge, so each
								// send takes effect by itself and needs no commit.
								qSession = qCon.createQueueSession(false,QueueSession.AUTO_ACKNOWLEDGE);
								debug(sourceMethod,"QSession =:"+qSession);
								qSender = qSession.createSender(queue);
								eventDeliveryFatal = false;
								// Records the time of the cache refresh that this initialization
								// used.
								lastUpdatedTimeStamp = EventDeliveryCache.getUpdatedTimestamp();
								debug(sourceMethod,"After initializing EventDeliverySender");
					    	}catch (Exception e) {
					    	    // Closes whatever was created before the failure, marks delivery
					    	    // as fatal so deliver skips sending, and rethrows to the caller.
					    	    quit();
								error(sourceMethod,"Exception in creating JMS object. Exception is "+
										VMSLog.getStackTrace(e));
								eventDeliveryFatal = true;
								throw e;
					    	}
						   	
					debug(sourceMethod,"exiting EventDeliverySender");
			   		}
				}else{
				debug(sourceMethod,"EventDeliveryFlag not set");					
				// When delivery is turned off, any connection still open from an earlier init is
				// closed.
				quit();
			}
			
			
			}
			
			
			
			/**
			 * Uses the JMS provider user name and password when both are non-blank; otherwise it
			 * opens a connection with the factory's default identity.
			 */
			private QueueConnection  getConnection(QueueConnectionFactory qcFact) 
						throws JMSException{
				String sourceMethod = "getConnection";
				String jmsProviderUser = null;
				String jmsProviderPassword = null;
				
				jmsProviderUser = (String)hashMap.get(JMSPROVIDERUSERNAME);
				jmsProviderPassword = (String) hashMap.get(JMSPROVIDERPWD);
				
				if(jmsProviderPassword==null || jmsProviderUser==null || 
				jmsProviderPassword.trim().length()==0|| jmsProviderUser.trim().length()==0)
				{
					return qcFact.createQueueConnection();
				}
				else
				{
					debug(sourceMethod, "Getting Connection using JMSprovider UserName and Password ");
					return qcFact.createQueueConnection(jmsProviderUser, jmsProviderPassword);
				}
				
			}
			/**
			 * Maps the business document to event strings and writes each of them to the queue.
			 */	public void  deliver(BusinessDocument busDoc) throws Exception{
				String sourceMethod = "deliver";
				
			  try {
			  	
			  	//Reinitialize the sender from the cached properties.
			  	init();
				}catch(Exception e){
			  		// A failed init is only logged here; the deliverFlag and eventDeliveryFatal
			  		// checks below decide whether anything is sent.
			  		error(sourceMethod,"Exception in initializing the EventDeliverySender");
			  	}
			  	//if deliver is false then don't write to queue
				if (deliverFlag && !eventDeliveryFatal){
					
					try{
						debug(sourceMethod,"Now calling mapEventToString(busDoc)");
						// A new mapper is made on each call; the eventMapper field is not used.
						EventMapperInterface eventMapper=new CBEEventMapper();
						debug(sourceMethod,"after new CBEEventMapper(),now calling eventMapper.mapEventToString(busDoc);");
						  // The mapper returns one string per event, and each string becomes its
						  // own queue message.
						  Vector outVector = eventMapper.mapEventToString(busDoc);
						    debug(sourceMethod,"after eventMapper.mapEventToString(busDoc)");
							Enumeration enumObj = outVector.elements();
							while(enumObj.hasMoreElements()){
							TextMessage textMsg =null;
							BytesMessage bytesMsg=null;
							// Compared without case, so "BYTE" and "byte" both pick a bytes
							// message.
							if (msgType.equalsIgnoreCase("Byte")){
								bytesMsg= qSession.createBytesMessage();
								try{
									  debug(sourceMethod,"Encoding used in delivery(BusinessDoc):"+
									  (hashMap.get(MSGCHARSET)).toString());
									// If the configured charset is unsupported, the error is
									// logged and rethrown, and no message is sent for the
									// element.
									bytesMsg.writeBytes(((String)enumObj.nextElement()).getBytes(
														(String)hashMap.get(MSGCHARSET)));
								 }catch (UnsupportedEncodingException ex) {
								 		error(sourceMethod,"Unsupported encoding while seding the bytes to the queue from delivery(BusinessDoc):"+
								 		VMSLog.getStackTrace(ex));
								 		throw ex;
								 }
								debug(sourceMethod,"Byte Message will be sent from deliver(BusinessDoc)");
								// Each message is sent as soon as it is built, so if a later
								// element fails, the earlier ones have already been delivered.
								qSender.send(bytesMsg);
								debug(sourceMethod,"Byte Message sent from deliver(BusinessDoc)");
							}
							// send msg as a textt message
							else if(msgType.equalsIgnoreCase("text")){
								textMsg =  qSession.createTextMessage((String)enumObj.nextElement());
								debug(sourceMethod,"Text Message will besent from deliver(BusinessDoc)");
								qSender.send(textMsg);	
								debug(sourceMethod,"Text Message sent from deliver(BusinessDoc)");						
							}
							// unknown message type: skip the element
							else{
								// The element must still be consumed; without this call,
								// hasMoreElements would stay true and the loop would never end.
								enumObj.nextElement();
							}
				  		}
					  				  }catch (Exception e){
					  	// Unlike init failures, mapping and send failures are rethrown to the
					  	// caller after logging.
					  	error(sourceMethod,"Exception in deliver(BusinessDoc) method. Exception is : "
					  	+VMSLog.getStackTrace(e));
						throw e;
					  }
					}
				
				}
			/**
			 * Maps the message to an event string and writes it to the queue.
			 */
			public void  deliver(Message msg) throws Exception{
					String sourceMethod = "deliver";
			    
			 try {
			 		init();
				}catch(Exception e){
			 		error(sourceMethod,"Exception in initializing the EventDeliverySender");
			 	}
				// Works the same way as the BusinessDocument overload, except that there is only
				// one string to send.
				if (deliverFlag && !eventDeliveryFatal){
				    
					try{
						debug(sourceMethod,"Now calling eventMapper.mapEventToString(msg) ");
						EventMapperInterface eventMapper=new CBEEventMapper();
						
					 		 debug(sourceMethod,"after new CBEEventMapper(),now calling eventMapper.mapEventToString(Message);");
						String outString = eventMapper.mapEventToString(msg);
						
						TextMessage textMsg =null;
						BytesMessage bytesMsg=null;
						// With a message type other than Byte or text, this overload sends nothing
						// and returns without an error.
						if (msgType.equalsIgnoreCase("Byte")){
							bytesMsg= qSession.createBytesMessage();
							try{
							debug(sourceMethod,"Encoding used in delivery(Message)"+hashMap.get(MSGCHARSET).toString());
								bytesMsg.writeBytes(outString.getBytes
											((String)hashMap.get(MSGCHARSET)));
					
							 }catch (UnsupportedEncodingException ex) {
								error(sourceMethod,
								"Unsupported encoding while seding the bytes to the queue from delivery(message):"+
								 		VMSLog.getStackTrace(ex));
								throw ex;
									 }
				 		 	debug(sourceMethod,"Byte Message will be sent from deliver(Message)");
				 		 	qSender.send(bytesMsg);								
				 		 	debug(sourceMethod,"Byte Message sent from deliver(Message)");
				}
				else if(msgType.equalsIgnoreCase("text")){
				  textMsg =  qSession.createTextMessage(outString);
				  debug(sourceMethod,"Text Message will be sent");
				 qSender.send(textMsg);
				 debug(sourceMethod,"Text Message sent");						
				
				}
					}catch (Exception e){
				error(sourceMethod,"Exception in deliver(Message) method. Exception is : "
						+VMSLog.getStackTrace(e));
				throw e;
					}				
			}
			
			}
			
			/**
			 * Closes the sender and session in one try block and the connection in another, so an
			 * error on the first two still lets the connection close.
			 */
			public void quit(){
				String sourceMethod = "quit";
				try {
					if(qSender != null)
						qSender.close();
					if(qSession != null)
						qSession.close();
				} catch (JMSException e) {
					error(sourceMethod,"Exception in closing JMS resources. Exception is "+
							VMSLog.getStackTrace(e));
				}
				try {
					// closing the connection also closes its sessions and senders
					if(qCon != null)
						qCon.close();
				} catch (JMSException e) {
					error(sourceMethod,"Exception in closing JMS resources. Exception is "+
							VMSLog.getStackTrace(e));
				}
					// Clearing the fields makes a second quit do nothing and leaves init to create
					// new objects.
					qSender = null;
					qCon = null;
					qSession = null;
			}
			
			/**
			 * Returns the logger.
			 */
			protected BCGLogger logger() {
				return logger;
			}
			 
			/**
			 * Logs the message in debug level.
			 *
			 * @param sourceMethod the calling method
			 * @param message the message string
			 */
			protected void debug(String sourceMethod, String message) {
				logger().debug(sourceClass, sourceMethod, message);
			}
			 	
			/**
			 * Logs the message in info level.
			 *
			 * @param sourceMethod the calling method
			 * @param message the message string
			 */
			protected void info(String sourceMethod, String message) {
				logger().info(sourceClass, sourceMethod, message);
			}	
			 	
			/**
			 * Logs the message in warning level.
			 *
			 * @param sourceMethod the calling method
			 * @param message the message string
			 */
			protected void warn(String sourceMethod, String message) {
				logger().warning(sourceClass, sourceMethod, message);
			} 	
			 	
			/**
			 * Logs the message in error level.
			 *
			 * @param sourceMethod the calling method
			 * @param message the message string
			 */
			protected void error(String sourceMethod, String message) {
				logger().error(sourceClass, sourceMethod, message);
			} 	
			/**
			 * Only builds an instance; it does not call init or send anything.
			 */
			public static void main(String args[]){
			 new EventDeliverySender();
			 
			}

}
