package com.ibm.bcg.server.eventEng;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.common.BCGTraceLogger;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class EventMessagePropCache extends BCGTraceLogger 
{
	public static final String copyright = 
		"Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. " +
		"(C) Copyright Example Corp. 2008 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with Example Corp.";
	
	private static final String sourceClass = EventMessagePropCache.class.getName();
	/**
	 * Created lazily by getInstance, which is synchronized so that concurrent first calls share
	 * one instance.
	 */
	private static EventMessagePropCache eventMsgCache = null;
	private Hashtable eventMsgResourceCache = null;
	
	private EventMessagePropCache()
	{
		super(sourceClass);
		eventMsgResourceCache = new Hashtable (4);
	}

	/** 
	 * Returns the event message cache instance
	 * 
	 * @return EventMessagePropCache 
	 */
	public static synchronized EventMessagePropCache getInstance() 
	{
		
		if (eventMsgCache == null) 
		{
			eventMsgCache = new EventMessagePropCache();
		}	

		return eventMsgCache;

	}
	
	/**
	 * Method to retrieve a resource bundle and return the formatted message
	 * to the calling method.  Dynamically replace any parameters fields
	 * @return String containing the formatted message, or null if not found
	 * @throws Exception
	 */
	public String getEventMsgFromBundle(Message message, String bundleName, String eventTextKey) throws Exception {
		final String sourceMethod = "getEventMsgFromBundle";
		
		String messageString = null;
		String argumentString = null;
		Object[] args = null;
		String formatedString = null;
		Properties bundle = null;

		// get the message properties
		bundle = getBundle(bundleName);
		
		if (bundle != null) {
			messageString = bundle.getProperty(eventTextKey);
			if (messageString != null) {
				// assign the new event message
				MessageFormat formatter = new MessageFormat(messageString);
				argumentString = message.getValue("ArgumentString");
				if (argumentString != null) {
					args = getArguments(argumentString);
					formatedString = formatter.format(args);
				} else
					formatedString = messageString;
			}
		}
		
		return formatedString;
		
	}
	
	/**
	 * supports 0-n arguments separated by '|'
	 * @return Object[] of arguments
	 */
	private Object[] getArguments(String messageArg) {
		

		final String sourceMethod = "getArguments";
		
		Object[] arguments = null;
		
		String newArgString = messageArg;
		String argStr = null;
	
		List argList = new LinkedList();;
		// Every '|' splits and empty segments are kept: "a|b" gives ["a","b"], "a|" gives
		// ["a",""], and "" gives [""].
		int pipeIndex = messageArg.indexOf("|");
		
		if (pipeIndex < 0) {
			argList.add(messageArg);
		} 
		
		while (pipeIndex >= 0) {
			argStr = newArgString.substring(0, pipeIndex);
			
			argList.add(argStr);
			
			newArgString = newArgString.substring(pipeIndex + 1);
			pipeIndex = newArgString.indexOf("|");
			if (pipeIndex < 0) {
				argList.add(newArgString);
			} 
		}
		
		arguments = argList.toArray();
		
		return arguments;
	}
	
	/*
	 *  Method used to obtain cached message properties bundle
	 */
	private synchronized Properties getBundle(String bundleName) throws Exception {
		
		Properties prop = null;
		
		prop = (Properties) eventMsgResourceCache.get(bundleName);
		// A failed load throws before put, so nothing is cached and the next call retries. A
		// loaded bundle is kept for the life of the instance.
		if (prop == null ) {
			prop = loadBundle (bundleName);
			eventMsgResourceCache.put(bundleName, prop);
		}
			
		return prop;
		
	}
	
	/*
	 * Method used to load the message properties bundle from the classpath
	 */
	private Properties loadBundle(String bundleName) throws IOException {
		
		Properties bundle = new Properties();
		Class eventMessageCacheClass = this.getClass();
		ClassLoader classLoader = eventMessageCacheClass.getClassLoader();
		// getResourceAsStream returns null for a missing resource, and load then throws
		// NullPointerException.
		InputStream bundleStream = classLoader.getResourceAsStream(bundleName);
		bundle.load(bundleStream);
		bundleStream.close();
		
		return bundle;
		
	}
	
	
}
