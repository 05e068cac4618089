/*
 * Gives JMX services a shared life cycle: create runs createService, start and stop move an
 * integer state through starting to started or stopping to stopped, with failed on error, and
 * destroy stops and then runs destroyService. Subclasses override the four protected hooks, while
 * the public life cycle methods are final. Each state change is sent as an
 * AttributeChangeNotification for attribute "State", carrying the old and new integers. The object
 * name arrives only in preRegister, so getName and every life cycle method need registration
 * first.
 */
package com.ibm.bcg.mbean;

import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.websphere.management.AdminServiceFactory;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

/**
 * Implementation for an MBean 
 *
 */
public abstract class ServiceMBeanSupport extends NotificationBroadcasterSupport 
   implements ServiceMBean, MBeanRegistration{

	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	// state values: 0 stopped, 1 stopping, 2 starting, 3 started, 4 failed
	private int state;
	/**
	 * Set in the constructor from the admin service, then replaced by the server passed to
	 * preRegister.
	 */
	private MBeanServer server;	
	protected ObjectName mServiceName;
	/**
	 * Notification sequence number; post-incremented, so the first notification carries 0, the
	 * next 1, and so on.
	 */
	private int id = 0;
	protected Logger log;
 
	
	/**
	 * Loads the router properties and looks up the MBean server.
	*/
	public ServiceMBeanSupport() {
		// A failure loading router properties is printed and swallowed, so construction still goes
		// on to fetch the MBean server.
		try {
			RouterProperty.getInstance();
		} catch (Exception e) {
			System.out.println("Bcg Property exception: "+e);
			e.printStackTrace();
		}
		server = AdminServiceFactory.getMBeanFactory().getMBeanServer();
		log = Logger.getLogger(this.getClass());
	}

	
	public String getName() {
		return mServiceName.getKeyProperty("name");
	}
	public MBeanLogicalName getMBeanLogicalName() {
		return new MBeanLogicalName(mServiceName.getKeyProperty("name"),
			mServiceName.getKeyProperty("type"),
			mServiceName.getKeyProperty("context"));	
	}

	public int getState() {
		return state;
	}

	public String getStateString() {
		// Indexes by the raw state, which only start and stop assign, keeping it within 0 to 4.
		return states[state];
	}

	public Logger getLog() {
		return log;
	}


	public final void create() throws Exception {
		// Tags log lines from createService with the service name; the pop sits in finally so a
		// throwing hook leaves no stale entry.
		NDC.push(getName());
		log.info("Initializing: ObjectName = " + mServiceName);
		try {
			createService();
		} catch (Exception e) {
			log.error("Initialization failed", e);
			throw e;
		} finally {
			NDC.pop();
		}
		log.info("Initialized: ObjectName = " + mServiceName);
	}
	
	public final void start() throws Exception {
	   
	   // Only a stopped (0) or failed (4) service starts, so after a failed startService a retry
	   // is allowed, while calls during starting, started or stopping return silently.
	   if (getState() != 0 && getState() != 4) {
		   return;
	   }				  	   
	   int oldState = state;
	   state = 2;
	   sendNotification(new AttributeChangeNotification(this, id++,
		   new java.util.Date().getTime(),
		   getName() +" starting",
			   "State",
		   "java.lang.Integer", new Integer(oldState), new Integer(2)));
	   log.info("Starting: ObjectName = "+mServiceName);
	   // The push follows the Starting log line, so only output from startService carries the
	   // name.
	   NDC.push(getName());
	  

	   try {
		   startService();
	   } catch(Exception e) {
		   state = 4;
		   sendNotification(new AttributeChangeNotification(this, id++,
			   new java.util.Date().getTime(),
			   getName()+" failed",
			   "State",
			   "java.lang.Integer", new Integer(2), new Integer(4)));
		   log.error("Failed", e);
		   // Rethrown after the failure notice so the caller sees the cause; state stays 4.
		   throw e;
	   } finally {
		   NDC.pop();
	   }
	   
	   state = 3;
	   sendNotification(new AttributeChangeNotification(this, id++,
		   new java.util.Date().getTime(),
		   getName()+" started",
		   "State",
		   "java.lang.Integer", new Integer(2), new Integer(3)));
	   log.info("Started: ObjectName = "+mServiceName);
	}

	public final void stop() {
		// Only a started (3) service stops; any other state returns without a notification.
		if (getState() != 3) {
		return;
	}
    
	state = 1;
	sendNotification(new AttributeChangeNotification(this, id++,
		new java.util.Date().getTime(), 
		getName()+" stopping",
		"State",
		"java.lang.Integer", new Integer(3), new Integer(1)));
	log.info("Stopping: ObjectName = "+mServiceName);
		
	NDC.push(getName());
	try {
	   stopService();
	} catch(Throwable e){
		state = 4;
		sendNotification(new AttributeChangeNotification(this, id++,
			new java.util.Date().getTime(),
			getName() + " failed",
			"State",
			"java.lang.Integer", new Integer(1), new Integer(4)));
		log.error("Failed", e);
		// Stop failures surface only as a notification and a log line; the caller returns normally
		// with state 4.
		return;
	} finally {
		NDC.pop();
	}
	state = 0;
	sendNotification(new AttributeChangeNotification(this, id++,
	   new java.util.Date().getTime(),
	   getName() +" stopped",
	   "State",
	   "java.lang.Integer", new Integer(1), new Integer(0)));
	log.info("Stopped: ObjectName = "+mServiceName);
	}

	public final void destroy() {
	// stop acts only on state 3, so a failed service reaches destroyService without a stop
	// attempt.
	if (getState() != 0) {
		stop();
	}  	    

	log.info("Destroying: ObjectName = "+mServiceName);
	NDC.push(getName());
	try {
		destroyService();
	} catch(Exception e) {
		log.error(e);
	}
	log.info("Destroyed: ObjectName = "+mServiceName);
	NDC.pop();
	}

	/**
	 * Must run before any life cycle call, since getName and the log messages read mServiceName.
	 */
	public final ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
		log.debug("preRegister()");
		mServiceName = name;
		this.server = server;    
		return name;
	}

	/**
	 * Stops this MBean if the registration was not done.
     */
	public final void postRegister(Boolean registrationDone) {    	
		if (!registrationDone.booleanValue()) {
			log.info("Registration is not done -> destroy");
			// stop does nothing unless the service is started, so a registration that fails before
			// start leaves the state unchanged.
			stop();
		}
	}

	/**
	 * preDeregister callback implementation.
	 */
	public final void preDeregister() throws Exception {
	}

	/**
	 * postDeregister callback implementation.
	 *
	 */
	public final void postDeregister() {
		stop();
	}

	/**
	 * createService is the method that is used to create new services
	 *  
	*/
	protected void createService() throws Exception {}

	/**
	 * startService is the method that is used to start services
	 *  
	*/
	protected void startService() throws Exception {}
   
	/**
	 * Override to provide specific service behavior when the Bcg service
	 * is stopped
	 *  
	*/
	protected void stopService() {}

	/**
	 * Override to provide specific service behavior before Bcg service
	 * is being destroyed
	 *  
	*/
	protected void destroyService() {}
    
	public MBeanServer getMBeanServer() {
		return server;
	}

	public String getDomain() {
		return mServiceName.getDomain();
	}     
	
	
}
