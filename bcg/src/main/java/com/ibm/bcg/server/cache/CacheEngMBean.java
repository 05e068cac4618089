/*
 * JMX management view of the cache engine: exposes its configuration, the cache list, last-update
 * timestamps, and an on-demand refresh of one cache.
 */
package com.ibm.bcg.server.cache;

import com.ibm.bcg.mbean.ServiceMBean;

public interface CacheEngMBean extends ServiceMBean
{
	//realize information
		int getCacheObjCount();
		String getJmsInfo();
		String getCacheInfo();
		void setCachePropertyFile(String cacheXMLFile);
		String getCachePropertyFile();
		void setCacheEngInstId(String instanceId);
		String getCacheEngInstId();
		String getAllLastUpdateTS();
	//realize method
		void refreshCache(String cacheName);
}
