package com.ibm.bcg.server.asstate;

import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.asynchbeans.EventSource;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

/**
 * Session bean that starts and stops the AS StateEngine and registers it as a listener on the
 * application notification service.
 */
public class ASStateEngBean implements SessionBean {
	public static final String COPYRIGHT =
	 "IBM ConfidentialOCO Source Materials 5724-L68, 5724-L69."
	 +" (C) Copyright IBM Corp. 2007 - All Rights Reserved."
	 +" The source code for this program is not published or otherwise"
	 +" divested of its trade secrets, irrespective of what has been"
	 +" deposited with the U.S. Copyright Office. ";

	private static final long serialVersionUID = 999999990017L;
	private static final String APPNOTIFICATIONSERVICE="java:comp/websphere/ApplicationNotificationService";

	private SessionContext mySessionCtx;
	private StateEngine asStateWM;
	private String sourceClass = ASStateEngBean.class.getName();
	private BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	private EventSource es=null;

	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;
	}

	public void ejbCreate() throws CreateException {

	}

	public void ejbActivate() {

	}

	public void ejbPassivate() {

	}

	public void ejbRemove() {

	}


	public boolean start() {
		final String sourceMethod = "start";
		m_logger.debug(sourceClass, sourceMethod, "In Start");
		boolean started=true;
		JNDIUtility jndiIUtility=JNDIUtility.getInstance();
		jndiIUtility.setLocalCTX(true);

		try{
			// create a new AS State Engine
			asStateWM=new StateEngine();

			// The listener is registered only after the workers have started. If the lookup
			// returns the wrong type, that is logged and start returns false.
			if(asStateWM.startWork()){
				// retrieve an instance of Application Notification service
				Object obj=jndiIUtility.lookup(APPNOTIFICATIONSERVICE);
				// Assign the obtained service instance to EventSouce
				if(obj !=null && obj instanceof EventSource ){
					es=(EventSource) obj;
					m_logger.debug(sourceClass, sourceMethod, "Now will try to add a Listener ");
					es.addListener(asStateWM); // add the AS StateEngine as a Listener
				}else {
					m_logger.error(sourceClass, sourceMethod, "Could not get proper Object for the JNDI:"+APPNOTIFICATIONSERVICE);
					started=false;
				}
			}else {
				started=false;
			}
		}catch(NamingException e) {
			m_logger.error(sourceClass, sourceMethod, "Could not locate JNDI Object  And the exception is " + VMSLog.getStackTrace(e));
			started =false;
		}
	   return started;
	} //end of start()


	/**
	 * Workers are stopped before the listener is removed. es stays null when the lookup failed,
	 * and then only stopWork runs.
	 */
	public void stop(){
		final String sourceMethod = "stop";
		m_logger.debug(sourceClass,sourceMethod,"in stop method");
		if(asStateWM !=null){
			asStateWM.stopWork();
			m_logger.debug(sourceClass, sourceMethod, "Stopped AS-StateEngine");
		}
		if(es != null){
			es.removeListener(asStateWM);
			m_logger.debug(sourceClass, sourceMethod, "Removed the Listener");
		}
	} // end of stop()




}// end of AS Bean
