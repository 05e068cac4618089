package com.ibm.bcg.server.util;

import org.apache.log4j.Category;

/**
 * Creates the database lock manager of a component (for example "DAE" or "DM"): it names the
 * stored procedures the lock manager calls and creates its token.
 */
public class BCGLockManagerFactory
{
	private static final Category LOGGER = Category.getInstance(BCGLockManagerFactory.class.getName());

	public static BCGLockManagerInterface getLockManagerInstance(String componentName, long maxLockAge)
		throws Exception
	{
		LOGGER.debug("Creating the lock manager of " + componentName + ", maxLockAge " + maxLockAge);
		BCGLockManager lockManager = new BCGLockManager(maxLockAge);
		lockManager.ComponentName = componentName;
		lockManager.tokenCreateProc = "LG_LOCK_TOKENI";
		lockManager.tokenUpdateProc = "LG_LOCK_TOKENU";
		lockManager.tokenDeleteProc = "LG_LOCK_TOKEND";
		lockManager.lockIdCreateProc = "LG_LOCK_IDI";
		lockManager.lockIdDeleteProc = "LG_LOCK_IDD";
		lockManager.initializeToken();
		return lockManager;
	}
}
