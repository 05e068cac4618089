/*
 * Keeps named locks in a database through three stored procedures: LG_LOCKI creates, LG_LOCKU
 * refreshes and LG_LOCKD deletes. Each created lock is kept alive by refreshes run from a shared
 * Timer. A successful createLock schedules a LockTimeOut task and records the lock's ROWTS value,
 * which each refresh sends back and then replaces. deleteLock cancels that task and drops the
 * ROWTS entry first. Every database call goes through executeStatement, which turns a procedure
 * return code of 1, or any failure, into an SQLException.
 */
package com.ibm.bcg.server.util;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Category;

public class MessageLock
{
	private static final Category LOGGER = Category.getInstance(MessageLock.class.getName());

	public final static String LOCK_CREATED = "0";

	public final static String LOCK_INTERNAL_ERROR = "3";

	public final static String LOCK_QUEUED = "1";

	public final static String LOCK_ALREADY_REQUESTED = "2";

	public final static String LOCK_DELETED = "4";
	
	public final static String LOCK_REFRESHED = "5";

	/**
	 * Maps lockId to the Integer ROWTS last read from the database; every access synchronizes on
	 * the map itself because the timer thread updates it during refreshes.
	 */
	private HashMap lockRowts = null;

	private static MessageLock instance = null;

	private Timer timer = null;

	public HashMap refreshTimerTasks = null;

	private MessageLock()
	{
		refreshTimerTasks = new HashMap();
		// One Timer, and so one background thread, runs the refreshes of all locks.
		timer = new Timer();
		lockRowts = new HashMap();
	}

	public synchronized static MessageLock getInstance()
	{
		if (instance == null)
			instance = new MessageLock();

		return instance;

	}

	/**
	 * Maps the LG_LOCKI return code: 0 to LOCK_CREATED, 5 to LOCK_INTERNAL_ERROR, 6 to LOCK_QUEUED
	 * and 7 to LOCK_ALREADY_REQUESTED; any other code, thrown error or failure to get a statement
	 * gives LOCK_INTERNAL_ERROR.
	 */
	public String createLock(String lockId, String componentName, long maxAge, String processType,
			long maxReserveAge)
	{
		ResultSet rs = null;
		LockTimeOut lto = null;

		String[] msgInfo = {
				"<<< Calling MessageLock.createLock():Lock:" + lockId + "Component:"
						+ componentName, " <<< Completed MessageLock.createLock() " };
		String msgDBDebug = "MessageLock.createLock()";
		String msgSQLException = " LG_LOCKI failed with error code = ";

		int iReturnCode = 1;

		CallableStatementWrapper st = null;
		LOGGER.debug("inside createLock method");
		try
		{
			st = DBManager.getStatement("LG_LOCKI", 1, 0, 5);
		}
		catch (Exception e)
		{
			this.error("Exception during createLock()" + e.getMessage());
			return LOCK_INTERNAL_ERROR;
		}
		try
		{
			st.setString(1, componentName);
			st.setString(2, lockId);
			st.setLong(3, maxAge);
			st.setString(4, processType);
			st.setLong(5, maxReserveAge);
			LOGGER.debug("calling executeStatement() by createLock");
			LOGGER.debug("componenty name is " + componentName);
			LOGGER.debug("lockId is " + lockId);
			LOGGER.debug("max Age is " + maxAge);
			LOGGER.debug("process type is " + processType);
			LOGGER.debug("maxReserve AGE is " + maxReserveAge);
			iReturnCode = executeStatement(st, msgInfo, msgDBDebug, msgSQLException, lockId);
			LOGGER.debug("return code is " + iReturnCode);

			switch (iReturnCode)
			{
				case 0:
					LOGGER.debug("Starting the timer Task inside createLock");
					// The Timer reads maxAge as milliseconds, so with maxAge 60000 the first
					// refresh runs after 45000 ms and then every 45000 ms. A maxAge of 0 or 1
					// gives a period of 0, which Timer rejects with IllegalArgumentException,
					// caught below as LOCK_INTERNAL_ERROR.
					lto = new LockTimeOut(lockId, componentName, maxAge);
					LOGGER.debug(" got the LockTimeOut Object");
					if (timer == null)
					{
						LOGGER.debug("timer is null so creating a new timer");
						timer = new Timer();
					}
					// refresh the lock at three quarters of its maximum age
					timer.schedule(lto, (long) (maxAge * 0.75), (long) (maxAge * 0.75));
					LOGGER.debug(" scheduled the timer task");
					refreshTimerTasks.put(lockId, lto);

					// The returned row carries the ROWTS that the first refresh must pass to
					// LG_LOCKU; if there is no row, nothing is stored and every later refresh
					// returns LOCK_INTERNAL_ERROR.
					rs = st.getResultSet();
					if (rs != null)
					{
						LOGGER.debug(" rs is not null");
						if (rs.next())
						{
							synchronized (lockRowts)
							{
								lockRowts.put(lockId, new Integer(rs.getInt("ROWTS")));
							}
							LOGGER.debug(" put the ROWTS in hashMap ");
						}

					}
					LOGGER.debug("  Lock is returned ");
					return LOCK_CREATED;

				case 5:
					return LOCK_INTERNAL_ERROR;
				case 6:
					return LOCK_QUEUED;

				case 7:
					return LOCK_ALREADY_REQUESTED;

				// Unlisted codes leave the switch and reach the final LOCK_INTERNAL_ERROR after
				// the finally block closes the statement.
				default:
					LOGGER.error("error occured : Not able to get Lock ");
					break;
			}
		}
		catch (SQLException e)
		{
			this.error("SQLException during createLock()" + e);
			return LOCK_INTERNAL_ERROR;
		}
		catch (Exception e)
		{
			this.error("error in createLock" + e);
			return LOCK_INTERNAL_ERROR;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (SQLException se)
			{
				LOGGER.error("error in closing resources", se);
			}
			closeResource(st);
		}

		return LOCK_INTERNAL_ERROR;
	}

