package com.ibm.bcg.server.cache;

/**
 * A configuration cache held by the cache manager under its cache code. refresh(null) loads it
 * in full; a refresh message (com.ibm.bcg.server.Message) names what the admin changed.
 */
public interface CacheInterface
{
	public boolean refresh(Object obj) throws CacheException;
}
