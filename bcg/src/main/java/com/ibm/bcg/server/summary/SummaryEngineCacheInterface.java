package com.ibm.bcg.server.summary;

/**
 * SummaryEngineCacheInterface is an interface class that retrurns the 
 * summary refresh time interval. 
 *
 */

interface SummaryEngineCacheInterface {
	/**
	 * In SummaryEngineCache each call reruns the stored procedure and restarts engine work.
	 */
	public long getRefreshTimeInterval();
}