	/**
	 * Cancels the refresh task before calling LG_LOCKD, so refreshing stops even if the delete
	 * then fails; any nonzero code gives LOCK_INTERNAL_ERROR.
	 */
	public String deleteLock(String lockId, String componentName)
	{
		CallableStatementWrapper st = null;
		LockTimeOut lto = null;
		String[] msgInfo = {	" <<< Calling MessageLock.deleteLock():Lock:" + lockId + "Component:"	+ componentName,
								" <<< Completed MessageLock.deleteLock() "};
		String msgDBDebug = " MessageLock.deleteLock()";
		String msgSQLException = " LG_LOCKD failed with error code = ";

		cancelTimerTask(lockId);

		int iReturnCode = 1;

		try
		{
			st = DBManager.getStatement(	"LG_LOCKD", 0, 0, 2);
		}
		catch (Exception e)
		{
			this.error("Exception during deleteLock()" + e.getMessage());
			return LOCK_INTERNAL_ERROR;
		}
		try
		{
			st.setString(1, lockId);
			st.setString(2, componentName);
			iReturnCode = executeStatement(st, msgInfo, msgDBDebug, msgSQLException, lockId);
			if (iReturnCode != 0)
				return LOCK_INTERNAL_ERROR;
			return LOCK_DELETED;

		}
		catch (SQLException e)
		{
			this.error("Exception during deleteLock()" + e.getMessage());
			return LOCK_INTERNAL_ERROR;
		}
		finally
		{
			closeResource(st);
		}
	}

