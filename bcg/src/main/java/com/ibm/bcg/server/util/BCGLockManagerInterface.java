package com.ibm.bcg.server.util;

/**
 * A cluster-wide lock manager: locks are rows in the database owned by this JVM's token.
 */
public interface BCGLockManagerInterface
{
	/**
	 * @return true when the lock was obtained (or is already held by this token)
	 */
	public boolean createLock(String lockId);

	public boolean deleteLock(String lockId);

	/**
	 * Stops the token refresh and deletes the token with the locks it holds.
	 */
	public void cancel() throws Exception;
}
