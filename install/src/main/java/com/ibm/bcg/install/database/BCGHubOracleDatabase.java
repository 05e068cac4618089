package com.ibm.bcg.install.database;

import java.util.Properties;

/**
 * The hub database on Oracle, reached through the Oracle thin driver.
 */
public class BCGHubOracleDatabase extends AbstractDatabase
{
	protected String buildURL(Properties props)
	{
		return "jdbc:oracle:thin:@" + props.getProperty("DbServerName") + ":" + props.getProperty("DbServerPort")
			+ ":" + props.getProperty("oraSID");
	}

	protected String getDefaultDriverClass()
	{
		return "oracle.jdbc.OracleDriver";
	}
}
