/*
 * Memoizes channel lookups in a static map keyed by CheckChannelParameters, shared by all
 * instances and guarded by one lock object. On a miss or a cached empty array, getChannel loads
 * through DBChannelCheck and stores the result. When the map is full, it first evicts the entry
 * with the oldest first-channel timestamp. refresh empties the whole map.
 */
package com.ibm.bcg.channel;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.cache.docmgr.DocumentManagerConfig;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;

public class ChannelCache implements CacheInterface {
	public static final String copyright= "Licensed Materials - Property of Example Corp. All Rights Reserved.";

	/**
	 * Hits depend on CheckChannelParameters having consistent equals and hashCode; every get, put,
	 * remove and clear runs while holding lock.
	 */
	private static HashMap cache = new HashMap(20);
	
	private static String  sourceClass = ChannelCache.class.getName();
	private static BCGLogger log = LoggerFactory.getLoggerInstance(sourceClass);
	private static int maxSize = 20;
	private static Object lock = new Object();

	public static Channel[] getChannel(CheckChannelParameters channelParams) throws Exception{
		String sourceMethod="getChannel";
		Channel[] cachedChannel;
		synchronized(lock){
			cachedChannel = (Channel[])cache.get(channelParams);
		}
		// An empty array counts as a miss, so a lookup that found no channels goes to the database
		// on every call. The load runs outside the lock, so concurrent misses for one key may each
		// load, and the later put replaces the earlier.
		if(cachedChannel == null  || cachedChannel.length==0){
			cachedChannel = getChannelFromDb(channelParams);
			addChannelToCache(channelParams,cachedChannel);
			log.debug(sourceClass, sourceMethod,"Getting channel from DB" );
			log.debug(sourceClass, sourceMethod,"returned channel is :- \n" + cachedChannel );
		}else{
			log.debug(sourceClass, sourceMethod,"Getting channel from Cache" );
			log.debug(sourceClass, sourceMethod,"returned channel is :- \n" + cachedChannel );
		}

		log.debug(sourceClass,sourceMethod,"Hashcode is :- "+channelParams.hashCode());
		return cachedChannel;
	}

	/**
	* Loads the channels matching the given parameters from the database.
	* @param channelParams
	* @return Channel[]
	* @exception Exception
	*/
	private static Channel[] getChannelFromDb(CheckChannelParameters channelParams) throws Exception{
		return DBChannelCheck.getChannelFromDb(channelParams);	
	}

	private static void addChannelToCache(CheckChannelParameters channelParams,Channel[] channel){
		String sourceMethod="addChannelToCache";
		DocumentManagerConfig docMgrConfig = DocumentManagerConfig.getInstance();
		// Re-read on every add; an absent property keeps the previous limit. A non-numeric one
		// throws NumberFormatException out to getChannel's caller before anything is cached.
		String maxSizeStr = docMgrConfig.getPropertyFromDocMgrCache("bcg.docMgrchannelCache.maxSize");
		if (maxSizeStr != null)
			maxSize = Integer.parseInt(maxSizeStr);

		synchronized(lock){
		// evict the oldest entry when the cache is full
		if(cache.size() >= maxSize && !cache.containsKey(channelParams)){
			// Zero means no timestamp seen yet. Example: first-channel timestamps 100, 50, 80
			// select 100, then 50, and keep 50, so that entry is removed; an entry with a null or
			// empty array is chosen at once.
			long oldestTime = 0;
			long tempTime = 0;
			CheckChannelParameters oldest = null;
			CheckChannelParameters tempCCP = null;
			Channel tempC = null;
			try{
				synchronized(lock){
					Iterator i = cache.keySet().iterator();
					while(i.hasNext()){
						tempCCP = (CheckChannelParameters)i.next();
						Channel[] tempChannels = (Channel[])cache.get(tempCCP);
						if(tempChannels == null || tempChannels.length == 0){
							oldest = tempCCP;
							break;
						}
						tempC = tempChannels[0];
						tempTime = (tempC.timestamp).getTime();
						if(tempTime < oldestTime || oldestTime == 0){
							oldest = tempCCP;
							oldestTime = tempTime;
						}
					}
					cache.remove(oldest);
				}
			}
			catch(Exception e){
				log.debug(sourceClass,sourceMethod,"Error reducing channel cache size.",e);
			}
		}
		// Runs even if eviction failed; the put is made under the same lock.
		cache.put(channelParams,channel);
		}
	}

	private void  refreshChannelCache()
    {
    	String sourceMethod = "refreshChannelCache";
    
		log.debug( sourceClass, sourceMethod, "Clearing Channel Cache." );
	
		synchronized(lock){
			cache.clear();
		}

	    log.debug( sourceClass, sourceMethod, "Channel Cache Cleared." );
    }

	/**
	 * Clears every entry whatever the message says; a non-null argument that is not a Message
	 * throws ClassCastException. Always returns false.
	 */
	public boolean refresh(Object obj) throws CacheException {
		String sourceMethod = "refresh()";
		log.entry(sourceClass, sourceMethod, "Called.");
		if(obj != null){
			Message msg = (Message)obj;
			log.debug(sourceClass, sourceMethod, "Refreshing channel cache for eventCode"+msg.getMessageCode());
		}
		refreshChannelCache();
		return false;
	}
	
}
