package com.ibm.bcg.bcgdk.workflow;

import com.ibm.bcg.bcgdk.services.MapServiceInterface;

/**
 * Services that the gateway hands to workflow handlers.
 */
public class BusinessProcessUtil
{
	/** The gateway's map service, loaded by name as its handlers load it. */
	static final String MAP_SERVICE_CLASS = "com.ibm.bcg.translation.MapServiceImpl";

	public static MapServiceInterface getMapService()
	{
		try {
			return (MapServiceInterface) Class.forName(MAP_SERVICE_CLASS).newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("map service " + MAP_SERVICE_CLASS + " not available", e);
		}
	}
}