	/**
	 * Runs on both the caller's thread and the timer thread. Without a stored ROWTS it returns
	 * LOCK_INTERNAL_ERROR before executing; on code 0 it stores the ROWTS from the returned row.
	 */
	public String refreshLock(String lockId, String componentName, long maxAge)
	{
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		int iReturnCode = 1;
		String[] msgInfo = {	" <<< Calling MessageLock.refresh():Lock:" + lockId + "Component:"
									+ componentName,
								" <<< Completed MessageLock.refresh() " };
		String msgDBDebug = "MessageLock.refreshLock()";
		String msgSQLException = " LG_LOCKD failed with error code = ";
		LOGGER.debug("inside refresh Lock method");
		LOGGER.debug("maxAge is " + maxAge);
		try
		{
			st = DBManager.getStatement("LG_LOCKU", 1, 0, 3);
		}
		catch (Exception e)
		{
			this.error("Exception during refreshLock()" + e.getMessage());
			return LOCK_INTERNAL_ERROR;
		}

		try
		{
			st.setString(1, lockId);
			st.setString(2, componentName);
			synchronized (lockRowts)
			{
				if (lockRowts.get(lockId) == null)
				{
					this.error("Lock does not exist in the Database, so returning without refresh");
					return LOCK_INTERNAL_ERROR;
				}
				st.setInt(3, ((Integer) lockRowts.get(lockId)).intValue());
			}
			iReturnCode = executeStatement(st, msgInfo, msgDBDebug, msgSQLException, lockId);
			if (iReturnCode != 0)
			{
				return LOCK_INTERNAL_ERROR;
			}
			else
			{
				rs = st.getResultSet();
				if( rs != null )
				{
					if( rs.next() )
					{
						synchronized (lockRowts)
						{
							// Only an entry that is still present is updated, so a deleteLock that
							// ran during the database call is not undone by re-adding the lock.
							if (lockRowts.containsKey(lockId))
								lockRowts.put(lockId, new Integer(rs.getInt("ROWTS")));
						}
					}
				}
				return LOCK_REFRESHED;
			}
		}
		catch (SQLException e)
		{
			this.error("Exception during refreshLock()" + e.getMessage());
			return LOCK_INTERNAL_ERROR;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (SQLException e)
			{
				this.error("Exception Occured while returning ResultSet" + e);
			}
			closeResource(st);
		}

	}

	/**
	 * Any failure while closing is only logged, so cleanup in the finally blocks never throws.
	 */
	private void closeResource(CallableStatementWrapper st)
	{
		try
		{
			if (st != null)
				st.closeNoException();
		}
		catch (Exception e)
		{
			this.error("Exception during closing statement." + e.getMessage());
		}
	}

	/**
	 * Returns the procedure's return code; code 1 and any other exception reach the caller as
	 * SQLException, and non-SQL exceptions are wrapped with msgDBDebug in the message.
	 */
	private int executeStatement(CallableStatementWrapper statement, String msgInfo[],
			String msgDBDebug, String msgSQLException, String lockId) throws SQLException
	{

		CallableStatementWrapper st = statement;
		LOGGER.debug("inside executeStatement lockId is " + lockId);
		try
		{
			st.execute();
			if (st.getReturnCode() != 1)
			{

				return st.getReturnCode();
			}
			else if (st.getReturnCode() == 1)
			{
				throw new SQLException(msgSQLException + st.getReturnCode());
			}
		}
		catch (Exception e)
		{
			LOGGER.debug(msgDBDebug + e.toString());
			if (e instanceof SQLException)
				throw (SQLException) e;
			throw new SQLException(msgDBDebug + e.toString());
		}

		LOGGER.debug(msgInfo[1]);
		return 0;
	}

	protected void debug(String msg)
	{
		LOGGER.debug(msg);
	}

	protected void info(String msg)
	{
		LOGGER.info(msg);
	}

	protected void warn(String msg)
	{
		LOGGER.warn(msg);
	}

	protected void error(String msg)
	{
		LOGGER.error(msg);
	}

	/**
	 * Even a lockId with no task loses its ROWTS; any failure here is only logged.
	 */
	private void cancelTimerTask(String lockId)
	{
		LockTimeOut lto = null;
		try
		{
			lto = (LockTimeOut) refreshTimerTasks.remove(lockId);
			LOGGER.debug("got the timer task->" + (lto != null));
			if (lto != null)
			{
				LOGGER.debug("timer task is not null");
				lto.cancel();
			}
			synchronized (lockRowts)
			{
				lockRowts.remove(lockId);
			}
		}
		catch (Exception ex)
		{
			LOGGER.warn("Unable to cancel the timer task associated with lockId = " + lockId);

		}

	}

	/**
	 * The result of refreshLock is ignored, so a failed refresh is tried again each period until
	 * the task is cancelled.
	 */
	private class LockTimeOut extends TimerTask
	{
		String lockId;

		String componentName;

		long maxAge;

		private LockTimeOut(String lockId, String componentName, long maxAge)
		{
			this.lockId = lockId;
			this.componentName = componentName;
			this.maxAge = maxAge;
		}

		public void run()
		{
			refreshLock(lockId, componentName, maxAge);
		}
	}

}
