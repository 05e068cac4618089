/*
 * Cache refresh hook that, for any non-null message, asks the JMX server to run startResend on the
 * resend engine MBean registered under a fixed ObjectName. It returns true only when the invoke
 * call completes. A null message returns false at once, and an exception returns false after its
 * stack trace is logged.
 */
package com.ibm.bcg.resend;

import com.ibm.bcg.mbean.ServiceMBean;
import com.ibm.bcg.mbean.ServiceMBeanSupport;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.cache.CacheInterface;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class ResendCache extends ServiceMBeanSupport implements CacheInterface, ServiceMBean
{
	public static final String copyright = "Licensed Material - Property of ExampleVendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright ExampleVendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private VMSLog vmsLog = new VMSLog(log);
	public boolean refresh(Object msg) 
	{
		Object mbean = null;
		boolean refreshFlag = false;
		ObjectName objectName = null; 
		if (msg != null)
		{
			try
			{
				MBeanServer ms = getMBeanServer();
				vmsLog.log("Ms server"+ms);
				vmsLog.log("Mbean count "+ms.getMBeanCount());
				vmsLog.log("Default domain "+ms.getDefaultDomain());
				objectName = new ObjectName("BCGInt:code=com.ibm.bcg.resend.ResendEngine,name=Resend_Inbound,type=Document Aquisition");
				vmsLog.log("objectName ="+objectName);
				// The engine's name is stored as this service's name before the invoke.
				mServiceName = objectName;
			
				vmsLog.log("getDomain ="+getDomain());
				// startResend returns void, so invoke yields null and the cast succeeds; the
				// result is not used afterwards.
				ResendEngine resendEng = (ResendEngine) getMBeanServer().invoke
					(objectName, "startResend", new Object[]{}, new String[]{});
				vmsLog.log("After invoking invoke on the Resend Engine Bean=");
			
				refreshFlag = true;
			}
			catch (Exception e)
			{
				vmsLog.log("Unable to Start the  Resend Engine Thread ", "Error");
				vmsLog.log(VMSLog.getStackTrace(e), "Error");
			}
		}

	return refreshFlag;
	}


}
