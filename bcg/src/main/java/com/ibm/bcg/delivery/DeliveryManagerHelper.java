/*
 * Asks the delivery scheduler to reload its gateways through the application notification service.
 * Both public methods look up the service's EventSource via JNDI, ask it for a
 * DeliverySchedulerManager event trigger, and call updateGateways on that trigger. They differ
 * only in how failures are logged. Each returns true when no exception is thrown, even if no
 * trigger came back, and false otherwise.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.websphere.asynchbeans.EventSource;

import javax.naming.InitialContext;

public class DeliveryManagerHelper 
{
	public static final String copyright = "Licensed Materials - Property of Example Vendor Inc. , 5724-L68, 5724-L69" //$NON-NLS-1$
		+ ". (C) Copyright Example Vendor Inc. 2007 - All Rights Reserved. US Government Users Restricted Rights" //$NON-NLS-1$
		+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with" //$NON-NLS-1$
		+ " Example Vendor Inc."; //$NON-NLS-1$
	
	private static final String sourceClass = DeliveryManagerHelper.class.getName();
	
    private static final BCGLogger logger = LoggerFactory
            .getLoggerInstance(sourceClass);

	private static void debug(String sourceMethod, String message)
	{
		logger.debug(sourceClass, sourceMethod, message);
	}
	
	private static void info(String sourceMethod, String message)
	{
		logger.info(sourceClass, sourceMethod, message);
	}
	
	private static void warn(String sourceMethod, String message)
	{
		logger.warning(sourceClass, sourceMethod, message);
	}
	
	private static void error(String sourceMethod, String message)
	{
		logger.error(sourceClass, sourceMethod, message);
	}
		
	public boolean updateDMGateways()
	{
		String sourceMethod = "updateDMGateways";  //$NON-NLS-1$
		try 
		{
			InitialContext ic = new InitialContext();
			EventSource es = (EventSource)ic.lookup("java:comp/websphere/ApplicationNotificationService"); //$NON-NLS-1$
			// The call made on this trigger goes to listeners added to the same EventSource, such
			// as the one DeliverySchedulerBean.start registers.
			DeliverySchedulerManager wm = (DeliverySchedulerManager) es.getEventTrigger(DeliverySchedulerManager.class);
			if (wm != null) 
			{
				wm.updateGateways();
				debug(sourceMethod,"Invoked UpdateGateways on Delivery Manager"); //$NON-NLS-1$
			}
			else
				debug(sourceMethod,"Unable to get Delivery Scheduler from Notification service");  //$NON-NLS-1$
			// A null trigger is only noted at debug level, and the method still reports true.
			return true;
 
		}
		catch (Exception e)
		{
			// This failure goes to debug output only, so it stays hidden unless debug logging is
			// on; updateDSGateways logs the same failure at error level and prints the stack
			// trace.
			debug(sourceMethod,"Error while invoking UpdateGateways."); //$NON-NLS-1$
			debug(sourceMethod,e.toString());
			// False is the caller's only signal that the lookup or the trigger call threw.
			return false;
		}
 
	}
	
	public boolean updateDSGateways()
	{
		String sourceMethod = "updateDSGateways";  //$NON-NLS-1$
		try 
		{
			debug(sourceMethod,"Trying to invoke updateGateways on Delivery Scheduler MBean.");  //$NON-NLS-1$
			InitialContext ic = new InitialContext();
			EventSource es = (EventSource)ic.lookup("java:comp/websphere/ApplicationNotificationService"); //$NON-NLS-1$
			DeliverySchedulerManager wm = (DeliverySchedulerManager) es.getEventTrigger(DeliverySchedulerManager.class);
			if (wm != null) 
			{
				wm.updateGateways();
				debug(sourceMethod,"Invoked UpdateGateways on Delivery Manager"); //$NON-NLS-1$
			}
			else
				debug(sourceMethod,"Unable to get Delivery Scheduler from Notification service"); //$NON-NLS-1$

			return true;
 
		}
		catch (Exception e)
		{
			error(sourceMethod,"Error while invoking UpdateGateways on the Delivery Scheduler."); //$NON-NLS-1$
			error(sourceMethod,e.toString());
			e.printStackTrace();
		    return false;
		}
 
}
}
