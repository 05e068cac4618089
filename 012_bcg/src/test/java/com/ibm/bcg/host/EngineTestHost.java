package com.ibm.bcg.host;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.GatewayHost;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The host of the background engines' tests: the gateway's start binds its facilities
 * (GatewayHost), with the test's bcg.* settings in the application environment. Helpers read and
 * write the test's rows.
 */
public final class EngineTestHost
{
	private EngineTestHost()
	{
	}

	/**
	 * @param props the application's settings for the test
	 */
	public static void start(Map<String, String> props) throws Exception
	{
		for (Iterator<Map.Entry<String, String>> it = props.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<String, String> prop = it.next();
			System.setProperty(prop.getKey(), prop.getValue());
		}
		GatewayHost.bind();
	}

	public static int update(String sql, Object... params) throws Exception
	{
		try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			return ps.executeUpdate();
		}
	}

	/** The first column of the first row as a string, or null. */
	public static String query(String sql, Object... params) throws Exception
	{
		try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	public interface Condition
	{
		boolean holds() throws Exception;
	}

	/** Waits up to timeoutMs for the condition; returns whether it came true. */
	public static boolean await(Condition condition, long timeoutMs) throws Exception
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(100);
		}
		return true;
	}
}
