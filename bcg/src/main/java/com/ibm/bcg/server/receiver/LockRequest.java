package com.ibm.bcg.server.receiver;

/**
 * Pairs a task id with the object to notify for it, plus the time the lock was obtained and a
 * refreshed flag. No synchronization.
 */
public class LockRequest	{
	private Object waitObj	= null;		// holds the object to notify
	private String taskId	= null;		// holds this transactions task id
	/**
	 * Stays 0 until the setter is called; the caller picks the unit.
	 */
	private long lockObtainedFromDBTime = 0l;
	
	private boolean refreshed			= false;
	
	

	public LockRequest(String taskId, Object waitObj) {
		this.taskId			= taskId;
		this.waitObj		= waitObj;
		
	}	/*end Constructor*/

	public String getTaskId()	{
		return taskId;
	}
	public Object getWaitObj()	{
		return waitObj;
	}
	
	public void setTaskId(String taskId)	{
		this.taskId = taskId;
	}
	public void setWaitObj(Object waitObj)	{
		this.waitObj = waitObj;
	}
	/**
	 * @return
	 */
	public long getLockObtainedFromDBTime() {
		return lockObtainedFromDBTime;
	}	/*end getLockObtainedFromDBTime*/
	/**
	 * @param lockObtainedFromDBTime
	 */
	public void setLockObtainedFromDBTime(
			long lockObtainedFromDBTime) {
		this.lockObtainedFromDBTime = lockObtainedFromDBTime;
	}	/*end setLockObtainedFromDBTime*/
	
	
	
	/**
	 * @return refreshed
	 */
	public boolean isRefreshed() {
		return refreshed;
	}
	/**
	 * @param refreshed to set
	 */
	public void setRefreshed(boolean refreshed) {
		this.refreshed = refreshed;
	}
}
