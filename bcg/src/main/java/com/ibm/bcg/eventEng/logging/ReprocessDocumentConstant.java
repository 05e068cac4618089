package com.ibm.bcg.eventEng.logging;

 /** 
 * This class holds all the constants that are used for the Reprocessing Document from Error Queue
 */
public interface ReprocessDocumentConstant{

	/**
	 * Name of the JMS Queue which listens messages from Repository Database for
	 * Reprocessing
	 */
	public static final String IN_QUEUE = "bcg.dberrors.queue";

	/**
	 * Name of the JMS Queue where messages should send for further processing
	 */
	public static final String OUT_QUEUE = "bcg.logReceiver.queue";

	/**
	 * Name constant in RouterProperty Hashtable that can be used to locate JMS
	 * QueueConnectionFactory
	 */
	public static final String QUEUE_CONNECTION_FACTORY_JNDI = "bcg.jms.queue.factory";
	
	/**
	 * Name constant in RouterProperty Hashtable that can be used to determine
	 * timeout interval for JMS receive
	 */
	public static final String JMS_TIME_OUT = "bcg.delivery.jmstimeout";

}
