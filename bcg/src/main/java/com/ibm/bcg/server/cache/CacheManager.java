package com.ibm.bcg.server.cache;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * This is the BCG router Cache Manager
 *
 *
 */
public class CacheManager implements BCGCacheMgr
{
	public static final String copyright =
		"Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  "
			+ "(C) Copyright Example Vendor 2001,2004 - All Rights Reserved. "
			+ "The source code for this program is not published or "
			+ "otherwise"
			+ "divested of its trade secrets, irrespective of what has "
			+ "been"
			+ "deposited with the U.S. Copyright Office. ";

	private static final Category m_logger =
		Category.getInstance(CacheManager.class.getName());

	private static HashMap m_lastUpdateTS = null;
	private static Hashtable m_cacheList = null;
	/**
	 * Created eagerly at class initialization, so the static maps exist before getInstance
	 * returns. Every construction replaces them, and only this one runs.
	 */
	private static CacheManager m_managerInstance = new CacheManager();
	private boolean cacheManagerStatus = false;




        /**
         * to get instance of singleton CacheManager  
         * @return CacheManager instance
         */
	public static CacheManager getInstance()
	{
		return m_managerInstance;
	}




        /**
         * constructor for CacheManager
         */
	private CacheManager()
	{
		m_logger.debug("CacheManager constructor");
		m_cacheList = new Hashtable();
		m_lastUpdateTS = new HashMap();
	}



        /**
         * to get cache from cachemanager
         * @param cacheName index name of cache object stored in cachemanager 
         * @return CacheObject or null when cache object is not found
         */
	public Object getCache(String cacheName)
	{
		m_logger.debug("enter getCache ()");

		if (m_cacheList == null)
			return null;

		// A null cacheName makes Hashtable.get throw NullPointerException.
		m_logger.debug("cacheName = " + cacheName);

		// use Hashtable to make it Thread safe
		return m_cacheList.get(cacheName);

	}




        /**
         * to put a cache object into cachemanager by given cache name
         * @param cacheName index name of cache object to be stored in cachemanager 
         * @param cache cache object to be stored and refreshed
         */
	public void putCache(String cacheName, CacheInterface cache)
		throws CacheException
	{

		// A null cache is ignored. The cache is registered before its first refresh, so a refresh
		// that throws leaves it stored with no timestamp.
		if (cache != null)
		{
			m_logger.debug("enter putCache ()");

			// use Hashtable to make it Thread safe
			m_cacheList.put(cacheName, cache);

			cache.refresh(null);

			synchronized (m_lastUpdateTS) { m_lastUpdateTS.put(cacheName, new Date()); }

			m_logger.debug("save cache under " + cacheName);
		}

	}




        /**
         *to let cachemanager to make cache object to refresh itself by given cache name. 
         * @param cacheName index name of cacheob ject 
         * @param obj object passed to the cache refresh, may be null 
         * @return refreshing status as boolean.
         */

	public boolean refreshCache(String cacheName, Object obj)
		throws CacheException
	{
		m_logger.debug("refreshCache ()");

		CacheInterface cache =
			(CacheInterface) m_cacheList.get(cacheName);
		// An unknown name returns false, the same result as a refresh that reports failure.
		if (cache != null)
		{
			m_logger.debug("refreshed " + cacheName);
			boolean refreshStat = cache.refresh(obj);
			// The timestamp is recorded whenever refresh returns, whether the result is true or
			// false, but not when it throws.
			synchronized (m_lastUpdateTS) { m_lastUpdateTS.put(cacheName, new Date()); }
			return refreshStat;
		}
		return false;
	}




        /**
         *to get all cache objects last update status by cachemanager
         * @return all cache objects update status as new String 
         */
	public String getAllLastUpdateTS()
	{
		if (m_lastUpdateTS != null)
		{
			// Formatted as "{name=date, ...}" in no particular order.
			synchronized (m_lastUpdateTS) { return m_lastUpdateTS.toString(); }
		}
		else
			return new String("Not Avaliable");
	}




        /**
         *to get specifil cache object last update status
         * @param cacheName index name of cache object 
         * @return last update Date object
         */


	public Date getLastUpdateDate(String cacheName)
	{
		if (m_lastUpdateTS != null)
		{
			synchronized (m_lastUpdateTS) { return (Date)m_lastUpdateTS.get(cacheName); }
		}
		else
			return null;
	}

        /**
         * to set CacheManager's initial status loaded 
         * @param statusFlag status flag to be set
         */
	public void setCacheManagerStatus(boolean statusFlag)
	{
		// This class only stores the flag; callers set and read it.
		cacheManagerStatus = statusFlag;
	}




        /**
         * return cacheManager initial load status
         * @return status as boolean
         */
	public boolean getCacheManagerStatus()
	{
		return cacheManagerStatus;
	}

}
