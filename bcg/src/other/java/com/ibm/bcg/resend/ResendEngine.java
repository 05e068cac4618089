/*
 * Runs as a JMX service that owns one ResendEngineWork thread at a time. startService and
 * startResend create and start the worker on first use, and otherwise wake it with notifyAll.
 * stopService sets the static keepRunning flag to false, flags shutdown and wakes the worker. It
 * then closes the worker's MQ connection and drops the reference, so a later start builds a new
 * worker.
 */
package com.ibm.bcg.resend;

import com.ibm.bcg.mbean.ServiceMBeanSupport;
import com.ibm.bcg.server.VMSLog;

public class ResendEngine extends ServiceMBeanSupport implements ResendEngineMBean
{

	public static final String copyright = "Licensed Material - Property of ExampleVendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright ExampleVendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. "; 
	private VMSLog vmsLog = new VMSLog(log);
	ResendEngineWork resendEng = null;
	/**
	 * Static, so one value is shared by all ResendEngine instances in the JVM.
	 */
	public static boolean keepRunning = true;
	public static boolean resendLocked = false;

	protected void startService() throws Exception
	{
		vmsLog.log("inside start service of Resend Mbean", "Debug");
		
		if (this.resendEng == null) {
			resendEng = new ResendEngineWork();
			resendEng.start();
		}
		else
		{
			// notifyAll must be called while holding the worker's monitor; otherwise it throws
			// IllegalMonitorStateException.
			synchronized (resendEng) {
				// notify all waiting resendRun-ables
				vmsLog.log("Notifying the Resend Mbean to start Resend", "Debug");
				resendEng.notifyAll();
				}
		}
		
	}

	protected void destroyService()
	{
		vmsLog.log("destroying Resend Mbean", "Debug");		
		stopService();
	}

	protected void stopService()
	{
		vmsLog.log("Stopping Resend Mbean", "Debug");		

		if (this.resendEng != null)
		{
			keepRunning = false;

			vmsLog.log("Notifying the Resend Mbean to stop", "Debug");
			
			// Shutdown is flagged inside the same lock before notifying, so a waiting thread that
			// wakes can already see it.
			synchronized (resendEng) {
				// notify all waiting resendRun-ables
				resendEng.docMgrState.setShutDown(true);
				resendEng.notifyAll();
				}
			resendEng.closeMQConnection();
			// Cleared so that the next startService or startResend creates a fresh worker instead
			// of notifying a stopped one.
			resendEng = null;
			
		}
	}
	public ResendEngineWork getResendEngineWorker()
	{
		vmsLog.log("Getting Resend Engine Worker", "Debug");		

		return this.resendEng;
	}

	public void startResend() throws Exception
	{
		vmsLog.log("inside start resend of Resend Mbean", "Debug");		

		if (this.resendEng == null) {
			resendEng = new ResendEngineWork();
			resendEng.start();
		}
		else
		{
			synchronized (resendEng) {
				// notify all waiting resendRun-ables
				resendEng.notifyAll();
				}
			vmsLog.log("Notifying the Resend Mbean to start resend", "Debug");		
		}
	}
		
	/**
	 * Runs the service start directly, outside any MBean server, which creates and starts the
	 * worker.
	 */
	public static void main(String[] args) {
		try
		{
			ResendEngine resendEngBean=new ResendEngine();
			resendEngBean.startService();
			
		}
		catch(Exception e)
		{
	 		e.printStackTrace();
	 	}
	 }		

}
