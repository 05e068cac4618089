/*
 * Reads configuration properties from three layered sources: the application environment and the
 * receiver configuration, both read from the admin service at construction, and the document
 * manager configuration cache, fetched from the cache manager on first need. getPropertyValue
 * consults these sources in that order, and the typed getters build on it. getProperties merges
 * all three into one map. The receiver configuration is read again when the cache is first looked
 * up.
 */
package com.ibm.bcg.server.util;

import com.ibm.bcg.server.admin.BCGAdminService;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.cache.docmgr.DocMgrConfigCache;
import com.ibm.bcg.server.cache.docmgr.PropertyHolder;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class RouterProperty 
{
	public static final String copyright = 
	"Licensed Material - Property of IBM "
	+ ", 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004,2007 - All"
	+ " Rights Reserved. The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";

	private static RouterProperty vcPropInstance = null;
	private HashMap bcgprops 			= new HashMap();
	private String applicationName		= null;
	private static String sourceClassName	= "com.ibm.bcg.server.util.BCGRouterProperty";
	private final String EVENTID		= "310021";
	private DocMgrConfigCache docmgrconfigcache = null;
	private static final BCGLogger logger 			= LoggerFactory.getLoggerInstance(sourceClassName);
	private BCGAdminService adminSrvc = null;
	private HashMap receiverConfig = new HashMap();
	private final String RECEIVER = "Receiver";
	public static synchronized RouterProperty getInstance() 
	{	 
		// Each call builds a fresh instance that reads the admin service again; the static field
		// holds only the most recent one.
		vcPropInstance = new RouterProperty();
		return vcPropInstance;
	}
	
	/**
	 * Joined from the properties-file RouterProperty kept aside in src/other: the values of the class-path
	 * resource fileName (for example bcg.properties or bcg_receiver.properties) are added under
	 * those of the application environment.
	 * @return the instance, or null when the resource can't be read
	 */
	public static synchronized RouterProperty getInstance(String fileName)
	{
		RouterProperty routerProperty = getInstance();
		Properties fileProps = new Properties();
		try
		{
			InputStream is = RouterProperty.class.getClassLoader().getResourceAsStream(fileName);
			try
			{
				// A missing resource gives a null stream, so load throws and the method returns
				// null, as it does for a read error.
				fileProps.load(is);
			}
			finally
			{
				if (is != null)
					is.close();
			}
		}
		catch (Exception e)
		{
			routerProperty.debug("getInstance", "properties file " + fileName + " not read: " + e);
			return null;
		}
		for (Iterator it = fileProps.keySet().iterator(); it.hasNext();)
		{
			Object key = it.next();
			// Keys already in the application environment keep their values; the file only
			// supplies keys the environment lacks.
			if (!routerProperty.bcgprops.containsKey(key))
				routerProperty.bcgprops.put(key, fileProps.get(key));
		}
		return routerProperty;
	}

	public RouterProperty()
	{
		initialize();
	}

	
	private void initialize()
	{
		String sourceMethod = "initialize";
		
		try 
		{
				// Any failure here, such as a null admin service, is only logged. Whatever was not
				// yet read keeps its initial value: a null application name and empty maps.
				adminSrvc = BCGAdminServiceFactory.getAdminService();
				if (adminSrvc == null)
				{
					debug(sourceMethod, "adminSrvc is null");
				}
				applicationName = adminSrvc.getApplicationName();
				bcgprops 	= adminSrvc.getAppEnv();
				receiverConfig = adminSrvc.getReceiverConfig();
		} 
		catch (Exception e) 
		{
			debug(sourceMethod,"initialize" +e.getMessage());
		}
	}

  
	public String getPropertyValue(String prop) 
	{
		String sourceMethod = "getPropertyValue";
		String valStr = null;
		Object valObj = bcgprops.get(prop);
		// The receiver configuration is consulted only when the application name is exactly
		// "Receiver"; for any other application, a key missing from the environment goes straight
		// to the cache.
		valObj =  (valObj==null && RECEIVER.equals(applicationName))?receiverConfig.get(prop):valObj;
		
		if(valObj == null)
		{
			// in this case since, the property is not present in tables, we need to look in the cache.
			if(docmgrconfigcache == null)
				initalizeDocMgrConfigCache();
			// While the cache stays unavailable, every miss retries the lookup and still returns
			// null.
			if(docmgrconfigcache != null)
				valObj = docmgrconfigcache.getProperty(prop);
		}
		
		if (valObj != null)
			valStr = (String)valObj;

		return valStr;
	}

	private void initalizeDocMgrConfigCache() 
	{
		String sourceMethod = "initalizeDocMgrConfigCache";
		BCGCacheMgr cacheMgr = null;
		if(docmgrconfigcache == null)
		{
			if(adminSrvc != null)
			{
				cacheMgr = adminSrvc.getBcgCacheMgr();
				// Reads the receiver configuration again, replacing the map read at construction.
				receiverConfig = adminSrvc.getReceiverConfig();
			}
			else
				debug(sourceMethod, "Admin Service is null");
			
			if(cacheMgr != null)
			{
				// The document manager configuration cache is registered with the cache manager
				// under this event id. When it is absent the field stays null, so the next call
				// tries again.
				Object obj = cacheMgr.getCache(EVENTID);
				if(obj != null)
				   docmgrconfigcache = (DocMgrConfigCache) obj;
				else
					debug(sourceMethod, "docmgrconfigcache is null");
			}
			else
			debug(sourceMethod, "Cache Manager is null");
		}
	}
	
	/**
	 * @param prefix
	 * @return This Method return the list of tokens based on the prefix received as the param
	 */
	public Vector getPropertyValuesByPrefix(String prefix)
	{
		String sourceMethod = "getPropertyValuesByPrefix";
		if(docmgrconfigcache == null)
			initalizeDocMgrConfigCache();
		// Prefix lookups read only the configuration cache, not the environment or the receiver
		// configuration.
		return docmgrconfigcache.getPropertyValuesByPrefix(prefix);
	}
	
  	public HashMap<PropertyHolder, String> getPropertyMapByPrefix(String prefix)
  	{
  		String sourceMethod = "getPropertyMapByPrefix";
  		if(docmgrconfigcache == null)
  			initalizeDocMgrConfigCache();
  		return docmgrconfigcache.getPropertyMapByPrefix(prefix);
  	}
  	
	public String getPropWithDefault(String prop, String def)
	{
		String sourceMethod = "getPropWithDefault";
		debug(sourceMethod,"entered");
		String p = getPropertyValue(prop);                 
		if (p == null)
		{
			p = def;
		}
			
		return p;
	}
	
	/** The property as a number; the default when it is missing or not a number. */
	public long getAsLong(String prop, long def)
	{
		try
		{
			String p = getPropertyValue(prop);
			// Surrounding blanks are trimmed, so " 30 " gives 30, while "30s" falls back to the
			// default.
			return p == null ? def : Long.parseLong(p.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public HashMap getProperties()
	{
		String sourceMethod = "getProperties";
		HashMap propertyMap = new HashMap();
		if(docmgrconfigcache == null)
		{
			initalizeDocMgrConfigCache();
		}
		if(docmgrconfigcache != null)
		{
			propertyMap = docmgrconfigcache.getPropertyMap();
		}			
		// Later putAll calls win: an environment value overrides a receiver configuration value,
		// which overrides a cache value.
		propertyMap.putAll(receiverConfig);
		propertyMap.putAll(bcgprops);
		
		return propertyMap;		
	}
	
	/**
	 * Joined from the RouterProperty kept aside in src/other: the value of bcg.&lt;module&gt;.debugLevel.
	 */
	public String getDebugLevel(String module)
	{
		return getPropertyValue("bcg." + module + ".debugLevel");
	}

	public String getProp(String prop)
	{
		return getPropertyValue(prop);
	}
	protected void debug(String sourceMethod, String msg) 
	{
		 // Messages are written only when the logger is enabled at level 4 for this source class
		 // name.
		 if (logger.isLoggable(sourceClassName, 4))
		 {
        	logger().debug(sourceClassName, sourceMethod, msg);       	
		 }
	}
	protected BCGLogger logger()
	{
		return logger;
	}

}
