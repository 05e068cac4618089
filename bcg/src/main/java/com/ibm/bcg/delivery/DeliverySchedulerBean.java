/*
 * Session bean that starts and stops a DeliveryScheduler and links it to the application
 * notification service. start creates the scheduler and calls startWork, and only when that
 * returns true adds it as a listener on the service's EventSource. stop works on the scheduler
 * kept in the field, so it needs a prior start on the same bean instance. The EJB lifecycle
 * callbacks do nothing.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.asynchbeans.EventSource;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class DeliverySchedulerBean implements SessionBean
{
	private static final String sourceClass = DeliverySchedulerBean.class.getName();

	private BCGLogger bcgLogger = LoggerFactory.getLoggerInstance(sourceClass);

	private DeliveryScheduler deliverySchedulerWM;

	private SessionContext mySessionCtx;

	public SessionContext getSessionContext() 
	{
		return mySessionCtx;
	}

	public void setSessionContext(SessionContext ctx)
	{
		mySessionCtx = ctx;
	}

	public void ejbCreate() throws CreateException 
	{
	}
	
	public void ejbActivate() 
	{
	}
	
	public void ejbPassivate() 
	{	
	}
	
	public void ejbRemove() 
	{
	}

	public boolean start()
	{
		String sourceMethod = "start";
        bcgLogger.debug(sourceClass, sourceMethod, "start invocation begins");
		boolean started = true;
		try 
		{
			JNDIUtility jndiUtility = JNDIUtility.getInstance();
			jndiUtility.setLocalCTX(true);
			deliverySchedulerWM = new DeliveryScheduler();
			if (deliverySchedulerWM.startWork())
			{
				EventSource es = (EventSource)jndiUtility.lookup("java:comp/websphere/ApplicationNotificationService");
				es.addListener(deliverySchedulerWM);
				bcgLogger.debug(sourceClass, sourceMethod, "started delivery scheduler bean");
			}
			else
			{
				// When startWork returns false, the scheduler is never added as a listener and
				// start reports false.
				started = false;
			}
		}
		catch (Exception e) 
		{
			// This also returns false when the lookup or addListener throws after startWork has
			// already succeeded.
			e.printStackTrace();
			started = false;
		}
        bcgLogger.debug(sourceClass, sourceMethod, "start invocation ends");
		return started;
	}

	public void stop()
	{
		String sourceMethod = "stop";
        bcgLogger.debug(sourceClass, sourceMethod, "stop invocation begins");
        try 
		{
			JNDIUtility jndiUtility = JNDIUtility.getInstance();
			jndiUtility.setLocalCTX(true);
			// deliverySchedulerWM is null if start never ran on this instance; the
			// NullPointerException is caught below, and the listener removal is skipped.
			deliverySchedulerWM.stopWork();
			EventSource es = (EventSource)jndiUtility.lookup("java:comp/websphere/ApplicationNotificationService");
			es.removeListener(deliverySchedulerWM);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
        bcgLogger.debug(sourceClass, sourceMethod, "stop invocation ends");
	}
	
}
