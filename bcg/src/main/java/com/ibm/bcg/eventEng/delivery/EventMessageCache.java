package com.ibm.bcg.eventEng.delivery;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads both text bundles from the classpath once and shares them across instances through static
 * fields.
 */
public  class EventMessageCache {
			
		public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
			"(C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for " +
			"this program is not published or otherwise" +
			"divested of its trade secrets, irrespective of what has been" +
			"deposited with the U.S. Copyright Office. ";
	
			private static String eventTextBundleName = CBEConst.EVENT_BUNDLE;
			private static String globalTextBundleName = CBEConst.GLOBAL_BUNDLE;
			private static Properties eventTextBundle = null;
			private static Properties globalTextBundle = null;
				
		/**
		*call the loadBundle methods for "event-text-resource.properties" and "global-text-resource.properties"
		*@throws IOException when it encounters IO exception
	* */	public EventMessageCache() throws IOException{
			
		//check if  resource bundle  properties are  null,if null get form the bundle
		synchronized (EventMessageCache.class) {
		if(eventTextBundle==null){
			// Assigned to the static field only after loading succeeds. After a failed load, later
			// constructors find it null and load it again.
			Properties bundle = new Properties();
			loadBundle(bundle,eventTextBundleName);
			eventTextBundle = bundle;
		}
		if(globalTextBundle==null){
			Properties bundle = new Properties();
			loadBundle(bundle,globalTextBundleName);
			globalTextBundle = bundle;
		}
		}
			
		}
			
		/** get the bundle(properties)via InputStream
		*@param bundle -Properties to load
		*@param bundlename - name of the Property
		*@throws IOException  when it encounters  IO Exception
		*/private void loadBundle( Properties bundle,
								   String bundleName)
							throws IOException{
			Class eventMessageCacheClass = getClass();
			ClassLoader classLoader = eventMessageCacheClass.getClassLoader();
			// Returns null when the resource is not on the classpath, and load then throws
			// NullPointerException.
			InputStream bundleStream =classLoader.getResourceAsStream
								(bundleName);
			bundle.load(bundleStream);
			bundleStream.close();
			}
			/** return eventTextBundle*/	
		public synchronized Properties getEventTextBundle() {
				return eventTextBundle;
		}
				/**  return globalText bundle*/
		public synchronized Properties getGlobalTextBundle() {
			return globalTextBundle;
		}
					/** Returns the event text bundle for the event bundle name,
			 * otherwise the global text bundle */
		public synchronized Properties getBundle(String bundleName) {
			// Any other name, including null, gets the global bundle.
			if (CBEConst.EVENT_BUNDLE.equals(bundleName)) {
				return eventTextBundle;
			} else{
				return globalTextBundle;
				} 					
	}
	}
