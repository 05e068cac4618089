package com.ibm.bcg.archiver;

import com.ibm.bcg.archiver.config.ArchiverConfig;
import com.ibm.bcg.archiver.util.ArchiverUtil;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import commonj.timers.Timer;
import commonj.timers.TimerListener;
import commonj.timers.TimerManager;

/**
 * Runs the scheduled archive and purge task (ArchiverMgmt.execute) on the application's timer
 * manager when the archiver configuration's schedule next fires, and plans the following run after
 * each one. As a listener on the notification service it plans again when the archive properties
 * change (DocMgrConfigCache fires updateProperties): a configuration set to run now runs at once,
 * a stopping or disabling one ends the run in progress, and none of these or a stopped or disabled
 * one is planned.
 */
public class ArchiveServiceTimer implements ArchiveServiceTimerManager, TimerListener
{
	/** JNDI name of the application's timer manager. */
	public static final String TIMER_MANAGER = "java:comp/env/timermanager";

	private static final String sourceClass = ArchiveServiceTimer.class.getName();

	private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	private TimerManager timerManager;

	private Timer timer;

	/**
	 * @return false when the timer manager is not bound
	 */
	public boolean start()
	{
		try
		{
			timerManager = (TimerManager) JNDIUtility.getInstance().lookup(TIMER_MANAGER);
		}
		catch (Exception e)
		{
			m_logger.error(sourceClass, "start", "Timer manager " + TIMER_MANAGER + " not found", e);
			return false;
		}
		plan();
		return true;
	}

	public synchronized void stop()
	{
		if (timer != null)
			timer.cancel();
		timer = null;
	}

	public void updateProperties()
	{
		plan();
	}

	public void timerExpired(Timer expired)
	{
		expired.cancel();
		try
		{
			ArchiverMgmt.getInstance().execute();
		}
		catch (Exception e)
		{
			m_logger.error(sourceClass, "timerExpired", "Archiver task not run", e);
		}
		// a timer stopped or planned again during the run is not planned once more
		synchronized (this)
		{
			if (expired == timer)
				plan();
		}
	}

	private synchronized void plan()
	{
		stop();
		try
		{
			ArchiverConfig config = ArchiverUtil.getArchiverConfiguration(
					BCGAdminServiceFactory.getComponentID(getClass().getClassLoader()), ArchiverConstants.NO_CONFIG_LOCK);
			int status = config == null ? ArchiverConstants.ARCHIVER_TASK_DISABLED : config.getArchiverTaskStatus();
			// Stop and Disable end a run in progress; no run is planned until Enable or run now
			boolean stopping = status == ArchiverConstants.ARCHIVER_TASK_STOPPING
					|| status == ArchiverConstants.ARCHIVER_TASK_DISABLING;
			if (stopping)
				ArchiverMgmt.getInstance().stopArchiver();
			if (stopping || status == ArchiverConstants.ARCHIVER_TASK_DISABLED
					|| status == ArchiverConstants.ARCHIVER_TASK_STOPPED)
				return;
			long delay = 0;
			if (status != ArchiverConstants.ARCHIVER_TASK_SCHEDULED_TO_RUN_NOW)
			{
				long next = config.getArchiverSchedule().getNextFireTime();
				if (next < 0)
					return;
				delay = Math.max(0, next - System.currentTimeMillis());
			}
			m_logger.debug(sourceClass, "plan", "Archiver task runs in " + delay + " ms");
			timer = timerManager.scheduleAtFixedRate(this, delay, Long.MAX_VALUE);
		}
		catch (Exception e)
		{
			m_logger.error(sourceClass, "plan", "Archiver task not planned", e);
		}
	}
}
