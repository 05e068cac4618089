package com.ibm.bcg.server.util;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Looks up the host's resources (work managers, the notification service, data sources) in the
 * initial JNDI context.
 */
public class JNDIUtility
{
	private static JNDIUtility instance = new JNDIUtility();

	private JNDIUtility()
	{
	}

	public static JNDIUtility getInstance()
	{
		return instance;
	}

	/**
	 * Callers ask for the component's own (java:comp) context before a lookup. The gateway's
	 * start binds every resource, java:comp names included, in the one in-memory context that
	 * lookup reads, so the local and the global context are the same here.
	 */
	public void setLocalCTX(boolean local)
	{
		localCTX = local;
	}

	private boolean localCTX = true;

	/**
	 * The value of the component's environment entry (java:comp/env/name), or null when the
	 * entry is not bound.
	 */
	public String getEnvironmentValue(String name) throws NamingException
	{
		try
		{
			Object value = lookup("java:comp/env/" + name);
			return value == null ? null : value.toString();
		}
		catch (javax.naming.NameNotFoundException e)
		{
			return null;
		}
	}

	public Object lookup(String name) throws NamingException
	{
		InitialContext ctx = new InitialContext();
		try
		{
			return ctx.lookup(name);
		}
		finally
		{
			ctx.close();
		}
	}
}
