package com.ibm.bcg.util;

/**
 * One holder of, or waiter for, an in-memory lock of FTPScriptingLock: the lock id, when the lock
 * was obtained from the database, whether it was marked refreshed, and the object its thread
 * waits on.
 */
public class LockInfo
{
	private String lockId;
	private long lockObtainedTime;
	private boolean lockMarkedRefreshed;
	private Object waitObject;

	public LockInfo(String lockId, long lockObtainedTime, boolean lockMarkedRefreshed, Object waitObject)
	{
		this.lockId = lockId;
		this.lockObtainedTime = lockObtainedTime;
		this.lockMarkedRefreshed = lockMarkedRefreshed;
		this.waitObject = waitObject;
	}

	public long getLockObtainedTime()
	{
		return lockObtainedTime;
	}

	public void setLockObtainedTime(long lockObtainedTime)
	{
		this.lockObtainedTime = lockObtainedTime;
	}

	public boolean isLockMarkedRefreshed()
	{
		return lockMarkedRefreshed;
	}

	public void markLockRefreshed(boolean lockMarkedRefreshed)
	{
		this.lockMarkedRefreshed = lockMarkedRefreshed;
	}

	public Object getWaitObject()
	{
		return waitObject;
	}

	public void setWaitObject(Object waitObject)
	{
		this.waitObject = waitObject;
	}

	public String toString()
	{
		return "LockInfo[" + lockId + ", obtained " + lockObtainedTime + "]";
	}
}
