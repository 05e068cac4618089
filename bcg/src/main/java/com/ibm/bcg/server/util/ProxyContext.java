/*
 * Holds one process-wide set of proxy and SOCKS settings, filled by name through setAttribute and
 * read back through the getters. Values are stored as given, except the HTTP proxy port, which is
 * parsed to an int and falls back to 80.
 */
package com.ibm.bcg.server.util;

import org.apache.log4j.Category;

public class ProxyContext
{
	private static ProxyContext proxyContext = null;

	private String proxyHost = null;

	private static final int DEFAULT_PROXYPORT = 80;

	private int proxyPort = DEFAULT_PROXYPORT;

	private String proxyUserName = null;

	private String proxyPassword = null;

	private String socksHost = null;

	private String socksPort = null;

	private String nonProxyHost = null;

	protected static Category m_logger = null;

	public synchronized static ProxyContext getInstance()
	{
		if (proxyContext == null)
		{
			proxyContext = new ProxyContext();
		}
		return proxyContext;
	}

	public String getProxyHost()
	{
		return proxyHost;
	}

	public int getProxyPort()
	{
		return proxyPort;
	}

	public String getProxyUsername()
	{
		return proxyUserName;
	}

	public String getProxyPassword()
	{
		return proxyPassword;
	}

	public String getSocksHost()
	{
		return socksHost;
	}

	public String getSocksPort()
	{
		return socksPort;
	}

	public String getNonProxyHost()
	{
		return nonProxyHost;
	}

	// ---------------------------------------------------------------------
	// Logging methods
	// ---------------------------------------------------------------------
	static
	{
		try
		{
			m_logger = Category.getInstance(ProxyContext.class.getName());

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Each message goes to standard output as well as to the log4j category.
	 */
	private static void debug(String msg)
	{
		System.out.println(msg);
		m_logger.debug(msg);
	}

	private static void info(String msg)
	{
		System.out.println(msg);
		m_logger.info(msg);
	}

	/**
	 * Compares name case-insensitively against seven known keys, returning true when one matches
	 * and false otherwise; a null name throws NullPointerException.
	 */
	public boolean setAttribute(String name, String value)
	{
		if (name.equalsIgnoreCase("proxyHost"))
		{
			proxyHost = value;
			debug(name + "=" + value);
			return true;
		}
		else if (name.equalsIgnoreCase("proxyPort"))
		{
			try
			{
				proxyPort = Integer.parseInt(value);
				debug(name + "=" + value);
			}
			catch (NumberFormatException nfe)
			{
				// A non-numeric port still counts as a recognized attribute: the port resets to 80
				// and the method returns true.
				info("Number format exception." + nfe.getMessage());
				proxyPort = DEFAULT_PROXYPORT;
			}
			return true;
		}
		else if (name.equalsIgnoreCase("proxyUserName"))
		{
			proxyUserName = value;
			debug(name + "=" + value);
			return true;
		}
		else if (name.equalsIgnoreCase("proxyUserPassword"))
		{
			proxyPassword = value;
			// the password itself is never written to the log
			debug(name + "=********");
			return true;
		}
		else if (name.equalsIgnoreCase("SocksProxyHost"))
		{
			socksHost = value;
			debug(name + "=" + value);
			return true;
		}
		else if (name.equalsIgnoreCase("SocksProxyPort"))
		{
			socksPort = value;
			debug(name + "=" + value);
			return true;
		}
		else if (name.equalsIgnoreCase("nonProxyHost"))
		{
			nonProxyHost = value;
			debug(name + "=" + value);
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * Leaves out the password and the non-proxy host.
	 */
	public String toString()
	{
		return "proxyHost=" + proxyHost + ",proxyPort = " + proxyPort + "proxyUserName ="
				+ proxyUserName + "SocksProxyHost=" + socksHost + "SocksProxyPort=" + socksPort;
	}
}
