package com.ibm.bcg.mbean;

/**
 * RouterEventConstants is an interface that contains all the common 
 * notification event types that may be shared by all the services. 
 * Individual classes can add types to these.
 */
public interface RouterEventConstants {

	/**
	 * Plain lowercase strings. Types added by individual classes must use other values to stay
	 * distinct.
	 */
	public static final String EVT_WARN ="warn";
	public static final String EVT_ERROR="error";
	public static final String EVT_DEBUG ="debug";
	public static final String EVT_ALERT ="alert";
	public static final String EVT_ALARM ="alarm";
	public static final String EVT_INFO  ="info";

}
