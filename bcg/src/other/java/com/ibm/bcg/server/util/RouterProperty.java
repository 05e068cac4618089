package com.ibm.bcg.server.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;

/**
 * 
 * Loads the properties file from the class path and, unless container
 * logging is requested, configures log4j from it.
 * 
 */
public class RouterProperty implements NameSpaceInf
{
	// ---------------------------------------------------------------------
	// Class Variables
	// ---------------------------------------------------------------------
	public final static String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  "
			+ "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	private final static String DOT = ".";

	private boolean VERBOSE = false;

	private final String MODULE = "util.RouterProperty";

	/**
	 * Name of the class-path resource to load. getInstance(String) replaces it only before the
	 * first instance exists.
	 */
	private static String vcPropsFileName = "bcg.properties";

	private String vcPropsFullFileName;

	private static Properties vcProps = null;

	private static RouterProperty vcPropInstance = null;

	/**
	 * Set to true before construction and cleared by the constructor when loading fails.
	 * getInstance(String) then discards the instance, so a later call can try again.
	 */
	private static boolean correctlyExecuted;

	/**
	 * returns the reference to a RouterProperty instance
	 * 
	 * @return RouterProperty object instance
	 * 
	 */
	public synchronized static RouterProperty getInstance() throws IOException
	{
		if (vcPropInstance == null)
		{
			correctlyExecuted = true;
			vcPropInstance = new RouterProperty();
			if (!correctlyExecuted)
				vcPropInstance = null;
		}

		return vcPropInstance;
	}

	/**
	 * returns the reference to a RouterProperty instance
	 * 
	 * @return RouterProperty object instance
	 *  
	 */
	public synchronized static RouterProperty getInstance(String fileName) throws IOException
	{
		// The file name takes effect only on the first successful call. Later calls ignore it and
		// return the existing instance.
		if (vcPropInstance == null)
		{
			vcPropsFileName = fileName;
			correctlyExecuted = true;
			vcPropInstance = new RouterProperty();
			if (!correctlyExecuted)
				vcPropInstance = null;
		}
		return vcPropInstance;
	}

	/**
	 * A missing resource yields a null stream, so load throws. The error is caught, and log4j is
	 * then left unconfigured.
	 */
	private RouterProperty() throws IOException
	{

		try
		{
			vcProps = new Properties();
			Class c = this.getClass();
			ClassLoader cl = c.getClassLoader();
	
			
			InputStream is = cl.getResourceAsStream(vcPropsFileName);
			try
			{
				vcProps.load(is);
			}
			finally
			{
				if (is != null)
					is.close();
			}
			
		}
		catch(Exception e)
		{
			correctlyExecuted=false;
			return;
		}
		
		
		
		System.out.println("after loading the class");

		// Only the value "true", in any case, leaves logging to the container. Any other value or
		// no value configures log4j from the loaded properties.
		if( vcProps.getProperty("bcg.use_container_logging")!=null &&
			vcProps.getProperty("bcg.use_container_logging").equalsIgnoreCase("true"))
		{
			System.out.println("Using container logging");
		}
		else
		{
			System.out.println("Using bcg.properties logging");
			// The reset drops any earlier log4j configuration, so only the properties file
			// applies.
			BasicConfigurator.resetConfiguration();
			PropertyConfigurator.configure(vcProps);
		}
	}

	/**
	 * Reads the file again into a local Properties. The shared properties stay unchanged. Unlike
	 * the constructor, this always configures log4j and lets load errors propagate.
	 */
	public void loadLog4JProps() throws Exception
	{
		Properties vcProps = new Properties();
		Class c = this.getClass();
		ClassLoader cl = c.getClassLoader();
		InputStream is = cl.getResourceAsStream(vcPropsFileName);
		try
		{
			vcProps.load(is);
		}
		finally
		{
			if (is != null)
				is.close();
		}

		BasicConfigurator.resetConfiguration();
		PropertyConfigurator.configure(vcProps);
	}

	public String getProp(String prop)
	{
		return vcProps.getProperty(prop);
	}

	public String getPropWithDefault(String prop, String def)
	{
		String p = vcProps.getProperty(prop);
		if (p == null)
			return def;
		return p;
	}

	/**
	 * returns the value of the property "bcg.&lt;module&gt;.&lt;prop&gt;"
	 * 
	 * @param module
	 *            input name of module.
	 * @param prop
	 *            input name of property
	 * @return value of the property that match both module and property name.
	 * 
	 */

	public String getProp(String module, String prop)
	{
		return getProp("bcg", module, prop);
	}

	/**
	 * The key is built as nsRoot.module.prop, so ("bcg", "router", "debugLevel") looks up
	 * "bcg.router.debugLevel".
	 */
	public String getProp(String nsRoot, String module, String prop)
	{
		StringBuffer exactProp = new StringBuffer(nsRoot);
		exactProp.append(DOT).append(module).append(DOT).append(prop);
		return vcProps.getProperty(exactProp.toString());
	}

	/**
	 * Returns the shared object itself, so changes made through it are seen by every getProp call.
	 */
	public Properties getProperties()
	{
		return vcProps;
	}

	/**
	 * accept a string module type and will return it's debug level in type String.
	 * 
	 * @param module
	 *            module Name
	 * @return the value of debug level
	 */
	public String getDebugLevel(String module)
	{
		StringBuffer exactProp = new StringBuffer("bcg");
		exactProp.append(DOT).append(module).append(DOT).append("debugLevel");
		return vcProps.getProperty(exactProp.toString());
	}

	/**
	 * accept a string prop for bcg.properties and returns the value or null if not present
	 * 
	 * @param prop
	 *            name of property to get
	 * @return the value of property or null
	 */
	public static String getPropertyValue(String prop)
	{
		// Returns null both when the property is absent and when getInstance throws.
		try
		{
			return getInstance().getProp(prop);
		}
		catch (Exception e)
		{
			return null;
		}
	}

}
