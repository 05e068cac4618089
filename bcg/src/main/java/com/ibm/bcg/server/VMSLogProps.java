/*
 * Keeps one static, process-wide set of event codes that VMSLog skips when posting messages to its
 * log queue, plus a flag that decides whether documents in the In Process state are queued. The
 * set is filled once at class load from a comma-separated router property, and can then be changed
 * at runtime.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.server.util.RouterProperty;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

public class VMSLogProps {

    public static final String copyright = "Licensed Material - Property of Example , 5724-E75,5724-E87,5724-L68,5724-L69. " +
			" (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. " +
			"The source code for this program is not published or otherwise" +
			"divested of its trade secrets, irrespective of what has been" +
			"deposited with the U.S. Copyright Office. ";
    
	private static final String EVENT_LOG_EXCLUDE_LIST="bcg.event_log_exclude";
	private static final Category log = Category.getInstance(VMSLogProps.class);
	private static Hashtable excludeList;
	private static boolean logDocs = true;

	static {
            loadProperties();
	}

	static void loadProperties( )
	{
	    // A missing property leaves the set empty; each call builds a new table, which drops any
	    // codes added since the last load.
	    String excludes = RouterProperty.getInstance().getPropertyValue( EVENT_LOG_EXCLUDE_LIST );
		excludeList = new Hashtable();
		//Load up hashtable
		if(excludes != null){
			// Tokens are not trimmed, so "A, B" stores " B", and empty fields such as the middle
			// of "A,,B" are skipped.
			StringTokenizer st = new StringTokenizer(excludes, ",");
			String token;
			while(st.hasMoreTokens()){
				token = st.nextToken();
				excludeList.put(token,"");
				log.info("Excluding event: " + token);
			}
		}
	}

	public static void addToExcludeList(String eventCode){
		excludeList.put(eventCode, "");
	}

	public static void removeFromExcludeList(String eventCode){
		excludeList.remove(eventCode);
	}

	public static String getExcludeList() {
		return excludeList.toString();
	}

	public static boolean isInExcludeList(String eventCode){
		return excludeList.containsKey(eventCode);
	}
    
    public static void setLogInProcessDocs(boolean logInProcess) {
        logDocs = logInProcess;
    }
    
    public static boolean logInProcessDocs() {
        return logDocs;
    }
}
