package com.ibm.bcg.server.cache;

/**
 * The cache manager of an application as its components see it: each cache by its cache code
 * (for example "104011" the receiver exit cache, "310021" the document manager config cache).
 * CacheManager is the implementation.
 */
public interface BCGCacheMgr
{
	public Object getCache(String cacheCode);

	/** @return when the cache was last loaded or refreshed, null if never */
	public java.util.Date getLastUpdateDate(String cacheCode);
}
