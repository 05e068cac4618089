package com.ibm.bcg.server.admin;

import com.ibm.bcg.delivery.DeliveryNotifier;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.cache.CacheManager;

import com.ibm.websphere.cache.DistributedMap;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Finds the admin service of the running application in JNDI, and what it holds.
 */
public class BCGAdminServiceFactory
{
	/** JNDI name under which the host binds the application's BCGAdminService. */
	public static final String ADMIN_SERVICE = "bcg/BCGAdminService";

	/** Key of the application's delivery manager among the application's shared objects. */
	public static final String DELIVERY_MANAGER = "bcg.deliverymanager";

	/** The objects the application's components share (the delivery manager binds itself here). */
	private static final DistributedMap CACHE_SERVICE = new SharedObjects();

	private static class SharedObjects extends Hashtable implements DistributedMap
	{
	}

	public static BCGAdminService getAdminService() throws BCGAdminServiceException
	{
		try
		{
			return (BCGAdminService) new InitialContext().lookup(ADMIN_SERVICE);
		}
		catch (NamingException e)
		{
			throw new BCGAdminServiceException("Admin service " + ADMIN_SERVICE + " not bound", e);
		}
	}

	/**
	 * @param loader the application's class loader; there is one application per host here
	 */
	public static String getApplicationName(ClassLoader loader) throws BCGAdminServiceException
	{
		return getAdminService().getApplicationName();
	}

	/**
	 * @return the component id of the application, -1 when there is no admin service
	 */
	public static int getComponentID(ClassLoader loader)
	{
		try
		{
			return getAdminService().getComponentID();
		}
		catch (BCGAdminServiceException e)
		{
			return -1;
		}
	}

	public static BCGCacheMgr getCacheManager()
	{
		return CacheManager.getInstance();
	}

	/**
	 * @param applicationName the application; there is one application per host here
	 * @return the map of the objects the application's components share
	 */
	public static DistributedMap getBCGCacheService(String applicationName) throws BCGAdminServiceException
	{
		return CACHE_SERVICE;
	}

	/**
	 * @return the delivery manager bound in the application, or null
	 */
	public static DeliveryNotifier getDeliveryNotifier()
	{
		return (DeliveryNotifier) CACHE_SERVICE.get(DELIVERY_MANAGER);
	}
}
